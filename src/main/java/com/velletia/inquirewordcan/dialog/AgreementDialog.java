/*
 * Shows a centered dialog with the agreement text and reports the user's choice through
 * AgreementListener. The dialog cannot be cancelled. Two fixed character ranges of the text are
 * colored and made clickable, and they open the user agreement and privacy policy screens. The
 * caller builds the object with an activity and a listener, then calls show, which inflates the
 * layout, builds the spannable text, wires both buttons and sizes the window. Each button notifies
 * the listener first and then closes the dialog.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.ui.settings.pages.general.UserAgreementActivity;
import com.velletia.inquirewordcan.ui.settings.pages.policy.PrivacyPolicyActivity;

public class AgreementDialog {

    private Activity activity;
    private Dialog dialog;
    private AgreementListener listener;


    public interface AgreementListener {
        void onAgree();

        void onDisagree();
    }

    /**
     * The listener may be null; the buttons then only close the dialog.
     */
    public AgreementDialog(Activity activity, AgreementListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Needs a prior show call, because the dialog field stays null until show creates it.
     */
    public void dismiss() {
        dialog.dismiss();
    }


    //设置字符点击事件，需要重写ClickableSpan监听函数
    private class LinkSpan extends ClickableSpan {
        /**
         * Callback run when the span's characters are tapped. If it is null, a tap does nothing.
         */
        private View.OnClickListener listener;

        public LinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) listener.onClick(widget);
        }
    }

    /**
     * Creates a new Dialog on every call and replaces the field, so dismiss only closes the most
     * recently shown one.
     */
    public void show() {
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = activity.getLayoutInflater().inflate(R.layout.show_agreement, null);

        TextView sa_mes = (TextView) inflate.findViewById(R.id.sa_mes);

        // The span offsets below are character indices into this literal. Changing any text before
        // them shifts the links onto other characters, and setSpan throws if an end index goes
        // past the text length.
        SpannableStringBuilder builder = new SpannableStringBuilder("请你务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于；为了向您提供一键登录，内容分享等服务，我们需要收集您的设备信息，操作日志等个人信息。您可在“设置”中查看、变更或删除您的个人信息并管理您的授权。\n" +
                "您可阅读《用户协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。");

        // Color and click handling are separate spans over the same range. The end is exclusive,
        // so 114 to 120 covers six characters.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.main_color)), 114, 120, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new LinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, UserAgreementActivity.class));
            }
        }), 114, 120, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Second link, range 121–127: the privacy policy.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.main_color)), 121, 127, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new LinkSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
            }
        }), 121, 127, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so the
        // links would be colored but inert.
        sa_mes.setMovementMethod(LinkMovementMethod.getInstance());
        sa_mes.setText(builder);

        // sa_btn1 is wired to agree and sa_btn2 to disagree.
        TextView sac_btn_ok = (TextView) inflate.findViewById(R.id.sa_btn1);
        TextView sac_cz_ok = (TextView) inflate.findViewById(R.id.sa_btn2);

        sac_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss; a null listener only closes the dialog.
                if (listener != null) listener.onAgree();
                dialog.dismiss();
            }
        });

        sac_cz_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onDisagree();
                dialog.dismiss();
            }
        });

        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(false);//外部点击
        // With both flags off, neither an outside tap nor the back key closes the dialog, so the
        // user must press one of the two buttons and one listener method runs.
        dialog.setCancelable(false);//返回键不可点击
        dialog.show();//显示对话框

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); //获取对话框当前的参数值

        // Centers the window and sizes it to its content, replacing the gravity and size that the
        // theme's window attributes carry.
        lp.gravity = Gravity.CENTER;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }
}
