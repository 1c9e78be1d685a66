/*
 * Shows a borderless "loading" dialog with a rotating spinner image; it appears as soon as an
 * instance is constructed. One constructor fills the screen with a transparent window and places
 * the spinner 150dp below the top. The other centres a content-sized box that shows a caption.
 * Both keep the AlertDialog and the caption view in fields, so that dismiss and setMessage can act
 * on the dialog already showing.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.util.DensityUtil;

public class LoadingDialog2 {
    /**
     * Set in both constructors, so dismiss only guards against null for safety.
     */
    private AlertDialog dialog;//加载中
    /**
     * Default caption; the first constructor never writes it to the view, so that layout's own
     * text shows until setMessage is called.
     */
    private String message="正在加载请稍候";
    TextView messageView;
    private Context context;

    public void dismiss(){
        if(dialog!=null){
            dialog.dismiss();
        }
    }

    /**
     * Full-screen variant using show_loading2.
     */
    public LoadingDialog2(Activity activity){
        context=activity;
        LinearLayout layout= (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.show_loading2,null);
        ImageView loadingImageView=layout.findViewById(R.id.ls_img);
        messageView=layout.findViewById(R.id.ls_text);
        loadingImageView.setImageResource(R.drawable.loading_juhua);
        LinearLayout linearLayout=layout.findViewById(R.id.sl_lin);
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // Pushes the spinner block 150dp down from the top of the full-screen window, converted to
        // pixels for the activity's density.
        layoutParams.setMargins(0, DensityUtil.dpToPx(activity,150.0f),0,0);
        linearLayout.setLayoutParams(layoutParams);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.version_image_rotate);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animation.setInterpolator(linearInterpolator);
        loadingImageView.startAnimation(animation);
        dialog = new AlertDialog.Builder(activity).create();
        // The back key closes the dialog, but a tap outside it does not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // The window is configured after show(): AlertDialog installs its own content while it is
        // being shown, so calling setContentView earlier would be replaced.
        dialog.show();
        Window window = dialog.getWindow();
        if(window != null){
            // Zero dim leaves the screen behind at full brightness.
            window.setDimAmount(0.0f);
            WindowManager.LayoutParams params=window.getAttributes();
            window.setGravity(Gravity.CENTER_HORIZONTAL);
            // Together with the horizontal centring and the top margin, these sizes make the
            // layout span the whole screen.
            params.width= ViewGroup.LayoutParams.MATCH_PARENT;
            params.height= ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            window.setContentView(layout);
            // Colour 0 is fully transparent, so only the inflated layout is visible and the
            // default dialog frame is not.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }
    /**
     * Centred, content-sized variant using show_loading; it writes the caption to the view
     * straight away.
     */
    public LoadingDialog2(Activity activity,String message){
        context=activity;
        this.message=message;
        LinearLayout layout= (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.show_loading,null);
        ImageView loadingImageView=layout.findViewById(R.id.ls_img);
        messageView=layout.findViewById(R.id.ls_text);
        loadingImageView.setImageResource(R.drawable.loading_juhua);
        messageView.setText(this.message);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.version_image_rotate);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animation.setInterpolator(linearInterpolator);
        loadingImageView.startAnimation(animation);

        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        if(window != null){
            window.setDimAmount(0.0f);
            WindowManager.LayoutParams params=window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // Only the width is set to wrap content; the height keeps whatever the window already
            // had.
            params.width= ViewGroup.LayoutParams.WRAP_CONTENT;

            window.setAttributes(params);
            window.setContentView(layout);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    public String getMessage() {
        return message;
    }

    /**
     * Updates the text live if the dialog is already on screen. It also keeps the field in step
     * for getMessage.
     */
    public void setMessage(String message) {
        this.message = message;
        if(messageView!=null){
            messageView.setText(message);
        }
    }
}
