/*
 * A single shared instance loads an image from a URL into a centered, cancellable dialog with
 * Glide and reports which of its two buttons was pressed through QrListener. The confirm callback
 * receives the URL. setUrl normalizes the address before show reads it. setActivity must come
 * before show, and dismiss needs show to have created the dialog. The URL, activity and listener
 * persist in the shared instance between shows.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velletia.inquirewordcan.R;

public class QrCodeDialog {

    /**
     * Created on the first getInstance call; the double-checked lock is only entered while the
     * field is still null.
     */
    private static QrCodeDialog instance = null;
    private Dialog dialog;
    private Activity activity;
    private QrListener listener;
    /**
     * Stays empty until setUrl is called; show loads whatever is stored here at that moment.
     */
    private String url = "";
    /**
     * Reassigned to the newly inflated view on every show.
     */
    ImageView tmImg;

    public static QrCodeDialog getInstance() {
        if (instance == null) {
            synchronized (QrCodeDialog.class) {
                if (instance == null) {
                    instance = new QrCodeDialog();
                }
            }
        }
        return instance;
    }

    public QrCodeDialog setListener(QrListener listener) {
        this.listener = listener;
        return instance;
    }


    public QrCodeDialog setActivity(Activity activity) {
        this.activity = activity;
        return instance;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public QrCodeDialog setUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            this.url = "http://" + url;
        } else {
            this.url = url;
        }
        return instance;
    }

    public void show() {
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = activity.getLayoutInflater().inflate(R.layout.show_wechat_qr_code, null);
        TextView sac_btn_ok = (TextView) inflate.findViewById(R.id.sac_btn_color);
        TextView sac_cz_ok = (TextView) inflate.findViewById(R.id.sac_btn_ok);
        // Glide loads asynchronously into this view. DiskCacheStrategy.NONE keeps the image out of
        // the disk cache, so a later show cannot read it from disk.
        tmImg = (ImageView) inflate.findViewById(R.id.swqc_img);
        //进行设置微信二维码的地址
        Glide.with(activity)
                .load(url)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(tmImg);

        // The sac_btn_color button reports cancel, while sac_btn_ok reports confirm with the
        // current url.
        sac_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dialog.dismiss();
            }
        });

        sac_cz_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onConfirm(url);
                dialog.dismiss();
            }
        });

        dialog.setContentView(inflate);
        // An outside tap or the back key closes the dialog without calling either listener method.
        dialog.setCanceledOnTouchOutside(true);//外部点击
        dialog.setCancelable(true);//返回键可以点击
        dialog.show();//显示对话框

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值
        lp.gravity = Gravity.CENTER;
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public interface QrListener {
        void onConfirm(String url);

        void onCancel();
    }
}
