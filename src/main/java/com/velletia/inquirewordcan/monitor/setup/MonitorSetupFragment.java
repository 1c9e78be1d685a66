/*
 * Shows one monitor's push settings as five switches plus phone, email and WeChat entries, and
 * reports each user change outward through the listener given to newInstance instead of saving it
 * here. Configuration comes in through the two setSetupBean overloads: the one-argument form
 * redraws everything through refreshViews, while the positioned form updates or restores a single
 * item. The boolean push fields mirror the last applied config, and setSetupBean with a null bean
 * and a position resets one switch from them. On view creation the WeChat QR code URL is fetched
 * and cached in wechatQrUrl for the save-image dialog.
 */
package com.velletia.inquirewordcan.monitor.setup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.MyMonitorSetupBean;
import android.support.mycode.bean.WechatQrCodeBean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.dialog.DialogBuilder;
import com.velletia.inquirewordcan.dialog.EmailInputDialog;
import com.velletia.inquirewordcan.dialog.QrCodeDialog;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.network.download.ApkDownloader;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Settings page for one monitor, with five push options. Each option's position (0 timing, 1
 * real-time, 2 phone, 3 email, 4 WeChat) is shared by the switch tags, setSetupBean and the
 * listener callbacks.
 */
public class MonitorSetupFragment extends BaseMonitorSetupFragment implements View.OnClickListener {

    /**
     * Inflated once and kept across onCreateView calls, so the same view tree is reused each time
     * the fragment's view is recreated.
     */
    private View rootView;
    /**
     * Monitor index passed back as the first argument of every onSwitchChanged call; it is set
     * only by newInstance.
     */
    private int index = 0;
    private LinearLayout listLayout;

    private LinearLayout realTimeLayout, phoneLayout, emailLayout, wechatLayout, timingLayout;
    private Switch realTimeSwitch, phoneSwitch, emailSwitch, wechatSwitch, timingSwitch;
    private LinearLayout phoneButton, emailButton, wechatButton;
    private TextView phoneText, emailText, wechatText;
    MyMonitorSetupBean setupBean;
    
    /**
     * Last applied values from the config, kept so a single switch can be reset without a new
     * bean.
     */
    private boolean realTimePush, timingPush, pushPhone, pushEmail, pushWechat;
    
    /**
     * Both values are written straight into fields; listener is inherited from
     * BaseMonitorSetupFragment.
     */
    public static MonitorSetupFragment newInstance(int index, SwitchChangeListener listener) {
        MonitorSetupFragment fragment = new MonitorSetupFragment();
        fragment.index = index;
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the container attaches the returned view itself.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.item_monitor_setup_one_rv, null);
        }
        // A reused rootView may still sit in its old container, and adding a view that already has
        // a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Every lookup runs on each call, rebinding the fields to the same views of the reused
        // rootView.
        listLayout = rootView.findViewById(R.id.imsor_lin);

        timingLayout = rootView.findViewById(R.id.setup_lin_timingpush_1);
        timingSwitch = rootView.findViewById(R.id.setup_switch_timingpush_1);
        
        realTimeLayout = rootView.findViewById(R.id.setup_lin_realtimepush_2);
        realTimeSwitch = rootView.findViewById(R.id.setup_switch_realtimepush_2);

        phoneLayout = rootView.findViewById(R.id.setup_lin_phone_3);
        phoneSwitch = rootView.findViewById(R.id.setup_switch_phone_3);
        phoneText = rootView.findViewById(R.id.setup_text_phone_3);
        phoneButton = rootView.findViewById(R.id.setup_btn_phone_3);

        emailLayout = rootView.findViewById(R.id.setup_lin_email_4);
        emailSwitch = rootView.findViewById(R.id.setup_switch_email_4);
        emailText = rootView.findViewById(R.id.setup_text_email_4);
        emailButton = rootView.findViewById(R.id.setup_btn_email_4);

        wechatLayout = rootView.findViewById(R.id.setup_lin_wechat_5);
        wechatSwitch = rootView.findViewById(R.id.setup_switch_wechat_5);
        wechatText = rootView.findViewById(R.id.setup_text_wechat_5);
        wechatButton = rootView.findViewById(R.id.setup_btn_wechat_5);

        // Rows and buttons share this fragment as click handler, but onClick acts only on the
        // three button ids.
        timingLayout.setOnClickListener(this);
        realTimeLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);

        phoneButton.setOnClickListener(this);
        emailButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);

        // Stays hidden until refreshViews has a config to show.
        listLayout.setVisibility(View.GONE);

        bindSwitches();
        // A config that arrived before this view existed is shown now.
        refreshViews();
        // Prefetch with autoSave false only fills wechatQrUrl and opens no dialog.
        loadWechatQrCode(false);
        return rootView;
    }

    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Only user taps are reported, not programmatic setChecked calls
            if (compoundButton.isPressed()) {
                // The plain tag is turned into a string with + "", which gives "null" when none is
                // set, and the position comes from tag_one. For example, tapping the email switch
                // on sends (index, tag, "true", 3).
                listener.onSwitchChanged(index, compoundButton.getTag() + "", b + "", (Integer) compoundButton.getTag(R.id.tag_one));
            }
        }
    };

    /**
     * These positions must stay in step with the case labels in setSetupBean and the positions
     * passed from onClick.
     */
    private void bindSwitches() {
        // Stored as Integer because the listener casts tag_one to Integer.
        timingSwitch.setTag(R.id.tag_one, 0);
        realTimeSwitch.setTag(R.id.tag_one, 1);
        phoneSwitch.setTag(R.id.tag_one, 2);
        emailSwitch.setTag(R.id.tag_one, 3);
        wechatSwitch.setTag(R.id.tag_one, 4);

        timingSwitch.setOnCheckedChangeListener(checkListener);
        realTimeSwitch.setOnCheckedChangeListener(checkListener);
        phoneSwitch.setOnCheckedChangeListener(checkListener);
        emailSwitch.setOnCheckedChangeListener(checkListener);
        wechatSwitch.setOnCheckedChangeListener(checkListener);
    }

    /**
     * The setChecked calls here also fire checkListener, but they are not reported because the
     * switches are not pressed. With no config loaded, or before the view exists (onCreateView
     * shows a config that arrived earlier), nothing changes.
     */
    private void refreshViews() {
        // phoneText being non-null signals that onCreateView has run, since all view fields are
        // assigned there together. getConfig() is used without a null check, so every bean must
        // carry a config.
        if (setupBean != null && phoneText != null) {
            timingPush = setupBean.getConfig().isTiming();
            realTimePush = setupBean.getConfig().isRealTime();
            pushPhone = setupBean.getConfig().isPush_phone();
            pushEmail = setupBean.getConfig().isPush_email();
            pushWechat = setupBean.getConfig().isPush_wechat();

            // A null phone, email or WeChat value shows as empty text.
            phoneText.setText(setupBean.getConfig().getPhone());
            emailText.setText(setupBean.getConfig().getEmail());
            wechatText.setText(setupBean.getConfig().getWechat());

            timingSwitch.setChecked(timingPush);
            realTimeSwitch.setChecked(realTimePush);
            phoneSwitch.setChecked(pushPhone);
            emailSwitch.setChecked(pushEmail);
            wechatSwitch.setChecked(pushWechat);

            // Once shown, the list is hidden again only by the next onCreateView.
            if (listLayout.getVisibility() == View.GONE) {
                listLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setSetupBean(MyMonitorSetupBean setupBean, int position) {
        // Only the item at position is touched, and a position outside 0 to 4 changes nothing. The
        // switch fields are used unchecked, so this expects onCreateView to have run.
        if (setupBean == null) {
            // No new config: restore the item from the last known state
            switch (position) {
                case 0:
                    timingSwitch.setChecked(timingPush);
                    break;
                case 1:
                    realTimeSwitch.setChecked(realTimePush);
                    break;
                case 2:
                    phoneSwitch.setChecked(pushPhone);
                    // With no bean held yet, the text keeps whatever it shows now.
                    if (this.setupBean != null) {
                        phoneText.setText(this.setupBean.getConfig().getPhone());
                    }
                    break;
                case 3:
                    emailSwitch.setChecked(pushEmail);
                    if (this.setupBean != null) {
                        emailText.setText(this.setupBean.getConfig().getEmail());
                    }
                    break;
                case 4:
                    wechatSwitch.setChecked(pushWechat);
                    if (this.setupBean != null) {
                        wechatText.setText(this.setupBean.getConfig().getWechat());
                    }
                    break;
            }
        } else {
            // The whole stored bean is replaced, but only this position's flag is copied from it.
            // The other flags keep their old values until refreshViews runs.
            this.setupBean = setupBean;
            switch (position) {
                case 0:
                    timingPush = setupBean.getConfig().isTiming();
                    timingSwitch.setChecked(timingPush);
                    break;
                case 1:
                    realTimePush = setupBean.getConfig().isRealTime();
                    realTimeSwitch.setChecked(realTimePush);
                    break;
                case 2:
                    pushPhone = setupBean.getConfig().isPush_phone();
                    phoneSwitch.setChecked(pushPhone);
                    phoneText.setText(setupBean.getConfig().getPhone());
                    break;
                case 3:
                    pushEmail = setupBean.getConfig().isPush_email();
                    emailSwitch.setChecked(pushEmail);
                    emailText.setText(setupBean.getConfig().getEmail());
                    break;
                case 4:
                    pushWechat = setupBean.getConfig().isPush_wechat();
                    wechatSwitch.setChecked(pushWechat);
                    wechatText.setText(setupBean.getConfig().getWechat());
                    break;
            }
        }
    }

    /**
     * Empty means not loaded yet; onClick uses this to choose between fetching first and opening
     * the dialog directly.
     */
    String wechatQrUrl = "";
    /**
     * With autoSave true, the save dialog opens as soon as the URL arrives, which is how a WeChat
     * button tap works before the prefetch has finished.
     */
    private void loadWechatQrCode(final boolean autoSave) {
        Map<String, String> map = new HashMap<>();
        map.put("skey", "wechat_qr_code");
        HttpClient.post(ApiUrls.WECHAT_QR_CODE, map, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState response) {
                // The data is turned into a string with + "", so null data becomes "null", which
                // Gson parses to null, and that case falls back to an empty bean.
                Gson gson = new GsonBuilder().serializeNulls().create();
                WechatQrCodeBean bean = gson.fromJson(response.getData() + "", WechatQrCodeBean.class);
                if (bean == null) {
                    bean = new WechatQrCodeBean();
                }
                // Cached even when autoSave is false, so a later button tap skips the request.
                wechatQrUrl = bean.getData().getUrl();
                if (autoSave) {
                    saveQrCodeImage(wechatQrUrl);
                }
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState response) {
                // A toast is shown only when the file name is non-empty and not the literal text
                // "null". Other failures stay silent.
                if (response.getFileName() != null && response.getFileName().length() > 0 && !"null".equals(response.getFileName())) {
                    showToast("网络异常");
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int requestId) {
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                // Reports whether the fragment is attached, by the base class's own test.
                return isAttached();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Shows the QR dialog for url. On confirm, the URL the dialog hands back is downloaded into
     * the QR code directory.
     */
    private void saveQrCodeImage(String url) {
        QrCodeDialog.getInstance().setActivity(getActivity()).setListener(new QrCodeDialog.QrListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(String url) {
                ApkDownloader.getInstance().download(url, LongScreenshotHelper.qrCodeDir, new ApkDownloader.DownloadListener() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onSuccess(String url) {
                        showToast("保存成功");
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + url)));
                    }

                    @Override
                    public void onFailure2() {
                        // A download failure only shows a toast, and the dialog's own state is
                        // left as is.
                        showToast("保存二维码失败");
                    }
                });
            }
        }).setUrl(url).show();
    }

    @Override
    public void setSetupBean(MyMonitorSetupBean setupBean) {
        if (setupBean == null && this.setupBean != null) {
            refreshViews();
        } else {
            this.setupBean = setupBean;
            refreshViews();
        }
    }

    @Override
    public void onClick(View v) {
        // Each confirmed value is reported with a key string and the same position bindSwitches
        // gives that item's switch: phone 2, email 3.
        switch (v.getId()) {
            case R.id.setup_btn_phone_3:
                // Prefilled with the stored phone string, or empty when no bean has arrived.
                String text2 = "";
                if (setupBean != null) {
                    text2 = setupBean.getConfig().getPhoneStr();
                }
                EmailInputDialog.getInstance().setActivity(getActivity()).setCallback(new EmailInputDialog.Callback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm(String text) {
                        // The entered text is reported as the value. The displayed phone only
                        // changes when a bean comes back through setSetupBean.
                        listener.onSwitchChanged(index, "phone", text, 2);
                    }
                }).setText2(text2).show();

                break;
            case R.id.setup_btn_email_4:
                // Prefilled with the stored email string, or empty when no bean has arrived.
                String text = "";
                if (setupBean != null) {
                    text = setupBean.getConfig().getEmailStr();
                }
                DialogBuilder.getInstance().setActivity(getActivity())
                        .setTitle("设置邮箱")
                        .setHint("请填写邮箱地址")
                        .setCallback(new DialogBuilder.DialogCallback() {
                            @Override
                            public void onCancel() { }
                            @Override
                            public void onConfirm(String text) {
                                listener.onSwitchChanged(index, "email", text, 3);
                            }
                        }).setText(text).show();
                break;
            case R.id.setup_btn_wechat_5:
                // When the prefetch has not filled the URL yet, it is fetched with autoSave true
                // so the dialog still opens. When it is cached, the dialog opens at once.
                if (wechatQrUrl.length() == 0) {
                    loadWechatQrCode(true);
                } else {
                    saveQrCodeImage(wechatQrUrl);
                }
                break;
        }
    }
}
