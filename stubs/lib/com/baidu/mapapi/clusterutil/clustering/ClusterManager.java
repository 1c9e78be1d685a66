// Stand-in for the clusterutil helper that comes with the Baidu Map SDK, written for this app from its calls; not
// that code. Groups items that lie close together at the zoom and puts one marker per group on the (undrawn) map.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.clusterutil.clustering.view.ClusterRenderer;
import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/** Set it as the map's status and marker-click listener: it regroups after every move and dispatches taps. */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    public interface OnMapStatusChangeStart {
        void onMapStatusChangeStart(MapStatus status);
    }

    /** Items within this many screen pixels (at 256 px per tile) of a group's first item join that group. */
    private static final double GRID_PIXELS = 100;

    private final BaiduMap map;
    private final List<T> items = new ArrayList<>();
    private ClusterRenderer<T> renderer;
    private OnClusterClickListener<T> clusterClickListener;
    private OnClusterItemClickListener<T> itemClickListener;
    private OnMapStatusChangeStart statusChangeStart;

    public ClusterManager(Context context, BaiduMap map) {
        this.map = map;
        this.renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(ClusterRenderer<T> renderer) {
        this.renderer = renderer;
        cluster();
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    public void clearItems() {
        items.clear();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        this.clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void setOnMapStatusChangeStart(OnMapStatusChangeStart listener) {
        this.statusChangeStart = listener;
    }

    /**
     * Groups the items for the map's current zoom (each group: a not yet grouped item and every other one within
     * GRID_PIXELS of it) and hands the groups to the renderer.
     */
    public void cluster() {
        // The span is in raw degrees and is used alike for latitude and longitude, where the
        // library measures in projected map points. At zoom 12 it is 100 / (256 × 4096) × 360 ≈
        // 0.0343 degrees.
        double span = GRID_PIXELS / (256 * Math.pow(2, map.getMapStatus().zoom)) * 360;
        List<StaticCluster<T>> clusters = new ArrayList<>();
        List<T> left = new ArrayList<>(items);
        while (!left.isEmpty()) {
            LatLng center = left.get(0).getPosition();
            StaticCluster<T> cluster = new StaticCluster<>();
            for (Iterator<T> it = left.iterator(); it.hasNext(); ) {
                T item = it.next();
                LatLng p = item.getPosition();
                if (Math.abs(p.latitude - center.latitude) <= span && Math.abs(p.longitude - center.longitude) <= span) {
                    cluster.items.add(item);
                    it.remove();
                }
            }
            clusters.add(cluster);
        }
        // This runs synchronously on the caller's thread, where the library's manager clusters in
        // a background task.
        renderer.onClustersChanged(new LinkedHashSet<>(clusters));
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        if (statusChangeStart != null) {
            statusChangeStart.onMapStatusChangeStart(status);
        }
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        return item != null && itemClickListener != null && itemClickListener.onClusterItemClick(item);
    }

    private static class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        final List<T> items = new ArrayList<>();

        @Override
        public LatLng getPosition() {
            double lat = 0, lng = 0;
            for (T item : items) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            return new LatLng(lat / items.size(), lng / items.size());
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }
    }
}
