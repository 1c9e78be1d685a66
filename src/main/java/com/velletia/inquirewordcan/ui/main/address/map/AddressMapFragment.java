/*
 * Shows companies near a point on a Baidu map, grouped into clusters, with popups that open a
 * company list or a company's detail screen. newInstance seeds the centre and company,
 * onCreateView calls initMap, and initMap wires the ClusterManager and then calls
 * loadNearbyCompanies. loadNearbyCompanies fetches companies within 1000 m and rebuilds the
 * markers and the radius circle. A search result from SearchCompanyActivity replaces the centre
 * and company and reloads. The shared fields latitude, longitude, companyId and companyName feed
 * the request, the circle and the cluster titles, and infoWindow tracks the one popup on screen.
 */
package com.velletia.inquirewordcan.ui.main.address.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.AddressListBean;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.velletia.inquirewordcan.app.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.CommonFragment;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.map.address.nav.AddressClusterItem;
import com.velletia.inquirewordcan.map.address.nav.CompanyClusterRenderer;
import com.velletia.inquirewordcan.map.address.nav.list.HotBossFragment;
import com.velletia.inquirewordcan.address.SearchCompanyActivity;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AddressMapFragment extends CommonFragment implements BaiduMap.OnMapLoadedCallback {

    private View rootView;
    /**
     * Stays -1 unless newInstance or a search result sets it; longitude below follows the same
     * rule.
     */
    double latitude = -1;
    double longitude = -1;
    MapStatus mapStatus;
    BaiduMap baiduMap;
    /**
     * The popup currently shown, or null; kept so a map move can hide it.
     */
    InfoWindow infoWindow;
    private MapView mapView;
    private ClusterManager<AddressClusterItem> clusterManager;
    private LinearLayout searchButton;
    private String companyId = "";
    private String companyName = "";
    /**
     * Holds only the beans from the latest response that have at least two coordinates; it is
     * cleared on each success.
     */
    private List<AddressListBean> addressBeans = new ArrayList<>();

    /**
     * Writes the values straight into fields rather than an arguments Bundle, so they hold only
     * for this instance.
     */
    public static AddressMapFragment newInstance(double longitude, double latitude, String companyId, String companyName) {
        AddressMapFragment fragment = new AddressMapFragment();
        fragment.latitude = latitude;
        fragment.companyId = companyId;
        fragment.companyName = companyName;
        fragment.longitude = longitude;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across calls and rebuilt only after onDestroyView sets
        // rootView to null.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_address_baidumap, null);
        }
        // A reused rootView may still be attached to an old container, and adding a view that has
        // a parent throws, so it is detached first.
        ViewGroup vp = (ViewGroup) rootView.getParent();
        if (vp != null) {
            vp.removeView(rootView);
        }
        mapView = (MapView) rootView.findViewById(R.id.fam_mapview);
        searchButton = (LinearLayout) rootView.findViewById(R.id.fam_search_btn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchCompanyActivity.class);
                // The same 101 is checked in onActivityResult to pick up the chosen company.
                startActivityForResult(intent, 101);
            }
        });

        LogUtils.logDebug("测试：" + companyId + " " + companyName);

        initMap();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code used when opening SearchCompanyActivity. Missing coordinates
        // fall back to 0 and missing ids or names to "".
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            latitude = data.getExtras().getDouble("lat", 0);
            longitude = data.getExtras().getDouble("lng", 0);
            companyId = data.getExtras().getString("company_id", "");
            companyName = data.getExtras().getString("company_name", "");

            // Centres on the chosen company at zoom 14; a successful reload then sets the zoom to
            // 16.2 and keeps this centre.
            mapStatus = new MapStatus.Builder()
                    .target(new LatLng(latitude, longitude))
                    .zoom(14.0f)
                    .build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
            // Redraws the radius circle and markers around the new latitude and longitude.
            loadNearbyCompanies();
        }
    }

    private void initMap() {
        mapStatus = new MapStatus.Builder()
                .target(new LatLng(latitude, longitude))
                .zoom(16.2f)
                .build();


        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

        // The clusterManager must exist before loadNearbyCompanies runs, because its success
        // callback clears the manager and adds items to it.
        clusterManager = new ClusterManager<>(getActivity(), baiduMap);
        CompanyClusterRenderer renderer = new CompanyClusterRenderer(latitude, longitude, companyId, getActivity(), mapView.getMap(), clusterManager);
        clusterManager.setRenderer(renderer);
        loadNearbyCompanies();

        // Handing map moves and marker taps to the clusterManager lets it recluster on zoom and
        // route taps to the cluster and item listeners below.
        baiduMap.setOnMapStatusChangeListener(clusterManager);
        baiduMap.setOnMarkerClickListener(clusterManager);
        clusterManager.setOnMapStatusChangeStart(new ClusterManager.OnMapStatusChangeStart() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                // Any map move closes the open popup, and the null reset stops a second hide of
                // the same window.
                if (infoWindow != null) {
                    baiduMap.hideInfoWindow(infoWindow);
                    infoWindow = null;
                }
            }
        });

        clusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<AddressClusterItem>() {

            @Override
            public boolean onClusterClick(final Cluster<AddressClusterItem> cluster) {
                LinearLayout linearLayout = (LinearLayout) View.inflate(getActivity(), R.layout.address_mes_show, null);
                TextView amsTitle = (TextView) linearLayout.findViewById(R.id.ams_title);
                TextView amsJs = (TextView) linearLayout.findViewById(R.id.ams_mes);
                amsJs.setText("点击查看列表");
                // The title names the searched company only when the cluster sits at exactly the
                // search centre, compared as raw doubles. For example, a cluster of 3 at that
                // point reads as the company name followed by "等3家企业". An empty companyId still
                // passes the null check.
                if (companyId != null && cluster.getPosition().latitude == latitude && cluster.getPosition().longitude == longitude) {
                    amsTitle.setText("当前位置有" + companyName + "等" + cluster.getSize() + "家企业");
                } else {
                    amsTitle.setText("当前位置有" + cluster.getSize() + "家企业");
                }

                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Gathers the bean of every item in the tapped cluster so the next screen
                        // can list them all.
                        Collection<AddressClusterItem> vProjects = cluster.getItems();//点击整个面板获取到的所有的mark点的集合
                        Iterator<AddressClusterItem> it = vProjects.iterator();
                        List<AddressListBean> list = new ArrayList<>();
                        while (it.hasNext()) {
                            AddressClusterItem next = it.next();
                            list.add(next.getBean());
                        }

                        Intent intent = new Intent(getActivity(), HotBossFragment.class);
                        intent.putExtra("data", serializeList(list));
                        startActivity(intent);
                    }
                });
                LatLng ll = cluster.getPosition();
                // The -108 offset raises the popup above the marker's position.
                infoWindow = new InfoWindow(linearLayout, ll, -108);
                baiduMap.showInfoWindow(infoWindow);
                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });

        clusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener() {
            @Override
            public boolean onClusterItemClick(ClusterItem clusterItem) {
                return showItemPopup((AddressClusterItem) clusterItem);
            }

            // Builds a popup titled with the company's entname that opens CompanyDetailActivity
            // for that company_id when tapped.
            public boolean showItemPopup(final AddressClusterItem clusterItem) {
                LinearLayout linearLayout = (LinearLayout) View.inflate(getActivity(), R.layout.address_mes_show, null);
                TextView amsTitle = (TextView) linearLayout.findViewById(R.id.ams_title);
                TextView amsJs = (TextView) linearLayout.findViewById(R.id.ams_mes);
                amsJs.setText("点击查看详情");
                amsTitle.setText("" + clusterItem.getBean().getEntname());

                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //跳转到企业主页
                        Intent intent1 = new Intent(getActivity(), CompanyDetailActivity.class);
                        intent1.putExtra("id", clusterItem.getBean().getCompany_id());
                        intent1.putExtra("isshowmin", true);
                        intent1.putExtra("minname", "");
                        intent1.putExtra("minimg", 0);
                        startActivity(intent1);
                    }
                });

                LatLng ll = clusterItem.getPosition();
                infoWindow = new InfoWindow(linearLayout, ll, -108);
                baiduMap.showInfoWindow(infoWindow);
                return false;
            }
        });


        // add search radius circle
        CircleOptions option = new CircleOptions()
                .center(new LatLng(latitude, longitude))
                .radius(1000)
                .fillColor(Color.parseColor("#261b82d2"))
                .stroke(new Stroke(1, 0x401b82d2));

        //在地图上添加Circle，参数为CircleOptions对象
        baiduMap.addOverlay(option);
    }

    private void loadNearbyCompanies() {

        Map<String, String> param = new HashMap<>();
        param.put("longitude", "" + longitude);
        param.put("latitude", "" + latitude);
        // Asks for a single page of up to 200 companies within 1000 of the current centre.
        param.put("distance", "1000");
        param.put("page", "1");
        param.put("pagesize", "200");

        HttpClient.request(ApiUrls.NEARBY_COMPANIES, param, new JsonResponseCallback() {
            @Override
            public boolean isActive() {
                // The callback counts as active only while the fragment is attached.
                return isAttached();
            }

            @Override
            public void onSuccess(RequestState response) {
                addressBeans.clear();
                List<AddressClusterItem> items = new ArrayList<AddressClusterItem>();
                JsonParser jsonParser = new JsonParser();
                // The response data is turned into a string and parsed as a JSON array; each
                // element maps to one AddressListBean.
                JsonArray jsonArray = jsonParser.parse(response.getData() + "").getAsJsonArray();
                for (int i = 0; i < jsonArray.size(); i++) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    AddressListBean bean = gson.fromJson(jsonArray.get(i), AddressListBean.class);

                    // Coordinates come as [longitude, latitude], so index 1 is the latitude. For
                    // example, [116.40, 39.91] becomes LatLng(39.91, 116.40). Entries with fewer
                    // than two values are dropped.
                    if (bean.getGeometry().getCoordinates().size() >= 2) {
                        LatLng latLng = new LatLng(bean.getGeometry().getCoordinates().get(1), bean.getGeometry().getCoordinates().get(0));
                        items.add(new AddressClusterItem(latLng, bean));
                        addressBeans.add(bean);
                    }
                }

                // clear() removes every overlay, including the circle drawn in initMap, which is
                // why the circle is added again below.
                if (baiduMap != null)
                    baiduMap.clear();
                // Without this, a second load would stack the new items on the old ones.
                clusterManager.clearItems();

                // add search radius circle
                CircleOptions option = new CircleOptions()
                        .center(new LatLng(latitude, longitude))
                        .radius(1000)
                        .fillColor(Color.parseColor("#261b82d2"))
                        .stroke(new Stroke(1, 0x401b82d2));

                //在地图上添加Circle，参数为CircleOptions对象
                baiduMap.addOverlay(option);

                clusterManager.addItems(items);

                MapStatus.Builder builder1 = new MapStatus.Builder();
                builder1.zoom(16.2f);
                // Only the zoom is set, so the current centre is kept.
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));

            }

            @Override
            public void onFail(RequestState response) {
                // The server answered but reported failure; a network or transport error goes to
                // onRequestError instead.
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call request, Exception e, int statusCode) {
                showToast("网络异常");
            }

            @Override
            public void onLoginRequired() {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // MapView must be told about lifecycle changes. Nulling rootView makes the next
        // onCreateView inflate a new map instead of reusing a destroyed one.
        mapView.onDestroy();
        rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Pauses map rendering along with the fragment; onResume below resumes it.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onMapLoaded() {
        // The status has no target, so once the map finishes loading it zooms out to 9 around the
        // current centre.
        mapStatus = new MapStatus.Builder().zoom(9.0f).build();
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
    }
}
