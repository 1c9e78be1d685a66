/*
 * Drives the relationship screen SearchRelationActivity. Each of its two slots is filled by
 * starting CompanySearchActivity for a result and picking a row, and confirming records the pair
 * in a history screen reached from the title bar. The pick helper returns the picker's result by
 * hand, because Robolectric does not deliver a finished activity's result to the activity that
 * started it. Confirming with an empty slot only shows a toast.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import static com.velletia.inquirewordcan.copyrightsearch.SearchScreens.openMenu;
import static com.velletia.inquirewordcan.copyrightsearch.SearchScreens.searchFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Relationship search (查关系): picking two parties through the company search, and its search history. */
@RunWith(RobolectricTestRunner.class)
public class RelationSearchTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    /** Taps a slot, picks in the company search with the row button, and hands the pick back as the system does. */
    private static void pick(Activity relation, int slot, String keyword, int button) throws Exception {
        relation.findViewById(slot).performClick();
        // peek leaves the request in the queue so AppHost.next can still build the picker from it,
        // while its intent is kept for receiveResult.
        ShadowActivity.IntentForResult request = shadowOf(relation).peekNextStartedActivityForResult();
        Activity picker = AppHost.next(relation);
        assertEquals(CompanySearchActivity.class, picker.getClass());
        searchFor(picker, keyword);
        ((RecyclerView) picker.findViewById(R.id.boss_rv)).getChildAt(0).findViewById(button).performClick();
        AppHost.settle();
        assertTrue(picker.isFinishing());
        // The picker's own result code and intent go back together with the original request, as
        // the system does when the picker finishes.
        shadowOf(relation).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void pickedCompanyAndPersonAreKeptInSearchHistoryAndReplayFromIt() throws Exception {
        Activity relation = openMenu("查关系");
        assertEquals(SearchRelationActivity.class, relation.getClass());
        pick(relation, R.id.getdata_str_id_one, "星河", R.id.irr_btn1);
        pick(relation, R.id.getdata_str_id_two, "青禾", R.id.irr_btn2);
        assertEquals("星河数据科技有限公司", ((TextView) relation.findViewById(R.id.getdata_str_id_one)).getText().toString());
        assertEquals("周明远", ((TextView) relation.findViewById(R.id.getdata_str_id_two)).getText().toString());
        // Confirming with both slots filled stores the pair that the history list shows, joined by
        // a full-width comma.
        relation.findViewById(R.id.getdata_btn_ok).performClick();

        ((TitleBarActivity) relation).getRightImage().performClick();
        Activity history = AppHost.next(relation);
        List<String> kept = AppHost.texts(history.findViewById(R.id.apl_lv));
        assertTrue(kept.toString(), kept.contains("星河数据科技有限公司，周明远"));

        // Choosing the entry finishes the history screen and returns the pair in data, with the
        // person's id included.
        history.findViewById(R.id.irsr_lin).performClick();
        assertTrue(history.isFinishing());
        Intent chosen = shadowOf(history).getResultIntent();
        assertTrue(chosen.getStringExtra("data").contains("boss/10002"));
    }

    @Test
    public void okWithoutBothPartiesAsksForThem() throws Exception {
        Activity relation = openMenu("查关系");
        relation.findViewById(R.id.getdata_btn_ok).performClick();
        // With no party picked, confirming only shows this toast.
        assertEquals("请选择公司或者人员", ShadowToast.getTextOfLatestToast());
    }
}
