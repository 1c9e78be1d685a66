// Stand-in for the Baidu Map SDK (com.baidu.mapapi), written for this app from its calls; not the library's code.
// It draws no map: it keeps the map status, overlays, markers and info windows so the app's logic runs.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
