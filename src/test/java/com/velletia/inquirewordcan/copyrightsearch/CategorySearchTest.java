package com.velletia.inquirewordcan.copyrightsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        ActivityRouter.openPage(main, menuTitle);
        Activity screen = AppHost.next(main);
        EditText box = screen.findViewById(R.id.ahs_sou);
        box.requestFocus();
        shadowOf(screen).setCurrentFocus(box);
        box.setText(keyword);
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
        list.getChildAt(i).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    static void assertOpens(Intent opened, String screen, String id) {
        assertEquals(screen, opened.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        assertEquals(id, opened.getStringExtra("id"));
    }

    @Test
    public void copyrightSearchShowsMatchingSoftwareCopyrightAndOpensItsDetail() throws Exception {
        Activity screen = search("著作权", "星河");
        List<String> rows = rows(screen);
        System.out.println("XX " + rows);
        assertTrue(rows.toString(), rows.contains("软件:星河数据清洗平台软件V1.0"));
        assertOpens(tapRow(screen, 0), "SoftwareCopyrightDetailActivity", "software_cr-1");
    }

    @Test
    public void judgmentSearchShowsMatchingJudgmentAndOpensItsDetail() throws Exception {
        Activity screen = search("裁判文书", "蓝湾");
        List<String> rows = rows(screen);
        System.out.println("XX " + rows);
        assertTrue(rows.toString(), rows.contains("案件:蓝湾物流有限公司与某贸易公司运输合同纠纷一审民事判决书"));
        assertOpens(tapRow(screen, 0), "JudgmentDetailActivity", "judgment-1");
    }

    @Test
    public void enforcementSearchShowsMatchingCaseAndOpensItsDetail() throws Exception {
        Activity screen = search("被执行人", "蓝湾");
        List<String> rows = rows(screen);
        System.out.println("XX " + rows);
        assertTrue(rows.toString(), rows.contains("执行案件:(2023)粤0106执5678号"));
        assertOpens(tapRow(screen, 0), "ExecutorDetailActivity", "executor-2");
    }

    @Test
    public void dishonestPartySearchShowsMatchingCaseAndOpensItsDetail() throws Exception {
        Activity screen = search("查失信", "孙语桐");
        List<String> rows = rows(screen);
        System.out.println("XX " + rows);
        assertTrue(rows.toString(), rows.contains("执行案件:(2022)浙0106执1234号"));
        assertOpens(tapRow(screen, 0), "BrokenPromisesActivity", "broken_prom-1");
    }

    @Test
    public void patentSearchShowsMatchingPatentAndOpensItsDetail() throws Exception {
        Activity screen = search("查专利", "数据");
        List<String> rows = rows(screen);
        System.out.println("XX " + rows);
        assertTrue(rows.toString(), rows.contains("项目:一种数据清洗方法及系统"));
        assertOpens(tapRow(screen, 0), "PatentDetailActivity", "patent-3");
    }

    @Test
    public void trademarkSearchShowsMatchingMarkAndOpensItsDetail() throws Exception {
        Activity screen = search("查商标", "青禾");
        List<String> rows = rows(screen);
        System.out.println("XX " + rows);
        assertTrue(rows.toString(), rows.contains("商标名称:青禾"));
        Intent opened = tapRow(screen, 0);
        assertOpens(opened, "TrademarkDetailActivity", "trademark-2");
        assertTrue(opened.getBooleanExtra("isgetid", false));
    }

    @Test
    public void tenderSearchShowsMatchingTenderAndOpensItsDetail() throws Exception {
        Activity screen = search("招投标", "软件");
        List<String> rows = rows(screen);
        System.out.println("XX " + rows);
        assertTrue(rows.toString(), rows.contains("智慧校园软件系统建设项目中标公告"));
        assertOpens(tapRow(screen, 0), "BidDetailActivity", "tender-3");
    }

    @Test
    public void keywordWithoutMatchesShowsTheEmptyView() throws Exception {
        Activity screen = search("查专利", "无此专利");
        System.out.println("XX " + AppHost.texts(screen.getWindow().getDecorView()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ahs_none_lin).getVisibility());
        assertTrue(rows(screen).isEmpty());
    }
}
