package com.velletia.inquirewordcan.ui.permission;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Binds the permission calls to an AppCompatActivity host. Results arrive in that activity's
 * onRequestPermissionsResult.
 */
class ActivityPermissionHelper extends CommonListAdapter<AppCompatActivity> {

    public ActivityPermissionHelper(AppCompatActivity host) {
        super(host);
    }

    @Override
    public FragmentManager getFragmentManager() {
        return getActivity().getSupportFragmentManager();
    }

    @Override
    public void requestPermissions(int requestCode, @NonNull String... perms) {
        // ActivityCompat takes the permissions before the request code, the reverse of this
        // method's order.
        ActivityCompat.requestPermissions(getActivity(), perms, requestCode);
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), perm);
    }

    @Override
    public void requestPermissions(Activity context, int requestCode, @NonNull String... perms) {
        super.requestPermissions(context, requestCode, perms);
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

}
