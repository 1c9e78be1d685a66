/*
 * Shows one court notice passed in as JSON under the "mes" extra, and lets the user save the
 * scroll view as a long image from the title-bar button. The button checks storage permissions
 * first. If they are missing, it opens GetPermissionActivity with request code 101, and
 * onActivityResult retries the capture when that screen returns RESULT_OK. saveLongImage builds
 * one LongScreenshotHelper the first time and reuses it on later taps. The helper's callback opens
 * LongImageActivity with the saved file, or shows a toast on failure. onDestroy resets the helper.
 */
package com.velletia.inquirewordcan.courtnotice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.CourtnoticeBean;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

public class CourtNoticeDetailActivity extends TitleBarActivity {

    private String companyName = "";
    private ScrollView scrollView;
    private TextView titleView, dateView, typeView, addressView, partyView, contentView;
    /**
     * Parsed from the "mes" extra in onCreate; saveLongImage only captures when this is non-null.
     */
    CourtnoticeBean notice;
    /**
     * Created on the first capture and kept, so the labels and callback are set only once.
     */
    LongScreenshotHelper shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_courtnotice_mes);
        bindLeftFinish();
        scrollView = (ScrollView) findViewById(R.id.apm_sv);
        titleView = (TextView) findViewById(R.id.acm_tyoename);
        dateView = (TextView) findViewById(R.id.acm_date);
        typeView = (TextView) findViewById(R.id.acm_type);
        addressView = (TextView) findViewById(R.id.acm_address);
        partyView = (TextView) findViewById(R.id.acm_name);
        contentView = (TextView) findViewById(R.id.acm_mes);
        adjustTopViewHeight("法院公告详情");
        // With no extras, companyName stays empty and saveLongImage later replaces it with the
        // fallback title.
        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("companyname", "");
        }
        setRightImage(R.drawable.company_mes_longimg);

        // serializeNulls only affects writing JSON; parsing here reads nulls the same either way.
        Gson gson = new GsonBuilder() .serializeNulls() .create();
        notice = gson.fromJson(getIntent().getStringExtra("mes"),CourtnoticeBean.class);

        titleView.setText(notice.getCourt());
        dateView.setText(notice.getPublishdate());
        typeView.setText(notice.getCategory());
        // The address row shows fixed text; the bean's fields are not used for it.
        addressView.setText("暂无");
        partyView.setText(notice.getParty());
        contentView.setText(notice.getContent());
       setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EasyPermissions.hasPermissions(CourtNoticeDetailActivity.this, GetPermissionActivity.storagePermissions)) {
                    saveLongImage();
                } else {
                    // The request code 101 must match the check in onActivityResult, or the
                    // capture is not retried after permission is granted.
                    GetPermissionActivity.start("截长图", CourtNoticeDetailActivity.this, 101, "PERMS_WRITE_READ",false);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            saveLongImage();
        }
    }

    private void saveLongImage() {
        // The fallback name is written into the field, so every later capture also uses it.
        if (companyName.length() == 0) companyName ="法院公告详情";
        if (notice != null){
            // The helper, its labels and its callback are set up only when it does not exist yet.
            // A companyName change after the first capture therefore does not reach the image.
            if (shareDialog == null) {
                shareDialog = new LongScreenshotHelper(this);
                shareDialog.setTypeText("法院公告");
                shareDialog.setNameText(companyName);
                shareDialog.setUseFormalDir(false);
                shareDialog.setCallback(new LongScreenshotHelper.Callback() {
                    @Override
                    public void onSuccess(File path) {
                        // Resets the helper before acting on the result, on success and on error
                        // alike.
                        shareDialog.reset();
                        if (path != null) {
                            Intent intent = new Intent(CourtNoticeDetailActivity.this, LongImageActivity.class);
                            // The file path goes across as a string under the "bitmap" key for
                            // LongImageActivity to read.
                            intent.putExtra("bitmap", "" + path.getPath());
                            startActivity(intent);
                        } else {
                            showToast("截取长图失败");
                        }
                    }

                    @Override
                    public void onError2(Throwable throwable) {
                        shareDialog.reset();
                        // The toast is chosen by exact match of the exception message; any other
                        // message gets the generic failure text.
                        if ("图片过大,截屏失败".equals(throwable.getMessage())) {
                            showToast("图片过大,截屏失败");
                        } else {
                            showToast("截取长图失败");
                        }
                    }
                });
            }
            shareDialog.captureScrollViewWithHeader(scrollView, 0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper if a capture was ever started.
        if (shareDialog != null) shareDialog.reset();
    }

}
