/*
 * Checks 访问记录 on the mine tab: which companies and people a user has opened, how the list pages,
 * and that the people list survives recreation. openVisitRecords walks from a fresh MainActivity
 * to the mine tab, finds the row by its label, clicks the grid item holding it, and asserts that
 * HotBossFragment opened. Visits are made either by opening a search result or by saving
 * CompanySeen entries directly through CompanySeenRepo.
 */
package com.velletia.inquirewordcan.company.list;

import static com.velletia.inquirewordcan.copyrightsearch.SearchScreens.findText;
import com.velletia.inquirewordcan.copyrightsearch.SearchScreens;
import static com.velletia.inquirewordcan.copyrightsearch.SearchScreens.searchFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.data.CompanySeenRepo;
import com.velletia.inquirewordcan.model.CompanySeen;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velletia.inquirewordcan.company.list.visit.record.HotBossFragment;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.ui.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Visit records (访问记录, from the mine tab): the companies a user opened, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VisitRecordsTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    private static Activity openVisitRecords() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tl_1)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        AppHost.settle();
        // findText returns a view holding the label; climbing until the parent is the RecyclerView
        // reaches the grid item, and the item's click opens the screen.
        View row = findText(main.findViewById(R.id.main_content), "访问记录");
        // If no ancestor is a RecyclerView, getParent eventually returns something that is not a
        // View, and the cast throws.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity records = AppHost.next(main);
        // HotBossFragment is started as an activity here, so the check is on the activity's class.
        assertEquals(HotBossFragment.class, records.getClass());
        return records;
    }

    @Test
    public void openedCompanyIsListedInVisitRecordsAndOpensAgain() throws Exception {
        AppHost.signIn("13900031001");
        // Before any visit, the company part shows the 您还未预览企业信息 placeholder.
        assertTrue(AppHost.texts(openVisitRecords().getWindow().getDecorView()).contains("您还未预览企业信息"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        main.findViewById(R.id.home_sou).performClick();
        Activity search = AppHost.next(main);
        searchFor(search, "星河");
        ((RecyclerView) search.findViewById(R.id.boss_rv)).getChildAt(0).performClick();
        Activity detail = AppHost.next(search);
        // Opening the detail page is the visit that the records screen is expected to list
        // afterwards.
        assertEquals("com.velletia.inquirewordcan.company2.CompanyDetailActivity", detail.getClass().getName());

        Activity records = openVisitRecords();
        List<String> shown = AppHost.texts(records.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("星河数据科技有限公司"));
        ((RecyclerView) records.findViewById(R.id.apl_lv)).getChildAt(0).performClick();
        Intent again = shadowOf(records).getNextStartedActivity();
        assertEquals("com.velletia.inquirewordcan.company2.CompanyDetailActivity", again.getComponent().getClassName());
        // The record reopens the detail with the id of the company it was saved for.
        assertEquals("c2001", again.getStringExtra("id"));
    }

    @Test
    public void visitRecordsPageTenAtATimeNewestFirst() throws Exception {
        AppHost.signIn("13900031002");
        // twelve visits, saved as the company page saves each one it shows
        for (int i = 1; i <= 12; i++) {
            // Ids v1 to v12 with names 访问企业1 to 访问企业12, saved in that order, so v12 is the newest.
            CompanySeenRepo.saveCompanySeen(new CompanySeen("v" + i,
                    "{\"company_id\":\"v" + i + "\",\"entname\":\"访问企业" + i + "\"}"));
        }
        Activity records = openVisitRecords();
        RecyclerView list = records.findViewById(R.id.apl_lv);
        // The first page holds 10 of the 12, newest first, so 访问企业12 must be among them.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(AppHost.texts(list).toString(), AppHost.texts(list).contains("访问企业12"));

        // The list's parent is the SmartRefreshLayout that drives load-more.
        SmartRefreshLayout more = (SmartRefreshLayout) list.getParent();
        more.autoLoadMore();
        AppHost.settle();
        // The second page adds the remaining 2, for 12 in all; a further load adds nothing and
        // sets the no-more-data state.
        assertEquals(12, list.getAdapter().getItemCount());
        more.autoLoadMore();
        AppHost.settle();
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(more.isNoMoreData());
    }

    @Test
    public void openedPersonIsListedUnderPeople() throws Exception {
        AppHost.signIn("13900031003");
        // 查老板 opens the people search; the person opened there shows under people, while the
        // company part stays empty.
        Activity people = SearchScreens.openMenu("查老板");
        searchFor(people, "周明远");
        ((RecyclerView) people.findViewById(R.id.boss_rv)).getChildAt(0).performClick();
        Activity person = AppHost.next(people);
        assertEquals("com.velletia.inquirewordcan.bossdetail.BossDetailActivity", person.getClass().getName());

        Activity records = openVisitRecords();
        List<String> shown = AppHost.texts(records.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("周明远"));
        assertTrue(shown.contains("您还未预览企业信息"));
    }

    @Test
    public void peopleTabStillListsPeopleAfterTheScreenIsRecreated() throws Exception {
        AppHost.signIn("13900031004");
        Activity people = SearchScreens.openMenu("查老板");
        searchFor(people, "周明远");
        ((RecyclerView) people.findViewById(R.id.boss_rv)).getChildAt(0).performClick();
        AppHost.next(people);

        // A controller is built from the intent of the screen openVisitRecords reached, so that
        // recreate can tear the screen down and rebuild it.
        ActivityController<HotBossFragment> records = Robolectric.buildActivity(HotBossFragment.class,
                openVisitRecords().getIntent()).setup();
        AppHost.settle();
        // After recreate, the people entry must still be shown next to the empty company
        // placeholder.
        records.recreate();
        AppHost.settle();
        List<String> shown = AppHost.texts(records.get().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("周明远"));
        assertTrue(shown.contains("您还未预览企业信息"));
    }
}
