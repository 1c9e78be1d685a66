/*
 * Chooses and drives a per-host permission strategy: the static with factories pick a concrete
 * helper from the API level and the host type, and the helper keeps that host for its whole life.
 * Subclasses supply the raw request, the rationale check, the context and the dialog. The shared
 * request methods run a rationale check over the permissions first, then either show a dialog or
 * hand off to a subclass request, and the denial queries are all built on shouldShowRationale.
 */
package com.velletia.inquirewordcan.ui.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

public abstract class PermissionHelper<T> {
    /**
     * Set once by the constructor and never replaced; subclasses reach it only through getHost.
     */
    private T host;

    public abstract void requestPermissions2(int requestCode, @NonNull String... permissions);

    public abstract void requestPermissions3(Activity activity, int requestCode, @NonNull String... perms);

    public abstract boolean shouldShowRationale(@NonNull String s);

    public abstract Context getContext();

    @NonNull
    public static PermissionHelper<? extends Activity> with(Activity host) {
        // Runtime permissions start at API 23, so below it the legacy helper is returned for any
        // activity type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return new LegacyPermissionHelper<>(host);
        return host instanceof AppCompatActivity ? new ActivityPermissionHelper(((AppCompatActivity) host)) : new ActivityPermissionHelper2(host);
    }

    @NonNull
    public static PermissionHelper<Fragment> with(Fragment host) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? new LegacyPermissionHelper<>(host) : new FragmentPermissionHelper(host);
    }

    public PermissionHelper(@NonNull T host) {
        this.host = host;
    }

    @NonNull
    public T getHost() {
        return this.host;
    }

    public void requestPermissionsWithRationale(@NonNull String rationale, @NonNull String settings, @NonNull String negative, @StyleRes int theme, int requestCode, @NonNull String... perms) {
        // The varargs check is true when any permission should show a rationale; with an empty
        // array nothing matches and the request goes straight to the subclass.
        if (this.anyPermanentlyDenied(perms)) {
            this.showRationaleDialog(rationale, settings, negative, theme, requestCode, perms);
        } else {
            this.requestPermissions2(requestCode, perms);
        }

    }

    /**
     * Same decision as above, but the rationale branch passes the given activity to
     * requestPermissions3 instead of showing a dialog.
     */
    public void requestPermissionsWithRationale(Activity host, int requestCode, @NonNull String... perms) {
        if (anyPermanentlyDenied(perms)) {
            requestPermissions3(host, requestCode, perms);
        } else {
            requestPermissions2(requestCode, perms);
        }
    }

    public abstract void showRationaleDialog(@NonNull String rationale, @NonNull String setting, @NonNull String negative, @StyleRes int theme, int requestCode, @NonNull String... perms);

    /**
     * Counts a permission as permanently denied when no rationale should be shown; the private
     * varargs overload below tests the opposite condition, and calls that pass String arguments
     * resolve to that one.
     */
    public boolean anyPermanentlyDenied(@NonNull List<String> perms) {
        for (String perm : perms) {
            if (this.isPermanentlyDenied(perm)) {
                return true;
            }
        }
        return false;
    }

    // True as soon as any of the permissions should show a rationale.
    private boolean anyPermanentlyDenied(@NonNull String... perms) {
        for (String perm : perms) {
            if (this.shouldShowRationale(perm)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPermanentlyDenied(@NonNull String perm) {
        // shouldShowRequestPermissionRationale is also false for a permission never requested, so
        // this is true in that case as well.
        return !this.shouldShowRationale(perm);
    }

    public boolean isAnyPermanentlyDenied(@NonNull String... perms) {
        // Resolves to the private varargs overload, so it is true when any permission should show
        // a rationale.
        return this.anyPermanentlyDenied(perms);
    }
}
