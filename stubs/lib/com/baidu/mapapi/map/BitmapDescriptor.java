// Stand-in for the Baidu Map SDK (com.baidu.mapapi), written for this app from its calls; not the library's code.
// It draws no map: it keeps the map status, overlays, markers and info windows so the app's logic runs.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The image; one made from a resource is decoded on first use (needs SDKInitializer.initialize). */
    public Bitmap getBitmap() {
        if (bitmap == null && resourceId != 0 && SDKInitializer.getContext() != null) {
            bitmap = BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(), resourceId);
        }
        return bitmap;
    }
}
