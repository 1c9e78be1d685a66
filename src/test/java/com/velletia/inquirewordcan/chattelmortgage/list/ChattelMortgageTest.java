/*
 * Checks the 动产抵押 entry of a company's grid: the list rows, the detail opened from the first row,
 * and how the detail keeps its tab bar and scroll view in step. Clicking a tab scrolls to that
 * tab's section, and scrolling to a section selects its page in the ViewPager.
 */
package com.velletia.inquirewordcan.chattelmortgage.list;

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

/** Chattel mortgages of a company, opened from its navigation grid. */
@RunWith(RobolectricTestRunner.class)
public class ChattelMortgageTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheCompanysRecordsAndARowOpensItsDetail() throws Exception {
        Activity list = openList("13900030501", "c2004", "动产抵押");
        assertEquals(ChattelMortgageListActivity.class, list.getClass());
        assertShows(rows(list), "登记编号:440300000001", "登记日期:2022-09-09");

        Activity detail = openRow(list, 0);
        assertEquals(ChattelmortgageActivity.class, detail.getClass());
        assertShows(texts(detail), "440300000001", "深圳市市场监督管理局", "某商业银行深圳分行", "借款合同", "2022-09-09至2025-09-08");
    }

    @Test
    public void detailTabsScrollToTheirSectionAndScrollingSelectsTheTab() throws Exception {
        // Reaches the detail through the list with its own sign-in number; the list is only a step
        // on the way here.
        Activity detail = openRow(openList("13900030502", "c2004", "动产抵押"), 0);
        ScrollView scroll = detail.findViewById(R.id.apm_sv);
        // ac_view3 is the section that the tab at index 2 scrolls to, and its top is the scroll
        // position expected after the click.
        View debts = detail.findViewById(R.id.ac_view3);
        ((SlidingTabLayout) detail.findViewById(R.id.tl_5)).getTitleView(2).performClick();
        AppHost.settle();
        // A top above zero shows that layout has run, so the equality below cannot pass as a
        // trivial 0 equals 0.
        assertTrue(debts.getTop() > 0);
        assertEquals(debts.getTop(), scroll.getScrollY());

        // The reverse link: scrolling to the top of ac_view2 must select page 1 of the ViewPager.
        scroll.scrollTo(0, detail.findViewById(R.id.ac_view2).getTop());
        AppHost.settle();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp)).getCurrentItem());
    }
}
