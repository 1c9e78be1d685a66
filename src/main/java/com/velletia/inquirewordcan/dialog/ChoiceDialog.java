/*
 * A single shared instance shows a cancellable, full-width, centered dialog with two buttons and
 * reports which one was pressed through ChoiceListener. Callers chain setActivity and setListener
 * on getInstance and then call show. The setters return the shared instance and their values stay
 * until replaced, so a later caller who skips setListener gets the previous listener. Each show
 * builds a new dialog, and dismiss needs show to have run first.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;

/**
 * 选择弹窗
 */
public class ChoiceDialog {

    /**
     * Created on the first getInstance call; the double-checked lock is only entered while the
     * field is still null.
     */
    private static ChoiceDialog instance = null;
    private Activity activity;
    private String message = "";
    private Dialog dialog;
    private ChoiceListener listener;

    public interface ChoiceListener {
        void onFirstChoice();

        void onSecondChoice();

    }

    public static ChoiceDialog getInstance() {
        if (instance == null) {
            synchronized (ChoiceDialog.class) {
                if (instance == null) {
                    instance = new ChoiceDialog();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private ChoiceDialog() {
    }

    public ChoiceDialog setListener(ChoiceListener listener) {
        this.listener = listener;
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public ChoiceDialog setActivity(Activity activity) {
        this.activity = activity;
        return instance;
    }

    public ChoiceDialog setMessage(String message) {
        this.message = message;
        return instance;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * activity must be set before this call, because the dialog and the layout inflater both come
     * from it.
     */
    public void show() {
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = activity.getLayoutInflater().inflate(R.layout.item_cunrrency_windows2, null);

        TextView bt1 = (TextView) inflate.findViewById(R.id.item_cunrrency_bt1);
        TextView bt2 = (TextView) inflate.findViewById(R.id.item_cunrrency_bt2);

        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button calls its listener method first and then dismisses; a null listener
                // only closes the dialog.
                if (listener != null) listener.onFirstChoice();
                dialog.dismiss();
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSecondChoice();
                dialog.dismiss();
            }
        });

        dialog.setContentView(inflate);
        // An outside tap or the back key can close this dialog, and in that case neither listener
        // method is called.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值

        lp.gravity = Gravity.CENTER;
        // MATCH_PARENT spans the window width, while the height follows the content.
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }
}
