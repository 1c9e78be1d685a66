/*
 * Walks from a company's detail page into the record lists reached through its navigation grid,
 * and from there into their detail screens, checking the texts each screen shows from the AppHost
 * server's data. Company pages are opened and grid items clicked through CompanyDetailTest.open
 * and openItem, and each following screen is built with AppHost.next. openRow clicks one laid-out
 * row of the apl_lv list, and texts gathers the texts of a whole window. Some tests build detail
 * screens directly from an intent with "isgetid" and "id" extras, to check loading by id and what
 * an unknown id does.
 */
package com.velletia.inquirewordcan.company.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.company.list2.ErrorCorrectionActivity;
import com.velletia.inquirewordcan.company.navigation.detail.business.financing.FinancingListActivity;
import com.velletia.inquirewordcan.company.navigation.detail.operation.equitypledge.EquitypledgDetailActivity;
import com.velletia.inquirewordcan.company.navigation.detail.operation.equitypledge.EquitypledgListActivity;
import com.velletia.inquirewordcan.company.navigation.legal.judgment.activity.JudgmentDetailActivity;
import com.velletia.inquirewordcan.company.navigation.legal.judgment.activity.JudgmentListActivity;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyDetailTest;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.ui.activity.company.info.website.WebsiteListActivity;
import com.velletia.inquirewordcan.ui.company.navigation.legal.executor.ExecutorDetailActivity;
import com.velletia.inquirewordcan.ui.company.navigation.legal.executor.ExecutorListActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Financing, equity pledges, judgments, executors and websites of a company, opened from its navigation grid. */
@RunWith(RobolectricTestRunner.class)
public class CompanyRecordPagesTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test, so all tests in the class share one started server.
        AppHost.start();
    }

    @After
    public void signOut() {
        // Resets the login after each test so that no test depends on another's sign-in.
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    private static Activity openRow(Activity list, int row) throws ClassNotFoundException {
        ((RecyclerView) list.findViewById(R.id.apl_lv)).getChildAt(row).performClick();
        return AppHost.next(list);
    }

    private static List<String> texts(Activity a) {
        // Reads from the decor view so that the title bar and the page body are both searched.
        return AppHost.texts(a.getWindow().getDecorView());
    }

    @Test
    public void financingListsTheRounds() throws Exception {
        AppHost.signIn("13900020201");
        Activity financing = CompanyDetailTest.openItem(CompanyDetailTest.open("c2001"), "融资信息");
        assertEquals(FinancingListActivity.class, financing.getClass());
        // Only the list's own texts are gathered here, so a title or header cannot satisfy these
        // checks.
        List<String> texts = AppHost.texts(financing.findViewById(R.id.apl_lv));
        assertTrue(texts.toString(), texts.contains("A轮"));
        assertTrue(texts.contains("2019-04-01"));
        assertTrue(texts.contains("投资方：某创投基金"));
    }

    @Test
    public void equityPledgeListOpensItsDetailAndTheDetailLeadsToErrorCorrection() throws Exception {
        AppHost.signIn("13900020202");
        Activity list = CompanyDetailTest.openItem(CompanyDetailTest.open("c2004"), "股权出质");
        assertEquals(EquitypledgListActivity.class, list.getClass());
        assertTrue(texts(list).contains("出质人:林晓川"));

        Activity detail = openRow(list, 0);
        assertEquals(EquitypledgDetailActivity.class, detail.getClass());
        List<String> texts = texts(detail);
        // contains matches whole texts, so each value must be the entire text of one view; "500万元"
        // would fail if it shared a view with its label.
        for (String s : new String[]{"440300202200001", "有效", "林晓川", "500万元", "某商业银行深圳分行", "2022-06-30"}) {
            assertTrue(s + " in " + texts, texts.contains(s));
        }

        // The right-hand title button of the pledge detail opens error correction for this
        // company, with "股权出质" as the section.
        detail.findViewById(R.id.title_right).performClick();
        Activity correction = AppHost.next(detail);
        assertEquals(ErrorCorrectionActivity.class, correction.getClass());
        assertEquals("远帆智能制造有限公司", ((TextView) correction.findViewById(R.id.aec_company_name)).getText().toString());
        // The section arrives in the "type_name" extra and later goes out as the report's "plate".
        assertEquals("股权出质", correction.getIntent().getStringExtra("type_name"));
        ((EditText) correction.findViewById(R.id.aec_mes_edit)).setText("出质状态已注销");
        ((EditText) correction.findViewById(R.id.aec_error_phone)).setText("13900020202");
        // Description and phone are both filled before the click, because an empty description
        // would stop the send.
        correction.findViewById(R.id.aec_ok_btn).performClick();
        AppHost.settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(correction.isFinishing());
        List<JsonObject> sent = AppHost.SERVER.received("feedback");
        JsonObject report = sent.get(sent.size() - 1);
        assertEquals("股权出质", report.get("plate").getAsString());
        assertEquals("远帆智能制造有限公司", report.get("name").getAsString());
        assertEquals("出质状态已注销", report.get("description").getAsString());
    }

    @Test
    public void aCompanyWithoutPledgesShowsTheEmptyPage() throws Exception {
        AppHost.signIn("13900020203");
        CompanyDetailActivity detail = CompanyDetailTest.open("c2001");
        // Navigates by item number instead of through the grid, for a company with no pledges; the
        // started intent is then built as EquitypledgListActivity.
        CompanyNavigator.navigate(detail, 26, "c2001", "星河数据科技有限公司");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(EquitypledgListActivity.class, intent).setup().get();
        AppHost.settle();
        // With no records, the none_lin placeholder is visible and the list adapter has zero rows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.none_lin).getVisibility());
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.apl_lv)).getAdapter().getItemCount());
    }

    @Test
    public void judgmentListOpensTheJudgmentWithItsCourtAndDate() throws Exception {
        AppHost.signIn("13900020204");
        Activity list = CompanyDetailTest.openItem(CompanyDetailTest.open("c2001"), "裁判文书");
        assertEquals(JudgmentListActivity.class, list.getClass());
        assertTrue(texts(list).contains("案件案由:著作权合同纠纷"));
        Activity judgment = openRow(list, 0);
        assertEquals(JudgmentDetailActivity.class, judgment.getClass());
        List<String> texts = texts(judgment);
        assertTrue(texts.toString(), texts.contains("星河数据科技有限公司与某软件公司计算机软件著作权许可使用合同纠纷一审民事判决书"));
        assertTrue(texts.contains("2022-12-01"));
    }

    @Test
    public void judgmentOpenedByIdIsFetchedAndAnUnknownIdSaysTheRequestFailed() {
        // Built without signing in and with isgetid true, so the screen loads the judgment from
        // the id instead of getting it from a list row.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JudgmentDetailActivity.class);
        intent.putExtra("isgetid", true);
        intent.putExtra("id", "judgment-1");
        Activity judgment = Robolectric.buildActivity(JudgmentDetailActivity.class, intent).setup().get();
        AppHost.settle();
        assertTrue(texts(judgment).contains("广州市天河区人民法院"));

        // The same intent is reused with only its id replaced, so the second screen differs from
        // the first only in the id.
        intent.putExtra("id", "judgment-404");
        Robolectric.buildActivity(JudgmentDetailActivity.class, intent).setup();
        AppHost.settle();
        // An unknown id leaves nothing on screen to check, so the failure toast is the only sign
        // of the outcome.
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void executorListOpensTheCaseAndAnUnknownIdStaysHidden() throws Exception {
        AppHost.signIn("13900020205");
        Activity list = CompanyDetailTest.openItem(CompanyDetailTest.open("c2003"), "被执行人");
        assertEquals(ExecutorListActivity.class, list.getClass());
        Activity executor = openRow(list, 0);
        assertEquals(ExecutorDetailActivity.class, executor.getClass());
        List<String> texts = texts(executor);
        assertTrue(texts.toString(), texts.contains("(2023)粤0106执5678号"));
        assertTrue(texts.contains("广州市天河区人民法院"));

        Intent byId = new Intent(RuntimeEnvironment.getApplication(), ExecutorDetailActivity.class);
        byId.putExtra("isgetid", true);
        byId.putExtra("id", "executor-404");
        Activity missing = Robolectric.buildActivity(ExecutorDetailActivity.class, byId).setup().get();
        AppHost.settle();
        // For an unknown executor id the content scroll view stays INVISIBLE instead of showing
        // empty fields.
        assertEquals(View.INVISIBLE, missing.findViewById(R.id.apm_sv).getVisibility());
    }

    @Test
    public void websiteListOpensTheSiteInTheBrowser() throws Exception {
        AppHost.signIn("13900020206");
        Activity list = CompanyDetailTest.openItem(CompanyDetailTest.open("c2001"), "注册网站");
        assertEquals(WebsiteListActivity.class, list.getClass());
        assertTrue(texts(list).contains("网站名称：星河数据官网"));
        ((RecyclerView) list.findViewById(R.id.apl_lv)).getChildAt(0).performClick();
        // The row click leaves the app: it starts an ACTION_VIEW intent with the site's address as
        // its data.
        Intent browser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.xinghe-data.example", browser.getDataString());
    }
}
