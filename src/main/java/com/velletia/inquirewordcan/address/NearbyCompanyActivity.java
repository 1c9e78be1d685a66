/*
 * Shows nearby companies in one of two fragments that share the frame asa_frame, switched by the
 * title bar's right image. Coordinates come either from intent extras (when "isget" is true) or
 * from a single Baidu location request, whose listener stores them and calls switchFragment.
 * viewMode stays -1 until coordinates exist, so nothing is shown and the toggle does nothing
 * before then. onDestroy unregisters and stops the location client only if it was started.
 */
package com.velletia.inquirewordcan.address;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.ui.main.address.map.AddressMapFragment;

/**
 * 附近企业界面
 */

public class NearbyCompanyActivity extends TitleBarActivity{


    /**
     * Passed only to AddressMapFragment; empty unless the intent supplies them, and a location fix
     * clears companyId.
     */
    private String companyId = "";
    private String companyName = "";

    /**
     * viewMode 1 shows listFragment (an AddressMapFragment) and viewMode 0 shows mapFragment (an
     * AddressListFragment).
     */
    private AddressMapFragment listFragment;
    private AddressListFragment mapFragment;

    private LocationClient mLocationClient;
    private LocationListener mLocationListener;



    private int viewMode = -1;  // -1 表示尚未获取位置，0/1 对应两种显示方式
    // 定位信息
    double latitude = -1;
    /**
     * Both coordinates are set before viewMode leaves -1, so neither fragment is built from these
     * -1 defaults.
     */
    double longitude = -1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_search_address);
        bindLeftFinish();
        adjustTopViewHeight("附近企业");

        // getBoolean falls back to false, so a missing flag or missing extras both lead to
        // startLocation.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isget", false)){
                latitude = getIntent().getExtras().getDouble("lat");
                longitude = getIntent().getExtras().getDouble("log");
                companyId = getIntent().getExtras().getString("companyid", "");
                companyName = getIntent().getExtras().getString("companyname", "");
                viewMode = 0;
                switchFragment();
            }
            else
                // 开启定位
                startLocation();


        // ditu_icon2 goes with viewMode 0, which is the mode both the intent path and the location
        // callback start in.
        setRightImage(R.drawable.ditu_icon2);
        getRightImage().setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams lp = getRightImage().getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        getRightImage().setLayoutParams(lp);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks while still waiting for a location fix (viewMode -1) are ignored.
                if (viewMode >= 0){
                    if (viewMode == 0){
                        viewMode = 1;
                        setRightImage(R.drawable.liebiao_icon);
                    }
                    else {
                        viewMode = 0;
                        setRightImage(R.drawable.ditu_icon2);
                    }
                    switchFragment();
                }
            }
        });

    }





    /**
     * GCJ-02 coordinates, and a scan span of 0 asks for a single fix rather than periodic updates;
     * the result arrives in LocationListener.
     */
    private void startLocation() {
        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClientOption对象
        LocationClientOption option = new LocationClientOption();
        //注册监听函数
        mLocationListener = new LocationListener();
        mLocationClient.registerLocationListener(mLocationListener);
        //设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置返回经纬度坐标类型
        option.setCoorType("gcj02");
        // 设置发起定位请求的间隔
        option.setScanSpan(0);
        //设置是否需要地址信息
        option.setIsNeedAddress(false);
        //设置是否需要位置语义化结果
        option.setIsNeedLocationDescribe(false);
        //设置是否需要设备方向
        option.setNeedDeviceDirect(false);
        //设置杀死进程即发起定位
        option.setIgnoreKillProcess( true);
        //设置是否打开GPS
        option.setOpenGps( true);
        //设置LocationClientOption
        mLocationClient.setLocOption(option);
        //开始定位
        mLocationClient.start();

    }






    /**
     * Uses one transaction that hides the other fragment if visible, adds the target on first use
     * and shows it. Example: going from mode 0 to 1 the first time closes mapFragment's popup and
     * hides it, creates listFragment with the stored coordinates, then adds and shows it.
     */
    public void switchFragment() {
        if (viewMode >= 0){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // 设置fragment专场动画
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            if (viewMode == 0){
                if (listFragment != null && listFragment.isVisible()){
                    transaction.hide(listFragment);
                }
                // 加载mapFragment
                if (mapFragment == null) {
                    // Coordinates are captured only at creation, so a later fix does not reach an
                    // existing fragment.
                    mapFragment = AddressListFragment.newInstance(longitude, latitude);
                    if (!mapFragment.isAdded())
                        transaction.add(R.id.asa_frame, mapFragment);
                }
                // A just-added fragment is not yet visible, so show is queued as well.
                if(!mapFragment.isVisible())
                    transaction.show(mapFragment);
            }
            else {
                if (mapFragment != null && mapFragment.isVisible()){
                    // Closes mapFragment's popup before it is hidden.
                    mapFragment.dismissPopup();
                    transaction.hide(mapFragment);
                }
                if (listFragment == null) {
                    listFragment = AddressMapFragment.newInstance(longitude, latitude, companyId, companyName);
                    if (!listFragment.isAdded())
                        transaction.add(R.id.asa_frame, listFragment);
                }
                if(!listFragment.isVisible())
                    transaction.show(listFragment);
            }

            // Allows state loss because this may run from the location callback after the activity
            // state is saved.
            transaction.commitAllowingStateLoss();
        }
    }


    @Override
    protected void onDestroy() {
        // Stays null when coordinates came from the intent, since startLocation never ran.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.stop();
        }
        super.onDestroy();
    }



    public class LocationListener extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stores the fix, forces mode 0 and clears companyId, so a listFragment created later
            // gets an empty id.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            com.velletia.inquirewordcan.app.LogUtils.logDebug("定位信息：纬度 -> " + latitude);
            com.velletia.inquirewordcan.app.LogUtils.logDebug("定位信息：经度 -> " + longitude);
            // 定位完成后切换显示
            viewMode = 0;
            companyId = "";
            switchFragment();
        }
    }
}
