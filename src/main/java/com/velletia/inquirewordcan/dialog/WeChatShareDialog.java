/*
 * Shows a bottom sheet with two share targets and reports the chosen one through ShareCallback as
 * 0 or 1. A single shared instance keeps the activity and the callback across shows. setActivity
 * must be called before show, and dismiss only after show. The close label and the top area
 * dismiss without reporting a target.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;

public class WeChatShareDialog {

    public interface ShareCallback {
        void onShareTarget(int target);//target: 0 微信聊天  1 朋友圈
    }

    private static WeChatShareDialog instance = null;

    private Activity activity;
    private Dialog dialog;
    private ShareCallback listener;

    /**
     * Lazily creates the shared instance with a second check under the class lock; setters return
     * it so calls chain.
     */
    public static WeChatShareDialog getInstance() {
        if (instance == null) {
            synchronized (WeChatShareDialog.class) {
                if (instance == null) {
                    instance = new WeChatShareDialog();
                }
            }
        }
        return instance;
    }

    private WeChatShareDialog() {
    }

    public WeChatShareDialog setListener(ShareCallback listener) {
        this.listener = listener;
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public WeChatShareDialog setActivity(Activity activity) {
        this.activity = activity;
        return instance;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.show_open_wx, null);
        ImageView open_wx_dh = view.findViewById(R.id.open_wx_dh);
        ImageView open_wx_pyq = view.findViewById(R.id.open_wx_pyq);
        TextView open_wx_close = view.findViewById(R.id.open_wx_close);
        View top = view.findViewById(R.id.ip_top_view);

        // The two target images notify with 0 or 1, matching the note on ShareCallback, and then
        // close; with no callback set they just close.
        open_wx_dh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareTarget(0);
                }
                dismiss();
            }
        });
        open_wx_pyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareTarget(1);
                }
                dismiss();
            }
        });
        // The close label and the top view only dismiss, so no target is reported.
        open_wx_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // Docks the window at the bottom at full width, with height wrapped to the content.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

}
