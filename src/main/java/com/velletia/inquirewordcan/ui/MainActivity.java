/*
 * Hosts the app's four-tab main screen and runs its startup checks. onCreate makes the status bar
 * immersive when it can, builds the tab bar, registers for EventBus messages, runs the security
 * check and loads the user's VIP flag. The security check, whatever its result, leads into the
 * version check, which can open the update dialog, ask for storage permission and download the
 * APK. switchTab keeps one instance of each tab fragment and swaps them by hiding and showing them
 * in a single container. Screens started from here report back through onActivityResult, keyed by
 * the request codes they were launched with: 51 for login, 99 for the camera permission and 101
 * for the storage permission.
 */
package com.velletia.inquirewordcan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.AppUpdateBean;
import android.support.mycode.bean.GetActivityBean;
import android.support.mycode.bean.UserBean;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.dialog.UpdateDialog;
import com.velletia.inquirewordcan.dialog.DeleteCollectDialog;
import com.velletia.inquirewordcan.dialog.VipDialog;
import com.velletia.inquirewordcan.dialog.VipDialog2;
import com.velletia.inquirewordcan.company.HomeFragment;
import com.velletia.inquirewordcan.company.MineFragment;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.network.download.ApkUpdater;
import com.velletia.inquirewordcan.view.TabEntity;
import com.velletia.inquirewordcan.app.ActivityStack;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.ui.security.SecurityVerifier;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.camera.CameraActivity;
import com.velletia.inquirewordcan.address.NearbyCompanyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends TitleBarActivity2 {

    /**
     * 保存是否VIP
     */
    public static String KEY_IS_VIP = "user_name_is_vip";
    /**
     * 保存vip 到期时间
     */
    public static String KEY_VIP_OVER_TIME = "user_name_vip_over_time";


    /**
     * 每页数量
     */
    public static int PAGE_SIZE = 40;

    private CommonTabLayout tabLayout;
    /**
     * The tab fragments are created by switchTab the first time their tab is selected and then
     * kept for the activity's life, so null means the tab has never been opened.
     */
    private HomeFragment homeFragment = null;
    private com.velletia.inquirewordcan.company.BossFragment bossFragment = null;
    private com.velletia.inquirewordcan.company.CompanyFragment companyFragment = null;
    private MineFragment mineFragment = null;
    /**
     * Index of the tab being shown. It starts at -1 so that on the first switchTab call no case of
     * the hide switch matches and nothing is hidden.
     */
    public int currentTab = -1;
    /**
     * These are static, so they outlive any single instance. statusBarHeight keeps -1 when
     * immersive mode could not be applied, meaning no height was measured.
     */
    public static boolean statusBarSupported = false;
    public static int statusBarHeight = -1;

    private List<String> tabTitles;
    /**
     * Both icon arrays are indexed by tab position, in the same order as the titles added in
     * initTabs. Each must have at least as many entries as tabTitles, or the loop in initTabs
     * throws ArrayIndexOutOfBoundsException.
     */
    private int[] unselectedIcons = {R.drawable.hone_btn, R.drawable.boss_btn,R.drawable.company_btn, R.drawable.mina_btn};
    private int[] selectedIcons = {R.drawable.home_btn_c, R.drawable.boss_btn_c,R.drawable.company_btn_c, R.drawable.mina_btn_c};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always fall outside the 2000 ms window.
     */
    private long lastBackPressTime = 0;
    public static String KEY_AGREEMENT_OK = "m_is_show_agreement_ok";
    /**
     * 设置开关 (read by InquireActivity.isSettingEnabled)
     */
    public static final String KEY_SETTING = "m_is_setting";
    /**
     * Set after a VIP payment on another screen: the user's VIP state is reloaded once on resume.
     */
    public static String KEY_REFRESH_FLAG = "m_is_refresh_user";
    /**
     * Last parsed version response. downloadApk reads its download link from here, and it stays
     * null until a version check succeeds.
     */
    AppUpdateBean appUpdate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        tabLayout = (CommonTabLayout) findViewById(R.id.tl_1);
        // The static values are cleared before being recomputed because an earlier instance may
        // have set them. The height is measured only when setImmersive reports success.
        statusBarSupported = false;
        statusBarHeight = -1;
        statusBarSupported = StatusBarUtils.setImmersive(this, null);
        if (statusBarSupported) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        }
        initTabs();
        // Registration here is paired with unregister in onDestroy, so EventBus stops delivering
        // to this activity once it is destroyed.
        EventBus.getDefault().register(this);
        verifySecurity();
        fetchUserInfo();
    }

    /**
     * 获取用户信息
     */
    private void fetchUserInfo() {
        // An empty token is treated as logged out: the VIP flag is stored as false locally and no
        // request is sent.
        if (TokenStore.getToken().length()==0){
            SharedPrefsUtil.setValue(MainActivity.this, KEY_IS_VIP, false);
        }else {
            HttpClient.post(ApiUrls.userInfoUrl, new HashMap<>(), new JsonResponseCallback() {
                @Override
                public void onLoginRequired() {

                }

                @Override
                public void onSuccess(RequestState requestState) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // Concatenating with "" turns the data into text, and a null value becomes
                    // "null". Gson parses that to null, which the following check catches.
                    UserBean  userBean = gson.fromJson("" +requestState.getData(), UserBean.class);
                    if (userBean != null){
                        userBean.setUrl(requestState.getSourceUrl());
                        // Of the parsed user data, only the VIP flag is kept, written under
                        // KEY_IS_VIP.
                        SharedPrefsUtil.setValue(MainActivity.this, KEY_IS_VIP, userBean.isIs_vip());
                    }
                }

                @Override
                public void onFail(RequestState requestState) {
                    showToast("请求失败");
                }

                @Override
                public void onRequestError(Call call, Exception e, int i) {
                    showToast("网络异常");
                }

                @Override
                public boolean isActive() {
                    // Ties the callback to this activity's lifetime through isAlive.
                    return isAlive();
                }
            });
        }

    }

    /**
     * 安全验证
     */
    private void verifySecurity() {
        // Both outcomes end in a silent version check (false means no toast when the app is
        // current). A denial first shows a dialog.
        SecurityVerifier.check(MainActivity.this, new SecurityVerifier.Callback() {
            @Override
            public void onPass() {
                checkAppUpdate(false);
            }

            @Override
            public void onDenied() {
                DeleteCollectDialog dialog = new DeleteCollectDialog(false);
                dialog.setActivity(MainActivity.this);
                dialog.setTitleAndMessage(getString(R.string.show_title_1), getString(R.string.show_main_get_permissions_mes_1));
                dialog.setButtonTexts(getString(R.string.show_main_get_permissions_btn1), getString(R.string.show_main_get_permissions_btn2));
                dialog.setCallback(new DeleteCollectDialog.Callback() {
                    @Override
                    public void onPositive() {
                        checkAppUpdate(false);
                    }

                    @Override
                    public void onNegative() {
                        // The negative button opens the app's system settings and still runs the
                        // update check, so the check happens whichever button is pressed.
                        SecurityVerifier.openAppSettings(MainActivity.this);
                        checkAppUpdate(false);
                    }
                });
                dialog.show();
            }
        });
    }

    private void initTabs() {
        // The order of these titles fixes positions 0 to 3, which switchTab and the icon arrays
        // use.
        tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.main_title_1));
        tabTitles.add(getString(R.string.main_title_2));
        tabTitles.add(getString(R.string.main_title_3));
        tabTitles.add(getString(R.string.main_title_4));

        for (int i = 0; i < tabTitles.size(); i++) {
            tabEntities.add(new TabEntity(tabTitles.get(i), selectedIcons[i], unselectedIcons[i]));
        }

        tabLayout.setTabData(tabEntities);
        // Select and reselect both go to switchTab. For a reselect the position equals currentTab,
        // so nothing is hidden and the visible tab is refreshed or scrolled instead.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switchTab(position);
            }

            @Override
            public void onTabReselect(int position) {
                switchTab(position);
            }
        });
        tabLayout.setCurrentTab(0);
        // switchTab is called directly so the home fragment is added and shown at startup, and
        // currentTab becomes 0.
        switchTab(0);

    }
    /**
     * 调用接收数据方法
     */
    @Subscribe
    public void onEventMainThread(Evenbus message) {
        // Code 14 triggers a version check. The message text "true" asks for the up-to-date toast,
        // and any other text, null included, runs the check silently. Code 22 is accepted but does
        // nothing.
        if (message.getCode() == 14){
            if ("true".equals(message.getMes())){
                checkAppUpdate(true);
            }else {
                checkAppUpdate(false);
            }
        }else if(message.getCode() == 22){
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the request is sent, so later resumes do not repeat the
        // reload even if the request fails.
        if ((Boolean) SharedPrefsUtil.getValue(this, KEY_REFRESH_FLAG, false)) {
            SharedPrefsUtil.setValue(this, KEY_REFRESH_FLAG, false);
            fetchUserInfo();
        }
    }

    /**
     * Because super is not called, nothing is written to outState, including the fragment
     * manager's saved fragments. A recreated activity therefore starts only from the fragments
     * that onCreate and switchTab add.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // UpdateDialog is a shared instance that was given this activity through setActivity, so
        // it is dismissed when the activity goes away.
        UpdateDialog.getInstance().dismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 检查版本更新
     */
    private void checkAppUpdate(boolean showDialog) {
        Map<String, String> params = new HashMap<>();
        // The server picks the version record by this skey value.
        params.put("skey", "android_version");
        HttpClient.post(ApiUrls.versionUrl, params, new JsonResponseCallback() {
            @Override
            public boolean isActive() {
                return isAlive();
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onSuccess(RequestState requestState) {
                Gson gson = new GsonBuilder().serializeNulls().create();
                appUpdate = gson.fromJson("" + requestState.getData(), AppUpdateBean.class);
                if (appUpdate != null) {
                    try {
                        // The installed versionCode is compared with the server's. For example,
                        // server 12 against installed 11 opens the update dialog, while server 11
                        // or lower leads only to the up-to-date toast, and only when showDialog is
                        // true.
                        int thisVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                        if (appUpdate.getData().getVersionCode() > thisVersionCode) {
                            UpdateDialog.getInstance()
                                    .setActivity(MainActivity.this)
                                    .setMessage(appUpdate.getData().getUpdate_content())
                                    .setTitle(appUpdate.getData().getDownload_link())
                                    .setCallback(new UpdateDialog.Callback() {
                                        @Override
                                        public void onConfirm() {
                                            // Without WiFi the update dialog closes and a second
                                            // dialog appears. Its negative button continues to the
                                            // download anyway, and its positive button does
                                            // nothing, which leaves the update abandoned.
                                            if (isNetworkAvailable()) {
                                                ensureStoragePermission();
                                            } else {
                                                UpdateDialog.getInstance().dismiss();
                                                DeleteCollectDialog dialog = new DeleteCollectDialog(true);
                                                dialog.setActivity(MainActivity.this);
                                                dialog.setButtonTexts(getString(R.string.show_main_get_permissions_btn4), getString(R.string.show_main_get_permissions_btn5));
                                                dialog.setTitleAndMessage(getString(R.string.show_title_1), getString(R.string.show_main_get_permissions_mes_3));
                                                dialog.setCallback(new DeleteCollectDialog.Callback() {
                                                    @Override
                                                    public void onPositive() {

                                                    }

                                                    @Override
                                                    public void onNegative() {
                                                        ensureStoragePermission();
                                                    }
                                                });
                                                dialog.show();
                                            }
                                        }
                                    }).show();
                        } else {
                            if (showDialog) {
                                showToast("当前已是最新版本");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(RequestState requestState) {

            }

            @Override
            public void onRequestError(Call call, Exception e, int i) {

            }
        });
    }

    /**
     * 获取活动弹窗
     */
    private void fetchActivityPopup() {
        //获取活动
        Map<String, String> params = new HashMap<>();
        // Only the first activity in the returned list is considered, and only when it is live.
        params.put("type", "android");
        HttpClient.post(ApiUrls.activityListUrl, params, new JsonResponseCallback() {
            @Override
            public boolean isActive() {
                return isAlive();
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onSuccess(RequestState requestState) {
                List<GetActivityBean> getActivityBeanList = parseList("" + requestState.getData(), GetActivityBean.class);
                if (getActivityBeanList != null && getActivityBeanList.size() != 0) {
                    GetActivityBean activity = getActivityBeanList.get(0);
                    if (activity.isIs_live()) {
                        //领取并使用优惠券
                        if (TokenStore.getToken().length() == 0) {
                            // When logged out, useCoupon("") shows VipDialog. Its confirm starts
                            // login with request code 51, and a successful login makes
                            // onActivityResult show VipDialog2.
                            useCoupon("");
                        } else {
                            Map<String, String> params = new HashMap<>();
                            params.put("coupon_id", activity.getCoupon_id());
                            HttpClient.post(ApiUrls.couponUseUrl, params, new JsonResponseCallback() {
                                @Override
                                public boolean isActive() {
                                    return isAlive();
                                }

                                @Override
                                public void onLoginRequired() {

                                }

                                @Override
                                public void onSuccess(RequestState requestState) {
                                    // This first post sends coupon_id unsigned. useCoupon, which
                                    // posts the same id again through signParams, is called only
                                    // when requestState.isCancelled() is true.
                                    if (requestState.isCancelled()) {
                                        useCoupon(activity.getCoupon_id());
                                    }
                                }

                                @Override
                                public void onFail(RequestState requestState) {

                                }

                                @Override
                                public void onRequestError(Call call, Exception e, int i) {

                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onFail(RequestState requestState) {

            }

            @Override
            public void onRequestError(Call call, Exception e, int i) {

            }
        });
    }

    private void useCoupon(String couponId) {
        // An empty id selects the login prompt instead of a request, so callers pass "" for
        // logged-out users.
        if (couponId.length() == 0) {
            VipDialog vipDialog = new VipDialog();
            vipDialog.setActivity(this);
            vipDialog.setListener(new VipDialog.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    LoginActivity.startForResult(MainActivity.this, true, true, 51);
                }
            });
            vipDialog.show(0);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("coupon_id", couponId);
            HttpClient.post(ApiUrls.couponUseUrl, signParams(params), new JsonResponseCallback(201) {
                @Override
                public boolean isActive() {
                    return isAlive();
                }

                @Override
                public void onLoginRequired() {

                }

                @Override
                public void onSuccess(RequestState requestState) {
                    // On success the VIP dialog is shown and event code 16 is posted. This
                    // activity's own handler reacts only to codes 14 and 22, so it ignores the
                    // event.
                    new VipDialog2().showVipDialog(MainActivity.this);
                    EventBus.getDefault().post(new Evenbus(16, null, null));
                }

                @Override
                public void onFail(RequestState requestState) {
                    showToast("参与失败");
                }

                @Override
                public void onRequestError(Call call, Exception e, int i) {
                    showToast("网络异常");
                }
            });
        }
    }

    /**
     * 判断是否已连接WiFi，返回boolean
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the WiFi network's info is read, so a mobile-data-only connection counts as
        // unavailable.
        NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info.isConnected();
    }


    public void switchTab(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 隐藏前一个选中tab中的fragment
        if (currentTab != position) {
            switch (currentTab) {
                case 0:
                    if (this.homeFragment != null && homeFragment.isVisible()) {
                        transaction.hide(this.homeFragment);
                    }
                    break;
                case 1:
                    if (this.bossFragment != null && bossFragment.isVisible()) {
                        transaction.hide(this.bossFragment);
                    }
                    break;
                case 2:
                    if (this.companyFragment != null && companyFragment.isVisible()) {
                        transaction.hide(this.companyFragment);
                    }
                    break;
                case 3:
                    if (mineFragment != null && mineFragment.isVisible()) {
                        transaction.hide(mineFragment);
                    }
                    break;
            }
        }
        switch (position) {
            case 0:
                // A new fragment is not yet added, so it is put into main_content. It is not
                // visible yet either, so a show is also queued in the same transaction.
                if (this.homeFragment == null) {
                    this.homeFragment = HomeFragment.newInstance("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For a logged-in user with the camera and storage permissions the
                            // camera opens at once. Otherwise GetPermissionActivity starts with
                            // request code 99, and an OK result opens the camera in
                            // onActivityResult. When not logged in, nothing further happens here.
                            if (isLoggedIn()) {
                                if (EasyPermissions.hasPermissions(MainActivity.this, GetPermissionActivity.cameraStoragePermissions)) {
                                    openCamera();
                                }else {
                                    GetPermissionActivity.start("扫描名片",MainActivity.this,99,"PERMS_WRITE_READ_CAMERA");
                                }
                            }
                        }
                    });
                    if (!this.homeFragment.isAdded()) {
                        transaction.add(R.id.main_content, this.homeFragment);
                    }
                }
                if (!this.homeFragment.isVisible()) {
                    transaction.show(this.homeFragment);
                } else {
                    // Tapping the home tab while it is already visible calls onUpdate. The other
                    // tabs scroll to the top instead.
                    homeFragment.onUpdate();
                }
                break;
            case 1:
                if (this.bossFragment == null) {
                    this.bossFragment = com.velletia.inquirewordcan.company.BossFragment.newInstance("");
                    if (!this.bossFragment.isAdded()) {
                        transaction.add(R.id.main_content, this.bossFragment);
                    }
                }
                if (!this.bossFragment.isVisible()) {
                    transaction.show(this.bossFragment);
                } else {
                    bossFragment.scrollToTop();
                }
                break;
            case 2:
                if (this.companyFragment == null) {
                    this.companyFragment = com.velletia.inquirewordcan.company.CompanyFragment.newInstance("");
                    if (!this.companyFragment.isAdded()) {
                        transaction.add(R.id.main_content, this.companyFragment);
                    }
                }
                if (!this.companyFragment.isVisible()) {
                    transaction.show(this.companyFragment);
                } else {
                    companyFragment.scrollToTop();
                }
                break;
            case 3:
                if (mineFragment == null) {
                    // The same scan click handling as the home tab, including request code 99.
                    mineFragment = MineFragment.newInstance("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isLoggedIn()) {
                                if (EasyPermissions.hasPermissions(MainActivity.this, GetPermissionActivity.cameraStoragePermissions)) {
                                    openCamera();
                                }else {
                                    GetPermissionActivity.start("扫描名片",MainActivity.this,99,"PERMS_WRITE_READ_CAMERA");
                                }
                            }
                        }
                    });
                    if (!mineFragment.isAdded()) {
                        transaction.add(R.id.main_content, mineFragment);
                    }
                }
                if (!mineFragment.isVisible()) {
                    transaction.show(mineFragment);
                } else {
                    mineFragment.scrollToTop();
                }
                break;

        }

        // commitAllowingStateLoss does not throw when the transaction comes after the activity's
        // state was saved. currentTab is updated afterwards, so the next call hides this tab.
        transaction.commitAllowingStateLoss();
        currentTab = position;
    }

    private void openCamera() {
        startActivity(new Intent(this, CameraActivity.class));
    }

    /**
     * 点击系统返回按钮的事件处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms exit the app. For example, a first press at t=10000 shows
            // the toast and records the time, a second at 11500 exits, and a second at 12500 would
            // only show the toast again.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                showToast(getString(R.string.base_out_app));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                ActivityStack.getInstance().exitApp(this);
            }
            // Returning true consumes the back key, so the default finish of the activity never
            // runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    public void ensureStoragePermission() {
        // With storage permission the download starts now. Otherwise GetPermissionActivity starts
        // with request code 101, and an OK result calls downloadApk from onActivityResult.
        if (EasyPermissions.hasPermissions(this,GetPermissionActivity.storagePermissions)) {
            downloadApk();
        }else {
            GetPermissionActivity.start("APP升级下载",this,101,"PERMS_WRITE_READ");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 51 is matched first, for the login started from the VIP dialog. The other codes act
        // only on RESULT_OK, so cancelled results are ignored.
        if (requestCode == 51 && resultCode== Activity.RESULT_OK) {
            new VipDialog2().showVipDialog(this);
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                downloadApk();
            } else if (requestCode == 99) {
                openCamera();
            } else if (requestCode ==201) {
                startActivity(new Intent(this, NearbyCompanyActivity.class));
            }
        }
    }

    private void downloadApk() {
        // The update dialog is closed before the download starts. The null check covers a call
        // made before any version check succeeded, which would leave no link to use.
        UpdateDialog.getInstance().dismiss();
        if (appUpdate != null) {
            new ApkUpdater().downloadApk(this, appUpdate.getData().getDownload_link());
        }
    }

}
