/*
 * Shows the page whose address arrives in the intent's "url" extra, inside a full-screen,
 * title-less window that hosts a ContentWebView created in code and added to the mFrame container.
 * The back key steps through the web history before closing the activity. onDestroy tears the web
 * view down through clearWebView, which empties the container, clears history and cache, loads a
 * blank page and destroys the view.
 */
package com.velletia.inquirewordcan.web;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.view.ContentWebView;

public class WebViewActivity extends Activity {
    ContentWebView webView;
    private FrameLayout container;//容器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置窗体全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before this call, or the framework throws.
        setContentView(R.layout.activity_web_view_custom);
        container = (FrameLayout) findViewById(R.id.mFrame);
        // Built in code and owned by this activity; clearWebView detaches and destroys it.
        webView = new ContentWebView(WebViewActivity.this);
        container.addView(webView);
        // A missing extras bundle is caught and only logged, which leaves the view blank.
        try {
            Bundle extras = getIntent().getExtras();
            String url = extras.getString("url");
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.setTitleListener(new ContentWebView.TitleListener() {
            @Override
            public void onTitle(String title) {

            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    WebViewActivity.this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
            }
        });
        // Any certificate error cancels the load, so a page with a bad certificate is not
        // displayed.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                handler.cancel();  // 证书有误时取消加载
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearWebView();
    }

    /**
     * The blank page is loaded and timers are paused before destroy runs, and the field is then
     * set to null so a second call leaves the view alone; pauseTimers pauses timers for every
     * WebView in the process, not only this one.
     */
    public void clearWebView() {
        // Detaching first means the view is out of the hierarchy when destroy runs.
        container.removeAllViews();
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank");
            webView.freeMemory();
            webView.pauseTimers();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first moves through the page history and is consumed there; when there is no
        // history, the activity finishes and the key also reaches the default handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();//返回上一页面
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
