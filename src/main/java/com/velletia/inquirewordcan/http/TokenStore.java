/*
 * Keeps the login token in a static cache backed by SharedPrefsUtil under the key "token". It
 * posts Evenbus events on the default EventBus when the token is set or cleared, and getUid
 * returns the same token.
 */
package com.velletia.inquirewordcan.http;

import android.content.Context;

import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.app.VelleTiaApplication;

import org.greenrobot.eventbus.EventBus;

public class TokenStore {

    private static String token = "";

    public static String getToken() {
        // An empty cache is refilled from preferences on every call, so an empty stored token
        // means each call reads preferences again.
        if(token == null || "".equals(token))
        {
            token = (String) SharedPrefsUtil.get(VelleTiaApplication.getInstance(), "token", "");
        }
        return token;
    }

    public static String getUid() {
        return getToken();
    }

    public static void setToken(String token) {
        // Caches SharedPrefsUtil.put's return value, not the argument itself.
        TokenStore.token = (String) SharedPrefsUtil.put(VelleTiaApplication.getInstance(), "token", token);
        EventBus.getDefault().post(new Evenbus(15,null,null));
        EventBus.getDefault().post(new Evenbus(17,null,null));
    }
    public static void logout(Context context) {
        token = "";
        SharedPrefsUtil.clear(context);
        // A DAO failure is printed and swallowed, so the event below is still posted.
        try {
            VelleTiaApplication.getDaoSession().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new Evenbus(17,null,null));
    }
}
