/*
 * Drives the signed-in account screens from the mine tab: viewing and editing the profile, the
 * settings pages, clearing the image cache, resetting the password, and logging out. openRow finds
 * a mine-tab list row by its visible text and returns the activity it starts, and most tests chain
 * from there. Server results are awaited with AppHost.settle before they are asserted. Each test
 * signs in with its own phone, and Screens.signOut runs after each.
 */
package com.velletia.inquirewordcan.settings.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.privacy.AboutActivity;
import com.velletia.inquirewordcan.privacy.SetPasswordActivity;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.register.Screens;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.ui.settings.pages.general.UserAgreementActivity;
import com.velletia.inquirewordcan.ui.settings.pages.policy.PrivacyPolicyActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/** The signed-in user's profile and settings (cache, password, pages, logout), reached from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        Screens.signOut();
    }

    /** Clicks the mine tab's list row with this name and returns the screen it opens. */
    public static Activity openRow(MainActivity main, String name) throws Exception {
        // Only rows currently laid out as children are searched; the AssertionError names any row
        // not found.
        RecyclerView list = main.findViewById(R.id.main_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
                return AppHost.next(main);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The page's web view loads a document the server serves. */
    private static void assertServed(Activity page) throws Exception {
        // The page's WebView is child 0 of mFrame; its last loaded URL is fetched over HTTP and
        // must answer 200, proving that the server serves the document and not merely that a URL
        // was set.
        String url = shadowOf((WebView) ((ViewGroup) page.findViewById(R.id.mFrame)).getChildAt(0)).getLastLoadedUrl();
        assertEquals(url, 200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void profileShowsTheUserAndAnEditedNicknameComesBackFromTheServer() throws Exception {
        String phone = "13900003001";
        AppHost.signIn(phone);
        MainActivity main = Screens.mineTab();
        // While signed in, fm_lin opens the profile, MyInfoActivity, rather than login.
        main.findViewById(R.id.fm_lin).performClick();
        Activity info = AppHost.next(main);
        assertEquals(MyInfoActivity.class, info.getClass());
        assertEquals(phone, text(info, R.id.ami_phone));
        // With no nickname yet, the name field shows the phone.
        assertEquals(phone, text(info, R.id.ami_name));

        info.findViewById(R.id.ami_name_lin).performClick();
        // The request intent is kept so that the edit result can be fed back to info by hand
        // below.
        Intent editIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
        Activity edit = AppHost.next(info);
        assertEquals(EditInfoActivity.class, edit.getClass());
        ((TextView) edit.findViewById(R.id.aei_edit)).setText("小张");
        edit.findViewById(R.id.title_right).performClick();
        AppHost.settle();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Robolectric does not route results between activities, so the result is delivered
        // manually; info then reloads, and the mine tab shows the new name too.
        shadowOf(info).receiveResult(editIntent, Activity.RESULT_OK, null);
        AppHost.settle();
        assertEquals("小张", text(info, R.id.ami_name));
        assertEquals("the mine tab reloads too", "小张", text(main, R.id.user_name));
    }

    @Test
    public void emptyNicknameIsNotSaved() throws Exception {
        AppHost.signIn("13900003002");
        // Built directly with the extras a nickname edit uses: an empty current value, a minimum
        // of 1 and a maximum of 6, and the field name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class)
                .putExtra("title", "昵称").putExtra("mes", "").putExtra("hint", "请输入您的昵称")
                .putExtra("min", 1).putExtra("max", 6).putExtra("updata_name", "name");
        Activity edit = org.robolectric.Robolectric.buildActivity(EditInfoActivity.class, intent).setup().get();
        edit.findViewById(R.id.title_right).performClick();
        AppHost.settle();
        // An empty name is refused with the hint as the toast, and the screen stays open.
        assertEquals("请输入您的昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void settingsOpenTheAgreementPrivacyAndAboutPagesAndClearTheCache() throws Exception {
        AppHost.signIn("13900003003");
        // Storage permission is granted up front; without it, clearing the cache opens the
        // permission screen, as the next test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // one Glide and one disk cache a process: drop those an earlier test's Application made, as a new process would
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // The static wrapper field holds the shared disk cache; nulling it makes the next use
        // build one for this test's Application.
        Field diskCache = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        diskCache.setAccessible(true);
        diskCache.set(null, null);
        // A 512000-byte file in Glide's cache directory makes the shown size non-zero before
        // clearing.
        File cached = new File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), "cached.0");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[512000]);
        }
        MainActivity main = Screens.mineTab();
        Activity settings = openRow(main, "设置");
        assertEquals(SettingsActivity.class, settings.getClass());
        // ami_close shows the cache size, and 0KB is what it reads once the cache is empty.
        assertNotEquals("0KB", text(settings, R.id.ami_close));

        settings.findViewById(R.id.ami_xieyi_lin).performClick();
        Activity agreement = AppHost.next(settings);
        assertEquals(UserAgreementActivity.class, agreement.getClass());
        assertTrue(AppHost.texts(agreement.getWindow().getDecorView()).contains("用户协议"));
        assertServed(agreement);
        settings.findViewById(R.id.ami_yinsi_lin).performClick();
        Activity privacy = AppHost.next(settings);
        assertEquals(PrivacyPolicyActivity.class, privacy.getClass());
        assertTrue(AppHost.texts(privacy.getWindow().getDecorView()).contains("隐私政策"));
        assertServed(privacy);
        settings.findViewById(R.id.ami_huanyu_lin).performClick();
        Activity about = AppHost.next(settings);
        assertEquals(AboutActivity.class, about.getClass());
        // The displayed version text doubles as the assert message, so a failure shows what the
        // page actually showed.
        assertTrue(text(about, R.id.acu_num), text(about, R.id.acu_num).endsWith("V1.1.0"));

        settings.findViewById(R.id.ami_close_lin).performClick();
        // The toast appears on the tap; settle then lets the cleanup finish before a freshly
        // opened settings screen reads 0KB.
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        AppHost.settle();
        assertEquals("0KB", text(openRow(main, "设置"), R.id.ami_close));
    }

    @Test
    public void clearingTheCacheWithoutStoragePermissionAsksForItFirst() throws Exception {
        // No sign-in and no storage permission here, so clearing first opens the permission
        // screen.
        Activity settings = openRow(Screens.mineTab(), "设置");
        settings.findViewById(R.id.ami_close_lin).performClick();
        assertEquals(GetPermissionActivity.class, AppHost.next(settings).getClass());
    }

    @Test
    public void passwordResetFromSettingsTakesEffectAtTheNextLogin() throws Exception {
        String phone = "13900003004";
        AppHost.signIn(phone);
        Activity settings = openRow(Screens.mineTab(), "设置");
        settings.findViewById(R.id.ami_pwd_lin).performClick();
        Activity reset = AppHost.next(settings);
        assertEquals(SetPasswordActivity.class, reset.getClass());
        // The reset screen is prefilled with the signed-in phone.
        assertEquals(phone, text(reset, R.id.login_phone));

        Screens.type(reset, R.id.login_code, Screens.smsCode(reset, R.id.login_gei_code, phone));
        Screens.type(reset, R.id.login_pwd, "newpass99");
        Screens.type(reset, R.id.login_pwd2, "newpass98");
        reset.findViewById(R.id.login_ok_btn).performClick();
        // Mismatched passwords are refused at once, with no settle, before any request is made.
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        Screens.type(reset, R.id.login_pwd2, "newpass99");
        reset.findViewById(R.id.login_ok_btn).performClick();
        AppHost.settle();
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());

        // Logging out and then signing in with the new password proves the server stored it.
        TokenStore.logout(RuntimeEnvironment.getApplication());
        LoginActivity login = Screens.login(true, 2);
        Screens.type(login, R.id.login_phone, phone);
        Screens.type(login, R.id.login_code, "newpass99");
        login.findViewById(R.id.login_ok_btn).performClick();
        AppHost.settle();
        assertTrue(TokenStore.getToken().length() > 0);
    }

    @Test
    public void logoutSignsOutAndTheMineTabAsksToSignInAgain() throws Exception {
        AppHost.signIn("13900003005");
        MainActivity main = Screens.mineTab();
        Activity settings = openRow(main, "设置");
        settings.findViewById(R.id.asu_btn).performClick();
        AppHost.settle();
        // Logout empties the stored token and closes settings, and the mine tab falls back to its
        // sign-in label.
        assertEquals("", TokenStore.getToken());
        assertTrue(settings.isFinishing());
        assertEquals("立即登录", text(main, R.id.user_name));
    }
}
