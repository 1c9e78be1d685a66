/*
 * Shows one patent's details, parsed either from a JSON intent extra or fetched from the detail
 * endpoint by id, and binds its fields into a scrolling layout. Both paths end in bindPatent,
 * which needs the shared patent field set first. The title bar's right image starts a long
 * screenshot of the scroll view. If storage permission is missing, it first opens a permission
 * screen and retries in onActivityResult once that screen returns OK.
 */
package com.velletia.inquirewordcan.patent.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.PatentListBean;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.util.GlideImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

public class PatentDetailActivity extends TitleBarActivity {

    private NestedScrollView scrollView;
    private TextView titleView, appNumView, publicNumView, applyDateView, publicDateView,
            applicantView, agencyView, inventionType, typeView, categoryView, ipcView, statusView, abstractView, imgTitleView;
    private RecyclerView imageList;
    PatentListBean patent;
    /**
     * When true, the patent is fetched over the network by id, and the scroll view stays invisible
     * until the response is bound; when false, it comes from the "mes" extra.
     */
    private boolean byId = false;
    /**
     * Printed as the name on the long screenshot; takeLongScreenshot replaces it with the page
     * title text when it is empty.
     */
    private String companyName = "";

    /**
     * Created lazily on the first capture and reused afterwards; its callback is registered only
     * at creation and resets the helper after every result.
     */
    LongScreenshotHelper screenshotHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_patent_mes);
        bindLeftFinish();
        // Extras may be absent, so companyName keeps its empty default and later falls back to the
        // page title.
        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("companyname", "");
        }
        scrollView = (NestedScrollView) findViewById(R.id.apm_sv);
        titleView = (TextView) findViewById(R.id.apm_title);
        appNumView = (TextView) findViewById(R.id.apm_appnum);
        publicNumView = (TextView) findViewById(R.id.apm_publicunum);
        applyDateView = (TextView) findViewById(R.id.apm_appdate);
        publicDateView = (TextView) findViewById(R.id.apm_publicudate);
        applicantView = (TextView) findViewById(R.id.apm_name);
        agencyView = (TextView) findViewById(R.id.apm_daili);
        inventionType = (TextView) findViewById(R.id.apm_faming);
        typeView = (TextView) findViewById(R.id.apm_leixin);
        categoryView = (TextView) findViewById(R.id.apm_fenlei);
        ipcView = (TextView) findViewById(R.id.apm_fenleinum);
        statusView = (TextView) findViewById(R.id.apm_state);
        abstractView = (TextView) findViewById(R.id.apm_mes);
        imgTitleView = (TextView) findViewById(R.id.apm_img_title);
        imageList = (RecyclerView) findViewById(R.id.apm_img_lv);

        adjustTopViewHeight("专利详情");
        setRightImage(R.drawable.company_mes_longimg);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EasyPermissions.hasPermissions(PatentDetailActivity.this, GetPermissionActivity.storagePermissions)) {
                    takeLongScreenshot();
                } else {
                    // Request code 101 must match the check in onActivityResult, or the capture is
                    // not retried after permission is granted.
                    GetPermissionActivity.start("截长图", PatentDetailActivity.this, 101, "PERMS_WRITE_READ");
                }
            }
        });
        if (getIntent().getExtras() != null) {
            byId = getIntent().getExtras().getBoolean("isgetid", false);
        }
        if (!byId) {
            // serializeNulls only affects serialization; parsing here just maps the extra's JSON
            // onto PatentListBean fields.
            Gson gson = new GsonBuilder().serializeNulls().create();
            patent = gson.fromJson(getIntent().getStringExtra("mes"), PatentListBean.class);
            bindPatent();
        } else {
            // INVISIBLE rather than GONE keeps the layout measured while hiding unfilled fields
            // until onSuccess binds the data.
            scrollView.setVisibility(View.INVISIBLE);
            loadPatent(getIntent().getExtras().getString("id", ""));
        }
    }
    private void takeLongScreenshot() {
        if (companyName.length() == 0) {
            companyName = "专利详情";
        }
        // In the by-id path the patent is null until the request succeeds, so pressing the button
        // before then or after a failure does nothing.
        if (patent == null) {
            return;
        }

        if (screenshotHelper == null) {
            screenshotHelper = new LongScreenshotHelper(this);
            screenshotHelper.setTypeText("专利");
            screenshotHelper.setNameText(companyName);
            screenshotHelper.setUseFormalDir(false);
            screenshotHelper.setCallback(new LongScreenshotHelper.Callback() {
                @Override
                public void onSuccess(File file) {
                    // Resetting before handling the result lets a later button press start a fresh
                    // capture with the same helper.
                    screenshotHelper.reset();
                    if (file != null) {
                        Intent i = new Intent(PatentDetailActivity.this, LongImageActivity.class);
                        i.putExtra("bitmap", file.getPath() + "");
                        startActivity(i);
                    } else {
                        PatentDetailActivity.this.showToast("截取长图失败");
                    }
                }

                @Override
                public void onError2(Throwable e) {
                    screenshotHelper.reset();
                    // The error is classified by exact message text; any other message, or a
                    // different wording, falls through to the generic failure toast.
                    if ("图片过大,截屏失败".equals(e.getMessage())) {
                        PatentDetailActivity.this.showToast("图片过大,截屏失败");
                    } else {
                        PatentDetailActivity.this.showToast("截取长图失败");
                    }
                }
            });
        }

        screenshotHelper.captureNestedScrollView(scrollView, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 101 retries the capture, so a denied or cancelled
        // permission screen leaves the page unchanged.
        if (resultCode == RESULT_OK && requestCode == 101) {
            takeLongScreenshot();
        }
    }

    /**
     * Posts the id as "key" with category "patent" to the shared detail URL; the response's data
     * is parsed as the same bean used by the extra path.
     */
    private void loadPatent(final String s) {
        Map<String, String> p = new HashMap<>();
        p.put("key", s);
        p.put("category", "patent");
        HttpClient.postRequest(ApiUrls.DETAIL_URL, p, new JsonResponseCallback() {
            @Override
            public void onLoginRequired() {
            }

            @Override
            public boolean isActive() {
                // Ties the callback to this activity's lifetime through isAlive.
                return PatentDetailActivity.this.isAlive();
            }

            @Override
            public void onFail(RequestState data) {
                showToast("请求失败");
            }

            @Override
            public void onSuccess(RequestState data) {
                // Made visible before binding so the filled fields appear together with the
                // layout.
                scrollView.setVisibility(View.VISIBLE);
                Gson gson = new GsonBuilder().serializeNulls().create();
                // Appending "" turns the response data into a string so Gson can parse it.
                patent = gson.fromJson(data.getData() + "", PatentListBean.class);
                bindPatent();
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                showToast("网络异常");
            }
        });
    }

    /**
     * Requires patent, its agency and its purl list to be non-null; it is called once per load,
     * from onCreate or from the request callback.
     */
    private void bindPatent() {
        titleView.setText(patent.getTitle());
        appNumView.setText(patent.getApplicationnum());
        publicNumView.setText(patent.getPublicnum());
        applyDateView.setText(patent.getApplicationdate());
        publicDateView.setText(patent.getPublicdate());
        applicantView.setText(patent.getApplicantName());
        agencyView.setText(patent.getAgency().getName());
        inventionType.setText(patent.getAgent());
        // Type and category have no source in the bean, so both always show fixed placeholder
        // text.
        typeView.setText("暂无数据");
        categoryView.setText("暂无数据");
        ipcView.setText(patent.getIpc_desc());
        statusView.setText(patent.getLegalstatusMes());
        abstractView.setText(patent.getAbstractX());
        // With no image URLs, the heading and list are hidden so no empty section shows; otherwise
        // both are shown again in case an earlier bind hid them.
        if (patent.getPurl().size() == 0) {
            imgTitleView.setVisibility(View.GONE);
            imageList.setVisibility(View.GONE);
        } else {
            imgTitleView.setVisibility(View.VISIBLE);
            imageList.setVisibility(View.VISIBLE);
            setVerticalLayoutManager(imageList);
            imageList.setAdapter(new BaseQuickAdapter(R.layout.apm_img, patent.getPurl()) {
                @Override
                protected void convert(BaseViewHolder helper, Object imageUrl, int viewType) {
                    // Items of purl are cast to String and loaded through Glide into each row's
                    // image view.
                    GlideImageLoader.display(PatentDetailActivity.this, (String) imageUrl, (ImageView) ((mRvBaseViewHolder) helper).getView(R.id.ai_img));
                }
            });

        }
    }
}
