/*
 * Asks whether to delete a group and, once confirmed, sends the deletion to the server and then
 * reloads the group list. getInstance() resets the title, message and button texts on every call,
 * so custom texts must be set after it. activity, groupId and callback persist on the shared
 * instance until they are replaced. Pressing confirm opens a loading popup and posts group_id. On
 * success it sends a GET for the groups, parses the JSON array into CollectListBean objects and
 * passes them to the callback, and then both popups close. On failure only the loading popup
 * closes and the question stays open.
 */
package com.velletia.inquirewordcan.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.mycode.bean.CollectListBean;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;

public class DeleteGroupDialog {
    private static DeleteGroupDialog instance = null;
    private Activity activity = null;
    private Dialog dialog = null;
    /**
     * Created anew on each confirm press; the network callbacks dismiss whatever instance the
     * field holds when they run.
     */
    LoadingDialog2 loadingDialog=null;
    private String title = "";
    private String message = "";
    private String cancelText = "";
    private String confirmText = "";
    private String groupId = "";
    /**
     * The same list object is cleared and refilled on every successful reload and is passed to
     * onGroupsLoaded. A receiver that keeps it will see its contents replaced by the next reload.
     */
    List<CollectListBean> groups=new ArrayList<>();
    private DeleteGroupDialog.DeleteGroupCallback callback = null;

    /**
     * Besides the double-checked creation, resets all four texts on every call, which discards any
     * values set by setTitleAndMessage or setButtonTexts for an earlier popup.
     */
    public static DeleteGroupDialog getInstance() {
        if (instance == null) {
            synchronized (DeleteGroupDialog.class) {
                if (instance == null) {
                    instance = new DeleteGroupDialog();
                }
            }
        }
        instance.title = "删除分组";
        instance.message = "是否删除该分组";
        instance.cancelText = "取消";
        instance.confirmText = "确定";
        return instance;
    }

    public DeleteGroupDialog setCallback(DeleteGroupDialog.DeleteGroupCallback callback) {
        this.callback = callback;
        return DeleteGroupDialog.instance;
    }

    public DeleteGroupDialog setActivity(Activity activity) {
        this.activity = activity;
        return DeleteGroupDialog.instance;
    }

    /**
     * The id is read only when confirm is pressed, so it must be set before that press; it
     * defaults to the empty string.
     */
    public DeleteGroupDialog setGroupId(String groupId) {
        this.groupId = groupId;
        return DeleteGroupDialog.instance;
    }

    public void dismiss(){
        this.dialog.dismiss();
    }

    public DeleteGroupDialog setTitleAndMessage(String title, String message) {
        this.title = title;
        this.message = message;
        return DeleteGroupDialog.instance;
    }

    public DeleteGroupDialog setButtonTexts(String cancelText, String confirmText) {
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        return DeleteGroupDialog.instance;
    }

    /**
     * setActivity must be called first: the activity provides the Dialog context, the inflater and
     * the toast context. The dialog field is replaced on each call.
     */
    public void show() {
        dialog = new Dialog(this.activity, R.style.ActionSheetDialogStyle);
        View view = activity.getLayoutInflater().inflate(R.layout.show_delete_collect_title, null);
        TextView quxiao = (TextView) view.findViewById(R.id.sac_btn_color);
        TextView queding = (TextView) view.findViewById(R.id.sac_btn_ok);
        quxiao.setText(this.cancelText);
        queding.setText(this.confirmText);
        //标题
        TextView title = (TextView) view.findViewById(R.id.sac_title);
        TextView editText= (TextView) view.findViewById(R.id.sac_edit);
        title.setText(this.title);
        editText.setText(this.message);

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeleteGroupDialog.this.callback != null) {
                    DeleteGroupDialog.this.callback.onConfirm();
                }

                DeleteGroupDialog.this.dialog.dismiss();
            }
        });

        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single pair group_id=<groupId> is built twice, once as a FormBody and once
                // as a string encoded with HttpClient.encode. Both forms are passed to
                // HttpClient.post.
                final FormBody formBody = new FormBody.Builder()
                        .add("group_id", groupId)
                        .build();
                String postBodyString = HttpClient.encode("group_id")
                        + "="
                        + HttpClient.encode(groupId);
                loadingDialog=new LoadingDialog2(activity,"正在删除，请稍后...");
                // The deletion is posted to the same collectGroupsUrl that is read with GET
                // afterwards to reload the list.
                HttpClient.post(ApiUrls.collectGroupsUrl, formBody, postBodyString, new JsonResponseCallback() {

                    @Override
                    public boolean isActive() {
                        return true;
                    }

                    @Override
                    public void onSuccess(RequestState state) {
                        // The reload starts only after the delete succeeds and sends an empty
                        // parameter map, so the two requests always run one after the other.
                        HttpClient.get(ApiUrls.collectGroupsUrl, new HashMap<>(), new JsonResponseCallback() {

                            @Override
                            public void onSuccess(RequestState state) {
                                String json=""+state.getData();
                                JsonParser parser=new JsonParser();     //创建JSON解析器
                                JsonElement element=parser.parse(json); //创建JsonElement对象
                                // getAsJsonArray throws if the response is not a JSON array, for
                                // example an object. An empty array gives an empty list, and
                                // onGroupsLoaded is still called.
                                JsonArray array=element.getAsJsonArray();
                                groups.clear();
                                for (int i=0;i<array.size();i++){
                                    Gson gson= new GsonBuilder()
                                            .serializeNulls()
                                            .create();
                                    CollectListBean bean=gson.fromJson(array.get(i),CollectListBean.class);
                                    groups.add(bean);
                                }
                                // The list reaches the callback before either popup closes.
                                callback.onGroupsLoaded(groups);
                                loadingDialog.dismiss();
                                dialog.dismiss();
                            }

                            @Override
                            public void onFail(RequestState state) {
                                // On failure the question popup stays open, so confirm can be
                                // pressed again. The null test guards the loading popup field.
                                if(loadingDialog!=null){
                                    loadingDialog.dismiss();
                                    ToastUtils.showToast(activity,"请求失败");
                                }
                            }

                            @Override
                            public void onRequestError(Call call, Exception e, int id) {
                                if(loadingDialog!=null){
                                    loadingDialog.dismiss();
                                    ToastUtils.showToast(activity,"请求失败");
                                }
                            }

                            @Override
                            public void onLoginRequired() {
                                // When login is required, only the loading popup closes and no
                                // toast is shown.
                                if(loadingDialog!=null){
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
                    public void onFail(RequestState state) {
                        // A failed delete skips the reload entirely. It closes the loading popup
                        // and shows the same toast as a failed reload.
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            ToastUtils.showToast(activity,"请求失败");
                        }
                    }

                    @Override
                    public void onRequestError(Call call, Exception e, int id) {
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                            ToastUtils.showToast(activity,"请求失败");
                        }
                    }

                    @Override
                    public void onLoginRequired() {
                        if(loadingDialog!=null){
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true); // 外部点击取消
        dialog.setCancelable(true);

        dialog.show();

        // Params are applied after show(); both width and height follow the content.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams jiubu = window.getAttributes();
        jiubu.gravity = Gravity.CENTER;

        jiubu.width = WindowManager.LayoutParams.WRAP_CONTENT;
        jiubu.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(jiubu);
    }


    public interface DeleteGroupCallback{
        void onConfirm();
        void onGroupsLoaded(List<CollectListBean> group);
    }
}
