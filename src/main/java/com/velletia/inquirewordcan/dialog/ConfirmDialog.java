/*
 * Shows a centered two-button confirmation popup through one shared instance that is created on
 * first use. Callers chain setActivity, setTitleAndMessage and setCallback on getInstance(), then
 * call show(). show() inflates the layout, fills in the texts and wires both buttons: the first
 * reports onConfirm and the second onCancel, and each then closes the popup. The instance is
 * shared, so settings from an earlier caller stay until they are overwritten.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;

public class ConfirmDialog {
    private static ConfirmDialog instance = null;
    private Activity activity = null;
    private Dialog dialog = null;
    private ConfirmDialog.ConfirmCallback callback = null;
    private String title = "";
    private String message = "";

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static ConfirmDialog getInstance() {
        if (instance == null) {
            synchronized (ConfirmDialog.class) {
                if (instance == null) {
                    instance = new ConfirmDialog();
                }
            }
        }
        return instance;
    }

    private ConfirmDialog() {
    }

    /**
     * Setters return the shared instance so calls can be chained; because only one instance
     * exists, this is the same object as this.
     */
    public ConfirmDialog setCallback(ConfirmDialog.ConfirmCallback callback) {
        this.callback = callback;
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public ConfirmDialog setActivity(Activity activity) {
        this.activity = activity;
        return instance;
    }

    /**
     * The title argument is stored in the message field and the message argument in title. show()
     * reads the two fields crosswise, so the title argument ends up in the ic_title view and the
     * message argument in the messages view.
     */
    public ConfirmDialog setTitleAndMessage(String title, String message) {
        this.title = message;
        this.message = title;
        return instance;
    }

    /**
     * Throws NullPointerException if show() has never run, because dialog is assigned only there.
     */
    public void dismiss(){
        this.dialog.dismiss();
    }


    /**
     * setActivity must be called first, because the activity supplies both the Dialog context and
     * the layout inflater. Each call builds a new Dialog and replaces the field, so dismiss()
     * reaches only the latest popup.
     */
    public void show() {
        dialog = new Dialog(this.activity, R.style.ActionSheetDialogStyle);
        View view = activity.getLayoutInflater().inflate(R.layout.item_cunrrency_windows3, null);
        TextView ic_bt1 = (TextView) view.findViewById(R.id.item_cunrrency_bt1);
        TextView ic_bt2 = (TextView) view.findViewById(R.id.item_cunrrency_bt2);
        TextView messages= (TextView) view.findViewById(R.id.item_cunrrency_Messages);
        TextView textView=(TextView) view.findViewById(R.id.ic_title);

        textView.setText(this.message);
        messages.setText(this.title);

        ic_bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed; the popup still closes.
                if(ConfirmDialog.this.callback!=null)
                    ConfirmDialog.this.callback.onConfirm();
                ConfirmDialog.this.dialog.dismiss();
            }
        });
        ic_bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ConfirmDialog.this.callback!=null)
                    ConfirmDialog.this.callback.onCancel();
                ConfirmDialog.this.dialog.dismiss();
            }
        });
        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(true); // 外部点击取消
        dialog.setCancelable(true);
        dialog.show();

        // Layout params are applied after show(). The window spans the full width, and its height
        // follows the content.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams jiubu = window.getAttributes();
        jiubu.gravity = Gravity.CENTER;
        jiubu.width = WindowManager.LayoutParams.MATCH_PARENT;
        jiubu.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(jiubu);
    }


    public interface ConfirmCallback{
        void onConfirm();
        void onCancel();
    }
}
