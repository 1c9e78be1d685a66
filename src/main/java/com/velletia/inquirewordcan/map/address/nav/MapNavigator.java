/*
 * Starts a driving route in Amap, Tencent Maps or Baidu Maps. It builds each app's URI scheme into
 * an ACTION_VIEW intent locked to that app's package, and shows a toast when no activity can take
 * the intent. Baidu receives coordinates converted from GCJ-02 to BD-09 by gcj02ToBd09, while Amap
 * and Tencent receive them unchanged. The is*Installed checks ask the application instance's
 * package manager about each package constant. Public converters cover both directions for raw
 * doubles and for LatLng.
 */
package com.velletia.inquirewordcan.map.address.nav;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.app.VelleTiaApplication;

public class MapNavigator {
    public static final String AMAP_PACKAGE = "com.autonavi.minimap";
    public static final String TENCENT_PACKAGE = "com.tencent.map";
    public static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";

    /**
     * 检查是否安装高德地图
     */
    public static boolean isAmapInstalled() {
        return isInstalled(AMAP_PACKAGE);
    }

    /**
     * 检查是否安装百度地图
     */
    public static boolean isBaiduInstalled() {
        return isInstalled(BAIDU_PACKAGE);
    }

    /**
     * 检查是否安装腾讯地图
     */
    public static boolean isTencentInstalled() {
        return isInstalled(TENCENT_PACKAGE);
    }

    /**
     * Asks the package manager, since other apps' data directories are not visible to this one.
     */
    private static boolean isInstalled(String packageName) {
        try {
            // Flags 0 asks for no extra details; only the not-found exception turns into false.
            VelleTiaApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //百度坐标---》国测局坐标  （百度转换为高德），返回 [cos 分量, sin 分量]
    public static double[] bd09ToGcj02(double latitude, double longitude) {
        // Index 0 here is the longitude-side value and index 1 the latitude-side value, unlike the
        // [lat, lng] order of gcj02ToBd09, so callers must not read this result as [lat, lng].
        double x_pi = 52.35987755982988;
        double[] latlng = new double[2];
        // The fixed offsets that gcj02ToBd09 adds are subtracted first, then the polar radius and
        // angle are nudged back by small sine and cosine terms.
        double x = longitude - 0.0065;
        double y = latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        latlng[0] = z * Math.cos(theta);
        latlng[1] = z * Math.sin(theta);
        return latlng;
    }

    //国测局坐标---》百度坐标  （高德转换为百度），返回 [纬度, 经度]
    private static double[] gcj02ToBd09(double latitude, double longitude) {

        double x_pi = 52.35987755982988;
        double[] latlng = new double[2];
        double x = longitude;
        double y = latitude;
        // Example: the input (0, 0) gives z 0 and theta 0.000003, so the result is latitude 0.006,
        // longitude 0.0065.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        latitude = z * Math.sin(theta) + 0.006;
        longitude = z * Math.cos(theta) + 0.0065;
        latlng[1] = longitude;
        latlng[0] = latitude;
        return latlng;
    }

    //百度坐标---》国测局坐标（百度转换为高德）
    public static LatLng bd09ToGcj02(LatLng point) {
        // The arithmetic matches the array form, but latitude comes from the sine term and
        // longitude from the cosine term. Example: (0.006, 0.0065) reduces x and y to 0 and
        // returns (0, 0), undoing gcj02ToBd09 at that point.
        double x_pi = 52.35987755982988;
        double x = point.longitude - 0.0065;
        double y = point.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double lat = z * Math.sin(theta);
        double lon = z * Math.cos(theta);
        return new LatLng(lat, lon);
    }

    //国测局坐标---》百度坐标（高德转换为百度）
    public static LatLng gcj02ToBd09(LatLng point) {

        // This mirrors the private array form but returns a LatLng, so no index order is involved.
        double x_pi = 52.35987755982988;
        double x = point.longitude;
        double y = point.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double lat = z * Math.sin(theta) + 0.006;
        double lon = z * Math.cos(theta) + 0.0065;
        return new LatLng(lat, lon);
    }

    /**
     * Navi by amap
     */
    public static void openAmap(Context ctx,double sLat, double sLng, String sName,
                                double dLat, double dLng, String dName) {
        // Parameters are appended onto this base in order. An sLat of exactly 0 omits the start,
        // and that is what MapActivity passes.
        StringBuilder sb = new StringBuilder("amapuri://route/plan?sourceApplication=example_app_name");
        //起点位置默认为我的位置
        if (sLat != 0)
            sb.append("&sname=").append(sName).append("&slat=").append(sLat).append("&slon=").append(sLng);
        //终点位置
        sb.append("&dlat=").append(dLat).append("&dlon=").append(dLng).append("&dname=").append(dName).append("&dev=0")
                .append("&t=0");
        String url = sb.toString();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(AMAP_PACKAGE);
        intent.setData(Uri.parse(url));
        // Because the intent is pinned to one package, resolveActivity returns null when that app
        // is missing or cannot take the URI, and a toast is shown instead of a launch.
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            ctx.startActivity(intent);
        } else {
            ToastUtils.showToast(ctx, "无法进行导航，请安装导航软件。");
        }
    }

    /**
     * Navi by tencent
     */
    public static void openTencent(Context ctx,double sLat, double sLng, String sName,
                                   double dLat, double dLng, String dName) {
        // Tencent takes each point as a single comma-joined latitude,longitude value in fromcoord
        // and tocoord.
        StringBuilder sb = new StringBuilder("qqmap://map/routeplan?type=drive&policy=0&referer=YOUR_REFERER_KEY");
        //起点位置默认为我的位置
        if (sLat != 0)
            sb.append("&from=").append(sName).append("&fromcoord=").append(sLat).append(",").append(sLng);
        //终点位置
        sb.append("&to=").append(dName).append("&tocoord=").append(dLat).append(",").append(dLng);
        String url = sb.toString();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(TENCENT_PACKAGE);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            ctx.startActivity(intent);
        } else {
            ToastUtils.showToast(ctx, "无法进行导航，请安装导航软件。");
        }
    }

    /**
     * Navi by baidu
     */
    public static void openBaidu(Context ctx,double sLat, double sLng, String sName,
                                 double dLat, double dLng, String dName) {
        // The destination is converted to BD-09 before use, so (0, 0) becomes (0.006, 0.0065). The
        // array comes back as [lat, lng], matching the reassignment below.
        double[] gdMarker = gcj02ToBd09(dLat, dLng);
        dLat = gdMarker[0];
        dLng = gdMarker[1];

        StringBuilder sb = new StringBuilder("baidumap://map/direction?");
        sb.append("mode=driving&");
        if (sLat != 0) {
            // The start is converted the same way only when it is present, so an omitted start
            // adds no origin parameter.
            double[] gdStartMarker = gcj02ToBd09(sLat, sLng);
            sLat = gdStartMarker[0];
            sLng = gdStartMarker[1];
            sb.append("origin=latlng:").append(sLat).append(",").append(sLng).append("|name:").append(sName);
        }
        // Each point is written as latlng: followed by lat,lng, then |name: and its label.
        sb.append("&destination=latlng:").append(dLat).append(",").append(dLng).append("|name:").append(dName);
        String url = sb.toString();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(BAIDU_PACKAGE);
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            ctx.startActivity(intent);
        } else {
            ToastUtils.showToast(ctx, "无法进行导航，请安装导航软件。");
        }
    }
}
