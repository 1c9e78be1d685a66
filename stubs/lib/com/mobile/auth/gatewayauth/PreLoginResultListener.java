// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth), written for this app from its calls; not
// the library's code. One-key login needs the carrier's network, so it reports it as unavailable and the app falls
// back to its own login.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
