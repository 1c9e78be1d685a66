/*
 * Declares an abstract fragment base that keeps a ResultCallback field and requires each subclass
 * to return a Bitmap from getGson.
 */
package com.velletia.inquirewordcan.bossdetail;

import android.graphics.Bitmap;

import com.velletia.inquirewordcan.app.CommonFragment;

import java.util.List;

public abstract class ShareBaseActivity extends CommonFragment {

    ResultCallback listener;

    public interface ResultCallback {
        void onResult(boolean result);
        void onResult(boolean result, String message);
        void onResult(List<Integer> success);
    }

    public abstract Bitmap getGson();
}
