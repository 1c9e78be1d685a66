/*
 * Declares the typed stages a request callback goes through: parsing the reply into T, then
 * delivery of the result or of the failure. Each stage carries the caller's request id.
 */
package com.network.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base of the request callbacks that http.HttpClient drives. Off the main thread the reply is
 * parsed with parseResult; then, on the main thread, a 2xx reply goes to dispatchResult and any
 * other reply to handleResponse. A failed call (no reply, or a reply that could not be read) goes
 * to onError, with a null response when there was none.
 */
public abstract class HttpCallback<T> {

    public abstract T parseResult(Response response, int id) throws IOException;

    public abstract void dispatchResult(T result, int id);

    public abstract void handleResponse(Response response, T result, int id);

    public abstract void onError(Response response, Call call, Exception e, int id);
}
