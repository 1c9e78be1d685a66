// Stand-in for the clusterutil helper that comes with the Baidu Map SDK, written for this app from its calls; not
// that code. Groups items that lie close together at the zoom and puts one marker per group on the (undrawn) map.
package com.baidu.mapapi.clusterutil.clustering.view;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.Marker;

import java.util.Set;

public interface ClusterRenderer<T extends ClusterItem> {
    /** Replaces the markers on the map with one per cluster. */
    void onClustersChanged(Set<? extends Cluster<T>> clusters);

    /** The cluster a marker stands for, or null (also for a single item's marker). */
    Cluster<T> getCluster(Marker marker);

    /** The single item a marker stands for, or null. */
    T getClusterItem(Marker marker);
}
