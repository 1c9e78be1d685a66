/*
 * Wraps an address bean with a fixed LatLng so that Baidu's clustering utility can place it on the
 * map. The bean stays readable through getBean. The position is final, while the bean can be
 * swapped through setBean. Every item reports the same drawable resource and builds a new
 * descriptor on each call.
 */
package com.velletia.inquirewordcan.map.address.nav;

import android.support.mycode.bean.AddressListBean;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.velletia.inquirewordcan.R;

public class AddressClusterItem implements ClusterItem {
    private final LatLng position;
    private AddressListBean bean;

    public AddressListBean getBean() {
        return bean;
    }
    public void setBean(AddressListBean bean) {
        this.bean = bean;
    }
    public AddressClusterItem(LatLng position, AddressListBean bean) {
        this.position = position;
        this.bean = bean;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.address_lan_icon);
    }
}
