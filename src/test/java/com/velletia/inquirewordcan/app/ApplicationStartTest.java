/*
 * Tests of the application's start. Robolectric creates the application from the manifest, so its
 * onCreate has already run once before each test. The first test runs onCreate again and checks
 * that the home menus are not stored twice and that the crash handler is installed. The second
 * stores a pending crash report in preferences, reruns onCreate, and checks that the report
 * service was started with the message and the pending flag cleared.
 */
package com.velletia.inquirewordcan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obnotix.CrashHandler;
import com.obnotix.ErrorReportService;
import com.velletia.inquirewordcan.data.InquiryMenus;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application's start, through its real onCreate (Robolectric creates it from the manifest). */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void startStoresHomeMenusOnceAndInstallsCrashHandler() {
        VelleTiaApplication app = (VelleTiaApplication) RuntimeEnvironment.getApplication();
        // The count after the automatic first start must equal the static menu list, and the rerun
        // below must leave it unchanged.
        long menus = VelleTiaApplication.getDaoSession().getHomeTabDao().count();
        assertEquals(InquiryMenus.getHomeMenus().size(), menus);

        app.onCreate();
        assertEquals(menus, VelleTiaApplication.getDaoSession().getHomeTabDao().count());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }

    @Test
    public void startReplaysStoredCrashMessageToErrorReportService() {
        VelleTiaApplication app = (VelleTiaApplication) RuntimeEnvironment.getApplication();
        SharedPrefsUtil.setValue(app, "isPutEmail", true);
        SharedPrefsUtil.setValue(app, "Email_time", "2026-12-14 10:00");
        SharedPrefsUtil.setValue(app, "Email_message", "boom");
        SharedPrefsUtil.setValue(app, "Email_json", "{}");

        app.onCreate();

        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(ErrorReportService.class.getName(), sent.getComponent().getClassName());
        assertEquals("boom", sent.getStringExtra("mes"));
        assertEquals(false, SharedPrefsUtil.getValue(app, "isPutEmail", false));
    }
}
