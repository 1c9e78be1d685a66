/*
 * Robolectric tests of a company's broken-promise records. A signed-in user opens the record list
 * from the company page's grid, and the first row shows its case number, court and filing date.
 * Tapping that row opens the record's detail. The detail is also built directly by id, as a search
 * screen starts it. A known id shows the record, and an unknown one makes the screen toast that
 * the request failed.
 */
package com.velletia.inquirewordcan.brokenpromise.list;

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

/** Broken-promise (dishonest party) records of a company, opened from its navigation grid. */
@RunWith(RobolectricTestRunner.class)
public class BrokenPromiseTest {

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
        Activity list = openList("13900030301", "c2009", "查失信");
        assertEquals(BrokenPromiseListActivity.class, list.getClass());
        assertShows(rows(list), "执行案件:(2022)浙0106执1234号", "执行法院:杭州市西湖区人民法院", "立案时间:2022-02-10");

        Activity detail = openRow(list, 0);
        assertEquals(BrokenPromisesActivity.class, detail.getClass());
        assertShows(texts(detail), "东篱电子商务有限公司", "(2021)浙0106民初567号", "支付货款12万元及利息", "全部未履行", "2022-05-20");
    }

    @Test
    public void recordOpenedByIdIsFetchedAndAnUnknownIdSaysTheRequestFailed() {
        // openById settles before returning, so the fetched texts are already on screen when they
        // are read.
        assertShows(texts(openById(BrokenPromisesActivity.class, "broken_prom-1")), "东篱电子商务有限公司", "全部未履行");
        // The screen built with an unknown id is not kept; only the newest toast is checked.
        openById(BrokenPromisesActivity.class, "broken_prom-404");
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }
}
