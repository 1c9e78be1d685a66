// Stand-in for the Baidu Location SDK (com.baidu.location), written for this app from its calls; not the library's
// code. It reports a fixed location: the system properties baidu.location.latitude / baidu.location.longitude, or
// by default the centre of Beijing (39.9087, 116.3975).
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
