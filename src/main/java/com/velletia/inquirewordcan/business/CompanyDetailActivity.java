/*
 * Shows a product (name, icon, description) under a header about the company that owns it.
 * onCreate reads two extras. "companyname" supplies the header name. "data" is both parsed into
 * companyBean and kept raw in dataJson. It then parses the "mes" extra into businessBean, and
 * bindCompanyInfo fills the views. The right title-bar image starts a long screenshot. If storage
 * permissions are already held, it captures at once. Otherwise it opens GetPermissionActivity with
 * request code 101, and onActivityResult captures when that returns RESULT_OK. The company rows
 * get their values and click handlers only when companyBean was parsed; otherwise they show "- -"
 * placeholders.
 */
package com.velletia.inquirewordcan.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BusinessevebtsBean;
import android.support.mycode.bean.CompenyMesBean;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.company.navigation.CompanyNavigator;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;

import java.io.File;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 产品详情
 */
public class CompanyDetailActivity extends TitleBarActivity {

    private ImageView iconImage;
    private TextView nameText;
    private TextView websiteText;
    private TextView timeText;

    private TextView descriptionText;
    private ScrollView scrollView;
    private TextView companyNameText;
    private TextView directorText;
    private TextView establishDateText;
    private TextView viewCommentsText;
    /**
     * Created on the first capture and reused; its callback calls reset() before handling each
     * result.
     */
    LongScreenshotHelper screenshotHelper;

    /**
     * Parsed from the "mes" extra; bindCompanyInfo reads it, and captureLongImage does nothing
     * while it is null.
     */
    BusinessevebtsBean businessBean;
    /**
     * Stays null when the intent has no extras; bindCompanyInfo then takes the placeholder branch.
     */
    CompenyMesBean companyBean;
    private String companyName = "";
    /**
     * The raw JSON is kept so the comments link can hand it to CompanyNavigator unchanged.
     */
    private String dataJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_businessevebts_mes);
        bindLeftFinish();
        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("companyname", "");
            dataJson = getIntent().getExtras().getString("data", "");
            companyBean = new GsonBuilder()
                    .serializeNulls()
                    .create()
                    .fromJson("" + dataJson, CompenyMesBean.class);
        }
        scrollView = ((ScrollView) findViewById(R.id.apm_sv));
        scrollView = ((ScrollView) findViewById(R.id.apm_sv));
        iconImage = (ImageView) findViewById(R.id.abm_img);
        nameText = (TextView) findViewById(R.id.abm_name);
        websiteText = (TextView) findViewById(R.id.abm_look_network);
        timeText = (TextView) findViewById(R.id.abm_time);
        descriptionText = (TextView) findViewById(R.id.abm_mes);
        companyNameText = (TextView) findViewById(R.id.abm_company_name);
        directorText = (TextView) findViewById(R.id.abm_user_name);
        establishDateText = (TextView) findViewById(R.id.abm_company_time);
        viewCommentsText = (TextView) findViewById(R.id.abm_look_commes);

        setTitleText("产品详情");
        setRightImage(R.drawable.company_mes_longimg);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测存储权限
                if (EasyPermissions.hasPermissions(
                        CompanyDetailActivity.this, GetPermissionActivity.storagePermissions)) {
                    captureLongImage();
                } else {
                    // 101 is the request code onActivityResult checks before capturing, so a
                    // granted permission leads straight to the capture.
                    GetPermissionActivity.start("截长图", CompanyDetailActivity.this,
                            101, "PERMS_WRITE_READ", false);
                }
            }
        });
        //解析数据
        String dataStr = getIntent().getStringExtra("mes");
        businessBean = new GsonBuilder()
                .serializeNulls()
                .create()
                .fromJson(dataStr, BusinessevebtsBean.class);
        // Runs after every view lookup, since binding writes into those views immediately.
        bindCompanyInfo();
    }

    //填充数据
    private void bindCompanyInfo() {
        // The time row is hidden on every call, whatever data is present.
        timeText.setVisibility(View.GONE);
        // Disk caching is turned off, so the icon is fetched again on each load; the sbiao
        // drawable is shown if loading fails.
        Glide.with(this)
                .load(businessBean.getIcon_url())
                .error(R.drawable.sbiao)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(iconImage);
        nameText.setText(businessBean.getName());
        descriptionText.setText(businessBean.getDescription());

        //表头内容
        String name = "企业名称：" + "<font color='#1b82d2'>" + companyName + "</font>";
        companyNameText.setText(Html.fromHtml(name));

        //表头内容
        if (companyBean != null) {
            // The same label-plus-coloured-value pattern is used for the director and
            // establishment date rows.
            String username = "法定代表：" + "<font color='#1b82d2'>" + companyBean.getDirector() + "</font>";
            directorText.setText(Html.fromHtml(username));

            String time = "成立时间：" + "<font color='#1b82d2'>" + companyBean.getEstdate() + "</font>";
            establishDateText.setText(Html.fromHtml(time));

            // The listeners are attached only in this branch, so with no companyBean, taps on the
            // comments and website views do nothing.
            viewCommentsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CompanyNavigator.navigate(CompanyDetailActivity.this, 0,
                            companyBean.getCompany_id(), dataJson,
                            companyBean.getEntname());
                }
            });
            websiteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // withHttpPrefix adds a scheme when the website lacks one, so ACTION_VIEW
                    // receives a full URL.
                    Uri uri = Uri.parse(withHttpPrefix(companyBean.getContactinfo().getWebsite()));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        } else {
            directorText.setText(Html.fromHtml("法定代表：" + "<font color='#1b82d2'>" + "- -" + "</font>"));
            establishDateText.setText(Html.fromHtml("成立时间：" + "<font color='#1b82d2'>" + "- -" + "</font>"));
        }

    }

    private void captureLongImage() {
        // An empty name is swapped for a fixed label before it is handed to the helper.
        if (companyName.length() == 0) {
            companyName = "产品详情";
        }
        if (businessBean == null) {
            //数据为空，不做处理
        } else {
            // The helper and its callback are set up once; later taps reuse them.
            if (screenshotHelper == null) {
                screenshotHelper = new LongScreenshotHelper(this);
                screenshotHelper.setTypeText("产品详情");
                screenshotHelper.setNameText(companyName);
                screenshotHelper.setUseFormalDir(false);
                screenshotHelper.setCallback(new LongScreenshotHelper.Callback() {
                    @Override
                    public void onSuccess(File file) {
                        // Resetting first leaves the helper ready for the next capture on both the
                        // success and failure paths.
                        screenshotHelper.reset();
                        if (file != null) {
                            //截屏成功
                            Intent intent = new Intent(CompanyDetailActivity.this, LongImageActivity.class);
                            // LongImageActivity receives the path under the key "bitmap" as a
                            // String.
                            intent.putExtra("bitmap", "" + file.getPath());
                            startActivity(intent);
                        } else {
                            //截屏失败
                            showToast("截取长图失败");
                        }
                    }

                    @Override
                    public void onError2(Throwable tr) {
                        screenshotHelper.reset();
                        // Only this exact message gets its own toast; any other message, null
                        // included, shows the general failure text.
                        if ("图片过大,截屏失败".equals(tr.getMessage())) {
                            showToast("图片过大,截屏失败");
                        } else {
                            showToast("截取长图失败");
                        }
                    }
                });
            }
            screenshotHelper.captureScrollViewWithHeader(scrollView, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached when GetPermissionActivity, started with code 101, finishes with RESULT_OK; any
        // other result is ignored.
        if (resultCode == RESULT_OK && requestCode == 101) {
            captureLongImage();
        }
    }

    private String withHttpPrefix(String url) {
        if (!url.startsWith("http")) {
            return "http://" + url;
        } else {
            return url;
        }
    }
}
