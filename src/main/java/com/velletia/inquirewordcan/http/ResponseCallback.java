/*
 * Lets a caller handle replies as plain objects. parseResult and dispatchResult hand straight to
 * the subclass's parseResponse and onSuccess, and onError passes through to onRequestError.
 * handleResponse wraps the HTTP code and the result text in a RequestState for an overload that
 * does nothing unless overridden.
 */
package com.velletia.inquirewordcan.http;

import com.network.callback.HttpCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback for replies read as plain objects (ResultCallback: the body text) rather than the
 * JSON envelope. A reply that is not 2xx reaches handleResponse(Response, RequestState, int)
 * with its HTTP code and raw body; a failed call reaches onRequestError.
 */
public abstract class ResponseCallback extends HttpCallback<Object> {

    public abstract Object parseResponse(Response response, int id) throws IOException;

    public abstract void onSuccess(Object result, int id);

    public abstract void onRequestError(Call call, Exception e, int id);

    /**
     * Empty by default, so a subclass that does not override it ignores such replies without any
     * output.
     */
    public void handleResponse(Response response, RequestState requestState, int id) {
    }

    @Override
    public Object parseResult(Response response, int id) throws IOException {
        return parseResponse(response, id);
    }

    @Override
    public void dispatchResult(Object result, int id) {
        onSuccess(result, id);
    }

    @Override
    public void handleResponse(Response response, Object result, int id) {
        RequestState requestState = new RequestState();
        requestState.setStatus(response.code());
        // The result's text goes into filePath, the same field JsonResponseCallback uses for the
        // raw body. A null result stays null.
        requestState.setFilePath(result == null ? null : result.toString());
        handleResponse(response, requestState, id);
    }

    @Override
    public void onError(Response response, Call call, Exception e, int id) {
        onRequestError(call, e, id);
    }
}
