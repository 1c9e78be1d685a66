/*
 * Exercises every sign-in path through the real screens: one-key login falling back to SMS login,
 * the phone-state permission gate, password login, wrong input, WeChat, registration, and setting
 * a password for a WeChat-bound account. Each test uses its own phone so that accounts made in one
 * test don't affect another. Screens.signOut after each test clears both the token and the login
 * screen's static flag. Success is judged by a non-empty token in TokenStore and failures by the
 * latest toast.
 */
package com.velletia.inquirewordcan.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.ui.register.RegisterActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign in (one-key, SMS code, password, WeChat), register and set a password, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        Screens.signOut();
    }

    /**
     * Signed in means TokenStore holds a non-empty token; logout leaves it empty, as AccountTest
     * checks.
     */
    private static boolean signedIn() {
        return TokenStore.getToken().length() > 0;
    }

    @Test
    public void mineTabSignInFallsBackFromOneKeyToSmsLoginAndShowsTheUser() throws Exception {
        String phone = "13900002001";
        // The account must already exist for the SMS code to sign it in.
        Screens.registered(phone);
        // Granting READ_PHONE_STATE up front lets one-key login go straight on without the
        // permission screen tested below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity main = Screens.mineTab();

        // While signed out, fm_lin on the mine tab opens one-key login; when signed in it opens
        // the profile, as AccountTest shows.
        main.findViewById(R.id.fm_lin).performClick();
        Activity oneKey = AppHost.next(main);
        assertEquals(OneKeyLoginActivity.class, oneKey.getClass());
        // One-key login cannot finish in Robolectric, so it starts LoginActivity and closes
        // itself, which the next two asserts check.
        Activity login = AppHost.next(oneKey);
        assertEquals("one-key login is unavailable here", LoginActivity.class, login.getClass());
        assertTrue(oneKey.isFinishing());

        Screens.type(login, R.id.login_phone, phone);
        String code = Screens.smsCode(login, R.id.login_gei_code, phone);
        // This toast comes from the send-code reply that smsCode has already settled.
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        Screens.type(login, R.id.login_code, code);
        login.findViewById(R.id.login_ok_btn).performClick();
        AppHost.settle();

        assertTrue(signedIn());
        assertTrue("started with isfinish, it closes and the tab refreshes", login.isFinishing());
        // The tab shows the phone as the user name because no nickname has been set.
        assertEquals(phone, ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        assertEquals("普通用户", ((TextView) main.findViewById(R.id.user_type)).getText().toString());
    }

    @Test
    public void oneKeyLoginAsksForThePhoneStatePermissionFirstAndGoesOnOnceGranted() throws Exception {
        MainActivity main = Screens.mineTab();
        main.findViewById(R.id.fm_lin).performClick();
        Activity oneKey = AppHost.next(main);
        // The request intent is captured so that the permission result can be delivered back to
        // oneKey later through receiveResult.
        Intent asked = shadowOf(oneKey).peekNextStartedActivityForResult().intent;
        GetPermissionActivity permission = (GetPermissionActivity) AppHost.next(oneKey);
        assertEquals(GetPermissionActivity.class, permission.getClass());
        // The permission screen stays open while it waits for the user's answer.
        assertFalse(permission.isFinishing());

        permission.findViewById(R.id.agp_btn_ok).performClick();
        String[] phoneState = {Manifest.permission.READ_PHONE_STATE};
        // Robolectric grants nothing by itself, so the permission is granted on the shadow
        // application and the callback is invoked by hand with request code 101, as the system
        // would after its dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(phoneState);
        permission.onRequestPermissionsResult(101, phoneState, new int[]{PackageManager.PERMISSION_GRANTED});
        // The permission screen reports RESULT_OK, which is then passed back to oneKey to resume
        // the flow.
        assertEquals(Activity.RESULT_OK, shadowOf(permission).getResultCode());
        shadowOf(oneKey).receiveResult(asked, Activity.RESULT_OK, new Intent());
        assertEquals(LoginActivity.class, AppHost.next(oneKey).getClass());
    }

    @Test
    public void refusingThePhoneStatePermissionClosesOneKeyLogin() throws Exception {
        MainActivity main = Screens.mineTab();
        main.findViewById(R.id.fm_lin).performClick();
        Activity oneKey = AppHost.next(main);
        Intent asked = shadowOf(oneKey).peekNextStartedActivityForResult().intent;
        Activity permission = AppHost.next(oneKey);
        // title_left is the cancel control, and tapping it finishes the permission screen.
        permission.findViewById(R.id.title_left).performClick();
        assertTrue("取消", permission.isFinishing());
        // A non-OK result is delivered back, so one-key login finishes and starts no further
        // screen, and next returns null.
        shadowOf(oneKey).receiveResult(asked, -1011, new Intent());
        assertTrue(oneKey.isFinishing());
        assertEquals(null, AppHost.next(oneKey));
    }

    @Test
    public void passwordLoginOpensTheMainScreen() throws Exception {
        String phone = "13900002002";
        Screens.registered(phone);
        // The screen opens on the SMS page; tapping tab 1 switches it to the password page, which
        // the title confirms.
        LoginActivity login = Screens.login(false, 1);
        ((SlidingTabLayout) login.findViewById(R.id.login_tablayout)).getTitleView(1).performClick();
        assertEquals("密码登录", ((TextView) login.findViewById(R.id.login_title_name)).getText().toString());

        Screens.type(login, R.id.login_phone, phone);
        // On the password page, the login_code field holds the password.
        Screens.type(login, R.id.login_code, "secret123");
        login.findViewById(R.id.login_ok_btn).performClick();
        AppHost.settle();

        assertTrue(signedIn());
        // Started without isfinish, a successful login opens MainActivity instead of just closing.
        assertEquals(MainActivity.class, AppHost.next(login).getClass());
    }

    @Test
    public void loginRefusesWrongCodeWrongPasswordAndUnknownPhone() throws Exception {
        String phone = "13900002003";
        Screens.registered(phone);
        LoginActivity sms = Screens.login(true, 1);
        Screens.type(sms, R.id.login_phone, phone);
        String code = Screens.smsCode(sms, R.id.login_gei_code, phone);
        // Picks a code that is surely wrong: 000000, or 111111 if 000000 happens to be the code
        // that was sent.
        Screens.type(sms, R.id.login_code, code.equals("000000") ? "111111" : "000000");
        sms.findViewById(R.id.login_ok_btn).performClick();
        AppHost.settle();
        // The assertion messages name the server status behind each toast.
        assertEquals("409", "验证码无效", ShadowToast.getTextOfLatestToast());

        LoginActivity password = Screens.login(true, 2);
        Screens.type(password, R.id.login_phone, phone);
        Screens.type(password, R.id.login_code, "wrong1234");
        password.findViewById(R.id.login_ok_btn).performClick();
        AppHost.settle();
        assertEquals("409", "密码错误", ShadowToast.getTextOfLatestToast());
        // login_getv opens the reset screen, an AddressSearchActivity titled for a password reset.
        password.findViewById(R.id.login_getv).performClick();
        Activity forgot = AppHost.next(password);
        assertEquals(AddressSearchActivity.class, forgot.getClass());
        assertEquals("密码重置", ((TextView) forgot.findViewById(R.id.login_title_name)).getText().toString());

        // The same screen is reused with a phone that was never registered; the login must fail
        // and leave the screen open.
        Screens.type(password, R.id.login_phone, "13900002099");
        password.findViewById(R.id.login_ok_btn).performClick();
        AppHost.settle();
        assertEquals("404", "账号未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(signedIn());
        assertFalse(password.isFinishing());
    }

    @Test
    public void wechatLoginStopsWhereItWouldOpenWechat() {
        LoginActivity login = Screens.login(true, 1);
        // No WeChat client is installed under Robolectric, so the flow ends at the not-installed
        // toast before any sign-in.
        login.findViewById(R.id.login_wx).performClick();
        assertEquals("您还未安装微信客户端！", ShadowToast.getTextOfLatestToast());
        assertFalse(signedIn());
    }

    @Test
    public void registeringFromTheLoginScreenCreatesAnAccountThatCanSignIn() throws Exception {
        String phone = "13900002004";
        LoginActivity login = Screens.login(true, 1);
        login.findViewById(R.id.login_title_registered).performClick();
        Activity register = AppHost.next(login);
        assertEquals(RegisterActivity.class, register.getClass());

        Screens.type(register, R.id.registered_phone, phone);
        Screens.type(register, R.id.registered_pwd, "abc12345");
        // smsCode runs before the typed value is set, so the code is requested for the phone
        // already entered.
        Screens.type(register, R.id.registered_code, Screens.smsCode(register, R.id.registerd_get_code, phone));
        register.findViewById(R.id.registered_ok_btn).performClick();
        AppHost.settle();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Registering closes the screen but does not sign in; the password login below proves that
        // the account and password were stored.
        assertTrue(register.isFinishing());

        LoginActivity password = Screens.login(true, 2);
        Screens.type(password, R.id.login_phone, phone);
        Screens.type(password, R.id.login_code, "abc12345");
        password.findViewById(R.id.login_ok_btn).performClick();
        AppHost.settle();
        assertTrue(signedIn());
    }

    @Test
    public void registerRefusesATakenPhoneAndAWrongCode() throws Exception {
        String phone = "13900002005";
        Screens.registered(phone);
        // iswx false opens the plain registration form rather than WeChat binding.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("iswx", false);
        Activity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        Screens.type(register, R.id.registered_phone, phone);
        Screens.type(register, R.id.registered_pwd, "abc12345");
        // Sending the code succeeds even for a taken phone; the refusal comes only at submit.
        Screens.type(register, R.id.registered_code, Screens.smsCode(register, R.id.registerd_get_code, phone));
        register.findViewById(R.id.registered_ok_btn).performClick();
        AppHost.settle();
        assertEquals("410", "该账号已注册", ShadowToast.getTextOfLatestToast());

        String fresh = "13900002006";
        // The same form is reused with a fresh phone, so only the wrong code can cause this
        // refusal.
        Screens.type(register, R.id.registered_phone, fresh);
        String code = Screens.smsCode(register, R.id.registerd_get_code, fresh);
        Screens.type(register, R.id.registered_code, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.registered_ok_btn).performClick();
        AppHost.settle();
        assertEquals("409", "验证码无效", ShadowToast.getTextOfLatestToast());
        // Failed submits keep the form open.
        assertFalse(register.isFinishing());
    }

    @Test
    public void wechatBoundAccountHasNoPasswordUntilOneIsSetFromTheLoginPrompt() throws Exception {
        String phone = "13900002007";
        // the binding screen as LoginActivity opens it after WeChat's user info
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)
                .putExtra("iswx", true).putExtra("name", "微信用户").putExtra("unionid", "union-2007").putExtra("avatar", "");
        Activity bind = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // With iswx true, the submit button is the bind button and no password is typed.
        assertEquals("绑定", ((TextView) bind.findViewById(R.id.registered_ok_btn)).getText().toString());
        Screens.type(bind, R.id.registered_phone, phone);
        Screens.type(bind, R.id.registered_code, Screens.smsCode(bind, R.id.registerd_get_code, phone));
        bind.findViewById(R.id.registered_ok_btn).performClick();
        AppHost.settle();
        // Binding hands RESULT_OK and the unionid back to its caller rather than signing in.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("union-2007", shadowOf(bind).getResultIntent().getStringExtra("unionid"));

        LoginActivity login = Screens.login(true, 2);
        Screens.type(login, R.id.login_phone, phone);
        Screens.type(login, R.id.login_code, "abc12345");
        login.findViewById(R.id.login_ok_btn).performClick();
        AppHost.settle();
        // The bound phone has no password, so the login fails and a prompt dialog opens; its
        // item_cunrrency_bt2 button leads to the set-password screen.
        assertFalse("410: no password set", signedIn());
        AppHost.shownDialog().findViewById(R.id.item_cunrrency_bt2).performClick();
        Activity set = AppHost.next(login);
        assertEquals(AddressSearchActivity.class, set.getClass());
        assertEquals("设置密码", ((TextView) set.findViewById(R.id.login_title_name)).getText().toString());

        // Setting the password takes the phone, a fresh SMS code and the new password.
        Screens.type(set, R.id.login_phone, phone);
        Screens.type(set, R.id.login_code, Screens.smsCode(set, R.id.login_gei_code, phone));
        Screens.type(set, R.id.login_pwd, "abc12345");
        set.findViewById(R.id.login_ok_btn).performClick();
        AppHost.settle();
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());

        // The original login screen still holds the phone and password typed earlier, so tapping
        // again signs in with the password just set.
        login.findViewById(R.id.login_ok_btn).performClick();
        AppHost.settle();
        assertTrue(signedIn());
    }
}
