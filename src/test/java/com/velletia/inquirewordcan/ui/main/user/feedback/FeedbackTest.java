/*
 * Covers the feedback screen opened from the mine tab's 意见反馈 row, with feedback() signing in with
 * a phone number and opening the screen. The first test checks that the phone field is prefilled
 * and that the contacts text is shown. It then checks that a sent opinion gives the success toast,
 * closes the screen, and reaches the server as opinion, contact and user. The second test checks
 * the two input errors. Each test ends with Screens.signOut.
 */
package com.velletia.inquirewordcan.ui.main.user.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.register.Screens;
import com.velletia.inquirewordcan.settings.security.AccountTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Feedback from the mine tab: the form, the service contacts under it, and sending it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        Screens.signOut();
    }

    private static Activity feedback(String phone) throws Exception {
        AppHost.signIn(phone);
        Activity feedback = AccountTest.openRow(Screens.mineTab(), "意见反馈");
        assertEquals(FeedbackActivity.class, feedback.getClass());
        return feedback;
    }

    @Test
    public void feedbackIsSentWithTheUsersPhoneAndShowsTheServiceContacts() throws Exception {
        String phone = "13900005001";
        Activity feedback = feedback(phone);
        // The phone field starts filled with the signed-in account's number.
        assertEquals(phone, ((TextView) feedback.findViewById(R.id.fba_phone)).getText().toString());
        String contacts = ((TextView) feedback.findViewById(R.id.fba_bom_mes)).getText().toString();
        assertTrue(contacts, contacts.contains("service@example.com") && contacts.contains("400-000-0000"));

        Screens.type(feedback, R.id.fba_mes, "希望增加更多筛选条件");
        feedback.findViewById(R.id.title_right).performClick();
        AppHost.settle();
        assertEquals("意见反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // received returns every request recorded under feedback, so only the last one belongs to
        // this test.
        List<JsonObject> sent = AppHost.SERVER.received("feedback");
        JsonObject last = sent.get(sent.size() - 1);
        assertEquals("希望增加更多筛选条件", last.get("opinion").getAsString());
        assertEquals(phone, last.get("contact").getAsString());
        assertEquals(phone, last.get("user").getAsString());
    }

    @Test
    public void feedbackNeedsAnOpinionAndAValidPhone() throws Exception {
        Activity feedback = feedback("13900005002");
        // With nothing typed, the check fails before any request is made, so no settle is needed
        // to see the toast.
        feedback.findViewById(R.id.title_right).performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());

        Screens.type(feedback, R.id.fba_mes, "好用");
        // Five digits fail the eleven-digit check that the toast names, and the screen stays open.
        Screens.type(feedback, R.id.fba_phone, "12345");
        feedback.findViewById(R.id.title_right).performClick();
        AppHost.settle();
        assertEquals("请输入11位数手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }
}
