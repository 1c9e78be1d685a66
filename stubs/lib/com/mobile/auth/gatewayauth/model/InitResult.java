// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth), written for this app from its calls; not
// the library's code. One-key login needs the carrier's network, so it reports it as unavailable and the app falls
// back to its own login.
package com.mobile.auth.gatewayauth.model;

public class InitResult {
    private boolean can4GAuth;

    public boolean isCan4GAuth() {
        return can4GAuth;
    }

    public void setCan4GAuth(boolean can4GAuth) {
        this.can4GAuth = can4GAuth;
    }
}
