/*
 * Runs a keyword search on each category screen the home menu routes to, and checks the result
 * rows, the detail screen and id that a tapped row opens, the empty view, the area and type
 * filters, the keyword history, the hot lists and the VIP row at the end of each list. Tests go
 * through the static helpers search, rows, tapRow and assertOpens, which reach screens only as a
 * person would: through ActivityRouter, the search box and clicks. Started screens are read from
 * the shadow's queue, so each getNextStartedActivity consumes one start.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The searches by category that the home menu rows open through ActivityRouter (copyrights, judgments,
 * enforcement, dishonest parties, patents, trademarks, tenders), against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CategorySearchTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    /** Opens the menu row's screen as the home screen does and searches a keyword with the keyboard's search key. */
    static Activity search(String menuTitle, String keyword) throws Exception {
        // This is the same sequence as SearchScreens.openMenu followed by searchFor, and it builds
        // a fresh home screen on every call.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        ActivityRouter.openPage(main, menuTitle);
        Activity screen = AppHost.next(main);
        EditText box = screen.findViewById(R.id.ahs_sou);
        box.requestFocus();
        // Focus is set on the view and also in the shadow, so code that asks the activity for its
        // focused view finds the box.
        shadowOf(screen).setCurrentFocus(box);
        box.setText(keyword);
        // Sending IME_ACTION_SEARCH goes through the editor action listener, the same path the
        // keyboard's search key takes.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle();
        return screen;
    }

    static List<String> rows(Activity screen) {
        return AppHost.texts(screen.findViewById(R.id.boss_rv));
    }

    /** Taps result row i and returns the intent of the screen it starts. */
    static Intent tapRow(Activity screen, int i) {
        RecyclerView list = screen.findViewById(R.id.boss_rv);
        // getChildAt counts laid-out children, so i is a position on screen, not in the adapter;
        // past the visible rows it returns null and the click throws.
        list.getChildAt(i).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    static void assertOpens(Intent opened, String screen, String id) {
        // The regex strips everything up to the last dot, so both a.b.JudgmentDetailActivity and
        // .JudgmentDetailActivity compare as JudgmentDetailActivity.
        assertEquals(screen, opened.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // Every detail screen checked here receives its record through the string extra "id".
        assertEquals(id, opened.getStringExtra("id"));
    }

    @Test
    public void copyrightSearchShowsMatchingSoftwareCopyrightAndOpensItsDetail() throws Exception {
        Activity screen = search("著作权", "星河");
        List<String> rows = rows(screen);
        // rows.toString() is the failure message, so a miss prints what the list actually showed.
        assertTrue(rows.toString(), rows.contains("软件:星河数据清洗平台软件V1.0"));
        // Row 0 must be the matching record, so both the order of the results and their contents
        // are checked.
        assertOpens(tapRow(screen, 0), "SoftwareCopyrightDetailActivity", "software_cr-1");
    }

    @Test
    public void judgmentSearchShowsMatchingJudgmentAndOpensItsDetail() throws Exception {
        Activity screen = search("裁判文书", "蓝湾");
        List<String> rows = rows(screen);
        assertTrue(rows.toString(), rows.contains("案件:蓝湾物流有限公司与某贸易公司运输合同纠纷一审民事判决书"));
        assertOpens(tapRow(screen, 0), "JudgmentDetailActivity", "judgment-1");
    }

    @Test
    public void enforcementSearchShowsMatchingCaseAndOpensItsDetail() throws Exception {
        Activity screen = search("被执行人", "蓝湾");
        List<String> rows = rows(screen);
        assertTrue(rows.toString(), rows.contains("执行案件:(2023)粤0106执5678号"));
        assertOpens(tapRow(screen, 0), "ExecutorDetailActivity", "executor-2");
    }

    @Test
    public void dishonestPartySearchShowsMatchingCaseAndOpensItsDetail() throws Exception {
        Activity screen = search("查失信", "孙语桐");
        // Checked before the rows: a dialog still shown after the search settled would mean the
        // progress dialog was never dismissed.
        assertNull("搜索中... stays open", AppHost.shownDialog());
        List<String> rows = rows(screen);
        assertTrue(rows.toString(), rows.contains("执行案件:(2022)浙0106执1234号"));
        assertOpens(tapRow(screen, 0), "BrokenPromisesActivity", "broken_prom-1");
    }

    @Test
    public void patentSearchShowsMatchingPatentAndOpensItsDetail() throws Exception {
        Activity screen = search("查专利", "数据");
        List<String> rows = rows(screen);
        assertTrue(rows.toString(), rows.contains("项目:一种数据清洗方法及系统"));
        assertOpens(tapRow(screen, 0), "PatentDetailActivity", "patent-3");
    }

    @Test
    public void trademarkSearchShowsMatchingMarkAndOpensItsDetail() throws Exception {
        Activity screen = search("查商标", "青禾");
        List<String> rows = rows(screen);
        assertTrue(rows.toString(), rows.contains("商标名称:青禾"));
        Intent opened = tapRow(screen, 0);
        assertOpens(opened, "TrademarkDetailActivity", "trademark-2");
        // Only the trademark detail is also required to receive isgetid set to true.
        assertTrue(opened.getBooleanExtra("isgetid", false));
    }

    @Test
    public void tenderSearchShowsMatchingTenderAndOpensItsDetail() throws Exception {
        Activity screen = search("招投标", "软件");
        List<String> rows = rows(screen);
        assertTrue(rows.toString(), rows.contains("智慧校园软件系统建设项目中标公告"));
        assertOpens(tapRow(screen, 0), "BidDetailActivity", "tender-3");
    }

    @Test
    public void keywordWithoutMatchesShowsTheEmptyView() throws Exception {
        Activity screen = search("查专利", "无此专利");
        // No matches show ahs_none_lin, and the list holds no rows at all.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ahs_none_lin).getVisibility());
        assertTrue(rows(screen).isEmpty());
    }

    @Test
    public void judgmentAreaFilterOffersTheResultsAreasAndNarrowsToOne() throws Exception {
        Activity screen = search("裁判文书", "纠纷");
        // The count heading is read from the whole window, outside the list: three results before
        // the filter, one after it.
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains("为您搜索到3个裁判文书"));
        screen.findViewById(R.id.home_s_type_lin1).performClick();
        // The area list opens in a popup window, so it is looked up in the last added window
        // rather than in the activity's views.
        ListView areas = SearchScreens.topWindow(screen).findViewById(R.id.shp_lv);
        List<String> offered = new java.util.ArrayList<>();
        for (int i = 0; i < areas.getCount(); i++) {
            // The offered areas are read from the adapter so the wanted one is chosen by its text,
            // not by a fixed position.
            offered.add(String.valueOf(areas.getItemAtPosition(i)));
        }
        int zhejiang = offered.indexOf("浙江");
        // performItemClick with a null view calls the item click listener directly, with the id
        // set equal to the position.
        areas.performItemClick(null, zhejiang, zhejiang);
        AppHost.settle();
        List<String> rows = rows(screen);
        assertTrue(rows.toString(), rows.contains("案件:某供应链公司与东篱电子商务有限公司买卖合同纠纷一审民事判决书"));
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains("为您搜索到1个裁判文书"));
    }

    @Test
    public void searchedKeywordIsKeptInHistoryUntilCleared() throws Exception {
        // Finishing the first screen and opening a new one shows that the keyword was stored, not
        // just kept in the screen.
        search("查商标", "山海").finish();
        Activity again = SearchScreens.openMenu("查商标");
        assertTrue(AppHost.texts(again.findViewById(R.id.home_s_fgv)).contains("山海"));
        again.findViewById(R.id.ahs_delete).performClick();
        // ahs_delete asks for confirmation first; the dialog's item_cunrrency_bt2 is the button
        // that clears the history.
        AppHost.shownDialog().findViewById(R.id.item_cunrrency_bt2).performClick();
        assertFalse(AppHost.texts(again.getWindow().getDecorView()).contains("山海"));
        again.finish();
        // A third, newly opened screen shows the clearing was stored as well.
        assertFalse(AppHost.texts(SearchScreens.openMenu("查商标").getWindow().getDecorView()).contains("山海"));
    }

    @Test
    public void hotTrademarkOpensItsDetail() throws Exception {
        Activity screen = SearchScreens.openMenu("查商标");
        // The hot item is found by its text and then clicked through its icsr_lin row container,
        // as a tap on the row would.
        SearchScreens.ancestor(SearchScreens.findText(screen.findViewById(R.id.acs_re_lv), "山海食记"), R.id.icsr_lin).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertOpens(opened, "TrademarkDetailActivity", "trademark-3");
    }

    @Test
    public void vipRowSendsASignedOutUserToLoginAndASignedInOneToVip() throws Exception {
        Activity screen = search("著作权", "星河");
        RecyclerView list = screen.findViewById(R.id.boss_rv);
        // The VIP prompt is the last laid-out row; when signed out, its not_vip_btn leads to
        // login.
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.not_vip_btn).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getComponent().getClassName().endsWith(".OneKeyLoginActivity"));

        AppHost.signIn("13900051001");
        // try/finally signs out even when an assertion fails, because this class has no @After
        // that does it.
        try {
            screen = search("著作权", "星河");
            list = screen.findViewById(R.id.boss_rv);
            list.getChildAt(list.getChildCount() - 1).findViewById(R.id.not_vip_btn).performClick();
            assertTrue(shadowOf(screen).getNextStartedActivity().getComponent().getClassName().endsWith(".VipActivity"));
        } finally {
            TokenStore.logout(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void vipRowTappedBesideItsButtonOpensNothing() throws Exception {
        String[][] searches = {{"裁判文书", "蓝湾"}, {"被执行人", "蓝湾"}, {"查商标", "青禾"}, {"招投标", "软件"}, {"查失信", "孙语桐"}, {"查专利", "数据"}};
        for (String[] menuAndKeyword : searches) {
            Activity screen = search(menuAndKeyword[0], menuAndKeyword[1]);
            RecyclerView list = screen.findViewById(R.id.boss_rv);
            // Results can fill more than the screen, so scrolling to the adapter's last item gets
            // the VIP row laid out as the last child.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppHost.settle();
            View vipRow = list.getChildAt(list.getChildCount() - 1);
            // The menu title is the message, so a failure names the category that broke inside the
            // loop.
            assertTrue(menuAndKeyword[0], vipRow.findViewById(R.id.not_vip_btn) != null);
            // A click on the row itself, away from its button, must start nothing;
            // getNextStartedActivity returns null when no start is queued.
            vipRow.performClick();
            assertNull(menuAndKeyword[0], shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void copyrightTypeFilterKeepsWorksAndAWorkOpensTheWorksDetail() throws Exception {
        Activity screen = search("著作权", "有限公司");
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains("为您搜索到3个著作权"));
        screen.findViewById(R.id.home_s_type_lin1).performClick();
        ListView types = SearchScreens.topWindow(screen).findViewById(R.id.shp_lv);
        // Position 1 of the type popup narrows the three results to the single work checked below.
        types.performItemClick(null, 1, 1);
        AppHost.settle();
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains("为您搜索到1个著作权"));
        assertTrue(rows(screen).toString(), rows(screen).contains("作品:云栖山水宣传片"));
        assertOpens(tapRow(screen, 0), "WorksCopyrightDetailActivity", "works_cr-1");
    }

    @Test
    public void hotTenderSearchesForItsTitle() throws Exception {
        Activity screen = SearchScreens.openMenu("招投标");
        // The hot tender is found anywhere in the window; tapping it searches its title instead of
        // opening it, so the box text and the rows are checked before a row is tapped.
        SearchScreens.ancestor(SearchScreens.findText(screen.getWindow().getDecorView(), "港区仓储物流服务采购项目招标公告"), R.id.icsr_lin).performClick();
        AppHost.settle();
        assertEquals("港区仓储物流服务采购项目招标公告", ((EditText) screen.findViewById(R.id.ahs_sou)).getText().toString());
        assertTrue(rows(screen).toString(), rows(screen).contains("港区仓储物流服务采购项目招标公告"));
        assertOpens(tapRow(screen, 0), "BidDetailActivity", "tender-2");
    }

    @Test
    public void enforcementHistoryEntrySearchesAgain() throws Exception {
        search("被执行人", "蓝湾").finish();
        Activity again = SearchScreens.openMenu("被执行人");
        ListView history = again.findViewById(R.id.acs_re_lv);
        // History entries are plain strings; after this one search, the kept keyword is at
        // position 0.
        assertEquals("蓝湾", String.valueOf(history.getItemAtPosition(0)));
        // Tapping the entry runs the search again on the same screen, with no new activity
        // involved.
        history.performItemClick(null, 0, 0);
        AppHost.settle();
        assertTrue(rows(again).toString(), rows(again).contains("执行案件:(2023)粤0106执5678号"));
    }
}
