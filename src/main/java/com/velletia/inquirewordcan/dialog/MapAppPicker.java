/*
 * Decides which installed map app to use and reports it as an integer code: 0 when none of the
 * three checked apps is installed, otherwise 1, 2 or 3 for the tencent, gaode and baidu checks.
 * show queries MapNavigator and, when zero or exactly one app is installed, calls back at once
 * without showing anything. Only when two or three are installed does it show a bottom sheet
 * listing just those apps. Like the other dialogs, one shared instance keeps its activity and
 * callback between uses. The activity must be set before any show that reaches the sheet.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.map.address.nav.MapNavigator;

/**
 * 单件模式的地图应用选择器
 */
public class MapAppPicker {

    // 单件实例
    private static MapAppPicker instance = null;

    private Activity activity;

    private Dialog dialog;

    private Callback callback = null;

    // 私有构造器
    private MapAppPicker() {

    }

    public static MapAppPicker getInstance(){
        if (instance == null) {
            synchronized (MapAppPicker.class) {
                if (instance == null) {
                    instance = new MapAppPicker();
                }
            }
        }
        return instance;
    }

    public interface Callback{
        /**
         * The code passed for a sheet tap matches the single-app shortcut, so callers handle both
         * paths the same way.
         */
        void onSelected(int type);  // 0: 均未安装, 1: 腾讯, 2: 高德, 3: 百度
    }

    public MapAppPicker setCallback(Callback callback){
        this.callback = callback;
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    public MapAppPicker setActivity(Activity activity){
        this.activity = activity;
        return instance;
    }

    public void dismiss(){
        // Null-guarded because the early-return paths in show call it before any dialog may exist;
        // when one exists from an earlier show, it closes that sheet.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show(){
        // All three checks run before any branching, so every decision below uses the same
        // snapshot.
        boolean baiduInstalled = MapNavigator.isBaiduInstalled();
        boolean gaodeInstalled = MapNavigator.isAmapInstalled();
        boolean tencentInstalled = MapNavigator.isTencentInstalled();
        // 三个都没安装,回调 0
        if (!tencentInstalled && !gaodeInstalled && !baiduInstalled) {
            // No app installed: report 0 so the caller can handle it, and show no sheet.
            if (callback != null) {
                callback.onSelected(0);
            }
            this.dismiss();
            return;
        }
        // 只安装了腾讯地图,则跳转腾讯地图
        if (tencentInstalled && !gaodeInstalled && !baiduInstalled) {
            // Exactly one app installed skips the chooser and reports its code directly, e.g. only
            // isAmapInstalled true yields 2 from the third branch.
            if (callback != null) {
                callback.onSelected(1);
            }
            this.dismiss();
            return;
        }
        // 只安装了高德地图,则跳转高德地图
        if (!tencentInstalled && gaodeInstalled && !baiduInstalled) {
            if (callback != null) {
                callback.onSelected(2);
            }
            this.dismiss();
            return;
        }
        // 只安装了百度地图,则跳转百度地图
        if (!tencentInstalled && !gaodeInstalled && baiduInstalled) {
            if (callback != null) {
                callback.onSelected(3);
            }
            this.dismiss();
            return;
        }


        // 显示地图应用选择对话框
        this.dialog = new Dialog(activity, R.style.ActionSheetDialogStyle); // 初始化底部操作动作表对话框
        // Reached only with two or three apps installed, e.g. tencent and baidu installed shows
        // those two rows, whose taps report 1 and 3.
        View view = activity.getLayoutInflater().inflate(R.layout.show_open_address, null); // 拿到"显示地图应用选择"对话框的活动布局
        TextView soa_tencent = view.findViewById(R.id.soa_tencent);            // 腾讯地图
        TextView soa_gaode = view.findViewById(R.id.soa_gaode);                // gaode
        TextView soa_baidu = view.findViewById(R.id.soa_baidu);                // baidu

        // 隐藏未安装应用
        if(!tencentInstalled){
            // GONE removes the row and its companion view from layout, so the sheet takes no space
            // for them.
            soa_tencent.setVisibility(View.GONE);
            view.findViewById(R.id.soa_tencent_view).setVisibility(View.GONE);
        }
        if(!gaodeInstalled){
            soa_gaode.setVisibility(View.GONE);
            view.findViewById(R.id.soa_gaode_view).setVisibility(View.GONE);
        }
        if(!baiduInstalled) {
            soa_baidu.setVisibility(View.GONE);
            view.findViewById(R.id.soa_gaode_view).setVisibility(View.GONE);
        }

        // "取消"按钮
        view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel closes the sheet without invoking the callback, as do outside taps and
                // back presses.
                dialog.dismiss(); // 关闭对话框
            }
        });
        // 腾讯地图
        soa_tencent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each row reports its fixed code and then closes the sheet; the callback is read
                // from the shared field at tap time.
                if (callback != null) {
                    callback.onSelected(1);
                }
                dialog.dismiss(); // 关闭对话框
            }
        });
        // gaode
        soa_gaode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSelected(2);
                }
                dialog.dismiss(); // 关闭对话框
            }
        });
        // baidu
        soa_baidu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSelected(3);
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
        // Anchored to the bottom at full screen width with content height, unlike the centered
        // dialogs.
        dialogWindowAttr.gravity = Gravity.BOTTOM; // 从底部弹出
        dialogWindowAttr.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度撑满
        dialogWindowAttr.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度自适应
        dialog.getWindow().setAttributes(dialogWindowAttr); // 设置对话框的窗口属性
    }

}
