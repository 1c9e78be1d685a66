/*
 * Shows an update notice with a scrollable message, a close icon and a confirm button that calls
 * Callback.onConfirm. The private constructor makes getInstance the only way to get an instance;
 * the setters return that shared instance so they can be chained. setActivity must come before
 * show(). show() first dismisses any dialog it built earlier, so this instance tracks only one.
 * The confirm button does not close the dialog; the close icon, a touch outside, back, or the
 * caller's dismiss() do.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.util.DensityUtil;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class UpdateDialog {
    private static UpdateDialog myDialog = null;
    private String title = "";
    private String message = "";
    private Activity activity;
    private Callback callback;

    public interface Callback {
        public void onConfirm();
    }

    public UpdateDialog setCallback(Callback callback) {
        this.callback = callback;
        return myDialog;
    }

    private UpdateDialog() {
    }

    public static UpdateDialog getInstance() {
        if (myDialog == null) {
            synchronized (UpdateDialog.class) {
                if (myDialog == null) {
                    myDialog = new UpdateDialog();
                }
            }
        }
        return myDialog;
    }

    public Activity getActivity() {
        return activity;
    }

    public UpdateDialog setActivity(Activity activity) {
        this.activity = activity;
        return myDialog;
    }

    public UpdateDialog setMessage(String message) {
        this.message = message;
        return myDialog;
    }

    public UpdateDialog setTitle(String title) {
        this.title = title;
        return myDialog;
    }

    private Dialog dialog;
    /**
     * Any exception thrown while dismissing is printed and swallowed. The reference is then
     * cleared so a later dismiss() does nothing and show() starts fresh.
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            dialog = null;
        }
    }

    public void show() {
        // Closes any dialog left from an earlier show() before its reference is replaced.
        dismiss();
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        LayoutInflater mln = activity.getLayoutInflater();
        View mView_ = mln.inflate(R.layout.show_app_update, null);
        TextView updateAppMes = mView_.findViewById(R.id.update_app_mes);
        TextView updateAppBtn = mView_.findViewById(R.id.update_app_btn);
        ImageView auClose = mView_.findViewById(R.id.sau_close);
        RelativeLayout yopLin = mView_.findViewById(R.id.sau_yop_lin);
        ViewGroup.LayoutParams params = yopLin.getLayoutParams();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Screen width in dp. Example: 1080 px at density 3 gives 360 dp. The header height is
        // then (360 - 80) / (885 / 361) = 114.2, truncated to 114 dp, which DensityUtil converts
        // back to pixels.
        int dpi = (int) (outMetrics.widthPixels / outMetrics.density);
        // 顶部区域高度按 885:361 的宽高比随屏幕宽度（dp）缩放
        params.height = DensityUtil.dpToPx(activity, (int) ((dpi - 80) / (885.0 / 361.0)));
        yopLin.setLayoutParams(params);

        auClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        updateAppMes.setText(message);
        // Lets a message longer than the view scroll inside the TextView.
        updateAppMes.setMovementMethod(ScrollingMovementMethod.getInstance());

        updateAppBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after confirm; closing is left to the caller.
                if (callback != null)
                    callback.onConfirm();
            }
        });

        dialog.setContentView(mView_);
        dialog.setCanceledOnTouchOutside(true);//点 击 其 它 地 方 关 闭 提 示 框
        dialog.setCancelable(true);

        dialog.show();

        // The window is set to full width and content height after show(), centered on screen.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = MATCH_PARENT;
        layoutParams.height = WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);
    }


}
