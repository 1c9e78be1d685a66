/*
 * Shows a centered, full-width dialog whose main image depends on a sign flag, and reports a tap
 * on that image through ConfirmCallback. Unlike the other dialogs here, it has no shared instance,
 * so each caller creates its own and calls setActivity before show.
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

import com.velletia.inquirewordcan.R;

public class VipDialog {

    private Activity activity;
    private Dialog dialog;

    public interface ConfirmCallback {
        void onConfirm();
    }

    private ConfirmCallback listener;

    public void setListener(ConfirmCallback listener) {
        this.listener = listener;
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Null-guarded, and it clears dialog, so repeated calls or calls before show do nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * A sign of 0 selects one drawable for the main image; any other value selects the other
     * drawable.
     */
    public void show(int sign) {
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.show_vip, null);

        view.findViewById(R.id.sv_img_lin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        ImageView img1 = view.findViewById(R.id.sv_img_close);
        ImageView img2 = view.findViewById(R.id.sv_img_btn);

        if (sign == 0) {
            img2.setImageResource(R.drawable.linghaoli_icon);
        }
        else {
            img2.setImageResource(R.drawable.xinyonghu_icon);
        }

        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Dismisses and clears dialog before notifying the callback.
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(listener != null){
                    listener.onConfirm();
                }
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

    }

}
