// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth), written for this app from its calls; not
// the library's code. One-key login needs the carrier's network, so it reports it as unavailable and the app falls
// back to its own login.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.auth.gatewayauth.model.InitResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PhoneNumberAuthHelper {
    /** The failure code every token request gets here: one-key login unavailable on this device. */
    public static final String CODE_UNAVAILABLE = "600008";

    private static PhoneNumberAuthHelper instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TokenResultListener tokenListener;
    private AuthUIConfig authUIConfig;
    private final Map<String, AuthRegisterViewConfig> registerViews = new LinkedHashMap<>();

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.tokenListener = listener;
        return instance;
    }

    /**
     * Does nothing in this stub, whereas the SDK turns its debug logging on or off.
     */
    public void setDebugMode(boolean debug) {
    }

    /** One-key login is not available here: isCan4GAuth() is false. */
    public InitResult checkAuthEnvEnable() {
        InitResult result = new InitResult();
        result.setCan4GAuth(false);
        return result;
    }

    /** Reports onTokenFailed (on the main thread) with code CODE_UNAVAILABLE. */
    public void getLoginToken(int timeout) {
        // The timeout is ignored and no login page opens; the SDK shows its authorization page and
        // reports the real token result.
        final TokenResultListener listener = tokenListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTokenFailed(unavailable());
                }
            }
        });
    }

    /** Reports onTokenFailed (on the main thread) with code CODE_UNAVAILABLE. */
    public void preLogin(int timeout, final PreLoginResultListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The vendor is always empty here; the SDK passes the carrier's vendor name.
                listener.onTokenFailed("", unavailable());
            }
        });
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.authUIConfig = config;
    }

    public void addAuthRegistViewConfig(String viewId, AuthRegisterViewConfig config) {
        registerViews.put(viewId, config);
    }

    /** No auth page is ever opened here, so there is none to close. */
    public void quitAuthActivity() {
    }

    public void onDestroy() {
        tokenListener = null;
        authUIConfig = null;
        registerViews.clear();
    }

    private static String unavailable() {
        try {
            return new JSONObject().put("code", CODE_UNAVAILABLE).put("msg", "one-key login is not available").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
