/*
 * Checks that ReportActivity, started the way the company detail page starts it, loads the report
 * URL for the company key. It also checks that the request carries the signed-in user's token as a
 * Bearer header, plus an X-Sign header. The loading view stays visible afterwards because the page
 * never finishes loading here.
 */
package com.velletia.inquirewordcan.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.company2.CompanyDetailTest;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.TokenStore;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The company report. The detail page opens it for VIP members only (tested in CompanyDetailTest);
 * here it is started through ReportActivity.start as that page does. Robolectric's web view loads no
 * page, so the export, offered once the page has loaded, is not reached (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loadsTheCompanysReportWithTheUsersToken() throws Exception {
        // A signed-in user is required so that TokenStore has a token to put in the header.
        AppHost.signIn("13900020301");
        // ReportActivity.start needs a launching activity, so the company detail screen is opened
        // for the same key.
        Activity detail = CompanyDetailTest.open("c2001");
        ReportActivity.start(detail, "c2001", "星河数据科技有限公司");
        Activity report = AppHost.next(detail);

        // The WebView is child 0 of the ab_webview container.
        WebView web = (WebView) ((ViewGroup) report.findViewById(R.id.ab_webview)).getChildAt(0);
        ShadowWebView page = shadowOf(web);
        assertEquals(ApiUrls.REPORT_URL + "?key=c2001", page.getLastLoadedUrl());
        assertEquals("Bearer " + TokenStore.getToken(), page.getLastAdditionalHttpHeaders().get("Authorization"));
        // Only the presence of X-Sign is checked, not its value.
        assertNotNull(page.getLastAdditionalHttpHeaders().get("X-Sign"));
        // Nothing finishes loading, so the loading view is still shown and the export is never
        // offered.
        assertEquals(View.VISIBLE, report.findViewById(R.id.ab_loading_lin).getVisibility());
    }
}
