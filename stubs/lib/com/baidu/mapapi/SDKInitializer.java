// Stand-in for the Baidu Map SDK (com.baidu.mapapi), written for this app from its calls; not the library's code.
// It draws no map: it keeps the map status, overlays, markers and info windows so the app's logic runs.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The context given to initialize(), used to load resources. */
    public static Context getContext() {
        return context;
    }

    /**
     * The type is only stored and nothing here reads it, so no coordinates are converted, unlike
     * in the SDK.
     */
    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
