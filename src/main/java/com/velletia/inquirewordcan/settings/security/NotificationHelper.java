/*
 * Reports whether the app's notifications are switched on and opens the system page where the user
 * changes that. checkStatus answers synchronously through StatusListener, and openSettings picks
 * the settings screen by Android version.
 */
package com.velletia.inquirewordcan.settings.security;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Whether the user lets the app post notifications, and the system page where that is changed.
 */
public class NotificationHelper {

    public interface StatusListener {
        void onEnabled();

        void onDisabled();
    }

    /**
     * Calls exactly one of the listener's two methods, on the caller's thread, before returning.
     */
    public static void checkStatus(Context context, StatusListener listener) {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            listener.onEnabled();
        } else {
            listener.onDisabled();
        }
    }

    public static void openSettings(Context context) {
        Intent intent;
        // Android 8.0 and later have a per-app notification page keyed by the package extra; older
        // versions only open the app's details page, identified by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        context.startActivity(intent);
    }
}
