package com.velletia.inquirewordcan.collection.group.company;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.velletia.inquirewordcan.AppHost;
import com.velletia.inquirewordcan.http.TokenStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/**
 * The user-area tests' part of the host: AppHost's settle and next followed by one more frame, so that a reply
 * handled in settle's last idle (which only asks for a layout) has its rows laid out before a test reads them;
 * and a signed-in user's data written straight to the stand-in, for tests whose job starts from data made elsewhere.
 */
public final class UserHost {

    private UserHost() {
    }

    public static void settle() {
        AppHost.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static Activity next(Activity from) throws ClassNotFoundException {
        Activity next = AppHost.next(from);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return next;
    }

    /** POSTs a JSON body to /api/ENDPOINT as the signed-in user; returns the reply's text. */
    public static String post(String endpoint, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.SERVER.port() + "/api/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.setRequestProperty("Authorization", "Bearer " + TokenStore.getToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
