/*
 * Shows a shared dialog saying a permission request failed, with a button that opens this app's
 * system details page. getInstance restores the default title and message on every call, so
 * callers must call setTitleAndMessage after it to show other text. The button label, activity and
 * callback are not reset and carry over between uses. show builds a new dialog from the stored
 * fields each time; confirm launches the settings screen, then reports onConfirm and dismisses,
 * while the back button reports onCancel and dismisses.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.mycode.bean.CollectListBean;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PermissionDialog {
    private static PermissionDialog instance = null;
    TextView editView;
    OnPermissionListener listener;
    private Dialog dialog;
    private Activity activity;
    private BaseListAdapter<CollectListBean> collectAdapter;
    private OnPermissionListener callback;
    /**
     * Default confirm label; once changed through setButtonText it stays changed for later
     * dialogs, since getInstance does not restore it.
     */
    private String buttonText = "去设置";
    List<CollectListBean> collectList = new ArrayList<CollectListBean>();

    private String title = "";



    private String tip;

    /**
     * 单例模式
     *
     * @return
     */
    public static PermissionDialog getInstance() {
        if (instance == null) {
            synchronized (PermissionDialog.class) {
                if (instance == null) {
                    instance = new PermissionDialog();
                }
            }
        }
        // Runs on every getInstance call, not only on creation, which undoes any earlier
        // setTitleAndMessage.
        instance.title = "申请失败";
        instance.tip = "可到设置-应用管理-查询狗-权限管理，开启已被禁止的权限，以正常使用该功能";

        return instance;
    }


    public PermissionDialog setListener(OnPermissionListener listener) {
        this.callback = listener;
        return instance;
    }

    /**
     * 传入activity
     *
     * @param activity
     * @return
     */
    public PermissionDialog setActivity(Activity activity) {
        this.activity = activity;

        return instance;
    }

    public PermissionDialog setButtonText(String string) {
        this.buttonText = string;
        return instance;
    }

    public void dismissDialog() {
        // Dismisses the dialog from the most recent show; each show replaces this reference.
        dialog.dismiss();
    }

    public PermissionDialog setTitleAndMessage(String title, String message) {
        this.title = title;
        this.tip = message;
        return instance;
    }

    public void show() {
        // Title, message and button label are read from the fields at this point, so their setters
        // must run before show.
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = activity.getLayoutInflater().inflate(R.layout.show_delete_collect_title, null);
        //初始化控件
        TextView cancle = (TextView) inflate.findViewById(R.id.sac_btn_color);
        cancle.setText("返回");
        TextView confim = (TextView) inflate.findViewById(R.id.sac_btn_ok);
        confim.setText(buttonText);
        TextView titleText = (TextView) inflate.findViewById(R.id.sac_title);
        TextView tipText = (TextView) inflate.findViewById(R.id.sac_edit);
        titleText.setText(title);
        tipText.setText(tip);
        editView = (TextView) inflate.findViewById(R.id.sac_edit);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) callback.onCancel();
                dialog.dismiss();
            }
        });
        confim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //前往设置
                openAppSettings(activity);
                // The settings screen is requested before the callback runs, so onConfirm happens
                // while that activity is starting.
                if (callback != null) callback.onConfirm();
                dialog.dismiss();
            }
        });
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //设置点击外部消失
        dialog.setCanceledOnTouchOutside(true);
        // Back presses and outside taps also close the dialog but skip both callbacks.
        dialog.setCancelable(true);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        //Dialog居中显示
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        //设置窗体的宽高
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        //设置Dialog的属性
        dialog.getWindow().setAttributes(layoutParams);
    }


    /**
     * 打开应用详情页面
     *
     * @param context
     */
    public void openAppSettings(Context context) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from any Context, not only an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 9 and later the standard app-details action is used with a package: URI built
        // from this app's package name; the other branch covers API 8 and below with an explicit
        // settings component and the package passed as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    /**
     * onConfirm fires after the settings screen is requested, and onCancel fires only for the back
     * button.
     */
    public interface OnPermissionListener {
        void onConfirm();

        void onCancel();
    }
}
