/*
 * Shows one invoice header, a FapiaoBean read from the "data" JSON extra, together with its list
 * position "num" and a QR code of the base URL plus the invoice id. Delete asks for confirmation
 * through ChoiceDialog, posts the id and on success returns result 99 with num and finishes.
 * Modify opens EditInvoiceActivity with request 102. A result of 100 re-parses the edited JSON,
 * redraws the fields and sets result 100 with num and data for the caller.
 */
package com.velletia.inquirewordcan.invoice.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.GetQrImage;
import android.support.mycode.bean.FapiaoBean;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.dialog.ChoiceDialog;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.view.CenteredDrawableTextView;

import okhttp3.Call;
import okhttp3.FormBody;

/**
 * 发票详情界面
 */

public class InvoiceDetailActivity extends TitleBarActivity {

    /**
     * Replaced after each successful edit; listIndex is echoed back in every result so the caller
     * can find the entry.
     */
    FapiaoBean invoice;
    private int listIndex;

    // 控件对象
    private TextView companyNameView;
    private ImageView qrImageView;
    private TextView dutyParagraphView;
    private TextView addressView;
    private TextView phoneView;
    private TextView bankNameView;
    private TextView bankAccountView;
    private CenteredDrawableTextView deleteButton;
    private CenteredDrawableTextView modifyButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_mes);
        bindLeftFinish();
        adjustTopViewHeight("发票抬头");

        bindViews();

        // getExtras must be non-null here; the "data" string must parse to a FapiaoBean with an
        // id.
        invoice = fromJson(getIntent().getExtras().getString("data", ""), FapiaoBean.class);
        listIndex = getIntent().getExtras().getInt("num");

        bindInvoiceViews();

        // QR content is the base URL, "/" and the invoice id.
        GetQrImage.createQRcodeImage(ApiUrls.getBaseUrl2(this) + "/" + invoice.get_id().get$oid(), qrImageView);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoiceDialog.getInstance().setActivity(InvoiceDetailActivity.this).setListener(new ChoiceDialog.ChoiceListener() {
                    @Override
                    public void onFirstChoice() {
                        // Only the first choice deletes; the second does nothing.
                        deleteInvoice(invoice);
                    }

                    @Override
                    public void onSecondChoice() {

                    }
                }).show();
            }
        });

        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvoiceDetailActivity.this, EditInvoiceActivity.class);
                intent.putExtra("data", toJson(invoice));
                intent.putExtra("num", listIndex);
                startActivityForResult(intent, 102);
            }
        });

    }

    private void bindInvoiceViews() {
        companyNameView.setText(valueOrUnfilled(invoice.getName()));
        // Inserts a space after every full group of four characters: "ABCDEFGHIJ" becomes "ABCD
        // EFGH IJ", and "12345678" gets a trailing space. The three-character placeholder is left
        // unchanged.
        dutyParagraphView.setText(valueOrUnfilled(invoice.getUniscid()).replaceAll("(.{4})", "$1 "));
        addressView.setText(valueOrUnfilled(invoice.getAddress()));
        phoneView.setText(valueOrUnfilled(invoice.getPhone()));
        bankNameView.setText(valueOrUnfilled(invoice.getBank()));
        bankAccountView.setText(valueOrUnfilled(invoice.getBank_account()).replaceAll("(.{4})", "$1 "));


    }

    private String valueOrUnfilled(String value) {
        // Null or empty values both show the "未填写" placeholder.
        return value == null || value.length() == 0 ? "未填写" : value;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 修改以后的结果
        if (requestCode == 102 && resultCode == 100) {
            Intent backData = new Intent();
            backData.putExtra("num", listIndex);
            String edited = data.getExtras().getString("data");
            backData.putExtra("data", edited);
            setResult(100, backData);
            invoice = fromJson(edited, FapiaoBean.class);
            bindInvoiceViews();
        }
    }

    /**
     * Posts the form key=id to invoiceUrl, passing an encoded "key=id" string to HttpClient.post.
     */
    private void deleteInvoice(FapiaoBean bean) {
        FormBody body = new FormBody.Builder().add("key", bean.get_id().get$oid()).build();
        String lock = HttpClient.encodeKey("key") + "=" + bean.get_id().get$oid();
        HttpClient.post(ApiUrls.invoiceUrl, body, lock, new JsonResponseCallback() {
            @Override
            public boolean isActive() {
                // Lets the callback check whether this activity is still active.
                return InvoiceDetailActivity.this.isActive();
            }

            @Override
            public void onSuccess(RequestState state) {
                Intent backData = new Intent();
                backData.putExtra("num", listIndex);
                // Result 99 replaces any earlier result of 100 from an edit.
                setResult(99, backData);
                finish();
            }

            @Override
            public void onFail(RequestState state) {
                showToast("删除失败");
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onRequestError(Call call, Exception e, int callId) {
                showToast("网络异常");
            }
        });
    }

    /**
     * Must run before bindInvoiceViews and the QR call, which use these fields.
     */
    private void bindViews() {
        companyNameView = (TextView) findViewById(R.id.am_company_name);
        qrImageView = (ImageView) findViewById(R.id.am_code_img);
        dutyParagraphView = (TextView) findViewById(R.id.am_duty_paragraph);
        addressView = (TextView) findViewById(R.id.am_address);
        phoneView = (TextView) findViewById(R.id.am_phone);
        bankNameView = (TextView) findViewById(R.id.am_open_bank);
        bankAccountView = (TextView) findViewById(R.id.am_bank_number);
        deleteButton = (CenteredDrawableTextView) findViewById(R.id.am_delete_btn);
        modifyButton = (CenteredDrawableTextView) findViewById(R.id.am_modify_btn);
    }

}
