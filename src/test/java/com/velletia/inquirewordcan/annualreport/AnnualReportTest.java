/*
 * Robolectric tests of a company's annual reports. One test opens the list of report years from
 * the company page's grid, taps a year and checks the report's registration, address, person and
 * capital fields. The other checks that the report's tabs and its scroll view stay in sync both
 * ways. A tab tap scrolls to its section, and scrolling to a section selects the matching pager
 * page.
 */
package com.velletia.inquirewordcan.annualreport;

import static com.velletia.inquirewordcan.abnormal.RecordScreens.assertShows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openList;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openRow;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.rows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ScrollView;

import com.flyco.tablayout.SlidingTabLayout;
import com.velletia.inquirewordcan.R;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.http.TokenStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Annual reports of a company, opened from its navigation grid. */
@RunWith(RobolectricTestRunner.class)
public class AnnualReportTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheReportYearsAndARowOpensThatReport() throws Exception {
        Activity list = openList("13900031101", "c2001", "企业年报");
        assertEquals(AnnualReportListActivity.class, list.getClass());
        assertShows(rows(list), "2022", "2023");

        // Row 1 is the second year in the list, so the report that opens is the later year's.
        Activity report = openRow(list, 1);
        assertEquals(AnnualReportActivity.class, report.getClass());
        assertShows(texts(report), "2023", "440300000007919", "914400MA5F000131", "深圳市南山区科技园路1号", "林晓川", "600万元");
    }

    @Test
    public void reportTabsScrollToTheirSectionAndScrollingSelectsTheTab() throws Exception {
        Activity report = openRow(openList("13900031102", "c2003", "企业年报"), 0);
        ScrollView scroll = report.findViewById(R.id.apm_sv);
        View assets = report.findViewById(R.id.aam_assetinfo_lv);
        ((SlidingTabLayout) report.findViewById(R.id.tl_5)).getTitleView(3).performClick();
        AppHost.settle();
        assertTrue(assets.getTop() > 0);
        assertEquals(assets.getTop(), scroll.getScrollY());

        // Scrolling to the stock-info section's top must select pager page 2, which shows that the
        // selection follows the scroll position as well as taps.
        scroll.scrollTo(0, report.findViewById(R.id.aam_stockinfo_lv).getTop());
        AppHost.settle();
        assertEquals(2, ((ViewPager) report.findViewById(R.id.vp)).getCurrentItem());
    }
}
