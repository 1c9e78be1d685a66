/*
 * Exercises a company's detail page against the AppHost server. It covers the header and contact
 * data, the bottom bar's collect, monitor, correction and report actions, the badge popups, the
 * invoice-title dialog and every entry of the five navigation grids. open starts the page from an
 * intent as the list screens do. started reads the short class name of the next screen the page
 * launched. openItem finds a grid cell by its label, clicks it and builds the screen it started,
 * and CompanyRecordPagesTest reuses open and openItem. ROUTES holds the screen each grid label
 * must open, and GRIDS holds the grid views to scan. Tests that need a login call AppHost.signIn
 * first, and the @After sign-out clears it.
 */
package com.velletia.inquirewordcan.company2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.company.list2.ErrorCorrectionActivity;
import com.velletia.inquirewordcan.company.navigation.CompanyNavigator;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A company's detail page and its navigation grid, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDetailTest {

    /** The screen each grid label opens (simple class names). */
    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        // Labels and class names alternate, so the array must keep an even length and its pairing
        // order; 企业图谱, 关联图谱 and 股权穿透图 all map to X5WebViewActivity.
        String[] routes = {
                "工商信息", "BusinessInfoActivity", "股东信息", "CompanyStockActivity", "法定代表人", "BossDetailActivity",
                "主要人员", "MainMemberActivity", "历史变更", "CompanyChangeActivity", "企业图谱", "X5WebViewActivity",
                "关联图谱", "X5WebViewActivity", "企业年报", "AnnualReportListActivity", "对外投资", "InvestActivity",
                "股权穿透图", "X5WebViewActivity", "附近企业", "NearbyCompanyActivity",
                "查失信", "BrokenPromiseListActivity", "裁判文书", "JudgmentListActivity", "被执行人", "ExecutorListActivity",
                "法院公告", "CourtNoticeListActivity", "经营异常", "AbnormalListActivity", "行政处罚", "PenaltyListActivity",
                "司法协助", "JudicialAssistListActivity", "动产抵押", "ChattelMortgageListActivity",
                "司法拍卖", "JudicialListActivity", "股权出质", "EquitypledgListActivity", "严重违法", "SeriousIllegalityActivity",
                "欠税公告", "AnnouncementListActivity", "清算信息", "LiquidationListActivity",
                "专利", "PatentListActivity", "商标", "TrademarkListActivity", "著作权", "CopyrightListActivity",
                "融资信息", "FinancingListActivity", "企业业务", "BusinessEventsListActivity",
                "注册网站", "WebsiteListActivity", "行政许可", "CertificateListActivity", "抽查检查", "SpotCheckListActivity",
                "招投标", "BidListActivity"};
        // Steps by two, putting routes[i] as the label and routes[i + 1] as its screen; an odd
        // length would throw on the last label.
        for (int i = 0; i < routes.length; i += 2) {
            ROUTES.put(routes[i], routes[i + 1]);
        }
    }

    /**
     * The five navigation grids that openItem and the grid-wide test scan, in this order.
     */
    private static final int[] GRIDS = {R.id.acm_gv1, R.id.acm_gv2, R.id.acm_gv3, R.id.acm_gv4, R.id.acm_gv5};

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    /** Starts the page as the companies tab and the search lists do. */
    public static CompanyDetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class);
        intent.putExtra("id", id);
        // These extras copy what the companies tab and the search lists pass; no test here varies
        // them.
        intent.putExtra("isshowmin", true);
        intent.putExtra("minname", "星河");
        intent.putExtra("minimg", 1);
        CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class, intent).setup().get();
        // Settles before returning so callers read the page only after the company data has been
        // applied.
        AppHost.settle();
        return detail;
    }

    public static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Removes everything up to the last dot, so "a.b.VipActivity" becomes "VipActivity", and
        // returns null when nothing was started. Each call takes one intent from Robolectric's
        // queue, so the next call sees the following intent or null.
        return next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** Clicks the navigation grid item with that label and builds the screen it starts. */
    public static Activity openItem(CompanyDetailActivity detail, String label) throws ClassNotFoundException {
        // Grids are scanned in GRIDS order and the first cell whose first text equals the label
        // wins, so a label present in two grids opens from the earlier grid.
        for (int g : GRIDS) {
            GridView grid = detail.findViewById(g);
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (AppHost.texts(grid.getChildAt(i)).get(0).equals(label)) {
                    // Passes i as both the position and the id of the clicked item.
                    grid.performItemClick(grid.getChildAt(i), i, i);
                    return AppHost.next(detail);
                }
            }
        }
        // Reached when no laid-out cell in any grid carries the label; this fails the calling
        // test.
        throw new AssertionError("no grid item " + label);
    }

    @Test
    public void companiesTabRowOpensDetailWithRegistrationShareholdersAndExecutives() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_1)).getChildAt(0);
        // The tab strip's first child holds the tab views, and the companies tab is its third
        // child.
        tabs.getChildAt(2).performClick();
        AppHost.settle();
        RecyclerView list = main.findViewById(R.id.main_content).findViewById(R.id.boss_rv);
        list.getChildAt(0).findViewById(R.id.icl_lin).performClick();
        Activity detail = AppHost.next(main);

        assertEquals(CompanyDetailActivity.class, detail.getClass());
        assertEquals("the name starts below the title bar", detail.findViewById(R.id.acm_mes_lin).getHeight(), detail.findViewById(R.id.acm_lin).getHeight());
        List<String> texts = AppHost.texts(detail.findViewById(R.id.acm_sv));
        assertTrue(texts.toString(), texts.contains("星河数据科技有限公司"));
        assertTrue(texts.contains("存续"));
        assertTrue(texts.contains("法定代表人：林晓川"));
        assertTrue(texts.contains("注册资本：1000万元人民币"));
        assertTrue(texts.contains("股东2"));
        assertTrue(texts.contains("持股比例 40%"));
        assertTrue(texts.contains("高管2"));
        assertTrue(texts.contains("执行董事兼总经理"));
    }

    @Test
    public void unknownCompanyStaysHiddenAndSaysTheRequestFailed() {
        CompanyDetailActivity detail = open("c9999");
        // c9999 is unknown to the server, so the scroll view that holds all the company data stays
        // GONE and only a toast reports the failure.
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.acm_sv).getVisibility());
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyGridItemOpensItsScreenOrSaysThereIsNoInformation() throws Exception {
        AppHost.signIn("13900020001");
        // Repeats the whole walk for two companies, because which branch each cell takes depends
        // on that company's counts.
        for (String id : new String[]{"c2001", "c2009"}) {
            CompanyDetailActivity detail = open(id);
            for (int g : GRIDS) {
                GridView grid = detail.findViewById(g);
                // Loops up to the adapter count but reads getChildAt(i), so every cell must be
                // laid out for the loop to work.
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    List<String> item = AppHost.texts(grid.getChildAt(i));
                    String label = item.get(0);
                    // Resets toasts before each click so the toast read below comes from this cell
                    // and not from an earlier one.
                    ShadowToast.reset();
                    grid.performItemClick(grid.getChildAt(i), i, i);
                    String opened = started(detail);
                    // A cell whose second text is exactly "0" has no records, so it must start
                    // nothing and show "暂无信息"; a cell reading [股权出质, 0] takes this branch, while
                    // [股权出质, 3] goes on to the ROUTES check.
                    if (item.size() > 1 && item.get(1).equals("0")) {
                        assertNull(label, opened);
                        assertEquals(label, "暂无信息", ShadowToast.getTextOfLatestToast());
                    } else if (label.equals("股权结构")) {
                        assertNull("a user who is not VIP gets the pay dialog", opened);
                        assertNotNull(AppHost.shownDialog());
                        AppHost.shownDialog().dismiss();
                    } else {
                        // Every other label must start exactly its ROUTES screen; a label missing
                        // from ROUTES is compared against null and fails unless nothing was
                        // started.
                        assertEquals(id + " " + label, ROUTES.get(label), opened);
                    }
                }
            }
        }
    }

    @Test
    public void signedOutOnlyTheOpenItemsLeadOnTheOthersAndTheReportAskForLogin() {
        CompanyDetailActivity detail = open("c2001");
        GridView info = detail.findViewById(R.id.acm_gv1);
        // Signed out, cell 0 of the first grid still opens directly, while cells 8 and 9 of that
        // grid, cell 1 of the second grid and the report all go to login.
        info.performItemClick(info.getChildAt(0), 0, 0);
        assertEquals("BusinessInfoActivity", started(detail));
        info.performItemClick(info.getChildAt(8), 8, 8);
        assertEquals("对外投资 needs a login", "OneKeyLoginActivity", started(detail));
        info.performItemClick(info.getChildAt(9), 9, 9);
        assertEquals("股权结构 needs a login", "OneKeyLoginActivity", started(detail));
        GridView risk = detail.findViewById(R.id.acm_gv2);
        risk.performItemClick(risk.getChildAt(1), 1, 1);
        assertEquals("OneKeyLoginActivity", started(detail));
        detail.findViewById(R.id.acm_bom_5_lin).performClick();
        assertEquals("the report needs a login", "OneKeyLoginActivity", started(detail));
        // A final null shows that each click above started exactly one screen and nothing extra
        // was queued.
        assertNull(started(detail));
    }

    @Test
    public void signedInTheReportIsForVipMembersOnlyAndCorrectionOpensForTheCompany() throws Exception {
        AppHost.signIn("13900020002");
        CompanyDetailActivity detail = open("c2001");
        detail.findViewById(R.id.acm_bom_5_lin).performClick();
        // Signed in but not a VIP member, the report button leads to VipActivity.
        assertEquals("VipActivity", started(detail));
        assertNull(started(detail));
        detail.findViewById(R.id.acm_bom_4_lin).performClick();
        Intent correction = shadowOf(detail).getNextStartedActivity();
        // Only the started intent is checked; the correction screen itself is not built here.
        assertEquals(ErrorCorrectionActivity.class.getName(), correction.getComponent().getClassName());
        assertEquals("星河数据科技有限公司", correction.getStringExtra("company_name"));
    }

    @Test
    public void relationWebButtonOpensTheCompanysGraphPage() throws Exception {
        CompanyDetailActivity detail = open("c2001");
        detail.findViewById(R.id.cm_mes_img1).performClick();
        Intent graph = shadowOf(detail).getNextStartedActivity();
        assertEquals("关联图谱", graph.getStringExtra("title"));
        assertEquals("星河数据科技有限公司", graph.getStringExtra("name"));
        // The relation graph address is the ApiUrls base followed by "?key=" with the company id
        // and "&category=company"; the third image uses the shareholder graph base with only the
        // key.
        assertEquals(ApiUrls.relationGraphUrl + "?key=c2001&category=company", graph.getStringExtra("url"));
        detail.findViewById(R.id.cm_mes_img3).performClick();
        assertEquals(ApiUrls.shareholderGraphUrl + "?key=c2001", shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void missingContactsShowPlaceholdersThatLeadNowhere() {
        CompanyDetailActivity detail = open("c2009");
        TextView phone = detail.findViewById(R.id.acm_mes_phone);
        TextView email = detail.findViewById(R.id.acm_mes_youxiang);
        TextView web = detail.findViewById(R.id.acm_mes_newwork);
        assertEquals("暂无电话", phone.getText().toString());
        assertEquals("暂无邮箱", email.getText().toString());
        assertEquals("暂无网址", web.getText().toString());
        // With no further numbers, the extra-numbers counter is hidden.
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.acm_mes_phone_num).getVisibility());
        phone.performClick();
        email.performClick();
        web.performClick();
        // Null after all three clicks means none of the placeholder texts launched anything.
        assertNull(started(detail));
    }

    @Test
    public void contactsOfACompanyOpenDialerBrowserAndMap() {
        CompanyDetailActivity detail = open("c2001");
        // The counter shows how many further numbers c2001 has, here one.
        assertEquals("更多号码(1)", ((TextView) detail.findViewById(R.id.acm_mes_phone_num)).getText().toString());
        detail.findViewById(R.id.acm_mes_newwork).performClick();
        assertEquals("http://www.xinghe-data.example", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.acm_mes_address).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals("MapActivity", map.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        // The coordinates travel as double extras compared within 1e-9; a missing extra reads as
        // the default 0 and fails.
        assertEquals(22.532, map.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(113.933, map.getDoubleExtra("lng", 0), 1e-9);
    }

    @Test
    public void monitoringTheCompanyIsKeptAndShownWhenThePageOpensAgain() throws Exception {
        AppHost.signIn("13900020003");
        CompanyDetailActivity detail = open("c2002");
        TextView monitor = detail.findViewById(R.id.acm_bom_2_mes);
        assertEquals("监控", monitor.getText().toString());
        detail.findViewById(R.id.acm_bom_2_lin).performClick();
        AppHost.settle();
        assertEquals("已监控", monitor.getText().toString());

        // A freshly opened page for the same company must still show "已监控", so the state comes
        // back from the server rather than from the first page's view.
        CompanyDetailActivity again = open("c2002");
        assertEquals("已监控", ((TextView) again.findViewById(R.id.acm_bom_2_mes)).getText().toString());
        again.findViewById(R.id.acm_bom_2_lin).performClick();
        AppHost.settle();
        // Clicking again ends monitoring, and a third fresh page shows "监控" again.
        assertEquals("监控", ((TextView) open("c2002").findViewById(R.id.acm_bom_2_mes)).getText().toString());
    }

    @Test
    public void monitorAndCollectNeedALogin() {
        CompanyDetailActivity detail = open("c2002");
        detail.findViewById(R.id.acm_bom_2_lin).performClick();
        assertEquals("OneKeyLoginActivity", started(detail));
        detail.findViewById(R.id.acm_bom_1_lin).performClick();
        assertEquals("OneKeyLoginActivity", started(detail));
        AppHost.settle();
        // After the login redirect the label is still "监控", so a signed-out click changes no
        // state.
        assertEquals("监控", ((TextView) detail.findViewById(R.id.acm_bom_2_mes)).getText().toString());
    }

    @Test
    public void statusAndFormerNameBadgesExplainThemselves() {
        CompanyDetailActivity detail = open("c2001");
        detail.findViewById(R.id.acm_top_img_inbusiness).performClick();
        AppHost.settle();
        // Popups are read from the application shadow; the status badge's popup must be showing
        // and explain "存续".
        PopupWindow status = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(status.isShowing());
        assertTrue(AppHost.texts(status.getContentView()).contains("企业依法存在并继续正常运营"));

        detail.findViewById(R.id.acm_top_img_usedname).performClick();
        PopupWindow formerNames = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(formerNames.isShowing());
        ListView names = formerNames.getContentView().findViewById(R.id.scmo_lv);
        // The former-names popup lists exactly one entry for c2001.
        assertEquals(1, names.getAdapter().getCount());
        assertEquals("星河数据服务有限公司", names.getAdapter().getItem(0));
    }

    @Test
    public void invoiceTitleIsSavedFromTheCompanysRecordAndListedInTheUsersInvoices() throws Exception {
        AppHost.signIn("13900020004");
        CompanyDetailActivity detail = open("c2001");
        detail.findViewById(R.id.acm_top_img_invoice).performClick();
        android.app.Dialog dialog = AppHost.shownDialog();
        // The dialog opens already filled with the number from the company's record, before
        // anything is saved.
        assertEquals("914400MA5F000131", ((TextView) dialog.findViewById(R.id.scf_compane_num)).getText().toString());
        dialog.findViewById(R.id.scf_btn_ok).performClick();
        AppHost.settle();
        // Confirming saves the title and opens the user's invoice list, which must now contain
        // this company.
        Activity invoices = AppHost.next(detail);
        assertEquals("InvoiceListActivity", invoices.getClass().getSimpleName());
        assertTrue(AppHost.texts(invoices.getWindow().getDecorView()).toString(),
                AppHost.texts(invoices.getWindow().getDecorView()).contains("星河数据科技有限公司"));
        invoices.findViewById(R.id.am_delete_btn).performClick();
        // Delete only asks for confirmation; the dialog's texts are compared as one ordered list:
        // question, delete, cancel.
        assertEquals("[确定删除该发票抬头吗？, 删除, 取消]", AppHost.texts(AppHost.shownDialog().getWindow().getDecorView()).toString());
    }

    @Test
    public void collectingTheCompanyIntoAGroupIsKeptAndUncollectingUndoesIt() throws Exception {
        AppHost.signIn("13900020005");
        CompanyDetailActivity detail = open("c2003");
        detail.findViewById(R.id.acm_bom_1_lin).performClick();
        AppHost.settle();
        android.app.Dialog groups = AppHost.shownDialog();
        // The group dialog must offer "默认分组"; confirming collects the company into the chosen
        // group.
        assertTrue(AppHost.texts(groups.getWindow().getDecorView()).contains("默认分组"));
        groups.findViewById(R.id.sac_btn_ok).performClick();
        AppHost.settle();
        assertEquals("已收藏", ((TextView) detail.findViewById(R.id.acm_bom_1_mes)).getText().toString());

        CompanyDetailActivity again = open("c2003");
        assertEquals("已收藏", ((TextView) again.findViewById(R.id.acm_bom_1_mes)).getText().toString());
        again.findViewById(R.id.acm_bom_1_lin).performClick();
        AppHost.settle();
        // A click on a page that is already collected removes the company, which a third freshly
        // opened page confirms.
        assertEquals("收藏", ((TextView) open("c2003").findViewById(R.id.acm_bom_1_mes)).getText().toString());
    }

    @Test
    public void legalRepresentativeAndNearbyWithoutTheirDataSayThereIsNone() throws Exception {
        AppHost.signIn("13900020006");
        CompanyDetailActivity detail = open("c2001");
        // Company JSON with an empty director_id, passed as the extra data argument to navigate,
        // so the items below lack the data they need.
        String noDirector = "{\"company_id\":\"c2001\",\"entname\":\"星河数据科技有限公司\",\"director_id\":\"\"}";
        CompanyNavigator.navigate(detail, 2, "c2001", noDirector, "星河数据科技有限公司");
        assertNull(started(detail));
        // With no director id, the legal representative item starts nothing and shows "暂无数据".
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        // Toasts are reset so that the next "暂无数据" is known to come from the nearby item.
        ShadowToast.reset();
        CompanyNavigator.navigate(detail, 27, "c2001", noDirector, "星河数据科技有限公司");
        assertNull("no coordinates, no map", started(detail));
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        // Uses the form of navigate without JSON; an item number it does not know must start
        // nothing.
        CompanyNavigator.navigate(detail, 32, "c2001", "星河数据科技有限公司");
        assertNull("an unknown item opens nothing", started(detail));
    }
}
