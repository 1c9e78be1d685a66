/*
 * Checks the administrative penalty list and detail screens for one company. It also checks that
 * tapping a row while a pull-to-refresh is still waiting for its reply leaves the list intact.
 * Each test signs in with its own phone, so their sessions don't overlap, and the token is cleared
 * after each test.
 */
package com.velletia.inquirewordcan.penalty;

import static com.velletia.inquirewordcan.abnormal.RecordScreens.assertShows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openList;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openRow;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.rows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.http.TokenStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Administrative penalties of a company, opened from its navigation grid. */
@RunWith(RobolectricTestRunner.class)
public class PenaltyTest {

    /**
     * One server for both tests, started before the first.
     */
    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheCompanysRecordsAndARowOpensItsDetail() throws Exception {
        Activity list = openList("13900030901", "c2006", "行政处罚");
        assertEquals(PenaltyListActivity.class, list.getClass());
        assertShows(rows(list), "决定书文号:穗越市监罚〔2023〕001号", "违法行为类型:警告", "处罚决定时间:2023-04-11");

        Activity detail = openRow(list, 0);
        assertEquals(PenaltyDetailActivity.class, detail.getClass());
        assertShows(texts(detail), "穗越市监罚〔2023〕001号", "未按规定公示食品经营许可信息", "广州市越秀区市场监督管理局");
    }

    @Test
    public void tappingARowWhileARefreshIsPendingDoesNotCrash() throws Exception {
        Activity list = openList("13900030902", "c2006", "行政处罚");
        // autoRefresh returns true only when it actually starts a refresh, which the assert
        // requires so that the tap below really lands while the refresh is pending.
        SmartRefreshLayout refresh = list.findViewById(R.id.homepage_refreshLayout);
        assertTrue(refresh.autoRefresh());
        ((RecyclerView) list.findViewById(R.id.apl_lv)).getChildAt(0).performClick(); // before the reply
        // The pending reply is handled only after the tap; the first record still being listed
        // shows that the screen survived and the refresh completed.
        AppHost.settle();
        assertShows(rows(list), "决定书文号:穗越市监罚〔2023〕001号");
    }
}
