// Stand-in for the Tencent captcha SDK (com.tencent.captchasdk), written for this app; not the library's code.
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface TCaptchaVerifyListener {
    void onVerifyCallback(JSONObject result);
}
