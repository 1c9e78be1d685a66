/*
 * Drives the error-correction screen as the record pages launch it, against the AppHost server.
 * open builds MainActivity only as a launcher, calls ErrorCorrectionActivity.start with a company
 * name and section, reads back the intent that call started and builds the screen from it. Each
 * test calls AppHost.signIn before open, or skips it to stay signed out, and the @After sign-out
 * keeps one test's login out of the next.
 */
package com.velletia.inquirewordcan.company.list2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Error correction (信息纠错) as the record pages start it: login rule, checks, sending it to the server. */
@RunWith(RobolectricTestRunner.class)
public class ErrorCorrectionTest {

    @BeforeClass
    public static void startServer() {
        // Runs once for the class, before any test, so every test here talks to the same started
        // server.
        AppHost.start();
    }

    @After
    public void signOut() {
        // Clears the stored login after each test; otherwise a signed-in test could leave
        // signedOutUserIsSentToLogin facing a logged-in user.
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    /** Starts it the way a copyright detail page does (ErrorCorrectionActivity.start). */
    private static Activity open() {
        // any page of the app will do as the starter; the record pages pass the company name and section
        Activity page = Robolectric.buildActivity(MainActivity.class).setup().get();
        ErrorCorrectionActivity.start(page, "星河数据科技有限公司", "著作权");
        // start only asks the launcher to start an activity, and Robolectric records that intent
        // without creating the screen, so it is read back here and built by hand.
        Intent started = shadowOf(page).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ErrorCorrectionActivity.class, started).setup().get();
        AppHost.settle();
        return screen;
    }

    @Test
    public void correctionIsSentWithCompanySectionAndTheUsersPhone() throws Exception {
        // Sign-in comes before open because the phone field is already filled when the screen has
        // been set up.
        AppHost.signIn("13900071001");
        Activity screen = open();
        assertEquals("13900071001", ((EditText) screen.findViewById(R.id.aec_error_phone)).getText().toString());
        ((EditText) screen.findViewById(R.id.aec_mes_edit)).setText("登记号有误");
        screen.findViewById(R.id.aec_ok_btn).performClick();
        AppHost.settle();

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        List<JsonObject> received = AppHost.SERVER.received("feedback");
        // The feedback list is not assumed to be empty, so only the newest entry, the last one, is
        // treated as this click's report.
        JsonObject sent = received.get(received.size() - 1);
        assertEquals("著作权", sent.get("plate").getAsString());
        assertEquals("星河数据科技有限公司", sent.get("name").getAsString());
        assertEquals("登记号有误", sent.get("description").getAsString());
        assertEquals("13900071001", sent.get("contact").getAsString());
    }

    @Test
    public void emptyDescriptionIsAskedForAndNothingIsSent() throws Exception {
        AppHost.signIn("13900071002");
        Activity screen = open();
        // Counts first because earlier tests may already have sent feedback; the check is that
        // this click adds nothing.
        int before = AppHost.SERVER.received("feedback").size();
        screen.findViewById(R.id.aec_ok_btn).performClick();
        AppHost.settle();
        assertEquals("请描述您的问题", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppHost.SERVER.received("feedback").size());
    }

    @Test
    public void signedOutUserIsSentToLogin() {
        Activity screen = open();
        // With no login the screen finishes at once and starts the one-key login screen in place
        // of the form.
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(screen).getNextStartedActivity().getComponent().getClassName().endsWith(".OneKeyLoginActivity"));
    }
}
