/*
 * Signs in, opens the serious-illegality records of company c2009 from its navigation grid and
 * checks that the rows show the company, the date, the reason and the authority. AppHost.start()
 * runs once for the class, and each test ends with TokenStore.logout so no sign-in carries over.
 */
package com.velletia.inquirewordcan.illegality.list;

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

/** Serious-illegality records of a company, opened from its navigation grid (the list is the whole record). */
@RunWith(RobolectricTestRunner.class)
public class SeriousIllegalityTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheCompanysRecords() throws Exception {
        // Uses the same company id as the judicial-assist and judicial-auction tests, reached
        // through the 严重违法 grid entry.
        Activity list = openList("13900031601", "c2009", "严重违法");
        assertEquals(SeriousIllegalityActivity.class, list.getClass());
        assertShows(rows(list), "东篱电子商务有限公司", "2023-06-01", "被列入经营异常名录届满3年仍未履行相关义务", "杭州市市场监督管理局");
    }
}
