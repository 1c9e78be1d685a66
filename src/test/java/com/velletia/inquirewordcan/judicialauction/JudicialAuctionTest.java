/*
 * Signs in, opens the judicial auctions of company c2009 from the navigation grid and checks the
 * first row's item, auction date and court. The detail is not shown as native text: the row opens
 * a screen whose ajm_webview is filled with loadDataWithBaseURL. The test therefore reads the HTML
 * of that last load and looks for the starting price in it.
 */
package com.velletia.inquirewordcan.judicialauction;

import static com.velletia.inquirewordcan.abnormal.RecordScreens.assertShows;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openList;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.openRow;
import static com.velletia.inquirewordcan.abnormal.RecordScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** Judicial auctions of a company, opened from its navigation grid. */
@RunWith(RobolectricTestRunner.class)
public class JudicialAuctionTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listShowsTheAuctionsAndARowShowsTheAnnouncement() throws Exception {
        Activity list = openList("13900031701", "c2009", "司法拍卖");
        assertEquals(JudicialListActivity.class, list.getClass());
        assertShows(rows(list), "拍卖标的物:东篱电子商务有限公司名下办公设备一批（第一次拍卖）", "拍卖时间:2022-08-20",
                "委托法院:杭州市西湖区人民法院");

        Activity detail = openRow(list, 0);
        assertEquals(JudicialDetailActivity.class, detail.getClass());
        // ShadowWebView records loadDataWithBaseURL calls; .data is the HTML string that was
        // passed, and the assertion prints it when the check fails.
        String page = shadowOf((WebView) detail.findViewById(R.id.ajm_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("起拍价：3.2万元"));
    }
}
