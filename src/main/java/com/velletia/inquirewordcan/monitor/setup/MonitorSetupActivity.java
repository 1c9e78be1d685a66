/*
 * Shows two monitoring-settings pages in a tabbed pager and keeps them in step with the server. On
 * create it fetches the settings and gives the parsed bean to both pages. When a page reports a
 * changed item through the shared listener, the change is posted to the same endpoint. The fresh
 * bean from the response, or null on any failure, goes back to the page chosen by type, along with
 * the item number. The fragments list is shared by the adapter and every network callback, so it
 * is filled before the adapter is set and before any request starts.
 */
package com.velletia.inquirewordcan.monitor.setup;

import android.graphics.Color;
import android.os.Bundle;
import android.support.mycode.bean.MyMonitorSetupBean;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.company3.SlidingTabLayout2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MonitorSetupActivity extends TitleBarActivity {
    /**
     * Replaced by each successful GET or POST response; after a success it is never null, because
     * a parse that yields null is swapped for an empty bean.
     */
    MyMonitorSetupBean setupBean;
    /**
     * Index 0 receives type-0 updates and index 1 receives type-1 updates; the adapter reads this
     * same list by position.
     */
    private List<BaseMonitorSetupFragment> fragments;
    private BaseMonitorSetupFragment.SwitchChangeListener callback;
    private SlidingTabLayout2 tabLayout;
    private ViewPager viewPager;
    private SetupPagerAdapter pagerAdapter;
    /**
     * Tab order must match the order of the fragments list.
     */
    private final String[] titles = {"消息通知设置", "监控维度设置"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_monitor_setup);
        tabLayout = (SlidingTabLayout2) findViewById(R.id.tl_5);
        viewPager = (ViewPager) findViewById(R.id.business_vp);
        bindLeftFinish();
        adjustTopViewHeight("监控设置");
        tabLayout.setTitles(titles);
        fragments = new ArrayList<>();
        // One listener is shared by both pages; the type argument decides which page gets the
        // server's reply.
        callback = new BaseMonitorSetupFragment.SwitchChangeListener() {
            @Override
            public void onSwitchChanged(int type, String mes, String state, int id) {
                LogUtils.logDebug("type:" + type + " mes:" + mes + " state:" + state + " number:" + id);
                // The changed setting is sent as a single-entry JSON object; "true"/"false" become booleans
                String data = "";
                // Example: mes "a" with state "true" posts {"a":true}, while state "1" posts
                // {"a":"1"}; "True" is not matched because equals is case-sensitive, so it is sent
                // as a string.
                if ("true".equals(state) || "false".equals(state)) {
                    Map<String, Boolean> temp = new HashMap<>();
                    temp.put(mes, Boolean.parseBoolean(state));
                    data = (new GsonBuilder().serializeNulls().create()).toJson(temp);
                } else {
                    Map<String, String> temp = new HashMap<>();
                    temp.put(mes, state);
                    data = (new GsonBuilder().serializeNulls().create()).toJson(temp);
                }

                postSetting(type, data, id);
            }
        };
        // The add order fixes which instance indexes 0 and 1 refer to in postSetting and
        // loadSetup.
        fragments.add(MonitorSetupFragment.newInstance(0, callback));
        fragments.add(MonitorSwitchFragment.newInstance(1, callback));
        if (savedInstanceState != null) {
            // Pages restored by the pager have no bean or listener, so they are dropped and the
            // pager adds the instances from this list instead.
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                // FragmentPagerAdapter tags each page it adds in this form, with the pager's view
                // id and the position, so this finds the restored copies.
                Fragment old = fm.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
                if (old != null) {
                    ft.remove(old);
                }
            }
            ft.commit();
            // Runs the removal now, so the adapter set below finds no old fragment under those
            // tags and calls getItem for the new instances.
            fm.executePendingTransactions();
        }
        pagerAdapter = new SetupPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Bound after the adapter is set so the tabs match the pager's pages.
        tabLayout.setViewPager(viewPager, titles);
        viewPager.setCurrentItem(0);
        tabLayout.setIndicatorColor(Color.parseColor("#1b82d2"));
        tabLayout.setIndicatorHeight(2);
        tabLayout.setIndicatorWidth(20);
        tabLayout.setTextsize(13);
        tabLayout.setTextBold(2);
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setTextSelectColor(Color.parseColor("#1b82d2"));
        tabLayout.setTextUnselectColor(Color.parseColor("#333333"));

        // Called last because the asynchronous reply indexes into fragments.
        loadSetup();
    }

    private void loadSetup() {
        // A GET with no parameters; the response holds the full settings object.
        HttpClient.get(ApiUrls.SETUP_URL, new HashMap(), new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState response) {
                // Concatenating with "" turns a null payload into the text "null", which Gson
                // parses to null; the check below then replaces it with an empty bean.
                setupBean = new GsonBuilder().serializeNulls().create().fromJson("" + response.getData(), MyMonitorSetupBean.class);
                if (setupBean == null) {
                    setupBean = new MyMonitorSetupBean();
                }
                if (fragments != null) {
                    // Both pages receive the same bean instance.
                    fragments.get(0).setSetupBean(setupBean);
                    fragments.get(1).setSetupBean(setupBean);
                }
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState response) {
                showToast("获取设置信息失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int retryCount) {
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                // Passes the activity's isAlive() state to the HTTP client for this request.
                return isAlive();
            }
        });

    }


    // On any failure the fragment of the given type gets a null bean so it can revert the changed item
    private void postSetting(final int type, String data, final int number) {
        // The body is the one-entry JSON from the listener; on success the reply carries the whole
        // settings object.
        HttpClient.post(ApiUrls.SETUP_URL, data, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState response) {
                setupBean = new GsonBuilder().serializeNulls().create().fromJson("" + response.getData(), MyMonitorSetupBean.class);
                if (setupBean == null) {
                    setupBean = new MyMonitorSetupBean();
                }
                if (fragments != null) {
                    // A type other than 0 or 1 updates no page.
                    if (type == 0) {
                        fragments.get(0).setSetupBean(setupBean, number);
                    } else if (type == 1) {
                        fragments.get(1).setSetupBean(setupBean, number);
                    }
                }
            }

            @Override
            public void onLoginRequired() {
                if (fragments != null) {
                    if (type == 0) {
                        // A null bean is passed with the item number, the same way as every other
                        // failure branch.
                        fragments.get(0).setSetupBean((MyMonitorSetupBean)null, number);
                    } else if (type == 1) {
                        fragments.get(1).setSetupBean((MyMonitorSetupBean)null, number);
                    }
                }
            }

            @Override
            public void onFail(RequestState response) {
                if (fragments != null) {
                    // Status 429 gets its own rate-limit toast; any other failure status shows the
                    // generic message.
                    if (response.getStatus() == 429) {
                        showToast("操作频繁，请稍后再试");
                    } else {
                        showToast("设置失败");
                    }
                    if (type == 0) {
                        fragments.get(0).setSetupBean((MyMonitorSetupBean)null, number);
                    } else if (type == 1) {
                        fragments.get(1).setSetupBean((MyMonitorSetupBean)null, number);
                    }
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int retryCount) {
                if (fragments != null) {
                    // The toast is shown only when fragments is non-null, like the revert below.
                    showToast("网络异常");
                    if (type == 0) {
                        fragments.get(0).setSetupBean((MyMonitorSetupBean)null, number);
                    } else if (type == 1) {
                        fragments.get(1).setSetupBean((MyMonitorSetupBean)null, number);
                    }
                }
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    /**
     * Static, so it holds no reference to the activity; pages come only from the list it is given.
     */
    public static class SetupPagerAdapter extends FragmentPagerAdapter {
        private List<BaseMonitorSetupFragment> fragments;

        public SetupPagerAdapter(FragmentManager fm, List<BaseMonitorSetupFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // The position is a direct index into the shared list; the manager calls this only
            // when no fragment exists under that position's tag.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Two pages, since onCreate adds exactly two fragments before the adapter is built.
            return fragments.size();
        }
    }


}
