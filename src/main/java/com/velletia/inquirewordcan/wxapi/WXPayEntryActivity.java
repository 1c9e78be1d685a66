/*
 * Handles WeChat Pay's callback intent the same way as the sign-in screen: the intent is
 * dispatched to onResp and the activity closes. Only a pay response with ERR_OK posts the event,
 * and that event carries no data; cancelled or failed payments post nothing.
 */
package com.velletia.inquirewordcan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velletia.inquirewordcan.adapter.Evenbus;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat Pay's callback screen. WeChat's "paid" answer posts Evenbus 8 (VipActivity reports the
 * payment to the server); then it closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the app id stored on WXEntryActivity, so that id must be set before a payment
        // callback arrives.
        api = WXAPIFactory.createWXAPI(this, WXEntryActivity.APP_ID, false);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Checking the command type keeps other kinds of response from being counted as a payment;
        // ERR_OK is the only success value.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new Evenbus(8, null, null));
        }
        finish();
    }
}
