/*
 * Shows the details of one broken-promise record, taken either from a JSON string in the "mes"
 * extra or, when the "isgetid" extra is true, fetched from the server by the "id" extra. Both
 * paths end in fillViews, which copies the parsed bean's fields into the text views. The right
 * title-bar image captures the scroll view as a long screenshot. Without storage permission it
 * opens the permission screen with request code 101, and onActivityResult retries the capture when
 * that screen returns OK. One LongScreenshotHelper is created on the first capture and reused
 * after that; it is reset after each result and again in onDestroy.
 */
package com.velletia.inquirewordcan.brokenpromise.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BroenpromisesBean;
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

public class BrokenPromisesActivity extends TitleBarActivity {

    private ScrollView scrollView;
    private TextView companyNameText, orgNoText, liAnDateText, publicDateText,
            executeGovText, executeUniteText, provinceText, annoText, executeNoText,
            dutyText, executeStatusText, actionRemarkText;

    /**
     * Chooses the load path in onCreate: true means fetch by id, false means parse the JSON passed
     * in the intent.
     */
    private boolean isGetIdMode = false;

    /**
     * Name printed on the long screenshot; if the "companyname" extra is empty, shareLongImage
     * falls back to the record's own company name.
     */
    private String companyName = "";

    /**
     * Record shown by fillViews; null until parsing or the network load finishes, and
     * shareLongImage does nothing while it is null.
     */
    BroenpromisesBean promise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_brokenpromises);

        scrollView = findViewById(R.id.apm_sv);

        companyNameText = findViewById(R.id.aam_mes1);
        orgNoText = findViewById(R.id.aam_mes2);
        liAnDateText = findViewById(R.id.aam_mes3);
        publicDateText = findViewById(R.id.aam_mes4);
        executeGovText = findViewById(R.id.aam_mes5);
        executeUniteText = findViewById(R.id.aam_mes6);
        provinceText = findViewById(R.id.aam_mes7);
        annoText = findViewById(R.id.aam_mes8);
        executeNoText = findViewById(R.id.aam_mes9);
        // View ids are not in field order here: duty uses aam_mes12 while status and remark use
        // aam_mes10 and aam_mes11.
        dutyText = findViewById(R.id.aam_mes12);
        executeStatusText = findViewById(R.id.aam_mes10);
        actionRemarkText = findViewById(R.id.aam_mes11);

        bindLeftFinish();
        setRightImage(R.drawable.company_mes_longimg);

        adjustTopViewHeight("失信详情");

        if (getIntent().getExtras() != null) {
            isGetIdMode = getIntent().getBooleanExtra("isgetid", false);
        }

        if (isGetIdMode) {
            // The content stays hidden until a fetched record arrives; only the success callback
            // makes it visible again.
            scrollView.setVisibility(View.INVISIBLE);
            loadPromise(getIntent().getExtras().getString("id", ""));
        } else {
            Gson gson = new GsonBuilder().serializeNulls().create();

            promise = gson.fromJson(getIntent().getStringExtra("mes"), BroenpromisesBean.class);

            fillViews();
        }

        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission is checked on each tap; request code 101 is the value
                // onActivityResult matches to retry the capture.
                if (EasyPermissions.hasPermissions(BrokenPromisesActivity.this, GetPermissionActivity.storagePermissions)) {
                    shareLongImage();
                } else {
                    GetPermissionActivity.start("截长图", BrokenPromisesActivity.this, 101,
                            "PERMS_WRITE_READ", false);
                }
            }
        });

        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("companyname", "");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Permission screen returned successfully: capture again
        if (resultCode == RESULT_OK) {
            // Only the permission screen's code triggers a capture; other results are ignored.
            if (requestCode == 101) {
                shareLongImage();
            }
        }
    }

    /**
     * Kept as a field so the helper, its callback and its settings survive between captures and
     * can be reset in onDestroy.
     */
    LongScreenshotHelper dialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when no capture was ever requested.
        if(dialog != null) {
            dialog.reset();
        }
    }

    private void shareLongImage() {
        if (promise != null) {
            if (companyName.length() == 0) {
                companyName = promise.getCompanyname();
            }

            // Type, name and callback are set only on the first capture; later calls reuse them
            // unchanged.
            if (dialog == null) {
                dialog = new LongScreenshotHelper(this);
                dialog.setTypeText("失信");
                dialog.setNameText(companyName);
                dialog.setUseFormalDir(false);
                dialog.setCallback(new LongScreenshotHelper.Callback() {
                    @Override
                    public void onSuccess(File file) {
                        // Both callbacks reset the helper before handling the result, so the next
                        // tap starts a new capture.
                        dialog.reset();

                        if (file != null) {
                            Intent intent = new Intent(BrokenPromisesActivity.this, LongImageActivity.class);
                            // The image path is passed as a string extra under the key "bitmap".
                            intent.putExtra("bitmap", "" + file.getPath());
                            startActivity(intent);
                        } else {
                            showToast("截取长图失败");
                        }
                    }

                    @Override
                    public void onError2(Throwable throwable) {
                        dialog.reset();

                        // The error message is compared exactly to choose the "image too large"
                        // toast; any other failure gets the generic failure toast.
                        if ("图片过大,截屏失败".equals(throwable.getMessage())) {
                            showToast("图片过大,截屏失败");
                        } else {
                            showToast("截取长图失败");
                        }
                    }
                });
            }

            dialog.captureScrollViewWithHeader(scrollView, 0);
        }
    }

    /**
     * 请求失信详情
     */
    private void loadPromise(String id) {
        // Sends the id as "key" with category "broken_prom" to the detail endpoint; failures only
        // show a toast and leave the content hidden.
        Map<String, String> params = new HashMap<>();

        params.put("key", id);
        params.put("category", "broken_prom");

        HttpClient.post(ApiUrls.DETAIL_URL, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState state) {
                scrollView.setVisibility(View.VISIBLE);

                Gson gson = new GsonBuilder().serializeNulls().create();

                // Concatenating with "" turns the response data into its string form before Gson
                // parses it as a single record.
                promise = gson.fromJson("" + state.getData(), BroenpromisesBean.class);

                fillViews();
            }


            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState state) {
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
     * Writes each bean field into its text view; promise must already be set, as both callers
     * ensure before calling.
     */
    private void fillViews() {
        companyNameText.setText(promise.getCompanyname());
        orgNoText.setText(promise.getOrgno());
        liAnDateText.setText(promise.getLiandate());
        publicDateText.setText(promise.getPublicdate());
        executeGovText.setText(promise.getExecutegov());
        executeUniteText.setText(promise.getExecuteunite());
        provinceText.setText(promise.getProvince());
        annoText.setText(promise.getAnno());
        executeNoText.setText(promise.getExecuteno());
        dutyText.setText(promise.getDuty());
        executeStatusText.setText(promise.getExecutestatus());
        actionRemarkText.setText(promise.getActionremark());
    }
}
