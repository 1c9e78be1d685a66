/*
 * Opens the 历史变更 entry of a company's navigation grid and checks three cases. A company with
 * changes lists each change with its old and new values. A company without changes shows the empty
 * view and hides the filter bar. The filter popup narrows the rows to one change item, and
 * choosing 全部 brings them all back. Each test signs in with its own number, and the token is
 * cleared afterwards.
 */
package com.velletia.inquirewordcan.changehistory;

import static com.velletia.inquirewordcan.abnormal.RecordScreens.assertShows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openList;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.rows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.http.TokenStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A company's change history, opened from its navigation grid with the company's data. */
@RunWith(RobolectricTestRunner.class)
public class CompanyChangeTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsEachChangeWithItsOldAndNewValue() throws Exception {
        Activity list = openList("13900031401", "c2001", "历史变更");
        assertEquals(CompanyChangeActivity.class, list.getClass());
        assertShows(rows(list), "注册资本变更", "2020-07-01", "500万元人民币", "1000万元人民币");
    }

    @Test
    public void companyWithoutChangesShowsTheEmptyPage() throws Exception {
        // c2002 is the company with no change records; for it the empty layout is visible and the
        // filter row is gone.
        Activity list = openList("13900031402", "c2002", "历史变更");
        assertEquals(View.VISIBLE, list.findViewById(R.id.none_lin).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.ahs_searchtype_lin).getVisibility());
    }

    @Test
    public void filterKeepsTheRowsOfThePickedItemAndAllShowsEveryRow() throws Exception {
        CompanyChangeActivity list = (CompanyChangeActivity) openList("13900031403", "c2001", "历史变更");
        RecyclerView rows = list.findViewById(R.id.apl_lv);
        // Row count before any filtering, compared at the end to prove that 全部 restores every row.
        int all = rows.getAdapter().getItemCount();
        list.findViewById(R.id.home_s_type_lin1).performClick();
        // filterPopup is read straight from the activity, which works because the test shares the
        // activity's package and the field is not private.
        ListView items = list.filterPopup.getContentView().findViewById(R.id.shp_lv);
        // Item 0 of the popup is 全部 and the change items follow, so position 1 is the first change
        // item.
        assertEquals("全部", items.getAdapter().getItem(0));
        assertEquals("注册资本变更", items.getAdapter().getItem(1));
        // The click runs the popup's item listener; settle lets the filtered list be drawn before
        // its children are read.
        items.performItemClick(items, 1, 1);
        AppHost.settle();
        assertEquals("注册资本变更", ((TextView) list.findViewById(R.id.home_s_type_mes1)).getText().toString());
        // Every laid-out row must show the chosen item in its name field.
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals("注册资本变更", ((TextView) rows.getChildAt(i).findViewById(R.id.icr_name)).getText().toString());
        }

        list.findViewById(R.id.home_s_type_lin1).performClick();
        // The list is looked up again after reopening, so the click goes to the popup now shown
        // rather than to the earlier reference.
        items = list.filterPopup.getContentView().findViewById(R.id.shp_lv);
        items.performItemClick(items, 0, 0);
        AppHost.settle();
        assertEquals(all, rows.getAdapter().getItemCount());
    }
}
