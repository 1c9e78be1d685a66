/*
 * Shows a centered dialog with four tappable choices and reports the pick through OptionCallback.
 * One shared instance keeps the activity, the callback and the dismiss listener between shows, so
 * values set once stay in effect until they are replaced. setActivity must come before show, and
 * each tap calls the callback before dismissing.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;

public class MonitorTypeDialog {
    private static MonitorTypeDialog instance = null;

    LinearLayout optionContainer;
    TextView option1, option2, option3;
    private Dialog dialog;
    private Activity activity;

    private OptionCallback listener;

    /**
     * Optional, and attached only if set before show; Android calls it on every dismissal,
     * including option taps, back press and outside touches.
     */
    DialogInterface.OnDismissListener dismissListener;

    public interface OptionCallback {
        void onOptionSelected(int index, String result);
    }

    /**
     * Lazily creates the shared instance with a second check under the class lock; setters return
     * it for chaining.
     */
    public static MonitorTypeDialog getInstance() {
        if (instance == null) {
            synchronized (MonitorTypeDialog.class) {
                if (instance == null) {
                    instance = new MonitorTypeDialog();
                }
            }
        }
        return instance;
    }

    private MonitorTypeDialog() {
    }

    public MonitorTypeDialog setListener(OptionCallback listener) {
        this.listener = listener;
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public MonitorTypeDialog setActivity(Activity activity) {
        this.activity = activity;
        return instance;
    }

    public MonitorTypeDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return instance;
    }

    /**
     * Valid only after show, which creates dialog.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Each call inflates a new view and Dialog, so the option fields always point at the latest
     * layout.
     */
    public void show() {
        dialog = new Dialog(activity, R.style.trandialog);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.show_my_monitoe_get_type, null);
        option1 = view.findViewById(R.id.smmgt_view1);
        option2 = view.findViewById(R.id.smmgt_view2);
        option3 = view.findViewById(R.id.smmgt_view3);
        optionContainer = view.findViewById(R.id.smmgt_view4);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        // The three text options report indices 0, 1 and 2 with their displayed label; without a
        // callback a tap just closes the dialog.
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(0, option1.getText().toString());
                }
                dialog.dismiss();
            }
        });
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(1, option2.getText().toString());
                }
                dialog.dismiss();
            }
        });
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOptionSelected(2, option3.getText().toString());
                }
                dialog.dismiss();
            }
        });
        // The container reports index 3 with an empty string instead of a label.
        optionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOptionSelected(3, "");
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // Centered, with width and height wrapped to the content.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }
}
