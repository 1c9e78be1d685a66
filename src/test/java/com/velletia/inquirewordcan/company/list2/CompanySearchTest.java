package com.velletia.inquirewordcan.company.list2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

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
        assertEquals(BossCompanyActivity.class, search.getClass());
        return search;
    }

    private static void searchFor(Activity search, String keyword) {
        EditText box = search.findViewById(R.id.ahs_sou);
        box.requestFocus();
        shadowOf(search).setCurrentFocus(box);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle();
    }

    private static RecyclerView results(Activity search) {
        return search.findViewById(R.id.boss_rv);
    }

    @Test
    public void keywordShowsMatchingCompaniesAndARowOpensItsDetail() throws Exception {
        Activity search = openFromHome();
        searchFor(search, "物流");
        List<String> rows = AppHost.texts(results(search));
        System.out.println("XX " + AppHost.texts(search.getWindow().getDecorView()));
        assertTrue(rows.toString(), rows.contains("蓝湾物流有限公司"));
        assertFalse(rows.contains("星河数据科技有限公司"));
        assertTrue(AppHost.texts(search.findViewById(R.id.home_s_num)).toString().contains("1"));

        results(search).getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals("com.velletia.inquirewordcan.company2.CompanyDetailActivity", detail.getComponent().getClassName());
        assertEquals("c2003", detail.getStringExtra("id"));
    }

    @Test
    public void searchedKeywordIsKeptInHistoryAndAHotWordSearchesItself() throws Exception {
        Activity first = openFromHome();
        System.out.println("XX hot " + AppHost.texts(first.findViewById(R.id.home_s_fgv2)));
        searchFor(first, "青禾");
        first.finish();

        Activity again = openFromHome();
        List<String> history = AppHost.texts(again.findViewById(R.id.home_s_fgv));
        System.out.println("XX hist " + history + " " + AppHost.texts(again.getWindow().getDecorView()));
        assertTrue(history.toString(), history.contains("青禾"));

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
        System.out.println("XX export-out " + AppHost.shownDialog() + " " + shadowOf(search).peekNextStartedActivity());
        assertNull(AppHost.shownDialog());

        AppHost.signIn("13900021001");
        search.findViewById(R.id.home_s_input).performClick();
        Dialog dialog = AppHost.shownDialog();
        ((EditText) dialog.findViewById(R.id.sac_edit)).setText("me@example.com");
        dialog.findViewById(R.id.sac_btn_ok).performClick();
        AppHost.settle();
        System.out.println("XX export-in " + ShadowToast.getTextOfLatestToast());
        assertEquals("请购买VIP", ShadowToast.getTextOfLatestToast());
    }

    /** The filter options come from HomeSearchService, which the screen starts while they are missing. */
    private static Activity openWithFilterOptions() throws Exception {
        Activity first = openFromHome();
        Intent service = shadowOf(first).getNextStartedService();
        assertEquals(HomeSearchService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(HomeSearchService.class, service).create().startCommand(0, 1);
        AppHost.settle();
        first.finish();
        return openFromHome();
    }

    private static View topWindow(Activity activity) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return windows.get(windows.size() - 1);
    }

    @Test
    public void sortByCapitalReordersTheResults() throws Exception {
        Activity search = openWithFilterOptions();
        searchFor(search, "有限公司");
        search.findViewById(R.id.home_s_type_lin1).performClick();
        ListView sorts = topWindow(search).findViewById(R.id.shp_lv);
        System.out.println("XX sorts " + sorts.getCount() + " " + sorts.getChildCount());
        sorts.performItemClick(sorts.getChildAt(2), 2, 2);
        AppHost.settle();
        System.out.println("XX sorted " + AppHost.texts(results(search)));
        assertEquals("注册资本从高到低", ((TextView) search.findViewById(R.id.home_s_type_mes1)).getText().toString());
        assertEquals("南岭新材料股份有限公司", AppHost.texts(results(search)).get(0));
    }

    @Test
    public void advancedFilterStaysVipOnlyForASignedInUser() throws Exception {
        AppHost.signIn("13900021002");
        Activity search = openWithFilterOptions();
        searchFor(search, "有限公司");

        search.findViewById(R.id.home_s_type_lin3).performClick();
        View popup = topWindow(search);
        findText(popup.findViewById(R.id.shsa_gv5), "存续").performClick();
        popup.findViewById(R.id.shsa_btn).performClick();
        AppHost.settle();
        Dialog offer = AppHost.shownDialog();
        System.out.println("XX offer " + (offer == null ? null : AppHost.texts(offer.getWindow().getDecorView())));
        assertTrue(AppHost.texts(offer.getWindow().getDecorView()).contains("成为VIP，即刻开启全部搜老板功能！"));
        assertTrue("not filtered", AppHost.texts(results(search)).contains("东篱电子商务有限公司"));
    }

    private static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
