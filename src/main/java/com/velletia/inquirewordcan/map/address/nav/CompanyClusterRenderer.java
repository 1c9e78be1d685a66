/*
 * Draws map markers for address clusters and single addresses as a count badge, coloring the one
 * that contains the searched position red when a search keyword is set and blue otherwise. The
 * renderer owns one TextView inside one IconGenerator; each render call sets its text and
 * background, then snapshots it into a bitmap with makeIcon, so every branch must set the
 * background or the previous marker's color would carry over.
 */
package com.velletia.inquirewordcan.map.address.nav;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.clusterutil.clustering.view.DefaultClusterRenderer;
import com.baidu.mapapi.clusterutil.ui.IconGenerator;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.util.DensityUtil;

import java.util.Iterator;

public class CompanyClusterRenderer extends DefaultClusterRenderer<AddressClusterItem> {
    private Context context;
    private String keyword = "";
    /**
     * Searched position; compared with exact double equality against item positions, so it must be
     * the same coordinate values the items hold.
     */
    private double latitude = -1;
    private double longitude = -1;

    private IconGenerator iconGenerator;
    private TextView textView;

    @Override
    public void onBeforeClusterItemRendered(AddressClusterItem item, MarkerOptions markerOptions) {
        renderClusterItem(item, markerOptions);
    }

    /**
     * Builds the shared badge view once: blue background, white 12sp text, 5dp top padding,
     * centered horizontally.
     */
    public CompanyClusterRenderer(double latitude, double longitude, String keyword, Context context, BaiduMap map, ClusterManager<AddressClusterItem> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.keyword = keyword;
        iconGenerator = new IconGenerator(this.context);
        textView = new TextView(this.context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.address_lan_icon);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setTextSize(12);
        textView.setPadding(0, DensityUtil.dpToPx(this.context, 5f), 0, 0);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        iconGenerator.setContentView(textView);
    }

    @Override
    public void onBeforeClusterRendered(Cluster<AddressClusterItem> cluster, MarkerOptions markerOptions) {
        // Counts above 99 are capped: a cluster of 150 items shows "99+", one of 12 shows "12".
        textView.setText("" + (cluster.getSize() > 99 ? "99+" : cluster.getSize()));
        if (keyword != null && keyword.length() > 0) {
            boolean found = false;
            // Stops at the first item whose position matches the searched point exactly; one match
            // turns the whole cluster red.
            Iterator<AddressClusterItem> companyNearAddressInfoIterator = cluster.getItems().iterator();
            while (companyNearAddressInfoIterator.hasNext()) {
                AddressClusterItem companyNearAddressInfo = companyNearAddressInfoIterator.next();
                if (companyNearAddressInfo.getPosition().latitude == latitude &&
                        companyNearAddressInfo.getPosition().longitude == longitude) {
                    found = true;
                    textView.setBackgroundResource(R.drawable.address_search_red);
                    break;
                }
            }
            if (!found) {
                textView.setBackgroundResource(R.drawable.address_lan_icon);
            }
        } else {
            textView.setBackgroundResource(R.drawable.address_lan_icon);
        }
        // makeIcon renders the TextView in its current state, so text and background must be set
        // before this call.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
    }

    /**
     * Single-item version of the cluster logic: always labeled 1, red only when a keyword is set
     * and this item is the searched position.
     */
    public void renderClusterItem(AddressClusterItem item, MarkerOptions markerOptions) {
        textView.setText("1");
        if (keyword != null && keyword.length() > 0) {
            if (item.getPosition().latitude == latitude &&
                    item.getPosition().longitude == longitude) {
                textView.setBackgroundResource(R.drawable.address_search_red);
            } else {
                textView.setBackgroundResource(R.drawable.address_lan_icon);
            }
        } else {
            textView.setBackgroundResource(R.drawable.address_lan_icon);
        }
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon()));
    }
}
