// Stand-in for the clusterutil helper that comes with the Baidu Map SDK, written for this app from its calls; not
// that code. Groups items that lie close together at the zoom and puts one marker per group on the (undrawn) map.
package com.baidu.mapapi.clusterutil.clustering;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    BitmapDescriptor getBitmapDescriptor();
}
