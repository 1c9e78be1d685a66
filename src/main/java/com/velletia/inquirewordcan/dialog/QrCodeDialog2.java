/*
 * Shows a dialog holding a company's name and a QR code image built from the app's second base URL
 * plus a file name. Callers use the shared instance in a chain: set the activity, then set the
 * data, then show. The dialog field is kept between calls, so each show first closes the previous
 * dialog.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.mycode.GetQrImage;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.http.ApiUrls;

public class QrCodeDialog2 {
    private Dialog dialog;
    private Activity activity;
    private String companyName;
    private String fileName;

    /**
     * Created lazily on first getInstance call and shared afterwards.
     */
    private static QrCodeDialog2 instance = null;

    public QrCodeDialog2(){}

    /**
     * Checks for null again inside the lock, so two threads racing on the first call still create
     * only one object.
     */
    public static QrCodeDialog2 getInstance() {
        if(instance == null) {
            synchronized (QrCodeDialog2.class) {
                if (instance == null){
                    instance = new QrCodeDialog2();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared instance rather than this, so chaining always carries on with the
     * singleton.
     */
    public QrCodeDialog2 setActivity(Activity activity){
        this.activity=activity;
        return instance;
    }
    public void dismissDialog(){
        if (dialog!=null){
            // Clearing the reference makes a second call a no-op.
            dialog.dismiss();
            dialog=null;
        }
    }

    public QrCodeDialog2 withData(String companyName,String fileName){
        this.companyName=companyName;
        this.fileName=fileName;
        return instance;
    }
    /**
     * 显示企业二维码弹窗
     */
    public void showCompanyQrCode() {
        // Closes any dialog still open from an earlier call, so only one QR dialog exists at a
        // time.
        dismissDialog();
        dialog=new Dialog(activity, R.style.ActionSheetDialogStyle);
        View countryView=activity.getLayoutInflater().inflate(R.layout.show_company_qrcode,null);
        TextView textView=countryView.findViewById(R.id.scq_company_name);
        textView.setText(companyName);
        ImageView imageView=countryView.findViewById(R.id.scq_img);
        // The encoded text is base URL, a slash, then the file name; for example, a file name
        // "a.png" gives base + "/a.png".
        GetQrImage.createQRcodeImage(ApiUrls.getBaseUrl2(activity)+"/"+fileName,imageView);

        dialog.setContentView(countryView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        // Sized after show(), because the dialog's window attributes are set up by then; the
        // result is full width, with height fitted to the content, centred.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
    }

}
