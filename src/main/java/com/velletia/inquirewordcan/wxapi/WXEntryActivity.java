/*
 * Turns WeChat's callback intent into a call to onResp through the WeChat API, without showing
 * anything. Responses that are not a successful SendAuth are dropped without posting, so type 7
 * listeners only ever receive an auth code.
 */
package com.velletia.inquirewordcan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velletia.inquirewordcan.adapter.Evenbus;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback screen. A granted sign-in posts Evenbus 7 with the auth code; then it closes.
 * APP_ID and APP_SECRET are set by the Application from JniTool.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * This field is static so the pay screen can share it; it must be set before any WeChat
     * callback, because onCreate reads it.
     */
    public static String APP_ID = "";
    public static String APP_SECRET = "";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);
        api.handleIntent(getIntent(), this);
        // The activity finishes at once, so this screen never stays on top of the app.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A newer callback that reaches an existing instance is dispatched the same way; setIntent
        // keeps getIntent in step with it.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new Evenbus(7, ((SendAuth.Resp) resp).code, null));
        }
        finish();
    }
}
