/*
 * Covers the company search screen HomeSearchActivity2 in both of its roles: opened from the menu,
 * where a row starts the company detail, and started with isGetID, where a row finishes the screen
 * and hands the company back to the caller. Further tests cover the phone search, the people list
 * the screen fills alongside the companies, and the filter options HomeSearchService delivers
 * after the screen has opened. Search steps come from SearchScreens, and the tests that sign in
 * sign out in a finally block because there is no @After.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import static com.velletia.inquirewordcan.copyrightsearch.SearchScreens.openMenu;
import static com.velletia.inquirewordcan.copyrightsearch.SearchScreens.rows;
import static com.velletia.inquirewordcan.copyrightsearch.SearchScreens.searchFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.app.Dialog;
import android.view.View;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.prefs.HomeSearchService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Company search from the 搜企业 menu row, and as the company picker other screens start. */
@RunWith(RobolectricTestRunner.class)
public class MenuCompanySearchTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @Test
    public void menuSearchShowsMatchingCompaniesAndARowOpensItsDetail() throws Exception {
        Activity screen = openMenu("搜企业");
        assertEquals(HomeSearchActivity2.class, screen.getClass());
        searchFor(screen, "智能制造");
        List<String> rows = rows(screen);
        assertTrue(rows.toString(), rows.contains("远帆智能制造有限公司"));
        ((RecyclerView) screen.findViewById(R.id.boss_rv)).getChildAt(0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.velletia.inquirewordcan.company2.CompanyDetailActivity", detail.getComponent().getClassName());
        // The company's id travels as the "id" extra that CompanyDetailActivity receives.
        assertEquals("c2004", detail.getStringExtra("id"));
    }

    @Test
    public void vipRowTappedBesideItsButtonOpensNoCompany() throws Exception {
        Activity screen = openMenu("搜企业");
        searchFor(screen, "智能制造");
        RecyclerView list = screen.findViewById(R.id.boss_rv);
        // The list is scrolled to the adapter's last item so that the VIP row is laid out and
        // becomes the last child.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.settle();
        View vipRow = list.getChildAt(list.getChildCount() - 1);
        assertTrue(vipRow.findViewById(R.id.not_vip_btn) != null);
        vipRow.performClick();
        // null means the tap beside the button started nothing.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void menuSearchAlsoFillsThePeopleOfThatName() throws Exception {
        HomeSearchActivity2 screen = (HomeSearchActivity2) openMenu("搜企业");
        searchFor(screen, "林晓川");
        assertFalse(rows(screen).isEmpty());
        // Read straight from the activity's bossList field: a single name also fills two people,
        // even though the list checked above holds companies.
        assertEquals(2, screen.bossList.size());
        assertEquals("林晓川", screen.bossList.get(0).getName());
    }

    @Test
    public void pickerReturnsTheTappedCompanyToItsCaller() throws Exception {
        // as the contact edit screens start it (isGetID) and the collection screens (hint)
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HomeSearchActivity2.class)
                .putExtra("isGetID", true).putExtra("hint", "请输入企业名称");
        // Built with the caller's intent instead of through the menu, so the screen behaves as a
        // picker started by another screen.
        Activity picker = Robolectric.buildActivity(HomeSearchActivity2.class, start).setup().get();
        AppHost.settle();
        assertEquals("请输入企业名称", ((EditText) picker.findViewById(R.id.ahs_sou)).getHint().toString());
        searchFor(picker, "青禾");
        ((RecyclerView) picker.findViewById(R.id.boss_rv)).getChildAt(0).performClick();
        // A tap in picker mode finishes the screen with RESULT_OK instead of opening a detail, and
        // the last assertion shows nothing is started.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("c2002", picked.getStringExtra("id"));
        // data is checked with contains, so other fields around the company name are allowed.
        assertTrue(picked.getStringExtra("data"), picked.getStringExtra("data").contains("青禾农业发展有限公司"));
        assertEquals(null, shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void phoneSearchFindsTheCompanyOfThatNumber() throws Exception {
        Activity screen = openMenu("查电话");
        assertEquals("请输入电话号码", ((EditText) screen.findViewById(R.id.ahs_sou)).getHint().toString());
        searchFor(screen, "0571-20000002");
        List<String> rows = rows(screen);
        assertTrue(rows.toString(), rows.contains("青禾农业发展有限公司"));
        // Counts the distinct texts ending in 有限公司, so the one company may repeat its name across
        // several texts, but no second company may match the number.
        assertEquals(1, rows.stream().filter(t -> t.endsWith("有限公司")).distinct().count());
    }

    @Test
    public void sortOpensOnceTheFilterOptionsArriveAfterTheScreenOpened() throws Exception {
        Activity screen = openMenu("搜企业");
        searchFor(screen, "有限公司");
        // the filter options arrive only now, as HomeSearchService stores them
        Robolectric.buildService(HomeSearchService.class).create().startCommand(0, 1);
        // The service runs only after the search, so the sort control must read the options when
        // it is tapped, not when the screen opened.
        AppHost.settle();
        screen.findViewById(R.id.home_s_type_lin1).performClick();
        // A popup holding shp_lv shows that the sort list opened.
        assertTrue(SearchScreens.topWindow(screen).findViewById(R.id.shp_lv) != null);
    }

    @Test
    public void advancedFilterStaysVipOnlyForASignedInUser() throws Exception {
        AppHost.signIn("13900081001");
        try {
            // the filter options, as HomeSearchService fetches them when the app asks for them
            Robolectric.buildService(HomeSearchService.class).create().startCommand(0, 1);
            AppHost.settle();
            Activity screen = openMenu("搜企业");
            searchFor(screen, "有限公司");
            // home_s_type_lin3 opens the advanced filter; picking 吊销 and confirming with shsa_btn
            // asks for a filter that is offered to VIP members only.
            screen.findViewById(R.id.home_s_type_lin3).performClick();
            View popup = SearchScreens.topWindow(screen);
            SearchScreens.findText(popup, "吊销").performClick();
            popup.findViewById(R.id.shsa_btn).performClick();
            AppHost.settle();
            Dialog offer = AppHost.shownDialog();
            assertTrue(AppHost.texts(offer.getWindow().getDecorView()).contains("成为VIP，即刻开启全部搜老板功能！"));
            // The header still reads ten companies, so the filter was not applied and only the VIP
            // offer appeared.
            assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains("为您搜索到10家企业"));
        } finally {
            TokenStore.logout(RuntimeEnvironment.getApplication());
        }
    }
}
