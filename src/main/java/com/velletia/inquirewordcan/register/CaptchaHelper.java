/*
 * Shows a Tencent captcha dialog and turns its verification result into a success or failure call
 * on a callback supplied by the caller. showCaptcha builds the dialog from a URL-encoded JSON
 * payload and the verify listener. When the SDK reports back, handleResult reads the ret code and
 * picks the callback method. The dialog field holds the most recently shown dialog, which
 * dismissDialog closes and clears.
 */
package com.velletia.inquirewordcan.register;

import android.content.Context;
import android.content.DialogInterface;

import com.tencent.captchasdk.TCaptchaDialog;
import com.tencent.captchasdk.TCaptchaVerifyListener;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CaptchaHelper {
    private Context context;
    private TCaptchaDialog dialog;
    private CaptchaCallback callback;

    public CaptchaHelper(Context context, CaptchaCallback callback) {
        this.context = context;
        this.callback = callback;
    }
    private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
        }
    };
    /**
     * Passes every SDK verification result to handleResult, so the callback fires from here and
     * not from showCaptcha.
     */
    private TCaptchaVerifyListener verifyListener = new TCaptchaVerifyListener() {
        @Override
        public void onVerifyCallback(JSONObject jsonObject) {
            handleResult(jsonObject);
        }
    };

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field lets a later dismissDialog or showCaptcha skip a dialog that is
            // already closed.
            dialog = null;
        }
    }

    public void showCaptcha() {
        try {
            // A dialog left open by an earlier call is closed before the field is reassigned
            // below.
            if (dialog != null)
                dialog.dismiss();

            JSONObject jsonObject = new JSONObject();

            jsonObject.put("uin", 2009990425);
            // The JSON payload is URL-encoded as UTF-8 before it is handed to the dialog
            // constructor.
            String encodedData = URLEncoder.encode(jsonObject.toString(), "utf-8");

            dialog = new TCaptchaDialog(context, true, cancelListener, "YOUR_CAPTCHA_APP_ID", verifyListener, encodedData);
            dialog.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is only logged, so no callback
            // fires.
            e.printStackTrace();
        }
    }

    private void handleResult(JSONObject resultJson) {
        try {
            // A ret of 0 leads to onSuccess, and every other value, including -1001, leads to
            // onFailure; a missing or non-integer ret throws and is logged, so neither callback
            // runs.
            int ret = resultJson.getInt("ret");
            if (ret == 0)
                callback.onSuccess();
            else if (ret == -1001)
                callback.onFailure();
            else
                callback.onFailure();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface CaptchaCallback {
        void onFailure();

        void onSuccess();
    }
}
