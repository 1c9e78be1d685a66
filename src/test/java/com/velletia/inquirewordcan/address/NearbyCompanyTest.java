/*
 * Robolectric tests of the nearby-companies feature, run against the AppHost test server. Before
 * each test a fixed phone location is set through system properties, and it is cleared afterwards.
 * Granting the location permission or not decides whether the home-menu route ends at the
 * permission screen or at the nearby screen. From there the tests drive the list fragment and its
 * distance popup, the map screen with its marker and navigation button, and the map fragment
 * started from a company's own coordinates. They also cover a company search that hands its pick
 * back, and the filter panel, which waits for options stored by a service.
 */
package com.velletia.inquirewordcan.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.collection.group.company.UserHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.copyrightsearch.ActivityRouter;
import com.velletia.inquirewordcan.prefs.HomeSearchService;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.ui.main.address.map.AddressMapFragment;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Nearby companies: located from the home menu, the list and its distance choice, the map, a company's spot on the map. */
@RunWith(RobolectricTestRunner.class)
public class NearbyCompanyTest {

    /**
     * The shared test server is started once for the class, before any screen sends a request.
     */
    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    /** The phone stands in Shenzhen's Nanshan district, ~150 m from one company of the corpus. */
    @Before
    public void placePhone() {
        System.setProperty("baidu.location.latitude", "22.533");
        System.setProperty("baidu.location.longitude", "113.934");
    }

    @After
    public void clearPlace() {
        // Both properties are removed after every test, so the faked position never leaks into
        // later tests or other classes.
        System.clearProperty("baidu.location.latitude");
        System.clearProperty("baidu.location.longitude");
    }

    /**
     * This builds and resumes the main screen and settles its startup requests. It then routes to
     * the nearby entry by its menu label and returns whatever activity that started, which is the
     * permission screen or the nearby screen depending on the granted permissions.
     */
    private static Activity openFromHomeMenu() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserHost.settle();
        ActivityRouter.openPage(main, "附近企业");
        return UserHost.next(main);
    }

    /**
     * Returns the first attached support fragment that is an instance of the type, or null when
     * none is attached; the cast fails for an activity that is not a FragmentActivity.
     */
    private static <T extends Fragment> T fragment(Activity a, Class<T> type) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /**
     * Keeps only the Marker overlays, in overlay order, so that other kinds of overlay on the map
     * never change the marker counts the tests assert.
     */
    private static List<Marker> markers(BaiduMap map) {
        List<Marker> out = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker) {
                out.add((Marker) o);
            }
        }
        return out;
    }

    @Test
    public void nearbyNeedsTheLocationPermissionFirst() throws Exception {
        // No permission is granted in this test, so the route stops at the permission screen,
        // which receives the menu label as its "function" extra.
        Activity asked = openFromHomeMenu();
        assertEquals(GetPermissionActivity.class, asked.getClass());
        assertEquals("附近企业", asked.getIntent().getStringExtra("function"));
    }

    @Test
    public void locatedPhoneListsCompaniesByDistanceAndTheDistanceChoiceNarrowsThem() throws Exception {
        // Granting the location permissions first lets the same route reach the nearby screen
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GetPermissionActivity.locationPermissions);
        Activity nearby = openFromHomeMenu();
        assertEquals(NearbyCompanyActivity.class, nearby.getClass());
        View list = fragment(nearby, AddressListFragment.class).getView();
        RecyclerView rows = list.findViewById(R.id.boss_rv);
        // The adapter count is used rather than the child count, so rows not yet laid out still
        // count; at the default 10 km range two companies match the phone's spot.
        int within10km = rows.getAdapter().getItemCount();
        assertEquals("companies within 10 km", 2, within10km);
        // Child 0 is the first row laid out, and the expected company sits there because the list
        // is ordered by distance.
        List<String> nearest = AppHost.texts(rows.getChildAt(0));
        assertTrue(nearest.toString(), nearest.contains("星河数据科技有限公司"));
        // The count header must contain the same number the adapter reports, here 2.
        assertTrue(((TextView) list.findViewById(R.id.home_s_num)).getText().toString().contains(within10km + ""));

        // Tapping the distance tab opens a popup, and the application's latest popup window is
        // taken as that popup.
        list.findViewById(R.id.home_s_type_lin1).performClick();
        ListView distances = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.shp_lv);
        distances.performItemClick(null, 1, 0); // 1公里以内
        // Settling after the item click at position 1 lets the list refetch with the narrower
        // range before its label and count are read.
        UserHost.settle();
        assertEquals("1公里以内", ((TextView) list.findViewById(R.id.home_s_type_mes1)).getText().toString());
        // The 1 km range keeps one of the two companies found within 10 km.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void aCompanysSpotOpensOnTheMapAndNavigationNeedsAMapApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GetPermissionActivity.locationPermissions);
        Activity nearby = openFromHomeMenu();
        RecyclerView rows = fragment(nearby, AddressListFragment.class).getView().findViewById(R.id.boss_rv);
        // Tapping the open button on the nearest row starts the map screen with that company's
        // coordinates in its extras.
        rows.getChildAt(0).findViewById(R.id.ial_open).performClick();
        Activity map = UserHost.next(nearby);
        assertEquals(MapActivity.class, map.getClass());
        // The extras default to 0, so a missing coordinate fails the 1e-9 tolerance instead of
        // passing silently.
        assertEquals(22.532, map.getIntent().getDoubleExtra("lat", 0), 1e-9);
        assertEquals(113.933, map.getIntent().getDoubleExtra("lng", 0), 1e-9);
        MapView mapView = map.findViewById(R.id.fam_mapview);
        // The map centres on the passed latitude and shows one marker, and its address window is
        // open from the start.
        assertEquals(22.532, mapView.getMap().getMapStatus().target.latitude, 1e-9);
        assertEquals(1, markers(mapView.getMap()).size());
        assertTrue(AppHost.texts(mapView).contains("深圳市南山区科技园路1号"));

        // no map app on this phone: the picker answers 0
        mapView.findViewById(R.id.ams_btn).performClick();
        assertEquals("您尚未安装地图APP，无法进行导航", ShadowToast.getTextOfLatestToast());
        // a tap on the marker closes the address window
        mapView.getMap().performMarkerClick(markers(mapView.getMap()).get(0));
        // The marker tap toggles the window, so the address text no longer appears among the map
        // view's texts.
        assertFalse(AppHost.texts(mapView).contains("深圳市南山区科技园路1号"));
    }

    @Test
    public void mapViewMarksTheCompaniesAroundACompanyAndASearchedCompanyMovesIt() throws Exception {
        // as a company's page starts it: its own spot, no location lookup
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyCompanyActivity.class);
        intent.putExtra("isget", true);
        intent.putExtra("lat", 22.544);
        intent.putExtra("log", 113.951);
        intent.putExtra("companyname", "北辰软件技术有限公司");
        intent.putExtra("companyid", "c2007");
        // No permission is granted here, yet the screen starts, because it works from the passed
        // spot.
        Activity nearby = Robolectric.buildActivity(NearbyCompanyActivity.class, intent).setup().get();
        UserHost.settle();
        // The title's right icon switches to the map fragment, and settling lets it load the
        // companies around the spot.
        nearby.findViewById(R.id.title_rightico).performClick();
        UserHost.settle();
        AddressMapFragment mapPage = fragment(nearby, AddressMapFragment.class);
        MapView mapView = mapPage.getView().findViewById(R.id.fam_mapview);
        List<Marker> markers = markers(mapView.getMap());
        assertEquals("only the company itself lies within 1 km", 1, markers.size());

        // The marker tap opens an info window with the name and a view-details prompt. The title's
        // parent is its clickable area, and the company detail started from it gets the intent's
        // companyid as its id.
        mapView.getMap().performMarkerClick(markers.get(0));
        List<String> window = AppHost.texts(mapView);
        assertTrue(window.toString(), window.contains("北辰软件技术有限公司") && window.contains("点击查看详情"));
        ((View) mapView.findViewById(R.id.ams_title).getParent()).performClick();
        Activity detail = UserHost.next(nearby);
        assertEquals(CompanyDetailActivity.class, detail.getClass());
        assertEquals("c2007", detail.getIntent().getStringExtra("id"));

        // search another company: the map moves there and marks it
        mapPage.getView().findViewById(R.id.fam_search_btn).performClick();
        Activity search = UserHost.next(nearby);
        assertEquals(SearchCompanyActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.ahs_sou)).setText("远帆");
        UserHost.settle();
        RecyclerView found = search.findViewById(R.id.boss_rv);
        assertTrue(AppHost.texts(found).toString(), AppHost.texts(found).contains("远帆智能制造有限公司"));
        // Picking a result finishes the search screen with a result intent.
        found.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        // Robolectric never delivers a result on its own, so the search's result is fed back to
        // the nearby screen together with the intent that started the search.
        shadowOf(nearby).receiveResult(shadowOf(nearby).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, shadowOf(search).getResultIntent());
        UserHost.settle();
        // The map recentres on the picked company, and its marker replaces the earlier one, so the
        // count is again 1.
        assertEquals(22.548, mapView.getMap().getMapStatus().target.latitude, 1e-9);
        markers = markers(mapView.getMap());
        assertEquals(1, markers.size());
        mapView.getMap().performMarkerClick(markers.get(0));
        assertTrue(AppHost.texts(mapView).contains("远帆智能制造有限公司"));
    }

    @Test
    public void filterTabOpensThePanelOnceTheOptionsHaveArrived() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GetPermissionActivity.locationPermissions);
        Activity nearby = openFromHomeMenu();
        View list = fragment(nearby, AddressListFragment.class).getView();
        // Before any filter options are stored, the second tab only shows a please-wait toast and
        // opens no panel.
        list.findViewById(R.id.home_s_type_lin2).performClick();
        assertEquals("正在获取数据请稍后", ShadowToast.getTextOfLatestToast());

        // the options service the screen started stores them meanwhile
        Robolectric.buildService(HomeSearchService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // The service is built from the intent the screen started and runs its command once, and
        // settling lets its request store the options before the second tap.
        UserHost.settle();
        list.findViewById(R.id.home_s_type_lin2).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel != null && panel.isShowing());
        // The panel must contain shsa_sv, which tells it apart from the distance popup that also
        // comes up as the latest popup window.
        assertTrue(panel.getContentView().findViewById(R.id.shsa_sv) != null);
    }
}
