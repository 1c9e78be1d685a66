/*
 * Signs in a test account, opens a company's court-notice list through the shared RecordScreens
 * helpers and checks the first row's labelled fields. It then opens that row and checks the detail
 * screen's court, date and notice text. AppHost.start() runs once for the whole class and
 * TokenStore.logout runs after each test, so every test begins signed out.
 */
package com.velletia.inquirewordcan.courtnotice;

import static com.velletia.inquirewordcan.abnormal.RecordScreens.assertShows;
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

/** Court notices of a company, opened from its navigation grid. */
@RunWith(RobolectricTestRunner.class)
public class CourtNoticeTest {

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
        Activity list = openList("13900030601", "c2003", "法院公告");
        assertEquals(CourtNoticeListActivity.class, list.getClass());
        assertShows(rows(list), "当事人/企业:蓝湾物流有限公司", "公告类型:起诉状副本及开庭传票", "刊登日期:2023-05-06");

        // Row 0 is the row whose fields were just checked, so the detail must show the same
        // company's court, date and notice.
        Activity detail = openRow(list, 0);
        assertEquals(CourtNoticeDetailActivity.class, detail.getClass());
        assertShows(texts(detail), "广州市天河区人民法院", "2023-05-06", "蓝湾物流有限公司：本院受理原告与你公司运输合同纠纷一案，现依法向你公司公告送达起诉状副本及开庭传票。");
    }
}
