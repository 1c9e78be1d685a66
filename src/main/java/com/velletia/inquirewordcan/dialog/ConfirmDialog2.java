/*
 * A single shared instance shows a centered dialog with a message and two buttons and reports the
 * choice through ConfirmListener. The dialog cannot be cancelled, and the button labels default to
 * 确定 and 取消. Callers configure it through the chained setters on getInstance, which all return the
 * shared instance, and then call show. Every setting persists across shows until changed, so an
 * earlier caller's message, labels or listener reappear if they are not reset. show reads the
 * fields at call time, so setters called while a dialog is open do not change it.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;

/**
 * 确认弹窗
 */
public class ConfirmDialog2 {

    private static ConfirmDialog2 instance = null;
    private ConfirmListener listener;
    private Activity activity;
    private Dialog dialog;
    private String message = "";
    /**
     * These are only defaults: because the instance is shared, a custom label replaces them for
     * all later shows.
     */
    private String confirmText = "确定";
    private String cancelText = "取消";

    public static ConfirmDialog2 getInstance() {
        if (instance == null) {
            synchronized (ConfirmDialog2.class) {
                if (instance == null) {
                    instance = new ConfirmDialog2();
                }
            }
        }
        return instance;
    }

    private ConfirmDialog2() {
    }

    /**
     * The listener is kept after the dialog closes and is reused by later shows unless it is
     * replaced.
     */
    public ConfirmDialog2 setListener(ConfirmListener listener) {
        this.listener = listener;
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public ConfirmDialog2 setActivity(Activity activity) {
        this.activity = activity;
        return instance;
    }

    public ConfirmDialog2 setMessage(String message) {
        this.message = message;
        return instance;
    }

    public ConfirmDialog2 setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return instance;
    }

    public ConfirmDialog2 setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return instance;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * activity must be set first, because the dialog and the inflater are both taken from it.
     */
    public void show() {
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = activity.getLayoutInflater().inflate(R.layout.item_cunrrency_windows, null);

        TextView Mes = (TextView) inflate.findViewById(R.id.item_cunrrency_Messages);

        // bt1 is the cancel button and bt2 the confirm button; the labels and the click handlers
        // below follow that pairing.
        TextView scle = (TextView) inflate.findViewById(R.id.item_cunrrency_bt1);
        TextView dele = (TextView) inflate.findViewById(R.id.item_cunrrency_bt2);

        Mes.setText(message);
        dele.setText(confirmText);
        scle.setText(cancelText);

        scle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before dismissing; a null listener only closes the
                // dialog.
                if (listener != null) listener.onCancel();
                dialog.dismiss();
            }
        });

        dele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onConfirm();
                dialog.dismiss();
            }
        });

        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(false);//外部不可点击
        // With both flags false, only a button or a direct dismiss call closes the dialog, and
        // only a button notifies the listener.
        dialog.setCancelable(false);//返回键不可点击
        dialog.show();//显示对话框

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // Centers the window and sizes it to its content, replacing the window layout the theme
        // sets.
        lp.gravity = Gravity.CENTER;
        Display d = activity.getWindowManager().getDefaultDisplay();
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
