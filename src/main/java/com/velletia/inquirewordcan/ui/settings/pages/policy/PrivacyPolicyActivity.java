/*
 * Shows the page at ApiUrls.privacyPolicyUrl in a WebView created in code and placed in the
 * layout's mFrame container.
 */
package com.velletia.inquirewordcan.ui.settings.pages.policy;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.http.ApiUrls;

/**
 * The privacy policy: the document the one-key login page links as 隐私政策, shown in a WebView.
 */
public class PrivacyPolicyActivity extends TitleBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the mFrame lookup below; without it findViewById
        // returns null and the cast-and-add fails.
        setContentLayout(R.layout.activity_web_view_custom);
        adjustTopViewHeight("隐私政策");
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        ((FrameLayout) findViewById(R.id.mFrame)).addView(webView);
        webView.loadUrl(ApiUrls.privacyPolicyUrl);
    }
}
