// Stand-in for the Tencent X5 (TBS) SDK, written for this app; not the library's code. The served tbssdk jar
// downloads its browser core at run time, so it cannot run here; this hands every call to android.webkit.WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        /** @param isX5Core false here: pages render in the system WebView. */
        void onViewInitFinished(boolean isX5Core);
    }

    public static void setDownloadWithoutWifi(boolean allow) {
    }

    /** No core to download or load: reports at once that the system WebView is used. */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
