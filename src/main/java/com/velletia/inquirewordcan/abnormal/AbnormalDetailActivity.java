/*
 * Shows one business-abnormality record, parsed from the JSON string in the "mes" extra, as the
 * listing date, reason and office and the removal date, reason and office. Tapping the title bar's
 * right image captures the scroll view as a long screenshot. If storage permissions are already
 * held it captures at once; otherwise it opens the permission screen with request code 101 and
 * captures when that returns RESULT_OK. One screenshot helper is created on the first capture,
 * reset after each success or error and on destroy, and a produced file's path is handed to
 * LongImageActivity.
 */
package com.velletia.inquirewordcan.abnormal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.AbnormalBean;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 经营异常详情 AbnormalDetailActivity
 */
public class AbnormalDetailActivity extends TitleBarActivity {

    /**
     * The view captured as a long image; everything inside it goes into the screenshot.
     */
    private ScrollView scrollView;

    private TextView putDateText;
    private TextView putReasonText;
    private TextView putOfficeText;
    private TextView removeDateText;
    private TextView removeReasonText;
    private TextView removeOfficeText;
    /**
     * Starts empty, so the helper's name text is "" when the intent carries no extras.
     */
    private String companyName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_abnormal_mes);
        scrollView = (ScrollView) findViewById(R.id.apm_sv);
        putDateText = (TextView) findViewById(R.id.aam_mes1);
        putReasonText = (TextView) findViewById(R.id.aam_mes2);
        putOfficeText = (TextView) findViewById(R.id.aam_mes3);
        removeDateText = (TextView) findViewById(R.id.aam_mes4);
        removeReasonText = (TextView) findViewById(R.id.aam_mes5);
        removeOfficeText = (TextView) findViewById(R.id.aam_mes6);

        bindLeftFinish();
        setRightImage(R.drawable.company_mes_longimg);
        adjustTopViewHeight("异常详情");

        // The parsed bean is also kept in a field, because captureLongImage only captures while it
        // is non-null.
        abnormalBean = new GsonBuilder().serializeNulls().create().fromJson(getIntent().getStringExtra("mes"), AbnormalBean.class);
        putDateText.setText(abnormalBean.getPutdate());
        putReasonText.setText(abnormalBean.getPutreason());
        putOfficeText.setText(abnormalBean.getPutoffice());
        removeDateText.setText(abnormalBean.getRemovedate());
        removeReasonText.setText(abnormalBean.getRemovereason());
        removeOfficeText.setText(abnormalBean.getRemoveoffice());

        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断存储储存权限
                if (EasyPermissions.hasPermissions(AbnormalDetailActivity.this,
                        GetPermissionActivity.storagePermissions)) {
                    captureLongImage();
                } else {
                    GetPermissionActivity.start("截长图", AbnormalDetailActivity.this, 101,
                            "PERMS_WRITE_READ");
                }
            }
        });

        // Read after the listener is set, but the listener only uses companyName when the helper
        // is built on a click, so it still sees this value.
        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("companyname", "");
        }

    }

    AbnormalBean abnormalBean;
    /**
     * Created lazily by the first capture and reused by every later one.
     */
    LongScreenshotHelper shotHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 截长图 有存储权限时进入该处
        if (resultCode == Activity.RESULT_OK) {
            // 101 is the request code passed to GetPermissionActivity.start above; any other code
            // or a non-OK result leaves the screen unchanged.
            if (requestCode == 101) {
                captureLongImage();
            }
        }
    }

    private void captureLongImage() {
        if (abnormalBean != null) {
            // The helper is configured only once, so later captures reuse the same type text, name
            // text, directory flag and callback.
            if (shotHelper == null) {
                shotHelper = new LongScreenshotHelper(AbnormalDetailActivity.this);
                shotHelper.setTypeText("经营异常");
                shotHelper.setNameText(companyName);
                shotHelper.setUseFormalDir(false);
                shotHelper.setCallback(new LongScreenshotHelper.Callback() {
                    @Override
                    public void onSuccess(File file) {
                        // Reset runs before the result is handled in both callbacks, so the next
                        // tap can capture again.
                        shotHelper.reset();
                        if (file != null) {
                            Intent intent = new Intent(AbnormalDetailActivity.this, LongImageActivity.class);
                            // The image is passed by file path as a string under the "bitmap" key,
                            // not as the bitmap itself.
                            intent.putExtra("bitmap", file.getPath() + "");
                            startActivity(intent);
                        } else {
                            showToast("截取长图失败");
                        }
                    }

                    @Override
                    public void onError2(Throwable e) {
                        shotHelper.reset();
                        // The message is compared exactly to single out the too-large case; any
                        // other message, including null, gets the generic failure toast.
                        if ("图片过大,截屏失败".equals(e.getMessage())) {
                            showToast("图片过大,截屏失败");
                        } else {
                            showToast("截取长图失败");
                        }
                    }
                });
            }

            shotHelper.captureScrollViewWithHeader(scrollView, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper exists only if a capture was attempted, hence the null check before releasing
        // it.
        if (shotHelper != null) {
            shotHelper.reset();
        }
    }
}
