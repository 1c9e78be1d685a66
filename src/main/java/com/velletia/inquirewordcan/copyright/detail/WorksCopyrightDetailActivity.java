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
 * 作品详情 页面
 */
public class WorksCopyrightDetailActivity extends TitleBarActivity {

    /**
     * Bound once in onCreate and written only by showCopyright; the three date views show the
     * finish, publish and registration dates.
     */
    private TextView typeView, authorView, finishDateView, publishDateView,
            regDateView, regNumberView, fullNameView;
    private ScrollView scrollView;
    private boolean fetchById = false;
    /**
     * Read by showCopyright and by the correction button, which ignores clicks until this is
     * non-null.
     */
    CopyRightrBean copyrightBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_copyrigtz_mes);
        bindLeftFinish();
        scrollView = (ScrollView) findViewById(R.id.apm_sv);
        fullNameView = (TextView) findViewById(R.id.acm_name);
        typeView = (TextView) findViewById(R.id.acm_type);
        authorView = (TextView) findViewById(R.id.acm_username);
        finishDateView = (TextView) findViewById(R.id.acm_date1);
        publishDateView = (TextView) findViewById(R.id.acm_date2);
        regDateView = (TextView) findViewById(R.id.acm_date3);
        regNumberView = (TextView) findViewById(R.id.acm_number);

        adjustTopViewHeight("著作权详情");
        setRightText("纠错");
        // The target company name comes from the "companyname" extra, or from the bean's
        // getAuthor("") value when that extra is absent.
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (copyrightBean != null)
                    ErrorCorrectionActivity.start(WorksCopyrightDetailActivity.this, getIntent().getExtras().getString("companyname", copyrightBean.getAuthor("")) , "著作权");
            }
        });

        // An intent with no extras leaves fetchById false, so the "mes" JSON is parsed instead.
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
            // Hidden until onSuccess reveals it. If the request fails, the page stays blank apart
            // from the toast.
            scrollView.setVisibility(View.INVISIBLE);
            fetchCopyright(getIntent().getExtras().getString("id", ""));
        }
    }
    /**
     * Posts the id under "key" with the category "works_cr" to the same detail URL the software
     * page uses.
     */
    private void fetchCopyright(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("key", id);
        params.put("category", "works_cr");

        HttpClient.request(ApiUrls.DETAIL_URL, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState requestState) {
                scrollView.setVisibility(View.VISIBLE);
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

            // Passes the activity's isAlive() state to the HTTP client as its activity check.
            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }


    private void showCopyright() {
        fullNameView.setText(copyrightBean.getFullname());
        typeView.setText(copyrightBean.getRegtype());
        authorView.setText(copyrightBean.getAuthor());
        finishDateView.setText(copyrightBean.getFinishdate());
        publishDateView.setText(copyrightBean.getPublishdate());
        regDateView.setText(copyrightBean.getRegdate());
        regNumberView.setText(copyrightBean.getRegnumber());
    }
}
