/*
 * Adapts ResponseCallback to plain-text replies: parseResponse reads the whole body as a string,
 * and the Object success hook casts it back and passes it down to the one-argument onSuccess that
 * subclasses implement.
 */
package com.velletia.inquirewordcan.http;

import android.content.Context;

import com.velletia.inquirewordcan.http.ResponseCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ResultCallback extends ResponseCallback {

    Context context;

    public ResultCallback(Context context) {
        this.context = context;
    }
    @Override
    public Object parseResponse(Response response, int i) throws IOException {
        return readBody(response, i);
    }

    public String readBody(Response response, int id) throws IOException {
        return response.body().string();
    }
    @Override
    public void onSuccess(Object obj,int i) {
        // If readBody or parseResponse is overridden to return something other than a String, this
        // cast throws ClassCastException.
        onSuccess((String) obj,i);
    }

    public void onSuccess(String response, int id) {
        onSuccess(response);
    }


    public abstract void onSuccess(String response);

    public abstract void onRequestError(Call call, Exception e,int id);
}
