/*
 * Opens the contact-us screen through the mine tab and checks that the server's phone, email and
 * address are shown. It then checks what each row does: the website row starts a view intent, the
 * phone row first asks for permission and then dials, and a long press on the email copies it.
 * UserHost.settle runs between steps so each screen has loaded before the next tap, and
 * UserHost.next yields the screen a tap started.
 */
package com.velletia.inquirewordcan.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.collection.group.company.UserHost;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Contact us: the server's contact details from the mine tab, and what a tap on each does. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    private static Activity openFromMineTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserHost.settle();
        // The tab layout's first child holds the tab views; index 3 is the mine tab whose list
        // holds the contact row.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_1)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        UserHost.settle();
        RecyclerView rows = main.findViewById(R.id.main_rv);
        // The index depends on the order of rows in the mine tab's list.
        rows.getChildAt(1).performClick(); // 联系我们
        return UserHost.next(main);
    }

    @Test
    public void contactDetailsFromTheServerOpenTheDialerAndTheWebsite() throws Exception {
        Activity contact = openFromMineTab();
        assertEquals(ContactUsActivity.class, contact.getClass());
        // Collects every text under the decor view; the whole list goes into the failure message.
        List<String> texts = AppHost.texts(contact.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("400-000-0000"));
        assertTrue(texts.contains("service@example.com"));
        assertTrue(texts.contains("示例市示例区示例路1号"));

        contact.findViewById(R.id.acu_lin4).performClick();
        Intent web = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.example.com", web.getDataString());

        // The first tap, without permission, starts GetPermissionActivity instead of dialing.
        // After callPhonePermissions is granted, the same tap starts ACTION_DIAL with "tel:" put
        // before the listed number.
        contact.findViewById(R.id.acu_lin1).performClick();
        assertEquals(GetPermissionActivity.class.getName(), shadowOf(contact).getNextStartedActivity().getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GetPermissionActivity.callPhonePermissions);
        contact.findViewById(R.id.acu_lin1).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        // A long click, not a plain click, is what copies the email.
        contact.findViewById(R.id.acu_lin2).performLongClick();
        ClipboardManager clip = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@example.com", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
