/*
 * Drives the home screen's menu grid and the hub screen it opens, and checks which screen each tap
 * starts: the login screen when signed out, a search screen, the location permission request for
 * the nearby row, and how editing the hub changes the home grid. Every test builds MainActivity
 * through Robolectric and reads the started intent from the activity's shadow, so each
 * getNextStartedActivity call consumes one queued start. The server is started once for the class,
 * and the sign-in token is dropped after every test.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import static com.velletia.inquirewordcan.copyrightsearch.SearchScreens.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The home screen's menu tiles and the category hub (全部): login rule, opening a search, pinning a tile. */
@RunWith(RobolectricTestRunner.class)
public class CategoryHubTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    /**
     * Runs after every test, including failing ones, so a test that signs in leaves the next one
     * signed out; signedOutTileTapAsksForLogin and monitorAndInvoiceRowsNeedLogin depend on that.
     */
    @After
    public void signOut() {
        TokenStore.logout(RuntimeEnvironment.getApplication());
    }

    /** Taps the item of a grid (RecyclerView) that shows the text. */
    private static void tapTile(View grid, String title) {
        View tile = findText(grid, title);
        // findText returns the text view inside the tile, and climbing until the parent is the
        // RecyclerView reaches the item view, so the click lands on the item as a finger tap
        // would; a title not in the grid makes findText return null and this loop throw a
        // NullPointerException.
        while (!(tile.getParent() instanceof RecyclerView)) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
    }

    @Test
    public void signedOutTileTapAsksForLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        tapTile(main.findViewById(R.id.home_gvs), "全部");
        // Only the class name's suffix is compared, so the login activity's package does not
        // matter.
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(".OneKeyLoginActivity"));
    }

    @Test
    public void hubOpensASearchAndPinnedTileShowsOnTheHomeScreen() throws Exception {
        AppHost.signIn("13900061001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        tapTile(main.findViewById(R.id.home_gvs), "全部");
        // The hub is the activity that main started on the tap; asserting its class guards against
        // the tap opening something else.
        Activity hub = AppHost.next(main);
        assertEquals(HomeTitleActivity.class, hub.getClass());

        // The search screen is only checked as an intent; no activity is built for it.
        tapTile(hub.findViewById(R.id.aht_gv4), "查专利");
        assertEquals(PatentSearchActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // The home grid is read before and after the edit: the taps between the two title_right
        // presses drop one tile from the pinned set and add another, and the grid read after the
        // second press reflects both.
        List<String> before = AppHost.texts(main.findViewById(R.id.home_gvs));
        hub.findViewById(R.id.title_right).performClick();
        AppHost.settle();
        tapTile(hub.findViewById(R.id.aht_gv1), "查电话");
        AppHost.settle();
        tapTile(hub.findViewById(R.id.aht_gv4), "著作权");
        hub.findViewById(R.id.title_right).performClick();
        AppHost.settle();
        List<String> after = AppHost.texts(main.findViewById(R.id.home_gvs));
        // Each title is checked on both sides, so the assertions prove a change and not just a
        // final state.
        assertTrue(before.contains("查电话"));
        assertFalse(before.contains("著作权"));
        assertFalse(after.contains("查电话"));
        assertTrue(after.contains("著作权"));
    }

    @Test
    public void monitorAndInvoiceRowsNeedLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Routing by menu title skips the grid, and no AppHost.settle is needed before the login
        // check.
        ActivityRouter.openPage(main, "企业监控");
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(".OneKeyLoginActivity"));
        ActivityRouter.openPage(main, "发票抬头");
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(".OneKeyLoginActivity"));

        // The same running activity is reused after signing in, which shows the login check is
        // made on each openPage call rather than when the activity was created.
        AppHost.signIn("13900061002");
        ActivityRouter.openPage(main, "企业监控");
        assertEquals("com.velletia.inquirewordcan.monitor.AddressSearchActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        ActivityRouter.openPage(main, "发票抬头");
        assertEquals("com.velletia.inquirewordcan.invoice.edit.InvoiceListActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nearbyRowAsksForLocationFirstAndOpensNearbyOnceGranted() throws Exception {
        AppHost.signIn("13900061003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.settle();
        tapTile(main.findViewById(R.id.home_gvs), "全部");
        Activity hub = AppHost.next(main);
        tapTile(hub.findViewById(R.id.aht_gv2), "附近企业");
        // Without the location permission, the row starts GetPermissionActivity for a result with
        // request code 201 instead of the nearby screen.
        ShadowActivity.IntentForResult ask = shadowOf(hub).getNextStartedActivityForResult();
        assertEquals(GetPermissionActivity.class.getName(), ask.intent.getComponent().getClassName());
        assertEquals(201, ask.requestCode);

        // Returning RESULT_OK for that request is enough for the hub to start the nearby screen,
        // even though the permission was never granted in the shadow.
        shadowOf(hub).receiveResult(ask.intent, Activity.RESULT_OK, new Intent());
        assertEquals("com.velletia.inquirewordcan.address.NearbyCompanyActivity", shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        // Once the permission is granted, the same tap skips the permission screen and starts the
        // nearby screen at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GetPermissionActivity.locationPermissions);
        tapTile(hub.findViewById(R.id.aht_gv2), "附近企业");
        assertEquals("com.velletia.inquirewordcan.address.NearbyCompanyActivity", shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }
}
