/*
 * Runs a carrier-based one-tap phone login: once phone-state permission is held, it shows a
 * spinning loading image, configures the PhoneNumberAuthHelper authorization page and asks it for
 * a login token. A token obtained there goes to the server through loginByToken, which stores the
 * session token and VIP flag, then either navigates onward or, when isLogin is set, looks up an
 * activity coupon and tries to redeem it. Failure paths either open LoginActivity as a fallback or
 * just finish. Shared state is the carrier token, the two flags read from the intent, and
 * loadingImage, which the HTTP callbacks' isActive() checks. Results reach the rest of the app
 * through EventBus messages and SharedPrefsUtil.
 */
package com.velletia.inquirewordcan.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.GetActivityBean;
import android.support.mycode.bean.UserBean;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.InitResult;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.app.JsonUtils;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class OneKeyLoginActivity extends Activity {
    private PhoneNumberAuthHelper authHelper;
    private InitResult initResult;
    private TokenResultListener tokenListener;
    /**
     * Empty until onTokenSuccess fills it, which happens just before loginByToken sends it.
     */
    private String token = "";//运营商token
    /**
     * Read from the "isfinish" extra in startLoading, defaulting to false; it decides between
     * opening MainActivity and posting events after login.
     */
    private boolean finishAfterLogin;
    /**
     * Static guard shared by all callers: start() sets it and only this activity's onCreate clears
     * it, so while it is true every further start() call does nothing.
     */
    private static boolean launching = false;
    /**
     * Assigned in startLoading; every HTTP callback's isActive() returns true only once it is
     * non-null.
     */
    private ImageView loadingImage;
    /**
     * Read from the "isLogin" extra; when true a successful login goes on to checkActivity instead
     * of navigateAfterLogin.
     */
    private boolean isLogin=false;


    /**
     * Opens LoginActivity, not this class, carrying the four values as extras. Fallbacks in this
     * file pass show_page 1, except the second custom button, which passes 2.
     */
    public static void start(Context context, boolean isfinish,boolean isLogin,boolean auto,int show_page) {
        if (!launching) {
            launching = true;
            Intent intents = new Intent(context, LoginActivity.class);
            intents.putExtra("isfinish", isfinish);
            intents.putExtra("isLogin", isLogin);
            intents.putExtra("isAuto",auto);
            intents.putExtra("show_page",show_page);
            context.startActivity(intents);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_loading);
        launching = false;
        // Without the permission, GetPermissionActivity is started with request code 101, and
        // onActivityResult resumes or finishes on its answer.
        if (EasyPermissions.hasPermissions(this, GetPermissionActivity.phoneStatePermissions)) {
            startLoading();
        } else {
            GetPermissionActivity.start("一键登录", this, 101, "GET_AUTO_LOADING");
        }
    }


    /**
     * Exchanges the carrier token for a session by posting it with register_os "android" as JSON.
     */
    private void loginByToken() {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("register_os", "android");

        HttpClient.postJson(ApiUrls.LOGIN_BY_TOKEN, new JsonUtils().toJson4(map), new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState requestState) {
                // The session token is taken from the response state's getLocalPath and stored
                // before the user data is parsed.
                TokenStore.setToken(requestState.getLocalPath());
                UserBean user = new JsonUtils().fromJson4("" + requestState.getData(), UserBean.class);
                // The VIP flag is saved before branching, so it is kept on both the navigate and
                // the activity-check paths.
                SharedPrefsUtil.setValue(OneKeyLoginActivity.this, MainActivity.KEY_IS_VIP, user.isIs_vip());
                if (user.isIs_vip()) {
                    EventBus.getDefault().post(new Evenbus(20, null, null));
                }
                if (!isLogin) {
                    navigateAfterLogin();
                    finish();
                } else {
                    checkActivity();
                }

            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState requestState) {
                showToast("请求失败，已为您跳转到账号登录。");

                // On a server-side failure the user lands on LoginActivity with auto true and
                // show_page 1.
                start(OneKeyLoginActivity.this, finishAfterLogin, isLogin, true,1);
                 finish();


            }

            @Override
            public void onRequestError(@Nullable Call call, @Nullable Exception e, int id) {
                // A network error only finishes, without opening any fallback screen.
                showToast("网络异常");
                finish();

            }

            @Override
            public boolean isActive() {
                return loadingImage != null;
            }
        });

    }


    private void showToast(String error) {
                ToastUtils.showToast(this,error);
    }




    private void initAuth(){
        tokenListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                // When the parse yields null or the code is "6000", nothing happens here and the
                // authorization page stays open.
                TokenRet ret = JSON.parseObject(s, TokenRet.class);
                if (ret == null || ret.getCode().equals("6000")) {
                    return;
                }
                token = ret.getToken();
                //获取token成功，关闭授权页面
                authHelper.quitAuthActivity();
                loginByToken();

            }

            @Override
            public void onTokenFailed(String s) {
                TokenRet ret = JSON.parseObject(s, TokenRet.class);
                // A null result or the code "-72931" finishes without a fallback; any other
                // failure code opens LoginActivity with auto false and show_page 1.
                if (ret == null || ret.getCode().equals("-72931")){
                    finish();
                    return;
                }
                start(OneKeyLoginActivity.this, finishAfterLogin,isLogin, false,1);
                finish();

            }
        };

        //初始化sdk
        authHelper = PhoneNumberAuthHelper.getInstance(this, tokenListener);
        //关闭调试模式
        authHelper.setDebugMode(false);
        //判断环境是否可用了
        initResult = authHelper.checkAuthEnvEnable();
        // Only an explicit "cannot do 4G auth" result leads to the fallback; a null initResult
        // still goes on to build the authorization page.
        if ( initResult != null && ! initResult.isCan4GAuth()) {
            start(this, finishAfterLogin,isLogin, false,1);
            finish();
        }else {
            AuthUIConfig config = new AuthUIConfig.Builder()
                    .setLogBtnText("一键登录")
                    .setLogBtnHeight(49)
                    .setLogBtnMarginLeftAndRight(15)
                    .setLogBtnBackgroundPath("main_color_btn_5")
                    .setNavColor(Color.parseColor("#F5F5F5"))
                    .setNavText("本机号码一键登录")
                    .setNavTextColor(Color.parseColor("#333333"))
                    .setNavTextSize(18)
                    .setNavReturnImgPath("return_login")
                    .setStatusBarColor(Color.parseColor("#F5F5F5"))
                    .setLightColor(true)
                    .setLogoHidden(false)
                    .setLogoImgPath("mine_user")
                    .setLogoWidth(72)
                    .setLogoHeight(72)
                    .setLogoOffsetY(65)
                    .setNumFieldOffsetY(175)
                    .setSloganOffsetY(235)
                    .setAppPrivacyOne("用户使用协议", "https://app-docs.example/web/service.html")
                    .setAppPrivacyTwo("隐私政策","https://app-docs.example/web/privacy.html")
                    .setPrivacyEnd("并授权查询狗获得本机号码")
                    .setPrivacyBefore("同意")
                    .setUncheckedImgPath("yijian_xuan2")
                    .setCheckedImgPath("yijian_xuan1")
                    .setSwitchAccHidden(true)
                    .setPrivacyState(true)
                    .create();
            authHelper.setAuthUIConfig(config);

// 自定义授权页vendor页面
            View customView = getLayoutInflater().inflate(R.layout.yijian_lin,null);
            // The two buttons of the custom layout both open LoginActivity with auto true and
            // close the authorization page. btn1 passes show_page 1 and btn2 passes 2.
            TextView login = customView.findViewById(R.id.btn1);
            TextView login2 = customView.findViewById(R.id.btn2);

            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start(OneKeyLoginActivity.this, finishAfterLogin,isLogin, true,1);
                    authHelper.quitAuthActivity();
                    finish();

                }
            });
            login2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start(OneKeyLoginActivity.this, finishAfterLogin,isLogin, true,2);
                    authHelper.quitAuthActivity();
                    finish();


                }
            });
            // The view is registered under "my_tv" with root view id 0. The CustomInterface click
            // handler is empty, so only the buttons' own listeners act.
            authHelper.addAuthRegistViewConfig("my_tv", new AuthRegisterViewConfig.Builder()
                    .setView(customView)
                    .setRootViewId(0)
                    .setCustomInterface(new CustomInterface() {
                        @Override
                        public void onClick(Context context) {
                        }
                    }).build());
            // Asks for the token with a 5000 ms timeout; the outcome arrives in tokenListener's
            // success or failure method.
            authHelper.getLoginToken(5000);

        }
    }


    @Override
    protected void onDestroy() {
        // authHelper stays null if initAuth never ran, for example when permission was refused and
        // the activity finished.
        if (authHelper != null) {
            authHelper.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Called from onCreate when the permission is already held, or from onActivityResult after it
     * is granted. Extras are read first so that initAuth's fallbacks pass the right flags.
     */
    private void startLoading(){
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                finishAfterLogin = bundle.getBoolean("isfinish", false);
                isLogin=bundle.getBoolean("isLogin", false);
            }
        }

        loadingImage = findViewById(R.id.ls_img);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.version_image_rotate2);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation speed constant across each animation cycle.
        operatingAnim.setInterpolator(lin);
        loadingImage.startAnimation(operatingAnim);
        initAuth();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 matches the request code given to GetPermissionActivity in onCreate; any result
        // other than RESULT_OK finishes.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                startLoading();
            } else {
                finish();
            }
        }
    }

    /**
     * When finishAfterLogin is false MainActivity is opened. Otherwise event 22 and then event 0
     * are posted, and the caller's own screen handles them.
     */
    private void navigateAfterLogin() {

        if (!finishAfterLogin) {
            //跳转主页
            startActivity(new Intent(this,MainActivity.class));

        }else{
            EventBus.getDefault().post(new Evenbus(22, null, null));
            EventBus.getDefault().post(new Evenbus(0, null, null));

        }

    }

    /**
     * Looks up activities for type "android" and considers only the first list entry. An empty
     * list or an entry that is not live ends in finishWithoutActivity.
     */
    private void checkActivity(){
        Map<String, String> map1 = new HashMap<>();
        map1.put("type", "android");

        HttpClient.postMap(ApiUrls.activityListUrl, map1, new JsonResponseCallback() {
            @Override
            public boolean isActive() {
                return loadingImage != null;
            }

            @Override
            public void onSuccess(RequestState requestState) {
                List<GetActivityBean> list = new JsonUtils().parseList("" + requestState.getData(), GetActivityBean.class);
                if (list == null || list.size() == 0) {
                    finishWithoutActivity();
                    return;
                }

                GetActivityBean activity = list.get(0);
                if (!activity.isIs_live()){
                    finishWithoutActivity();
                    return;
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("coupon_id", activity.getCoupon_id());
                HttpClient.postMap(ApiUrls.couponUseUrl, map, new JsonResponseCallback() {
                    @Override
                    public boolean isActive() {
                        return loadingImage != null;
                    }

                    @Override
                    public void onSuccess(RequestState requestState) {
                        // receiveCoupon is reached only when the state reports isCancelled() as
                        // true; in every other successful case finishWithoutActivity runs.
                        if (!requestState.isCancelled()) {
                            finishWithoutActivity();
                            return;
                        }

                        receiveCoupon(activity.getCoupon_id());
                    }

                    @Override
                    public void onLoginRequired() {

                    }

                    @Override
                    public void onFail(RequestState requestState) {
                        // Failures in this nested request finish without posting event 21, unlike
                        // the empty-list and not-live paths.
                        showToast("请求失败");
                        finish();
                    }

                    @Override
                    public void onRequestError(@Nullable Call call, @Nullable Exception e, int id) {
                        showToast("网络异常");
                        finish();
                    }
                });

            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState requestState) {
                showToast("请求失败");
                finish();
            }

            @Override
            public void onRequestError(@Nullable Call call, @Nullable Exception e, int id) {
                showToast("网络异常");
                finish();
            }
        });

    }

    /**
     * Posts event 21 before finishing, so listeners hear that no coupon was applied.
     */
    private void finishWithoutActivity() {
        EventBus.getDefault().post(new Evenbus(21, null, null));
        finish();
    }

    /**
     * Posts the coupon id as a JSON string to the same couponUseUrl, with 201 passed to the
     * callback. On success the VIP flag is forced to true, events 20 and 16 are posted, and
     * RESULT_OK is set before finishing.
     */
    private void receiveCoupon(String coupon_id) {

        Map<String, String> map = new HashMap<>();
        map.put("coupon_id", coupon_id);

        HttpClient.postString(ApiUrls.couponUseUrl, new JsonUtils().toJson4(map), new JsonResponseCallback(201) {
            @Override
            public boolean isActive() {
                return loadingImage != null;
            }

            @Override
            public void onSuccess(RequestState requestState) {
                SharedPrefsUtil.setValue(OneKeyLoginActivity.this, MainActivity.KEY_IS_VIP, true);
                EventBus.getDefault().post(new Evenbus(20, null, null));
                EventBus.getDefault().post(new Evenbus(16, null, null));
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState requestState) {
                showToast("参与失败");
                finish();
            }

            @Override
            public void onRequestError(@Nullable Call call, @Nullable Exception e, int id) {
                showToast("网络异常");
                finish();
            }
        });

    }

}
