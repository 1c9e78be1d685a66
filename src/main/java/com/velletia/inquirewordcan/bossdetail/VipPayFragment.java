/*
 * Shows up to three VIP price cards loaded from the server, lets the user pick a card and a
 * payment method, and starts an Alipay or WeChat payment for the chosen product. onCreateView
 * inflates the layout once, binds the views, reads WeChat ids through JniTool, requests the price
 * list and wires the click handlers. The price list fills vipMoneyTypes, which selectVipProduct
 * reads to set productId. The pay button posts productId to an order endpoint chosen by
 * selectedPosition. Alipay runs on a worker thread and hands its result to payHandler, which on
 * success posts three Evenbus events; WeChat sends a PayReq from a worker thread.
 */
package com.velletia.inquirewordcan.bossdetail;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.mycode.bean.VipMoneyTypeBean;
import android.support.mycode.bean.WxPalyBean;
import android.support.mycode.jni.JniTool;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.velletia.inquirewordcan.app.JsonUtils;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.config.ui.PayResult;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.TokenStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VipPayFragment extends ShareBaseActivity {
    /**
     * The what code for messages that carry an Alipay result map from startAlipay's worker thread
     * to payHandler.
     */
    private static final int MSG_PAY_RESULT = 1;

    /**
     * Inflated once and kept across onCreateView calls, so a rebuilt view reuses the same tree and
     * its state.
     */
    private View rootView;
    private RelativeLayout card1Layout;
    private RelativeLayout card2Layout;
    private RelativeLayout card3Layout;
    private TextView lookUserButton;
    private TextView openVipButton;
    private LinearLayout wxLayout;
    private LinearLayout alipayLayout;
    private ImageView alipayCheckImage;
    private TextView card1Title;
    private LinearLayout card3Container;
    private TextView card1OriginalPrice;
    private TextView card2MoneyLabel;
    private TextView card3MoneyLabel;
    private TextView card1Price;
    private TextView card3Title;
    private LinearLayout card2Container;
    private LinearLayout card1Container;
    private TextView card3OriginalPrice;
    private TextView card2Price;
    private ImageView wxCheckImage;
    private TextView card3Price;
    private TextView card1MoneyLabel;
    private TextView card2TitleView;
    private TextView card2OriginalPrice;
    /**
     * Holds the payment method, not the product card: 0 means Alipay and 1 means WeChat. Only
     * selectPayMethod sets it. It starts at 0, so without a tap the pay button takes the Alipay
     * path.
     */
    private int selectedPosition = 0;
    /**
     * Starts empty and is replaced by the parsed price list. Cards index into it by positions 0 to
     * 2.
     */
    List<VipMoneyTypeBean> vipMoneyTypes = new ArrayList<>();
    /**
     * Created for each payment attempt and set to null once dismissed; the failure callbacks check
     * for null before dismissing.
     */
    LoadingDialog2 loadingDialog;
    /**
     * Sent as product_id in order requests. It is set from the selected card, and from the first
     * list entry once prices load.
     */
    private String productId = "";
    /**
     * The last WeChat order response; the PayReq worker thread reads its fields after onSuccess
     * stores it.
     */
    WxPalyBean wxPayBean;

    /**
     * Read from JniTool in onCreateView and copied into the PayReq, while the WXAPI itself is
     * registered with the appid from the server response.
     */
    private String appId = "";
    private String partnerId = "";
    private IWXAPI wxApi;
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // msg.obj is the map returned by PayTask.payV2; PayResult parses it to expose
                    // the result status.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parse();

                    // Only status 9000 shows the success toast and posts the events; any other
                    // status falls through with no message.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        showToast("支付成功");
                        // Three Evenbus events go out in the order 20, 19, 0 with null payloads;
                        // this class's own subscriber ignores them.
                        EventBus.getDefault().post(new Evenbus(20, null, null));

                        EventBus.getDefault().post(new Evenbus(19, null, null));

                        EventBus.getDefault().post(new Evenbus(0, null, null));

                    }
                    break;
            }
        }
    };
    /**
     * Builds an instance with no arguments and no Bundle.
     */
    public static VipPayFragment newInstance() {
        return new VipPayFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A second call reuses rootView and skips inflation. Inflating with a null parent means
        // the layout's root params are not resolved against a container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.show_gei_vip2, null);
        }
        // The cached view may still be attached to its former parent, and adding a view that
        // already has a parent throws IllegalStateException, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // bindViews and every listener below run again on each call, so the fields point at the
        // current rootView's children and the price list is fetched again.
        bindViews();
        JniTool jniTool = new JniTool();
        appId = jniTool.getWxAPPID(getActivity());
        partnerId = jniTool.getWxPartnerid(getActivity());
        loadVipMoneyTypes();

        // Card taps pass the fixed positions 0, 1 and 2. bindVipPrices makes a card visible only
        // when its list entry exists.
        card1Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVipProduct(0);
            }
        });
        card2Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVipProduct(1);
            }
        });
        card3Container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVipProduct(2);
            }
        });

        // Alipay maps to 0 and WeChat to 1, the two values selectedPosition can hold.
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayMethod(0);
            }
        });
        wxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPayMethod(1);
            }
        });
        lookUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token counts as logged out and opens login instead of the detail
                // screen.
                if (TokenStore.getToken().length() == 0) {
                    LoginActivity.start(getActivity(), true);
                } else {
                    BossDetailActivity.start(getActivity());
                }
            }
        });
        openVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same login gate as above. With a token, selectedPosition picks the
                // order call: 0 goes to Alipay and any other value to WeChat.
                if (TokenStore.getToken().length() == 0) {
                    LoginActivity.start(getActivity(), true);
                } else if (selectedPosition == 0) {
                    payWithAlipay();
                } else {
                    payWithWechat();
                }
            }
        });
        // Registered here and unregistered in onDestroyView, so each view creation is paired with
        // one removal. EventBus throws if the same subscriber registers twice without
        // unregistering in between.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Subscribe
    public void onEventMainThread(Evenbus baseBean) {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posts productId to the WeChat order endpoint, parses the reply into wxPayBean and hands a
     * PayReq to the WeChat app. Every callback path closes the loading dialog, and toasts report
     * failures and a missing WeChat client.
     */
    private void payWithWechat() {
        loadingDialog = new LoadingDialog2(getActivity(), "请稍后...");
        Map<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        HttpClient.post(ApiUrls.WX_PAY_ORDER, params, new JsonResponseCallback() {
            @Override
            public boolean isActive() {
                return isAttached();
            }
            @Override
            public void onSuccess(RequestState state) {
                JsonUtils gson4 = new JsonUtils();
                wxPayBean = gson4.fromJson4(state.getData() + "", WxPalyBean.class);
                // The WXAPI is created and registered with the appid from the order response,
                // while the PayReq below carries appId and partnerId from JniTool.
                wxApi = WXAPIFactory.createWXAPI(getActivity(), wxPayBean.getAppid(), false);
                wxApi.registerApp(wxPayBean.getAppid());

                // Without the WeChat app installed nothing is sent; the dialog closes and a toast
                // explains why.
                if (!wxApi.isWXAppInstalled()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    showToast("您还未安装微信客户端！");
                } else {
                    // sendReq runs on a new thread. The dialog is dismissed right after the thread
                    // starts, not after the request returns.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayReq req = new PayReq();
                            req.appId = appId;
                            req.partnerId = partnerId;
                            req.prepayId = wxPayBean.getPrepayid();
                            req.nonceStr = wxPayBean.getNoncestr();
                            // The timestamp is turned into text by concatenation, because PayReq
                            // holds it as a String.
                            req.timeStamp = wxPayBean.getTimestamp() + "";
                            req.packageValue = wxPayBean.getPackageX();
                            req.sign = wxPayBean.getSign();
                            wxApi.sendReq(req);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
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

            // When login is required, the dialog only closes; no toast is shown.
            @Override
            public void onLoginRequired() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int statusCode) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                showToast("网络异常");
            }
        });
    }

    /**
     * Posts productId to the Alipay order endpoint. The response data, turned into a string, is
     * used as the order info and passed to startAlipay.
     */
    private void payWithAlipay() {
        loadingDialog = new LoadingDialog2(getActivity(), "请稍后...");
        Map<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        HttpClient.post(ApiUrls.ALIPAY_ORDER, params, new JsonResponseCallback() {
            @Override
            public boolean isActive() {
                return isAttached();
            }
            @Override
            public void onSuccess(RequestState state) {
                // startAlipay only starts a thread, so the dialog closes while Alipay is still
                // running.
                startAlipay(state.getData() + "");
                loadingDialog.dismiss();
                loadingDialog = null;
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
            public void onLoginRequired() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int statusCode) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                showToast("网络异常");
            }
        });
    }

    /**
     * Calls PayTask.payV2 on a new thread because the call blocks until the Alipay flow ends; the
     * true flag asks the SDK to show its loading indicator. The result map goes to payHandler
     * tagged MSG_PAY_RESULT.
     */
    public void startAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Fetches the price list with type=android and fills the cards when it parses to a non-empty
     * list. Failures only show a toast and leave the cards invisible.
     */
    private void loadVipMoneyTypes() {
        Map<String, String> params = new HashMap<>();
        params.put("type", "android");
        HttpClient.get(ApiUrls.VIP_PRICE_LIST, params, new JsonResponseCallback() {
            @Override
            public boolean isActive() {
                return isAttached();
            }
            @Override
            public void onSuccess(RequestState state) {
                JsonUtils gson4 = new JsonUtils();
                // The parsed list replaces vipMoneyTypes even when it is null; the check below
                // keeps bindVipPrices from seeing a null or empty list.
                vipMoneyTypes = gson4.parseList(state.getData() + "", VipMoneyTypeBean.class);
                if (vipMoneyTypes != null && vipMoneyTypes.size() != 0) {
                    bindVipPrices();
                }
            }

            @Override
            public void onLoginRequired() {}

            @Override
            public void onFail(RequestState state) {
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int statusCode) {
                showToast("网络异常");
            }
        });
    }

    /**
     * Shows one card per list entry, up to three. For example, two entries make cards 1 and 2
     * visible and leave card 3 invisible, and entries past the third are never shown. It needs at
     * least one entry, which the caller ensures.
     */
    private void bindVipPrices() {
        if (vipMoneyTypes.size() >= 1) {
            card1Layout.setVisibility(View.VISIBLE);
            card1Title.setText(vipMoneyTypes.get(0).getDesc());
            // The price is appended to an empty string to turn it into text. The original price
            // gets a fixed prefix and is drawn struck through.
            card1Price.setText(vipMoneyTypes.get(0).getPrice() + "");
            card1OriginalPrice.setText("原价" + vipMoneyTypes.get(0).getOri_price());
            // Selecting card 1 here highlights it and sets productId, so a payment can start
            // without any card tap.
            selectVipProduct(0);
        }
        if (vipMoneyTypes.size() >= 2) {
            card2Layout.setVisibility(View.VISIBLE);
            card2TitleView.setText(vipMoneyTypes.get(1).getDesc());
            card2Price.setText(vipMoneyTypes.get(1).getPrice() + "");
            card2OriginalPrice.setText("原价" + vipMoneyTypes.get(1).getOri_price());
        }
        if (vipMoneyTypes.size() >= 3) {
            card3Layout.setVisibility(View.VISIBLE);
            card3Title.setText(vipMoneyTypes.get(2).getDesc());
            card3Price.setText(vipMoneyTypes.get(2).getPrice() + "");
            card3OriginalPrice.setText("原价" + vipMoneyTypes.get(2).getOri_price());
        }
        // Sets productId again to the first entry, the same value selectVipProduct(0) just stored.
        productId = vipMoneyTypes.get(0).getProduct_id();
    }

    /**
     * Marks one payment row checked and the other unchecked; position 0 is Alipay and any other
     * value is WeChat.
     */
    private void selectPayMethod(int position) {

        if (position == 0) {
            selectedPosition = 0;
            alipayCheckImage.setImageResource(R.drawable.dagou_icon);
            wxCheckImage.setImageResource(R.drawable.weidagou_icon);
        } else {
            selectedPosition = 1;
            wxCheckImage.setImageResource(R.drawable.dagou_icon);
            alipayCheckImage.setImageResource(R.drawable.weidagou_icon);
        }
    }

    /**
     * Resets all three cards to the unselected style, then restyles the chosen one. Positions 0
     * and 1 pick cards 1 and 2, and any other value picks card 3. productId comes from
     * vipMoneyTypes.get(position), so position must be below the list size or get throws.
     */
    private void selectVipProduct(int position) {
        card1Container.setBackgroundResource(R.drawable.yuanjiao_icon);
        card1Title.setTextColor(Color.parseColor("#3b3b3b"));
        card1MoneyLabel.setTextColor(Color.parseColor("#424242"));
        card1Price.setTextColor(Color.parseColor("#424242"));

        card2Container.setBackgroundResource(R.drawable.yuanjiao_icon);
        card2TitleView.setTextColor(Color.parseColor("#3b3b3b"));
        card2MoneyLabel.setTextColor(Color.parseColor("#424242"));
        card2Price.setTextColor(Color.parseColor("#424242"));

        card3Container.setBackgroundResource(R.drawable.yuanjiao_icon);
        card3Title.setTextColor(Color.parseColor("#3b3b3b"));
        card3MoneyLabel.setTextColor(Color.parseColor("#424242"));
        card3Price.setTextColor(Color.parseColor("#424242"));
        productId = vipMoneyTypes.get(position).getProduct_id();
        if (position == 0) {
            card1Container.setBackgroundResource(R.drawable.yuanju_icon);
            card1Title.setTextColor(Color.parseColor("#333333"));
            card1MoneyLabel.setTextColor(Color.parseColor("#1D86D8"));
            card1Price.setTextColor(Color.parseColor("#1D86D8"));
        } else if (position == 1) {
            card2Container.setBackgroundResource(R.drawable.yuanju_icon);
            card2TitleView.setTextColor(Color.parseColor("#333333"));
            card2MoneyLabel.setTextColor(Color.parseColor("#1D86D8"));
            card2Price.setTextColor(Color.parseColor("#1D86D8"));
        } else {
            card3Container.setBackgroundResource(R.drawable.yuanju_icon);
            card3Title.setTextColor(Color.parseColor("#333333"));
            card3MoneyLabel.setTextColor(Color.parseColor("#1D86D8"));
            card3Price.setTextColor(Color.parseColor("#1D86D8"));
        }
    }

    /**
     * Looks up every widget in rootView, strikes through the three original-price labels and hides
     * all three cards until prices arrive.
     */
    private void bindViews() {
        lookUserButton = (TextView) rootView.findViewById(R.id.look_user);
        card1Layout = (RelativeLayout) rootView.findViewById(R.id.vip_lin1);
        card1Container = (LinearLayout) rootView.findViewById(R.id.ap_lin1);
        card1Title = (TextView) rootView.findViewById(R.id.ap_lin1_title);
        card1MoneyLabel = (TextView) rootView.findViewById(R.id.ap_lin1_money);
        card1Price = (TextView) rootView.findViewById(R.id.ap_lin1_moneynum);
        card1OriginalPrice = (TextView) rootView.findViewById(R.id.ap_lin1_yuanjia);
        // setFlags replaces the Paint's existing flags with strike-through plus anti-aliasing, so
        // any flags set before are lost.
        card1OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        card2Layout = (RelativeLayout) rootView.findViewById(R.id.vip_lin2);
        card2Container = (LinearLayout) rootView.findViewById(R.id.ap_lin2);
        card2TitleView = (TextView) rootView.findViewById(R.id.ap_lin2_title);
        card2MoneyLabel = (TextView) rootView.findViewById(R.id.ap_lin2_money);
        card2Price = (TextView) rootView.findViewById(R.id.ap_lin2_moneynum);
        card2OriginalPrice = (TextView) rootView.findViewById(R.id.ap_lin2_yuanjia);

        card3Layout = (RelativeLayout) rootView.findViewById(R.id.vip_lin3);
        card3Container = (LinearLayout) rootView.findViewById(R.id.ap_lin3);
        card3Title = (TextView) rootView.findViewById(R.id.ap_lin3_title);
        card3MoneyLabel = (TextView) rootView.findViewById(R.id.ap_lin3_money);
        card3Price = (TextView) rootView.findViewById(R.id.ap_lin3_moneynum);
        card3OriginalPrice = (TextView) rootView.findViewById(R.id.ap_lin3_yuanjia);
        alipayLayout = (LinearLayout) rootView.findViewById(R.id.ap_zfb_lin);
        alipayCheckImage = (ImageView) rootView.findViewById(R.id.ap_zfb_img);
        wxLayout = (LinearLayout) rootView.findViewById(R.id.ap_wx_lin);
        wxCheckImage = (ImageView) rootView.findViewById(R.id.ap_wx_img);
        openVipButton = (TextView) rootView.findViewById(R.id.sgvip_btn);

        card2OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        card3OriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // Unlike GONE, INVISIBLE keeps each card's space in the layout, so the page keeps its
        // shape before the data loads.
        card1Layout.setVisibility(View.INVISIBLE);
        card2Layout.setVisibility(View.INVISIBLE);
        card3Layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns null; this screen supplies no bitmap.
     */
    @Override
    public Bitmap getGson() {
        return null;
    }
}
