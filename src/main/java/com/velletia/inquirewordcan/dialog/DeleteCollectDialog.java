/*
 * Builds and shows a centered two-button confirmation dialog whose title, message and button
 * labels are set beforehand through setters and kept in fields. setActivity must be called before
 * show, because show inflates the layout and creates the Dialog from that activity. Each button
 * click reports to the optional Callback and then dismisses the dialog. Whether outside taps and
 * Back cancel the dialog is fixed when the object is constructed.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;

public class DeleteCollectDialog{
    private Activity activity;
    private Dialog dialog;
    private Callback callback;
    /**
     * Drives both setCanceledOnTouchOutside and setCancelable in show, and defaults to true.
     */
    private boolean cancelable = true;
    private String title = "";
    private String message = "";
    private String positiveText = "";
    private String negativeText = "";

    public DeleteCollectDialog() {
        this.cancelable = true;
    }

    public DeleteCollectDialog(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public interface Callback {
        void onPositive();

        void onNegative();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Clears the reference after dismissing, so a second call does nothing; show builds a fresh
     * Dialog each time.
     */
    public void dismiss() {
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void setTitleAndMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public void setButtonTexts(String positiveText, String negativeText) {
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    public void show() {
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = activity
                .getLayoutInflater();
        View view = inflater.inflate(R.layout.show_delete_collect_title, null);
        TextView no = (TextView) view.findViewById(R.id.sac_btn_color);
        TextView yes = (TextView) view.findViewById(R.id.sac_btn_ok);
        // The view with id sac_btn_color gets positiveText and fires onPositive, while sac_btn_ok
        // gets negativeText and fires onNegative.
        no.setText(positiveText);
        yes.setText(negativeText);
        TextView txt_title = (TextView) view.findViewById(R.id.sac_title);
        TextView txt = (TextView) view.findViewById(R.id.sac_edit);
        txt_title.setText(title);
        txt.setText(message);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional, but the dialog is dismissed either way.
                if(callback != null) callback.onPositive();
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) callback.onNegative();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        dialog.show();
        // The window attributes are read back after show, then set to center the dialog and size
        // it to its content.
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wl);
    }
}
