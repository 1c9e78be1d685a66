// Stand-in for the Aliyun phone-number auth SDK (com.mobile.auth.gatewayauth), written for this app from its calls; not
// the library's code. One-key login needs the carrier's network, so it reports it as unavailable and the app falls
// back to its own login.
package com.mobile.auth.gatewayauth;

import android.view.View;

/**
 * The view is never shown nor CustomInterface called here; the SDK puts the view on its login page
 * and calls onClick on taps.
 */
public class AuthRegisterViewConfig {
    private final View view;
    private final int rootViewId;
    private final CustomInterface customInterface;

    private AuthRegisterViewConfig(Builder builder) {
        this.view = builder.view;
        this.rootViewId = builder.rootViewId;
        this.customInterface = builder.customInterface;
    }

    public static class Builder {
        private View view;
        private int rootViewId;
        private CustomInterface customInterface;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setRootViewId(int rootViewId) {
            this.rootViewId = rootViewId;
            return this;
        }

        public Builder setCustomInterface(CustomInterface customInterface) {
            this.customInterface = customInterface;
            return this;
        }

        public AuthRegisterViewConfig build() {
            return new AuthRegisterViewConfig(this);
        }
    }
}
