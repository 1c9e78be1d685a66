/*
 * Looks up configured values by key from a properties file in the app's assets, loading it once
 * into a static cache shared by every instance. Every getter goes through get, which returns an
 * empty string for a missing key. The server address comes first from a system property, then from
 * the test or production key, and both the host name and the endpoint URLs are derived from it.
 */
package android.support.mycode.jni;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The app's store of addresses and keys. It reads every value from the settings file
 * assets/jnitool.properties; the system property inquire.server overrides the server's address.
 */
public class JniTool {

    public static final String SETTINGS = "jnitool.properties";
    public static final String SERVER_PROPERTY = "inquire.server";

    /**
     * Filled once by settings(Context) and never reloaded for the life of the process.
     */
    private static Properties settings;

    /**
     * Synchronized so two first callers do not both read the file; an unreadable file throws
     * IllegalStateException and leaves the cache null, so a later call tries again.
     */
    private static synchronized Properties settings(Context context) {
        if (settings == null) {
            Properties p = new Properties();
            try (InputStream in = context.getAssets().open(SETTINGS)) {
                p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("assets/" + SETTINGS + " unreadable", e);
            }
            settings = p;
        }
        return settings;
    }

    private String get(Context context, String key) {
        return settings(context).getProperty(key, "");
    }

    public String getBaseUrl(Context context, boolean testMode) {
        String server = System.getProperty(SERVER_PROPERTY);
        // An empty property counts as unset; when set it wins in both test and production mode.
        if (server != null && server.length() > 0) {
            return server;
        }
        return get(context, testMode ? "server.test" : "server");
    }

    /** The server's host name (without scheme and port). */
    public String getBaseUrlTow(Context context, boolean testMode) {
        return URI.create(getBaseUrl(context, testMode)).getHost();
    }

    /** The URL of endpoint index n: the server's address plus the path set for n. */
    public String getUrl(Context context, boolean testMode, int n) {
        // Plain concatenation: index 3 reads key url.3, and base and path must agree on the slash
        // between them.
        return getBaseUrl(context, testMode) + get(context, "url." + n);
    }

    public String getSentryDsn(Context context) {
        return get(context, "sentry.dsn");
    }

    public String getHttpsPwd(Context context) {
        return get(context, "https.pwd");
    }

    public String getWxAPPID(Context context) {
        return get(context, "wx.appid");
    }

    public String getWxAPPSECRET(Context context) {
        return get(context, "wx.appsecret");
    }

    public String getWxPartnerid(Context context) {
        return get(context, "wx.partnerid");
    }

    public String getEmailAddress(Context context) {
        return get(context, "email.address");
    }

    public String getEmailPassword(Context context) {
        return get(context, "email.password");
    }
}
