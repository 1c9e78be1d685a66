// Stand-in for the Baidu Map SDK (com.baidu.mapapi), written for this app from its calls; not the library's code.
// It draws no map: it keeps the map status, overlays, markers and info windows so the app's logic runs.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image, 0);
    }
}
