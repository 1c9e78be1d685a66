/*
 * Presents a single shared dialog for renaming a group. The user edits a prefilled name, and
 * confirming sends the group id and trimmed name as a JSON POST, then fetches the group list again
 * from the same URL. Callers chain getInstance().setActivity(...).setCallback(...) before
 * showEditDialog, because the dialog, the toasts and the success path all rely on those fields.
 * The edit dialog closes and Callback.onUpdated receives the new name and list only after the
 * refreshed list is parsed; every failure path hides the loading dialog and leaves the edit dialog
 * open.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.mycode.bean.CollectListBean;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class GroupEditDialog{
    private static GroupEditDialog instance = null;

    /**
     * Lazily creates the one instance, checking for null again inside the class lock so two
     * threads that both pass the first check still build it only once.
     */
    public static GroupEditDialog getInstance() {
        if (instance == null) {
            //线程安全
            synchronized (GroupEditDialog.class) {
                if (instance == null) {
                    instance = new GroupEditDialog();
                }
            }
        }
        return instance;
    }

    private Activity activity;
    private Dialog dialog;
    private Callback callback;
    EditText nameEdit;
    /**
     * Refilled on every successful refresh and handed to onUpdated as the same List object, so a
     * list a caller keeps is cleared and replaced by the next edit.
     */
    List<CollectListBean> groups = new ArrayList<>();
    /**
     * Static so the nested response callbacks can reach it; a new one is created on each submit.
     */
    private static LoadingDialog2 loadingDialog;

    public interface Callback {
        void onCancel();

        void onUpdated(String str, List<CollectListBean> collectListBeans);
    }

    private BaseListAdapter<CollectListBean> collectAdapter;

    /**
     * Returns the shared instance rather than this, which is what lets the setters be chained
     * after getInstance.
     */
    public GroupEditDialog setCallback(Callback callback) {
        this.callback = callback;
        return instance;
    }

    public GroupEditDialog setActivity(Activity activity) {
        this.activity = activity;
        return instance;
    }

    /**
     * Requires showEditDialog to have run first, since dialog is only assigned there.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public void showEditDialog(String id, String name) {
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = activity
                .getLayoutInflater();
        View view = inflater.inflate(R.layout.show_add_collect_title, null);
        TextView cancel = (TextView) view.findViewById(R.id.sac_btn_color);
        TextView ok = (TextView) view.findViewById(R.id.sac_btn_ok);
        nameEdit = (EditText) view.findViewById(R.id.sac_edit);
        // Prefills the current name, focuses the field and puts the cursor after the last
        // character, for example at index 4 for a four-character name.
        nameEdit.setText(name);
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.requestFocus();
        nameEdit.setSelection(nameEdit.getText().length());
        TextView title = (TextView) view.findViewById(R.id.smc_title);
        title.setText("编辑分组");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onCancel();
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String newName = nameEdit.getText().toString().trim();
                // Length is checked after trimming and must be 1 to 16 inclusive: "  abc  " passes
                // as "abc" (length 3), while blank input or 17 characters shows a toast and keeps
                // the dialog open without sending anything.
                if(newName.length() < 1 || newName.length() > 16) {
                    ToastUtils.showToast(activity, "请输入1-16个字符");
                    return;
                }
                // With serializeNulls used below, group_id stays in the JSON body as null even
                // when id is null.
                Map<String, Object> params = new HashMap<>();
                params.put("group_id", id);
                params.put("group_name", newName);
                loadingDialog = new LoadingDialog2(activity, "正在修改，请稍后...");
                HttpClient.post(ApiUrls.collectGroupsUrl, new GsonBuilder().serializeNulls().create().toJson(params), new JsonResponseCallback() {
                    @Override
                    public void onSuccess(RequestState response) {
                        //修改成功后重新拉取分组列表
                        HttpClient.get(ApiUrls.collectGroupsUrl, new HashMap<>(), new JsonResponseCallback() {
                            @Override
                            public void onSuccess(RequestState response) {
                                // The response data is turned into a string and parsed as a JSON
                                // array; each element becomes a CollectListBean, replacing the
                                // previous contents of groups.
                                JsonArray jsonArray = (new JsonParser()).parse("" + response.getData()).getAsJsonArray();
                                groups.clear();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    CollectListBean entity = new GsonBuilder().serializeNulls().create().fromJson(jsonArray.get(i), CollectListBean.class);
                                    groups.add(entity);
                                }
                                // callback is not null-checked here, so setCallback must have been
                                // called before a rename succeeds; the edit dialog closes only at
                                // this point.
                                callback.onUpdated(newName, groups);
                                dialog.dismiss();
                                if(loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFail(RequestState response) {
                                if(loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                if (activity != null)
                                    ToastUtils.showToast(activity, "请求失败");
                            }

                            // A login-required reply only hides the loading dialog, without a
                            // toast.
                            @Override
                            public void onLoginRequired() {
                                if(loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onRequestError(Call call, Exception e, int id) {
                                if(loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                if (activity != null)
                                    ToastUtils.showToast(activity, "请求失败");
                            }

                            // Always reports active, regardless of the state of the activity or
                            // the dialog.
                            @Override
                            public boolean isActive() {
                                return true;
                            }
                        });
                    }
                    @Override
                    public void onFail(RequestState response) {
                        if(loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // The activity null check governs the whole status chain: 410 shows that
                        // the group already exists, 403 that the group limit is exceeded, and any
                        // other status a generic rename failure.
                        if (activity != null)
                            if(response.getStatus() == 410) {
                                ToastUtils.showToast(activity, "该分组已存在");
                            } else if(response.getStatus() == 403) {
                                ToastUtils.showToast(activity, "分组数量超过上限");
                            } else {
                                ToastUtils.showToast(activity, "修改分组失败");
                            }
                    }

                    @Override
                    public void onLoginRequired() {
                        if(loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onRequestError(Call call, Exception e, int request_id) {
                        if(loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (activity != null)
                            ToastUtils.showToast(activity, "请求失败");
                    }

                    @Override
                    public boolean isActive() {
                        return true;
                    }
                });
            }
        });
        dialog.setContentView(view);
        // Outside taps and Back always cancel this dialog, and that path never calls onCancel.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // Attributes are applied after show to center the dialog and wrap it to its content.
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.gravity = Gravity.CENTER;
        wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wl);
    }
}
