/*
 * Shows a centred, full-width dialog using the show_vip_ok layout, with a close image that
 * dismisses it. The dialog is kept in a field so dismiss can close it and clear the reference.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velletia.inquirewordcan.R;

public class VipDialog2 {
    private Dialog dialog;

    public void dismiss(){
        if(dialog!=null){
            dialog.dismiss();
            // Clearing the reference makes repeated dismiss calls, such as a close tap after a
            // cancel, do nothing.
            dialog=null;
        }
    }
    /**
     * Each call builds a new Dialog and overwrites the field; a dialog from an earlier call stays
     * open unless dismiss was called first.
     */
    public void showVipDialog(Activity activity){
        dialog=new Dialog(activity, R.style.ActionSheetDialogStyle);
        View countryView=activity.getLayoutInflater().inflate(R.layout.show_vip_ok,null);
        ImageView closeImageView=countryView.findViewById(R.id.sv_img_close);
        ImageView btnImageView=countryView.findViewById(R.id.sv_img_btn);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the outer dismiss, which also clears the field.
                dismiss();
            }
        });
        dialog.setContentView(countryView);
        // Besides the close image, a tap outside or the back key also closes the dialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        // Adjusted after show(), when the window exists: full width, height fitted to the layout,
        // centred.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
    }
}
