/*
 * Shows the details of one tax-arrears announcement. onCreate reads a "companyname" extra and a
 * "data" JSON extra, parses the JSON into announcementBean with the inherited parseJson, and
 * writes each field into its own TextView. The right title-bar text opens ErrorCorrectionActivity,
 * but only after a bean was parsed. When a result with request code 101 and RESULT_OK arrives,
 * captureLongImage captures the scroll view through a LongScreenshotHelper. On success it opens
 * LongImageActivity with the file path; on failure it shows a toast.
 */
package com.velletia.inquirewordcan.announcement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.AnnouncementBean;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.company.list2.ErrorCorrectionActivity;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;

import java.io.File;

/**
 * 欠税公告-详情
 */
public class AnnouncementDetailActivity extends TitleBarActivity {

    /**
     * Each TextView holds one announcement field and is filled once by bindAnnouncementInfo.
     */
    private TextView companyNameText;
    private TextView taxpayerTypeText;
    private TextView taxpayerNumText;
    private TextView legalPersonText;
    private TextView legalPersonNumText;
    private TextView locationText;
    private TextView taxCategoryText;
    private TextView owntaxBalanceText;
    private TextView newOwntaxBalanceText;
    private TextView departmentText;
    private TextView publishDateText;
    private ScrollView scrollView;
    /**
     * Created on the first capture and reused for later ones; its callback calls reset() before
     * acting on each result.
     */
    LongScreenshotHelper screenshotHelper;
    private boolean enabled = false;

    /**
     * Starts as "" so the length check in captureLongImage works when the intent carries no
     * extras.
     */
    private String companyName = "";

    /**
     * Parsed from the "data" extra; while it is null, the correction button and captureLongImage
     * do nothing.
     */
    AnnouncementBean announcementBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_announcement_mes);
        bindLeftFinish();
        // With no extras at all, companyName keeps its "" default.
        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("companyname","");
        }
        scrollView = ((ScrollView) findViewById(R.id.apm_sv));
        companyNameText = (TextView) findViewById(R.id.apm_mes1);
        taxpayerTypeText = (TextView) findViewById(R.id.apm_mes2);
        taxpayerNumText = (TextView) findViewById(R.id.apm_mes3);
        legalPersonText = (TextView) findViewById(R.id.apm_mes4);
        legalPersonNumText = (TextView) findViewById(R.id.apm_mes5);
        locationText = (TextView) findViewById(R.id.apm_mes6);
        taxCategoryText = (TextView) findViewById(R.id.apm_mes7);
        owntaxBalanceText = (TextView) findViewById(R.id.apm_mes8);
        newOwntaxBalanceText = (TextView) findViewById(R.id.apm_mes9);
        departmentText = (TextView) findViewById(R.id.apm_mes10);
        publishDateText = (TextView) findViewById(R.id.apm_mes11);

        setTitleText("欠税公告详情");
        setRightText("纠错");
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (announcementBean!=null){
                    ErrorCorrectionActivity.start(AnnouncementDetailActivity.this,companyName,"欠税公告");
                }
            }
        });
        // Parsing and binding come after the findViewById calls because bindAnnouncementInfo
        // writes into those views right away.
        announcementBean = parseJson(getIntent().getStringExtra("data"), AnnouncementBean.class);
        bindAnnouncementInfo();
    }

    private void captureLongImage(){
        // An empty name is swapped for a fixed label, so the helper is never given an empty name.
        if (companyName.length()==0){
            companyName = "专利详情";
        }
        if (announcementBean==null){
            //数据为空，不做处理
        }else{
            // The helper and its callback are set up once; a second capture skips straight to
            // captureScrollViewWithHeader.
            if (screenshotHelper==null){
                screenshotHelper = new LongScreenshotHelper(this);
                screenshotHelper.setTypeText("专利");
                screenshotHelper.setNameText(companyName);
                screenshotHelper.setUseFormalDir(false);
                screenshotHelper.setCallback(new LongScreenshotHelper.Callback() {
                    @Override
                    public void onSuccess(File file) {
                        // Resetting first leaves the helper ready for the next capture whichever
                        // branch follows.
                        screenshotHelper.reset();
                        if (file!=null){
                            //截屏成功
                            Intent intent = new Intent(AnnouncementDetailActivity.this, LongImageActivity.class);
                            // The path is passed under the key "bitmap" as a String; the "" prefix
                            // forces the concatenation to a String.
                            intent.putExtra("bitmap",""+file.getPath());
                            startActivity(intent);
                        }else {
                            //截屏失败
                            showToast("截取长图失败");
                        }
                    }
                    @Override
                    public void onError2(Throwable tr) {
                        screenshotHelper.reset();
                        // Only this exact message gets its own toast; any other message, null
                        // included, falls to the general failure text, because equals is called on
                        // the literal.
                        if ("图片过大,截屏失败".equals(tr.getMessage())){
                            showToast("图片过大,截屏失败");
                        }else {
                            showToast("截取长图失败");
                        }
                    }
                });
            }
            screenshotHelper.captureScrollViewWithHeader(scrollView,0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code, or any result code other than RESULT_OK, are
        // ignored.
        if (resultCode == RESULT_OK && requestCode == 101) {
            captureLongImage();
        }
    }

    private void bindAnnouncementInfo(){
        // Each value is concatenated onto "", so a null getter result shows as the text "null"
        // rather than throwing.
        companyNameText.setText(""+companyName);
        taxpayerTypeText.setText(""+announcementBean.getTaxpayer_type());
        taxpayerNumText.setText(""+announcementBean.getTaxpayer_num());
        legalPersonText.setText(""+announcementBean.getLegalperson());
        legalPersonNumText.setText(""+announcementBean.getLegalperson_num());
        locationText.setText(""+announcementBean.getLocation());
        taxCategoryText.setText(""+announcementBean.getTax_category());
        owntaxBalanceText.setText(""+announcementBean.getOwntax_balance());
        newOwntaxBalanceText.setText(""+announcementBean.getNew_owntax_balance());
        departmentText.setText(""+announcementBean.getDepartment());
        publishDateText.setText(""+announcementBean.getPublishdate());
    }
}
