/*
 * Shows a centered popup with a title, a message and a single acknowledge button through one
 * shared instance that is created on first use. Callers chain setActivity, the text setters and
 * setCallback on getInstance(), then call show(). Pressing the button calls onOk when a callback
 * is set, then closes the popup. The button label starts at the value in okText and, like every
 * other setting, stays on the shared instance for later callers until it is replaced.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;

public class MessageDialog {
    private static MessageDialog instance = null;
    private Activity activity = null;
    private Dialog dialog = null;
    private MessageDialog.MessageCallback callback = null;
    private String title = "";
    private String message = "";
    /**
     * Default button label; a value set with setOkText remains in effect for later popups because
     * the instance is shared.
     */
    private String okText = "我知道了";

    /**
     * Double-checked locking; the second null test inside the lock prevents two threads from both
     * creating an instance.
     */
    public static MessageDialog getInstance() {
        if (instance == null) {
            synchronized (MessageDialog.class) {
                if (instance == null) {
                    instance = new MessageDialog();
                }
            }
        }
        return instance;
    }

    private MessageDialog() {
    }

    public MessageDialog setCallback(MessageDialog.MessageCallback callback) {
        this.callback = callback;
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public MessageDialog setActivity(Activity activity) {
        this.activity = activity;
        return instance;
    }
    public MessageDialog setTitle(String title) {
        this.message = title;
        return instance;
    }
    public MessageDialog setOkText(String okText){
        this.okText=okText;
        return instance;
    }
    public MessageDialog setMessage(String message) {
        this.title = message;
        return instance;
    }

    /**
     * Throws NullPointerException if show() has never run, because dialog is assigned only there.
     */
    public void dismiss(){
        this.dialog.dismiss();
    }

    /**
     * setActivity must be called first, because the activity supplies the Dialog context and the
     * inflater. Each call creates a new Dialog and replaces the field.
     */
    public void show() {
        dialog = new Dialog(this.activity, R.style.ActionSheetDialogStyle);
        View view = activity.getLayoutInflater().inflate(R.layout.show_one, null);
        TextView ok=(TextView) view.findViewById(R.id.show_one_btn);
        //标题
        TextView title= (TextView) view.findViewById(R.id.show_one_title);
        //提示
        TextView messages= (TextView) view.findViewById(R.id.show_one_mes);

        title.setText(this.title);
        messages.setText(this.message);
        ok.setText(this.okText);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed; the popup still closes.
                if(MessageDialog.this.callback!=null)
                    MessageDialog.this.callback.onOk();
                MessageDialog.this.dialog.dismiss();
            }
        });
        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(true); // 外部点击取消
        dialog.setCancelable(true);
        dialog.show();

        // Params are applied after show(); both width and height follow the content.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams jiubu = window.getAttributes();
        jiubu.gravity = Gravity.CENTER;

        Display display=activity.getWindowManager().getDefaultDisplay();

        jiubu.width = WindowManager.LayoutParams.WRAP_CONTENT;
        jiubu.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(jiubu);
    }


    public interface MessageCallback{
        void onOk();
    }
}
