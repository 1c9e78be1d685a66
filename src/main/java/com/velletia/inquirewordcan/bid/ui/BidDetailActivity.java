/*
 * Shows one tender record as HTML in a WebView. The HTML comes either straight from the "mes"
 * extra or, when the "isgetid" extra is true, from a request that fetches the record by its "id"
 * extra and renders its detail field. onCreate picks the source, then initWebView sets up the same
 * WebView: its settings, the back-key handler and link handling. The HTML that was loaded is kept
 * in detailHtml.
 */
package com.velletia.inquirewordcan.bid.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.mycode.bean.BidCompanyBean;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class BidDetailActivity extends TitleBarActivity {

    private WebView webView;
    String detailHtml;
    private boolean isGetId = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_judicial_mes);

        bindLeftFinish();
        webView = (WebView) findViewById(R.id.ajm_webview);
        adjustTopViewHeight("招投标详情");

        // Without extras isGetId stays false, so the activity takes the direct-HTML path.
        if (getIntent().getExtras()!=null){
            isGetId = getIntent().getBooleanExtra("isgetid",false);
        }
        if(isGetId){
            loadDetail(getIntent().getExtras().getString("id",""));
        }else {
            detailHtml = getIntent().getStringExtra("mes");
            webView.loadDataWithBaseURL(null, detailHtml, "text/html", "utf-8", null);
        }
        initWebView();
    }


    /**
     * Posts the id as "key" with category "tender". On success the response data is parsed as one
     * BidCompanyBean, and its detail HTML replaces the page content. A missing "id" extra is sent
     * as an empty key.
     */
    private void loadDetail(String id){
        Map<String, String> map=new HashMap<>();
        map.put("key",id);
        map.put("category","tender");
        HttpClient.post(ApiUrls.DETAIL_URL, map, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState requestState) {
                //加载详情
                BidCompanyBean bean=fromJson2(requestState.getData()+"",BidCompanyBean.class);
                // A null bean leaves both detailHtml and the page unchanged, and a null WebView
                // skips only the reload.
                if(null!=bean){
                    detailHtml=bean.getDetail();
                    if(webView!=null){
                        webView.loadDataWithBaseURL(null, detailHtml, "text/html", "utf-8", null);
                    }
                }
            }

            // A login-required reply does nothing here, so the page keeps whatever it had before.
            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState requestState) {
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception ex, int id) {
                showToast("网络异常");
            }

            // Tells the HTTP client whether this activity is still alive.
            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    private void initWebView(){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        webView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webView.getSettings().setBuiltInZoomControls(true);//支持缩放按钮
        webView.getSettings().setDisplayZoomControls(false);//不显示缩放按钮
        webView.getSettings().setDomStorageEnabled(true);
        // Text zoom 220 draws text at 220% of normal size. The calls after it set built-in zoom
        // controls and zoom support to false, overriding the earlier true values, so zooming ends
        // up disabled.
        webView.getSettings().setTextZoom(220);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setOnKeyListener(new View.OnKeyListener() {//webview可以回退，实现此接口
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events count, so one back press acts once and not on both down and
                // up.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                // Back first steps through the WebView's page history. When there is none,
                // returning false lets the activity handle the key as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // The listed app schemes are handed to another app through ACTION_VIEW. If starting
            // that app throws, false is returned and the WebView handles the URL itself. Any other
            // non-null URL is loaded in this same WebView and reported as handled. A null URL
            // returns false.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ifOverride = false;
                if (null != url) {
                    try {
                        if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto://") || url.startsWith("tel://")//跳转支付宝，微信或者调起邮件，拨打电话
                                || url.startsWith("taobao://") || url.startsWith("tbopen://")) {//跳转淘宝APP
                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        return ifOverride;
                    }
                    view.loadUrl(url);
                    ifOverride = true;
                }
                return ifOverride;
            }
        });
        // Both callbacks add no behaviour beyond the default.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }
        });
    }
}
