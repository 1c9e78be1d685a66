/*
 * A started service that downloads home search settings and caches them as JSON through
 * SharedPrefsUtil under the key "init_messages". The loading flag stops a second start request
 * from firing another download while one is in flight. The flag is reset when the request
 * succeeds, fails or errors. Binding is not offered, since onBind returns null.
 */
package com.velletia.inquirewordcan.prefs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.mycode.bean.HomeSearchBean;

import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HomeSearchService extends Service {

    private boolean loading = false;

    public HomeSearchService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loading = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start requests that arrive while a download is pending are ignored, not queued.
        if (!loading) {
            fetchHomeSearch();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Holds only the most recently parsed response.
     */
    HomeSearchBean homeSearch;

    private void fetchHomeSearch() {
        loading = true;
        Map<String, String> params = new HashMap<>();
        params.put("skey", "enterprise2");
        HttpClient.post(ApiUrls.HOME_SEARCH_URL, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState data) {
                // "" + data.getData() turns a null payload into the string "null", which Gson
                // parses to null, so the fallback below is needed.
                homeSearch = new GsonBuilder().serializeNulls().create()
                        .fromJson("" + data.getData(), HomeSearchBean.class);
                if (null == homeSearch) {
                    homeSearch = new HomeSearchBean();
                }
                // The address is derived from the area and then the area is blanked, so the cached
                // JSON carries the location only in address.
                homeSearch.setAddress(HomeSearchBean.getAddress(homeSearch.getArea()));//添加位置
                homeSearch.setArea("");
                String str = new GsonBuilder().serializeNulls().create().toJson(homeSearch);
                // setValue takes its String branch here, so the JSON is stored as a plain string.
                SharedPrefsUtil.setValue(HomeSearchService.this, "init_messages", str);
                loading = false;
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState state) {
                loading = false;
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                loading = false;
            }

            @Override
            public boolean isActive() {
                return true;
            }
        });
    }
}
