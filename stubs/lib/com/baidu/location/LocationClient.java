// Stand-in for the Baidu Location SDK (com.baidu.location), written for this app from its calls; not the library's
// code. It reports a fixed location: the system properties baidu.location.latitude / baidu.location.longitude, or
// by default the centre of Beijing (39.9087, 116.3975).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            // Each report is a new location with only latitude and longitude set, unlike the SDK,
            // which also reports accuracy, type and address.
            BDLocation location = new BDLocation();
            location.setLatitude(Double.parseDouble(System.getProperty("baidu.location.latitude", "39.9087")));
            location.setLongitude(Double.parseDouble(System.getProperty("baidu.location.longitude", "116.3975")));
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            } else {
                started = false;
            }
        }
    };

    /**
     * The context is ignored; the SDK's client uses it to reach its location service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Reports the location to the listeners on the main thread (again every scan span, if one is set). */
    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }
}
