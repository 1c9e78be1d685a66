/*
 * Signs in, opens a company's 行政许可 entry and checks the rows of the licence list, then opens the
 * first row and checks the texts of the detail screen. AppHost.start runs once for the class, and
 * the token is cleared after each test so the next one starts signed out.
 */
package com.velletia.inquirewordcan.certificate.ui;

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

/** Administrative licences of a company, opened from its navigation grid. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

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
        Activity list = openList("13900030401", "c2003", "行政许可");
        assertEquals(CertificateListActivity.class, list.getClass());
        assertShows(rows(list), "许可文件名称:道路运输经营许可证", "有效期自:2021-01-01", "有效期至:2025-12-31");

        // Row 0 is the licence whose fields are checked above, so its detail must show that
        // licence's number, issuing office and scope.
        Activity detail = openRow(list, 0);
        assertEquals(LicenseDetailActivity.class, detail.getClass());
        assertShows(texts(detail), "粤交运管许可穗字000001号", "广州市交通运输局", "道路普通货物运输");
    }
}
