/*
 * Every public overload funnels into execute, which builds an OkHttp request, adds the headers and
 * enqueues it on the shared client from HttpClientManager. The X-Sign value is a SHA-256 hex
 * digest of a canonical string, and that string depends on the shape: sorted, encoded form fields
 * for maps and uploads, the raw JSON text for JSON posts, and the caller's string for the
 * body-and-sign form. The callback's parseResult runs on the OkHttp worker thread, and the outcome
 * then moves to the main thread through the shared Handler. The get and request variants do not
 * change the method; they still POST.
 */
package com.velletia.inquirewordcan.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.httpclient.HttpClientManager;
import com.network.callback.HttpCallback;
import com.velletia.inquirewordcan.BuildConfig;
import com.velletia.inquirewordcan.app.VelleTiaApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's one HTTP entry point. Request shapes:
 * (url, Map, cb) a form POST; (url, String json, cb) a JSON POST; (url, RequestBody, String sign,
 * cb) a DELETE carrying that body; (url, Map, String tag, cb) a form POST under a request tag
 * (HttpClientManager.cancelTag ends it); uploadFiles a multipart POST. The other method names are
 * the same shapes. Every request carries the token as "Authorization: Bearer", Origin, User-Agent
 * and X-Sign; the callback runs on the main thread, and not at all for a call the app cancelled.
 */
public class HttpClient {

    /**
     * Content type for the JSON-string overloads, so RequestBody.create encodes the text as UTF-8.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One generic binary type for every file part in uploadFiles, whatever the file's real
     * content.
     */
    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ---- form (Map) ----

    public static <T> void post(String url, Map<String, ?> params, HttpCallback<T> callback) {
        execute(url, "POST", formBody(params), query(params), null, callback);
    }

    public static <T> void post(String url, Map<String, ?> params, String requestTag, HttpCallback<T> callback) {
        execute(url, "POST", formBody(params), query(params), requestTag, callback);
    }

    public static <T> void get(String url, Map<String, ?> params, HttpCallback<T> callback) {
        // Despite the name, this sends a POST with a form body, not a GET with a query string.
        post(url, params, callback);
    }

    public static <T> void request(String url, Map<String, ?> params, HttpCallback<T> callback) {
        post(url, params, callback);
    }

    public static <T> void request(String url, HttpCallback<T> callback) {
        // An empty map gives an empty form body and an empty canonical string to sign.
        post(url, new TreeMap<String, Object>(), callback);
    }

    public static <T> void requestJson(String url, Map<String, ?> params, HttpCallback<T> callback) {
        post(url, params, callback);
    }

    public static <T> void postForm(String url, Map<String, ?> params, HttpCallback<T> callback) {
        post(url, params, callback);
    }

    public static <T> void postMap(String url, Map<String, ?> params, HttpCallback<T> callback) {
        post(url, params, callback);
    }

    public static <T> void postRequest(String url, Map<String, ?> params, HttpCallback<T> callback) {
        post(url, params, callback);
    }

    public static <T> void postError(String url, Map<String, ?> params, HttpCallback<T> callback) {
        post(url, params, callback);
    }

    // ---- JSON string ----

    public static <T> void post(String url, String json, HttpCallback<T> callback) {
        // The canonical string is the JSON text itself, with no sorting or encoding, so the sign
        // covers the same characters that are sent.
        execute(url, "POST", RequestBody.create(JSON, json), json, null, callback);
    }

    public static <T> void get(String url, String json, HttpCallback<T> callback) {
        post(url, json, callback);
    }

    public static <T> void request(String url, String json, HttpCallback<T> callback) {
        post(url, json, callback);
    }

    public static <T> void postJson(String url, String json, HttpCallback<T> callback) {
        post(url, json, callback);
    }

    public static <T> void postString(String url, String json, HttpCallback<T> callback) {
        post(url, json, callback);
    }

    public static <T> void postBody(String url, String json, HttpCallback<T> callback) {
        post(url, json, callback);
    }

    public static <T> void postForm(String url, String json, HttpCallback<T> callback) {
        post(url, json, callback);
    }

    // ---- body with its sign string: a delete ----

    public static <T> void post(String url, RequestBody body, String sign, HttpCallback<T> callback) {
        // Always a DELETE despite the name; the sign string is hashed as given, and nothing here
        // derives it from the body.
        execute(url, "DELETE", body, sign, null, callback);
    }

    public static <T> void postForm(String url, RequestBody body, String sign, HttpCallback<T> callback) {
        post(url, body, sign, callback);
    }

    public static <T> void postMultipart(String url, RequestBody body, String sign, HttpCallback<T> callback) {
        post(url, body, sign, callback);
    }

    // ---- multipart upload ----

    /** Each File value becomes a file part named by its key; other values become plain fields. */
    public static <T> void uploadFiles(String url, Map<String, ?> fileMap, HttpCallback<T> callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Collects only the non-file fields, so X-Sign covers the plain fields but not the files.
        Map<String, Object> fields = new TreeMap<>();
        for (Map.Entry<String, ?> entry : fileMap.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                // The part's filename is the file's own name; OkHttp reads the file when the body
                // is written, not here.
                builder.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(FILE, file));
            } else if (value != null) {
                builder.addFormDataPart(entry.getKey(), String.valueOf(value));
                fields.put(entry.getKey(), value);
            }
        }
        execute(url, "POST", builder.build(), query(fields), null, callback);
    }

    /** The value to put in uploadFiles' map for the file at this path. */
    public static File createFilePart(String path) {
        return new File(path);
    }

    // ---- helpers ----

    /** URL-encodes one key or value of a "k=v&k2=v2" string (UTF-8). */
    public static String encode(String value) {
        try {
            // Null encodes as empty, and URLEncoder turns spaces into '+', so "a b" becomes "a+b".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8, so this branch only satisfies the checked exception.
            throw new AssertionError(e);
        }
    }

    public static String urlEncode(String value) {
        return encode(value);
    }

    public static String toUnicode(String value) {
        return encode(value);
    }

    public static String paramKey(String value) {
        return encode(value);
    }

    public static String encodeKey(String value) {
        return encode(value);
    }

    public static String encodeParam(String value) {
        return encode(value);
    }

    public static String signFor(String value) {
        return encode(value);
    }

    /** The X-Sign header value for a canonical "k=v&.." string: its SHA-256 digest in hex. */
    public static String sign(String canonical) {
        try {
            // Null is hashed as the empty string, so no caller gets a NullPointerException from
            // signing.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((canonical == null ? "" : canonical).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask maps the signed byte into 0..255 and %02x pads it, so each byte gives
                // exactly two lowercase hex digits: -1 gives "ff" and 10 gives "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    public static String getSign(String canonical) {
        return sign(canonical);
    }

    public static String getUserAgent(Context context) {
        // Built from the package name, the build's version name, and the device's OS release and
        // model.
        return context.getPackageName() + "/" + BuildConfig.VERSION_NAME
                + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** The file's bytes in Base64, to be sent inside JSON. */
    public static String encodeFile(String path) {
        // The whole file is read into memory before encoding, so a large file costs its size plus
        // a Base64 copy about a third larger; NO_WRAP keeps the output free of line breaks.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // Read failures become an unchecked exception, so callers have no IOException to
            // catch.
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    public static String encodeImage(String path) {
        return encodeFile(path);
    }

    private static RequestBody formBody(Map<String, ?> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Null values are skipped here and in query alike, so the body and the sign stay in
            // step.
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build();
    }

    /** The canonical "k=v&.." string of the parameters, keys in order, for X-Sign. */
    private static String query(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        // Copied into a TreeMap so the keys are sorted whatever map the caller passed; for
        // example, {b=2, a="x y"} gives "a=x+y&b=2".
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(String.valueOf(entry.getValue())));
        }
        return sb.toString();
    }

    private static <T> void execute(String url, String method, RequestBody body, String canonical,
                                    Object requestTag, final HttpCallback<T> callback) {
        Request.Builder builder = new Request.Builder().url(url).method(method, body);
        String token = TokenStore.getToken();
        // A missing or empty token sends the request with no Authorization header rather than an
        // empty Bearer value.
        if (token != null && token.length() > 0) {
            builder.header("Authorization", "Bearer " + token);
        }
        builder.header("Origin", "Android");
        builder.header("X-Sign", sign(canonical));
        // Depends on the application instance already existing, since the package name is read
        // from it.
        builder.header("User-Agent", getUserAgent(VelleTiaApplication.getInstance()));
        if (requestTag != null) {
            builder.tag(requestTag);
        }
        HttpClientManager.getClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A network failure has no response, so null is passed in its place.
                        callback.onError(null, call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final T result;
                try {
                    // Parsing runs here on the OkHttp thread, so parseResult must not touch views;
                    // only the posted runnables reach the main thread.
                    result = callback.parseResult(response, 0);
                } catch (final Exception e) {
                    // The same cancel rule as onFailure, applied when parsing throws.
                    if (call.isCanceled()) {
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(response, call, e, 0);
                        }
                    });
                    return;
                } finally {
                    // The response is closed on every path, including after a successful parse, so
                    // the main-thread code below may read the status but not the body.
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-2xx status still carries its parsed result, which goes to
                        // handleResponse instead of dispatchResult; a 401 whose body parsed, for
                        // example, takes this second branch.
                        if (response.isSuccessful()) {
                            callback.dispatchResult(result, 0);
                        } else {
                            callback.handleResponse(response, result, 0);
                        }
                    }
                });
            }
        });
    }
}
