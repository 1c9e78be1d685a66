/*
 * Checks that company c2006's 抽查检查 grid entry, opened through RecordScreens.openList, lands on
 * SpotCheckListActivity, and that its rows carry the check's authority, date and outcome.
 * AppHost.start() runs once for the class, and each test ends signed out.
 */
package com.velletia.inquirewordcan.spotcheck;

import static com.velletia.inquirewordcan.abnormal.RecordScreens.assertShows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openList;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.rows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.http.TokenStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Spot checks of a company, opened from its navigation grid (the list is the whole record). */
@RunWith(RobolectricTestRunner.class)
public class SpotCheckTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        // Clears the session after every test, so a session left by one test does not carry into
        // the next.
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheCompanysChecks() throws Exception {
        Activity list = openList("13900031901", "c2006", "抽查检查");
        assertEquals(SpotCheckListActivity.class, list.getClass());
        assertShows(rows(list), "广州市越秀区市场监督管理局", "2023-09-01", "未发现问题");
    }
}
