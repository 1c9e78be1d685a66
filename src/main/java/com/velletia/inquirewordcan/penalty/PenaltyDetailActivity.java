/*
 * Shows one administrative penalty record and can save it as a long screenshot. The record arrives
 * as JSON in the "mes" extra, which the list screen writes. onCreate parses it with Gson into an
 * AicpenaltyBean and fills five text views. The right title-bar button starts a capture at once if
 * storage permission is already held. Otherwise it opens the permission screen with request code
 * 101, and onActivityResult retries the capture when that screen returns RESULT_OK. One
 * LongScreenshotHelper is created on first use and reused, and it is reset after every result and
 * in onDestroy.
 */
package com.velletia.inquirewordcan.penalty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.AicpenaltyBean;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

public class PenaltyDetailActivity extends TitleBarActivity {
    private ScrollView scrollView;
    private TextView lookView;

    /**
     * Set once in onCreate. captureLongImage does nothing while it is null.
     */
    AicpenaltyBean penalty;

    private TextView docNumText; //决定书文号
    private TextView penaltyTypeText; //违法行为类型
    private TextView contentText; //处理内容
    private TextView penaltyDateText;//处罚决定日期
    private TextView officeText;//处罚机关
    /**
     * Never null: it keeps "" when the intent has no extras or no "companyname" key. It becomes
     * the helper's name text on the first capture.
     */
    private String companyName = "";

    /**
     * Created lazily by captureLongImage, so onDestroy must null-check it before resetting.
     */
    LongScreenshotHelper screenshotHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_aicpenalty_mes);

        scrollView = findViewById(R.id.apm_sv);

        docNumText = findViewById(R.id.aam_mes1); //决定书文号
        penaltyTypeText = findViewById(R.id.aam_mes2); //违法行为类型
        contentText = findViewById(R.id.aam_mes3); //处理内容
        penaltyDateText = findViewById(R.id.aam_mes4); //处罚决定日期
        officeText = findViewById(R.id.aam_mes5); //处罚机关
        lookView = findViewById(R.id.aam_look);

        bindLeftFinish();

        setRightImage(R.drawable.company_mes_longimg);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EasyPermissions.hasPermissions(PenaltyDetailActivity.this, GetPermissionActivity.storagePermissions)) {
                    captureLongImage();
                } else {
                    // The request code 101 must match the case in onActivityResult, or the capture
                    // would not resume after permission is granted.
                    GetPermissionActivity.start("截长图", PenaltyDetailActivity.this, 101, "PERMS_WRITE_READ", false);
                }
            }
        });

        // getExtras() can be null when the activity is started without extras, so it is checked
        // before reading the name.
        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("companyname", "");
        }
        adjustTopViewHeight("处罚详情");

        Gson gson1 = new GsonBuilder().serializeNulls().create();
        String mes = getIntent().getStringExtra("mes");

        // mes is the serializeNulls JSON of one list row, built in PenaltyListActivity's item
        // click handler.
        penalty = gson1.fromJson(mes, AicpenaltyBean.class);

        docNumText.setText(penalty.getDoc_num()); //决定书文号
        penaltyTypeText.setText(penalty.getPenalty_type()); //违法行为类型
        penaltyDateText.setText(penalty.getPenaltydate()); //处罚决定日期
        contentText.setText(penalty.getContent());//处理内容
        officeText.setText(penalty.getOffice());//处罚机关


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK triggers a capture, so a cancelled permission screen leaves the page as
        // it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    captureLongImage();
                    break;
            }
        }
    }

    private void captureLongImage() {
        if(penalty!=null) {
            // Type, name, directory flag and callback are set only when the helper is built. Later
            // captures reuse the companyName read in onCreate.
            if (screenshotHelper == null) {
                screenshotHelper = new LongScreenshotHelper(this);
                screenshotHelper.setTypeText("行政处罚");
                screenshotHelper.setNameText(companyName);
                screenshotHelper.setUseFormalDir(false);
                screenshotHelper.setCallback(new LongScreenshotHelper.Callback() {
                    @Override
                    public void onSuccess(File file) {
                        // The helper is reset before the result is handled, in both the success
                        // and the error path, so the next tap starts from a fresh state.
                        screenshotHelper.reset();
                        if (file != null) {
                            Intent intent = new Intent(PenaltyDetailActivity.this, LongImageActivity.class);
                            // The saved file's path is passed as a String under the "bitmap" key.
                            intent.putExtra("bitmap", "" + file.getPath());
                            startActivity(intent);
                        } else {
                            showToast("截取长图失败");
                        }
                    }

                    @Override
                    public void onError2(Throwable error) {
                        screenshotHelper.reset();
                        // Calling equals on the literal also handles a null message. Only this
                        // exact message gets its own toast, and every other error shows the
                        // generic failure text.
                        if("图片过大,截屏失败".equals(error.getMessage())){
                            showToast("图片过大,截屏失败");
                        }else{
                            showToast("截取长图失败");
                        }
                    }
                });
            }

            screenshotHelper.captureScrollViewWithHeader(scrollView,0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (screenshotHelper != null) {
            screenshotHelper.reset();
        }
    }
}
