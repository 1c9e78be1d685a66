/*
 * Shows the page at ApiUrls.userAgreementUrl in a WebView created in code and placed in the
 * layout's mFrame container.
 */
package com.velletia.inquirewordcan.ui.settings.pages.general;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.http.ApiUrls;

/**
 * The user agreement: the document the one-key login page links as 用户使用协议, shown in a WebView.
 */
public class UserAgreementActivity extends TitleBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_web_view_custom);
        adjustTopViewHeight("用户协议");
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps links opening inside this view instead of handing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        ((FrameLayout) findViewById(R.id.mFrame)).addView(webView);
        webView.loadUrl(ApiUrls.userAgreementUrl);
    }
}
