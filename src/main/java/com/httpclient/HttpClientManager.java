/*
 * Keeps one static client, either injected through initClient or created lazily with defaults on
 * the first getClient, and cancels requests on it by tag.
 */
package com.httpclient;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttpClient every request of the app goes through.
 */
public class HttpClientManager {

    private static OkHttpClient client;

    /**
     * Not synchronized, and it replaces any client already in use; calls made on an earlier client
     * are not reached by cancelTag.
     */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** Cancels every queued or running request whose tag equals the given one. */
    public static void cancelTag(Object tag) {
        for (Call call : getClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
