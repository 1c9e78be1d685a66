package com.velletia.inquirewordcan;

import android.support.mycode.jni.JniTool;

import com.velletia.inquirewordcan.app.VelleTiaApplication;
import com.velletia.inquirewordcan.data.InquiryMenus;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.model.HomeTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import standin.StandInServer;

/**
 * The app's start with Robolectric as its host (run: mvn -q test -Dtest=LaunchApp; `mvn test` skips it).
 * It starts the server stand-in on a free port, points the app at it, lets Robolectric create
 * VelleTiaApplication from the manifest and prints what the start set up.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    static StandInServer server;

    static {
        try {
            server = new StandInServer(new File("stubs/server/data")).start(0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(JniTool.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
    }

    @Test
    public void launch() throws Exception {
        VelleTiaApplication app = (VelleTiaApplication) RuntimeEnvironment.getApplication();
        System.out.println("Application started: " + app.getClass().getName());
        System.out.println("Home menu rows stored:");
        for (HomeTab tab : VelleTiaApplication.getDaoSession().getHomeTabDao().loadAll()) {
            System.out.println("  " + tab.getTitle());
        }
        System.out.println("URLs loaded:");
        for (Field f : ApiUrls.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                f.setAccessible(true);
                Object v = f.get(null);
                if (v != null && v.toString().startsWith("http")) {
                    System.out.println("  " + f.getName() + " = " + v);
                }
            }
        }
        server.stop();
    }
}
