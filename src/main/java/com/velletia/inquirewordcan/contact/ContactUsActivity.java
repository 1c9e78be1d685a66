/*
 * Shows a contact screen whose six rows are filled from a server response, with the app version
 * shown above them. onCreate binds the views, then loadAboutUs posts a request; a successful reply
 * is parsed into contactData, which every click and long-click handler reads and which guards them
 * until it is set. A long press copies a row's text to the clipboard. A tap on the phone row
 * dials, first checking the permission and, if it is missing, routing through a permission screen
 * whose result comes back to onActivityResult with request code 101. A tap on the email row starts
 * an email, and a tap on the website row opens a browser.
 */
package com.velletia.inquirewordcan.contact;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.ContactUsBean;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.util.AppHelper;
import com.velletia.inquirewordcan.util.EmailSender;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements both listener interfaces so that one instance serves all six rows, choosing the row
 * by view id.
 */
public class ContactUsActivity extends TitleBarActivity implements View.OnClickListener, View.OnLongClickListener {

    // 版本号
    private TextView numText;
    // 联系电话
    private LinearLayout item1Layout;
    private TextView item1Text;
    // 商务邮箱
    private LinearLayout item2Layout;
    private TextView item2Text;
    // 客服QQ
    private LinearLayout item3Layout;
    private TextView item3Text;
    // 官方网站
    private LinearLayout item4Layout;
    private TextView item4Text;
    // 活动微信
    private LinearLayout item5Layout;
    private TextView item5Text;
    // 联系地址
    private LinearLayout item6Layout;
    private TextView item6Text;
    // 数据
    ContactUsBean contactData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_contact_us);
        bindLeftFinish();
        // initViews must run before numText is set on the next line and before loadAboutUs,
        // because the response callback writes into the item text views.
        initViews();
        adjustTopViewHeight("联系我们");
        // For a version name of 2.3, the line reads "查询狗：V2.3".
        numText.setText("查询狗：V" + AppHelper.getVersionName(this));
        loadAboutUs();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        numText = (TextView)findViewById(R.id.acu_num);
        item1Layout = (LinearLayout)findViewById(R.id.acu_lin1);
        item1Text = (TextView)findViewById(R.id.acu_mes1);
        item2Layout = (LinearLayout)findViewById(R.id.acu_lin2);
        item2Text = (TextView)findViewById(R.id.acu_mes2);
        item3Layout = (LinearLayout)findViewById(R.id.acu_lin3);
        item3Text = (TextView)findViewById(R.id.acu_mes3);
        item4Layout = (LinearLayout)findViewById(R.id.acu_lin4);
        item4Text = (TextView)findViewById(R.id.acu_mes4);
        item5Layout = (LinearLayout)findViewById(R.id.acu_lin5);
        item5Text = (TextView)findViewById(R.id.acu_mes5);
        item6Layout = (LinearLayout)findViewById(R.id.acu_lin6);
        item6Text = (TextView)findViewById(R.id.acu_mes6);
        // 长按
        item1Layout.setOnLongClickListener(this);
        item2Layout.setOnLongClickListener(this);
        item3Layout.setOnLongClickListener(this);
        item4Layout.setOnLongClickListener(this);
        item5Layout.setOnLongClickListener(this);
        item6Layout.setOnLongClickListener(this);
        // 单击
        item1Layout.setOnClickListener(this);
        item2Layout.setOnClickListener(this);
        item3Layout.setOnClickListener(this);
        item4Layout.setOnClickListener(this);
        item5Layout.setOnClickListener(this);
        item6Layout.setOnClickListener(this);
    }

    /**
     * 获取联系我们数据
     */
    private void loadAboutUs() {
        Map<String, String> params = new HashMap<String, String>();
        // The request body is a single-entry map that asks the server for the about_us record.
        params.put("skey", "about_us");
        HttpClient.post(ApiUrls.aboutUsUrl, params, new JsonResponseCallback() {

            @Override
            public void onLoginRequired() {
                // nothing
            }

            @Override
            public void onFail(RequestState rs) {
                // A toast appears only when the file name is non-empty and not the literal text
                // "null"; otherwise the failure stays silent.
                if(rs.getFileName()!=null && rs.getFileName().length() > 0 && !"null".equals(rs.getFileName())){
                    showToast("请求失败");
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int errorCount) {
                showToast("网络异常");
            }

            @Override
            public void onSuccess(RequestState rs) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                // Prefixing "" turns a null payload into the text "null". Gson parses that to
                // null, so contactData is set back to null and the rows keep their current text.
                contactData = gson.fromJson("" + rs.getData(), ContactUsBean.class);
                if (contactData != null) {
                    // Each row's text view gets the bean field of the same topic, in the order
                    // phone, mailbox, QQ, website, WeChat, address.
                    item1Text.setText(contactData.getData().getConsumer_hotline());
                    item2Text.setText(contactData.getData().getBusiness_mailbox());
                    item3Text.setText(contactData.getData().getCustomer_service_qq());
                    item4Text.setText(contactData.getData().getOpen_official_website());
                    item5Text.setText(contactData.getData().getActivity_wechat());
                    item6Text.setText(contactData.getData().getContact_address());
                }
            }

            @Override
            public boolean isActive() {
                // Forwards the activity's isAlive() result as this callback's active flag.
                return isAlive();
            }
        });
    }

    /**
     * 调用系统拨号
     */
    @Override
    public void callPhone(String call) {
        // ACTION_DIAL opens the dialer with the number filled in. For a hotline of 4001234567, the
        // URI is tel:4001234567.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + call);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 处理网址，确保带有http
     */
    private String toHttpUrl(String url) {
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        return url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 101 matches the one passed to GetPermissionActivity.start in onClick. Only a
            // RESULT_OK return dials, and only when the data has loaded and the hotline is
            // non-empty.
            case 101: // 拨打电话权限
                if (resultCode == RESULT_OK) {
                    if (contactData != null) {
                        if (contactData.getData().getConsumer_hotline().length() > 0) {
                            callPhone(contactData.getData().getConsumer_hotline());
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Before the data arrives, every long press is ignored, yet it is still reported as
        // handled.
        if(contactData != null){
            switch (v.getId()){
                case R.id.acu_lin1:
                    copyToClipboard(contactData.getData().getConsumer_hotline());
                    break;
                case R.id.acu_lin2:
                    copyToClipboard(contactData.getData().getBusiness_mailbox());
                    break;
                case R.id.acu_lin3:
                    copyToClipboard(contactData.getData().getCustomer_service_qq());
                    break;
                case R.id.acu_lin4:
                    copyToClipboard(contactData.getData().getOpen_official_website());
                    break;
                case R.id.acu_lin5:
                    copyToClipboard(contactData.getData().getActivity_wechat());
                    break;
                case R.id.acu_lin6:
                    copyToClipboard(contactData.getData().getContact_address());
                    break;
                default:
                    break;
            }
        }
        // Returning true consumes the long press, so the same row's click handler does not also
        // fire after it.
        return true;
    }

    /**
     * 复制文本到粘贴板
     */
    private void copyToClipboard(String content) {
        // Null or empty content returns early with no toast, so a row whose field is blank copies
        // nothing.
        if (content == null || content.length() == 0) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing whitespace is trimmed before the text is stored on the clipboard.
        cm.setText(content.trim());
        showToast("已复制到剪切板");
    }

    @Override
    public void onClick(View v) {
        if(contactData != null){
            switch (v.getId()){
                case R.id.acu_lin1: // 联系电话
                    // If the call permission is already held, dialing happens at once. Otherwise
                    // the permission screen is started, and dialing resumes in onActivityResult.
                    if (EasyPermissions.hasPermissions(this, GetPermissionActivity.callPhonePermissions)) {
                        if (contactData != null) {
                            if (contactData.getData().getConsumer_hotline().length() > 0) {
                                callPhone(contactData.getData().getConsumer_hotline());
                            }
                        }
                    } else {
                        GetPermissionActivity.start("拨打电话", this, 101, "PERMS_CALL_PHONE", false);
                    }
                    break;
                case R.id.acu_lin2: // 商务邮箱
                    // An empty mailbox does nothing. Otherwise EmailSender gets the address, a
                    // fixed subject, an empty body and a chooser title.
                    if(contactData.getData().getBusiness_mailbox().length() > 0){
                        EmailSender.sendEmail(this, contactData.getData().getBusiness_mailbox(), "联系我们", "", "请选择需要发送电子邮件的程序");
                    }
                    break;
                // The QQ, WeChat and address rows have no tap action; their text can be reached
                // only by long-press copy.
                case R.id.acu_lin3: // 客服QQ
                    break;
                case R.id.acu_lin4: // 官方网站
                    if(contactData.getData().getOpen_official_website().length() > 0){
                        // Any exception from parsing the URL or starting the view activity, such
                        // as having no app that can open it, is printed and ignored. The tap then
                        // simply has no effect.
                        try{
                            Uri uri = Uri.parse(toHttpUrl(contactData.getData().getOpen_official_website()));
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.id.acu_lin5: // 活动微信
                    break;
                case R.id.acu_lin6: // 联系地址
                    break;
                default:
                    break;
            }
        }
    }
}
