/*
 * Drives the card-scan entry of the mine tab through its permission gate under Robolectric:
 * tapping the grid item starts GetPermissionActivity for a result, the test answers the permission
 * request, then hands that result back to MainActivity and checks whether CameraActivity follows.
 * A third path starts CameraPermissionActivity from the first dynamic shortcut that InitActivity
 * publishes, once signed out and once signed in. AppHost.start runs once for the class and
 * Screens.signOut runs after every test, so each test begins signed out.
 */
package com.velletia.inquirewordcan.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.support.v7.widget.RecyclerView;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.register.OneKeyLoginActivity;
import com.velletia.inquirewordcan.register.Screens;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.ui.init.InitActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Business-card scan from the mine tab: the permission screen, the camera screen. */
@RunWith(RobolectricTestRunner.class)
public class CardScanTest {

    /**
     * The permissions the tests grant or deny, in the order given to onRequestPermissionsResult;
     * the result arrays built below must have the same length and order.
     */
    private static final String[] CAMERA = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        Screens.signOut();
    }

    /**
     * Searches only the grid children already laid out and clicks the first whose texts include
     * 扫名片; if none matches, the test fails rather than going on with nothing clicked.
     */
    private static void tapScan(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.main_gv);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (AppHost.texts(grid.getChildAt(i)).contains("扫名片")) {
                grid.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no 扫名片");
    }

    @Test
    public void scanAsksForCameraPermissionAndOpensTheCameraOnceGranted() throws Exception {
        AppHost.signIn("13900006001");
        MainActivity main = Screens.mineTab();
        tapScan(main);
        // The started intent is peeked, not consumed, so AppHost.next can still read it; it is
        // kept to deliver the permission result back to MainActivity later.
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        GetPermissionActivity permission = (GetPermissionActivity) AppHost.next(main);
        assertEquals(GetPermissionActivity.class, permission.getClass());

        permission.findViewById(R.id.agp_btn_ok).performClick();
        // Permissions are granted on the shadow application before the callback runs, so any check
        // made after the callback finds them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so all three entries read
        // as granted.
        int[] granted = new int[CAMERA.length];
        permission.onRequestPermissionsResult(101, CAMERA, granted);
        assertEquals(Activity.RESULT_OK, shadowOf(permission).getResultCode());

        // Robolectric does not return the result on its own; handing it to MainActivity with the
        // intent peeked above is what lets it go on to CameraActivity.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent());
        assertEquals(CameraActivity.class, AppHost.next(main).getClass());
    }

    @Test
    public void deniedPermissionKeepsTheCameraClosed() throws Exception {
        AppHost.signIn("13900006002");
        MainActivity main = Screens.mineTab();
        tapScan(main);
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        GetPermissionActivity permission = (GetPermissionActivity) AppHost.next(main);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // With all three entries denied, the permission screen stays open instead of finishing
        // with a result.
        permission.onRequestPermissionsResult(101, CAMERA, denied);
        assertFalse(permission.isFinishing());
        // The result passed back is not RESULT_OK, so MainActivity must start nothing, and
        // AppHost.next then returns null.
        shadowOf(main).receiveResult(asked, -1011, new Intent());
        assertNull(AppHost.next(main));
    }

    @Test
    public void theScanShortcutWorksOnlyForASignedInUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(CAMERA);
        ShortcutManager shortcuts = app.getSystemService(ShortcutManager.class);
        // Publishes the dynamic shortcuts; the intent of the first one is used to build
        // CameraPermissionActivity in both runs below.
        InitActivity.createShortcuts(app);
        Intent shortcut = shortcuts.getDynamicShortcuts().get(0).getIntent();
        // Camera permissions were granted above, so the only difference between the two runs is
        // the sign-in: signed out, the screen finishes and opens OneKeyLoginActivity.
        Activity signedOut = Robolectric.buildActivity(CameraPermissionActivity.class, shortcut).setup().get();
        assertTrue(signedOut.isFinishing());
        assertEquals("signed out, it asks to sign in", OneKeyLoginActivity.class, AppHost.next(signedOut).getClass());

        AppHost.signIn("13900006004");
        Activity signedIn = Robolectric.buildActivity(CameraPermissionActivity.class, shortcut).setup().get();
        assertEquals(CameraActivity.class, AppHost.next(signedIn).getClass());
    }
}
