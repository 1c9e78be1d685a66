/*
 * Shared helpers for the Robolectric tests. A local HTTP server starts once per JVM in the static
 * initializer, and static methods point the app at it, call its API directly, pump the main
 * looper, follow started activities, and read or capture what a window shows. The server, the
 * system property and the token in TokenStore are process-wide, so what one test sets is seen by
 * the next.
 */
package com.velletia.inquirewordcan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.mycode.jni.JniTool;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.http.TokenStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The host's part of a start: the server stand-in, the activities the app starts, its screens. */
public final class AppHost {

    /**
     * Created once when the class loads, serving data from stubs/server/data; start(0) takes a
     * free port, which port() reports.
     */
    public static final StandInServer SERVER;

    static {
        try {
            SERVER = new StandInServer(new File("stubs/server/data")).start(0);
        } catch (IOException e) {
            // If the server cannot start, loading this class fails, and so does every test that
            // uses AppHost.
            throw new IllegalStateException(e);
        }
    }

    private AppHost() {
    }

    /** Starts the stand-in and points the app at it; call from @BeforeClass, before the Application is created. */
    public static void start() {
        // Loading AppHost already started the server; this only publishes its address in the
        // system property named by JniTool.SERVER_PROPERTY.
        System.setProperty(JniTool.SERVER_PROPERTY, "http://127.0.0.1:" + SERVER.port());
    }

    /**
     * Signs a user in the way the app's SMS login does (code from the stand-in, then LOGIN) and stores
     * the token as LoginActivity does; registers the phone first when it is new. Tests that call it
     * sign out again (TokenStore.logout), since the token is cached in a static field.
     */
    public static void signIn(String phone) throws IOException {
        JsonObject p = new JsonObject();
        p.addProperty("phone", phone);
        // There are two code rounds: the first code goes with registerUrl and the second with
        // LOGIN. For a phone that is already registered, call still returns the error reply's JSON
        // instead of throwing, so sign-in goes on.
        call("SEND_SMS_CODE", p);
        // lastCode reads the code the server issued for this phone, so no SMS is involved.
        p.addProperty("captcha", SERVER.lastCode(phone));
        p.addProperty("password", "secret123");
        p.addProperty("register_source", "normal");
        call("registerUrl", p);
        // A fresh code is requested for the login call.
        call("SEND_SMS_CODE", p);
        p.addProperty("captcha", SERVER.lastCode(phone));
        p.addProperty("login_source", "sms");
        // The same object p is sent to LOGIN, so it also carries the password and registration
        // fields.
        TokenStore.setToken(call("LOGIN", p).get("token").getAsString());
    }

    public static JsonObject call(String endpoint, JsonObject body) throws IOException {
        // Every call posts a JSON body to /api/<endpoint> on the local server.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + SERVER.port() + "/api/" + endpoint).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The current TokenStore token is sent, so calls made after signIn act as that user.
        c.setRequestProperty("Authorization", "Bearer " + TokenStore.getToken());
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Replies with status 400 or above still have their JSON body read and returned instead of
        // throwing, so callers inspect the reply themselves.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Runs the main looper while replies of the stand-in arrive. */
    public static void settle() {
        // The loop runs 30 rounds of 40 ms, about 1.2 s of looper time and 1.2 s of real time, so
        // network threads can deliver replies and the callbacks they post can run.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A final idle runs whatever the last sleep let through.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that `from` started last, as the system would; null when it started none. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        // The recorded start intent is taken, and each one is returned only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible; window focus is then delivered
        // as a shown activity would receive it.
        Activity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        settle();
        return activity;
    }

    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so only a dialog still on screen is returned.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the visible text views under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden subtrees are skipped whole: an INVISIBLE or GONE view contributes nothing, and
        // neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; the walk is depth-first in child order, so the texts come in
        // layout order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws a window's views into target/NAME.png. */
    public static File screenshot(View decor, String name) throws IOException {
        // Math.max(1, …) avoids a zero-sized bitmap, which Bitmap.createBitmap rejects, when the
        // view has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        // target is created if needed, and a file with the same name overwrites the earlier one.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
