/*
 * No-op permission helper for any host type: requests do nothing, no rationale is ever wanted and
 * the rationale dialog is never built, so callers must not wait for a result from it.
 */
package com.velletia.inquirewordcan.ui.permission;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.app.Fragment;

/**
 * Below API 23 every permission is granted at install time: nothing is requested and no rationale
 * is shown.
 */
class LegacyPermissionHelper<T> extends PermissionHelper<T> {

    public LegacyPermissionHelper(@NonNull T host) {
        super(host);
    }

    @Override
    public void requestPermissions2(int requestCode, @NonNull String... perms) {
    }

    @Override
    public void requestPermissions3(Activity activity, int requestCode, @NonNull String... perms) {
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        return false;
    }

    /**
     * An Activity host is its own Context; any other host must be a support Fragment, and
     * getActivity returns null while that fragment is not attached.
     */
    @Override
    public Context getContext() {
        if (getHost() instanceof Activity) {
            return (Context) getHost();
        }
        return ((Fragment) getHost()).getActivity();
    }

    @Override
    public void showRationaleDialog(@NonNull String rationale, @NonNull String setting, @NonNull String negative, @StyleRes int theme, int requestCode, @NonNull String... perms) {
    }
}
