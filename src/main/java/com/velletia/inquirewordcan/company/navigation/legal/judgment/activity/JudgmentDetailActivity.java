/*
 * Shows one court judgment document. The judgment arrives either as JSON in the launching intent
 * or is fetched by id from the detail endpoint; both paths parse it with Gson into a JudgmentBean
 * and hand it to bindJudgment, which fills the header text views and loads the HTML body into a
 * WebView. The title bar's right button captures the whole scroll view as a long image through
 * LongScreenshotHelper. When storage permission is missing, it first opens a permission screen,
 * whose result comes back through onActivityResult with request code 101.
 */
package com.velletia.inquirewordcan.company.navigation.legal.judgment.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.JudgmentBean;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.widget.CustomScrollView;
import com.velletia.inquirewordcan.app.TitleBarActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

public class JudgmentDetailActivity extends TitleBarActivity {

    /**
     * Null until parsing finishes, and saveLongImage does nothing while it is null, for example
     * before the network load succeeds.
     */
    JudgmentBean judgment;
    private TextView titleView;
    private TextView sourceView;
    private TextView dateView;
    private WebView contentWebView;
    private TextView courtView;
    /**
     * Becomes the name label on the long image; saveLongImage replaces an empty value with the
     * page title.
     */
    private String companyName = "";
    /**
     * Chooses between reading the judgment from the "mes" extra and fetching it by the "id" extra.
     */
    private boolean fetchById = false;


    private TextView typeView;

    private CustomScrollView scrollView;
    /**
     * Created on the first capture and reused afterwards, so its callback is attached only once.
     */
    LongScreenshotHelper screenshotDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_judgmant_mes);
        bindLeftFinish();
        scrollView = (CustomScrollView) findViewById(R.id.aj_sv);
        titleView = (TextView) findViewById(R.id.akm_title);
        sourceView = (TextView) findViewById(R.id.ajm_laiyuan);
        dateView = (TextView) findViewById(R.id.ajm_date);
        contentWebView = (WebView) findViewById(R.id.ajm_webview);
        courtView = (TextView) findViewById(R.id.ajm_name);
        typeView = (TextView) findViewById(R.id.ajm_type);
        setTitleText("裁判文书详情");
        setRightImage(R.drawable.company_mes_longimg);
        if (getIntent().getExtras() != null)
            companyName = getIntent().getExtras().getString("companyname", "");
        if (getIntent().getExtras() != null)
            fetchById = getIntent().getExtras().getBoolean("isgetid", false);
        // fetchById can only be true when the extras bundle exists, so the getExtras() call in the
        // else branch has a bundle to read from.
        if (!fetchById) {
            judgment = new GsonBuilder()
                    .serializeNulls()
                    .create().fromJson(getIntent().getStringExtra("mes"), JudgmentBean.class);
            bindJudgment();
        } else {
            loadJudgment(getIntent().getExtras().getString("id", ""));
        }

        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EasyPermissions.hasPermissions(JudgmentDetailActivity.this, GetPermissionActivity.storagePermissions)) {
                    saveLongImage();
                } else {
                    // Request code 101 must match the check in onActivityResult, which retries the
                    // capture once the permission screen returns RESULT_OK.
                    GetPermissionActivity.start("截长图", JudgmentDetailActivity.this, 101, "PERMS_WRITE_READ");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            saveLongImage();
        }
    }

    private void saveLongImage() {
        // Writes the fallback back into the field, so later captures keep using it.
        if (companyName.length() == 0) companyName = "裁判文书详情";
        if (judgment != null) {
            if (screenshotDialog == null) {
                screenshotDialog = new LongScreenshotHelper(this);
                screenshotDialog.setTypeText("裁判文书");
                screenshotDialog.setNameText(companyName);
                screenshotDialog.setUseFormalDir(false);
                screenshotDialog.setCallback(new LongScreenshotHelper.Callback() {
                    @Override
                    public void onSuccess(File file) {
                        // The helper is reset before the result is handled, so the same instance
                        // is ready for the next tap.
                        screenshotDialog.reset();
                        if (file != null) {

                            Intent intent = new Intent(JudgmentDetailActivity.this, LongImageActivity.class);
                            // The "bitmap" extra carries the saved file's path as a string.
                            intent.putExtra("bitmap", file.getPath() + "");
                            startActivity(intent);
                        } else {
                            showToast("截取长图失败");
                        }
                    }

                    @Override
                    public void onError2(Throwable t) {
                        screenshotDialog.reset();
                        // The exact message text decides which toast to show; any other message,
                        // including a null one, gets the generic failure toast.
                        if ("图片过大,截屏失败".equals(t.getMessage())) {
                            showToast("图片过大,截屏失败");
                        } else {
                            showToast("截取长图失败");
                        }
                    }
                });
            }
            // Runs on every tap once the helper exists; the outcome arrives later through the
            // callback set above.
            screenshotDialog.captureScrollViewWithHeader(scrollView, 0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the helper only if a capture was ever started.
        if (screenshotDialog != null) screenshotDialog.reset();
    }

    private void loadJudgment(String id) {
        final Map<String, String> params = new HashMap<>();
        // The detail endpoint is queried with the id under "key" and "judgment" as the category.
        params.put("key", id);
        params.put("category", "judgment");
        HttpClient.post(ApiUrls.DETAIL_URL, params, new JsonResponseCallback() {
            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onSuccess(RequestState response) {
                // Appending an empty string turns whatever getData returns into the text that Gson
                // parses.
                judgment = new GsonBuilder()
                        .serializeNulls()
                        .create().fromJson(response.getData() + "", JudgmentBean.class);
                bindJudgment();
            }

            @Override
            public void onFail(RequestState response) {
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                // Ties the callback to this page's lifecycle through isAlive().
                return isAlive();
            }
        });
    }

    private void bindJudgment() {
        titleView.setText(judgment.getCasename());
        dateView.setText(judgment.getJudgedate());
        courtView.setText(judgment.getCourt());
        // The source is fixed text and the type is cleared, so the following check always hides
        // the type view.
        sourceView.setText("文书来源：无");
        typeView.setText("");
        if (typeView.getText().toString().trim().length() == 0) typeView.setVisibility(View.GONE);
        // Settings and clients are applied before loading, so the HTML is rendered with them in
        // place.
        setupWebView();
        // The body is loaded as an HTML string in UTF-8 with no base URL.
        contentWebView.loadDataWithBaseURL(null, judgment.getContent(), "text/html", "utf-8", null);
    }

    private void setupWebView() {
        //文书内容为静态HTML，不启用javascript及本地文件访问
        final WebSettings mWebSettings = contentWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(false);
        mWebSettings.setAllowFileAccess(false);
        //缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        mWebSettings.setTextSize(WebSettings.TextSize.NORMAL);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        //缩放操作
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setDomStorageEnabled(true); //设置支持DOM存储
        //其他细节操作
        mWebSettings.setTextZoom(220); //单位：百分比
        // These calls come after the earlier zoom settings and replace them, so the final state is
        // zoom disabled with no zoom buttons.
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setSupportZoom(false); //不支持缩放
        mWebSettings.setDisplayZoomControls(false);//不显示webview缩放按钮
        // Single-column layout fits the text to the screen width instead of requiring horizontal
        // scrolling.
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);

        // The back key first steps back through pages opened inside the WebView. Returning false
        // once there is no history lets the activity handle back and leave the page.
        contentWebView.setOnKeyListener(new View.OnKeyListener() {    //webview can go back
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event is consumed; key-up falls through to the false return.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && contentWebView.canGoBack()) {
                        contentWebView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        contentWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Links with these app schemes are handed to another app through ACTION_VIEW
                    // rather than loaded in the page.
                    if (url != null && url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto://") //邮件
                            || url.startsWith("tel://")//电话

                            || url.startsWith("taobao://")//手机淘宝
                            || url.startsWith("tbopen://")//手机淘宝
                            ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);

                        return true;
                    }
                } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                    // Returning false lets the WebView try the URL itself.
                    return false;
                }

                // Every other link loads inside the same WebView, which adds to the history used
                // by the back key.
                view.loadUrl(url);
                return true;
            }
        });

        contentWebView.setWebChromeClient(new WebChromeClient() {

            // Progress updates are received but ignored.
            public void onProgressChanged(WebView view, int newProgress) {

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title is passed to the default handling only, so the activity title
                // stays as set in onCreate.
                super.onReceivedTitle(view, title);

            }
        });
    }
}
