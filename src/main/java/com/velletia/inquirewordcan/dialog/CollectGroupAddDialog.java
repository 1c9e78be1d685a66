/*
 * Shows a centered dialog where the user types a new collection group name, posts it to the group
 * endpoint, and on success posts again to the same endpoint with an empty body to reload the full
 * group list, which it hands to the listener before closing. One shared instance is reached
 * through getInstance; setActivity and setListener should be called before show, since show reads
 * the activity at once and the callbacks read both later. A static loading dialog is replaced on
 * each submit and is closed by the handlers of the second request, or by those of the first when
 * it does not succeed.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.mycode.bean.CollectListBean;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class CollectGroupAddDialog {

    /**
     * Single shared instance; it keeps the activity and listener between calls, so a later show
     * reuses whatever was set last.
     */
    private static CollectGroupAddDialog instance = null;
    private Dialog dialog;
    private Activity  activity;

    private GroupAddListener listener;
    /**
     * Static and replaced on each tap of ok; the handlers read it when they run, so they close
     * whichever loading dialog the latest tap created.
     */
    private static LoadingDialog2 loadingDialog;
    private BaseListAdapter<CollectListBean> pendingRequest;
    /**
     * Reused list: each successful reload clears and refills it and passes this same object to
     * onGroupsLoaded, so anyone holding the reference sees the next reload's contents.
     */
    List<CollectListBean> groups= new ArrayList<>();
    EditText groupNameInput;


    /**
     * onGroupsLoaded receives the refreshed list after a group is added; onFinished fires only
     * from the cancel button, not on outside touch or back.
     */
    public interface GroupAddListener {
        void onGroupsLoaded(List<CollectListBean> groups);
        void onFinished();
    }

    /**
     * Lazily creates the shared instance; the second null check inside the lock stops two threads
     * that both passed the first check from each creating one.
     */
    public static CollectGroupAddDialog getInstance() {
        if (instance == null) {
            synchronized (CollectGroupAddDialog.class) {
                if (instance == null) {
                    instance = new CollectGroupAddDialog();
                }
            }
        }
        return instance;
    }


    /**
     * Returns the shared instance for chaining, which is the same object whenever this one was
     * obtained through getInstance.
     */
    public CollectGroupAddDialog setListener(GroupAddListener listener) {
        this.listener = listener;
        return instance;
    }

    public CollectGroupAddDialog setActivity(Activity activity) {
        this.activity = activity;
        return instance;
    }

    /**
     * Reads dialog without a null check, so show must have run first.
     */
    public  void dismiss() {
        dialog.dismiss();
    }

    /**
     * Builds a new Dialog on every call and overwrites the field, so dismiss and the handlers only
     * reach the most recent one.
     */
    public  void show() {
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);// 定义dialog样式

        View dialogView = activity.getLayoutInflater().inflate(R.layout.show_add_collect_title, null);
        TextView cancel = (TextView) dialogView.findViewById(R.id.sac_btn_color);
        TextView ok= (TextView) dialogView.findViewById(R.id.sac_btn_ok);
        groupNameInput = (EditText) dialogView.findViewById(R.id.sac_edit);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onFinished();
                }
                dialog.dismiss();
            }
        });


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // The trimmed name must have 1 to 16 chars: "  ab  " becomes "ab" (length 2) and
                // is sent, while an all-space entry trims to length 0, shows the toast and makes
                // no request.
                String input = groupNameInput.getText().toString().trim();
                if (input.length() < 1 || input.length() > 16) {
                    ToastUtils.showToast(activity, "请输入1-16个字符");
                    return;
                }

                Map<String, Object> params = new HashMap<>();
                // Gson turns this into a one-field JSON object such as {"group_name":"ab"}.
                params.put("group_name", input);

                loadingDialog = new LoadingDialog2(activity, "正在添加，请稍后...");
                HttpClient.post(ApiUrls.collectGroupsUrl, new GsonBuilder().serializeNulls().create().toJson(params), new JsonResponseCallback(201) {
                    @Override
                    public void onSuccess(RequestState requestState) {
                        // 添加成功后重新获取分组列表
                        HttpClient.post(ApiUrls.collectGroupsUrl, new HashMap<String, Object>(), new JsonResponseCallback() {
                            @Override
                            public void onSuccess(RequestState requestState) {
                                JsonParser parser = new JsonParser();
                                // The response data is expected to be a JSON array; each element
                                // becomes a CollectListBean in array order.
                                JsonArray array = parser.parse("" + requestState.getData()).getAsJsonArray();

                                groups.clear();
                                for (int i = 0; i < array.size(); i++) {
                                    groups.add(new GsonBuilder().serializeNulls().create().fromJson(array.get(i), CollectListBean.class));
                                }
                                // Groups are delivered before the input dialog closes, and the
                                // loading dialog is closed last.
                                listener.onGroupsLoaded(groups);
                                dialog.dismiss();

                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFail(RequestState requestState) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                if (null != activity) {
                                    ToastUtils.showToast(activity, "请求失败");
                                }
                            }

                            @Override
                            public void onRequestError(Call call, Exception e, int i) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                if (null != activity ) {
                                    ToastUtils.showToast(activity, "请求失败");
                                }
                            }

                            @Override
                            public void onLoginRequired() {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }

                            @Override
                            public boolean isActive() {
                                return true;
                            }
                        });
                    }

                    @Override
                    public void onFail(RequestState requestState) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (null != activity ) {

                            // The status picks the message: 409 says the group already exists, 403
                            // says the group count limit is reached, and any other failure gets a
                            // generic add-failed toast; the input dialog stays open so the name
                            // can be edited.
                            if (requestState.getStatus() == 409) {
                                ToastUtils.showToast(activity, "该分组已存在");
                            }else if (requestState.getStatus() ==403){
                                ToastUtils.showToast(activity, "分组数量超过上限");
                            }else {
                                ToastUtils.showToast(activity, "添加分组失败");
                            }
                        }
                    }

                    @Override
                    public void onLoginRequired() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onRequestError(Call call, Exception e, int i) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (null != activity) {
                            ToastUtils.showToast(activity, "请求失败");
                        }
                    }

                    @Override
                    public boolean isActive() {
                        return true;
                    }
                });

            }
        });

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show(); // 显示对话框

        // Attributes are applied after show: centered, and sized to the layout's content in both
        // directions.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

    }
}
