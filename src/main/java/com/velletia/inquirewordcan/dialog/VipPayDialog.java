/*
 * Shows a payment dialog where the user picks one of up to three VIP price tiers and pays with
 * Alipay or WeChat Pay. showDialog inflates the layout, binds the views and fills the tiers,
 * either from the cached vipTypes list or from a price-list request. Tier clicks update productId,
 * and the payment-type choice is kept in selectedPayType. The pay button then requests a server
 * order for productId and hands it to the chosen payment SDK. Alipay results come back from a
 * worker thread through the handler, which on success posts EventBus events and closes the dialog.
 */
package com.velletia.inquirewordcan.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.mycode.bean.VipMoneyTypeBean;
import android.support.mycode.bean.WxPalyBean;
import android.support.mycode.jni.JniTool;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.app.JsonUtils;
import com.velletia.inquirewordcan.config.ui.PayResult;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance can be shown more than once: each showDialog builds a new Dialog and rebinds every
 * view field, while vipTypes, productId and the WeChat ids stay on the instance.
 */
public class VipPayDialog {

    private Dialog dialog;
    private Activity activity;

    private TextView originalPrice1Text;
    private TextView title2Text;
    private TextView lookText;
    private LinearLayout item3Button;
    private TextView title1Text;
    private TextView payButton;
    private TextView price1Text;
    private LinearLayout item2Button;
    private LinearLayout wxLayout;
    private LinearLayout alipayLayout;
    private TextView price2Text;
    private RelativeLayout item2Layout;

    private RelativeLayout item1Layout;
    private RelativeLayout item3Layout;
    private LinearLayout item1Button;
    private TextView money1Text;
    private TextView money3Text;
    private TextView money2Text;
    private TextView title3Text;

    private TextView originalPrice2Text;
    private TextView originalPrice3Text;
    private LinearLayout vipLayout;
    private TextView price3Text;
    private ImageView wxCheckImage;
    private TextView titleText;
    private ImageView alipayCheckImage;

    /**
     * Written only by selectPayType and read by the pay button; any value other than 0 sends the
     * user down the WeChat path. It is not reset when the dialog is reopened, and the check images
     * are not redrawn to match it.
     */
    private int selectedPayType = 0; // 0=支付宝, 1=微信

    /**
     * Message code the Alipay worker thread sends to handler; handleMessage ignores any other
     * code.
     */
    private static final int MSG_PAY_RESULT = 1;

    public interface PayCallback {
        void onComplete();
    }

    private PayCallback payCallback;
    /**
     * Holds the product of the highlighted tier and is sent as product_id by both order requests.
     * It stays empty until fillVipTypes or highlightItem runs.
     */
    private String productId = "";
    /**
     * appId and partnerId are read through JniTool in setActivity and copied into every WeChat
     * PayReq.
     */
    private String appId = "";
    private String partnerId = "";
    /**
     * Parsed from the WeChat order response in onSuccess and then read by the background runnable
     * that builds the PayReq.
     */
    WxPalyBean wxPayInfo;
    /**
     * Created at the start of each order request and dismissed and set to null by whichever
     * callback ends that request.
     */
    LoadingDialog2 loadingDialog;

    /**
     * A Handler built with no arguments uses the Looper of the thread that creates this object. So
     * an Alipay result sent from the worker thread is handled on that thread, where toasts and
     * dialog calls run.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    // PayResult wraps the raw map from the Alipay SDK; only its status string
                    // decides the outcome below.
                    PayResult payResult = new PayResult(result);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" counts as success here. Any other status leaves the
                    // dialog open and shows no message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.showToast(activity, "支付成功");
                        // Three events go out in this order, with codes 20, 19 and 0, so that
                        // subscribers elsewhere can react to the completed payment.
                        EventBus.getDefault().post(new Evenbus(20, null, null));
                        EventBus.getDefault().post(new Evenbus(19, null, null));
                        EventBus.getDefault().post(new Evenbus(0, null, null));
                        dismissDialog();
                    }
                    break;
            }
        }
    };

    private IWXAPI wxApi;

    /**
     * Kept on the instance, so once it holds entries, later showDialog calls fill the tiers from
     * it without a network request.
     */
    List<VipMoneyTypeBean> vipTypes = new ArrayList<>();

    public void setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
    }

    /**
     * Must run before showDialog, because showDialog, the order requests and the SDK calls all use
     * activity. It also reads the WeChat ids that requestWxPay puts into its PayReq.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        JniTool jniTool = new JniTool();
        appId = jniTool.getWxAPPID(activity);
        partnerId = jniTool.getWxPartnerid(activity);
    }

    /**
     * Setting dialog to null makes the isActive checks in every pending request callback return
     * false.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * The views must be bound before the tiers are filled or loaded, because fillVipTypes and
     * highlightItem write straight into the view fields.
     */
    public void showDialog() {
        dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.show_gei_vip, null);
        bindViews(view);
        // An empty cache starts an asynchronous load, and the tiers stay invisible until it
        // succeeds. A filled cache is drawn at once and the first tier is highlighted.
        if(vipTypes.size()==0){
            loadVipTypes();
        }else{
            fillVipTypes();
        }
        // Html.fromHtml turns the font tag into a coloured span inside the title text.
        titleText.setText(Html.fromHtml("成为VIP，即刻开启<font color='#333333'>全部搜老板</font>功能！"));
        item1Button.setOnClickListener(v -> highlightItem(0));
        item2Button.setOnClickListener(v -> highlightItem(1));
        item3Button.setOnClickListener(v -> highlightItem(2));
        alipayLayout.setOnClickListener(v -> selectPayType(0));
        wxLayout.setOnClickListener(v -> selectPayType(1));
        // Picks the order request from the current payment type: 0 goes to Alipay and anything
        // else goes to WeChat.
        payButton.setOnClickListener(v -> {
            if (selectedPayType== 0) {
                requestAlipayOrder();
            } else {
                requestWxPay();
            }
        });

        // Tapping outside the dialog or pressing back dismisses it without going through
        // dismissDialog, so the dialog field keeps pointing at the closed dialog.
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        // The window attributes are changed after show(), stretching the dialog to the full screen
        // width with its height fitted to the content, centred on screen.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }


    //微信支付
    private void requestWxPay() {
        // Stored in the field so that every callback below can dismiss it.
        loadingDialog = new LoadingDialog2(activity, "请稍后...");
        Map<String, String> params = new HashMap<>();
        params.put("product_id",productId);
        // Posts the selected product_id; the server reply is expected to carry the WeChat prepay
        // fields.
        HttpClient.post(ApiUrls.WX_PAY_ORDER, params, new JsonResponseCallback() {

            @Override
            public boolean isActive() {
                // The response is processed only while this class still holds a dialog, meaning
                // dismissDialog has not run.
                if (dialog != null) {
                    return true;
                }
                return false;
            }

            @Override
            public void onSuccess(RequestState state) {
                // Prefixing "" turns the data object into a string, so a null payload becomes the
                // text "null" before it is parsed.
                wxPayInfo = new JsonUtils().fromJson4("" + state.getData(), WxPalyBean.class);
                // The API is created and registered with the appid from the server response, while
                // the PayReq below takes its appId from setActivity.
                wxApi = WXAPIFactory.createWXAPI(activity, wxPayInfo.getAppid(), false);
                wxApi.registerApp(wxPayInfo.getAppid());
                if (wxApi.isWXAppInstalled()) {

                    // The request is built and sent on a new thread, using the prepay id, nonce,
                    // package and sign from the server, with the timestamp turned into a string.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayReq req = new PayReq();
                            req.appId = appId;
                            req.partnerId = partnerId;
                            req.prepayId = wxPayInfo.getPrepayid();
                            req.nonceStr = wxPayInfo.getNoncestr();
                            req.timeStamp = wxPayInfo.getTimestamp() + "";
                            req.packageValue = wxPayInfo.getPackageX();
                            req.sign = wxPayInfo.getSign();
                            wxApi.sendReq(req);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();

                    // The loading dialog closes as soon as the thread starts; this class does not
                    // receive the WeChat payment outcome.
                    loadingDialog.dismiss();
                    loadingDialog = null;

                } else {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    ToastUtils.showToast(activity, "您还未安装微信客户端！");
                }
            }

            @Override
            public void onFail(RequestState state) {
                // The null check lets this run safely even if loadingDialog has already been
                // cleared.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                ToastUtils.showToast(activity, "请求失败");
            }

            @Override
            public void onLoginRequired() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                ToastUtils.showToast(activity, "网络异常");
            }
        });


    }

    //支付宝请求充值订单
    private void requestAlipayOrder() {
        loadingDialog = new LoadingDialog2(activity, "请稍后...");
        Map<String, String> params = new HashMap<>();
        params.put("product_id",productId);

        // Same flow as the WeChat request, but the server reply here is the signed Alipay order
        // string.
        HttpClient.post(ApiUrls.ALIPAY_ORDER, params, new JsonResponseCallback() {

            @Override
            public boolean isActive() {
                if (dialog != null) {
                    return true;
                }
                return false;
            }

            @Override
            public void onSuccess(RequestState state) {
                // payAlipay returns straight away because it starts its own thread, so the loading
                // dialog closes while the Alipay screen is still opening.
                payAlipay("" + state.getData());
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            @Override
            public void onFail(RequestState state) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                ToastUtils.showToast(activity, "请求失败");
            }
            @Override
            public void onLoginRequired() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                ToastUtils.showToast(activity, "网络异常");
            }
        });

    }

    //支付宝请求支付
    public void payAlipay(String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The message carries the raw result map as obj, which handleMessage casts back to
                // a Map of strings.
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //请求 Vip 类型
    private void loadVipTypes() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "android");

        HttpClient.get(ApiUrls.VIP_PRICE_LIST, params, new JsonResponseCallback() {

            @Override
            public boolean isActive() {
                if (dialog != null) {
                    return true;
                }
                return false;
            }

            @Override
            public void onSuccess(RequestState state) {
                // This replaces the cached list. A null or empty result returns early, so the
                // three tiers stay invisible and productId keeps its old value.
                vipTypes = new JsonUtils().parseList("" + state.getData(), VipMoneyTypeBean.class);
                if (vipTypes == null || vipTypes.size() == 0) {
                    return;
                }
                fillVipTypes();
            }

            // Does nothing: no toast and no retry when login is required.
            @Override
            public void onLoginRequired() {
            }
            @Override
            public void onFail(RequestState state) {
                ToastUtils.showToast(activity, "请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                ToastUtils.showToast(activity, "网络异常");
            }
        });
    }

    //显示 vip 类型
    private void fillVipTypes() {
        if( vipTypes.size() >= 1) {
            item1Layout.setVisibility(View.VISIBLE);
            title1Text.setText(vipTypes.get(0).getDesc());
            price1Text.setText(vipTypes.get(0).getPrice()+"");
            originalPrice1Text.setText("原价"+vipTypes.get(0).getOri_price());
            // Highlighting also sets productId to the first product, and the line at the end of
            // the method sets it to that same value again.
            highlightItem(0);
        }
        if( vipTypes.size() >= 2) {
            item2Layout.setVisibility(View.VISIBLE);
            title2Text.setText(vipTypes.get(1).getDesc());
            price2Text.setText(vipTypes.get(1).getPrice()+"");
            originalPrice2Text.setText("原价"+vipTypes.get(1).getOri_price());
        }
        if( vipTypes.size() >= 3) {
            item3Layout.setVisibility(View.VISIBLE);
            title3Text.setText(vipTypes.get(2).getDesc());
            price3Text.setText(vipTypes.get(2).getPrice()+"");
            originalPrice3Text.setText("原价"+vipTypes.get(2).getOri_price());
        }
        // Re-filling resets the chosen product to the first tier, which matches the tier that
        // highlightItem(0) just marked.
        productId = vipTypes.get(0).getProduct_id();
    }

    //微信支付宝点击选中
    private void selectPayType(int payType) {
        if (payType == 0) {
            selectedPayType = 0;
            alipayCheckImage.setImageResource(R.drawable.dagou_icon);
            wxCheckImage.setImageResource(R.drawable.weidagou_icon);

        } else {
            selectedPayType = 1;
            wxCheckImage.setImageResource(R.drawable.dagou_icon);
            alipayCheckImage.setImageResource(R.drawable.weidagou_icon);

        }
    }

    /**
     * Every tier is first reset to the unselected background and colours, then only the chosen one
     * is restyled. Any index other than 0 or 1 styles tier three. The index must be smaller than
     * vipTypes.size(), because productId is read from vipTypes.get(index).
     */
    private void highlightItem(int index) {
        item1Button.setBackgroundResource(R.drawable.yuanjiao_icon);
        title1Text.setTextColor(Color.parseColor("#3b3b3b"));
        money1Text.setTextColor(Color.parseColor("#424242"));
        price1Text.setTextColor(Color.parseColor("#424242"));

        item2Button.setBackgroundResource(R.drawable.yuanjiao_icon);
        title2Text.setTextColor(Color.parseColor("#3b3b3b"));
        money2Text.setTextColor(Color.parseColor("#424242"));
        price2Text.setTextColor(Color.parseColor("#424242"));

        item3Button.setBackgroundResource(R.drawable.yuanjiao_icon);
        title3Text.setTextColor(Color.parseColor("#3b3b3b"));
        money3Text.setTextColor(Color.parseColor("#424242"));
        price3Text.setTextColor(Color.parseColor("#424242"));
        // The selection is recorded before the restyling, so the next pay tap orders this tier's
        // product.
        productId =vipTypes.get(index).getProduct_id();
        if (index == 0) {
            item1Button.setBackgroundResource(R.drawable.yuanju_icon);
            title1Text.setTextColor(Color.parseColor("#333333"));
            money1Text.setTextColor(Color.parseColor("#1D86D8"));
            price1Text.setTextColor(Color.parseColor("#1D86D8"));
        } else if (index == 1) {
            item2Button.setBackgroundResource(R.drawable.yuanju_icon);
            title2Text.setTextColor(Color.parseColor("#333333"));
            money2Text.setTextColor(Color.parseColor("#1D86D8"));
            price2Text.setTextColor(Color.parseColor("#1D86D8"));
        } else {
            item3Button.setBackgroundResource(R.drawable.yuanju_icon);
            title3Text.setTextColor(Color.parseColor("#333333"));
            money3Text.setTextColor(Color.parseColor("#1D86D8"));
            price3Text.setTextColor(Color.parseColor("#1D86D8"));
        }
    }

    /**
     * Binds every view field again for the newly inflated layout. A tap on vip_lin closes the
     * dialog through dismissDialog.
     */
    private void bindViews(View view) {
        vipLayout = view.findViewById(R.id.vip_lin);
        vipLayout.setOnClickListener(v -> dismissDialog());
        titleText = view.findViewById(R.id.sgv_title);
        lookText= view.findViewById(R.id.sgv_look);

        item1Layout = view.findViewById(R.id.vip_lin1);
        item1Button = view.findViewById(R.id.ap_lin1);
        title1Text = view.findViewById(R.id.ap_lin1_title);
        money1Text = view.findViewById(R.id.ap_lin1_money);
        price1Text = view.findViewById(R.id.ap_lin1_moneynum);
        originalPrice1Text = view.findViewById(R.id.ap_lin1_yuanjia);

        item2Layout = view.findViewById(R.id.vip_lin2);
        item2Button = view.findViewById(R.id.ap_lin2);
        title2Text = view.findViewById(R.id.ap_lin2_title);
        money2Text = view.findViewById(R.id.ap_lin2_money);
        price2Text = view.findViewById(R.id.ap_lin2_moneynum);
        originalPrice2Text = view.findViewById(R.id.ap_lin2_yuanjia);

        item3Layout = view.findViewById(R.id.vip_lin3);
        item3Button = view.findViewById(R.id.ap_lin3);
        title3Text = view.findViewById(R.id.ap_lin3_title);
        money3Text = view.findViewById(R.id.ap_lin3_money);
        price3Text = view.findViewById(R.id.ap_lin3_moneynum);
        originalPrice3Text = view.findViewById(R.id.ap_lin3_yuanjia);
        alipayLayout = view.findViewById(R.id.ap_zfb_lin);
        alipayCheckImage = view.findViewById(R.id.ap_zfb_img);
        wxLayout = view.findViewById(R.id.ap_wx_lin);
        wxCheckImage = view.findViewById(R.id.ap_wx_img);
        payButton = view.findViewById(R.id.sgvip_btn);
        // INVISIBLE keeps each tier's space in the layout while it hides it until fillVipTypes
        // makes it visible.
        item1Layout.setVisibility(View.INVISIBLE);
        item2Layout.setVisibility(View.INVISIBLE);
        item3Layout.setVisibility(View.INVISIBLE);

        // setFlags replaces all the paint flags with just these two, drawing the original price
        // struck through and anti-aliased.
        originalPrice1Text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        originalPrice2Text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        originalPrice3Text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
