package com.velletia.inquirewordcan.bossdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyDetailTest;
import com.velletia.inquirewordcan.http.TokenStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A person's detail page: the companies they hold roles in, by role, behind the VIP gate. */
@RunWith(RobolectricTestRunner.class)
public class BossDetailTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    private static BossDetailActivity openLegalRepresentative(String companyId) throws Exception {
        Activity boss = CompanyDetailTest.openItem(CompanyDetailTest.open(companyId), "法定代表人");
        assertEquals(BossDetailActivity.class, boss.getClass());
        return (BossDetailActivity) boss;
    }

    /** Opens the first executive of the company page's executives strip, as a tap on it does. */
    private static BossDetailActivity openFirstExecutive(String companyId) throws Exception {
        CompanyDetailActivity detail = CompanyDetailTest.open(companyId);
        RecyclerView executives = detail.findViewById(R.id.icl_rv2);
        executives.getChildAt(0).findViewById(R.id.icr_lin).performClick();
        return (BossDetailActivity) AppHost.next(detail);
    }

    /** The company list of the tab on screen. */
    private static RecyclerView shownList(BossDetailActivity boss) {
        ViewPager pager = boss.findViewById(R.id.id_stickynavlayout_viewpager);
        CompanyListFragment tab = (CompanyListFragment) ((BossDetailActivity.DetailPagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem());
        return tab.getView().findViewById(R.id.fr_rv);
    }

    @Test
    public void legalRepresentativeOpensThePersonWithTheCompaniesOfEachRole() throws Exception {
        AppHost.signIn("13900020401");
        BossDetailActivity boss = openLegalRepresentative("c2001");
        List<String> texts = AppHost.texts(boss.getWindow().getDecorView());
        assertEquals("林晓川", ((TextView) boss.findViewById(R.id.boss_mes_name)).getText().toString());
        for (String tab : new String[]{"全部(2)", "法人(1)", "股东(2)", "高管(2)"}) {
            assertTrue(tab + " in " + texts, texts.contains(tab));
        }
        RecyclerView all = shownList(boss);
        assertEquals(2, all.getAdapter().getItemCount());
        List<String> rows = AppHost.texts(all);
        assertTrue(rows.toString(), rows.contains("星河数据科技有限公司"));

        all.getChildAt(0).performClick();
        Intent company = shadowOf(boss).getNextStartedActivity();
        assertEquals(CompanyDetailActivity.class.getName(), company.getComponent().getClassName());
        assertTrue(company.getStringExtra("id").matches("c2001|c2004"));
    }

    @Test
    public void companiesOfEachRoleStillListAfterTheScreenIsRecreated() throws Exception {
        AppHost.signIn("13900020406");
        BossDetailActivity opened = openLegalRepresentative("c2001");
        ActivityController<BossDetailActivity> controller = Robolectric.buildActivity(BossDetailActivity.class, opened.getIntent()).setup();
        AppHost.settle();
        // a rotation: the pager's pages come back from the saved state
        BossDetailActivity boss = controller.recreate().get();
        AppHost.settle();
        assertTrue(AppHost.texts(boss.getWindow().getDecorView()).contains("全部(2)"));
        assertEquals(2, shownList(boss).getAdapter().getItemCount());
    }

    @Test
    public void aUserWhoIsNotVipSeesThePayPromptAndTheGraphsStayClosed() throws Exception {
        AppHost.signIn("13900020402");
        BossDetailActivity boss = openLegalRepresentative("c2001");
        assertEquals(View.VISIBLE, boss.findViewById(R.id.id_stickynavlayout_viewpager2).getVisibility());
        boss.findViewById(R.id.abm_img_one).performClick();
        assertNull("股权透视图 opens nothing", shadowOf(boss).getNextStartedActivity());
        assertNotNull("the pay dialog shows instead", AppHost.shownDialog());
        AppHost.shownDialog().dismiss();
        boss.findViewById(R.id.abm_img_two).performClick();
        assertNull("企业关系 opens nothing", shadowOf(boss).getNextStartedActivity());
        assertNotNull(AppHost.shownDialog());
    }

    @Test
    public void signedOutTheGraphsAndMonitorAskForLogin() throws Exception {
        BossDetailActivity boss = openFirstExecutive("c2001");
        assertEquals("执行董事兼总经理", boss.getIntent().getStringExtra("company_type"));
        assertEquals(View.VISIBLE, boss.findViewById(R.id.id_stickynavlayout_viewpager2).getVisibility());
        for (int id : new int[]{R.id.abm_img_one, R.id.abm_img_two, R.id.acm_bom_2_lin}) {
            boss.findViewById(id).performClick();
            assertEquals("OneKeyLoginActivity", CompanyDetailTest.started(boss));
        }
    }

    @Test
    public void theSampleFromThePayPromptIsOpenToSignedInUsers() throws Exception {
        AppHost.signIn("13900020403");
        BossDetailActivity boss = openLegalRepresentative("c2001");
        boss.findViewById(R.id.look_user).performClick();
        Activity sample = AppHost.next(boss);
        assertEquals(BossDetailActivity.class, sample.getClass());
        assertEquals(BossDetailActivity.BOSS_ID, sample.getIntent().getStringExtra("id"));
        assertEquals("the sample needs no VIP", View.GONE, sample.findViewById(R.id.id_stickynavlayout_viewpager2).getVisibility());
        assertTrue("the sample lists its companies", shownList((BossDetailActivity) sample).getAdapter().getItemCount() > 0);
    }

    @Test
    public void monitoringAPersonIsKeptAndShownWhenThePageOpensAgain() throws Exception {
        AppHost.signIn("13900020404");
        BossDetailActivity boss = openLegalRepresentative("c2003");
        TextView monitor = boss.findViewById(R.id.acm_bom_2_mes);
        assertEquals("监控", monitor.getText().toString());
        boss.findViewById(R.id.acm_bom_2_lin).performClick();
        AppHost.settle();
        assertEquals("已监控", monitor.getText().toString());

        BossDetailActivity again = openLegalRepresentative("c2003");
        TextView monitorAgain = again.findViewById(R.id.acm_bom_2_mes);
        assertEquals("已监控", monitorAgain.getText().toString());
        again.findViewById(R.id.acm_bom_2_lin).performClick();
        AppHost.settle();
        assertEquals("监控", monitorAgain.getText().toString());
        assertEquals("监控", ((TextView) openLegalRepresentative("c2003").findViewById(R.id.acm_bom_2_mes)).getText().toString());
    }

    @Test
    public void payingFromThePromptPlacesAnOrderButAnUnpaidOrderKeepsThePageLocked() throws Exception {
        AppHost.signIn("13900020405");
        BossDetailActivity boss = openLegalRepresentative("c2001");
        int before = AppHost.SERVER.received("orders").size();
        boss.findViewById(R.id.ap_zfb_lin).performClick();
        boss.findViewById(R.id.sgvip_btn).performClick();
        AppHost.settle();
        List<JsonObject> orders = AppHost.SERVER.received("orders");
        assertEquals(before + 1, orders.size());
        assertEquals(false, orders.get(orders.size() - 1).get("paid").getAsBoolean());
        assertEquals(View.VISIBLE, boss.findViewById(R.id.id_stickynavlayout_viewpager2).getVisibility());
        assertTrue(!"支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
