/*
 * Shows a company's invoice details (name, tax number, phone, address, bank name and account
 * number) in a centered, full-width dialog through one shared object. Callers get the object from
 * getInstance, then chain setActivity, setInfo and optionally setListener before show, because
 * show reads the stored activity and six strings when it builds the view. Long-pressing any detail
 * copies its stored value to the clipboard. The close button reports onCancel; the confirm button
 * reports onConfirm only when a login token exists, and otherwise opens the login screen and
 * leaves the dialog up.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.register.LoginActivity;

public class CompanyInvoiceDialog {
    /**
     * Created lazily by getInstance and then shared, so the activity, info strings and listener
     * set by one caller remain for the next caller until they are overwritten.
     */
    private static CompanyInvoiceDialog instance = null;
    private Dialog dialog;
    private Activity activity;
    /**
     * 公司
     */
    private String companyName;
    /**
     * 公司税号
     */
    private String taxNum;
    /**
     * 公司电话
     */
    private String phone;
    /**
     * 公司地址
     */
    private String address;
    /**
     * 开户行名称
     */
    private String bankName;
    /**
     * 银行卡号
     */
    private String bankNum;
    private OnInvoiceListener listener;

    /**
     * 单例模式
     *
     * @return
     */
    public static CompanyInvoiceDialog getInstance() {
        // Double-checked locking: the outer check skips the lock once the object exists, and the
        // inner check stops two threads that both saw null from each creating an object.
        if (instance == null) {
            synchronized (CompanyInvoiceDialog.class) {
                if (instance == null) {
                    instance = new CompanyInvoiceDialog();
                }
            }
        }
        return instance;
    }


    public CompanyInvoiceDialog setListener(OnInvoiceListener listener) {
        this.listener = listener;
        return instance;
    }

    /**
     * 传入activity
     *
     * @param activity
     * @return
     */
    public CompanyInvoiceDialog setActivity(Activity activity) {
        this.activity = activity;

        return instance;
    }

    public void dismissDialog() {
        // Clearing the reference after dismissing turns a second call into a no-op, and lets show
        // call this first even when no dialog is open.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public CompanyInvoiceDialog setInfo(String companyName, String taxNum, String phone, String address, String bankName, String bankNum) {
        this.companyName = companyName;
        this.taxNum = taxNum;
        this.phone = phone;
        this.address = address;
        this.bankName = bankName;
        this.bankNum = bankNum;
        return instance;
    }


    private void copyToClipboard(String value) {
        // Null, empty and the "- -" placeholder return without a toast, so blank fields never
        // overwrite the clipboard; other values are trimmed first, e.g. " 9131 " is copied as
        // "9131".
        if (value == null || value.length() == 0 || "- -".equals(value))
            return;
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(value.trim());
        ToastUtils.showToast(activity, "已复制到剪切板");
    }


    public void show() {
        // Closes any dialog left from an earlier show before the field is replaced, so the old one
        // is not left on screen without a reference.
        dismissDialog();
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        View inflate = activity.getLayoutInflater().inflate(R.layout.show_company_fapiao, null);
        TextView company = (TextView) inflate.findViewById(R.id.scf_compane_name);
        company.setText(companyName);
        // Each long-click handler reads its field when pressed, not when shown, so it copies
        // whatever setInfo last stored; returning true consumes the press so no click follows.
        company.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyToClipboard(companyName);
                return true;
            }
        });
        TextView companyNum = (TextView) inflate.findViewById(R.id.scf_compane_num);
        companyNum.setText(taxNum);
        companyNum.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyToClipboard(taxNum);
                return true;
            }
        });
        TextView phone = (TextView) inflate.findViewById(R.id.scf_compane_phone);
        phone.setText(this.phone);
        phone.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyToClipboard(CompanyInvoiceDialog.this.phone);
                return true;
            }
        });
        TextView address = (TextView) inflate.findViewById(R.id.scf_compane_address);
        address.setText(this.address);
        address.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyToClipboard(CompanyInvoiceDialog.this.address);
                return true;
            }
        });
        TextView openBank = (TextView) inflate.findViewById(R.id.scf_bank_name);
        openBank.setText(bankName);
        openBank.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyToClipboard(bankName);
                return true;
            }
        });
        TextView bankId = (TextView) inflate.findViewById(R.id.scf_banl_num);
        bankId.setText(bankNum);
        bankId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyToClipboard(bankNum);
                return true;
            }
        });
        TextView cancle = (TextView) inflate.findViewById(R.id.scf_btn_close);
        TextView confim = (TextView) inflate.findViewById(R.id.scf_btn_ok);
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancel();
                dismissDialog();
            }
        });
        confim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a login token the tap only opens the login screen: the listener is not
                // told and the dialog stays open.
                if (TokenStore.getToken().length() == 0) {
                    LoginActivity.start(activity, true);
                    return;
                }
                if (listener != null) listener.onConfirm();
                dismissDialog();
            }
        });
        //将布局设置给Dialog
        dialog.setContentView(inflate);
        //设置点击外部消失
        dialog.setCanceledOnTouchOutside(true);
        // Back presses and outside taps also close the dialog, but they never reach onCancel.
        dialog.setCancelable(true);
        dialog.show();
        // Window attributes are set after show(): centered, with MATCH_PARENT width and
        // WRAP_CONTENT height, so the dialog spans the screen width and is sized to its rows.
        Window dialogWindow = dialog.getWindow();
        //Dialog居中显示
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        //设置窗体的宽高
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        //设置Dialog的属性
        dialog.getWindow().setAttributes(layoutParams);
    }


    /**
     * Callback for the two buttons; onConfirm fires only on a logged-in confirm tap and onCancel
     * only on the close button.
     */
    public interface OnInvoiceListener {
        void onConfirm();

        void onCancel();
    }
}
