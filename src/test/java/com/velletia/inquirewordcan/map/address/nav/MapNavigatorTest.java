package com.velletia.inquirewordcan.map.address.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.address.MapActivity;
import com.velletia.inquirewordcan.collection.group.company.UserHost;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.map.address.nav.list.HotBossFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Map navigation: handing a destination to a map app, and a map group's company list. */
@RunWith(RobolectricTestRunner.class)
public class MapNavigatorTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    /** A map app on the phone that takes VIEW links of its scheme. */
    private static void install(String packageName, String scheme) {
        ComponentName app = new ComponentName(packageName, packageName + ".Route");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    private static Activity anActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void baiduGetsTheDestinationConvertedToItsCoordinatesAndAmapGetsItAsGiven() {
        install(MapNavigator.BAIDU_PACKAGE, "baidumap");
        install(MapNavigator.AMAP_PACKAGE, "amapuri");
        Activity from = anActivity();

        // as MapActivity calls it: no start point, the company's spot and address
        MapNavigator.openBaidu(from, 0, 0, null, 22.532, 113.933, "深圳市南山区科技园路1号");
        Intent baidu = shadowOf(from).getNextStartedActivity();
        assertEquals(MapNavigator.BAIDU_PACKAGE, baidu.getPackage());
        Uri uri = baidu.getData();
        assertEquals("baidumap", uri.getScheme());
        String destination = uri.getQueryParameter("destination");
        LatLng expected = MapNavigator.gcj02ToBd09(new LatLng(22.532, 113.933));
        assertEquals("latlng:" + expected.latitude + "," + expected.longitude + "|name:深圳市南山区科技园路1号", destination);
        assertTrue(uri.getQueryParameter("origin") == null);

        MapNavigator.openAmap(from, 0, 0, null, 22.532, 113.933, "科技园");
        Uri amap = shadowOf(from).getNextStartedActivity().getData();
        assertEquals("22.532", amap.getQueryParameter("dlat"));
        assertEquals("113.933", amap.getQueryParameter("dlon"));
        assertNull(amap.getQueryParameter("slat"));
    }

    @Test
    public void theCompanySpotsNavigateButtonHandsTheRouteToTheOneInstalledMapApp() {
        install(MapNavigator.AMAP_PACKAGE, "amapuri");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("caompeny_name", "星河数据科技有限公司").putExtra("lat", 22.532).putExtra("lng", 113.933)
                .putExtra("address", "深圳市南山区科技园路1号");
        Activity spot = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        spot.findViewById(R.id.ams_btn).performClick();
        Intent amap = shadowOf(spot).getNextStartedActivity();
        assertEquals(MapNavigator.AMAP_PACKAGE, amap.getPackage());
        assertEquals("22.532", amap.getData().getQueryParameter("dlat"));
    }

    @Test
    public void withoutTheAppNavigationSaysSoAndStartsNothing() {
        Activity from = anActivity();
        MapNavigator.openTencent(from, 0, 0, null, 22.532, 113.933, "科技园");
        assertEquals("无法进行导航，请安装导航软件。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void aMapGroupsCompaniesOpenAsAListWhoseRowsLeadToThePageAndTheSpot() throws Exception {
        // what the nearby map hands on when a group of markers is tapped
        String group = "[{\"company_id\":\"c2001\",\"entname\":\"星河数据科技有限公司\",\"director\":\"林晓川\",\"address\":\"深圳市南山区科技园路1号\","
                + "\"regstate\":\"存续\",\"distance\":\"150\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[113.933,22.532]}},"
                + "{\"company_id\":\"c2007\",\"entname\":\"北辰软件技术有限公司\",\"director\":\"王若溪\",\"address\":\"深圳市南山区高新南七道5号\","
                + "\"regstate\":\"存续\",\"distance\":\"1900\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[113.951,22.544]}}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotBossFragment.class);
        intent.putExtra("data", group);
        Activity list = Robolectric.buildActivity(HotBossFragment.class, intent).setup().get();
        UserHost.settle();
        assertEquals("当前位置有2家公司", ((TextView) list.findViewById(R.id.home_s_num)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.boss_rv);
        assertTrue(AppHost.texts(rows).contains("法定代表人：王若溪"));

        rows.getChildAt(1).findViewById(R.id.ial_open).performClick();
        Activity spot = UserHost.next(list);
        assertEquals(MapActivity.class, spot.getClass());
        assertEquals(22.544, spot.getIntent().getDoubleExtra("lat", 0), 1e-9);
        assertEquals(113.951, spot.getIntent().getDoubleExtra("lng", 0), 1e-9);
        assertEquals("北辰软件技术有限公司", spot.getIntent().getStringExtra("caompeny_name"));

        rows.getChildAt(0).performClick();
        Activity page = UserHost.next(list);
        assertEquals(CompanyDetailActivity.class, page.getClass());
        assertEquals("c2001", page.getIntent().getStringExtra("id"));
    }
}
