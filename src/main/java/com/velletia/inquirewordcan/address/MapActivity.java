/*
 * Shows one address on a Baidu map. The launching intent supplies a title, coordinates and address
 * text. The camera moves to that point at zoom 18 and a marker is placed there. An info window
 * holding the address and a button is shown at start, and tapping the marker hides or reshows it.
 * The button opens a picker of map apps and passes the chosen one to MapNavigator with the same
 * coordinates and address text. The MapView is kept in step through the activity's pause, resume
 * and destroy callbacks.
 */
package com.velletia.inquirewordcan.address;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.velletia.inquirewordcan.dialog.MapAppPicker;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.map.address.nav.MapNavigator;
import com.velletia.inquirewordcan.util.DensityUtil;

public class MapActivity extends TitleBarActivity {
    private MapView mapView;
    double lat=-1;
    double lng=-1;
    private String addressText="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_address);
        bindLeftFinish();
        // The launching intent must carry extras; a missing title key yields an empty title.
        String name = getIntent().getExtras().getString("caompeny_name", "");
        adjustTopViewHeight(""+name);
        //获取地图控件引用
        mapView = (MapView) findViewById(R.id.fam_mapview);

        // Missing coordinate keys fall back to 0.0, so the map then centres on latitude 0,
        // longitude 0 rather than on the -1 field defaults.
        lat = getIntent().getExtras().getDouble("lat",0.0);
        lng = getIntent().getExtras().getDouble("lng",0.0);
        addressText = getIntent().getExtras().getString("address", "");
        // position is kept in a field because the info window built later in toggleInfoWindow must
        // be anchored at the marker's point.
        position = new LatLng(lat, lng);

        MapStatus mapStatus = new MapStatus.Builder()
                .target(new LatLng(lat,lng))
                .zoom(18).build();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mapView.getMap().animateMapStatus(mapStatusUpdate);

        MarkerOptions markerOptions = new MarkerOptions().position(position)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.address_hong_icon)).zIndex(9).draggable(true);
        mapView.getMap().addOverlay(markerOptions);
        // Returning true marks the tap as handled, and each tap flips the info window between
        // shown and hidden.
        mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                toggleInfoWindow();
                return true;
            }
        });

        infoView = (LinearLayout) View.inflate(this,
                R.layout.address_mes_show2, null);
        TextView ams_title = ((TextView) infoView.findViewById(R.id.ams_title));
        ams_title.setText(addressText);
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        // Width is worked out in dp and turned back into pixels. A 1080-pixel screen at density 3
        // is 360dp, so the title may grow to 236dp before wrapping; at 124dp or less no cap is
        // set.
        int deviceWidthDp = (int)(metrics.widthPixels/metrics.density);
        if(deviceWidthDp>124) {
            ams_title.setMaxWidth(DensityUtil.dpToPx(MapActivity.this, deviceWidthDp-124));
        }
        ((TextView) infoView.findViewById(R.id.ams_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapAppPicker.getInstance().setActivity(MapActivity.this)
                .setCallback(new MapAppPicker.Callback() {
                    @Override
                    public void onSelected(int which) {
                        // 1, 2 and 3 pick Tencent, Amap and Baidu, and 0 means none is installed.
                        // Other values do nothing. No start point is passed, so each app plans
                        // from the current location.
                        switch (which){
                            case 1:
                                // Coordinates go out exactly as received; of the three launchers
                                // only openBaidu converts them, treating them as GCJ-02.
                                MapNavigator.openTencent(MapActivity.this,0, 0, null, lat, lng, addressText);
                                break;
                            case 2:
                                MapNavigator.openAmap(MapActivity.this,0, 0, null, lat, lng, addressText);
                                break;
                            case 3:
                                MapNavigator.openBaidu(MapActivity.this,0, 0, null, lat, lng, addressText);
                                break;
                            case 0:
                                ToastUtils.showToast(MapActivity.this,"您尚未安装地图APP，无法进行导航");
                                break;
                        }
                    }
                })
                .show();
            }
        });

        // This is called last, once infoView and position exist, so the page opens with the info
        // window shown.
        toggleInfoWindow();
    }
    /**
     * infoWindow is non-null exactly while the window is on screen, and toggleInfoWindow reads
     * that to decide whether to show or hide.
     */
    InfoWindow infoWindow;
    LinearLayout infoView;
    LatLng position;
    private void toggleInfoWindow() {
        // Returns early when the map view or its map is not available.
        if(mapView==null||mapView.getMap()==null) {
            return;
        }
        if(infoWindow==null) {//开
            // A new InfoWindow is built on every show, with a vertical offset of -108 from the
            // marker point.
            infoWindow = new InfoWindow(infoView, position, -108);
            mapView.getMap().showInfoWindow(infoWindow);
        } else {//关
            mapView.getMap().hideInfoWindow(infoWindow);
            infoWindow = null;
        }
    }

    @Override
    protected void onDestroy() {
        // mapView is not null-checked here, so this relies on onCreate having assigned it.
        mapView.onDestroy();
        infoWindow =null;
        infoView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The map view receives the activity's pause and resume only through these forwarded
        // calls.
        mapView.onPause();
        super.onPause();
    }
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }
}
