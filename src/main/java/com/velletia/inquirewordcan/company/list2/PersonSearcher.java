/*
 * Looks up a person's key number on the server from a key and a name, then opens
 * BossDetailActivity for the first match, passing along the company name, company type, image id
 * and person name supplied by the caller. searchPerson replaces any earlier loading dialog and
 * posts the request, and each callback closes the dialog before showing a result or an error
 * toast. dismissLoading closes the dialog and drops the activity reference, after which the
 * callback's isActive reports false.
 */
package com.velletia.inquirewordcan.company.list2;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 根据key和name查询人员，查到后打开人员详情页
 */
public class PersonSearcher {
    /**
     * Holds at most one dialog; each search and each callback dismisses it and sets it to null.
     */
    LoadingDialog2 loadingDialog;
    private Activity activity;//根据activity生命周期停止loadingDialog

    public PersonSearcher(Activity act) {
        this.activity = act;
    }

    /**
     * After this call the searcher has no activity, so a later searchPerson would pass a null
     * activity to LoadingDialog2 and to the detail intent; build a new PersonSearcher instead.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        activity = null;
    }

    private void showToast(String msg) {
        ToastUtils.showToast(activity, msg);
    }

    public void searchPerson(String key, final String name,final int img,final String companyName,final String companyType) {
        // Dismisses a dialog left by an earlier search that is still running, so only one spinner
        // exists at a time.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog2(activity, "请稍后...");//转圈loading
        // Both values go into the POST body unchanged; a null key or name is put into the map as
        // null.
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("name", name);
        //查询人员接口
        HttpClient.post(ApiUrls.personSearchUrl, params, new JsonResponseCallback() {

            @Override
            public boolean isActive() {
                // Reports false once dismissLoading has cleared the activity.
                return activity != null;
            }

            /**
             *  成功时候的回调
             * @param requestState：返回的参数
             */
            @Override
            public void onSuccess(RequestState requestState) {
                if (loadingDialog != null) {//转圈关闭
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                //如果返回的数据不为空，并且长度大于0
                if (requestState != null && requestState.getData() != null &&
                        requestState.getData().toString().length() > 0) {
                    //如果返回的key_no 不是空的就传入，为空就不传递
                    JsonParser parser = new JsonParser();
                    // The data is read as a JSON array whose first element is the key number as a
                    // string; for example, data ["p123"] opens the detail page with id "p123",
                    // while [] or [""] shows the not-found toast.
                    JsonArray array = parser.parse(requestState.getData().toString()).getAsJsonArray();

                    if (0 < array.size()) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        //取出第一个条目进行解析
                        String keyNo = gson.fromJson(array.get(0), String.class);

                        if (keyNo != null && keyNo.length() != 0) {
                            Intent intent = new Intent(activity, BossDetailActivity.class);
                            //存入对应的key_no
                            intent.putExtra("id", keyNo);
                            intent.putExtra("company_name", companyName);
                            intent.putExtra("company_type", companyType);
                            intent.putExtra("name", name);
                            intent.putExtra("img", img);
                            // This path always passes an empty data extra.
                            intent.putExtra("data","");
                            activity.startActivity(intent);
                        } else {
                            showToast("未找到该人员");
                        }
                    } else {
                        showToast("未找到该人员");
                    }

                } else {
                    showToast("未找到该人员");
                }
            }

            /**
             *请求失败的回调
             * @param requestState
             */
            @Override
            public void onFail(RequestState requestState) {
                if (loadingDialog != null) {//转圈关闭
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                showToast("请求失败");
            }

            @Override
            public void onLoginRequired() {
                if (loadingDialog != null) {//转圈关闭
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                if (loadingDialog != null) {//转圈关闭
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                showToast("网络异常");
            }
        });
    }

}
