/*
 * Shows one judicial auction record as HTML in a WebView. The record arrives as a JSON string in
 * the "mes" intent extra. onCreate turns it back into a JudicialBean, configures the WebView
 * through initWebView, then loads the bean's content. The title bar's right text opens
 * ErrorCorrectionActivity with the "companyname" extra passed on. initWebView also adds back-key
 * history navigation and hands app-specific URL schemes to other apps.
 */
package com.velletia.inquirewordcan.judicialauction;

import android.content.Intent;
import android.net.Uri;
import android.support.mycode.bean.JudicialBean;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.company.list2.ErrorCorrectionActivity;

public class JudicialDetailActivity extends TitleBarActivity {
    private WebView webView;

    JudicialBean bean;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_judicial_mes);
        bindLeftFinish();
        webView = (WebView) findViewById(R.id.ajm_webview);
        adjustTopViewHeight("司法拍卖详情");
        setRightText("纠错");
        // Uses the same serializeNulls Gson setup that JudicialListActivity uses to write this
        // extra, so null fields survive the round trip.
        bean = new GsonBuilder().serializeNulls().create()
                .fromJson(getIntent().getStringExtra("mes"), JudicialBean.class);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    // The company name is read from this activity's own intent extras and is an
                    // empty string when the key is absent.
                    ErrorCorrectionActivity.start(JudicialDetailActivity.this,getIntent().getExtras().getString("companyname",""),"司法拍卖");
                }
            }
        });
        // initWebView must run before the load so the settings and clients below apply to this
        // content.
        initWebView();
        // The HTML is passed in as a string with no base URL rather than being fetched from a page
        // address.
        webView.loadDataWithBaseURL(null, bean.getContent(), "text/html", "utf-8", null);
    }

    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setSupportZoom(true);
        // 缩放比例 默认近
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // 设置可以缩放
        webView.getSettings().setBuiltInZoomControls(true);
        // 隐藏缩放控件
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setDomStorageEnabled(true);
        // Text is scaled to 220 percent of normal size. The calls that follow switch zoom support
        // and built-in controls back off, so the final state is no zooming.
        webView.getSettings().setTextZoom(220);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDisplayZoomControls(false);
//      支持内容重新布局
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // 处理返回键
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only key-down is handled, so one press of back moves one page back in the
                // WebView history. Returning false lets the key reach the activity when there is
                // no history.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;

            }

        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (null == url)
                        return false;
                    // These schemes are opened by other apps through an ACTION_VIEW intent and are
                    // never loaded by the WebView itself.
                    if (url.startsWith("weixin://") // 微信
                            || url.startsWith("alipays://") // 支付宝
                            || url.startsWith("mailto://") // 邮件
                            || url.startsWith("tel://")// 电话
                            // 其他自定义的scheme
                            || url.startsWith("taobao://") // 淘宝手机网站
                            || url.startsWith("tbopen://") // 淘宝客户端
                    ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) { // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    // When the URL cannot be parsed or startActivity throws, returning false lets
                    // the WebView try the URL itself.
                    return false;
                }
                // Every other URL, including http links, is loaded in this same WebView rather
                // than in a separate browser.
                view.loadUrl(url);
                return true;

            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String titles) {
                super.onReceivedTitle(view, titles);
            }
        });
    }
}
