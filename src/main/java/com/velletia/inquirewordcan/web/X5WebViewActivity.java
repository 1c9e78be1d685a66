/*
 * Shows a page in an X5 web view with exit, refresh and long-screenshot buttons. onCreate reads
 * name, title, url and unicode from the intent extras, derives sign from unicode, and posts
 * MSG_INIT_WEB with a 10 ms delay. The handler then calls initWebView, which builds the web view,
 * attaches clients and loads the URL with X-Sign, Origin and User-Agent headers. onProgressChanged
 * maintains pageFinished, which gates both the refresh and the screenshot clicks. The screenshot
 * path checks storage permission first, routing through GetPermissionActivity with request 101,
 * and a RESULT_OK from that screen replays the click; onDestroy drops pending messages, destroys
 * the web view and resets the screenshot helper.
 */
package com.velletia.inquirewordcan.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.mycode.h5tojava.JsOpenJavaInteration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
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
import com.tencent.smtt.sdk.WebViewClient;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.view.X5WebView;
import com.velletia.inquirewordcan.app.VelleTiaApplication;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.app.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class X5WebViewActivity extends Activity implements View.OnClickListener {
    public static final int MSG_INIT_WEB = 1;
    /**
     * Static, so it is shared by all instances; onCreate resets it and then stores whether
     * setImmersive returned true, which decides whether the light status bar mode is applied.
     */
    public static boolean permissionGranted = false;
    public static int loadState = -1;
    private FrameLayout webContainer;
    private ProgressBar progressBar;
    /**
     * Set only by a successful capture; while the file exists, later screenshot clicks just report
     * its path instead of capturing again.
     */
    File savedFile;
    private String url = "";
    private String unicode = "";
    private String sign = "";
    private X5WebView webView;
    private TextView exitButton;
    private TextView refreshButton;
    private TextView getImageButton;
    private LinearLayout buttonBar;


    private String name = "";
    private String title = "";
    /**
     * Created lazily on the first capture and reused for later ones; it is reset after every
     * success or error and again in onDestroy.
     */
    LongScreenshotHelper screenshotTask;


    /**
     * The handler is built during construction on the main thread, so initWebView runs on the main
     * thread; MSG_INIT_WEB is the only message that triggers any action.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_WEB:
                    initWebView();
                    break;
            }
            return false;
        }
    });

    /**
     * Stays false until onProgressChanged reports a value outside 0–99; refresh and screenshot
     * refuse to act while it is false.
     */
    private boolean pageFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This process-wide switch on android.webkit.WebView must be called before any WebView
            // is created, and it lets the whole document be drawn rather than only the visible
            // part.
            WebView.enableSlowWholeDocumentDraw();
        }
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_x5_web_view);
        progressBar = findViewById(R.id.progressBar1);
        webContainer = findViewById(R.id.webView1);
        buttonBar = findViewById(R.id.webview_btn_lin);

        getImageButton = findViewById(R.id.webview_btn_getimgae);
        refreshButton = findViewById(R.id.webview_btn_refresh);
        exitButton = findViewById(R.id.webview_btn_out);

        getImageButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);

        permissionGranted = false;
        loadState = 0;

        permissionGranted = StatusBarUtils.setImmersive(this, progressBar);
        if (permissionGranted) {
            StatusBarUtils.setStatusBarLightMode(this);
        }
        Intent intent = getIntent();
        // The starting intent must carry extras, since bundle is used without a null check; each
        // missing key falls back to an empty string.
        Bundle bundle = intent.getExtras();
        name = bundle.getString("name", "");
        title = bundle.getString("title", "");
        url = bundle.getString("url", "");
        LogUtils.logDebug("url:" + url);
        unicode = bundle.getString("unicode", "");
        LogUtils.logDebug("unicode:" + unicode);
        // The sign computed here is sent as the X-Sign header on the initial load in initWebView.
        sign = HttpClient.getSign(unicode);
        // Web view creation is posted to the handler, so it runs after onCreate returns; onDestroy
        // removes the message if the activity closes first.
        handler.sendEmptyMessageDelayed(MSG_INIT_WEB, 10);
        progressBar.setVisibility(ProgressBar.VISIBLE);
        buttonBar.setVisibility(View.VISIBLE);
        pageFinished = false;

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the permission screen opened from the screenshot click, so an OK result
        // replays that click; other request codes and non-OK results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    onClick(getImageButton);
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Clearing the queue keeps a pending MSG_INIT_WEB from building a web view after the
        // activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            // AbstractMethodError is an Error, not an Exception, so it needs its own catch; either
            // way the stack trace is printed and teardown goes on to clear the container and the
            // helper.
            try {
                webView.destroy();
            } catch (AbstractMethodError err) {
                err.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (webContainer != null) {
            webContainer.removeAllViews();
        }

        if (screenshotTask != null) {
            screenshotTask.reset();
        }

        super.onDestroy();
    }


    private void initWebView() {
        // Relies on onCreate having already found webContainer and progressBar and computed sign.
        webView = new X5WebView(this, null);
        webContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setupProgressBar();
        webView.setWebViewClient(new WebViewClient() {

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

            @Override
            public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
                return false;
            }

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(com.tencent.smtt.sdk.WebView view, com.tencent.smtt.export.external.interfaces.SslErrorHandler handler, SslError sslError) {
                super.onReceivedSslError(view, handler, sslError);
            }


        });
        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView arg0, String arg1) {
            }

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


            IX5WebChromeClient.CustomViewCallback customViewCallback;
            View customView;
            View originalView;

            @Override
            public void onHideCustomView() {
                // The callback is notified once and then cleared, so a second hide does not notify
                // it again.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                if (customView != null) {
                    // customView is taken out of its parent and originalView is put back in the
                    // same parent.
                    ViewGroup vp = (ViewGroup) customView.getParent();
                    vp.removeView(customView);
                    vp.addView(originalView);
                }
            }

            @Override
            public boolean onJsAlert(com.tencent.smtt.sdk.WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsAlert(null, s, s1, jsResult);
            }


            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView view, int progress) {
                // A progress of 45, for example, shows the bar at 45 and clears pageFinished,
                // while 100 hides the bar and sets pageFinished, which enables refresh and
                // screenshot.
                if (progress >= 0 && progress < 100) {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                    pageFinished = false;

                } else {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                    pageFinished = true;
                }
            }


        });


        // File access is turned off, and the cache, database and geolocation stores go into
        // app-private directories; getDir with mode 0 creates each directory if it is missing.
        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        String appCachePath = this.getDir("appcache", 0).getPath();
        String databasePath = this.getDir("databases", 0).getPath();
        String geolocationDatabasePath = this.getDir("geolocation", 0).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setDatabasePath(databasePath);
        webSettings.setGeolocationDatabasePath(geolocationDatabasePath);
        // These headers go only with the loadUrl call below, so later navigations the page starts
        // do not carry them.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("X-Sign", sign);
        extraHeaders.put("Origin", "Android");
        extraHeaders.put("User-Agent", HttpClient.getUserAgent(VelleTiaApplication.getInstance()));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(com.tencent.smtt.sdk.WebView view, com.tencent.smtt.export.external.interfaces.SslErrorHandler handler, SslError sslError) {
                super.onReceivedSslError(view, handler, sslError);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(0);

                }
            }
        });

        // On any SSL error the request is cancelled rather than allowed to proceed.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(com.tencent.smtt.sdk.WebView view, com.tencent.smtt.export.external.interfaces.SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        if (url == null) {
            webView.loadUrl("", extraHeaders);
        } else {
            webView.loadUrl(url.toString(), extraHeaders);
        }
        // createInstance must come before getInstance; sync then flushes the cookies held in
        // memory to storage.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

        JsOpenJavaInteration JsOpenJavaInteration = new JsOpenJavaInteration();
        // Page scripts reach this object as the global named android.
        webView.addJavascriptInterface(JsOpenJavaInteration, "android");
    }

    private void setupProgressBar() {
        // A maximum of 100 matches the 0–100 range that onProgressChanged passes to setProgress.
        progressBar.setMax(100);
        progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.color_progressbar));
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.webview_btn_getimgae:

                // Without the storage permissions, the permission screen opens with request 101,
                // and onActivityResult re-enters this branch once it returns RESULT_OK.
                if (!EasyPermissions.hasPermissions(X5WebViewActivity.this, GetPermissionActivity.storagePermissions)) {
                    GetPermissionActivity.start("截图", X5WebViewActivity.this, 101, "PERMS_WRITE_READ");
                } else {
                    if (webView != null) {
                        // A capture is refused with a wait message until the page has fully
                        // loaded.
                        if (!pageFinished) {
                            ToastUtils.showToast(this, "请等待页面加载完成");
                            break;
                        }

                        // A file from an earlier capture is reused as long as it still exists; a
                        // new capture happens only when the file is missing.
                        if (savedFile != null && savedFile.exists()) {
                            ToastUtils.showToast(this, "保存成功!路径：\n" + savedFile.getPath());
                            break;
                        }

                        // The helper is set up once, with title as the type text, name as the name
                        // text and the formal directory; its callback is attached before the first
                        // capture.
                        if (screenshotTask == null) {
                            //1.获取长截屏控制对象
                            screenshotTask = new LongScreenshotHelper(this);
                            screenshotTask.setTypeText(title);
                            screenshotTask.setNameText(name);
                            screenshotTask.setUseFormalDir(true);
                            screenshotTask.setCallback(new LongScreenshotHelper.Callback() {
                                @Override
                                public void onSuccess(File file) {
                                    // Resetting the helper after every outcome lets the same
                                    // instance run the next capture.
                                    screenshotTask.reset();
                                    if (file != null) {
                                        savedFile = file;
                                        //系统提示,有图片新添加
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                                        intent.setData(Uri.fromFile(file));
                                        sendBroadcast(intent);

                                        ToastUtils.showToast(X5WebViewActivity.this, "保存成功!路径：\n" + file.getPath());
                                    } else {
                                        savedFile = null;
                                        ToastUtils.showToast(X5WebViewActivity.this, "截取图片失败");
                                    }

                                }

                                @Override
                                public void onError2(Throwable e) {
                                    LogUtils.logDebug("error:" + e.getMessage());
                                    screenshotTask.reset();
                                    // Only this exact error message gets the size-specific toast;
                                    // every other error shows the generic failure toast.
                                    if ("图片过大,截屏失败".equals(e.getMessage())) {
                                        //2.1处理截屏图过大失败情况
                                        ToastUtils.showToast(X5WebViewActivity.this, "图片过大,截屏失败");

                                    } else {
                                        //2.2失败弹窗示警
                                        ToastUtils.showToast(X5WebViewActivity.this, "截取图片失败");
                                    }
                                }
                            });
                        }
                        //3.开始控制长截屏
                        screenshotTask.captureWebPicture(webView);

                    }

                }
                break;
            case R.id.webview_btn_refresh:
                if (webView != null) {
                    if (!pageFinished) {
                        ToastUtils.showToast(this, "请等待页面加载完成");
                        break;
                    }
                    // Reloading is gated on pageFinished, just like the screenshot.
                    webView.reload();
                }
                break;
            case R.id.webview_btn_out:
                // Finishing the activity leads to onDestroy, which tears down the web view and the
                // screenshot helper.
                finish();
                break;
        }
    }


}
