/*
 * Adapts a support-library Fragment to the permission helper by forwarding each request, rationale
 * check and context lookup to the host fragment, so permission results come back to that
 * fragment's onRequestPermissionsResult.
 */
package com.velletia.inquirewordcan.ui.permission;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

class FragmentPermissionHelper extends SupportPermissionHelper<Fragment> {
    @Override
    public FragmentManager getFragmentManager() {
        // Uses the fragment's child manager rather than the activity's, so fragments added through
        // it are bound to the host fragment's lifecycle.
        return this.getHost().getChildFragmentManager();
    }

    @Override
    public void requestPermissions2(int requestCode, @NonNull String... perms) {
        this.getHost().requestPermissions(perms, requestCode);
    }

    @Override
    public boolean shouldShowRationale(@NonNull String perm) {
        return this.getHost().shouldShowRequestPermissionRationale(perm);
    }

    @Override
    public Context getContext() {
        // Null while the fragment is not attached to an activity.
        return this.getHost().getActivity();
    }

    public FragmentPermissionHelper(@NonNull Fragment host) {
        super(host);
    }
}
