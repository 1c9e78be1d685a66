/*
 * Shows a person's detail screen: a header with avatar, name and company line, a four-tab pager of
 * company lists, and a pay pager that covers the content until the viewer is unlocked. onCreate
 * reads the intent extras, decides whether the content is unlocked, builds both pagers and
 * registers for EventBus events that can unlock the screen later. The first tab's fragment reports
 * back through a shared result callback with tab counts, seen state and monitor state. The monitor
 * toggle, the equity and relation web pages and the long screenshot all require a login token, and
 * the web pages and screenshot also require VIP.
 */
package com.velletia.inquirewordcan.bossdetail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.mycode.bean.MonitorBean;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.dialog.VipDialog2;
import com.velletia.inquirewordcan.dialog.VipPayDialog;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.model.BossSeen;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.company3.SlidingTabLayout2;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.web.X5WebViewActivity;
import com.velletia.inquirewordcan.data.BossSeenUtil;
import com.velletia.inquirewordcan.data.UserNameIcons;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

public class BossDetailActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Read from the "id" extra; sent as the key for the company lists, the monitor requests and
     * both web pages.
     */
    private String bossId = "";
    private int imageRes = 0;
    private String bossName = "";
    private String extraData = "";


    private AppBarLayout appBar;
    private LinearLayout topView;
    private ImageView avatarImage;
    private TextView typeText;
    private TextView avatarText;
    private TextView nameText;

    private LinearLayout equityLayout;
    private LinearLayout relationLayout;

    private SlidingTabLayout2 tabIndicator;
    private ViewPager viewPager;

    // Pay prompt pager, hidden once the content is unlocked
    private ViewPager contentPager;

    private LinearLayout monitorLayout;
    private ImageView monitorIcon;
    private TextView monitorText;

    /**
     * Parallel arrays indexed by tab position: each title labels a tab and the key at the same
     * index goes to that tab's fragment.
     */
    private final String[] tabTitles = {"全部", "法人", "股东", "高管"};
    private final String[] tabKeys = {"gl", "dr", "sk", "mm"};

    /**
     * One fragment per tab, in the same order as tabTitles; the adapter serves these exact
     * instances.
     */
    private List<ShareBaseActivity> tabFragments = new ArrayList<>();
    /**
     * Holds only the pay fragment shown by contentPager while the screen is locked.
     */
    private List<ShareBaseActivity> infoFragments = new ArrayList<>();

    private DetailPagerAdapter tabAdapter;
    private DetailPagerAdapter mainAdapter;

    private ShareBaseActivity.ResultCallback resultCallback;

    /**
     * True when a logged-in user may see the content; it starts out false and only ever changes to
     * true after onCreate.
     */
    private boolean isUnlocked = false;

    /**
     * Set once the first tab reports monitor state; until then taps on the monitor button are
     * ignored, so the toggle never acts on an unknown state.
     */
    private boolean monitorChecked = false;

    /**
     * Current monitor state; it picks between cancelMonitor and startMonitor and drives the
     * button's icon and label.
     */
    private boolean isMonitored = false;

    private LoadingDialog2 loadingDialog;
    VipPayDialog vipPayDialog;

    /**
     * Bitmap from the current tab used for the long screenshot; it is recycled and nulled after
     * each success or error and again in onDestroy.
     */
    Bitmap screenshot;
    LongScreenshotHelper screenshotHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_boss_mes_copy);

        bindLeftFinish();
        adjustTopViewHeight("人员详情");


        appBar = findViewById(R.id.abm_appBar);
        topView = findViewById(R.id.id_stickynavlayout_topview);
        avatarImage = findViewById(R.id.boss_mes_img);
        avatarText = findViewById(R.id.boss_mes_img_text);
        nameText = findViewById(R.id.boss_mes_name);
        equityLayout = findViewById(R.id.abm_img_one);
        relationLayout = findViewById(R.id.abm_img_two);
        tabIndicator = findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = findViewById(R.id.id_stickynavlayout_viewpager);
        contentPager = findViewById(R.id.id_stickynavlayout_viewpager2);
        monitorLayout = findViewById(R.id.acm_bom_2_lin);
        monitorIcon = findViewById(R.id.acm_bom_2_img);
        monitorText = findViewById(R.id.acm_bom_2_mes);
        typeText = findViewById(R.id.abm_boss_type);

        equityLayout.setOnClickListener(this);
        relationLayout.setOnClickListener(this);
        monitorLayout.setOnClickListener(this);

        tabIndicator.setTitles(tabTitles);

        setRightImage(R.drawable.company_mes_longimg);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The long-image button checks in order: login, then VIP (otherwise the pay
                // dialog), then storage permission; without the permission it asks for it using
                // request code 101, which onActivityResult handles.
                if (!ensureLoggedIn()) return;
                if (!isVip()) {
                    showVipPayDialog();
                } else {
                    if (EasyPermissions.hasPermissions(BossDetailActivity.this, GetPermissionActivity.storagePermissions)) {
                        saveLongScreenshot();
                    } else {
                        GetPermissionActivity.start("截长图", BossDetailActivity.this, 101, "PERMS_WRITE_READ", false);
                    }
                }
            }
        });


        // Expects the launching intent to carry extras; start() supplies every key read here, and
        // missing keys fall back to the given defaults.
        bossId = getIntent().getExtras().getString("id", "");
        imageRes = getIntent().getExtras().getInt("img", R.drawable.user_name_img1);
        bossName = getIntent().getExtras().getString("name", "");
        extraData = getIntent().getExtras().getString("data", "");
        String companyName = getIntent().getExtras().getString("company_name", "");
        String companyType = getIntent().getExtras().getString("company_type", "");


        // "- -" is treated the same as an empty value, so a missing company name hides the line
        // and a missing type shows the name alone.
        if ((companyName.length() == 0 || "- -".equals(companyName))) {
            typeText.setVisibility(View.GONE);
        } else {
            typeText.setVisibility(View.VISIBLE);
            if (companyType.length() == 0 || "- -".equals(companyType)) {
                typeText.setText(companyName);
            } else {
                // &#8195; is an em space, so two of them separate the company name from its type
                // in the rendered HTML.
                typeText.setText(Html.fromHtml(companyName + "&#8195;&#8195;" + companyType));
            }
            typeText.setVisibility(View.VISIBLE);
        }

        avatarText.setText(bossName);
        avatarImage.setImageResource(UserNameIcons.getUserNameIcon(imageRes));

        nameText.setText(bossName);


        // The sample boss is open to any logged-in user, all others need VIP
        if (BOSS_ID.equals(bossId) && TokenStore.getToken().length() != 0) {
            isUnlocked = true;
        } else if (TokenStore.getToken().length() != 0 && isVip()) {
            isUnlocked = true;
        } else {
            isUnlocked = false;
        }


        if (savedInstanceState != null) {
            // Pages restored by the pagers have no boss id, name or result callback, so they are
            // dropped and the pagers add the instances from these lists instead.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (Fragment old : getSupportFragmentManager().getFragments()) {
                if (old instanceof ShareBaseActivity) {
                    ft.remove(old);
                }
            }
            ft.commitNow();
        }
        // Runs after any stale pages are removed, so the pay pager starts with this fresh
        // instance.
        infoFragments.add(VipPayFragment.newInstance());
        mainAdapter = new DetailPagerAdapter(getSupportFragmentManager(), infoFragments);
        contentPager.setAdapter(mainAdapter);

        resultCallback = new ShareBaseActivity.ResultCallback() {

            @Override
            public void onResult(List<Integer> list) {
                // Needs at least four counts, one per tab; a shorter or null list leaves the tab
                // titles unchanged.
                if (list == null || list.size() < 4) {
                    return;
                }
                tabIndicator.updateTabs(true, list, false);
            }

            @Override
            public void onResult(boolean isSeen, String email) {
                // The seen record is only saved when an email is present and isSeen is true; other
                // combinations are ignored.
                if (email != null && email.length() != 0) {
                    if (isSeen) {
                        BossSeenUtil.saveBossSeen(new BossSeen(bossId, email));
                    }
                }
            }

            @Override
            public void onResult(boolean isMonitored) {
                // Marks the state as known before storing it, which is what allows clicks on the
                // monitor button to act.
                BossDetailActivity.this.monitorChecked = true;
                BossDetailActivity.this.isMonitored = isMonitored;
                updateMonitorState();
            }
        };

        // Only the first tab gets the result callback, so counts, seen state and monitor state all
        // come from that fragment; the other three pass null.
        tabFragments.add(CompanyListFragment.newInstance(bossId, bossName, 0, tabKeys[0], resultCallback));
        tabFragments.add(CompanyListFragment.newInstance(bossId, bossName, 1, tabKeys[1], null));
        tabFragments.add(CompanyListFragment.newInstance(bossId, bossName, 2, tabKeys[2], null));
        tabFragments.add(CompanyListFragment.newInstance(bossId, bossName, 3, tabKeys[3], null));

        tabAdapter = new DetailPagerAdapter(getSupportFragmentManager(), tabFragments);
        viewPager.setAdapter(tabAdapter);
        tabIndicator.setupWithViewPager(viewPager, tabTitles);

        // Paired with the unregister in onDestroy; needed for onEventMainThread to receive unlock
        // and payment events.
        EventBus.getDefault().register(this);

        // Runs last, after isUnlocked has been decided, so the pay pager shows only for locked
        // viewers.
        updateContentVisibility();
    }


    /**
     * Hides the pay pager when unlocked, which reveals the content under it; otherwise shows the
     * pager over it.
     */
    private void updateContentVisibility() {
        if (isUnlocked) {
            contentPager.setVisibility(View.GONE);
        } else {
            contentPager.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Event code 20 unlocks a locked screen once. Code 8 shows a payment toast, posts a code 0
     * event to other subscribers and sets the main screen's refresh flag in shared preferences.
     */
    @Subscribe
    public void onEventMainThread(Evenbus event) {
        if (event.getCode() == 20 && !isUnlocked) {
            isUnlocked = true;
            updateContentVisibility();
        } else if (event.getCode() == 8) {
            showToast("支付成功");
            EventBus.getDefault().post(new Evenbus(0, null, null));
            SharedPrefsUtil.setValue(this, MainActivity.KEY_REFRESH_FLAG, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (screenshot != null && !screenshot.isRecycled()) {
            screenshot.recycle();
            screenshot = null;
        }
        if (screenshotHelper != null) {
            screenshotHelper.reset();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * Also reached from onActivityResult after a permission grant, so login is checked again here.
     */
    private void saveLongScreenshot() {
        if (!ensureLoggedIn()) return;
        // Both branches ask the fragment of the currently selected tab for its bitmap through
        // getGson.
        if (tabIndicator.getCurrentTab() == 0) {
            screenshot = tabFragments.get(0).getGson();
        } else {
            screenshot = tabFragments.get(tabIndicator.getCurrentTab()).getGson();
        }


        // Without a bitmap there is nothing to stitch, so the attempt ends with a toast before the
        // helper is touched.
        if (screenshot == null) {
            showToast("截取失败");
            return;
        }

        // The helper and its callback are built on first use and reused; labels and callback are
        // set only then.
        if (screenshotHelper == null) {
            screenshotHelper = new LongScreenshotHelper(this);
            screenshotHelper.setTypeText("人员详情");
            screenshotHelper.setNameText(bossName);
            screenshotHelper.setUseFormalDir(false);
            screenshotHelper.setCallback(new LongScreenshotHelper.Callback() {
                @Override
                public void onSuccess(File file) {
                    // The helper is reset before the result is handled so it can be used again on
                    // the next request.
                    if (screenshotHelper != null) {
                        screenshotHelper.reset();
                    }

                    if (file != null) {
                        // Skips opening the viewer if the activity is no longer alive; the bitmap
                        // is still recycled below.
                        if (!isAlive()) return;
                        Intent intent = new Intent(BossDetailActivity.this, LongImageActivity.class);
                        // LongImageActivity receives the saved file's path under the "bitmap" key,
                        // not the bitmap itself.
                        intent.putExtra("bitmap", file.getPath() + "");
                        startActivity(intent);
                    } else {
                        showToast("截取长图失败");
                    }

                    if (screenshot != null && !screenshot.isRecycled()) {
                        screenshot.recycle();
                        screenshot = null;
                    }
                }

                @Override
                public void onError2(Throwable e) {
                    screenshotHelper.reset();
                    // An exception with this exact message gets its own toast; any other error
                    // gets the generic failure toast.
                    if ("图片过大,截屏失败".equals(e.getMessage())) {
                        showToast("图片过大,截屏失败");
                    } else {
                        showToast("截取长图失败");
                    }

                    if (screenshot != null && !screenshot.isRecycled()) {
                        screenshot.recycle();
                        screenshot = null;
                    }
                }
            });
        }

        // Joins the app bar with the tab bitmap and saves the result; the outcome arrives later
        // through onSuccess or onError2.
        screenshotHelper.stitchAndSave(appBar, screenshot);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 101 matches the permission request from the long-image button, so a granted
        // permission retries the screenshot straight away.
        if (requestCode == 51 && resultCode == RESULT_OK) {
            VipDialog2 dialog = new VipDialog2();
            dialog.showVipDialog(this);
        } else if (resultCode == RESULT_OK && requestCode == 101) {
            saveLongScreenshot();
        }
    }

    @Override
    public boolean ensureLoggedIn() {
        if (TokenStore.getToken().length() == 0) {
            LoginActivity.start(this, true);
            return false;
        }
        return true;
    }

    private void updateMonitorState() {
        // Monitored shows the "已监控" label in the lighter grey #999999; not monitored shows "监控" in
        // the darker #666666.
        if (isMonitored) {
            monitorIcon.setImageResource(R.drawable.company_bom_2_false);
            monitorText.setText("已监控");
            monitorText.setTextColor(Color.parseColor("#999999"));
        } else {
            monitorIcon.setImageResource(R.drawable.company_bom_2_true);
            monitorText.setText("监控");
            monitorText.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * Sends a JSON body holding a one-item "monitor" list (id, name, type "boss") plus a top-level
     * "type" of "boss".
     */
    private void startMonitor() {
        MonitorBean.Bean bean = new MonitorBean.Bean();
        bean.setId(bossId);
        bean.setName(bossName);
        bean.setType("boss");

        Map<String, Object> map = new HashMap<>();
        List<MonitorBean.Bean> beans = new ArrayList<>();
        beans.add(bean);

        map.put("monitor", beans);
        map.put("type", "boss");

        HttpClient.postJson(ApiUrls.MONITOR_URL, toJson2(map),
                new JsonResponseCallback(201) {
                    @Override
                    public void onLoginRequired() {
                    }

                    @Override
                    public void onSuccess(RequestState state) {
                        // On success it notifies other screens with a code 12 event, then flips
                        // the local state and refreshes the button.
                        showToast("监控成功");
                        EventBus.getDefault().post(new Evenbus(12, null, null));
                        isMonitored = true;
                        updateMonitorState();
                    }

                    @Override
                    public void onFail(RequestState state) {
                        showToast("请求失败");
                    }


                    @Override
                    public void onRequestError(Call call, Exception e, int code) {
                        showToast("网络异常");
                    }

                    @Override
                    public boolean isActive() {
                        return isAlive();
                    }

                });
    }

    /**
     * Posts the id and type "boss" both as multipart form fields and as a URL-encoded parameter
     * string to the same monitor URL used by startMonitor.
     */
    private void cancelMonitor() {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("id", bossId);
        builder.addFormDataPart("type", "boss");


        MultipartBody requestBody = builder.build();
        // Only the id needs encoding; the "type=boss" pair is written as plain ASCII.
        String urlParams = HttpClient.urlEncode("id") + "=" +
                HttpClient.urlEncode(bossId) + "&" +
                "type=boss";

        HttpClient.postMultipart(ApiUrls.MONITOR_URL, requestBody, urlParams, new JsonResponseCallback() {
            @Override
            public void onLoginRequired() {
            }

            @Override
            public void onSuccess(RequestState state) {
                showToast("取消监控成功");
                // Same code 12 event as startMonitor, so listeners are told about both adding and
                // removing a monitor.
                EventBus.getDefault().post(new Evenbus(12, null, null));
                isMonitored = false;
                updateMonitorState();
            }

            @Override
            public void onFail(RequestState state) {
                showToast("请求失败");
            }


            @Override
            public void onRequestError(Call call, Exception e, int code) {
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }


    // Drops the first startIndex chars; null when the string is null or shorter
    public static String substringFrom(String original, int startIndex) {
        String targetString = null;
        if (original != null && original.length() >= startIndex) {
            char[] chars = original.toCharArray();
            char[] chars2 = new char[chars.length - startIndex];
            for (int i = 0; i < chars2.length; i++) {
                chars2[i] = chars[i + startIndex];
            }
            targetString = String.copyValueOf(chars2);
        }
        return targetString;

    }

    private void showVipPayDialog() {
        // The dialog is created once and reused on later taps.
        if (vipPayDialog == null) {
            vipPayDialog = new VipPayDialog();
            vipPayDialog.setActivity(this);
        }

        vipPayDialog.showDialog();

    }

    @Override
    public void onClick(View v) {
        // Every click below needs a login first; the monitor branch checks it again.
        if (!ensureLoggedIn()) return;
        switch (v.getId()) {
            case R.id.abm_img_one:
                // The equity and relation pages are VIP only; non-VIP users get the pay dialog and
                // no page is opened.
                if (!isVip()) {
                    showVipPayDialog();
                    break;
                }

                Intent intent1 = new Intent(this, X5WebViewActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "股权透视图");
                bundle1.putString("name", bossName);

                // Both the boss id and the name are URL-encoded in the page query.
                bundle1.putString("url", ApiUrls.EQUITY_URL + "?key="
                        + HttpClient.urlEncode(bossId) + "&"
                        + "name=" + HttpClient.urlEncode(bossName));

                // The "unicode" extra carries the same key and name pair, with the parameter names
                // encoded as well.
                bundle1.putString("unicode",
                        HttpClient.urlEncode("key") + "="
                                + HttpClient.urlEncode(bossId) + "&"
                                + HttpClient.urlEncode("name") + "="
                                + HttpClient.urlEncode(bossName));

                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.abm_img_two:
                if (!isVip()) {
                    showVipPayDialog();
                    break;
                }

                Intent intent2 = new Intent(this, X5WebViewActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("title", "企业关系");
                bundle2.putString("name", bossName);

                // Strip the "boss/" prefix from the id
                String param = bossId;
                // Ids of five characters or fewer are passed unchanged; a longer id such as
                // "boss/123" becomes "123".
                if (param.length() > 5) {
                    param = substringFrom(param, 5);
                }
                // Here param goes into the URL without encoding, while the "unicode" extra below
                // carries the encoded form.
                bundle2.putString("url", ApiUrls.relationGraphUrl + "?key=" + param + "&category=boss");

                bundle2.putString("unicode",
                        HttpClient.urlEncode("key") + "="
                                + HttpClient.urlEncode(param) + "&"
                                + HttpClient.urlEncode("category") + "="
                                + HttpClient.urlEncode("boss"));

                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;

            case R.id.acm_bom_2_lin:
                if (!ensureLoggedIn()) return;
                // Ignored until the first tab has reported whether this person is monitored.
                if (!monitorChecked) return;

                if (isMonitored) {
                    cancelMonitor();
                } else {
                    startMonitor();
                }
                break;
        }
    }


    /**
     * Pager adapter that serves fragments from a prebuilt list instead of creating them per
     * position; it keeps the given list itself, not a copy.
     */
    public static class DetailPagerAdapter extends FragmentStatePagerAdapter {

        private List<ShareBaseActivity> fragments;

        public DetailPagerAdapter(FragmentManager fm, List<ShareBaseActivity> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Left empty on purpose so that state saved by the pager does not bring back pages, which
         * works with the removal of old pages in onCreate.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            // The pages kept in the saved state are not taken back; getItem's prebuilt ones are.
        }
    }


    /**
     * Opens the screen for the BOSS_ID sample with its constant name and company, an empty company
     * type and data, and img 0.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BossDetailActivity.class);
        intent.putExtra("company_name", COMPANY_NAME);
        intent.putExtra("company_type", "");
        intent.putExtra("id", BOSS_ID);
        intent.putExtra("name", BOSS_NAME);
        intent.putExtra("img", 0);
        intent.putExtra("data", "");
        activity.startActivity(intent);

    }


    public static final String COMPANY_NAME = "小米科技有限责任公司";
    public static final String BOSS_ID = "boss/11239193346";
    public static final String BOSS_NAME = "雷军";


}
