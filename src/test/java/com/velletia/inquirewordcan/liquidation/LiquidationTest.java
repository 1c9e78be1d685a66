/*
 * Signs in and opens the liquidation list of company c2010 from its navigation grid, checking that
 * the rows name the manager and the liquidation group. It then taps the title's right-hand view
 * and expects MainActivity to start while the list finishes.
 */
package com.velletia.inquirewordcan.liquidation;

import static com.velletia.inquirewordcan.abnormal.RecordScreens.assertShows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openList;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.http.TokenStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Liquidation of a company, opened from its navigation grid; its title logo leads home. */
@RunWith(RobolectricTestRunner.class)
public class LiquidationTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheManagerAndEachMemberAndTheLogoLeadsHome() throws Exception {
        Activity list = openList("13900031801", "c2010", "清算信息");
        assertEquals(LiquidationListActivity.class, list.getClass());
        assertShows(rows(list), "刘望舒", "西岸咨询管理有限公司清算组");

        // title_right must start MainActivity and finish this list, so that going back does not
        // return to it.
        list.findViewById(R.id.title_right).performClick();
        assertEquals(MainActivity.class, AppHost.next(list).getClass());
        assertTrue(list.isFinishing());
    }
}
