/*
 * Robolectric tests of tenders. A tender list is opened from a company page's grid, and its first
 * row's notice is shown in a WebView. A tender detail is also built by id, as the tender search
 * starts it, and an id the server does not know ends in a request-failed toast.
 */
package com.velletia.inquirewordcan.bid.ui;

import static com.velletia.inquirewordcan.abnormal.RecordScreens.assertShows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openList;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openRow;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.http.TokenStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Tenders of a company, opened from its navigation grid; a tender opened by id (as the tender search does). */
@RunWith(RobolectricTestRunner.class)
public class BidTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    /**
     * The detail renders its notice through loadDataWithBaseURL, and the shadow keeps the data of
     * the last such call so the test can search the HTML text.
     */
    private static String page(Activity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.ajm_webview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void listShowsTheTendersAndARowShowsTheNotice() throws Exception {
        Activity list = openList("13900031201", "c2001", "招投标");
        assertEquals(BidListActivity.class, list.getClass());
        assertShows(rows(list), "某市政务数据平台运维服务采购项目中标公告", "发布日期：2023-08-12", "所在地区：广东");

        Activity detail = openRow(list, 0);
        assertEquals(BidDetailActivity.class, detail.getClass());
        assertTrue(page(detail), page(detail).contains("中标金额：128万元"));
    }

    @Test
    public void tenderOpenedByIdIsFetchedAndAnUnknownIdSaysTheRequestFailed() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BidDetailActivity.class);
        intent.putExtra("isgetid", true);
        intent.putExtra("id", "tender-2");
        Activity detail = Robolectric.buildActivity(BidDetailActivity.class, intent).setup().get();
        AppHost.settle();
        // Settling first lets the fetch by id finish, so the WebView holds the fetched notice when
        // it is read.
        assertTrue(page(detail), page(detail).contains("仓储及配送服务"));

        // The same intent is reused with an id the server cannot find; after settling, the newest
        // toast must be the request-failed message.
        intent.putExtra("id", "tender-404");
        Robolectric.buildActivity(BidDetailActivity.class, intent).setup();
        AppHost.settle();
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }
}
