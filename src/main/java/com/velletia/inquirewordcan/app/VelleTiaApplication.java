/*
 * Application subclass that sets up process-wide services once at start: the local database and
 * its default menu rows, logging, error reporting, an HTTP client with custom TLS parameters, the
 * X5 web engine, the crash handler, a pending error report, API addresses, WXEntryActivity keys
 * and the Baidu map SDK. The static instance and DaoSession are filled during onCreate and read
 * through static getters by the rest of the app, so both getters return null until onCreate has
 * run. Several settings come from jniTool rather than being written in code.
 */
package com.velletia.inquirewordcan.app;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.mycode.greendao.DaoMaster;
import android.support.mycode.greendao.DaoSession;
import android.support.mycode.jni.JniTool;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.obnotix.CrashHandler;
import com.obnotix.ErrorReportService;
import com.httpclient.HttpClientManager;
import com.httpclient.https.HttpsHelper;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.tencent.smtt.sdk.QbSdk;
import com.velletia.inquirewordcan.data.InquiryMenus;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.wxapi.WXEntryActivity;

import java.io.InputStream;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

/**
 * Des：application
 */
public class VelleTiaApplication extends MultiDexApplication {
    String appTag = "";
    public static final String DB_NAME = "velletia.db";
    private static DaoSession daoSession;
    private static VelleTiaApplication instance;
    public static final boolean IS_DEBUG = true;
    JniTool jniTool = new JniTool();
    private List<String> hostList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because every later step reaches the application through getInstance().
        instance = this;
        MultiDex.install(this);
        initDatabase();

        // Seeds the home tab table from InquiryMenus in one transaction only when it has no rows,
        // so later starts never duplicate or overwrite existing rows.
        if (getDaoSession().getHomeTabDao().loadAll().size() == 0) {
            getDaoSession().getHomeTabDao().insertInTx(InquiryMenus.getHomeMenus(), true);
        }
        // Each log prints three stack frames after skipping seven, and every line carries appTag,
        // which is empty here.
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(true)  //显示线程信息
                .methodCount(3)          // 显示的方法行数多少
                .methodOffset(7)        // 方法调用偏移量
                .tag(appTag)   //每一个日志的全局标签
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));

        // Error reporting is set up from a value read through jniTool, before the crash handler is
        // installed further down.
        String dsn = jniTool.getSentryDsn(getInstance());
        ErrorReporter.init(getInstance(),dsn);

        hostList.add(VelleTiaApplication.getInstance().jniTool.getBaseUrlTow(getInstance(), true));
        hostList.add(VelleTiaApplication.getInstance().jniTool.getBaseUrlTow(getInstance(), false));
        hostList.add("api.weixin.qq.com");

        //SSL验证
        VelleTiaApplication.getInstance().sslSocketFactory =
                HttpsHelper
                        .getSslSocketFactory(new InputStream[]{}, null,
                                VelleTiaApplication.getInstance().jniTool.getHttpsPwd(getInstance()));
        //初始化OkHttpClient，不使用代理
        HttpClientManager.initClient(new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY)
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .sslSocketFactory(VelleTiaApplication.getInstance().sslSocketFactory.socketFactory)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        // Host names are still checked by the platform's default verifier.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                })
                .build());

        /*
         * 允许在非wifi环境下载x5内核
         */
        QbSdk.setDownloadWithoutWifi(true);
        // Both callbacks are empty, so X5 initialization starts with nothing waiting on its
        // result.
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), callback);

        //捕获未处理的异常
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(this));

        //读取Email
        if ((Boolean) SharedPrefsUtil.getValue(getInstance(), "isPutEmail", false)) {
            // A report left pending under isPutEmail is handed to ErrorReportService with its
            // time, message and json extras. The flag and the three keys are then cleared so the
            // same report is started only once.
            Intent intent = new Intent(getInstance(), ErrorReportService.class);
            String time = (String) SharedPrefsUtil.getValue(getInstance(), "Email_time", "");
            String message = (String) SharedPrefsUtil.getValue(getInstance(), "Email_message", "");
            String json = (String) SharedPrefsUtil.getValue(getInstance(), "Email_json", "");
            intent.putExtra("time", time);
            intent.putExtra("mes", message);
            intent.putExtra("json", json);
            startService(intent);
            //去除
            SharedPrefsUtil.setValue(getInstance(), "isPutEmail", false);
            SharedPrefsUtil.removeValue(getInstance(), "Email_time");
            SharedPrefsUtil.removeValue(getInstance(), "Email_message");
            SharedPrefsUtil.removeValue(getInstance(), "Email_json");
        }

        //加载接口地址
        ApiUrls.loadUrls(getInstance(), jniTool);
        //微信参数
        WXEntryActivity.APP_ID = jniTool.getWxAPPID(getInstance());
        WXEntryActivity.APP_SECRET = jniTool.getWxAPPSECRET(getInstance());


        //初始化百度地图SDK
        SDKInitializer.initialize(this);
        //百度地图保存为火星坐标系
        SDKInitializer.setCoordType(CoordType.GCJ02);
    }

    /**
     * Opens the writable database named DB_NAME and keeps one DaoSession for the whole process; it
     * must run before onCreate uses getDaoSession.
     */
    private void initDatabase() {
        //获取可写数据库
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(this, DB_NAME).getWritableDatabase();

        //获取Dao对象管理者
        daoSession = new DaoMaster(db).newSession();

    }

    /**
     * Null until onCreate has called initDatabase.
     */
    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Returns the instance stored in onCreate, or null before that.
     */
    public static synchronized VelleTiaApplication getInstance() {
        return instance;
    }

    /**
     * Built by HttpsHelper from no certificate streams and a password read through jniTool. Its
     * socketFactory is what the OkHttpClient uses, so it must be assigned before initClient.
     */
    HttpsHelper.SslParams sslSocketFactory;



}
