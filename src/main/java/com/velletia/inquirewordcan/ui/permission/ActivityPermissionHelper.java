/*
 * Binds SupportPermissionHelper to an AppCompatActivity host: the fragment manager, the context,
 * permission requests and rationale checks all resolve against that activity, the latter two
 * through ActivityCompat, while requestPermissions3 defers to the superclass.
 */
package com.velletia.inquirewordcan.ui.permission;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

class ActivityPermissionHelper extends SupportPermissionHelper<AppCompatActivity> {

    public ActivityPermissionHelper(AppCompatActivity host) {
        super(host);
    }

    @Override
    public FragmentManager getFragmentManager() {
        // Uses the support fragment manager, which matches the android.support FragmentManager
        // type this helper returns.
        return getHost().getSupportFragmentManager();
    }

    @Override
    public void requestPermissions2(int requestCode, @NonNull String... perms) {
        // The system delivers the outcome to the host activity's onRequestPermissionsResult,
        // tagged with this requestCode.
        ActivityCompat.requestPermissions(getHost(), perms, requestCode);
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getHost(), perm);
    }

    @Override
    public void requestPermissions3(Activity context, int requestCode, @NonNull String... perms) {
        super.requestPermissions3(context, requestCode, perms);
    }

    @Override
    public Context getContext() {
        return getHost();
    }

}
