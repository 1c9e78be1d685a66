/*
 * Lets the user buy a VIP plan. onCreate builds the views, reads two WeChat payment values through
 * JniTool and fetches up to three price tiers, which fill three cards and preselect the first.
 * Tapping a card stores its product id in productId and copies its price to the total; tapping a
 * payment row sets payType. The pay button posts productId to the Alipay or WeChat order endpoint
 * and hands the returned order to that platform's SDK on a worker thread. Success arrives as an
 * Alipay result through payHandler or as an EventBus event with code 8; both report the purchase,
 * set the VIP flag in shared preferences and close the screen.
 */
package com.velletia.inquirewordcan.config.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.mycode.bean.VipMoneyTypeBean;
import android.support.mycode.bean.WxPalyBean;
import android.support.mycode.jni.JniTool;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.ui.settings.pages.general.UserAgreementActivity;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.ResultCallback;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Vip 界面
 */
public class VipActivity extends TitleBarActivity2 {
    /**
     * Message.what tag that payHandler uses to pick out the Alipay result posted from the worker
     * thread in aliPay.
     */
    private static final int MSG_PAY_RESULT = 1;

    // 返回
    private LinearLayout returnLayout;
    /**
     * Clickable text that opens UserAgreementActivity.
     */
    private TextView messageView;
    // 显示价钱
    private TextView showMoney;
    /**
     * The two check images mirror payType; okButton starts the order request for the chosen
     * method.
     */
    private ImageView zfbCheckImage, wxCheckImage, okButton;
    // 支付宝
    private LinearLayout zfbLayout;
    // 微信
    private LinearLayout wxLayout;
    // 顶部的布局View
    private View topView;
    // TypeLin1
    private RelativeLayout vipLin1;
    /**
     * Per-tier texts: the title shows getDesc, the number shows getPrice and the original price is
     * drawn struck through; lin1Money shares the font and colors but gets no text here.
     */
    private TextView lin1Title, lin1Money, lin1MoneyNum, lin1OriginalPrice;
    /**
     * Click target for tier 1 and the view whose background marks it as selected.
     */
    private LinearLayout lin1Layout;
    // TypeLin2
    private RelativeLayout vipLin2;
    private TextView lin2Title, lin2Money, lin2MoneyNum, lin2OriginalPrice;
    private LinearLayout lin2Layout;
    // TypeLin3
    private RelativeLayout vipLin3;
    private TextView lin3Title, lin3Money, lin3MoneyNum, lin3OriginalPrice;
    private LinearLayout lin3Layout;

    /**
     * Last WeChat order response; the pay thread reads its prepay id, nonce, timestamp, package
     * and sign.
     */
    WxPalyBean wxPayBean;

    // 0为支付宝 1为微信
    private int payType = 0;

    /**
     * Created for each order request and set back to null once dismissed, so the failure callbacks
     * test for null before dismissing.
     */
    LoadingDialog2 loadingDialog;

    /**
     * Built in the WeChat order callback from the app id in that response, then used by the pay
     * thread to send the request.
     */
    private IWXAPI wxApi;

    /**
     * Tiers in server order; indices 0, 1 and 2 map to cards 1, 2 and 3. The whole list is
     * replaced when loadVipProducts succeeds.
     */
    List<VipMoneyTypeBean> vipMoneyTypes = new ArrayList<>();
    /**
     * productId stays empty until tiers load, and the pay button does nothing while it is empty;
     * appId and partnerId are set once in onCreate and go into every WeChat PayReq.
     */
    private String productId = "", appId = "", partnerId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initViews();
        // These two values fill the WeChat PayReq; the app id from the order response is used only
        // to create and register wxApi.
        JniTool jniTool = new JniTool();
        appId = jniTool.getWxAPPID(VipActivity.this);
        partnerId = jniTool.getWxPartnerid(VipActivity.this);
        // 获得顶部的视图，并且设置高度
        boolean needsPadding = StatusBarUtils.setImmersive(VipActivity.this, null);
        // With an immersive status bar, the spacer topView takes the status bar height so the
        // title is not drawn under it; a 24 px bar gives a 24 px spacer.
        if (needsPadding) {
            int paddingTop = StatusBarUtils.getStatusBarHeight(VipActivity.this);
            // The cast requires topView's parent to be a LinearLayout, otherwise it throws.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
            layoutParams.height = paddingTop;
            topView.setLayoutParams(layoutParams);
        }
        // Preselects Alipay, matching the default payType of 0, and sets the check images to
        // match.
        selectPayType(0);
        // Needed to receive the code 8 event in onEventMainThread; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // The request is asynchronous; until it succeeds the cards stay invisible and the pay
        // button is inert.
        loadVipProducts();
    }

    /**
     * 加载VIP产品列表
     */
    private void loadVipProducts() {
        Map<String, String> params = new HashMap<>();
        // Asks the price list endpoint for the Android tier set.
        params.put("type", "android");
        HttpClient.get(ApiUrls.VIP_PRICE_LIST, params, new JsonResponseCallback() {

            @Override
            public boolean isActive() {
                // Ties the callback's active state to whether this activity is still alive.
                return isAlive();
            }

            @Override
            public void onSuccess(RequestState state) {
                // The data is turned into a string and parsed as a list; a null or empty result
                // returns early, leaving every card hidden and productId empty.
                vipMoneyTypes = parseList(state.getData() + "", VipMoneyTypeBean.class);
                if (vipMoneyTypes == null || vipMoneyTypes.size() == 0) {
                    return;
                }
                // Cards are shown cumulatively: a list of two shows cards 1 and 2 and leaves card
                // 3 invisible, while entries past the third are ignored.
                if (vipMoneyTypes.size() >= 1) {
                    vipLin1.setVisibility(View.VISIBLE);
                    lin1Title.setText(vipMoneyTypes.get(0).getDesc());
                    lin1MoneyNum.setText(vipMoneyTypes.get(0).getPrice() + "");
                    lin1OriginalPrice.setText("原价" + vipMoneyTypes.get(0).getOri_price());
                    // Runs after card 1's price text is set, so the total copies the price just
                    // written.
                    selectVipType(0);
                }
                if (vipMoneyTypes.size() >= 2) {
                    vipLin2.setVisibility(View.VISIBLE);
                    lin2Title.setText(vipMoneyTypes.get(1).getDesc());
                    lin2MoneyNum.setText(vipMoneyTypes.get(1).getPrice() + "");
                    lin2OriginalPrice.setText("原价" + vipMoneyTypes.get(1).getOri_price());
                }
                if (vipMoneyTypes.size() >= 3) {
                    vipLin3.setVisibility(View.VISIBLE);
                    lin3Title.setText(vipMoneyTypes.get(2).getDesc());
                    lin3MoneyNum.setText(vipMoneyTypes.get(2).getPrice() + "");
                    lin3OriginalPrice.setText("原价" + vipMoneyTypes.get(2).getOri_price());
                }

                // Sets productId to tier 1 again, matching the preselection above.
                productId = vipMoneyTypes.get(0).getProduct_id();
            }

            @Override
            public void onLoginRequired() {
            }

            @Override
            public void onFail(RequestState state) {
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int reason) {
                showToast("网络异常");
            }
        });
    }

    /**
     * Looks up every view, hides the cards until tiers arrive, applies the price font and
     * strike-through, and wires all click listeners.
     */
    private void initViews() {

        vipLin1 = (RelativeLayout) findViewById(R.id.vip_lin1);
        // INVISIBLE rather than GONE, so the cards keep their space in the layout while hidden.
        vipLin1.setVisibility(View.INVISIBLE);
        vipLin2 = (RelativeLayout) findViewById(R.id.vip_lin2);
        vipLin2.setVisibility(View.INVISIBLE);
        vipLin3 = (RelativeLayout) findViewById(R.id.vip_lin3);
        vipLin3.setVisibility(View.INVISIBLE);

        topView = findViewById(R.id.ap_top_view);

        returnLayout = (LinearLayout) findViewById(R.id.ap_return);
        messageView = (TextView) findViewById(R.id.ap_view_mes);

        lin1Layout = (LinearLayout) findViewById(R.id.ap_lin1);
        lin1Title = (TextView) findViewById(R.id.ap_lin1_title);
        lin1Money = (TextView) findViewById(R.id.ap_lin1_money);
        lin1MoneyNum = (TextView) findViewById(R.id.ap_lin1_moneynum);
        lin1OriginalPrice = (TextView) findViewById(R.id.ap_lin1_yuanjia);

        lin2Layout = (LinearLayout) findViewById(R.id.ap_lin2);
        lin2Title = (TextView) findViewById(R.id.ap_lin2_title);
        lin2Money = (TextView) findViewById(R.id.ap_lin2_money);
        lin2MoneyNum = (TextView) findViewById(R.id.ap_lin2_moneynum);
        lin2OriginalPrice = (TextView) findViewById(R.id.ap_lin2_yuanjia);

        lin3Layout = (LinearLayout) findViewById(R.id.ap_lin3);
        lin3Title = (TextView) findViewById(R.id.ap_lin3_title);
        lin3Money = (TextView) findViewById(R.id.ap_lin3_money);
        lin3MoneyNum = (TextView) findViewById(R.id.ap_lin3_moneynum);
        lin3OriginalPrice = (TextView) findViewById(R.id.ap_lin3_yuanjia);

        zfbLayout = (LinearLayout) findViewById(R.id.ap_zfb_lin);
        zfbCheckImage = (ImageView) findViewById(R.id.ap_zfb_img);

        wxLayout = (LinearLayout) findViewById(R.id.ap_wx_lin);
        wxCheckImage = (ImageView) findViewById(R.id.ap_wx_img);

        showMoney = (TextView) findViewById(R.id.ap_show_money);
        okButton = (ImageView) findViewById(R.id.ap_ok_btn);

        // Loads the price font from the app assets; createFromAsset throws if the asset is
        // missing.
        Typeface tf = Typeface.createFromAsset(getAssets(), "viptext.otf");
        lin1MoneyNum.setTypeface(tf);
        lin1Money.setTypeface(tf);
        // setFlags replaces all paint flags, so anti-aliasing is set again together with
        // strike-through.
        lin1OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);   //中划线

        lin2MoneyNum.setTypeface(tf);
        lin2Money.setTypeface(tf);
        lin2OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);   //中划线

        lin3MoneyNum.setTypeface(tf);
        lin3Money.setTypeface(tf);
        lin3OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线


        // 返回事件
        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 选择Vip1
        lin1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Card clicks pass tier indices 0, 1 and 2, which selectVipType uses to index
                // vipMoneyTypes.
                selectVipType(0);
            }
        });

        // 选择Vip2
        lin2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVipType(1);
            }
        });
        // 选择Vip3
        lin3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVipType(2);
            }
        });
        // 切换支付宝支付
        zfbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayType(0);
            }
        });
        // 切换微信支付
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayType(1);
            }
        });
        // 立即支付
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a loaded tier there is no product to order, so the tap is ignored.
                if (productId == null || productId.length() == 0) {
                    return;
                }
                // payType 0 orders through Alipay; any other value goes to WeChat.
                if (payType == 0) {
                    requestAliPayOrder();
                } else {
                    requestWxPayOrder();
                }
            }
        });

        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user agreement page on top of this screen.
                startActivity(new Intent(VipActivity.this, UserAgreementActivity.class));
            }
        });
    }

    // 切换支付类型
    private void selectPayType(int type) {
        // Any value other than 0 selects WeChat, so payType only ever holds 0 or 1.
        if (type == 0) {
            payType = 0;
            zfbCheckImage.setImageResource(R.drawable.dagou_icon);
            wxCheckImage.setImageResource(R.drawable.weidagou_icon);
        } else {
            payType = 1;
            wxCheckImage.setImageResource(R.drawable.dagou_icon);
            zfbCheckImage.setImageResource(R.drawable.weidagou_icon);
        }
    }

    // 切换Vip类型
    private void selectVipType(int type) {
        // All three cards are reset to the unselected look first and the chosen one is highlighted
        // after, so only one card ever looks selected.
        lin1Layout.setBackgroundResource(R.drawable.buxuanzhong_icon);
        lin1Title.setTextColor(Color.parseColor("#3b3b3b"));
        lin1Money.setTextColor(Color.parseColor("#424242"));
        lin1MoneyNum.setTextColor(Color.parseColor("#424242"));

        lin2Layout.setBackgroundResource(R.drawable.buxuanzhong_icon);
        lin2Title.setTextColor(Color.parseColor("#3b3b3b"));
        lin2Money.setTextColor(Color.parseColor("#424242"));
        lin2MoneyNum.setTextColor(Color.parseColor("#424242"));

        lin3Layout.setBackgroundResource(R.drawable.buxuanzhong_icon);
        lin3Title.setTextColor(Color.parseColor("#3b3b3b"));
        lin3Money.setTextColor(Color.parseColor("#424242"));
        lin3MoneyNum.setTextColor(Color.parseColor("#424242"));
        // Reads the product id for the tier, so type must be a valid index into vipMoneyTypes.
        productId = vipMoneyTypes.get(type).getProduct_id();
        if (type == 0) {
            // 显示价格
            showMoney.setText("" + lin1MoneyNum.getText().toString().trim());
            lin1Layout.setBackgroundResource(R.drawable.xuanzhong_icon);
            lin1Title.setTextColor(Color.parseColor("#333333"));
            lin1Money.setTextColor(Color.parseColor("#1D86D8"));
            lin1MoneyNum.setTextColor(Color.parseColor("#1D86D8"));
        } else if (type == 1) {
            // Tier 2 gets the same highlight as tier 1.
            showMoney.setText("" + lin2MoneyNum.getText().toString().trim());
            lin2Layout.setBackgroundResource(R.drawable.xuanzhong_icon);
            lin2Title.setTextColor(Color.parseColor("#333333"));
            lin2Money.setTextColor(Color.parseColor("#1D86D8"));
            lin2MoneyNum.setTextColor(Color.parseColor("#1D86D8"));
        } else {
            // Any type other than 0 or 1 highlights card 3.
            showMoney.setText("" + lin3MoneyNum.getText().toString().trim());
            lin3Layout.setBackgroundResource(R.drawable.xuanzhong_icon);
            lin3Title.setTextColor(Color.parseColor("#333333"));
            lin3Money.setTextColor(Color.parseColor("#1D86D8"));
            lin3MoneyNum.setTextColor(Color.parseColor("#1D86D8"));
        }
    }

    /**
     * Handles events from the default EventBus; only code 8 is acted on, and every other code is
     * ignored.
     */
    @Subscribe
    public void onEventMainThread(Evenbus eventbus) {
        // Code 8 runs the same success steps as the Alipay result, except that no code 20 event is
        // posted.
        if (eventbus.getCode() == 8) {
            reportVipPay();
            showToast("支付成功");
            // Posts an Evenbus with code 0 to other subscribers before the VIP flag is set and the
            // screen closes.
            EventBus.getDefault().post(new Evenbus(0, null, null));
            SharedPrefsUtil.setValue(VipActivity.this, MainActivity.KEY_IS_VIP, true);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so this activity stops receiving events once
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 微信支付
     */
    private void requestWxPayOrder() {
        // The dialog is created before the request, and every callback path dismisses it and
        // clears the field.
        loadingDialog = new LoadingDialog2(VipActivity.this, "请稍后...");
        Map<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        HttpClient.post(ApiUrls.WX_PAY_ORDER, params, new JsonResponseCallback() {

            @Override
            public boolean isActive() {
                return isAlive();
            }

            @Override
            public void onSuccess(RequestState state) {
                // The order response is stringified and parsed into a WxPalyBean.
                wxPayBean = fromJson(state.getData() + "", WxPalyBean.class);
                wxApi = WXAPIFactory.createWXAPI(VipActivity.this, wxPayBean.getAppid(), false);
                wxApi.registerApp(wxPayBean.getAppid());
                // Without the WeChat app installed, the dialog closes and a toast is shown instead
                // of any pay request.
                if (!wxApi.isWXAppInstalled()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    ToastUtils.showToast(VipActivity.this, "您还未安装微信客户端！");
                } else {
                    // The PayReq takes appId and partnerId from onCreate and the rest from the
                    // order response; the numeric timestamp is converted to a string.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayReq request = new PayReq();
                            request.appId = appId;
                            request.partnerId = partnerId;
                            request.prepayId = wxPayBean.getPrepayid();
                            request.nonceStr = wxPayBean.getNoncestr();
                            request.timeStamp = wxPayBean.getTimestamp() + "";
                            request.packageValue = wxPayBean.getPackageX();
                            request.sign = wxPayBean.getSign();
                            wxApi.sendReq(request);
                        }
                    };
                    // sendReq runs on a new thread and the dialog closes right after the thread
                    // starts; nothing here waits for the WeChat result.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onLoginRequired() {
                // A login-required reply only closes the dialog, with no toast.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onFail(RequestState state) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int reason) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                showToast("网络异常");
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void requestAliPayOrder() {
        // Alipay orders follow the same dialog pattern as WeChat orders.
        loadingDialog = new LoadingDialog2(VipActivity.this, "请稍后...");
        Map<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        HttpClient.post(ApiUrls.ALIPAY_ORDER, params, new JsonResponseCallback() {

            @Override
            public boolean isActive() {
                return isAlive();
            }

            @Override
            public void onSuccess(RequestState state) {
                // The order string goes to aliPay, which returns once its thread starts, so the
                // dialog closes before the Alipay screen is done.
                aliPay(state.getData() + "");
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            @Override
            public void onLoginRequired() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onFail(RequestState state) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int reason) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                showToast("网络异常");
            }
        });
    }

    // 支付宝支付

    public void aliPay(final String orderInfo) {
        // payV2 blocks until the user finishes paying, so it runs on a worker thread and not the
        // main thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VipActivity.this);
                // The second argument asks the Alipay SDK to show its own loading indicator while
                // paying.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                // The result map is posted to payHandler so the success steps run on the main
                // thread, which owns the views.
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // Wraps the raw map from payV2 and parses it to pull out the result status.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success it reports the purchase, shows a toast, posts code 0, sets
                        // the VIP flag, posts code 20 and finishes; any other status leaves the
                        // user on this screen.
                        reportVipPay();
                        showToast("支付成功");
                        EventBus.getDefault().post(new Evenbus(0, null, null));
                        SharedPrefsUtil.setValue(VipActivity.this, MainActivity.KEY_IS_VIP, true);
                        EventBus.getDefault().post(new Evenbus(20, null, null));
                        finish();
                    }
                    // Other message codes fall through and are ignored.
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 上报VIP支付记录
     */
    private void reportVipPay() {
        // Sends the purchase record through the error-report endpoint; for product p1 the title
        // reads "VIP Pay - p1".
        Map<String, String> params = new HashMap<>();
        params.put("app_bundleid", "com.velletia.inquirewordcan");
        params.put("error_title", "VIP Pay - " + productId);
        // Fields this record does not use are sent as empty strings.
        params.put("str_time", "");
        // The user name comes from shared preferences, with a fixed default text when none is
        // stored.
        params.put("user_name", "" + SharedPrefsUtil.getValue(VipActivity.this, "user_name_phone_me", "未登录"));
        params.put("phone_brand", "");
        params.put("system_version", "");
        params.put("sdk_version", "");
        params.put("app_version", "");
        params.put("version_name", "");
        params.put("error_json", "");
        params.put("error_html", "");

        // Every callback is empty, so the report's outcome is ignored and a failed report never
        // blocks the success steps.
        HttpClient.postError(ApiUrls.errorReportUrl, params, new ResultCallback(this) {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onError(Response response, Call call, Exception e, int reason) {
            }

            @Override
            public void handleResponse(Response response, RequestState state, int reason) {
            }

            @Override
            public void onRequestError(Call call, Exception e, int reason) {
            }
        });
    }
}
