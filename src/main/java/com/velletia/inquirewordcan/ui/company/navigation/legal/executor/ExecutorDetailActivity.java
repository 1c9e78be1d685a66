/*
 * Shows the details of one executor record, which are either fetched from the server by id or
 * parsed from a JSON string passed in the intent. fillViews then copies six fields of executorBean
 * into the text views. The right title-bar image takes a long screenshot of the scroll view when
 * storage permission is held. Otherwise it opens the permission screen with request code 101, and
 * a RESULT_OK from that screen starts the capture again. executorBean is the shared state: the
 * capture does nothing until it is set, and the screenshot helper is built once and reset after
 * each result and in onDestroy.
 */
package com.velletia.inquirewordcan.ui.company.navigation.legal.executor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.ExecutorBean;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * <p>文件描述：被执行人详情<p>
 */
public class ExecutorDetailActivity extends TitleBarActivity {
    private ScrollView scrollView;
    private TextView companyNameView;
    private TextView partyCardNumView;
    private TextView lianDateView;
    private TextView biaoDiView;
    private TextView executeGovView;
    private TextView annoView;
    ExecutorBean executorBean;

    /**
     * Set from the "isgetid" extra; it chooses between loading over the network and parsing the
     * "mes" extra, and stays false when the intent has no extras.
     */
    private boolean isGetById = false;
    /**
     * Set from the "companyname" extra; when still empty at capture time it falls back to the
     * bean's company name.
     */
    private String companyName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_executor_mes);
        scrollView = (ScrollView) findViewById(R.id.apm_sv);
        companyNameView = (TextView) findViewById(R.id.aam_mes1);
        partyCardNumView = (TextView) findViewById(R.id.aam_mes2);
        lianDateView = (TextView) findViewById(R.id.aam_mes3);
        biaoDiView = (TextView) findViewById(R.id.aam_mes4);
        executeGovView = (TextView) findViewById(R.id.aam_mes5);
        annoView = (TextView) findViewById(R.id.aam_mes6);

        bindLeftFinish();
        setRightImage(R.drawable.company_mes_longimg);
        adjustTopViewHeight("被执行人详情");

        if (getIntent().getExtras() != null) {
            isGetById = getIntent().getBooleanExtra("isgetid", false);
        }
        // Either load the record by id, or take it serialized from the caller
        if (isGetById) {
            // INVISIBLE keeps the layout but hides the blank fields until the request's onSuccess
            // shows the filled view; on failure it stays hidden and only a toast appears.
            scrollView.setVisibility(View.INVISIBLE);
            loadExecutor(getIntent().getExtras().getString("id", ""));
        } else {
            // "mes" carries the JSON that the list screen wrote with Gson.toJson, so the bean is
            // rebuilt and shown at once, with no request.
            Gson gson = new GsonBuilder().serializeNulls().create();
            executorBean = gson.fromJson(getIntent().getStringExtra("mes"), ExecutorBean.class);
            fillViews();
        }

        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("companyname", "");
        }

        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission screen reports back through onActivityResult with code 101, which
                // then starts the same capture.
                if (EasyPermissions.hasPermissions(ExecutorDetailActivity.this, GetPermissionActivity.storagePermissions))
                    captureLongScreenshot();
                else
                    GetPermissionActivity.start("截长图", ExecutorDetailActivity.this, 101, "PERMS_WRITE_READ", false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must match, so a refused permission or any other request code leaves the
        // screen unchanged.
        if (resultCode == RESULT_OK && requestCode == 101) {
            captureLongScreenshot();
        }
    }

    /**
     * Created lazily on the first capture and reused; its type and name labels are set only at
     * creation.
     */
    LongScreenshotHelper longShotHelper;

    private void captureLongScreenshot() {
        // A tap while the id request is still pending does nothing, because there is no bean to
        // capture yet.
        if (executorBean == null) return;
        // Example: opened from a screen without "companyname", the empty string is replaced by
        // executorBean.getCompanyname() before the helper is created.
        if (companyName.length() == 0) {
            companyName = executorBean.getCompanyname();
        }
        if(longShotHelper==null){
            longShotHelper = new LongScreenshotHelper(this);
            longShotHelper.setTypeText("被执行人");
            longShotHelper.setNameText(companyName);
            longShotHelper.setUseFormalDir(false);
            longShotHelper.setCallback(new LongScreenshotHelper.Callback() {
                @Override
                public void onSuccess(File savedFile) {
                    // Reset comes first on both the success and error paths, so the helper is
                    // ready for the next capture.
                    longShotHelper.reset();
                    if (savedFile != null) {
                        Intent intent = new Intent(ExecutorDetailActivity.this, LongImageActivity.class);
                        intent.putExtra("bitmap", savedFile.getPath() + "");
                        startActivity(intent);
                    } else {
                        showToast("截取长图失败");
                    }
                }

                @Override
                public void onError2(Throwable e) {
                    longShotHelper.reset();
                    // The exact "image too large" message gets its own toast; any other error
                    // shows the generic failure text.
                    if ("图片过大,截屏失败".equals(e.getMessage())) {
                        showToast("图片过大,截屏失败");
                    } else {
                        showToast("截取长图失败");
                    }
                }
            });
        }

        longShotHelper.captureScrollViewWithHeader(scrollView,0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper stays null if no capture was ever started.
        if(longShotHelper!=null){
            longShotHelper.reset();
        }
    }

    /**
     * Sends the id as "key" with category "executor" to DETAIL_URL; success parses the data into
     * executorBean and fills the views, and isActive passes isAlive() to the client.
     */
    private void loadExecutor(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("key", id);
        params.put("category", "executor");
        HttpClient.post(ApiUrls.DETAIL_URL, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState responseData) {
                scrollView.setVisibility(View.VISIBLE);
                Gson gson = new GsonBuilder().serializeNulls().create();
                // getData() + "" turns the payload into the string that Gson parses.
                executorBean = gson.fromJson(responseData.getData() + "", ExecutorBean.class);
                fillViews();
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState responseData) {
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    /**
     * Needs a non-null executorBean; both callers set it right before calling.
     */
    private void fillViews() {
        companyNameView.setText(executorBean.getCompanyname());
        partyCardNumView.setText(executorBean.getPartycardnum());
        lianDateView.setText(executorBean.getLiandate());
        biaoDiView.setText(executorBean.getBiaodi());
        executeGovView.setText(executorBean.getExecutegov());
        annoView.setText(executorBean.getAnno());
    }
}
