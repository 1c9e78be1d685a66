package com.velletia.inquirewordcan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.network.download.ApkUpdater;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.register.OneKeyLoginActivity;
import com.velletia.inquirewordcan.register.Screens;
import com.velletia.inquirewordcan.settings.security.AccountTest;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen's own jobs: the app update check, and a session the server no longer knows. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    @BeforeClass
    public static void startServer() {
        AppHost.start();
    }

    @After
    public void signOut() {
        Screens.signOut();
    }

    @Test
    public void updateCheckFromTheMineTabSaysTheAppIsUpToDate() throws Exception {
        MainActivity main = Screens.mineTab();
        ShadowToast.reset();
        AccountTest.openRow(main, "版本更新");
        AppHost.settle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUpdateIsDownloadedIntoTheAppsOwnCacheAndHandedToTheInstaller() throws Exception {
        MainActivity main = Screens.mineTab();
        // as MainActivity starts it once the update dialog is confirmed, here with a page of the stand-in as the file
        new ApkUpdater().downloadApk(main, "http://127.0.0.1:" + AppHost.SERVER.port() + "/api/userAgreementUrl");
        AppHost.settle();
        Intent install;
        do {
            install = shadowOf(main).getNextStartedActivity();
        } while (!"application/vnd.android.package-archive".equals(install.getType()));
        assertEquals("content://com.velletia.inquirewordcan.fileprovider/cache/apk/base.apk", install.getData().toString());
        assertTrue(new File(main.getCacheDir(), "apk/base.apk").isFile());
    }

    @Test
    public void anUnknownSessionIsSignedOutAndRoutedToLogin() throws Exception {
        LoginActivity.isShowing = false; // no login screen is open (one an earlier test built is never destroyed)
        TokenStore.setToken("expired-session");
        MainActivity main = Screens.mineTab();

        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OneKeyLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("请先登录", login.getStringExtra("messages"));
        assertEquals("401", "", TokenStore.getToken());
        assertEquals("立即登录", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
    }
}
