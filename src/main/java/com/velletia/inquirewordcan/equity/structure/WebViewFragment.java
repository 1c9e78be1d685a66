/*
 * Hosts one page in an X5WebView with a progress bar, loading the URL given to newInstance with
 * signed request headers. newInstance stores the URL and the key value both in fields and in the
 * arguments bundle. onCreateView reads them back, inflates or reuses the root view, computes the
 * X-Sign value and then calls setupWebView, which wires the clients and settings, adds the headers
 * and starts the load. onDestroyView destroys the web view.
 */
package com.velletia.inquirewordcan.equity.structure;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.CommonFragment;
import com.velletia.inquirewordcan.app.VelleTiaApplication;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.view.X5WebView;

import java.util.HashMap;
import java.util.Map;

public class WebViewFragment extends CommonFragment {

    private X5WebView webView;
    private ProgressBar progressBar;

    private LinearLayout buttonLayout;
    private TextView getImageButton;
    private TextView refreshButton;
    private TextView outButton;

    private String url = "";
    private String companyId = "";
    private String xSign = "";

    /**
     * Kept across onCreateView calls, so the same inflated tree is returned again after a view
     * teardown.
     */
    private View rootView;

    /**
     * The values are kept in the arguments bundle too, so a fragment the framework recreates
     * through its no-arg constructor reads them back in onCreateView.
     */
    public static WebViewFragment newInstance(String url, String companyId) {

        WebViewFragment f = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("companyId", companyId);
        f.setArguments(args);
        f.url = url;
        f.companyId = companyId;

        return f;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            url = getArguments().getString("url", "");
            companyId = getArguments().getString("companyId", "");
        }
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_x5_web_view2, null);
        }
        // A reused rootView may still be attached to its earlier container, and a view can have
        // only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        this.webView = (X5WebView) rootView.findViewById(R.id.webView1);
        this.buttonLayout = (LinearLayout) rootView.findViewById(R.id.webview_btn_lin);
        this.getImageButton = (TextView) rootView.findViewById(R.id.webview_btn_getimgae);
        this.refreshButton = (TextView) rootView.findViewById(R.id.webview_btn_refresh);
        this.outButton = (TextView) rootView.findViewById(R.id.webview_btn_out);

        // The cast requires the progress bar's parent in the layout to be a LinearLayout; height 0
        // means the bar takes no space even while onProgressChanged makes it visible.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.progressBar.getLayoutParams();
        params.height = 0;
        this.progressBar.setLayoutParams(params);

        // Must run before setupWebView, whose extra headers read xSign; the signed value is
        // whatever newInstance received as companyId, which EquityStructureActivity passes as the
        // encoded key pair.
        this.xSign = HttpClient.sign(this.companyId);
        this.setupWebView();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.webView != null) {
            // An AbstractMethodError or any Exception from destroy is printed and swallowed, so
            // the view teardown continues.
            try {
                this.webView.destroy();
            } catch (AbstractMethodError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setupWebView(){
        //progressbar
        this.setupProgressBar();
        // Every override here except shouldOverrideUrlLoading only calls the superclass, so auth,
        // certificate, HTTP and SSL events get the library's default handling.
        this.webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedHttpAuthRequest(com.tencent.smtt.sdk.WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
                super.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
            }

            @Override
            public void onReceivedClientCertRequest(com.tencent.smtt.sdk.WebView webView, ClientCertRequest clientCertRequest) {
                super.onReceivedClientCertRequest(webView, clientCertRequest);
            }

            @Override
            public void onReceivedHttpError(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            // Returning false makes navigations started by the page load inside this web view
            // rather than being handed elsewhere.
            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String s) {
                return false;
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            @Override
            public void onReceivedSslError(com.tencent.smtt.sdk.WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });

        this.webView.setWebChromeClient(new WebChromeClient() {
            IX5WebChromeClient.CustomViewCallback customViewCallback;

            View customView;
            View contentView;

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissionsCallback geolocationPermissionsCallback) {
                super.onGeolocationPermissionsShowPrompt(s, geolocationPermissionsCallback);
            }

            @Override
            public boolean onJsConfirm(com.tencent.smtt.sdk.WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsConfirm(webView, s, s1, jsResult);
            }

            @Override
            public void onHideCustomView() {

                // The callback is notified and then cleared, so a repeated hide call does not
                // notify it a second time.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                if (customView != null) {
                    //fullscreen를 해제한다.
                    ViewGroup viewGroup = (ViewGroup) customView.getParent();
                    viewGroup.removeView(customView);
                    viewGroup.addView(contentView);
                }
            }

            @Override
            public boolean onJsAlert(com.tencent.smtt.sdk.WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsAlert(null, s, s1, jsResult);
            }

            // The page title is ignored, leaving the host's title bar text as it is.
            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String s) {
            }

            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int i) {

                // Progress 0 to 99 shows the bar and sets its value, e.g. 37 gives a visible bar
                // at 37 of the max 100 set in setupProgressBar; 100 or any value outside that
                // range hides the bar if it is showing.
                if (i >= 0 && i < 100) {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(i);
                } else if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // getDir with mode 0 (private) returns, creating it if needed, an app-private directory;
        // separate ones hold the app cache, web databases and geolocation data.
        webSetting.setAppCachePath(this.getActivity().getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getActivity().getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getActivity().getDir("geolocation", 0).getPath());

        // These headers go with this load call; X-Sign is the value signed from companyId in
        // onCreateView.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("X-Sign", this.xSign);
        extraHeaders.put("Origin", "Android");
        extraHeaders.put("User-Agent", HttpClient.getUserAgent(VelleTiaApplication.getInstance()));

        // The null guard avoids calling toString on a null url; an empty string is loaded instead.
        if (this.url == null) {
            this.webView.loadUrl("", extraHeaders);
        } else {
            this.webView.loadUrl(this.url.toString(), extraHeaders);
        }
        // createInstance must come before getInstance, which hands back the instance it created;
        // sync then pushes cookies to storage.
        CookieSyncManager.createInstance(this.getActivity());
        CookieSyncManager.getInstance().sync();
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
    }

    private void setupProgressBar() {
        // A max of 100 matches the 0 to 100 range onProgressChanged reports, so progress values
        // map straight onto the bar.
        this.progressBar.setMax(100);
        this.progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.color_progressbar));
    }

}
