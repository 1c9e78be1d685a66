/*
 * Starts the equity-structure screen directly with the company name and id extras, then checks
 * which page its visible web view loaded. collectWebViews walks the view tree below
 * as_frame_layout and keeps only X5WebViews that are shown. shownPage demands exactly one of them,
 * so a hidden tab's web view never counts. The first tab must load the shareholders URL keyed by
 * the company id and send an X-Sign header. Clicking the second tab must switch the shown page to
 * the investment URL.
 */
package com.velletia.inquirewordcan.equity.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.view.X5WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The equity-structure graph page (股权结构). The grid opens it for VIP members only (that gate is
 * tested in CompanyDetailTest), so it is started here with the intent CompanyNavigator builds.
 */
@RunWith(RobolectricTestRunner.class)
public class EquityStructureTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    /**
     * Depth-first walk: a shown X5WebView is added before its children are visited, and every
     * ViewGroup is descended into whether or not it is itself shown.
     */
    private static void collectWebViews(View view, List<X5WebView> out) {
        if (view instanceof X5WebView && view.isShown()) {
            out.add((X5WebView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWebViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The page the person sees: the one web view on screen, and what it loaded. */
    private static ShadowWebView shownPage(Activity activity) {
        List<X5WebView> shown = new ArrayList<>();
        collectWebViews(activity.findViewById(R.id.as_frame_layout), shown);
        // Exactly one shown web view: zero means nothing is on screen, and two would mean both
        // tabs' views are visible at once.
        assertEquals(1, shown.size());
        // The shadow is taken of getView(), the view inside the X5WebView, and its last loaded URL
        // and headers are what the test checks.
        return shadowOf(shown.get(0).getView());
    }

    @Test
    public void showsTheShareholdersGraphThenTheInvestmentsGraphOfTheCompany() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EquityStructureActivity.class);
        intent.putExtra("companyname", "星河数据科技有限公司");
        intent.putExtra("companyid", "c2001");
        Activity structure = Robolectric.buildActivity(EquityStructureActivity.class, intent).setup().get();
        AppHost.settle();
        ShadowWebView page = shownPage(structure);
        assertEquals(ApiUrls.shareholdersUrl + "?key=c2001", page.getLastLoadedUrl());
        assertNotNull(page.getLastAdditionalHttpHeaders().get("X-Sign"));

        // tl_4's first child holds the tab views; child 1 is the second tab, whose page must be
        // the investment graph.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) structure.findViewById(R.id.tl_4)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        AppHost.settle();
        assertEquals(ApiUrls.investmentUrl + "?key=c2001", shownPage(structure).getLastLoadedUrl());
    }
}
