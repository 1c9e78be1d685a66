/*
 * Shows a company report in a WebView and lets the user export it as a PDF and share it through
 * WeChat. While the page loads, a Timer thread posts counts to uiHandler, which cycles dots after
 * the "报告正在生成" label. When load progress reaches 100 the ticking stops, the loading layout hides,
 * and a title-bar "导出PDF" button appears. Export runs in a fixed order: printToPdf sets
 * dexCacheDir, pdfOutputFile, fileDescriptor, pageRanges and printAdapter, and its layout callback
 * calls writePdf, which reads them. Both print callbacks are dexmaker proxies whose method name
 * picks success or failure.
 */
package com.velletia.inquirewordcan.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dx.stock.ProxyBuilder;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.OpenWx;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.view.ContentWebView;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.app.LogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

/**
 * 企业报告
 */
public class ReportActivity extends TitleBarActivity {

    private FrameLayout webContainer;
    private LinearLayout loadingLayout;
    ContentWebView webView;
    private TextView percentText;
    private ZzHorizontalProgressBar progressBar;
    private TextView loadingText;
    private String reportId = "";
    /**
     * Read from the "name" extra; it becomes part of the PDF file name as "<name>-企业报告.pdf".
     */
    private String reportName;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage updates loadingText on that thread, not on the Timer thread.
     */
    @SuppressLint("HandlerLeak")
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The count is 0 to 3 and gives that many dots; the final else also catches
                    // any larger value and shows three dots.
                    int count = (int) msg.obj;
                    if (count == 0) {
                        loadingText.setText("报告正在生成");

                    } else if (count == 1) {
                        loadingText.setText("报告正在生成.");

                    } else if (count == 2) {
                        loadingText.setText("报告正在生成..");

                    } else {
                        loadingText.setText("报告正在生成...");

                    }
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Written only by tickTask on the Timer thread; the UI thread sees its value only through
     * msg.obj.
     */
    private int tickCount = 0;

    // 定时刷新加载提示文字后的省略点
    Timer tickTimer = new Timer();
    TimerTask tickTask = new TimerTask() {
        @Override
        public void run() {
            // Cycles the count 1, 2, 3, 0, 1 and so on. The first tick, 500 ms after scheduling,
            // turns the initial 0 into 1, so the first update shows one dot.
            if (tickCount == 3) {
                tickCount = 0;
            } else {
                tickCount++;
            }
            Message msg = new Message();
            msg.what = 1;
            msg.obj = tickCount;
            // Copies the field into a local, so the null check and the send use the same value
            // even if releaseTimers clears uiHandler on the UI thread in between.
            Handler handler = uiHandler;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Carries the id and name as the "id" and "name" extras, which onCreate reads back.
     */
    public static void start(Context context, String reportId,String reportName) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("id", reportId);
        intent.putExtra("name", reportName);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_baogao);
        bindLeftFinish();
        setTitleText("公司报告");

        //动态添加webview
        webContainer = findViewById(R.id.ab_webview);
        loadingLayout = findViewById(R.id.ab_loading_lin);
        percentText = findViewById(R.id.ab_num);
        progressBar = findViewById(R.id.ab_pb);
        loadingText = findViewById(R.id.ab_text);
        // getExtras() must be non-null, which holds when the activity is started through start();
        // a missing key falls back to "".
        reportName = getIntent().getExtras().getString("name", "");
        reportId = getIntent().getExtras().getString("id", "");

        webView = new ContentWebView(this);
        webContainer.addView(webView);
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + TokenStore.getToken());
        // The signature covers the string "key=<encoded reportId>", the same key/value pair sent
        // in the report URL's query below.
        header.put("X-Sign", com.velletia.inquirewordcan.http.HttpClient.sign(com.velletia.inquirewordcan.http.HttpClient.encode("key") + "=" + com.velletia.inquirewordcan.http.HttpClient.encode(reportId)));
        header.put("Origin","Android");
        LogUtils.logInfo("加密签名：" + header.get("X-Sign"));

        // The headers go only with this first request.
        webView.loadUrl(com.velletia.inquirewordcan.http.ApiUrls.REPORT_URL+"?key="+reportId,header);

        webView.setLayerType(View.LAYER_TYPE_NONE,null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // 允许加载http和https混合的页面
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                progressBar.setProgress(newProgress);
                percentText.setText(newProgress + "%");

                // This can run more than once. That is harmless: a repeated releaseTimers call
                // finds the Timer already cancelled and uiHandler null, and the click listener is
                // simply set again.
                if (newProgress == 100) {
                    releaseTimers();
                    loadingLayout.setVisibility(View.GONE);
                    setRightText("导出PDF");
                    setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A PDF from an earlier successful export is shared again without
                            // printing a second time.
                            if (generatedPdf != null) {
                                shareToWeChat(generatedPdf);
                            } else {
                                waitDialog = new com.velletia.inquirewordcan.dialog.LoadingDialog2(ReportActivity.this, "请稍后...");
                                exportPdf();
                            }
                        }
                    });
                }
            }

        });


        // WebView keeps only the most recently set client, so this one is in effect and every SSL
        // error cancels that request.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });

        // Waits 500 ms before the first tick, then ticks every 500 ms, until releaseTimers cancels
        // it.
        tickTimer.schedule(tickTask, 500, 500);
    }

    /**
     * Stays null until a write reports onWriteFinished; after that, export clicks reuse this file.
     */
    private File generatedPdf;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Timer thread and drops queued dot updates. It also closes any open wait
        // dialog, so nothing tries to change views after the activity is gone.
        releaseTimers();
        dismissWaitDialog();
    }

    /**
     * Called both when loading completes and in onDestroy. Setting uiHandler to null makes later
     * calls skip the handler block and makes any late tick skip sending.
     */
    private void releaseTimers(){
        try{
            tickTimer.cancel();
            tickTask.cancel();
        }catch (Exception e){
            e.printStackTrace();
        }

        if (uiHandler != null) {
            try {
                uiHandler.removeCallbacks(tickTask);
                // A null token removes every queued message, including dot updates the Timer sent
                // just before it was cancelled.
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    LoadingDialog2 waitDialog;

    /**
     * Nothing is opened if regToWx() returns false; the PDF stays on disk.
     */
    private void shareToWeChat(File outFile) {
        OpenWx openWx = new OpenWx(this);
        if (openWx.regToWx()) {
            openWx.setType(0);
            openWx.openWxFire(outFile);
        }
    }

    PrintDocumentAdapter printAdapter;
    /**
     * Starts as the PDF directory; printToPdf replaces it with the PDF file inside that directory.
     */
    File pdfOutputFile = new File(LongScreenshotHelper.pdfDir);
    File dexCacheDir;
    PageRange[] pageRanges;
    ParcelFileDescriptor fileDescriptor;

    private void exportPdf() {
        printToPdf(webView);
    }

    private void printToPdf(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // ProxyBuilder needs a private writable directory to hold the dex code it generates
            // for the callback proxies.
            dexCacheDir = this.getDir("dex", Context.MODE_PRIVATE);
            if (!dexCacheDir.exists()) {
                dexCacheDir.mkdir();
            }

            // The output directory goes to deleteRecursively first, then is recreated if it no
            // longer exists, so each export writes into a fresh directory.
            LongScreenshotHelper.deleteRecursively(pdfOutputFile);
            if (!pdfOutputFile.exists()) {
                pdfOutputFile.mkdirs();
            }
            // From here on pdfOutputFile names the file itself. writePdf keeps that reference as
            // generatedPdf and shares it.
            pdfOutputFile = new File(pdfOutputFile, reportName + "-企业报告.pdf");
            try {
                if (pdfOutputFile.exists()) {
                    pdfOutputFile.delete();
                }
                pdfOutputFile.createNewFile();
                // Opened read-write so onWrite in writePdf can stream the PDF bytes into this
                // file.
                fileDescriptor = ParcelFileDescriptor.open(pdfOutputFile, ParcelFileDescriptor.MODE_READ_WRITE);

                // A4 paper at 300×300 dpi, in color, with no margins. The same object is passed as
                // both the old and the new attributes to onLayout.
                PrintAttributes customPrintAttribs = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                        .setResolution(new PrintAttributes.Resolution("id", "print", 300, 300)).setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                        .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();

                // Stored in a field because onWrite runs later, from the layout callback in
                // writePdf.
                pageRanges = new PageRange[]{PageRange.ALL_PAGES};

                printAdapter = webView.createPrintDocumentAdapter();
                printAdapter.onStart();

                // 回调类为抽象类，借助 dexmaker 动态生成代理
                printAdapter.onLayout(customPrintAttribs, customPrintAttribs, new CancellationSignal(),
                        newLayoutCallback(new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                // Only onLayoutFinished goes on to writing. Other callbacks such
                                // as onLayoutFailed or onLayoutCancelled close the dialog and show
                                // the failure toast.
                                if (method.getName().equals("onLayoutFinished")) {
                                    writePdf();
                                } else {
                                    dismissWaitDialog();
                                    showToast("导出PDF失败");
                                }
                                return null;
                            }
                        }, dexCacheDir.getAbsoluteFile()), new Bundle());


            } catch (Exception e) {
                // Covers errors from creating the file or descriptor and from building the proxy;
                // in each case the wait dialog closes and the user sees the failure toast.
                e.printStackTrace();
                dismissWaitDialog();
                showToast("导出PDF失败");
            }
        }
    }


    private void writePdf() throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PrintDocumentAdapter.WriteResultCallback writeResultCallback = newWriteCallback(new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) {
                    // On success the dialog closes and the file is kept for reuse before it is
                    // shared; onWriteFailed or onWriteCancelled only report failure.
                    if (method.getName().equals("onWriteFinished")) {
                        dismissWaitDialog();
                        generatedPdf = pdfOutputFile;
                        showToast("生成PDF成功");
                        shareToWeChat(pdfOutputFile);
                    } else {
                        dismissWaitDialog();
                        showToast("导出PDF失败");
                    }
                    return null;
                }
            }, dexCacheDir.getAbsoluteFile());

            // Writes every page into the descriptor opened in printToPdf; the result comes back
            // through the proxied callback above.
            printAdapter.onWrite(pageRanges, fileDescriptor, new CancellationSignal(), writeResultCallback);

        } else {
            dismissWaitDialog();
            showToast("不支持Android-4.4以下");
        }
    }

    @SuppressLint("NewApi")
    public static PrintDocumentAdapter.LayoutResultCallback newLayoutCallback(InvocationHandler handler, File dexCache) throws IOException {
        return ProxyBuilder.forClass(PrintDocumentAdapter.LayoutResultCallback.class).dexCache(dexCache).handler(handler)
                .build();
    }

    @SuppressLint("NewApi")
    public static PrintDocumentAdapter.WriteResultCallback newWriteCallback(InvocationHandler handler, File dexCache) throws IOException {
        return ProxyBuilder.forClass(PrintDocumentAdapter.WriteResultCallback.class).dexCache(dexCache).handler(handler)
                .build();
    }
}
