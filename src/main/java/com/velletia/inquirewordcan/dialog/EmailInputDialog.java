/*
 * Asks for a phone number in a centered dialog and passes the trimmed, validated value to a
 * Callback. getInstance creates one shared instance and, on every call, resets the prefilled text,
 * hint and title to their defaults. A caller's own values must therefore be set after getInstance
 * and before show(). show() builds a new Dialog each time. OK runs InputValidator.validatePhone
 * and either toasts its message while the dialog stays open, or confirms and closes it; Cancel
 * calls onCancel before closing.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.mycode.bean.CollectListBean;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.register.InputValidator;

import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class EmailInputDialog {
    private static EmailInputDialog myDialog;
    private Activity activity;
    List<CollectListBean> items = new ArrayList<>();
    private BaseListAdapter<CollectListBean> repository;

    private String hint = "";
    private String title = "";
    private String text = "";
    private Callback callback;

    public static EmailInputDialog getInstance() {
        if (myDialog == null) {
            synchronized (EmailInputDialog.class) {
                if (myDialog == null) {
                    myDialog = new EmailInputDialog();
                }
            }
        }
        // These resets run on every call, not just the first, so values set for an earlier dialog
        // do not carry over.
        myDialog.setText2("");
        myDialog.setHint("请填写手机号码");
        myDialog.setTitle("设置号码");

        return myDialog;
    }

    public interface Callback {
        public void onConfirm(String value);

        public void onCancel();
    }

    private static Callback staticCallback;

    public EmailInputDialog setCallback(Callback callback) {
        this.callback = callback;
        return myDialog;
    }

    public EmailInputDialog setActivity(Activity activity) {
        this.activity = activity;
        return myDialog;
    }

    public EmailInputDialog setHint(String s) {
        this.hint = s;
        return myDialog;
    }

    public EmailInputDialog setTitle(String s) {
        this.title = s;
        return myDialog;
    }


    /**
     * Sets the text prefilled in the input; an empty string leaves the field blank so the hint
     * shows.
     */
    public EmailInputDialog setText2(String s) {
        this.text = s;
        return myDialog;
    }

    private Dialog dialog;

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Kept as a field so the OK handler can read the input after show() returns.
     */
    EditText edit;

    public void show() {

        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        LayoutInflater mln = activity.getLayoutInflater();
        View mView_ = mln.inflate(R.layout.show_add_emali_title, null);
        TextView sacBtnColor = mView_.findViewById(R.id.sac_btn_color);
        TextView sacBtnOk = mView_.findViewById(R.id.sac_btn_ok);
        TextView textTitle = mView_.findViewById(R.id.text_title);


        textTitle.setText(title);
        edit = mView_.findViewById(R.id.sac_edit);
        // A phone input type, so the soft keyboard offers digits.
        edit.setInputType(InputType.TYPE_CLASS_PHONE);

        edit.setHint(hint);
        // Only non-empty prefill is applied, and it also takes focus with the cursor at the end:
        // for "123", the selection goes to index 3.
        if (text.length() > 0) {
            edit.setText(text);
            edit.setFocusable(true);
            edit.setFocusableInTouchMode(true);
            edit.requestFocus();
            edit.setSelection(edit.getText().length());
        }

        sacBtnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (callback != null)
                    callback.onCancel();
                dialog.dismiss();
            }
        });

        sacBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means a number with surrounding spaces is validated and returned
                // without them.
                String num = edit.getText().toString().trim();
                InputValidator.ValidationResult result = InputValidator.validatePhone(num);
                // On invalid input the toast shows the validator's message and the dialog stays
                // open so the user can correct it.
                if (!result.isValid()) {
                    ToastUtils.showToast(activity,result.getMessage());
                } else {
                    if (callback != null)
                        callback.onConfirm(num);

                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(mView_);
        dialog.setCanceledOnTouchOutside(true);//点 击 其 它 地 方 关 闭 提 示 框
        dialog.setCancelable(true);
        dialog.show();

        // The window attributes are applied after show(), so the dialog is centered and wraps its
        // content.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WRAP_CONTENT;
        layoutParams.height = WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

    }
}
