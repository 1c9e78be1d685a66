/*
 * Follows the app's start from InitActivity. On a first run it must open AddressSearchActivity
 * with an agreement dialog. Agreeing stores INIT_SHOW_PAGE_KEY as true and moves on to
 * MainActivity, and any later start goes straight to MainActivity. Declining finishes the screen,
 * starts nothing and leaves the flag false. A third test switches MainActivity's four tabs and
 * checks what the boss, company and mine tabs show.
 */
package com.velletia.inquirewordcan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.ui.init.AddressSearchActivity;
import com.velletia.inquirewordcan.ui.init.InitActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The start: first-run routing and the main screen's tabs, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @Test
    public void firstRunShowsAgreementPageAndAgreeingLeadsToMainFromThenOn() throws Exception {
        Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        Activity firstRun = AppHost.next(init);
        assertEquals(AddressSearchActivity.class, firstRun.getClass());

        AppHost.shownDialog().findViewById(R.id.sa_btn1).performClick();
        // Because getValue defaults to false, this assertion fails if the agree button never wrote
        // the flag at all.
        assertEquals(true, SharedPrefsUtil.getValue(RuntimeEnvironment.getApplication(), InitActivity.INIT_SHOW_PAGE_KEY, false));
        assertEquals(MainActivity.class, AppHost.next(firstRun).getClass());

        // A fresh InitActivity in the same test reads the flag just stored, so the first-run page
        // is skipped.
        Activity secondStart = Robolectric.buildActivity(InitActivity.class).setup().get();
        assertEquals(MainActivity.class, AppHost.next(secondStart).getClass());
    }

    @Test
    public void disagreeingOnFirstRunClosesWithoutGoingOn() throws Exception {
        // This test relies on the flag being unset when it starts, so the agreement page must show
        // again whatever other tests ran.
        Activity firstRun = AppHost.next(Robolectric.buildActivity(InitActivity.class).setup().get());
        AppHost.shownDialog().findViewById(R.id.sa_btn2).performClick();
        assertTrue(firstRun.isFinishing());
        assertNull(AppHost.next(firstRun));
        assertEquals(false, SharedPrefsUtil.getValue(RuntimeEnvironment.getApplication(), InitActivity.INIT_SHOW_PAGE_KEY, false));
    }

    @Test
    public void mainTabsSwitchAndBossAndCompanyTabsShowTheServersHotLists() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        // The first child of tl_1 is taken as the strip holding the tab views; children 1 to 3 are
        // the boss, company and mine tabs that the steps below click.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_1)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());

        tabs.getChildAt(1).performClick();
        AppHost.settle();
        List<String> bossTab = AppHost.texts(main.findViewById(R.id.main_content));
        assertTrue(bossTab.toString(), bossTab.contains("林晓川"));
        assertTrue(bossTab.contains("法定代表人"));
        assertTrue("the row's text column has room", ((View) main.findViewById(R.id.ibl_name).getParent()).getWidth() > 0);

        tabs.getChildAt(2).performClick();
        AppHost.settle();
        List<String> companyTab = AppHost.texts(main.findViewById(R.id.main_content));
        assertTrue(companyTab.toString(), companyTab.contains("星河数据科技有限公司"));
        assertFalse("the bosses tab is hidden", companyTab.contains("法定代表人"));

        tabs.getChildAt(3).performClick();
        AppHost.settle();
        // 立即登录 appears because no test in this class signs in, so the mine tab shows its
        // signed-out header.
        assertTrue(AppHost.texts(main.findViewById(R.id.main_content)).contains("立即登录"));
        assertTrue("the header's text column has room", ((View) main.findViewById(R.id.user_name).getParent()).getWidth() > 0);
    }
}
