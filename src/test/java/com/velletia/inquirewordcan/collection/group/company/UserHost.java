/*
 * Each helper runs the matching AppHost call and then gives the main looper a further 100 ms, for
 * tests that read rows straight afterwards.
 */
package com.velletia.inquirewordcan.collection.group.company;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velletia.inquirewordcan.AppHost;

import java.time.Duration;

/**
 * The user-area tests' part of the host: AppHost's settle and next followed by one more frame, so that a reply
 * handled in settle's last idle (which only asks for a layout) has its rows laid out before a test reads them.
 */
public final class UserHost {

    private UserHost() {
    }

    public static void settle() {
        AppHost.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * The started activity is fetched before the extra idle time, and the looper is then advanced
     * for it as well.
     */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Activity next = AppHost.next(from);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return next;
    }
}
