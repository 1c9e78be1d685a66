/*
 * Searches people from the 查老板 menu row on HomeSearchActivity and checks what a name returns: the
 * namesake count, each person's linked companies, the person a row opens with its id and name
 * extras, the VIP row, the hot list and the empty view. Every screen is reached through the
 * SearchScreens helpers, so the menu routing is exercised as well.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import static com.velletia.inquirewordcan.copyrightsearch.SearchScreens.ancestor;
import static com.velletia.inquirewordcan.copyrightsearch.SearchScreens.findText;
import static com.velletia.inquirewordcan.copyrightsearch.SearchScreens.openMenu;
import static com.velletia.inquirewordcan.copyrightsearch.SearchScreens.rows;
import static com.velletia.inquirewordcan.copyrightsearch.SearchScreens.searchFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** People search (查老板): namesakes with their companies, hot people, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PeopleSearchTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @Test
    public void nameShowsEveryNamesakeWithTheirCompaniesAndARowOpensThePerson() throws Exception {
        Activity screen = openMenu("查老板");
        // 查老板 opens HomeSearchActivity, not the company screen HomeSearchActivity2 that 搜企业 opens.
        assertEquals(HomeSearchActivity.class, screen.getClass());
        searchFor(screen, "林晓川");
        List<String> rows = rows(screen);
        // The namesake count appears in the window's header, outside the list, so the whole window
        // is read.
        assertTrue(AppHost.texts(screen.getWindow().getDecorView()).contains("为您搜索到2位同名人"));
        assertTrue(rows.toString(), rows.contains("关联企业2家"));
        assertTrue(rows.contains("星河数据科技有限公司"));

        ((RecyclerView) screen.findViewById(R.id.boss_rv)).getChildAt(0).performClick();
        Intent person = shadowOf(screen).getNextStartedActivity();
        assertEquals(BossDetailActivity.class.getName(), person.getComponent().getClassName());
        // Person ids take the form boss/ followed by a number and are passed unchanged as "id",
        // together with the name.
        assertEquals("boss/10001", person.getStringExtra("id"));
        assertEquals("林晓川", person.getStringExtra("name"));
    }

    @Test
    public void vipRowTappedBesideItsButtonOpensNoPerson() throws Exception {
        Activity screen = openMenu("查老板");
        searchFor(screen, "林晓川");
        RecyclerView list = screen.findViewById(R.id.boss_rv);
        // The list is scrolled to the adapter's last item so the VIP row is laid out as the last
        // child.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.settle();
        android.view.View vipRow = list.getChildAt(list.getChildCount() - 1);
        assertTrue(vipRow.findViewById(R.id.not_vip_btn) != null);
        vipRow.performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void hotPersonOpensThatPerson() throws Exception {
        Activity screen = openMenu("查老板");
        // The hot people sit outside the result list, so the whole window is searched; clicking
        // the row container icsr_lin opens the person directly, with no search.
        ancestor(findText(screen.getWindow().getDecorView(), "周明远"), R.id.icsr_lin).performClick();
        Intent person = shadowOf(screen).getNextStartedActivity();
        assertEquals(BossDetailActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("boss/10002", person.getStringExtra("id"));
    }

    @Test
    public void nameWithoutMatchesShowsTheEmptyView() throws Exception {
        Activity screen = openMenu("查老板");
        searchFor(screen, "无此人");
        // An unknown name shows ahs_none_lin and leaves the list without rows.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.ahs_none_lin).getVisibility());
        assertTrue(rows(screen).isEmpty());
    }
}
