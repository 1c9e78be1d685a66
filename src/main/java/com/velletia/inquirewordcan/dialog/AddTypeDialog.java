/*
 * Shows a centered two-choice dialog from one shared instance and reports the tapped choice to a
 * callback. Callers chain setActivity, setCallback and optionally setOnDismissListener on
 * getInstance, then call show. The activity must be set before show, because show inflates its
 * layout through it. The callback, activity and listener stay on the shared instance between uses,
 * so a caller that skips a setter inherits the previous caller's value.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;

public class AddTypeDialog {

    // 单件实例
    private static AddTypeDialog instance = null;

    private Activity activity;

    private Dialog dialog;

    private Callback callback =null;

    TextView firstOption;

    TextView secondOption;

    DialogInterface.OnDismissListener dismissListener;

    // 私有构造器
    private AddTypeDialog() {

    }

    /**
     * Creates the shared instance on the first call; every later call returns that same object, so
     * earlier settings persist.
     */
    public static AddTypeDialog getInstance() {
        if (instance == null) {
            synchronized (AddTypeDialog.class) {
                if (instance == null) {
                    instance = new AddTypeDialog();
                }
            }
        }
        return instance;
    }

    // 定义回调接口
    public interface Callback{
        /**
         * type is 1 for the first option and 2 for the second; type_name is that option's
         * displayed text at the moment of the tap.
         */
        void onSelected(int type, String type_name);  // 1: first, 2: second,
    }

    public AddTypeDialog setCallback(Callback callback){
        this.callback = callback;
        // Returns the shared instance so that setters can be chained.
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public AddTypeDialog setActivity(Activity activity){
        this.activity = activity;
        return instance;
    }

    public AddTypeDialog setOnDismissListener(DialogInterface.OnDismissListener listener){
        this.dismissListener = listener;
        return instance;
    }

    /**
     * Valid only after show, since dialog is assigned there and stays null until the first show.
     */
    public void dismiss(){
        dialog.dismiss();
    }

    public void show(){

        // A new Dialog and view are built on each show; the click handlers read the callback field
        // when tapped, so a later setCallback still takes effect.
        dialog = new Dialog(activity, R.style.trandialog); // 初始化对话框
        View view = activity.getLayoutInflater().inflate(R.layout.show_my_monitoe_add_get_type, null); // 拿到"选择类型"对话框的布局
        firstOption = view.findViewById(R.id.smmgt_view1);// 第一个选项
        secondOption = view.findViewById(R.id.smmgt_view2);// 第二个选项

        // The listener fires on option taps as well as outside taps and back presses, since all of
        // them dismiss the dialog.
        if(dismissListener != null){
            dialog.setOnDismissListener(dismissListener);
        }

        firstOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(callback != null){
                    callback.onSelected(1, firstOption.getText().toString());
                }
                dialog.dismiss(); // 关闭对话框
            }
        });
        secondOption.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(callback != null){
                    callback.onSelected(2, secondOption.getText().toString());
                }
                dialog.dismiss(); // 关闭对话框
            }
        });

        dialog.setContentView(view);// 设置内容视图
        // 点击外部及返回键可取消
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // 显示对话框
        dialog.show();
        // 调整显示位置
        WindowManager.LayoutParams dialogWindowAttr = dialog.getWindow().getAttributes(); // 拿到对话框的窗口的属性
        // Centers the window and sizes it to its content instead of the style's default.
        dialogWindowAttr.gravity = Gravity.CENTER;        // 居中显示
        dialogWindowAttr.width = WindowManager.LayoutParams.WRAP_CONTENT; // 宽度自适应
        dialogWindowAttr.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应
        dialog.getWindow().setAttributes(dialogWindowAttr); // 设置对话框的窗口属性

    }

}
