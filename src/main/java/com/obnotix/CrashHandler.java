/*
 * Records details of an uncaught exception in shared preferences, then relaunches the app and
 * kills the current process. A single lazily created instance keeps the context it was first
 * given. The crash callback writes a crash flag, the time, the message and a Gson JSON dump of the
 * throwable under fixed keys, and only after those writes starts the launch activity and ends the
 * process.
 */
package com.obnotix;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用程序的全局崩溃捕捉类
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CrashHandler INSTANCE; // 实例
    private Context appContext;

    private CrashHandler(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Synchronized, so two threads cannot both see null and build two instances; any context
     * passed after the first call is ignored.
     */
    public synchronized static CrashHandler getInstance(Context appContext) {
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler(appContext);
        }
        return INSTANCE;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        SharedPrefsUtil.setValue(appContext, "isPutEmail", true);
        // 格式化时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss E");
        // The pattern ends in "E", so the text carries the short weekday name in the default
        // locale after the time.
        String time_str = sdf.format(new Date());
        SharedPrefsUtil.putValue(appContext, "Email_time", time_str);
        if(ex!=null){
            // Concatenating with "" turns a null message into the text "null" rather than storing
            // null.
            SharedPrefsUtil.putValue(appContext, "Email_message", ""+ex.getMessage());
            // Fills the stackTrace field Gson reads; until then it is empty.
            ex.getStackTrace();
            String json_str = new GsonBuilder().disableHtmlEscaping().serializeNulls().create().toJson(ex);
            SharedPrefsUtil.putValue(appContext, "Email_json", ""+json_str);
        }else{
            SharedPrefsUtil.putValue(appContext, "Email_message", "无效错误 404");
            SharedPrefsUtil.putValue(appContext, "Email_json", "{\"Message\":\"无效错误 404\"}");
        }
        ex.printStackTrace();
        //重启
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        // The restart is started before killProcess, because nothing in this method runs after the
        // process is gone.
        appContext.startActivity(intent);
        Process.killProcess(Process.myPid());
    }

}
