/*
 * Drives the patent screens end to end in Robolectric. A signed-in list is opened through the
 * RecordScreens helpers, its first row is checked and tapped, and the detail screen's texts are
 * asserted. A second test opens the detail directly by id and checks the toast for an id the
 * server has no record for. The server is started once for the class and every test signs out
 * afterwards, so each test begins without a token.
 */
package com.velletia.inquirewordcan.patent.detail;

import static com.velletia.inquirewordcan.abnormal.RecordScreens.assertShows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openById;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openList;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openRow;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.rows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.texts;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.http.TokenStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Patents of a company, opened from its navigation grid. */
@RunWith(RobolectricTestRunner.class)
public class PatentTest {

    /**
     * Runs once, before any test, so both tests share one server.
     */
    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    /**
     * Logging out after each test keeps one test's token from signing in the next.
     */
    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheCompanysRecordsAndARowOpensItsDetail() throws Exception {
        // openList takes a phone to sign in with, a company key and the grid label, and returns
        // the screen that label opens.
        Activity list = openList("13900030801", "c2001", "专利");
        assertEquals(PatentListActivity.class, list.getClass());
        assertShows(rows(list), "项目:一种数据清洗方法及系统", "申请号:CN202110000001.5", "法律状态:公开");

        // Row 0 is the record asserted above, so the detail screen must show that same patent's
        // fields.
        Activity detail = openRow(list, 0);
        assertEquals(PatentDetailActivity.class, detail.getClass());
        assertShows(texts(detail), "CN113000001A", "2021-12-24", "星河数据科技有限公司", "某专利代理事务所", "G06F 16/215", "本发明提供一种数据清洗方法及系统，提高数据质量。");
    }

    @Test
    public void patentOpenedByIdIsFetchedAndAnUnknownIdSaysTheRequestFailed() {
        assertShows(texts(openById(PatentDetailActivity.class, "patent-1")), "一种工业机器人关节减速装置", "CN202010000001.1", "授权");
        // An id the server does not know ends in the failure toast rather than a filled detail
        // screen.
        openById(PatentDetailActivity.class, "patent-404");
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }
}
