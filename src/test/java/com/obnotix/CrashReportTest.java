/*
 * Robolectric tests of crash reporting against the local server that AppHost runs. The first test
 * drives CrashHandler directly and checks what it stores in shared preferences and that it starts
 * InitActivity. The second starts ErrorReportService with the report extras and reads the JSON the
 * server received.
 */
package com.obnotix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.ui.init.InitActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** Crash reports: the handler keeps the crash and restarts the app; the service mails it and sends it to the server. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @BeforeClass
    public static void startServer() {
        // This must run before Robolectric creates the Application, which reads the server
        // address.
        AppHost.start();
    }

    @Test
    public void anUncaughtCrashIsStoredForTheNextStartAndTheAppRestarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // one handler a process: drop the one an earlier test's Application made, as a new process would
        Field instance = CrashHandler.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        // The exception is passed straight to uncaughtException, so the test thread keeps running
        // and the stack trace comes from this test method.
        CrashHandler.getInstance(app).uncaughtException(Thread.currentThread(), new IllegalStateException("列表为空"));

        assertEquals(true, SharedPrefsUtil.getValue(app, "isPutEmail", false));
        assertEquals("列表为空", SharedPrefsUtil.getValue(app, "Email_message", ""));
        String json = String.valueOf(SharedPrefsUtil.getValue(app, "Email_json", ""));
        assertTrue(json.contains("列表为空"));
        // Finding this test method's name proves the stored JSON was built from the thrown
        // exception's stack frames.
        assertTrue("it carries the stack trace", json.contains("\"methodName\":\"anUncaughtCrashIsStoredForTheNextStartAndTheAppRestarts\""));
        // getNextStartedActivity takes the recorded start intent, here the restart the handler
        // issued.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void theServiceSendsTheReportToTheServer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorReportService.class)
                .putExtra("mes", "列表为空").putExtra("json", "{\"a\":1}").putExtra("time", "2026-12-14 10:00");
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
        ErrorReportService service = Robolectric.buildService(ErrorReportService.class, intent).create().startCommand(0, 1).get();
        assertTrue("it stops itself at once", shadowOf(service).isStoppedBySelf());
        // The upload runs asynchronously, so the main looper is pumped while the server receives
        // the report.
        AppHost.settle();
        List<JsonObject> reports = AppHost.SERVER.received("errorReports");
        // The newest report is taken, since earlier tests in the same process may have sent
        // others.
        JsonObject report = reports.get(reports.size() - 1);
        assertEquals("列表为空", report.get("error_title").getAsString());
        assertEquals("2026-12-14 10:00", report.get("str_time").getAsString());
        // No one is signed in during this test, so the placeholder user name is sent.
        assertEquals("未登录", report.get("user_name").getAsString());
        // The prefix shows the service re-serialises the json extra with a two-space pretty-print
        // before sending it.
        assertTrue(report.get("error_json").getAsString(), report.get("error_json").getAsString().startsWith("{\n  \"a\": 1"));
    }
}
