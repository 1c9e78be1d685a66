/*
 * Shows the settings screen and wires each row to a handler that opens another page, opens the
 * system notification settings, clears the cache or logs out. onCreate binds the views, sizes a
 * spacer view to the status bar when immersive mode is on, reads the phone number from the
 * launching intent and shows the current cache size. onResume re-reads the notification state each
 * time the screen comes back. Cache clearing runs at once or goes through a permission screen
 * whose result returns to onActivityResult with request code 101. Logout sends a server request
 * but clears local state and closes the screen without waiting for it.
 */
package com.velletia.inquirewordcan.settings.security;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.app.CacheCleaner;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.app.VelleTiaApplication;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.ui.init.InitActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.network.download.ApkDownloader;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class SettingsActivity extends TitleBarActivity2 implements View.OnClickListener {

    private LinearLayout privacyLayout;
    private TextView aboutText;
    private LinearLayout aboutLayout;
    private LinearLayout closeLayout;
    private TextView closeText;
    private ImageView backIcon;
    private TextView titleView;
    private LinearLayout agreementLayout;
    private TextView agreementText;
    private LinearLayout messageLayout;
    private TextView messageStatus;
    private View topView;
    private LinearLayout passwordLayout;
    private TextView passwordText;
    private TextView logoutButton;

    /**
     * Phone number passed by the launching intent under "phone"; an empty string means none, and
     * then the password row does nothing.
     */
    private String phone = "";

    /**
     * Static, so it outlives this instance; each onCreate resets it and computes it again.
     */
    public static boolean translucentStatusBar = false;

    /**
     * Stays -1 when the status bar is not translucent, so -1 means the height was never measured.
     */
    public static int statusBarHeight = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        bindViews();
        // Both statics go back to their defaults before setImmersive, so when immersive mode fails
        // they do not keep values from an earlier screen.
        translucentStatusBar = false;
        statusBarHeight = -1;
        translucentStatusBar = StatusBarUtils.setImmersive(this, null);
        if(translucentStatusBar){
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

            // The spacer takes the measured height, so a 63 px status bar gives a 63 px spacer and
            // the title row sits below the bar; the cast requires the spacer's parent to be a
            // LinearLayout.
            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)topView.getLayoutParams();
            layoutParam.height = statusBarHeight;
            topView.setLayoutParams(layoutParam);

            StatusBarUtils.setStatusBarLightMode(this);
        }

        phone = getIntent().getExtras().getString("phone", "");

        // The size shown here is computed once at creation and is set again after each clear.
        closeText.setText(CacheCleaner.getCacheSize(this));

        // An empty token means no user is signed in, so the logout button is hidden rather than
        // disabled.
        if(TokenStore.getToken().length() == 0){
            logoutButton.setVisibility(View.GONE);
        }
    }

    /**
     * Every clickable row uses this activity as its listener, and onClick tells them apart by view
     * id.
     */
    private void bindViews(){
        privacyLayout = findViewById(R.id.ami_yinsi_lin);
        topView = findViewById(R.id.login_top_biew);
        backIcon = findViewById(R.id.login_title_return);
        titleView = findViewById(R.id.login_title_name);
        messageLayout = findViewById(R.id.ami_xiaoxi_lin);
        messageStatus = findViewById(R.id.ami_xiaoxi);
        closeLayout = findViewById(R.id.ami_close_lin);
        closeText = findViewById(R.id.ami_close);
        agreementLayout = findViewById(R.id.ami_xieyi_lin);
        agreementText = findViewById(R.id.ami_xieyi);
        aboutLayout = findViewById(R.id.ami_huanyu_lin);
        aboutText = findViewById(R.id.ami_guanyu);
        passwordLayout = findViewById(R.id.ami_pwd_lin);
        passwordText = findViewById(R.id.ami_pwd);
        logoutButton = findViewById(R.id.asu_btn);

        logoutButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
    }

    /**
     * The callbacks set the status label to the enabled or disabled text; nothing else writes this
     * label.
     */
    private void refreshMessageStatus() {
        NotificationHelper.checkStatus(this, new NotificationHelper.StatusListener() {
            @Override
            public void onEnabled() {
                messageStatus.setText("已开启");
            }

            @Override
            public void onDisabled() {
                messageStatus.setText("已关闭");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the label picks up changes the user made in the system page
        // opened from the notification row.
        refreshMessageStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code passed to GetPermissionActivity.start in onClick, and RESULT_OK
        // lets the deferred cache clear run now.
        if(resultCode == RESULT_OK && requestCode == 101){
            CacheCleaner.clearCacheAndNotify(this);
            closeText.setText(CacheCleaner.getCacheSize(this));
            showToast("清理完成");
        }
    }

    private void logout(){
        // The callbacks are empty, and the local sign-out below runs straight away, so the device
        // is logged out even if the request fails or never arrives.
        HttpClient.request(ApiUrls.logoutUrl, new JsonResponseCallback() {
            @Override
            public boolean isActive() {
                // The callback counts as active only while this activity's isAlive returns true.
                return isAlive();
            }

            @Override
            public void onSuccess(RequestState result) {
            }

            @Override
            public void onFail(RequestState result) {
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onRequestError(Call call, Exception ex, int what) {
            }
        });

        // Local teardown runs in this order: the saved phone key and then all preferences, the
        // cache, the token, an event with code 13 for other listeners, shortcuts rebuilt from the
        // application context, and finally closing this screen.
        SharedPrefsUtil.removeValue(this, "user_name_phone_me");
        CacheCleaner.clearCacheAndNotify(this);
        SharedPrefsUtil.clearAllValues(this);
        TokenStore.logout(this);
        EventBus.getDefault().post(new Evenbus(13,null,null));
        InitActivity.createShortcuts(VelleTiaApplication.getInstance());
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_title_return:
                finish();
                break;
            case R.id.ami_xiaoxi_lin:
                NotificationHelper.openSettings(this);
                break;
            case R.id.ami_close_lin:
                // While an APK download is in progress the clear is refused and a long toast is
                // shown instead.
                if(ApkDownloader.isDownloading) {
                    ToastUtils.showToastLong(SettingsActivity.this, "正在更新请稍后");
                }else {
                    // If storage permission is already held, the cache is cleared here; otherwise
                    // the permission screen opens and the clear finishes in onActivityResult.
                    if (EasyPermissions.hasPermissions(this, GetPermissionActivity.storagePermissions)) {
                        CacheCleaner.clearCacheAndNotify(this);
                        closeText.setText(CacheCleaner.getCacheSize(this));
                        showToast("清理完成");
                    } else {
                        GetPermissionActivity.start("清除缓存", this, 101, "PERMS_WRITE_READ");
                    }
                }
                break;
            case R.id.ami_xieyi_lin:
                startActivity(new Intent(this, com.velletia.inquirewordcan.ui.settings.pages.general.UserAgreementActivity.class));
                break;
            case R.id.ami_yinsi_lin:
                startActivity(new Intent(this, com.velletia.inquirewordcan.ui.settings.pages.policy.PrivacyPolicyActivity.class));
                break;
            case R.id.ami_huanyu_lin:
                startActivity(new Intent(this, com.velletia.inquirewordcan.privacy.AboutActivity.class));
                break;
            case R.id.ami_pwd_lin:
                // Opens the password page only for a logged-in user with a non-empty phone; in
                // every other case the tap does nothing.
                if(isLoggedIn() && phone != null && phone.length() > 0){
                    Intent intent = new Intent(this, com.velletia.inquirewordcan.privacy.SetPasswordActivity.class);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                }
                break;
            case R.id.asu_btn:
                logout();
                break;
        }
    }
}
