/*
 * Base activity that screens extend for shared behaviour: a login check that can open the login
 * screen, lifecycle-based liveness, JSON helpers, clipboard copying and suppression of rapid
 * repeated taps. currentState is set in onCreate and cleared in onDestroy, and the isAlive family
 * reads it. The JSON helpers all go through toJson2, fromJson2 or parseList, which share one
 * lazily built Gson, so calling initGson first changes how every helper works. dispatchTouchEvent
 * consults isFastClick, whose timestamp is static and therefore shared by every activity of this
 * type.
 */
package com.velletia.inquirewordcan.app;

import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.Window;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.register.LoginActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Des：基础Activity，提供登录检查、Gson解析、防快速点击等通用功能
 */
public class InquireActivity extends FragmentActivity {

    /**
     * Starts as the empty string, so isAlive is already true before onCreate runs; only onDestroy
     * sets it to null.
     */
    public String currentState = "";             //存储当前的状态，销毁后为null


    public void callPhone(String tel){
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + tel));
        startActivity(intent);
    }

    public boolean isLoggedIn() {
        return checkLogin(true);
    }

    public boolean ensureLoggedIn() {
        return isLoggedIn();
    }

    /**
     * Logged in means the stored token is non-empty. When it is empty and bLogin is true, the
     * login screen is started as a side effect, so isLoggedIn and ensureLoggedIn may navigate
     * away.
     */
    public boolean checkLogin(boolean bLogin) {
        boolean bRet = TokenStore.getToken().length() != 0;
        if (!bRet && bLogin) LoginActivity.start(this, true);
        return bRet;
    }

    public boolean isSettingEnabled() {
        Boolean value = (Boolean)SharedPrefsUtil.getValue(this, MainActivity.KEY_SETTING, false);
        return value;
    }


    public boolean isAlive() {
        return currentState != null;
    }

    public boolean isActive() {
        return isAlive();
    }

    public boolean isActivityAlive() {
        return isAlive();
    }

    /** The VIP flag the app stored from the user's profile (MainActivity.KEY_IS_VIP). */
    public boolean isVip() {
        return (Boolean) SharedPrefsUtil.getValue(this, MainActivity.KEY_IS_VIP, false);
    }

    //是否拦截快速点击，默认开启
    private boolean isSwitch = true;

    public void setClickEnabled(boolean isSwitch) {
        this.isSwitch = isSwitch;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content view is set, so subclasses need to call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        currentState = "onCreate";
        isSwitch = true;
    }

    @Override
    protected void onDestroy() {
        currentState = null;
        super.onDestroy();
    }

    /**
     * 拦截快速重复的按下事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the down event is swallowed: returning true marks it consumed so no view
            // receives it, while later move and up events of that gesture still reach super.
            if (isSwitch && isFastClick()) {
                //如果是快速点击，忽略事件
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private Gson gson;

    public void initGson(String nullStringDefault) {
        if (nullStringDefault == null) {
            nullStringDefault = "";
        }
        // Rebuilding replaces any earlier Gson, and serializeNulls keeps null fields in the output
        // instead of dropping them.
        gson = new GsonBuilder()
                .serializeNulls()
                .registerTypeAdapterFactory(new NullStringAdapterFactory<>(nullStringDefault))
                .create();
    }


    private Gson getGson() {
        if (gson == null) {
            initGson("");
        }
        return gson;
    }


    // 记录点击时间，两次点击间隔不超过300毫秒视为快速点击
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        // lastClickTime is updated even when a tap is rejected, so taps at 1000, 1250 and 1500 ms
        // give gaps of 250 and 250 and are both blocked, while a tap at 1900 ms gives 400 and
        // passes. The first tap compares against 0 and passes.
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (timeD <= 300) {
            return true;
        } else {
            return false;
        }

    }

    private static long lastClickTime;

    public String toJson2(Object src) {
        // A null object yields an empty string rather than the text null.
        if (src == null) {
            return "";
        }
        return getGson().toJson(src);
    }

    public String toJson(Object src) {
        return toJson2(src);
    }

    public String toJsonString(Object src) {
        return toJson2(src);
    }

    /** A request's parameters as the JSON body the server reads. */
    public String buildParams(Object params) {
        return toJson2(params);
    }

    public String buildRequestBody(Object params) {
        return toJson2(params);
    }

    public String signParams(Object params) {
        return toJson2(params);
    }

    /** The upload's parts as HttpClient.uploadFiles takes them: the map as given. */
    public Map buildFileMap(Map files) {
        return files;
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return fromJson2(json, classOfT);
    }

    public <T> T parseJson(String json, Class<T> classOfT) {
        return fromJson2(json, classOfT);
    }

    public <T> T fromJson2(String json, Class<T> classOfT) {
        // A null string becomes empty input, which Gson parses to null instead of throwing.
        if (json == null) {
            json = "";
        }
        return getGson().fromJson(json, classOfT);
    }

    public <T> List<T> parseList(String json, Class<T> classOfT) {
        if (json == null) {
            json = "[]";
        }
        List<T> lst = new ArrayList<T>();
        // Input that is not a JSON array makes getAsJsonArray throw IllegalStateException, while
        // null input yields an empty list.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {
            T bean = getGson().fromJson(array.get(i), classOfT);
            lst.add(bean);
        }
        return lst;
    }

    public JsonArray parseJsonArray(String json) {
        if (json == null) {
            json = "[]";
        }
        return new JsonParser().parse(json).getAsJsonArray();
    }

    public void copyToClipboard(String title, String label) {
        if (title == null || title.length() == 0) {
            return;
        }
        if (label == null) {
            label = "";
        }
        if (title == null || title.length() == 0) {
            return;
        }
        // Only the trimmed title goes to the clipboard; the label is just the toast text, and a
        // null label shows an empty toast.
        ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        myClipboard.setText(title.trim());
        ToastUtils.showToast(this, label);
    }

    /**
     * 判断应用是否在前台
     *
     * @param context 一个context
     * @return boolean
     */
    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            assert activityManager != null;
            // getRunningTasks(1) returns at most the top task, and the app counts as foreground
            // when that task's top activity belongs to this package.
            List<ActivityManager.RunningTaskInfo> task = activityManager.getRunningTasks(1);
            if (task.isEmpty()) {
                return false;
            }
            return task.get(0).topActivity.getPackageName().equals(context.getPackageName());
        } catch (SecurityException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The toast appears only when, at pause time, the top running task belongs to another
        // package.
        if (!isAppInForeground(this)) {
            ToastUtils.showToast(this,"查询狗已在后台运行");
        }
    }
}
