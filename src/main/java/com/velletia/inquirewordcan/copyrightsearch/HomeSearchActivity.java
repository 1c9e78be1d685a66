/*
 * Runs a person-name search screen: an idle state shows recent searches and a fetched list of
 * popular names, and a results state pages through matches from the search endpoint in a
 * pull-to-refresh list. `loadBossList` is the single switch between the two states, keyed on the
 * static `keyword`: empty restores the idle views, non-empty posts page `pageNumber` through
 * `requestSearch`. A three-level province/city/county popup edits temporary selections and commits
 * them to the active filter fields, which every later request reads. Search history lives in five
 * preference slots that `saveSearchHistory` fills and rotates and `refreshHistoryView` reads back
 * newest first. When the row cap is reached for a guest or non-VIP user, an upgrade row is
 * appended and load-more is turned off.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.mycode.bean.BossHotBean;
import android.support.mycode.bean.BossListV2Bean;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.CompenyMesBean;
import android.support.mycode.bean.HomeSearchBean;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseMultiItemQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.copyrightsearch.BaseSearchActivity;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.company.list.CompanyListFragment;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.prefs.HomeSearchService;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.dialog.DeleteConfirmDialog;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.config.ui.VipActivity;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.util.GlideImageLoader;
import com.velletia.inquirewordcan.util.SimpleTextWatcher;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.view.FlowLayout;
import com.velletia.inquirewordcan.view.SearchEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the click listener for the header buttons, the two delete icons and the filter tabs,
 * all routed through onClick(View).
 */
public class HomeSearchActivity extends BaseSearchActivity implements View.OnClickListener {
    
    // region Static Fields
    private static boolean historyTagsVisible = true;  // 是否显示热门搜索
    /**
     * This flag and historyTagsVisible above are static, so a change lasts for every later
     * instance in the same process; hideHotSearch sets historyTagsVisible to false and nothing in
     * this class sets it back.
     */
    private static boolean showHistoryLabel = true;     // 是否显示近期搜索标签
    /**
     * Public and static, written in onCreate from the immersive status-bar call so other code can
     * read it without holding this activity.
     */
    public static boolean isStatusBarTranslucent = false;
    /**
     * Holds -1 until the status bar is made translucent, then the measured status-bar height in
     * pixels.
     */
    public static int statusBarHeight = -1;
    /**
     * Static, so it outlives the activity instance; the search action, a history tap and clearing
     * the box are the only places that overwrite it, and BossListAdapter reads it to highlight
     * names.
     */
    private static String keyword = ""; // 当前搜索关键词
    // endregion

    // region Views
    private View dividerView;
    private LinearLayout asTopLayout;
    private LinearLayout returnLayout;      // 返回按钮
    private LinearLayout searchLayout;
    private SearchEditText searchEditText;
    private TextView closeText;
    private LinearLayout historyLayout;
    private ImageView deleteButton;
    private FlowLayout flowLayout1;
    private LinearLayout hotSearchLayout;
    private TextView titleText;
    private ImageView deleteButton2;
    private View dividerView2;
    private ListView hotList;
    private LinearLayout searchTypeLayout;
    // 筛选标签1
    private LinearLayout typeLayout1;
    private TextView typeText1;
    private ImageView typeImage1;
    // 筛选标签2：省 -> 市 -> 县/区
    private LinearLayout typeLayout2;
    private TextView typeText2;
    private ImageView typeImage2;
    // 筛选标签3
    private LinearLayout typeLayout3;
    private TextView typeText3;
    private ImageView typeImage3;
    private RelativeLayout rootLayout;
    private LinearLayout dataLayout;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout numLayout;
    private TextView resultCountText;
    private TextView resultHintText;
    private RecyclerView bossRecyclerView;
    private LinearLayout emptyLayout;  // 无结果布局
    // endregion

    // region Fields
    private String historyKeyPrefix = "boss_recording";
    /**
     * Both the rotation in saveSearchHistory and the reads in refreshHistoryView and clearHistory
     * assume exactly this many slots.
     */
    private int historyMaxSize = 5;

    /**
     * True while the idle history/popular view is showing; it decides the search bar layout,
     * whether history tags are visible, and whether a late popular-names response is applied.
     */
    private boolean isSearchEmpty = true;
    // 搜索类型：0 未搜索，1 企业，2 老板
    private int searchType = 2;

    private String sortField = "";
    /**
     * Active filter values sent with each request; "全国" for the province and "不限" for city or
     * county mean no filter and are left out of the request.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";

    // 弹窗内临时选中的省、市、县区
    private String selectedAddress = "";
    /**
     * Names and indexes that the popup uses for its not-yet-applied choice; showAddressPopup seeds
     * them from the active values and the dismiss listener clears them.
     */
    private String selectedCityName = "";
    private String selectedCountyName = "";
    /**
     * Row indexes of the active province, city and county, used to rebuild the lists and to scroll
     * them when the popup reopens.
     */
    private int selectedProvinceIndex = 0;
    private int selectedCityIndex = 0;
    private int selectedCountyIndex = 0;
    /**
     * Indexes of the choice made inside the open popup; they are copied into the selected indexes
     * only when a choice is applied.
     */
    private int tempProvinceIndex = 0;
    private int tempCityIndex = 0;
    private int tempCountyIndex = 0;

    /**
     * Cleared on a new filter or an empty keyword, but the adapter is bound to bossList, not to
     * this list.
     */
    List<CompanyBean> companyList = new ArrayList<>();
    /**
     * Backing list of the results adapter; rows of type 0 are people and one row of type 1 is the
     * VIP prompt, kept last when present.
     */
    List<BossListV2Bean> bossList = new ArrayList<>();
    private BaseQuickAdapter companyAdapter;
    /**
     * 1-based page sent to the server; load-more raises it before the request and the failure
     * callbacks lower it again.
     */
    private int pageNumber = 1;
    private final int pageSize = 20;

    /**
     * Filled once by a successful popular-names request; while it has rows, loadHotBosses only
     * toggles visibility and does not fetch again.
     */
    List<BossHotBean> hotBossList = new ArrayList<>();
    /**
     * Address tree and sort options parsed from the cached "init_messages" JSON; stays null until
     * that cache exists, which keeps the filter popup from opening.
     */
    HomeSearchBean homeFragment;
    BaseAdapter addressAdapter;
    /**
     * Set to 2 when the popup is shown and to -1 when a second tap closes it, which turns the
     * filter tab into a toggle.
     */
    private int addressPopupState = -1; // -1: 未显示 2: 已显示
    /**
     * City list of the province being shown and the county list of the city being shown; the city
     * and county adapters are built on whatever list these fields point to when setupFilterAdapter
     * runs.
     */
    private List<HomeSearchBean.City> cityList = new ArrayList<>();
    private List<String> countyList = new ArrayList<>();
    private List<String> provinceNameList = new ArrayList<>();
    private List<String> cityNameList = new ArrayList<>();
    private List<String> countyNameList = new ArrayList<>();
    private List<String> tempNameList = new ArrayList<>();
    private List<String> tempNameList2 = new ArrayList<>();
    BaseAdapter cityAdapter;
    BaseAdapter countyAdapter;
    private List<String> areaNameList = new ArrayList<>();
    private List<String> selectedNames = new ArrayList<>();
    private List<String> tempNameListB = new ArrayList<>();
    PopupWindow addressPopup;
    /**
     * Becomes true only when loadInitMessages finds cached data; onViewClicked2 ignores filter
     * taps until then.
     */
    private boolean isHistoryLoaded = false;
    mRvLayoutManager layoutManager;
    // endregion

    // region Activity Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_copyright_search);

        bindViews();

        // Only the middle filter tab (region) is used here; the first and third stay invisible but
        // keep their space in the row.
        searchEditText.setHint("请输入老板、股东、高管姓名");
        typeLayout1.setVisibility(View.INVISIBLE);

        typeLayout3.setVisibility(View.INVISIBLE);
        hotSearchLayout.setVisibility(View.GONE);
        isStatusBarTranslucent = false;
        // isSearchEmpty is still true, so this applies the idle layout: cancel text visible, back
        // button gone.
        adjustSearchBarMargins();

        // Reset first because the field is static and may hold a value from an earlier instance.
        statusBarHeight = -1;
        isStatusBarTranslucent = StatusBarUtils.setImmersive(this, null);
        if (isStatusBarTranslucent) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            // The placeholder view at the top is sized to the status bar so the header is not
            // drawn under it once the window is immersive.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
            params.height = statusBarHeight;
            dividerView.setLayoutParams(params);
            StatusBarUtils.setStatusBarLightMode(this);
        }

        dataLayout.setVisibility(View.GONE);
        // History tags and the popular list are loaded at once so the idle screen is filled before
        // any search.
        refreshHistoryView();
        loadHotBosses();
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        searchTypeLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.GONE);
        // 0 means nothing searched yet; loadBossList turns it into 2 on the first non-empty
        // keyword, and requestSearch only applies responses while it is 2.
        searchType = 0;
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; typing text alone does not.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().
                                    getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    // The trimmed text becomes the shared keyword and the search restarts at page
                    // 1; the same value is then saved to history and the tags are rebuilt so it
                    // appears at once.
                    keyword = searchEditText.getText().toString().trim();
                    pageNumber = 1;
                    loadBossList();
                    // 保存搜索词到历史
                    saveSearchHistory(keyword);
                    // 刷新历史显示
                    refreshHistoryView();
                }
                // Returning false leaves the keyboard's default handling of the action in place.
                return false;
            }
        });
        isHistoryLoaded = false;
        // Passing null reads the cached filter data without opening the popup.
        loadInitMessages(null);
        layoutManager = new mRvLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        bossRecyclerView.setLayoutManager(layoutManager);

        // The adapter holds bossList itself, so every change to bossList followed by
        // notifyDataSetChanged shows in the list.
        companyAdapter = new BossListAdapter(bossList);
        setupCompanyItemClick();

        bossRecyclerView.setAdapter(companyAdapter);
        // Pull-to-refresh reloads page 1; requestSearch clears bossList once that page arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNumber = 1;
                loadBossList();
            }
        });
        // The page is raised before the request; the failure callbacks lower it again so the next
        // load-more asks for the same page.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNumber = pageNumber + 1;
                loadBossList();
            }
        });
        // Clearing the box to empty or blank text resets the keyword and calls loadBossList, which
        // switches back to the idle view; non-empty edits do nothing here.
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                // 输入框为空时重新加载历史和热门
                if (searchEditText.getText().toString().trim().length() == 0) {
                    keyword = "";
                    pageNumber = 1;
                    loadBossList();
                }
            }
        });
        // Taps on the search box and on the top bar close an open address popup.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressPopup != null) {
                    if (addressPopup.isShowing()) {
                        addressPopup.dismiss();
                    }
                }
            }
        });
        asTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressPopup != null) {
                    if (addressPopup.isShowing()) {
                        addressPopup.dismiss();
                    }
                }
            }
        });
        // Registered for the code-20 event handled below and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(Evenbus evenbus) {
        // Code 20 removes the VIP prompt row if it is the last item and turns load-more back on,
        // so the list can page past the cap again.
        if (evenbus.getCode() == 20) {
            if (bossList != null && bossList.size() > 0 && bossList.get(bossList.size() - 1).getType() == 1) {
                bossList.remove(bossList.size() - 1);
            }
            if (companyAdapter != null) {
                companyAdapter.notifyDataSetChanged();
            }
            // 恢复列表可加载状态
            if (refreshLayout != null) {
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.resetNoMoreData();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both the back arrow and the cancel text close the screen.
            case R.id.return_lin:
                finish();
                break;
            // Clearing history and hiding the popular list each go through a confirmation dialog
            // and act only on confirm.
            case R.id.ahs_delete:
                DeleteConfirmDialog.getInstance()
                        .setActivity(this)
                        .setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                            @Override
                            public void onConfirm() {
                                clearHistory();
                            }
                        })
                        .show();
                break;
            case R.id.ahs_delete2:
                DeleteConfirmDialog.getInstance()
                        .setActivity(this)
                        .setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                            @Override
                            public void onConfirm() {
                                hideHotSearch();
                            }
                        })
                        .show();
                break;
            case R.id.ahs_close:
                finish();
                break;
            // All three filter tabs reach onViewClicked2, which handles only the second one.
            case R.id.home_s_type_lin1:
            case R.id.home_s_type_lin2:
            case R.id.home_s_type_lin3:
                onViewClicked2(view);
                break;
            default:
                break;
        }
    }
    // endregion

    // region UI Initialization
    /**
     * 初始化所有控件
     */
    private void bindViews() {
        dividerView = findViewById(R.id.login_top_biew);
        asTopLayout = findViewById(R.id.as_top_lin);
        // Header
        returnLayout = findViewById(R.id.return_lin);
        searchLayout = findViewById(R.id.acs_sou_lin);
        searchEditText = findViewById(R.id.ahs_sou);
        closeText = findViewById(R.id.ahs_close);
        // History
        historyLayout = findViewById(R.id.home_s_jilu_lin);
        deleteButton = findViewById(R.id.ahs_delete);
        flowLayout1 = findViewById(R.id.home_s_fgv);
        // Hot search
        hotSearchLayout = findViewById(R.id.home_s_re_lin);
        titleText = findViewById(R.id.ahs_title2);
        deleteButton2 = findViewById(R.id.ahs_delete2);
        dividerView2 = findViewById(R.id.ahs_view2);
        hotList = findViewById(R.id.acs_re_lv);
        // Filter type tabs
        searchTypeLayout = findViewById(R.id.ahs_searchtype_lin);
        typeLayout1 = findViewById(R.id.home_s_type_lin1);
        typeText1 = findViewById(R.id.home_s_type_mes1);
        typeImage1 = findViewById(R.id.home_s_type_img1);
        typeLayout2 = findViewById(R.id.home_s_type_lin2);
        typeText2 = findViewById(R.id.home_s_type_mes2);
        typeImage2 = findViewById(R.id.home_s_type_img2);
        typeLayout3 = findViewById(R.id.home_s_type_lin3);
        typeText3 = findViewById(R.id.home_s_type_mes3);
        typeImage3 = findViewById(R.id.home_s_type_img3);
        // Data list
        rootLayout = findViewById(R.id.home_s_lin);
        dataLayout = findViewById(R.id.home_s_data_lin);
        refreshLayout = findViewById(R.id.homepage_refreshLayout);
        numLayout = findViewById(R.id.home_s_num_lin);
        resultCountText = findViewById(R.id.home_s_num);
        resultHintText = findViewById(R.id.home_s_input);
        bossRecyclerView = findViewById(R.id.boss_rv);
        emptyLayout = findViewById(R.id.ahs_none_lin);

        // Set click listeners
        typeLayout1.setOnClickListener(this);
        // The first and third tabs are hidden in onCreate but still have this listener.
        typeLayout2.setOnClickListener(this);
        typeLayout3.setOnClickListener(this);
        deleteButton2.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        closeText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * 根据搜索状态调整搜索栏布局
     */
    private void adjustSearchBarMargins() {
        // Idle state: cancel text on the right and a 15dp left margin on the search box; results
        // state: back arrow on the left and a 39dp right margin where the cancel text was.
        if (isSearchEmpty) {
            returnLayout.setVisibility(View.GONE);
            closeText.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
            params.setMargins(DensityUtil.dpToPx(HomeSearchActivity.this, 15), 0, 0, 0);
            searchLayout.setLayoutParams(params);
        } else {
            returnLayout.setVisibility(View.VISIBLE);
            closeText.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
            params.setMargins(0, 0, DensityUtil.dpToPx(HomeSearchActivity.this, 39), 0);
            searchLayout.setLayoutParams(params);
        }
    }

    /**
     * 设置公司列表项点击事件
     */
    private void setupCompanyItemClick() {
        // Runs once after the adapter is created; taps on the VIP prompt row (type 1) are ignored.
        if (companyAdapter != null) {
            companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                    if (bossList.get(i).getType() == 1) return;
                    Intent intent = new Intent(HomeSearchActivity.this, BossDetailActivity.class);
                    intent.putExtra("company_name", bossList.get(i).getCom_listOneName());
                    intent.putExtra("company_type", "");
                    intent.putExtra("id", bossList.get(i).getId());
                    intent.putExtra("name", bossList.get(i).getName());
                    // i % 8 matches the avatar index that bindBossItem picks for the same row, so
                    // the detail screen can show the same picture.
                    intent.putExtra("img", i % 8);
                    // The whole row bean is passed as JSON, with nulls kept, under "data".
                    intent.putExtra("data", new GsonBuilder().serializeNulls().create().toJson(bossList.get(i)));
                    startActivity(intent);
                }
            });
        }
    }
    // endregion

    // region Search History Management
    /**
     * 保存搜索关键词到历史记录
     */
    private void saveSearchHistory(String keyword) {
        // First pass fills slots 0 to 3 in order: the keyword goes into the first empty slot, and
        // if it already sits in one of these slots nothing is stored.
        for (int i = 0; i < historyMaxSize - 1; i++) {
            String stored = (String) SharedPrefsUtil.getValue(this, historyKeyPrefix + i, "").toString().trim();
            if (stored == null || stored.length() == 0) {
                SharedPrefsUtil.setValue(this, historyKeyPrefix + i, keyword);
                return;
            }
            if (keyword.equals(stored)) return;
        }
        List<String> existingHistory = new ArrayList<>();
        // Second pass runs from slot 4 down; an empty slot 4 takes the fifth distinct keyword, and
        // existingHistory collects the five stored values newest first, as [slot4, slot3, slot2,
        // slot1, slot0].
        for (int i = historyMaxSize - 1; i >= 0; i--) {
            String stored = (String) SharedPrefsUtil.getValue(this, historyKeyPrefix + i, "").toString().trim();
            if (stored == null || stored.length() == 0) {
                SharedPrefsUtil.setValue(this, historyKeyPrefix + i, keyword);
                return;
            }
            if (keyword.equals(stored)) return;
            existingHistory.add(stored);
        }
        // 历史满，插入新词并移除最旧的
        List<String> newHistory = new ArrayList<>();
        newHistory.add(keyword);
        for (int i = 0; i < historyMaxSize - 1; i++) {
            newHistory.add(existingHistory.get(i));
        }
        // Slot i gets newHistory[4 - i]: slot 4 takes the new keyword, slot 3 the old slot 4, down
        // to slot 0 taking the old slot 1, so higher slots are always newer.
        for (int i = historyMaxSize - 1; i >= 0; i--) {
            SharedPrefsUtil.setValue(this, historyKeyPrefix + i, newHistory.get(historyMaxSize - 1 - i));
        }
    }
    // endregion

    // region List Loading
    /**
     * 加载搜索结果列表
     */
    private void loadBossList() {
        LogUtils.logInfo("mes:::" + keyword);
        // An empty keyword means idle state: history and popular sections follow their flags,
        // results and filters are hidden, and both result lists are emptied.
        if (keyword.length() == 0) {
            isSearchEmpty = true;
            adjustSearchBarMargins();
            // 根据 historyTagsVisible 决定显示热门搜索
            if (historyTagsVisible) {
                hotSearchLayout.setVisibility(View.VISIBLE);
            } else {
                hotSearchLayout.setVisibility(View.GONE);
            }
            // 根据 showHistoryLabel 决定显示搜索历史
            if (showHistoryLabel) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }
            searchTypeLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);

            // Hides the no-results view left from an earlier search that found nothing.
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }
            closeText.setText("取消");
            refreshHistoryView();
            loadHotBosses();

            if (companyList != null) {
                companyList.clear();
            }
            if (bossList != null) {
                bossList.clear();
            }
            if (companyAdapter != null) {
                companyAdapter.notifyDataSetChanged();
            }
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            isSearchEmpty = false;
            adjustSearchBarMargins();

            // The first non-empty search switches the mode to 2, which requestSearch requires
            // before it applies a response.
            if (searchType == 0) {
                searchType = 2;
            }
            searchTypeLayout.setVisibility(View.VISIBLE);
            hotSearchLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            rootLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));

            // Request fields: the keyword, each region level unless it is the no-filter value, the
            // page, and a fixed page size of 20.
            Map<String, String> params = new HashMap<>();
            params.put("key", keyword);
            if (!"全国".equals(selectedProvince)) {
                params.put("province", selectedProvince);
            }
            if (!"不限".equals(selectedCity)) {
                params.put("city", selectedCity);
            }
            if (!"不限".equals(selectedCounty)) {
                params.put("county", selectedCounty);
            }
            if (searchType == 1) {
            }
            params.put("page", pageNumber + "");
            params.put("pagesize", "20");
            hideKeyboard();
            // The count banner is hidden on page 1 and shown again once the new total arrives.
            if (pageNumber == 1) {
                numLayout.setVisibility(View.GONE);
            }
            // The loading dialog appears only for the first page of a search that starts from an
            // empty list; a refresh over existing rows relies on the pull indicator, and any older
            // dialog is dismissed before a new one is created.
            if (searchType == 2 && pageNumber == 1 && (bossList != null && bossList.size() == 0)) {
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                    loadingDialog=null;
                }
                loadingDialog = new LoadingDialog2(this, "搜索中...");
            }
            requestSearch(params);
        }
    }

    /**
     * 执行搜索请求
     */
    private void requestSearch(Map<String, String> params) {
        HttpClient.post(ApiUrls.bossSearchUrl,params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState response) {
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                    loadingDialog=null;
                }
                // A response is applied only while mode 2 is active and the filter bar is visible,
                // so a reply that arrives after the box was cleared changes nothing.
                if (searchType == 2 && searchTypeLayout.getVisibility() == View.VISIBLE) {
                    // Page 1 replaces the rows; later pages append.
                    if (pageNumber == 1 && bossList != null) {
                        bossList.clear();
                    }
                    // A later page is handled here even when the total is 0; only a first page
                    // with total 0 goes to the empty view.
                    if (response.getTotal() != 0 || pageNumber != 1) {
                        if (dataLayout.getVisibility() == View.GONE) {
                            dataLayout.setVisibility(View.VISIBLE);
                        }
                        if (emptyLayout.getVisibility() == View.VISIBLE) {
                            emptyLayout.setVisibility(View.GONE);
                        }

                        if (pageNumber == 1) {
                            int total = response.getTotal();
                            String tip;
                            // Totals above 5000 are shown as "over 5000", so 12000 shows 5000
                            // while 4321 shows 4321; the count appears in red through
                            // Html.fromHtml.
                            if (total > 5000) {
                                tip = "为您搜索到超过<font color='#ff0000'>5000</font>" + (searchType == 1 ? "家企业," : "位同名人");
                            } else {
                                tip = "为您搜索到<font color='#ff0000'>" + total + "</font>" + (searchType == 1 ? "家企业," : "位同名人");
                            }
                            resultCountText.setText(Html.fromHtml(tip));
                            numLayout.setVisibility(View.VISIBLE);
                            resultHintText.setVisibility(View.GONE);
                        }
                        JsonParser parser = new JsonParser();
                        // The data field is turned into a string and parsed as a JSON array; each
                        // element becomes one row.
                        JsonArray array = parser.parse("" + response.getData()).getAsJsonArray();
                        int vipTipInsertIndex = -1;
                        // The cap check below runs after each added row against bossList's size
                        // across all pages. It triggers at exactly MainActivity.PAGE_SIZE rows
                        // overall, or earlier when the whole result fits under it: a total of 3
                        // stops after the third row. When it triggers for a guest or a non-VIP
                        // user, the rest of this page is not added.
                        for (int i = 0; i < array.size(); i++) {
                            // Every row is marked type 0 so the adapter uses the person-row
                            // layout.
                            BossListV2Bean bean = new GsonBuilder().serializeNulls().create().fromJson(array.get(i), BossListV2Bean.class);
                            bean.setType(0);
                            bossList.add(bean);
                            // 达到条数上限时，未登录或非VIP用户插入VIP提示并停止加载
                            if (bossList.size() == MainActivity.PAGE_SIZE
                                    || (bossList.size() == response.getTotal()
                                        && response.getTotal() <= MainActivity.PAGE_SIZE)) {
                                // 1. 先查询是否登录状态
                                if (TokenStore.getToken().length()==0) {
                                    vipTipInsertIndex = i;
                                    break;}
                                // 2. 再查询是否是vip
                                boolean vipState = (Boolean) SharedPrefsUtil.getValue(HomeSearchActivity.this, MainActivity.KEY_IS_VIP, false);
                                // The value under KEY_IS_VIP is read as a Boolean and
                                // counts as non-VIP when missing.
                                if (!vipState) {  vipTipInsertIndex = i;break;}
                            }
                        }
                        // vipTipInsertIndex stays -1 unless the loop stopped at the cap for a
                        // guest or non-VIP user; then one prompt row of type 1 is appended and
                        // load-more is switched off until a code-20 event turns it back on.
                        if (vipTipInsertIndex > -1) {
                            BossListV2Bean tipBean = new BossListV2Bean();
                            tipBean.setType(1);  // 提示条目
                            bossList.add(tipBean);
                            if (refreshLayout != null) refreshLayout.setEnableLoadMore(false);
                        }else {
                            {refreshLayout.setEnableLoadMore(true);}
                        }
                        if (companyAdapter != null) {
                            companyAdapter.notifyDataSetChanged();
                        }
                        if (refreshLayout != null) {
                            // Both finish calls run on every success because the same callback
                            // serves refresh and load-more.
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                            // An empty page marks the list as having no more data; any non-empty
                            // page clears that mark.
                            if (array.size() == 0) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                refreshLayout.resetNoMoreData();
                            }
                        }
                    } else {
                        // Total 0 on page 1: the result list is hidden and the no-results view is
                        // shown.
                        if (dataLayout.getVisibility() == View.VISIBLE) {
                            dataLayout.setVisibility(View.GONE);
                        }
                        if (emptyLayout.getVisibility() == View.GONE) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }
                    }
                }
            }
            @Override
            public void onFail(RequestState response) {
                // Undoes the page step made by load-more, so the next load-more repeats the failed
                // page; page 1 is never lowered.
                if (pageNumber > 1) pageNumber--;
                // 隐藏加载对话框
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                    loadingDialog=null;
                }
                if (searchTypeLayout != null) {
                    if (searchType == 2) {
                        if (searchTypeLayout.getVisibility() == View.VISIBLE) {
                            // A toast appears only when the server gave a message that is neither
                            // empty nor the text "null".
                            if (response.getMessage() != null && response.getMessage().length() > 0 && !"null".equals(response.getMessage())) {
                                showToast("请求失败");
                            }
                            if (refreshLayout != null) {
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                            }
                        }
                    }
                }
            }

            @Override
            public void onLoginRequired() {
                // Same rollback as onFail, but with no toast.
                if (pageNumber > 1) pageNumber--;
                // 隐藏加载对话框
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                    loadingDialog=null;
                }
                if (searchTypeLayout != null) {
                    if (searchType == 2) {
                        if (searchTypeLayout.getVisibility() == View.VISIBLE) {
                            if (refreshLayout != null) {
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                            }
                        }
                    }
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                // Same rollback as onFail; a transport error always shows a network-error toast
                // when the results view is up.
                if (pageNumber > 1) pageNumber--;
                // 隐藏加载对话框
                if (loadingDialog != null){
                    loadingDialog.dismiss();
                    loadingDialog=null;
                }
                if (searchTypeLayout != null) {
                    if (searchType == 2) {
                        if (searchTypeLayout.getVisibility() == View.VISIBLE) {
                            showToast("网络异常");
                            if (refreshLayout != null) {
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                            }
                        }
                    }
                }
            }

            @Override
            public boolean isActive() {
                // The callback reports whether the activity is still alive, using isAlive from the
                // base class.
                return HomeSearchActivity.this.isAlive();
            }
        });
    }

    /**
     * 刷新搜索历史显示
     */
    private void refreshHistoryView() {
        // Slots are read from 4 down to 0, so the newest keyword comes first; empty slots are
        // skipped.
        List<String> historyItems = new ArrayList<>();
        for (int i = historyMaxSize - 1; i >= 0; i--) {
            String value = (String) SharedPrefsUtil.getValue(this, historyKeyPrefix + i, "");
            if (value != null && value.length() > 0) {
                historyItems.add(value);
            }
        }

        // The tag views are rebuilt from scratch each time, so repeated calls never duplicate
        // tags.
        flowLayout1.removeAllViews();
        for (int i = 0; i < historyItems.size(); i++) {
            TextView tagView = new TextView(this);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(HomeSearchActivity.this, 27));
            params.setMargins(0, 0, DensityUtil.dpToPx(HomeSearchActivity.this, 10), DensityUtil.dpToPx(HomeSearchActivity.this, 10));

            tagView.setPadding(DensityUtil.dpToPx(HomeSearchActivity.this, 10), 0, DensityUtil.dpToPx(HomeSearchActivity.this, 10), 0);
            tagView.setLayoutParams(params);
            tagView.setGravity(Gravity.CENTER);
            tagView.setEllipsize(TextUtils.TruncateAt.END);
            // The length filter cuts the shown text to 15 characters.
            tagView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            tagView.setSingleLine();
            tagView.setBackgroundColor(Color.parseColor("#ffffff"));
            // This background resource replaces the plain white color set on the line before.
            tagView.setBackgroundResource(R.drawable.home_sbg);
            tagView.setText(historyItems.get(i));
            tagView.setTextColor(Color.parseColor("#333333"));
            tagView.setTextSize(14);

            // 为每个 tagView 设置点击监听器，直接使用对应的 value
            final String selectedValue = historyItems.get(i);
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting non-empty text does not trigger the empty-box reset in the text
                    // watcher; the search itself runs through loadBossList below.
                    searchEditText.setText(selectedValue);
                    searchEditText.setFocusable(true);
                    searchEditText.setFocusableInTouchMode(true);
                    searchEditText.requestFocus();
                    pageNumber = 1;
                    searchEditText.setSelection(searchEditText.getText().length());
                    // A history tap searches but does not save to history, so the slot order stays
                    // the same.
                    keyword = selectedValue;
                    loadBossList();
                }
            });
            flowLayout1.addView(tagView);
        }

        // 控制搜索历史显示
        if (historyItems.size() > 0 && isSearchEmpty) {
            if (showHistoryLabel) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载热门搜索
     */
    private void loadHotBosses() {
        // Three cases: the section is turned off, the list is already loaded and is just shown, or
        // it is empty and is fetched with the section hidden until the reply.
        if (!historyTagsVisible) {
            hotSearchLayout.setVisibility(View.GONE);
        } else if (hotBossList.size() > 0) {
            // 已有热门列表
            if (historyTagsVisible) {
                hotSearchLayout.setVisibility(View.VISIBLE);
            } else {
                hotSearchLayout.setVisibility(View.GONE);
            }
        } else {
            hotSearchLayout.setVisibility(View.GONE);
            Map<String, String> params = new HashMap<>();
            params.put("hotkey", "hotboss");
            HttpClient.post(ApiUrls.hotListUrl,params, new JsonResponseCallback() {
                @Override
                public void onSuccess(RequestState response) {
                    // A reply that arrives after a search has started is dropped and the section
                    // hidden; hotBossList stays empty, so the next idle view fetches again.
                    if (isSearchEmpty) {
                        JsonParser parser = new JsonParser();
                        JsonArray array = parser.parse("" + response.getData()).getAsJsonArray();
                        hotBossList.clear();
                        for (int i = 0; i < array.size(); i++) {
                            BossHotBean bean = new GsonBuilder().serializeNulls().create().fromJson(array.get(i), BossHotBean.class);
                            if (bean != null) {
                                hotBossList.add(bean);
                            }
                        }

                        // Each popular name opens the detail screen with only id and name, empty
                        // company and data extras, and image index 0.
                        BaseListAdapter<BossHotBean> hotAdapter = new BaseListAdapter<BossHotBean>(HomeSearchActivity.this, hotBossList, R.layout.item_collection_search_re) {
                            @Override
                            public void convertItem(ViewHolder viewHolder, BossHotBean item, int position) {
                                viewHolder.setText3(R.id.icsr_text, item.getName());
                                viewHolder.findView(R.id.icsr_lin).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        hideKeyboard();
                                        Intent intent = new Intent(HomeSearchActivity.this, BossDetailActivity.class);
                                        intent.putExtra("id", item.getId());
                                        intent.putExtra("name", item.getName());
                                        intent.putExtra("company_name", "");
                                        intent.putExtra("company_type", "");
                                        intent.putExtra("img", 0);
                                        intent.putExtra("data", "");
                                        startActivity(intent);
                                    }
                                });
                            }
                        };
                        hotList.setAdapter(hotAdapter);
                        // The section shows only if the reply had at least one name and the
                        // feature was not turned off while the request was in flight.
                        if (hotBossList.size() > 0) {
                            if (historyTagsVisible) {
                                hotSearchLayout.setVisibility(View.VISIBLE);
                            } else {
                                hotSearchLayout.setVisibility(View.GONE);
                            }
                        } else {
                            hotSearchLayout.setVisibility(View.GONE);
                        }
                    } else {
                        hotSearchLayout.setVisibility(View.GONE);
                        return;
                    }
                }

                @Override
                public void onFail(RequestState response) {
                    // Any failure just hides the section; hotBossList stays empty, so the fetch is
                    // tried again on the next call.
                    if (hotSearchLayout != null) {
                        hotSearchLayout.setVisibility(View.GONE);
                        return;
                    }
                }

                @Override
                public void onLoginRequired() {
                    if (hotSearchLayout != null) {
                        hotSearchLayout.setVisibility(View.GONE);
                        return;
                    }
                }

                @Override
                public void onRequestError(Call call, Exception e, int id) {
                    if (hotSearchLayout != null) {
                        hotSearchLayout.setVisibility(View.GONE);
                        return;
                    }
                }

                @Override
                public boolean isActive() {
                    return HomeSearchActivity.this.isAlive();
                }
            });
        }
    }
    // endregion

    // region Lifecycle
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate; an open popup is also closed here.
        EventBus.getDefault().unregister(this);
        if (addressPopup != null) {
            addressPopup.dismiss();
        }
    }
    // endregion

    // region Filter Popup
    /**
     * 设置筛选框适配器 - 根据 type 区分不同列表
     */
    private void setupFilterAdapter(int type) {
        // Each call creates a new adapter over the list the field currently points to, so after
        // cityList or countyList is reassigned the adapter must be rebuilt and set on its ListView
        // again.
        switch (type) {
            case 1:
                // 省份列表
                addressAdapter = new BaseListAdapter<HomeSearchBean.Address>(this, homeFragment.getAddress(), R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder viewHolder, HomeSearchBean.Address item, int position) {
                        // 高亮弹窗内选中的省份，未选择时高亮当前生效的省份
                        if (selectedAddress.equals(item.getName())) {
                            viewHolder.setTextAndColor(R.id.isl_tv, item.getName(), getResources().getColor(R.color.main_color));
                            viewHolder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                        }else if (selectedProvince.equals(item.getName()) && selectedAddress.length() == 0) {
                            viewHolder.setTextAndColor(R.id.isl_tv, item.getName(), getResources().getColor(R.color.main_color));
                            viewHolder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                        }else{
                            viewHolder.setTextAndColor(R.id.isl_tv, item.getName(), getResources().getColor(R.color.main_title));
                            viewHolder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#d1d1d1"));
                        }
                    }
                };
                break;
            case 2:
                // 城市列表
                cityAdapter = new BaseListAdapter<HomeSearchBean.City>(this, cityList, R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder viewHolder, HomeSearchBean.City item, int position) {
                        // Same two-step highlight as the province list, but the chosen city keeps
                        // a white background while other rows are light gray.
                        if (selectedCityName.equals(item.getName())) {
                            viewHolder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#ffffff"));
                            viewHolder.setTextAndColor(R.id.isl_tv, item.getName(), getResources().getColor(R.color.main_color));
                        } else if (selectedCity.equals(item.getName()) && selectedCityName.length() == 0) {
                            viewHolder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#ffffff"));
                            viewHolder.setTextAndColor(R.id.isl_tv, item.getName(), getResources().getColor(R.color.main_color));
                        } else {
                            viewHolder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                            viewHolder.setTextAndColor(R.id.isl_tv, item.getName(), getResources().getColor(R.color.main_title));
                        }
                    }
                };
                break;
            case 3:
                // 县区列表
                countyAdapter = new BaseListAdapter<String>(this, countyList, R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder viewHolder, String item, int position) {
                        if (selectedCountyName.equals(item)) {
                            viewHolder.setTextAndColor(R.id.isl_tv, item, getResources().getColor(R.color.main_color));
                        } else if (selectedCity.equals(selectedCityName) && selectedProvince.equals(selectedAddress) && selectedCounty.equals(item) && selectedCountyName.length() == 0) {
                            viewHolder.setTextAndColor(R.id.isl_tv, item, getResources().getColor(R.color.main_color));
                        } else {
                            viewHolder.setTextAndColor(R.id.isl_tv, item, getResources().getColor(R.color.main_title));
                        }
                    }
                };
                break;
            default:
                break;
        }
    }

    /**
     * 显示省、市、县区三级地址筛选弹窗
     */
    private void showAddressPopup(View anchor) {
        // A tap while the popup is open only closes it, which also runs the dismiss listener
        // below; the popup is rebuilt from scratch each time it opens.
        if (addressPopup != null && addressPopup.isShowing()) {
            addressPopup.dismiss();
            // 已显示时再次点击则仅关闭
            if (addressPopupState == 2) {
                addressPopupState = -1;
                return;
            }
        }
        // Without the cached address data nothing is shown.
        if (homeFragment != null) {
            // 加载 popup 布局
            View popupView = LayoutInflater.from(this).inflate(R.layout.show_homesearch_getaddress, null);
            popupView.setBackgroundColor(getResources().getColor(R.color.tran));
            addressPopup = new PopupWindow(popupView);

            ListView lv1 = popupView.findViewById(R.id.shg_lv1);
            ListView lv2 = popupView.findViewById(R.id.shg_lv2);
            ListView lv3 = popupView.findViewById(R.id.shg_lv3);

            lv1.setBackgroundColor(Color.parseColor("#d1d1d1"));
            lv2.setBackgroundColor(Color.parseColor("#f0f0f0"));
            lv3.setBackgroundColor(Color.parseColor("#ffffff"));

            // 点击列表以外区域关闭弹窗
            popupView.findViewById(R.id.shg_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 隐藏弹窗
                    addressPopup.dismiss();
                }
            });

            //***********      设置适配器     ***********//
            //------------- 城市
            setupFilterAdapter(2);
            lv2.setAdapter(cityAdapter);
            //------------- 省份
            setupFilterAdapter(1);
            lv1.setAdapter(addressAdapter);
            //------------ 县区
            setupFilterAdapter(3);
            lv3.setAdapter(countyAdapter);

            lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 of the province list is the nationwide choice: it is applied at once,
                    // every level goes back to no filter, and the search restarts.
                    if (position == 0) {
                        // 选择第一行（全国）时省、市、县区均不限
                        selectedAddress = homeFragment.getAddress().get(position).getName();
                        tempProvinceIndex = 0;
                        selectedCountyName = "不限";
                        tempCountyIndex = 0;
                        selectedProvince = "全国";
                        selectedProvinceIndex = 0;
                        selectedCity = "不限";
                        selectedCounty = "不限";
                        selectedCityIndex = 0;
                        selectedCountyIndex = 0;

                        addressPopup.dismiss();
                        typeText2.setText("不限区域");
                        resetAndReload();

                    } else {
                        // 选择具体省份，刷新城市和县区列表
                        selectedAddress = homeFragment.getAddress().get(position).getName();
                        tempProvinceIndex = position;
                        addressAdapter.notifyDataSetChanged();

                        cityList = homeFragment.getAddress().get(position).getCitys();

                        // City row 0 is handled as the whole province by the city click handler,
                        // so with more than one city row the second row is preselected; the chosen
                        // province is expected to have at least one city entry.
                        if (cityList.size() > 1) {
                            // 城市多于一个时默认选中第二项
                            selectedCityName = cityList.get(1).getName();
                            tempCityIndex = 1;
                            countyList = cityList.get(1).getCounty();

                        } else {
                            // 否则选中第一项
                            selectedCityName = cityList.get(0).getName();
                            tempCityIndex = 0;
                            countyList = cityList.get(0).getCounty();
                        }

                        tempCountyIndex = 0;
                        selectedCountyName = "";

                        // cityList and countyList were replaced, so both adapters are rebuilt and
                        // set on their lists again.
                        setupFilterAdapter(2);
                        lv2.setAdapter(cityAdapter);

                        setupFilterAdapter(3);
                        lv3.setAdapter(countyAdapter);

                    }
                }
            });

            lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // City row 0 applies the popup's province with city and county set to no
                    // filter, then restarts the search.
                    if (position == 0) {
                        // 选择第一行：整个省份，市和县区不限
                        selectedCountyName = countyList.isEmpty() ? "不限" : countyList.get(position);
                        tempCountyIndex = position;
                        selectedProvince = selectedAddress;
                        selectedProvinceIndex = tempProvinceIndex;
                        selectedCity = "不限";
                        selectedCounty = "不限";
                        selectedCityIndex = position;
                        selectedCountyIndex = tempCountyIndex;
                        // 操作隐藏地址弹出窗口
                        addressPopup.dismiss();

                        // The tab shows the no-region text only for the nationwide province;
                        // otherwise it shows the province name.
                        String displayName = (selectedProvince + selectedCity).equals("全国不限") ? "不限区域" : selectedProvince;
                        typeText2.setText(displayName);
                        resetAndReload();
                    } else {
                        // 选择的是非第一行的数据
                        selectedCityName = cityList.get(position).getName();
                        tempCityIndex = position;
                        cityAdapter.notifyDataSetChanged();

                        if (cityList.get(position).getCounty().size() > 0) {
                            countyList = cityList.get(position).getCounty();
                        } else {
                            countyList = new ArrayList<>();
                        }

                        setupFilterAdapter(3);
                        lv3.setAdapter(countyAdapter);

                    }
                }
            });

            lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Any county row applies the popup's whole choice (province, city and county)
                    // as the active filter and restarts the search.
                    selectedCountyName = countyList.get(position);
                    tempCountyIndex = position;
                    selectedProvince = selectedAddress;
                    selectedProvinceIndex = tempProvinceIndex;
                    selectedCity = selectedCityName;
                    selectedCounty = selectedCountyName;
                    selectedCityIndex = tempCityIndex;
                    selectedCountyIndex = tempCountyIndex;

                    addressPopup.dismiss();
                    // Label rule: all three at no filter gives the no-region text; county row 0
                    // with no county gives the province when the city is no filter or has the
                    // province's name, and the city otherwise; any other row gives the county. For
                    // example province P, city C, county row 0 shows C, while county row 3 shows
                    // that county's name.
                    String displayName = (selectedProvince + selectedCity + selectedCounty).equals("全国不限不限") ? "不限区域"
                            : (position == 0 && "不限".equals(selectedCounty)
                            ? ("不限".equals(selectedCity) || selectedProvince.equals(selectedCity) ? selectedProvince : selectedCity)
                            : selectedCounty);
                    typeText2.setText(displayName);
                    resetAndReload();
                }
            });

            addressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // 设置按钮着色为原色
                    typeText2.setTextColor(getResources().getColor(R.color.main_title));
                    // 图标变为关闭状态
                    typeImage2.setImageResource(R.drawable.home_s_close);
                    // Every close, whether applied or not, points the lists back at the active
                    // province and city and clears the popup's choice, so the next opening starts
                    // from the active filter.
                    cityList = homeFragment.getAddress().get(selectedProvinceIndex).getCitys();
                    countyList = cityList.get(selectedCityIndex).getCounty();
                    selectedAddress = "";
                    tempProvinceIndex = 0;
                    selectedCityName = "";
                    tempCityIndex = 0;
                    selectedCountyName = "";
                    tempCountyIndex = 0;
                }
            });

            //***********       设置显示位置   ***********//
            // 设置 popup 宽度为全屏
            addressPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            addressPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置焦点(获取/失去)
            addressPopup.setFocusable(false);
            // 在锚点下方显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                addressPopup.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM);
            } else {
                addressPopup.showAsDropDown(anchor, 0, 0);
            }
            //***********       设置显示位置   ***********//

            lv1.setSelection(selectedProvinceIndex);
            lv2.setSelection(selectedCityIndex);
            lv3.setSelection(selectedCountyIndex);

            // The popup's choice starts equal to the active filter; the adapters read these fields
            // each time a row is bound, so the highlight follows them even though they are set
            // after the adapters.
            tempProvinceIndex = selectedProvinceIndex;
            tempCityIndex = selectedCityIndex;
            tempCountyIndex = selectedCountyIndex;
            selectedAddress = selectedProvince;
            selectedCityName = selectedCity;
            selectedCountyName = selectedCounty;
            // 刷新弹窗显示
            addressPopup.update();
            addressPopupState = 2;
            // 设置按钮着色为主题色
            typeText2.setTextColor(getResources().getColor(R.color.main_color));
            // 展开箭头
            typeImage2.setImageResource(R.drawable.home_s_open);
        }
    }

    /**
     * 重置搜索状态并重新加载 - 筛选条件变化时调用
     */
    private void resetAndReload() {
        pageNumber = 1;
        // bossList is not cleared here; requestSearch empties it when page 1 of the new filter
        // arrives.
        companyList.clear();
        loadBossList();
    }
    // endregion

    // region History / Hot / Filter Helpers
    /**
     * 清空所有搜索历史
     */
    public void clearHistory() {
        // Removes all five slots; refreshHistoryView then finds no tags and hides the history
        // section.
        for (int i = 0; i < historyMaxSize; i++) {
            SharedPrefsUtil.removeValue(this, historyKeyPrefix + i);
        }
        refreshHistoryView();
    }

    /**
     * 隐藏热门搜索
     */
    public void hideHotSearch() {
        // The static flag keeps the section hidden for later instances of this screen in the same
        // process.
        historyTagsVisible = false;
        loadHotBosses();
    }

    /**
     * 切换筛选类型 - 用户点击筛选类型标签时调用
     */
    public void onViewClicked2(View view) {
        hideKeyboard();
        // Filter taps do nothing until cached filter data has been loaded.
        if (isHistoryLoaded) {
            switch (view.getId()) {
                case R.id.home_s_type_lin2:
                    showAddressPopup(searchTypeLayout);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 读取缓存的地址和排序数据，没有缓存时启动服务获取
     */
    private void loadInitMessages(View anchor) {
        String json = (String) SharedPrefsUtil.getValue(this, "init_messages", "");
        // Without the cached "init_messages" data, the service is started to fetch it and this
        // screen keeps its filters off; isHistoryLoaded stays false.
        if (json.length() == 0) {
            startService(new Intent(this, HomeSearchService.class));
            showToast("正在获取数据请稍后");
        } else {
            homeFragment = new GsonBuilder().serializeNulls().create().fromJson(json, HomeSearchBean.class);
            if (homeFragment == null) {
                homeFragment = new HomeSearchBean();
            }
            // Filters start as nationwide with no city or county limit, at index 0 on every level.
            selectedProvince = "全国";
            selectedCity = "不限";
            selectedCounty = "不限";

            selectedProvinceIndex = 0;
            selectedCityIndex = 0;
            selectedCountyIndex = 0;

            // The first province entry and its first city are expected to exist; their lists
            // become the ones the popup shows first.
            cityList = homeFragment.getAddress().get(0).getCitys();
            countyList = cityList.get(0).getCounty();
            // The first sort_by pair gives the first tab's label at index 0 and the sort field at
            // index 1.
            if (homeFragment.getSort_by() != null && homeFragment.getSort_by().size() >= 2) {
                typeText1.setText(homeFragment.getSort_by().get(0).get(0));
                sortField = homeFragment.getSort_by().get(0).get(1);
            } else {
                typeText1.setText("");
            }

            if (anchor != null && homeFragment != null) {
                onViewClicked2(anchor);
            }

            isHistoryLoaded = true;
        }
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window's decor view token, so the keyboard can be hidden even when no view has
        // focus; nothing happens before the decor view exists.
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    // endregion

    // region BossListAdapter (multi-type RecyclerView adapter)
    private class BossListAdapter extends BaseMultiItemQuickAdapter {
        /**
         * Row type 0 uses the person layout and type 1 the VIP prompt layout; the type comes from
         * each bean's type field.
         */
        public BossListAdapter(List<BossListV2Bean> data) {
            super(data);
            // multi-type：0=正常boss条目，1=VIP提示条目
            addItemType(0, R.layout.item_home_rv1);
            addItemType(1, R.layout.item_not_vip_1);
        }
        @Override
        protected void convert(BaseViewHolder helper, Object item, int position) {
            bindBossItem((mRvBaseViewHolder) helper, (BossListV2Bean) item, position);
        }

        protected void bindBossItem(mRvBaseViewHolder holder, BossListV2Bean item, int position) {
            // The prompt row's button depends on login: signed-in users get the VIP button that
            // opens the VIP screen, guests get the sign-up button that opens login with request
            // code 51.
            if (holder.getItemViewType()==1){
                holder.setText(R.id.not_vip_text,Html.fromHtml("成为<font color='#e3bd69'>VIP会员</font>， 可查看全部5000+企业") );
                if (checkLogin(false)){
                    // 已登录
                    holder.setImageResource(R.id.not_vip_btn, R.drawable.open_vip_hahahah);
                }else{
                    // 未登录
                    holder.setImageResource(R.id.not_vip_btn, R.drawable.zhuce_sonvip_icon);
                }
                holder.getView(R.id.not_vip_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkLogin(false)){
                            //已登录
                            Intent intent = new Intent(HomeSearchActivity.this, VipActivity.class);
                            startActivity(intent);
                        }else {
                            //未登录
                            LoginActivity.startForResult(HomeSearchActivity.this, true, true, 51);
                        }
                    }
                });
            }else {
                // 根据keyword，查找指定字符
                List<String> keywordList=new ArrayList<>();
                // The keyword is split into single characters, so "ab" gives ["a", "b"], and that
                // list goes to highlightKeywords with the name.
                for (int j = 0; j < keyword.length(); j++) {
                    int start=j;
                    int end=j+1;
                    String currentWord=keyword.substring(start,end);
                    keywordList.add(currentWord);
                }
                StringBuffer stringBuffer = new StringBuffer("");
                // 完成高亮，并拼接
                holder.setText(R.id.ihr_name, Html.fromHtml(highlightKeywords(item.getName(), keywordList, stringBuffer).toString()));
                // Both the count label and the view next to it are hidden when the person has no
                // linked companies.
                if (item.getCount()==0){
                    holder.getView(R.id.ihr_type_view).setVisibility(View.GONE);
                    holder.getView(R.id.ihr_type).setVisibility(View.GONE);
                }else{
                    holder.getView(R.id.ihr_type_view).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ihr_type).setVisibility(View.VISIBLE);
                }
                String colorFul="关联企业<font color='#ff0000'>"+item.getCount()+"</font>家";
                // The avatar uses position % 8, the same index the row click passes as "img".
                GlideImageLoader.displayWithPlaceholder(HomeSearchActivity.this, UserNameIcons.getUserNameIcon(position % 8), "", (ImageView) holder.getView(R.id.ihr_img));
                holder.setText(R.id.icr_user_text, item.getName());
                holder.setText(R.id.ihr_type, Html.fromHtml(colorFul));
                // ListView 前三个条目
                List<BossListV2Bean.CompanyMinBean> batchList = new ArrayList<>();
                // Up to the first three company groups are shown.
                if (item.getCom_list().size() > 0) {
                    batchList.add(item.getCom_list().get(0));
                }
                if (item.getCom_list().size() > 1) {
                    batchList.add(item.getCom_list().get(1));
                }
                if (item.getCom_list().size() > 2) {
                    batchList.add(item.getCom_list().get(2));
                }
                int totalCount = item.getCount();
                int otherCount;
                // With three groups, the third row shows everything outside the first two: a count
                // of 10 with groups of 4 and 3 gives 10 - 4 - 3 = 3; with fewer groups there is no
                // third row to show this value.
                if (batchList.size() == 3) {
                    otherCount = totalCount - batchList.get(0).getNumber() - batchList.get(1).getNumber();
                } else {
                    otherCount = totalCount;
                }
                BaseListAdapter adapter = new BaseListAdapter<BossListV2Bean.CompanyMinBean>(HomeSearchActivity.this, batchList, R.layout.item_home_boss_elv_v2) {
                    @Override
                    public void convertItem(ViewHolder viewHolder, BossListV2Bean.CompanyMinBean item, int position) {
                        // The third row shows the "other" label with otherCount instead of its own
                        // address and count, but still shows its own company name.
                        if (position == 2) {
                            viewHolder.setHtmlText(R.id.ihbe_name, "其他 (共<font color='#ff0000'>" + otherCount + "</font>家)");
                        } else {
                            viewHolder.setHtmlText(R.id.ihbe_name, item.getAddress() + " (共<font color='#ff0000'>" + item.getNumber() + "</font>家)");
                        }
                        viewHolder.setText3(R.id.ihbe_mes, item.getCompany_name());
                        // The extra marker appears only when the group has more than one company.
                        if (item.getNumber() > 1) {
                            viewHolder.findView(R.id.ihbe_den).setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.findView(R.id.ihbe_den).setVisibility(View.GONE);
                        }
                    }
                };
                holder.setAdapter(R.id.ihr_lv, adapter);
                // A tap on any company line opens the detail screen of the person at the outer row
                // position captured when the row was bound.
                holder.getListView(R.id.ihr_lv).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int j, long id) {
                        Intent intent = new Intent(HomeSearchActivity.this, BossDetailActivity.class);
                        intent.putExtra("id", bossList.get(position).getId());
                        intent.putExtra("name", bossList.get(position).getName());
                        intent.putExtra("company_name", bossList.get(position).getCom_listOneName());
                        intent.putExtra("company_type", "");
                        intent.putExtra("img", position % 8);
                        intent.putExtra("data", new GsonBuilder().serializeNulls().create().toJson(bossList.get(position)));
                        startActivity(intent);
                    }
                });
                List<CompenyMesBean> itemList2 = new ArrayList<>();
                // The horizontal strip is given five empty placeholder beans and its own
                // horizontal layout manager.
                for (int z = 0; z < 5; z++) {
                    itemList2.add(new CompenyMesBean());
                }
                CompanyListFragment.CompanyImageAdapter adapter2 = new CompanyListFragment.CompanyImageAdapter(HomeSearchActivity.this, itemList2);
                mRvLayoutManager lm = new mRvLayoutManager(HomeSearchActivity.this);
                lm.setOrientation(LinearLayout.HORIZONTAL);
                holder.setRv(R.id.ihr_rv, lm, adapter2);
                holder.setRvSv(R.id.ihr_rv);
            }
        }
    }
    // endregion
}
