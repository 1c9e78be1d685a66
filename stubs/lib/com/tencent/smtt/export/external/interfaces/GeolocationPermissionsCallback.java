// Stand-in for the Tencent X5 (TBS) SDK, written for this app; not the library's code. The served tbssdk jar
// downloads its browser core at run time, so it cannot run here; this hands every call to android.webkit.WebView.
package com.tencent.smtt.export.external.interfaces;

public interface GeolocationPermissionsCallback {
    void invoke(String origin, boolean allow, boolean retain);
}
