package com.reporting;

import com.httpclient.HttpClientManager;

/**
 * Ends the requests sent under a request tag (a search the user has replaced by a new one).
 */
public class BossRepository {

    private static final BossRepository INSTANCE = new BossRepository();

    public static BossRepository getInstance() {
        return INSTANCE;
    }

    public void report(String requestTag) {
        HttpClientManager.cancelTag(requestTag);
    }
}
