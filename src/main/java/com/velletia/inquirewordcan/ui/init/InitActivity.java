/*
 * Launch screen that does app setup and then routes to the next screen. onCreate starts
 * HomeSearchService, registers the scan shortcut and, on Android 8.0 and later, creates two
 * notification channels. It then picks a destination: AddressSearchActivity when there is no token
 * and the stored init_show_page flag is false, otherwise PermissionRequestActivity or MainActivity
 * depending on PermissionRequestActivity.shouldSkipPage(). Every path finishes the activity.
 * createShortcuts and isLoggedIn2 are static and read only the token store, so they need no
 * activity instance.
 */
package com.velletia.inquirewordcan.ui.init;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.prefs.HomeSearchService;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.ui.permission.PermissionRequestActivity;
import com.velletia.inquirewordcan.camera.CameraPermissionActivity;

import java.util.Arrays;
import java.util.List;

public class InitActivity extends TitleBarActivity2 {
    public static final String INIT_SHOW_PAGE_KEY = "init_show_page";
    public static final String UPDATE_CHANNEL_ID = "velletia_update_app";
    public static final String SUBSCRIBE_CHANNEL_ID = "velletia_subscribe";
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dismiss();
        // The theme is set before setContentView so that the layout inflates with AppTheme.
        setTheme(R.style.AppTheme);

        setContentView(R.layout.activity_init);

        startService(new Intent(InitActivity.this, HomeSearchService.class));

        createShortcuts(InitActivity.this);

        // Notification channels exist only from API 26, which matches createChannel's
        // @TargetApi(26). The update channel gets minimum importance and the subscribe channel
        // gets default importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(UPDATE_CHANNEL_ID, getString(R.string.init_channel_name_1), NotificationManager.IMPORTANCE_MIN);
            createChannel(SUBSCRIBE_CHANNEL_ID, getString(R.string.init_channel_name_2), NotificationManager.IMPORTANCE_DEFAULT);
        }

        // An empty token means logged out, and only then is init_show_page read, defaulting to
        // false when unset. A logged-out user who has not set the flag therefore goes to
        // AddressSearchActivity.
        if (TokenStore.getToken().length() == 0) {
            if ((boolean) SharedPrefsUtil.getValue(InitActivity.this, INIT_SHOW_PAGE_KEY, false)
                    == false) {
                startActivity(new Intent(InitActivity.this, AddressSearchActivity.class));
                finish();
                // Returning here skips the routing below, so only one activity is started.
                return;
            }
        }

        if (PermissionRequestActivity.shouldSkipPage()) {
            startActivity(new Intent(InitActivity.this, PermissionRequestActivity.class));
        } else {
            startActivity(new Intent(InitActivity.this, MainActivity.class));
        }

        // Finishing removes this screen, so pressing back on the next screen does not return here.
        finish();
    }

    public static void createShortcuts(Context context) {
        // Shortcut APIs need API 25; on older versions no shortcut is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);

            Intent codeIntent = new Intent(Intent.ACTION_VIEW);
            codeIntent.setClass(context, CameraPermissionActivity.class);
            // The id "code" is the one disableShortcuts refers to below, and the intent opens
            // CameraPermissionActivity.
            List<ShortcutInfo> shortcutInfos = Arrays.asList(new ShortcutInfo.Builder(context, "code")
                    .setShortLabel(context.getString(R.string.init_code_title))
                    .setLongLabel(context.getString(R.string.init_code_mes))
                    .setRank(1)
                    .setIcon(Icon.createWithResource(context, R.drawable.saoyisao))
                    .setIntent(codeIntent)
                    .build());

            // setDynamicShortcuts replaces the whole dynamic list, so repeated calls leave a
            // single "code" shortcut.
            shortcutManager.setDynamicShortcuts(shortcutInfos);

            // The scan shortcut is only usable when logged in
            if (!isLoggedIn2())
                shortcutManager.disableShortcuts(Arrays.asList("code"), context.getString(R.string.init_code_notlogin_mes));
        }
    }

    /**
     * Logged in means the stored token is non-empty, which is the same test onCreate uses.
     */
    public static boolean isLoggedIn2() {
        return TokenStore.getToken().length() != 0;
    }

    /**
     * Returned for back key-down events in place of calling super.onKeyDown; nothing in this class
     * changes it.
     */
    private boolean backPressHandled = false;

    @TargetApi(26)
    private void createChannel(String id, String name,
                               int importance) {
        // Creating a channel whose id already exists does not reset its importance, so this can
        // run on every launch.
        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);
    }

    // Back key presses are swallowed while this screen is shown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key-down takes the first branch; any other key, or a back event with another
        // action, goes to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ?
                backPressHandled : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes pending callbacks and messages so that none run after destruction, and the null
        // check covers a handler that was never set.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }
}
