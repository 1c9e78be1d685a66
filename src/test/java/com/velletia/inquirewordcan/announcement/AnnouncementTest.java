/*
 * Robolectric test of a company's tax-arrears notices. A signed-in user opens the notice list from
 * the company page's grid, and the first row shows its tax kind, balance, publisher and date.
 * Tapping that row opens the notice detail with the company's own data. The server is started once
 * per class, and each test signs out afterwards.
 */
package com.velletia.inquirewordcan.announcement;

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

/** Tax-arrears notices of a company, opened from its navigation grid. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        // Clearing the stored login means the next test starts signed out, whatever this one did.
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheCompanysRecordsAndARowOpensItsDetail() throws Exception {
        // Each test signs in with a phone number not used by other tests, so state kept per user
        // on the server stays separate.
        Activity list = openList("13900030201", "c2009", "欠税公告");
        assertEquals(AnnouncementListActivity.class, list.getClass());
        assertShows(rows(list), "增值税", "欠税余额：3.5万元", "发布单位：国家税务总局杭州市西湖区税务局", "发布日期：2022-04-18");

        Activity detail = openRow(list, 0);
        assertEquals(AnnouncementDetailActivity.class, detail.getClass());
        assertShows(texts(detail), "东篱电子商务有限公司", "91330000MA5F001179", "孙语桐", "杭州市西湖区天目山路99号", "1.2万元");
    }
}
