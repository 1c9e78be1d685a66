/*
 * Opens four screens from a company's navigation grid through CompanyDetailTest.open and openItem:
 * registration info, shareholders, key members and outward investments. It checks what each screen
 * shows and where its rows lead. Row clicks are checked by reading the next started Intent from
 * Robolectric's shadow, without building the target screen. pick drives the shareholder filters
 * through their popup lists. The investment tests sign in first, and every test ends signed out.
 */
package com.velletia.inquirewordcan.ui.company.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.company.member.MainMemberActivity;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyDetailTest;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.ui.company.detail.info.business.BusinessInfoActivity;
import com.velletia.inquirewordcan.ui.company.detail.info.invest.InvestActivity;
import com.velletia.inquirewordcan.ui.company.detail.navigation.stock.CompanyStockActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Registration info, shareholders, key members and investments, each opened from a company's navigation grid. */
@RunWith(RobolectricTestRunner.class)
public class CompanyInfoPagesTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    /**
     * Clicks the row-th visible child of the RecyclerView, which matches the row-th item only
     * while nothing has scrolled, and returns the Intent that the click started.
     * getNextStartedActivity consumes that Intent, so a later call sees the next start, or null if
     * the click started nothing.
     */
    private static Intent clickRow(Activity screen, int listId, int row) {
        RecyclerView list = screen.findViewById(listId);
        list.getChildAt(row).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void registrationInfoShowsTheCompanysRecordAndItsLists() throws Exception {
        Activity info = CompanyDetailTest.openItem(CompanyDetailTest.open("c2001"), "工商信息");
        assertEquals(BusinessInfoActivity.class, info.getClass());
        List<String> texts = AppHost.texts(info.getWindow().getDecorView());
        // Each string must appear exactly as one view's text: the counted list headings, both
        // codes, the authority, the term and entries from the change and member lists.
        for (String s : new String[]{"股东信息(2)", "主要人员(2)", "变更记录(1)", "914400MA5F000131", "440300000007919",
                "深圳市市场监督管理局", "星河数据服务有限公司", "2015-06-18至长期", "注册资本变更", "执行董事兼总经理"}) {
            assertTrue(s + " in " + texts, texts.contains(s));
        }
    }

    @Test
    public void shareholdersListPeopleAndCompaniesAndOpenTheirPages() throws Exception {
        Activity stock = CompanyDetailTest.openItem(CompanyDetailTest.open("c2007"), "股东信息");
        assertEquals(CompanyStockActivity.class, stock.getClass());
        List<String> texts = AppHost.texts(stock.findViewById(R.id.apl_lv));
        assertTrue(texts.toString(), texts.contains("星河数据科技有限公司"));
        assertTrue(texts.contains("王若溪"));

        RecyclerView list = stock.findViewById(R.id.apl_lv);
        // Rows are matched by their text, not their position, so the order the server returns does
        // not matter; a row naming neither expected holder is clicked but not checked.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = AppHost.texts(list.getChildAt(i));
            Intent opened = clickRow(stock, R.id.apl_lv, i);
            if (row.contains("星河数据科技有限公司")) {
                assertEquals(CompanyDetailActivity.class.getName(), opened.getComponent().getClassName());
                // The company holder's row leads to that company's own page, c2001, not to the
                // c2007 page the list came from.
                assertEquals("c2001", opened.getStringExtra("id"));
            } else if (row.contains("王若溪")) {
                assertEquals("a person shareholder opens the person page", BossDetailActivity.class.getName(),
                        opened.getComponent().getClassName());
                assertEquals("boss/10005", opened.getStringExtra("id"));
            }
        }
    }

    /**
     * Opens the filter under header, clicks the option-th entry of the popup's shp_lv list, and
     * returns the shareholder texts after the list reloads. getLatestPopupWindow is the popup that
     * header just opened; performItemClick gets no view and the option as both position and id.
     */
    private static List<String> pick(Activity stock, int header, int option) {
        stock.findViewById(header).performClick();
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.shp_lv);
        options.performItemClick(null, option, option);
        AppHost.settle();
        return AppHost.texts(stock.findViewById(R.id.apl_lv));
    }

    @Test
    public void shareholderFiltersByShareAndAmountAndAnEmptyResultSaysSo() throws Exception {
        Activity stock = CompanyDetailTest.openItem(CompanyDetailTest.open("c2001"), "股东信息");
        List<String> texts = pick(stock, R.id.home_s_type_lin2, 3); // 50%以上
        assertTrue(texts.toString(), texts.contains("林晓川"));
        assertFalse(texts.contains("许静怡"));

        // Resets the share filter so that the amount filter below is seen alone, since a filter
        // stays applied across picks.
        pick(stock, R.id.home_s_type_lin2, 0); // 持股比例不限
        texts = pick(stock, R.id.home_s_type_lin1, 3); // 200万到500万
        assertTrue(texts.toString(), texts.contains("许静怡"));
        assertFalse(texts.contains("林晓川"));

        // With both filters set, no c2001 holder matches, and the screen shows none_lin instead of
        // rows.
        pick(stock, R.id.home_s_type_lin2, 4); // and 90%以上
        assertEquals(View.VISIBLE, stock.findViewById(R.id.none_lin).getVisibility());
    }

    @Test
    public void keyMembersListTheExecutivesAndOpenTheirPages() throws Exception {
        Activity members = CompanyDetailTest.openItem(CompanyDetailTest.open("c2001"), "主要人员");
        assertEquals(MainMemberActivity.class, members.getClass());
        List<String> texts = AppHost.texts(members.findViewById(R.id.apl_lv));
        assertTrue(texts.toString(), texts.contains("执行董事兼总经理"));
        assertTrue(texts.contains("王若溪"));
        assertTrue(texts.contains("监事"));
        // Picks the row of the person checked below by comparing where the two executives' names
        // fall in the texts: index 0 if that person is listed first, else 1. This assumes those
        // two are the first two rows.
        Intent person = clickRow(members, R.id.apl_lv, texts.indexOf("王若溪") < texts.indexOf("林晓川") ? 0 : 1);
        assertEquals(BossDetailActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("王若溪", person.getStringExtra("name"));
    }

    @Test
    public void investmentsListTheCompaniesItHoldsSharesInAndOpenThem() throws Exception {
        AppHost.signIn("13900020101");
        Activity invest = CompanyDetailTest.openItem(CompanyDetailTest.open("c2001"), "对外投资");
        assertEquals(InvestActivity.class, invest.getClass());
        List<String> texts = AppHost.texts(invest.findViewById(R.id.apl_lv));
        assertTrue(texts.toString(), texts.contains("北辰软件技术有限公司"));
        assertTrue(texts.contains("10%"));
        // Row 0 is expected to be the holding in company c2007, whose page the click must open.
        Intent company = clickRow(invest, R.id.apl_lv, 0);
        assertEquals(CompanyDetailActivity.class.getName(), company.getComponent().getClassName());
        assertEquals("c2007", company.getStringExtra("id"));
    }

    @Test
    public void aCompanyWithoutInvestmentsShowsTheEmptyPage() throws Exception {
        AppHost.signIn("13900020102");
        Activity invest = CompanyDetailTest.openItem(CompanyDetailTest.open("c2002"), "对外投资");
        assertEquals(View.VISIBLE, invest.findViewById(R.id.none_lin).getVisibility());
        // The adapter count confirms that the empty page is not just drawn over rows that were
        // loaded.
        assertEquals(0, ((RecyclerView) invest.findViewById(R.id.apl_lv)).getAdapter().getItemCount());
    }
}
