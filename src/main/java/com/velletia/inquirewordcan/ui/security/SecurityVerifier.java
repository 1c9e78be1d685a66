/*
 * Start-up gate on the permission list held by GetPermissionActivity. check reports the outcome
 * synchronously through Callback, and openAppSettings is where a denied user is sent to grant the
 * permissions by hand.
 */
package com.velletia.inquirewordcan.ui.security;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Start-up check of the permissions the app needs to keep its files (storage). Passes when they
 * are granted; otherwise the caller explains and may send the user to the app's system settings.
 */
public class SecurityVerifier {

    public interface Callback {
        void onPass();

        void onDenied();
    }

    public static void check(Activity activity, Callback callback) {
        // EasyPermissions passes only when every listed permission is granted; a single missing
        // permission routes to onDenied.
        if (EasyPermissions.hasPermissions(activity, GetPermissionActivity.storagePermissions)) {
            callback.onPass();
        } else {
            callback.onDenied();
        }
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
