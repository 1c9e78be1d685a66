/*
 * Permission helper for a plain Activity host. Requests go through ActivityCompat, so the grant
 * results come back to that activity's onRequestPermissionsResult with the same request code. The
 * rationale is an AlertDialog whose positive button repeats the request for the same permissions
 * and code.
 */
package com.velletia.inquirewordcan.ui.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.app.ActivityCompat;

/**
 * Binds the permission calls to a plain (non-AppCompat) Activity host.
 */
class ActivityPermissionHelper2 extends PermissionHelper<Activity> {

    public ActivityPermissionHelper2(Activity host) {
        super(host);
    }

    @Override
    public void requestPermissions2(int requestCode, @NonNull String... perms) {
        ActivityCompat.requestPermissions(getHost(), perms, requestCode);
    }

    /**
     * Requests on the given activity instead of the host, so the results are delivered to that
     * activity.
     */
    @Override
    public void requestPermissions3(Activity activity, int requestCode, @NonNull String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getHost(), perm);
    }

    @Override
    public Context getContext() {
        return getHost();
    }

    /**
     * The dialog is styled with the given theme resource; the negative button has no listener, so
     * it only dismisses the dialog and nothing is requested.
     */
    @Override
    public void showRationaleDialog(@NonNull String rationale, @NonNull String setting, @NonNull String negative, @StyleRes int theme, final int requestCode, @NonNull final String... perms) {
        new AlertDialog.Builder(getHost(), theme)
                .setMessage(rationale)
                .setPositiveButton(setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions2(requestCode, perms);
                    }
                })
                .setNegativeButton(negative, null)
                .show();
    }
}
