/*
 * Drives company search from the home screen's search box: openFromHome starts
 * BossCompanyActivity, SearchScreens.searchFor runs a keyword, and results reads the RecyclerView
 * of hits. The tests cover matching and empty results, history and hot words, the VIP row and
 * export for signed-out and signed-in users, sorting, the region and capital filters, and the
 * block of people with the same name. Filters need their options loaded first:
 * openWithFilterOptions runs the HomeSearchService that the first screen starts, then opens the
 * search again.
 */
package com.velletia.inquirewordcan.company.list2;

import static com.velletia.inquirewordcan.copyrightsearch.SearchScreens.findText;
import static com.velletia.inquirewordcan.copyrightsearch.SearchScreens.searchFor;
import static com.velletia.inquirewordcan.copyrightsearch.SearchScreens.topWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.support.mycode.bean.HomeSearchBean;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.prefs.HomeSearchService;
import com.velletia.inquirewordcan.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Company search from the home screen's search box (history, hot words, filters, export), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CompanySearchTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    /** The home tab's search box opens the company search, as a tap on it does. */
    private static Activity openFromHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        main.findViewById(R.id.home_sou).performClick();
        Activity search = AppHost.next(main);
        // The class check makes a wrong target fail here rather than at a later findViewById.
        assertEquals(BossCompanyActivity.class, search.getClass());
        return search;
    }

    private static RecyclerView results(Activity search) {
        return search.findViewById(R.id.boss_rv);
    }

    @Test
    public void keywordShowsMatchingCompaniesAndARowOpensItsDetail() throws Exception {
        Activity search = openFromHome();
        searchFor(search, "物流");
        assertFalse("the request the search key replaced came back as an error", ShadowToast.showedToast("网络异常"));
        List<String> rows = AppHost.texts(results(search));
        assertTrue(rows.toString(), rows.contains("蓝湾物流有限公司"));
        assertFalse(rows.contains("星河数据科技有限公司"));
        // There is one match, so the count text must contain 1.
        assertTrue(AppHost.texts(search.findViewById(R.id.home_s_num)).toString().contains("1"));

        results(search).getChildAt(0).performClick();
        // getNextStartedActivity consumes the intent, so it is read once and checked for both the
        // detail class and the id c2003.
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("com.velletia.inquirewordcan.company2.CompanyDetailActivity", detail.getComponent().getClassName());
        assertEquals("c2003", detail.getStringExtra("id"));
    }

    @Test
    public void searchedKeywordIsKeptInHistoryAndAHotWordSearchesItself() throws Exception {
        Activity first = openFromHome();
        searchFor(first, "青禾");
        // The first screen is finished so that the history is read by a newly opened screen.
        first.finish();

        Activity again = openFromHome();
        List<String> history = AppHost.texts(again.findViewById(R.id.home_s_fgv));
        assertTrue(history.toString(), history.contains("青禾"));

        // home_s_fgv holds the history words and home_s_fgv2 the hot words; clicking a hot word
        // fills the box and runs the search.
        View hot = findText(again.findViewById(R.id.home_s_fgv2), "新材料");
        hot.performClick();
        AppHost.settle();
        assertEquals("新材料", ((EditText) again.findViewById(R.id.ahs_sou)).getText().toString());
        assertTrue(AppHost.texts(results(again)).contains("南岭新材料股份有限公司"));
    }

    @Test
    public void keywordWithoutMatchesShowsTheEmptyView() throws Exception {
        Activity search = openFromHome();
        searchFor(search, "无此企业名称");
        assertEquals(View.VISIBLE, search.findViewById(R.id.ahs_none_lin).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.home_s_data_lin).getVisibility());
    }

    @Test
    public void signedOutUserSeesTheVipRowAndItLeadsToLogin() throws Exception {
        Activity search = openFromHome();
        searchFor(search, "有限公司");
        RecyclerView list = results(search);
        List<String> rows = AppHost.texts(list);
        // Signed out, the list ends with the VIP row, so its button is taken from the last
        // laid-out child.
        assertTrue(rows.toString(), rows.contains("成为VIP会员， 可查看全部5000+企业"));
        View gate = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.not_vip_btn);
        gate.performClick();
        Intent login = shadowOf(search).getNextStartedActivity();
        assertEquals("com.velletia.inquirewordcan.register.OneKeyLoginActivity", login.getComponent().getClassName());
    }

    @Test
    public void exportByEmailNeedsLoginAndStaysVipOnly() throws Exception {
        Activity search = openFromHome();
        searchFor(search, "有限公司");
        search.findViewById(R.id.home_s_input).performClick();
        // Signed out, the export button opens no dialog and starts login instead.
        assertNull(AppHost.shownDialog());
        assertEquals("com.velletia.inquirewordcan.register.OneKeyLoginActivity", shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        AppHost.signIn("13900021001");
        // The same open screen is used after sign-in, and its export button is shown.
        assertTrue(search.findViewById(R.id.home_s_input).isShown());
        List<String> rows = AppHost.texts(results(search));
        search.findViewById(R.id.home_s_input).performClick();
        Dialog dialog = AppHost.shownDialog();
        ((EditText) dialog.findViewById(R.id.sac_edit)).setText("me@example.com");
        dialog.findViewById(R.id.sac_btn_ok).performClick();
        AppHost.settle();
        // A signed-in user without VIP gets the 请购买VIP toast, and the result rows stay exactly as
        // before.
        assertEquals("请购买VIP", ShadowToast.getTextOfLatestToast());
        assertEquals(rows, AppHost.texts(results(search)));
    }

    /** The filter options come from HomeSearchService, which the screen starts while they are missing. */
    private static Activity openWithFilterOptions() throws Exception {
        Activity first = openFromHome();
        // Robolectric records started services without running them, so the test takes the
        // recorded intent and runs HomeSearchService itself.
        Intent service = shadowOf(first).getNextStartedService();
        assertEquals(HomeSearchService.class.getName(), service.getComponent().getClassName());
        // startCommand with flags 0 and startId 1 runs the service's command once.
        Robolectric.buildService(HomeSearchService.class, service).create().startCommand(0, 1);
        AppHost.settle();
        first.finish();
        // A second screen is opened so that it starts after the service has run.
        return openFromHome();
    }

    @Test
    public void sortByCapitalReordersTheResults() throws Exception {
        Activity search = openWithFilterOptions();
        searchFor(search, "有限公司");
        search.findViewById(R.id.home_s_type_lin1).performClick();
        ListView sorts = topWindow(search).findViewById(R.id.shp_lv);
        // Position 2 of the sort popup is 注册资本从高到低, after which the company with the largest
        // capital heads the list.
        sorts.performItemClick(sorts.getChildAt(2), 2, 2);
        AppHost.settle();
        assertEquals("注册资本从高到低", ((TextView) search.findViewById(R.id.home_s_type_mes1)).getText().toString());
        assertEquals("南岭新材料股份有限公司", AppHost.texts(results(search)).get(0));
    }

    @Test
    public void regionFilterKeepsTheCompaniesOfTheChosenProvince() throws Exception {
        Activity search = openWithFilterOptions();
        searchFor(search, "有限公司");
        search.findViewById(R.id.home_s_type_lin2).performClick();
        View popup = topWindow(search);
        ListView provinces = popup.findViewById(R.id.shg_lv1);
        // The last province whose name contains 浙江 is the one picked.
        int zhejiang = -1;
        for (int i = 0; i < provinces.getCount(); i++) {
            if (((HomeSearchBean.Address) provinces.getAdapter().getItem(i)).getName().contains("浙江")) {
                zhejiang = i;
            }
        }

        provinces.performItemClick(null, zhejiang, zhejiang);
        ListView cities = popup.findViewById(R.id.shg_lv2);
        // City row 0 is picked, and with it the count reads 3 companies.
        cities.performItemClick(null, 0, 0);
        AppHost.settle();
        assertEquals("为您搜索到3家企业", ((TextView) search.findViewById(R.id.home_s_num)).getText().toString());
        List<String> rows = AppHost.texts(results(search));
        assertTrue(rows.toString(), rows.contains("青禾农业发展有限公司"));
        assertFalse(rows.contains("星河数据科技有限公司"));
    }

    @Test
    public void capitalRangeIsFreeForEveryoneAndNarrowsTheResults() throws Exception {
        Activity search = openWithFilterOptions();
        searchFor(search, "有限公司");
        search.findViewById(R.id.home_s_type_lin3).performClick();
        View popup = topWindow(search);
        // 1000万以上 in the capital group, applied with shsa_btn, needs no VIP: no dialog appears and
        // the count drops to 4.
        findText(popup.findViewById(R.id.shsa_gv3), "1000万以上").performClick();
        popup.findViewById(R.id.shsa_btn).performClick();
        AppHost.settle();
        assertNull(AppHost.shownDialog());
        assertEquals("为您搜索到4家企业", ((TextView) search.findViewById(R.id.home_s_num)).getText().toString());
        List<String> rows = AppHost.texts(results(search));
        assertTrue(rows.toString(), rows.contains("南岭新材料股份有限公司"));
        assertFalse(rows.contains("青禾农业发展有限公司"));
    }

    @Test
    public void advancedFilterStaysVipOnlyForASignedInUser() throws Exception {
        AppHost.signIn("13900021002");
        Activity search = openWithFilterOptions();
        searchFor(search, "有限公司");

        search.findViewById(R.id.home_s_type_lin3).performClick();
        View popup = topWindow(search);
        // 存续 in shsa_gv5 is held back for a signed-in user without VIP: applying it shows the VIP
        // offer and leaves the results unfiltered.
        findText(popup.findViewById(R.id.shsa_gv5), "存续").performClick();
        popup.findViewById(R.id.shsa_btn).performClick();
        AppHost.settle();
        Dialog offer = AppHost.shownDialog();
        assertTrue(AppHost.texts(offer.getWindow().getDecorView()).contains("成为VIP，即刻开启全部搜老板功能！"));
        assertTrue("not filtered", AppHost.texts(results(search)).contains("东篱电子商务有限公司"));
    }

    @Test
    public void companySearchShowsNamesakesAndTheirFullListOpensAPerson() throws Exception {
        Activity search = openFromHome();
        searchFor(search, "林晓川");
        assertEquals(View.VISIBLE, search.findViewById(R.id.ahs_boss_lin).getVisibility());
        // The keyword is a person's name, so the people block is visible with a count of 2.
        assertEquals("为您搜索到2位同名人", ((TextView) search.findViewById(R.id.ahs_boss_num)).getText().toString());

        // the full list of namesakes, as its "查看更多" link opens it (with more than ten)
        Intent more = new Intent(search, CompanyStockActivity.class).putExtra("data", "林晓川");
        Activity people = Robolectric.buildActivity(CompanyStockActivity.class, more).setup().get();
        AppHost.settle();
        assertEquals("为您搜索到2位同名人", ((TextView) people.findViewById(R.id.ahs_boss_num)).getText().toString());
        RecyclerView list = people.findViewById(R.id.apl_lv);
        list.getChildAt(0).performClick();
        Intent person = shadowOf(people).getNextStartedActivity();
        assertEquals("com.velletia.inquirewordcan.bossdetail.BossDetailActivity", person.getComponent().getClassName());
        // The first row opens BossDetailActivity with that person's id taken from the results.
        assertEquals("boss/10001", person.getStringExtra("id"));
    }
}
