/*
 * Shared steps for the account tests. Each helper either builds a screen the way the app opens it
 * or drives one step: typing, tapping a button found by its text, or fetching an SMS code. Helpers
 * call AppHost.settle after actions whose results arrive later. Tests should call signOut
 * afterwards, because login screens set a static flag.
 */
package com.velletia.inquirewordcan.register;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the account tests share: the screens as the app opens them, the captcha, the SMS code. */
public final class Screens {

    /**
     * Private so that the class is used only through its static helpers.
     */
    private Screens() {
    }

    /** The main screen on its mine tab. */
    public static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        // Child 0 of the tab layout holds the tab views, and index 3 is the mine tab, so changing
        // the tab order breaks this step.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_1)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        AppHost.settle();
        return main;
    }

    /** LoginActivity as OneKeyLoginActivity.start opens it (page 1 SMS, 2 password). */
    public static LoginActivity login(boolean isfinish, int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        // The extras mirror OneKeyLoginActivity.start; SignInTest shows that with isfinish true, a
        // successful login finishes this screen instead of opening MainActivity.
        intent.putExtra("isfinish", isfinish);
        intent.putExtra("isLogin", false);
        intent.putExtra("isAuto", false);
        intent.putExtra("show_page", page);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        AppHost.settle();
        return login;
    }

    /** A registered account (password secret123), signed out again. */
    public static void registered(String phone) throws Exception {
        // AppHost.signIn leaves the phone registered, and the logout drops the token so that the
        // test starts signed out.
        AppHost.signIn(phone);
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps a code button, passes the captcha dialog, and returns the SMS code the stand-in sent. */
    public static String smsCode(Activity activity, int buttonId, String phone) {
        activity.findViewById(buttonId).performClick();
        // The code button opens a captcha dialog, and its Verify button is located by text in the
        // dialog's view tree.
        click(AppHost.shownDialog().getWindow().getDecorView(), "Verify");
        AppHost.settle();
        // Reads the latest code issued for this phone, after settle has let the send request reach
        // the server.
        return AppHost.SERVER.lastCode(phone);
    }

    /** Clicks the button with this text under a view. */
    public static boolean click(View view, String text) {
        // contentEquals compares with the CharSequence from getText, which need not be a String.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        // Depth-first: the first matching Button in child order is clicked and the search stops;
        // false means no match, and smsCode ignores that result.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Signs out and clears the flag a login screen left when it was not destroyed. */
    public static void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
        // isShowing is static, so it outlives the activity and would otherwise carry into the next
        // test.
        LoginActivity.isShowing = false;
    }
}
