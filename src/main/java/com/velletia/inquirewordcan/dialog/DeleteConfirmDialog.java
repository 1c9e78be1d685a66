/*
 * Shows a full-width centered confirmation dialog with two buttons: one just closes it, the other
 * calls the listener's onConfirm and then closes it. One shared instance, behind a private
 * constructor, holds the activity and listener, so setActivity must be called before show.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.velletia.inquirewordcan.R;

public class DeleteConfirmDialog {

    private static DeleteConfirmDialog instance = null;
    private Dialog dialog;
    private Activity activity;

    private DeleteConfirmListener listener;

    public interface DeleteConfirmListener {
        void onConfirm();
    }

    /**
     * The second null check inside the lock keeps two racing threads from creating two instances.
     */
    public static DeleteConfirmDialog getInstance() {
        if (instance == null) {
            synchronized (DeleteConfirmDialog.class) {
                if (instance == null) {
                    instance = new DeleteConfirmDialog();
                }
            }
        }
        return instance;
    }

    private DeleteConfirmDialog() {
    }

    public DeleteConfirmDialog setListener(DeleteConfirmListener listener) {
        this.listener = listener;
        return instance;
    }

    public DeleteConfirmDialog setActivity(Activity activity) {
        this.activity = activity;
        return instance;
    }

    /**
     * Nulls the field after dismissing so repeated calls do nothing; the button handlers call
     * dialog.dismiss directly and leave the field set.
     */
    public  void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog= null;
        }
    }

    public  void show() {
        // Each call makes a new Dialog and overwrites the field without closing any earlier one.
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);// 定义dialog样式

        View dialogView = activity.getLayoutInflater().inflate(R.layout.show_is_delete, null);
        dialogView.findViewById(R.id.item_cunrrency_bt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.item_cunrrency_bt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onConfirm runs before the dialog closes, so the caller's work starts while it is
                // still showing.
                if (listener != null) {
                    listener.onConfirm();
                }
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show(); // 显示对话框

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 更改该dialog的宽度占满屏幕
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

    }

}
