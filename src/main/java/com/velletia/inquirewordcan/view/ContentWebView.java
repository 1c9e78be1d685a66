/*
 * WebView preset for web content that wraps every chrome client, so each page title also reaches
 * an optional TitleListener. Because the wrapper reads titleListener only when a title arrives,
 * the listener can be set after construction.
 */
package com.velletia.inquirewordcan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView with JavaScript and DOM storage on, which reports each page's title to a TitleListener.
 */
public class ContentWebView extends WebView {

    public interface TitleListener {
        void onTitle(String title);
    }

    private TitleListener titleListener;

    public ContentWebView(Context context) {
        super(context);
        init();
    }

    public ContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport with overview mode lays pages out at their declared width and zooms out to
        // fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebChromeClient(new WebChromeClient());
    }

    public void setTitleListener(TitleListener listener) {
        this.titleListener = listener;
    }

    @Override
    public void setWebChromeClient(final WebChromeClient client) {
        // Only title and progress reach the given client, which must therefore be non-null; other
        // WebChromeClient callbacks go to the wrapper's defaults.
        super.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                client.onReceivedTitle(view, title);
                if (titleListener != null) {
                    titleListener.onTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(view, newProgress);
            }
        });
    }
}
