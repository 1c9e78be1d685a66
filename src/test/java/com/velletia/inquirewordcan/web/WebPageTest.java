/*
 * Builds X5WebViewActivity with the extras the company page's graph entry passes, then checks what
 * it loads: the graph url for c2001, sent with an Origin header and an X-Sign computed from the
 * unicode extra. It then checks that refresh before loading finishes only asks the user to wait,
 * and that the out button finishes the screen.
 */
package com.velletia.inquirewordcan.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.view.X5WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/** The web page screen, opened as the company page's 企业图谱 entry opens it. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @Test
    public void graphPageLoadsTheServersPageWithTheSignedHeadersAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", "企业图谱");
        bundle.putString("name", "星河数据科技有限公司");
        // unicode holds the query key=c2001 with each side passed through HttpClient.toUnicode;
        // X-Sign must be the sign of that string, not of the url.
        bundle.putString("url", ApiUrls.companyGraphUrl + "?key=c2001");
        bundle.putString("unicode", HttpClient.toUnicode("key") + "=" + HttpClient.toUnicode("c2001"));
        intent.putExtras(bundle);
        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        AppHost.settle();

        // The X5WebView is the first child of webView1, and its getView() is the Android WebView
        // whose Robolectric shadow records the loads.
        X5WebView web = (X5WebView) ((ViewGroup) page.findViewById(R.id.webView1)).getChildAt(0);
        ShadowWebView shadow = shadowOf(web.getView());
        assertEquals(ApiUrls.companyGraphUrl + "?key=c2001", shadow.getLastLoadedUrl());
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertEquals("Android", headers.get("Origin"));
        assertEquals(HttpClient.getSign(bundle.getString("unicode")), headers.get("X-Sign"));

        page.findViewById(R.id.webview_btn_refresh).performClick();
        // Under Robolectric no page finishes loading, so refresh only shows this toast.
        assertEquals("请等待页面加载完成", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.webview_btn_out).performClick();
        assertTrue(page.isFinishing());
    }
}
