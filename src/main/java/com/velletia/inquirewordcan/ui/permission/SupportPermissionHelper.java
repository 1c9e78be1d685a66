/*
 * Shared part of the permission helpers whose host owns a support FragmentManager. Subclasses
 * supply the host's Context, its FragmentManager and the host-bound request, while this class
 * builds the rationale dialog and the activity-bound request.
 */
package com.velletia.inquirewordcan.ui.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;

/**
 * Base of the helpers whose host has a support FragmentManager (AppCompatActivity, support
 * Fragment). The rationale is a dialog whose positive button requests the permissions.
 */
public abstract class SupportPermissionHelper<T> extends PermissionHelper<T> {

    public SupportPermissionHelper(@NonNull T host) {
        super(host);
    }

    public abstract FragmentManager getFragmentManager();

    /**
     * The dialog uses the subclass's getContext, so that must return a live Activity context; the
     * positive button calls the subclass's requestPermissions2 with the same code and permissions,
     * and the negative one only dismisses.
     */
    @Override
    public void showRationaleDialog(@NonNull String rationale, @NonNull String setting, @NonNull String negative, @StyleRes int theme, final int requestCode, @NonNull final String... perms) {
        new AlertDialog.Builder(getContext(), theme)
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

    /**
     * Results go to the given activity's onRequestPermissionsResult, not to the host.
     */
    @Override
    public void requestPermissions3(Activity activity, int requestCode, @NonNull String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }
}
