/*
 * Shows a centered single-line input dialog, by default asking for an email address. It hands the
 * trimmed input to a callback only once it passes InputValidator.validateEmail. getInstance
 * returns one shared instance and resets its title, hint and prefilled text to the email defaults
 * on every call, so those setters must be chained after getInstance and before show. The activity
 * and callback are not reset and carry over from earlier uses. Each show builds a fresh dialog
 * from the current settings.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.mycode.bean.CollectListBean;
import android.view.Gravity;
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

public class DialogBuilder {

    // 单件实例
    private static DialogBuilder instance = null;

    private Activity activity;
    private BaseListAdapter<CollectListBean> adapter;

    private Dialog dialog;

    private DialogCallback callback =null;
    private static DialogCallback staticCallback;

    List<CollectListBean> collects = new ArrayList<>();

    private String hint = "请输入邮箱";
    private String title = "邮箱";
    private String text = "";
    EditText inputField;

    public static DialogBuilder getInstance() {
        if (instance == null) {
            synchronized (DialogBuilder.class) {
                if (instance == null) {
                    instance = new DialogBuilder();
                }
            }
        }
        // Resetting here keeps a title, hint or prefill set by one caller from leaking into the
        // next, provided each caller starts from getInstance.
        instance.setText("");
        instance.setHint("请输入邮箱");
        instance.setTitle("邮箱");
        return instance;
    }

    // 定义回调接口
    public interface DialogCallback{
        /**
         * Receives the input after trimming, and only once it has passed the email check.
         */
        void onConfirm(String newName); // 传递输入的邮箱
        /**
         * Called only from the cancel button; an outside tap or back press closes the dialog
         * without it.
         */
        void onCancel();
    }

    public DialogBuilder setCallback(DialogCallback callback){
        this.callback = callback;
        return instance;
    }


    public DialogBuilder setActivity(Activity activity){
        this.activity = activity;
        return instance;
    }

    /**
     * Valid only after show, since dialog is null until the first show assigns it.
     */
    public void dismiss(){
        dialog.dismiss();
    }


    public DialogBuilder setHint(String hint){
        this.hint = hint;
        return instance;
    }

    public DialogBuilder setTitle(String title){
        this.title = title;
        return instance;
    }

    /**
     * Must not be null, because show calls text.length(); a zero-length value leaves the field
     * blank so the hint shows.
     */
    public DialogBuilder setText(String str){
        this.text = str;
        return instance;
    }

    public void show(){



        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle); // 初始化对话框
        View view = activity.getLayoutInflater().inflate(R.layout.show_add_emali_title, null); // 拿到活动布局
        TextView btn_color = view.findViewById(R.id.sac_btn_color);// 取消按钮
        TextView btn_gaode = view.findViewById(R.id.sac_btn_ok);// 确定按钮
        TextView btn_title = view.findViewById(R.id.text_title);
        btn_title.setText(title);

        // 3. 获取EditText控件的引用
        inputField = view.findViewById(R.id.sac_edit);

        // 4. 设置提示文本
        inputField.setHint(hint);

        // 5. 设置输入框的默认值
        if(text.length() > 0){
            // With prefilled text the field takes focus and the cursor moves to the end, e.g. a
            // 10-character prefill sets the selection to 10.
            inputField.setText(text);
            inputField.setFocusable(true);
            inputField.setFocusableInTouchMode(true);
            inputField.requestFocus();
            inputField.setSelection(inputField.getText().length());
        }

        // 6. 设置按钮的点击事件监听器
        btn_color.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(callback != null){
                    callback.onCancel();
                }
                dialog.dismiss(); // 关闭对话框
            }
        });
        btn_gaode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Trimmed before validation, so surrounding spaces neither fail the check nor
                // reach the callback.
                String email = inputField.getText().toString().trim();
                InputValidator.ValidationResult validationResult = InputValidator.validateEmail(email);
                if (!validationResult.isValid()) {
                    // On failure the dialog stays open and the validator's message is shown, so
                    // the user can correct the input.
                    ToastUtils.showToast(activity, validationResult.getMessage());
                }else{
                    if(callback != null){
                        callback.onConfirm(email);
                    }
                    dialog.dismiss(); // 关闭对话框
                }
            }
        });



        dialog.setContentView(view);// 设置内容视图
        // 点击外部及返回键可取消
        dialog.setCanceledOnTouchOutside(true);
        // Outside taps and back presses close the dialog without calling onCancel.
        dialog.setCancelable(true);
        // 显示对话框
        dialog.show();
        // 调整显示位置
        WindowManager.LayoutParams dialogWindowAttr = dialog.getWindow().getAttributes(); // 拿到对话框的窗口的属性
        dialogWindowAttr.gravity = Gravity.CENTER;        // 居中显示
        dialogWindowAttr.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度自适应
        dialogWindowAttr.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应
        dialog.getWindow().setAttributes(dialogWindowAttr); // 设置对话框的窗口属性

    }

}
