// Stand-in for the Tencent X5 (TBS) SDK, written for this app; not the library's code. The served tbssdk jar
// downloads its browser core at run time, so it cannot run here; this hands every call to android.webkit.WebView.
package com.tencent.smtt.export.external.extension.interfaces;

import android.graphics.Canvas;

public interface IX5WebViewExtension {
    /** Draws the page into the canvas. */
    void snapshotWholePage(Canvas canvas, boolean invalidateContent, boolean includeScrollbars);
}
