// Stand-in for the Baidu Location SDK (com.baidu.location), written for this app from its calls; not the library's
// code. It reports a fixed location: the system properties baidu.location.latitude / baidu.location.longitude, or
// by default the centre of Beijing (39.9087, 116.3975).
package com.baidu.location;

/**
 * LocationClient reads only scanSpan; the other settings are stored but change nothing, whereas
 * the SDK applies them to how it locates.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean needAddress;
    boolean needLocationDescribe;
    boolean needDeviceDirect;
    boolean ignoreKillProcess = true;
    boolean openGps;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between reports; below 1000 one report only. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean need) {
        this.needAddress = need;
    }

    public void setIsNeedLocationDescribe(boolean need) {
        this.needLocationDescribe = need;
    }

    public void setNeedDeviceDirect(boolean need) {
        this.needDeviceDirect = need;
    }

    public void setIgnoreKillProcess(boolean ignore) {
        this.ignoreKillProcess = ignore;
    }

    public void setOpenGps(boolean open) {
        this.openGps = open;
    }
}
