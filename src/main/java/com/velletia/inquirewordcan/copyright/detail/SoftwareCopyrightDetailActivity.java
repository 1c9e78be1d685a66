package com.velletia.inquirewordcan.copyright.detail;

import android.os.Bundle;
import android.support.mycode.bean.CopyRightrBean;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.company.list2.ErrorCorrectionActivity;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.app.TitleBarActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 软件详情 页面
 */
public class SoftwareCopyrightDetailActivity extends TitleBarActivity {

    private TextView titleView, regTypeView, authorView, regDateView, publishDateView,
            catNumberView, registrationNumberView, fullNameView, simpleNameView,
            versionView;
    private ScrollView scrollView;
    /**
     * Stays false unless the intent carries "isgetid" set to true, so by default the record is
     * read from the "mes" extra rather than fetched.
     */
    private boolean fetchById = false;
    /**
     * Shared by the display method and the correction button; it stays null until some JSON has
     * been parsed into it.
     */
    CopyRightrBean copyrightBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_copyrigtr_mes);

        bindLeftFinish();
        scrollView = (ScrollView) findViewById(R.id.apm_sv);

        titleView = (TextView) findViewById(R.id.acm_tv_title);
        titleView.setText("软件");

        fullNameView = (TextView) findViewById(R.id.acm_name);
        simpleNameView = (TextView) findViewById(R.id.acm_minname);
        regTypeView = (TextView) findViewById(R.id.acm_type);
        authorView = (TextView) findViewById(R.id.acm_username);
        regDateView = (TextView) findViewById(R.id.acm_date1);
        publishDateView = (TextView) findViewById(R.id.acm_date2);
        catNumberView = (TextView) findViewById(R.id.acm_typenum);
        versionView = (TextView) findViewById(R.id.acm_bnumber);
        registrationNumberView = (TextView) findViewById(R.id.acm_dnumber);

        adjustTopViewHeight("著作权详情");
        setRightText("纠错");
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (copyrightBean != null)
                    ErrorCorrectionActivity.start(SoftwareCopyrightDetailActivity.this, getIntent().getExtras().getString("companyname", copyrightBean.getAuthor("")) , "著作权");
            }
        });

        // An intent with no extras skips this check, so fetchById stays false and the page parses
        // the "mes" extra.
        if (getIntent().getExtras() != null) {
            fetchById = getIntent().getExtras().getBoolean("isgetid", false);
        }

        if (fetchById == false) {
            copyrightBean = new GsonBuilder()
                    .serializeNulls()
                    .create()
                    .fromJson(getIntent().getStringExtra("mes"), CopyRightrBean.class);
            showCopyright();
        } else {
            // The content is hidden while the request is in flight, so empty fields are not shown.
            // INVISIBLE still keeps the layout's space reserved.
            scrollView.setVisibility(View.INVISIBLE);
            fetchCopyright(getIntent().getExtras().getString("id", ""));
        }

        copyrightBean = new GsonBuilder()
                .serializeNulls()
                .create()
                .fromJson(getIntent().getStringExtra("mes"), CopyRightrBean.class);
    }

    /**
     * Sends the id as "key" to the shared detail endpoint. The category "software_cr" is the only
     * parameter that differs from the works detail page.
     */
    private void fetchCopyright(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("key", id);
        params.put("category", "software_cr");

        HttpClient.request(ApiUrls.DETAIL_URL, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState requestState) {
                // The content becomes visible only here, so after a failed or errored request it
                // stays hidden and only a toast appears.
                scrollView.setVisibility(View.VISIBLE);
                // Prefixing "" turns whatever getData() returns into its String form, which Gson
                // can then parse into the bean.
                copyrightBean = new GsonBuilder()
                        .serializeNulls()
                        .create()
                        .fromJson("" + requestState.getData(), CopyRightrBean.class);
                showCopyright();
            }

            @Override
            public void onFail(RequestState requestState) {
                showToast("请求失败");
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onRequestError(Call call, Exception e, int i) {
                showToast("网络异常");
            }

            // Hands the activity's isAlive() state to the HTTP client with each callback.
            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    private void showCopyright() {
        fullNameView.setText(copyrightBean.getFullname());
        simpleNameView.setText(copyrightBean.getSimplename());
        regTypeView.setText(copyrightBean.getRegtype());
        authorView.setText(copyrightBean.getAuthor());
        regDateView.setText(copyrightBean.getRegdate());
        publishDateView.setText(copyrightBean.getPublishdate());
        catNumberView.setText(copyrightBean.getCatnumber());
        versionView.setText(copyrightBean.getVersion());
        registrationNumberView.setText(copyrightBean.getRegnumber());
    }
}
