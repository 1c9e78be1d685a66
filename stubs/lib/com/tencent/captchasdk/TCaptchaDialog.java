// Stand-in for the Tencent captcha SDK (com.tencent.captchasdk), written for this app from its calls; not the
// library's code. The real dialog runs the captcha from Tencent's servers; this one is a plain dialog: its
// "Verify" button reports {"ret":0, ...}; closing it (its "Close" button or cancelling) reports {"ret":2}, a failure.
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class TCaptchaDialog extends Dialog {
    private final String appId;
    private final TCaptchaVerifyListener listener;
    private boolean reported;

    public TCaptchaDialog(Context context, boolean cancelable, final OnCancelListener cancelListener, String appId,
                          TCaptchaVerifyListener listener, String params) {
        super(context);
        this.appId = appId;
        this.listener = listener;
        setCancelable(cancelable);
        setTitle("Captcha");
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
                report(2);
            }
        });

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(context);
        text.setText("Security check");
        content.addView(text);
        Button verify = new Button(context);
        verify.setText("Verify");
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(0);
                dismiss();
            }
        });
        content.addView(verify);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        content.addView(close);
        setContentView(content);
    }

    /** ret 0 = verified (with a ticket), 2 = closed by the user; reported once per dialog. */
    private void report(int ret) {
        if (reported || listener == null) {
            return;
        }
        reported = true;
        try {
            JSONObject result = new JSONObject().put("ret", ret).put("appid", appId);
            if (ret == 0) {
                result.put("ticket", "t-" + System.currentTimeMillis()).put("randstr", "@" + Long.toHexString(System.nanoTime()));
            }
            listener.onVerifyCallback(result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
