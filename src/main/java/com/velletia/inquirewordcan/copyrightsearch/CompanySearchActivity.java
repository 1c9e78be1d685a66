/*
 * Searches companies by keyword on a remote service and returns the company the user picks, or the
 * id found for its director, to the calling activity as a RESULT_OK intent. A keyword from the
 * keyboard, a history tag or a hot word goes into currentKeyword; search() turns it plus the
 * committed region and filter choices into form parameters, and requestSearch() posts them and
 * appends parsed CompanyBean pages to companyList for the RecyclerView adapter. An empty keyword
 * instead resets the screen to a start state with saved history tags and hot words. The dropdown
 * popups read a JSON config cached in SharedPreferences, edit temporary copies of the selection,
 * and commit them only on a pick or confirm, after which resetAndSearch() restarts at page 1.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BossListBean;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.HomeSearchBean;
import android.support.v7.widget.LinearLayoutManager;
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
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.dialog.DeleteConfirmDialog;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.prefs.HomeSearchService;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.util.SimpleTextWatcher;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.util.DateUtils;
import com.velletia.inquirewordcan.view.FlowLayout;
import com.velletia.inquirewordcan.view.SearchEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Registered as the click listener for the header icons and the three dropdown buttons in
 * bindViews(), and onClick() routes them. Several fields are static, so their values are shared by
 * every instance in the process and outlive a single screen.
 */
public class CompanySearchActivity extends TitleBarActivity2
        implements View.OnClickListener {
    /**
     * Static switch for the hot-word section. Only the confirm of the clear-hot-words dialog sets
     * it, to false, and nothing in this class sets it back to true, so once cleared the section
     * stays hidden for every later instance in the process.
     */
    private static boolean showRecommend = true;
    /**
     * Despite its name, this gates the history section (historyLayout) in search() and
     * refreshHistoryTags(); nothing in this class changes it from true.
     */
    private static boolean isHotVisible = true;
    /**
     * Set from StatusBarUtils.setImmersive() in onCreate. When it is true, statusBarHeight holds
     * the measured status bar height used to size the spacer view; otherwise statusBarHeight stays
     * at -1.
     */
    public static boolean isImmersive = false;
    public static int statusBarHeight = -1;
    /**
     * The keyword the last search used; search() branches on whether it is empty. It is static, so
     * onCreate does not reset it and a new instance starts with whatever value the previous one
     * left.
     */
    private static String currentKeyword = "";
    /**
     * History is kept in SharedPreferences under this prefix plus a slot number from 0 to
     * historyMaxCount - 1, so with a count of 5 the keys end in 0 to 4. saveHistory() keeps the
     * newest keyword in the highest filled slot.
     */
    private String historyKeyPrefix = "search_relationship_recording";
    private int historyMaxCount = 5;
    /**
     * True while the screen shows the start state. search() sets it, updateHeaderLayout() reads it
     * to choose the header layout, and refreshHistoryTags() and the hot-word callback check it so
     * start-state sections are not shown over results.
     */
    private boolean isEmptyQuery = true;
    /**
     * Stays 0 until the first non-empty search, which sets it to 1. Every search callback acts
     * only when it is 1, and no code here sets any other value.
     */
    private int entityType = 0;
    /**
     * Server sort key, taken from column 1 of the first sort_by row in loadInitData(). search()
     * leaves sort_by out of the request when this is empty or "-level".
     */
    private String sortKey = "";
    /**
     * Committed region sent with searches. loadInitData() sets the defaults "全国" for province and
     * "不限" for city and county, and search() leaves those default values out of the request.
     */
    private String provinceName = "";
    private String cityName = "";
    private String countyName = "";
    /**
     * Region choice in progress inside the address popup, which the list adapters highlight. It is
     * copied into the committed fields only when a row that ends the choice is clicked, and the
     * popup's dismiss listener clears it to "".
     */
    private String tempProvince = "";
    private String tempCity = "";
    private String tempCounty = "";
    /**
     * List positions of the committed region inside searchConfig's address list, the chosen
     * province's cities and that city's counties. They scroll the popup lists on open, and on
     * dismiss they rebuild cities and counties.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int countyIndex = 0;
    private int tempProvinceIndex = 0;
    private int tempCityIndex = 0;
    private int tempCountyIndex = 0;
    String searchHint = "请输入企业名称或人名";
    /**
     * Data list shared with companyAdapter. A page-1 response clears it before appending, and
     * later pages only append, so the field must keep referring to this same list.
     */
    List<CompanyBean> companyList = new ArrayList<>();
    List<BossListBean> bossList = new ArrayList<>();
    /**
     * 1-based page number for the next request. A new keyword, pull-to-refresh and
     * resetAndSearch() reset it to 1; load-more increments it before searching. search() sends the
     * page size as the literal string "20".
     */
    private int pageIndex = 1;
    private final int pageSize = 20;
    private BaseQuickAdapter companyAdapter;
    mRvLayoutManager layoutManager;
    BaseAdapter addressAdapter;
    BaseAdapter cityAdapter;
    BaseAdapter countyAdapter;
    /**
     * Parsed filter config. It is null until loadInitData() finds a stored JSON string, and both
     * popups return early while it is null.
     */
    HomeSearchBean searchConfig;
    /**
     * Only one popup, address or category, is open at a time. popupType records which one is
     * showing (2 or 3), and becomes -1 after a toggle close, so tapping the same dropdown again
     * closes it instead of reopening it.
     */
    PopupWindow popupWindow;
    LoadingDialog2 loadingDialog;
    /**
     * Cached hot words. Once this list is non-empty, loadHotWords() shows the section again
     * without another request.
     */
    List<String> hotWords = new ArrayList<>();
    private int popupType = -1;
    /**
     * Rows behind the address popup's second and third lists. They are reassigned when a province
     * or city is tapped, and restored from the committed indices whenever the popup is dismissed.
     */
    private List<HomeSearchBean.City> cities = new ArrayList<>();
    private List<String> counties = new ArrayList<>();
    /**
     * Selected filter rows, stored as the decimal text of their index in the matching searchConfig
     * list, e.g. "2" for the third row; search() turns them back into numbers with
     * Integer.parseInt. The temp lists hold the category popup's edits that have not been
     * confirmed yet.
     */
    private List<String> selectedSearchRanges = new ArrayList<>();
    private List<String> selectedTimeRanges = new ArrayList<>();
    private List<String> selectedCapitalRanges = new ArrayList<>();
    private List<String> selectedCategories = new ArrayList<>();
    private List<String> tempSearchRanges = new ArrayList<>();
    private List<String> tempTimeRanges = new ArrayList<>();
    private List<String> tempCapitalRanges = new ArrayList<>();
    private List<String> tempCategories = new ArrayList<>();
    /**
     * Stays false until a stored search config has been parsed. While false, a dropdown tap tries
     * to load the stored config again and opens nothing if it is still missing.
     */
    private boolean dataReady = false;

    private View statusBarView;
    private LinearLayout asTopLayout, backLayout, searchBarLayout;
    private SearchEditText searchEditText;
    private TextView closeText, subtitleText, resultCountText, inputHint,
            typeText1, typeText2, typeText3;
    private LinearLayout historyLayout, recommendLayout, searchTypeLayout,
            resultCountLayout, typeLayout1, typeLayout2, typeLayout3,
            dataLayout, emptyLayout;
    private ImageView clearSearchIcon, clearRelationIcon, typeImage1,
            typeImage2, typeImage3;
    private FlowLayout tagFlowLayout;
    private ListView hotWordListView;
    private View dividerView;
    private RelativeLayout rootLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView resultRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright_search);
        // All views are looked up in bindViews(), so it has to run right after setContentView()
        // and before any line below touches a view.
        bindViews();

        searchEditText.setHint(searchHint);
        isImmersive = false;
        // The header starts in the empty-query layout, with the cancel text and no back button,
        // because isEmptyQuery starts out true.
        updateHeaderLayout();

        statusBarHeight = -1;
        isImmersive = StatusBarUtils.setImmersive(this, null);
        // When setImmersive() reports success, the spacer view at the top gets exactly the status
        // bar height and light status bar mode is applied. Otherwise the spacer keeps the height
        // set in the layout.
        if (isImmersive) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    statusBarView.getLayoutParams();
            params.height = statusBarHeight;
            statusBarView.setLayoutParams(params);
            StatusBarUtils.setStatusBarLightMode(this);
        }

        dataLayout.setVisibility(View.GONE);

        refreshHistoryTags();
        loadHotWords();

        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        searchTypeLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.GONE);
        entityType = 0;

        // Search on keyboard input
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId,
                                          KeyEvent keyEvent) {
                // Only the keyboard's search action starts a search. The keyword is trimmed and
                // the page reset to 1, and the keyword is saved before the tags are rebuilt so the
                // new tag appears. Returning false leaves the action unconsumed, so the
                // framework's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    currentKeyword = CompanySearchActivity.this.searchEditText
                            .getText().toString().trim();
                    pageIndex = 1;
                    search();
                    saveHistory(currentKeyword);
                    refreshHistoryTags();
                }
                return false;
            }
        });

        // A null anchor means no popup is opened by this load. dataReady becomes true only if a
        // stored config was found; otherwise the first dropdown tap retries the load.
        dataReady = false;
        loadInitData(null);
        layoutManager = new mRvLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultRecyclerView.setLayoutManager(layoutManager);
        // The adapter is built over companyList itself, so later searches refresh it through
        // notifyDataSetChanged() instead of creating a new adapter.
        companyAdapter = new CompanyResultAdapter(
                R.layout.item_relationshipgetdata_rv, companyList);
        initAdapter();
        resultRecyclerView.setAdapter(companyAdapter);

        // Pull down to refresh
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reruns the current keyword and filters from page 1. The page-1
                // response then replaces the list contents.
                pageIndex = 1;
                search();
            }
        });

        // Load more on bottom
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is incremented before search(), so the request asks for the next
                // page and its rows are appended to the list.
                pageIndex++;
                search();
            }
        });

        // Clear search when edit text is emptied
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {
                super.onTextChanged(charSequence, i, i1, i2);
                // Runs on every edit, but acts only when the trimmed text becomes empty: it clears
                // the keyword and calls search(), which takes the empty branch and restores the
                // start state. Filling the box from a history tag or a hot word leaves it
                // non-empty, so no search starts from here in that case.
                if (searchEditText.getText().toString().trim().length() == 0) {
                    currentKeyword = "";
                    pageIndex = 1;
                    search();
                }
            }
        });

        // Click on edit text to dismiss popup
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popups are created non-focusable, so taps outside them still reach this
                // screen. Tapping the search box or the header therefore closes any open popup.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // Click on top layout to dismiss popup
        asTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // The sort dropdown (typeLayout1) and the result count row start hidden. requestSearch()
        // fills in the count text but sets the row back to GONE.
        typeLayout1.setVisibility(View.GONE);
        resultCountLayout.setVisibility(View.GONE);
    }

    /**
     * Binding with the layout.
     */
    private void bindViews() {
        statusBarView = findViewById(R.id.login_top_biew);
        asTopLayout = findViewById(R.id.as_top_lin);
        backLayout = findViewById(R.id.return_lin);
        searchBarLayout = findViewById(R.id.acs_sou_lin);
        searchEditText = findViewById(R.id.ahs_sou);
        closeText = findViewById(R.id.ahs_close);
        historyLayout = findViewById(R.id.home_s_jilu_lin);
        clearSearchIcon = findViewById(R.id.ahs_delete);
        tagFlowLayout = findViewById(R.id.home_s_fgv);
        recommendLayout = findViewById(R.id.home_s_re_lin);
        subtitleText = findViewById(R.id.ahs_title2);
        clearRelationIcon = findViewById(R.id.ahs_delete2);
        dividerView = findViewById(R.id.ahs_view2);
        hotWordListView = findViewById(R.id.acs_re_lv);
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
        rootLayout = findViewById(R.id.home_s_lin);
        dataLayout = findViewById(R.id.home_s_data_lin);
        refreshLayout = findViewById(R.id.homepage_refreshLayout);
        resultCountLayout = findViewById(R.id.home_s_num_lin);
        resultCountText = findViewById(R.id.home_s_num);
        inputHint = findViewById(R.id.home_s_input);
        resultRecyclerView = findViewById(R.id.boss_rv);
        emptyLayout = findViewById(R.id.ahs_none_lin);

        // These clicks are handled by the activity's own onClick(), which switches on the view id.
        clearSearchIcon.setOnClickListener(this);
        clearRelationIcon.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        closeText.setOnClickListener(this);
        typeLayout1.setOnClickListener(this);
        typeLayout2.setOnClickListener(this);
        typeLayout3.setOnClickListener(this);
    }

    /**
     * Update header layout when search state changes.
     */
    private void updateHeaderLayout() {
        // An empty query shows the cancel text and gives the search bar a 15dp left margin. A
        // non-empty query shows the back button and gives a 39dp right margin instead.
        // setMargins() replaces all four margins, so each branch removes the margin the other one
        // set.
        if (isEmptyQuery) {
            backLayout.setVisibility(View.GONE);
            closeText.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) searchBarLayout.getLayoutParams();
            params.setMargins(DensityUtil.dpToPx(this, 15f), 0, 0, 0);
            searchBarLayout.setLayoutParams(params);
        } else {
            backLayout.setVisibility(View.VISIBLE);
            closeText.setVisibility(View.GONE);
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) searchBarLayout.getLayoutParams();
            params.setMargins(0, 0, DensityUtil.dpToPx(this, 39f), 0);
            searchBarLayout.setLayoutParams(params);
        }
    }

    private void initAdapter() {
    }

    /**
     * Save search keyword to history.
     */
    private void saveHistory(String keyword) {
        // If history list is not full, just add
        for (int i = 0; i < historyMaxCount - 1; i++) {
            // First pass over slots 0 to 3. The first empty slot receives the keyword, and a slot
            // that already holds it ends the call, so a keyword is never stored twice. Because
            // slots fill in order, the newest keyword sits at the highest filled index.
            String saved = SharedPrefsUtil.getValue(this, historyKeyPrefix + i, "")
                    .toString().trim();
            if (saved == null || saved.length() == 0) {
                SharedPrefsUtil.putValue(this, historyKeyPrefix + i, keyword);
                return;
            }
            if (keyword.equals(saved)) {
                return;
            }
        }

        // Reaching here means slots 0 to 3 are full and none match. Walking down from slot 4: if
        // slot 4 is empty it takes the keyword; otherwise the saved values are collected newest
        // first, and a match anywhere ends the call with nothing changed.
        List<String> historyItems = new ArrayList<>();
        // History list is full, pop the oldest
        for (int i = historyMaxCount - 1; i >= 0; i--) {
            String saved = SharedPrefsUtil.getValue(this, historyKeyPrefix + i, "")
                    .toString().trim();
            if (saved == null || saved.length() == 0) {
                SharedPrefsUtil.putValue(this, historyKeyPrefix + i, keyword);
                return;
            }
            if (!keyword.equals(saved)) {
                historyItems.add(saved);
            } else {
                return;
            }
        }

        // All five slots are full. newItems holds the keyword followed by the four newest saved
        // values, and writing back from slot 4 downward drops slot 0. Example: slots A,B,C,D,E
        // with keyword F collect as [E,D,C,B,A], newItems is [F,E,D,C,B], and slots 0 to 4 become
        // B,C,D,E,F.
        List<String> newItems = new ArrayList<>();
        newItems.add(keyword);
        for (int i = 0; i < historyMaxCount - 1; i++) {
            newItems.add(historyItems.get(i));
        }
        for (int i = historyMaxCount - 1; i >= 0; i--) {
            SharedPrefsUtil.putValue(this, historyKeyPrefix + i,
                    newItems.get(historyMaxCount - 1 - i));
        }
    }

    /**
     * Execute search based on current state (empty vs non-empty).
     */
    private void search() {
        LogUtils.logInfo("mes:::" + currentKeyword);

        // An empty keyword restores the start state instead of sending a request. Clearing the
        // search box also ends up here through the text watcher.
        if (currentKeyword.length() == 0) {
            // Empty query state
            isEmptyQuery = true;
            updateHeaderLayout();

            if (showRecommend) {
                recommendLayout.setVisibility(View.VISIBLE);
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
            if (isHotVisible) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }

            searchTypeLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }

            closeText.setText("取消");
            // History tags and hot words are reloaded after isEmptyQuery is set to true, since
            // both show their sections only in the start state. Hot words come from the cache if
            // they were already fetched.
            refreshHistoryTags();
            loadHotWords();

            // Old results are dropped so the next keyword starts from an empty list. An empty list
            // is also the condition for the loading dialog on that keyword's first page.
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
            // Non-empty query state
            isEmptyQuery = false;
            updateHeaderLayout();

            // The first keyword search switches entityType from 0 to 1. The request callbacks
            // below ignore any response unless it is 1.
            if (entityType == 0) {
                entityType = 1;
            }

            // Hide recommend section, show search type section
            searchTypeLayout.setVisibility(View.VISIBLE);
            recommendLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            rootLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));

            // Build request parameters
            Map<String, String> params = new HashMap<>();
            params.put("key", currentKeyword);
            // Region keys are sent only when narrower than the defaults, so province "全国" with
            // city and county "不限" sends none of the three. Each level is checked on its own: a
            // chosen province with city "不限" sends province only.
            if (!"全国".equals(provinceName)) {
                params.put("province", provinceName);
            }
            if (!"不限".equals(cityName)) {
                params.put("city", cityName);
            }
            if (!"不限".equals(countyName)) {
                params.put("county", countyName);
            }
            if (!"".equals(sortKey) && !"-level".equals(sortKey)) {
                params.put("sort_by", sortKey);
            }

            // Each selected index picks a search_range row, and that row's column 1 is the value
            // sent. Values are joined with commas in the order they were selected; e.g. selection
            // ["3","0"] sends row 3's value, a comma, then row 0's value. With nothing selected
            // the request uses "entname".
            if (selectedSearchRanges != null && selectedSearchRanges.size() > 0) {
                String rangeStr = "";
                for (int i = 0; i < selectedSearchRanges.size(); i++) {
                    if (i < selectedSearchRanges.size() - 1) {
                        rangeStr += searchConfig.getSearch_range()
                                .get(Integer.parseInt(
                                        selectedSearchRanges.get(i))).get(1)
                                + ",";
                    } else {
                        rangeStr += searchConfig.getSearch_range()
                                .get(Integer.parseInt(
                                        selectedSearchRanges.get(i))).get(1);
                    }
                }
                if (rangeStr.length() > 0) {
                    params.put("search_range", rangeStr);
                }
            } else {
                params.put("search_range", "entname");
            }

            // Only the first selected time row is used. Its two numbers go to
            // DateUtils.getDateYearsAgo(): column 1 gives start_time and column 0 gives end_time.
            // A row with fewer than two numbers adds no time bounds at all.
            if (selectedTimeRanges != null && selectedTimeRanges.size() > 0) {
                List<Integer> timeRange = searchConfig.getTime_range()
                        .get(Integer.parseInt(selectedTimeRanges.get(0)));
                if (timeRange.size() >= 2) {
                    params.put("start_time",
                            DateUtils.getDateYearsAgo(null, timeRange.get(1)));
                    params.put("end_time",
                            DateUtils.getDateYearsAgo(null, timeRange.get(0)));
                }
            }

            // Only the first selected capital row is used, with column 0 as the minimum and column
            // 1 as the maximum. A minimum of 0 is sent as -1, so a row [0, 100] sends capital_min
            // "-1" and capital_max "100", while [100, 500] sends "100" and "500".
            if (selectedCapitalRanges != null && selectedCapitalRanges.size() > 0) {
                List<Long> capitalRange = searchConfig.getCapital_range()
                        .get(Integer
                                .parseInt(selectedCapitalRanges.get(0)));
                if (capitalRange.size() >= 2) {
                    long min = capitalRange.get(0) == 0
                            ? -1 : capitalRange.get(0);
                    params.put("capital_min", min + "");
                    params.put("capital_max", capitalRange.get(1) + "");
                }
            }

            // Category rows are plain strings. The selected ones are joined with commas in
            // selection order, so indexes ["1","4"] send category 1, a comma, then category 4.
            if (selectedCategories != null && selectedCategories.size() > 0) {
                String categoryStr = "";
                for (int i = 0; i < selectedCategories.size(); i++) {
                    if (i < selectedCategories.size() - 1) {
                        categoryStr += searchConfig.getCategory()
                                .get(Integer
                                        .parseInt(selectedCategories.get(i)))
                                + ",";
                    } else {
                        categoryStr += searchConfig.getCategory()
                                .get(Integer
                                        .parseInt(selectedCategories.get(i)));
                    }
                }
                params.put("category", categoryStr);
            }

            params.put("page", pageIndex + "");
            params.put("pagesize", "20");

            // The keyboard is hidden before every request, including page loads started by
            // scrolling.
            hideKeyboard();

            // Show loading dialog for the first page of a new search
            if (pageIndex == 1) {
                resultCountLayout.setVisibility(View.GONE);
                if (companyList != null && companyList.size() == 0) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    loadingDialog = new LoadingDialog2(this, "搜索中...");
                }
            }

            requestSearch(params);
        }
    }

    /**
     * Execute the HTTP request to search.
     */
    private void requestSearch(Map<String, String> params) {
        HttpClient.post(ApiUrls.companySearchUrl, params,
                new JsonResponseCallback() {
                    @Override
                    public void onSuccess(RequestState requestState) {
                        // Each callback dismisses the loading dialog first, whatever the outcome.
                        // It then applies the response only while the filter bar is visible and
                        // entityType is 1.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        if (searchTypeLayout.getVisibility() == View.VISIBLE
                                && entityType == 1) {
                            // Page 1 replaces the list by clearing it here, inside the callback,
                            // so on a pull-to-refresh the old rows stay on screen until the new
                            // page arrives.
                            if (pageIndex == 1) {
                                if (companyList != null) {
                                    companyList.clear();
                                }
                                if (bossList != null) {
                                    bossList.clear();
                                }
                            }

                            // A total of zero on page 1 means there is no match, and the empty
                            // view replaces the result list. On a later page, a zero total falls
                            // to the else branch and simply appends nothing.
                            if (requestState.getTotalCount() == 0
                                    && pageIndex == 1) {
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
                            } else {
                                if (dataLayout.getVisibility() == View.GONE) {
                                    dataLayout.setVisibility(View.VISIBLE);
                                }
                                if (emptyLayout.getVisibility() == View.VISIBLE) {
                                    emptyLayout.setVisibility(View.GONE);
                                }

                                // Only page 1 builds the count line, and any count above 5000 is
                                // shown as the fixed text for more than 5000. entityType is always
                                // 1 inside this branch, so the company wording is the one used.
                                // The row is set back to GONE straight after the text is set.
                                if (pageIndex == 1) {
                                    String countHtml;
                                    if (requestState.getTotalCount() > 5000) {
                                        countHtml = "为您搜索到超过<font color='#ff0000'>5000</font>"
                                                + (entityType == 1 ? "家企业," : "位同名人,");
                                    } else {
                                        countHtml = "为您搜索到<font color='#ff0000'>"
                                                + requestState.getTotalCount()
                                                + "</font>"
                                                + (entityType == 1 ? "家企业," : "位同名人,");
                                    }
                                    resultCountText.setText(
                                            Html.fromHtml(countHtml));
                                    resultCountLayout.setVisibility(View.GONE);
                                }

                                // The response data is parsed from its string form as a JSON
                                // array. Each element is mapped to a CompanyBean and appended, and
                                // the adapter then redraws the whole list.
                                JsonArray jsonArray = new JsonParser()
                                        .parse("" + requestState.getData())
                                        .getAsJsonArray();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    CompanyBean company = new GsonBuilder()
                                            .serializeNulls().create()
                                            .fromJson(jsonArray.get(i),
                                                    CompanyBean.class);
                                    companyList.add(company);
                                }

                                if (companyAdapter != null) {
                                    companyAdapter.notifyDataSetChanged();
                                }

                                // Both indicators are stopped whichever gesture started the
                                // request. A page with no rows also calls
                                // finishLoadMoreWithNoMoreData(), which tells the layout that no
                                // further pages follow.
                                if (refreshLayout != null) {
                                    refreshLayout.finishLoadMore();
                                    refreshLayout.finishRefresh();
                                    if (jsonArray.size() == 0) {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestState requestState) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        if (searchTypeLayout != null && entityType == 1
                                && searchTypeLayout.getVisibility() == View.VISIBLE) {
                            // The server's failure text, read through getFileName(), is toasted
                            // only when it is non-empty and not the literal string "null".
                            if (requestState.getFileName() != null
                                    && requestState.getFileName().length() > 0
                                    && !"null".equals(requestState.getFileName())) {
                                showToast("" + requestState.getFileName());
                            }
                            if (refreshLayout != null) {
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                            }
                        }
                    }

                    @Override
                    public void onLoginRequired() {
                        // Only the dialog and the refresh indicators are cleared here; no message
                        // is shown to the user.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        if (searchTypeLayout != null && entityType == 1
                                && searchTypeLayout.getVisibility() == View.VISIBLE) {
                            if (refreshLayout != null) {
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                            }
                        }
                    }

                    @Override
                    public void onRequestError(Call call, Exception e,
                                               int errorCode) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        if (searchTypeLayout != null && entityType == 1
                                && searchTypeLayout.getVisibility() == View.VISIBLE) {
                            // A transport-level error shows a generic failure toast, but only
                            // while the results screen is active.
                            showToast("请求失败");
                            if (refreshLayout != null) {
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                            }
                        }
                    }

                    @Override
                    public boolean isActive() {
                        // Answers with the base activity's isAlive(). Every request in this class
                        // passes the same check.
                        return isAlive();
                    }
                });
    }

    /**
     * Refresh history tag layout with saved history keywords.
     */
    private void refreshHistoryTags() {
        // Load all history items
        List<String> historyItems = new ArrayList<>();
        // Slots are read from 4 down to 0, and empty slots are skipped. Because saveHistory()
        // keeps the newest keyword in the highest filled slot, the newest tag is listed first.
        for (int i = historyMaxCount - 1; i >= 0; i--) {
            String saved = (String) SharedPrefsUtil.getValue(this,
                    historyKeyPrefix + i, "");
            if (saved != null && saved.length() > 0) {
                historyItems.add(saved);
            }
        }

        // Rebuild the flow layout
        tagFlowLayout.removeAllViews();
        // The flow layout is emptied first so repeated calls do not duplicate tags. Each tag is
        // 27dp high, has 10dp right and bottom margins and 10dp side padding, and its text is cut
        // to 15 characters on a single line.
        for (int i = 0; i < historyItems.size(); i++) {
            TextView tag = new TextView(this);
            ViewGroup.MarginLayoutParams params =
                    new ViewGroup.MarginLayoutParams(
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                            DensityUtil.dpToPx(this, 27f));
            params.setMargins(0, 0, DensityUtil.dpToPx(this, 10f),
                    DensityUtil.dpToPx(this, 10f));
            tag.setPadding(DensityUtil.dpToPx(this, 10f), 0,
                    DensityUtil.dpToPx(this, 10f), 0);
            tag.setLayoutParams(params);
            tag.setGravity(Gravity.CENTER);
            tag.setEllipsize(TextUtils.TruncateAt.END);
            tag.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(15)});
            tag.setSingleLine();
            tag.setBackgroundColor(Color.parseColor("#ffffff"));
            // setBackgroundResource() replaces the white colour set on the line before, so the
            // drawable is the background that actually shows.
            tag.setBackgroundResource(R.drawable.home_sbg);
            tag.setText(historyItems.get(i));
            tag.setTextColor(Color.parseColor("#333333"));
            tag.setTextSize(13f);

            final int pos = i;
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tag click fills the box, puts the cursor at the end and searches for that
                    // keyword. It does not call saveHistory(), so the history order stays
                    // unchanged.
                    searchEditText.setText(historyItems.get(pos));
                    searchEditText.setFocusable(true);
                    searchEditText.setFocusableInTouchMode(true);
                    searchEditText.requestFocus();
                    pageIndex = 1;
                    searchEditText.setSelection(
                            searchEditText.getText().length());
                    currentKeyword = historyItems.get(pos);
                    search();
                }
            });
            tagFlowLayout.addView(tag);
        }

        // The section is shown only when at least one tag exists, the screen is in the start state
        // and isHotVisible is true; otherwise it is hidden.
        if (historyItems.size() > 0 && isEmptyQuery) {
            if (isHotVisible) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Load hot words recommendation list.
     */
    private void loadHotWords() {
        // With recommendations switched off, the section is hidden and no request is sent.
        if (!showRecommend) {
            recommendLayout.setVisibility(View.GONE);
            return;
        }

        // Words that were already fetched are reused. Only a call made while the cache is empty
        // posts a request.
        if (hotWords.size() > 0) {
            if (showRecommend) {
                recommendLayout.setVisibility(View.VISIBLE);
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
            return;
        }

        // The section stays hidden while the request is in flight and appears only once words
        // arrive.
        recommendLayout.setVisibility(View.GONE);

        Map<String, String> params = new HashMap<>();
        params.put("hotkey", "hotkey");
        HttpClient.post(ApiUrls.hotListUrl, params,
                new JsonResponseCallback() {
                    @Override
                    public void onSuccess(RequestState requestState) {
                        // The response is applied only if the screen is still in the start state.
                        // If a keyword search started in the meantime, the section is hidden and
                        // nothing is cached, so the next call fetches again.
                        if (isEmptyQuery) {
                            JsonArray hotArray = new JsonParser()
                                    .parse("" + requestState.getData())
                                    .getAsJsonArray();
                            // The cache is cleared before it is filled, so a second response
                            // cannot duplicate words.
                            hotWords.clear();
                            for (int i = 0; i < hotArray.size(); i++) {
                                String word = new GsonBuilder()
                                        .serializeNulls().create()
                                        .fromJson(hotArray.get(i),
                                                String.class);
                                hotWords.add(word);
                            }
                            BaseListAdapter<String> adapter =
                                    new BaseListAdapter<String>(
                                            CompanySearchActivity.this,
                                            hotWords,
                                            R.layout
                                                    .item_collection_search_re) {
                                        @Override
                                        public void convertItem(
                                                ViewHolder holder,
                                                final String word,
                                                int position) {
                                            holder.setText3(
                                                    R.id.icsr_text, word);
                                            holder.findView(
                                                    R.id.icsr_lin)
                                                    .setOnClickListener(
                                                            new View
                                                                    .OnClickListener() {
                                                                @Override
                                                                public void onClick(
                                                                        View v) {
                                                                    // A hot word click does everything a history tag
                                                                    // click does, and also saves the word to history and
                                                                    // rebuilds the tags so it appears in the history
                                                                    // section.
                                                                    searchEditText
                                                                            .setText(word);
                                                                    searchEditText
                                                                            .setFocusable(
                                                                                    true);
                                                                    searchEditText
                                                                            .setFocusableInTouchMode(
                                                                                    true);
                                                                    searchEditText
                                                                            .requestFocus();
                                                                    searchEditText
                                                                            .setSelection(
                                                                                    searchEditText
                                                                                            .getText()
                                                                                            .length());
                                                                    currentKeyword =
                                                                            word;
                                                                    pageIndex =
                                                                            1;
                                                                    search();
                                                                    saveHistory(
                                                                            currentKeyword);
                                                                    refreshHistoryTags();
                                                                }
                                                            });
                                        }
                                    };
                            hotWordListView.setAdapter(adapter);

                            // The section appears only if the server returned at least one word.
                            if (hotWords.size() > 0) {
                                if (showRecommend) {
                                    recommendLayout.setVisibility(View.VISIBLE);
                                } else {
                                    recommendLayout.setVisibility(View.GONE);
                                }
                            } else {
                                recommendLayout.setVisibility(View.GONE);
                            }
                        } else {
                            recommendLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(RequestState requestState) {
                        // On any failure the section stays hidden and hotWords stays empty, so the
                        // next call to loadHotWords() tries the request again.
                        if (recommendLayout != null) {
                            recommendLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoginRequired() {
                        if (recommendLayout != null) {
                            recommendLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onRequestError(Call call, Exception e,
                                               int errorCode) {
                        if (recommendLayout != null) {
                            recommendLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public boolean isActive() {
                        return isAlive();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The open popup and the loading dialog are dismissed here, because Android reports
        // windows still attached to a destroyed activity as leaked.
        super.onDestroy();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Initialize popup ListView adapters based on type.
     * @param type 1=province, 2=city, 3=county
     */
    private void initPopupAdapter(int type) {
        // Each case builds a new adapter over the list the field currently refers to. Callers
        // rebuild it whenever cities or counties is reassigned and then set it on its ListView.
        switch (type) {
            case 1:
                addressAdapter = new BaseListAdapter<HomeSearchBean.Address>(
                        this,
                        searchConfig.getAddress(),
                        R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder holder,
                                            HomeSearchBean.Address addr,
                                            int position) {
                        // A province row is highlighted when it matches the choice in progress,
                        // or, while no choice is in progress, the committed province. A
                        // highlighted row takes #f0f0f0, the city list's background; the others
                        // keep #d1d1d1, the province list's own background.
                        if (tempProvince.equals(addr.getName())) {
                            holder.setTextAndColor(R.id.isl_tv,
                                    addr.getName(),
                                    getResources().getColor(
                                            R.color.main_color));
                            holder.findView(R.id.isl_tv)
                                    .setBackgroundColor(
                                            Color.parseColor("#f0f0f0"));
                        } else if (provinceName.equals(addr.getName())
                                && tempProvince.length() == 0) {
                            holder.setTextAndColor(R.id.isl_tv,
                                    addr.getName(),
                                    getResources().getColor(
                                            R.color.main_color));
                            holder.findView(R.id.isl_tv)
                                    .setBackgroundColor(
                                            Color.parseColor("#f0f0f0"));
                        } else {
                            holder.setTextAndColor(R.id.isl_tv,
                                    addr.getName(),
                                    getResources().getColor(
                                            R.color.main_title));
                            holder.findView(R.id.isl_tv)
                                    .setBackgroundColor(
                                            Color.parseColor("#d1d1d1"));
                        }
                    }
                };
                break;
            case 2:
                cityAdapter = new BaseListAdapter<HomeSearchBean.City>(
                        this, cities, R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder holder,
                                            HomeSearchBean.City city,
                                            int position) {
                        // City rows follow the same rule one column over: a highlighted row takes
                        // the county list's white background, and the others keep the city list's
                        // #f0f0f0.
                        if (tempCity.equals(city.getName())) {
                            holder.findView(R.id.isl_tv)
                                    .setBackgroundColor(
                                            Color.parseColor("#ffffff"));
                            holder.setTextAndColor(R.id.isl_tv,
                                    city.getName(),
                                    getResources().getColor(
                                            R.color.main_color));
                        } else if (cityName.equals(city.getName())
                                && tempCity.length() == 0) {
                            holder.findView(R.id.isl_tv)
                                    .setBackgroundColor(
                                            Color.parseColor("#ffffff"));
                            holder.setTextAndColor(R.id.isl_tv,
                                    city.getName(),
                                    getResources().getColor(
                                            R.color.main_color));
                        } else {
                            holder.findView(R.id.isl_tv)
                                    .setBackgroundColor(
                                            Color.parseColor("#f0f0f0"));
                            holder.setTextAndColor(R.id.isl_tv,
                                    city.getName(),
                                    getResources().getColor(
                                            R.color.main_title));
                        }
                    }
                };
                break;
            case 3:
                countyAdapter = new BaseListAdapter<String>(
                        this, counties, R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder holder,
                                            String countyName,
                                            int position) {
                        // County rows change only their text colour. The committed county is
                        // highlighted as a fallback only when the province and city in progress
                        // equal the committed ones, so a same-named county under another city is
                        // not highlighted.
                        if (tempCounty.equals(countyName)) {
                            holder.setTextAndColor(R.id.isl_tv,
                                    countyName,
                                    getResources().getColor(
                                            R.color.main_color));
                        } else if (cityName.equals(tempCity)
                                && provinceName.equals(tempProvince)
                                && CompanySearchActivity.this
                                .countyName.equals(countyName)
                                && tempCounty.length() == 0) {
                            holder.setTextAndColor(R.id.isl_tv,
                                    countyName,
                                    getResources().getColor(
                                            R.color.main_color));
                        } else {
                            holder.setTextAndColor(R.id.isl_tv,
                                    countyName,
                                    getResources().getColor(
                                            R.color.main_title));
                        }
                    }
                };
                break;
        }
    }

    /**
     * Show address selection popup (province, city, county).
     */
    private void showAddressPopup(View anchor) {
        // Tapping the region dropdown while its own popup is open just closes it. If the category
        // popup was open instead, it is closed, its dismiss listener runs, and the address popup
        // opens in its place.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupType == 2) {
                popupType = -1;
                return;
            }
        }

        // Without a parsed config there is nothing to list, so nothing opens.
        if (searchConfig == null) {
            return;
        }

        View popupView = LayoutInflater.from(this)
                .inflate(R.layout.show_homesearch_getaddress, null);
        popupView.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(popupView);

        final ListView provinceLv = popupView.findViewById(R.id.shg_lv1);
        final ListView cityLv = popupView.findViewById(R.id.shg_lv2);
        final ListView countyLv = popupView.findViewById(R.id.shg_lv3);
        provinceLv.setBackgroundColor(Color.parseColor("#d1d1d1"));
        cityLv.setBackgroundColor(Color.parseColor("#f0f0f0"));
        countyLv.setBackgroundColor(Color.parseColor("#ffffff"));
        // Tapping the area outside the lists closes the popup without committing anything.
        popupView.findViewById(R.id.shg_view)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });

        // Initialize the three list adapters
        initPopupAdapter(2);
        // The adapters are created over cities and counties as last restored from the committed
        // indices, so the lists open on the committed province's cities and counties.
        cityLv.setAdapter(cityAdapter);
        initPopupAdapter(1);
        provinceLv.setAdapter(addressAdapter);
        initPopupAdapter(3);
        countyLv.setAdapter(countyAdapter);

        // Province list item click
        provinceLv.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // Province row 0 commits the defaults at once: province "全国", city and
                        // county "不限", all indices 0, label "不限区域", then a new search. The temp
                        // fields set here are cleared again by the dismiss listener.
                        if (position == 0) {
                            // First entry resets the region to nationwide
                            tempProvince = searchConfig.getAddress()
                                    .get(position).getName();
                            tempProvinceIndex = 0;
                            tempCounty = "不限";
                            tempCountyIndex = 0;
                            provinceName = "全国";
                            provinceIndex = 0;
                            cityName = "不限";
                            countyName = "不限";
                            cityIndex = 0;
                            countyIndex = 0;
                            popupWindow.dismiss();
                            typeText2.setText("不限区域");
                            resetAndSearch();
                        } else {
                            // Any other province is only a tentative choice: its row is
                            // highlighted and its cities loaded, and nothing is committed yet.
                            tempProvince = searchConfig.getAddress()
                                    .get(position).getName();
                            tempProvinceIndex = position;
                            addressAdapter.notifyDataSetChanged();
                            cities = searchConfig.getAddress()
                                    .get(position).getCitys();
                            // The city handler treats row 0 as "不限", so when a province has more
                            // than one city the second row is preselected and its counties shown.
                            // With a single city, row 0 is used.
                            if (cities.size() > 1) {
                                tempCity = cities.get(1).getName();
                                tempCityIndex = 1;
                                counties = cities.get(1).getCounty();
                            } else {
                                tempCity = cities.get(0).getName();
                                tempCityIndex = 0;
                                counties = cities.get(0).getCounty();
                            }
                            tempCountyIndex = 0;
                            tempCounty = "";
                            // The city and county lists get new adapters because cities and
                            // counties now refer to different lists.
                            initPopupAdapter(2);
                            cityLv.setAdapter(cityAdapter);
                            initPopupAdapter(3);
                            countyLv.setAdapter(countyAdapter);
                        }
                    }
                });

        // City list item click
        cityLv.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // City row 0 commits the tentative province with city and county "不限". The
                        // label becomes "不限区域" when the province is "全国"; otherwise it is just the
                        // province name, so a province P shows "P".
                        if (position == 0) {
                            // "不限" for city
                            tempCounty = counties.isEmpty() ? "不限" : counties.get(position);
                            tempCountyIndex = position;
                            provinceName = tempProvince;
                            provinceIndex = tempProvinceIndex;
                            cityName = "不限";
                            countyName = "不限";
                            cityIndex = position;
                            countyIndex = tempCountyIndex;
                            popupWindow.dismiss();
                            String displayText = provinceName + cityName;
                            if ("全国不限".equals(displayText)) {
                                displayText = "不限区域";
                            } else {
                                displayText = provinceName;
                            }
                            typeText2.setText(displayText);
                            resetAndSearch();
                        } else {
                            // Any other city is tentative. The county column is reloaded from that
                            // city, or set to an empty list when it has no counties, and nothing
                            // is committed.
                            tempCity = cities.get(position).getName();
                            tempCityIndex = position;
                            cityAdapter.notifyDataSetChanged();
                            if (cities.get(position)
                                            .getCounty().size() > 0) {
                                counties = cities.get(position)
                                        .getCounty();
                            } else {
                                counties = new ArrayList<>();
                            }
                            initPopupAdapter(3);
                            countyLv.setAdapter(countyAdapter);
                        }
                    }
                });

        // County list item click
        countyLv.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // A county click commits the whole tentative path. For the label, "全国不限不限"
                        // becomes "不限区域"; county row 0 holding "不限" shows only province and city,
                        // so P and C give "PC"; otherwise all three names are joined.
                        tempCounty = counties.get(position);
                        tempCountyIndex = position;
                        provinceName = tempProvince;
                        provinceIndex = tempProvinceIndex;
                        cityName = tempCity;
                        countyName = tempCounty;
                        cityIndex = tempCityIndex;
                        countyIndex = tempCountyIndex;
                        popupWindow.dismiss();
                        String displayText = provinceName + cityName + countyName;
                        if ("全国不限不限".equals(displayText)) {
                            displayText = "不限区域";
                        } else if (position == 0 && "不限".equals(countyName)) {
                            displayText = provinceName + cityName;
                        }
                        typeText2.setText(displayText);
                        resetAndSearch();
                    }
                });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText2.setTextColor(
                        getResources().getColor(R.color.main_title));
                typeImage2.setImageResource(R.drawable.home_s_close);

                // Runs on every dismiss, whether after a commit, an outside tap or a toggle.
                // cities and counties are restored from the committed indices so abandoned
                // browsing does not change what the lists show next time, and the tentative fields
                // are cleared.
                cities = searchConfig.getAddress().get(provinceIndex).getCitys();
                counties = cities.get(cityIndex).getCounty();

                tempProvince = "";
                tempProvinceIndex = 0;
                tempCity = "";
                tempCityIndex = 0;
                tempCounty = "";
                tempCountyIndex = 0;
            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is not focusable, so touches outside it still reach the screen below it. The
        // four-argument showAsDropDown() that takes a gravity exists only from API 19 (KITKAT),
        // which is why the version check is needed.
        popupWindow.setFocusable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(anchor, 0, 0);
        }
        // The lists scroll to the committed rows, and the committed values are copied into the
        // tentative fields so the adapters highlight them when they next draw.
        provinceLv.setSelection(provinceIndex);
        cityLv.setSelection(cityIndex);
        countyLv.setSelection(countyIndex);
        tempProvinceIndex = provinceIndex;
        tempCityIndex = cityIndex;
        tempCountyIndex = countyIndex;
        tempProvince = provinceName;
        tempCity = cityName;
        tempCounty = countyName;
        popupWindow.update();
        // popupType 2 marks the address popup as open for the toggle check at the top. The
        // dropdown label and arrow switch to their open look until the dismiss listener resets
        // them.
        popupType = 2;
        typeText2.setTextColor(getResources().getColor(R.color.main_color));
        typeImage2.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Reset page index then perform search.
     */
    private void resetAndSearch() {
        pageIndex = 1;
        // Emptying companyList before search() is what lets the page-1 loading dialog appear; the
        // response then refills the list.
        companyList.clear();
        search();
    }

    /**
     * Fill the filter tag layout with given options, supporting single
     * or multi-select mode.
     */
    private void fillFilterTags(final FlowLayout flowLayout,
                                final List<List<String>> options,
                                final List<String> selected,
                                final boolean singleSelect) {
        // The whole flow layout is rebuilt on every call, including after each tag click, so each
        // tag's look always matches the selected list.
        flowLayout.removeAllViews();
        for (int i = 0; i < options.size(); i++) {
            TextView tag = new TextView(this);
            ViewGroup.MarginLayoutParams params =
                    new ViewGroup.MarginLayoutParams(
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                            DensityUtil.dpToPx(this, 27f));
            params.setMargins(0, 0, DensityUtil.dpToPx(this, 10f),
                    DensityUtil.dpToPx(this, 10f));
            tag.setPadding(DensityUtil.dpToPx(this, 10f), 0,
                    DensityUtil.dpToPx(this, 10f), 0);
            tag.setLayoutParams(params);
            tag.setGravity(Gravity.CENTER);
            tag.setEllipsize(TextUtils.TruncateAt.END);
            tag.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(15)});
            tag.setSingleLine();

            // Selections are stored as index text, so contains() compares strings such as "2"
            // rather than numbers.
            if (selected.contains(i + "")) {
                tag.setTextColor(Color.parseColor("#ffffff"));
                tag.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                tag.setTextColor(Color.parseColor("#333333"));
                tag.setBackgroundResource(R.drawable.home_sbg);
            }
            // The tag text is column 0 of the search_range row at the same index; column 1 is the
            // value search() sends.
            tag.setText(searchConfig.getSearch_range().get(i).get(0));
            tag.setTextSize(13f);

            final int pos = i;
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click toggles the index in or out of the selected list. In single-select
                    // mode the list is cleared before adding, so at most one index remains. Both
                    // calls in this class pass false, which allows several search ranges at once.
                    if (selected.contains(pos + "")) {
                        selected.remove(pos + "");
                    } else {
                        if (singleSelect) {
                            selected.clear();
                        }
                        selected.add(pos + "");
                    }
                    fillFilterTags(flowLayout, options, selected, singleSelect);
                }
            });
            flowLayout.addView(tag);
        }
    }

    /**
     * Show category filter popup (search range, time, capital, category).
     */
    private void showCategoryPopup(View anchor) {
        // Works like the address popup toggle: a second tap closes the category popup, and an open
        // address popup is replaced by this one.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupType == 3) {
                popupType = -1;
                return;
            }
        }

        if (searchConfig == null) {
            return;
        }

        // Snapshot current selections
        tempSearchRanges.clear();
        // The committed selections are copied into the temp lists, and the tags edit only those
        // copies, so closing without confirming leaves the committed filters unchanged.
        for (int i = 0; i < selectedSearchRanges.size(); i++) {
            tempSearchRanges.add(selectedSearchRanges.get(i));
        }
        tempTimeRanges.clear();
        for (int i = 0; i < selectedTimeRanges.size(); i++) {
            tempTimeRanges.add(selectedTimeRanges.get(i));
        }
        tempCapitalRanges.clear();
        for (int i = 0; i < selectedCapitalRanges.size(); i++) {
            tempCapitalRanges.add(selectedCapitalRanges.get(i));
        }
        tempCategories.clear();
        for (int i = 0; i < selectedCategories.size(); i++) {
            tempCategories.add(selectedCategories.get(i));
        }

        View popupView = LayoutInflater.from(this)
                .inflate(R.layout.show_home_search_adds2, null);
        popupView.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(popupView);

        final FlowLayout searchRangeGv =
                popupView.findViewById(R.id.shsa_gv1);
        LinearLayout confirmBtn = popupView.findViewById(R.id.shsa_btn);
        popupView.findViewById(R.id.shg_view)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm copies the temp lists back before dismissing, because the dismiss
                // listener clears the temp lists. A fresh search from page 1 follows.
                selectedSearchRanges.clear();
                for (int i = 0; i < tempSearchRanges.size(); i++) {
                    selectedSearchRanges.add(tempSearchRanges.get(i));
                }
                selectedTimeRanges.clear();
                for (int i = 0; i < tempTimeRanges.size(); i++) {
                    selectedTimeRanges.add(tempTimeRanges.get(i));
                }
                selectedCapitalRanges.clear();
                for (int i = 0; i < tempCapitalRanges.size(); i++) {
                    selectedCapitalRanges.add(tempCapitalRanges.get(i));
                }
                selectedCategories.clear();
                for (int i = 0; i < tempCategories.size(); i++) {
                    selectedCategories.add(tempCategories.get(i));
                }
                popupWindow.dismiss();
                resetAndSearch();
            }
        });

        // Populate initial search range tags
        fillFilterTags(searchRangeGv,
                searchConfig.getSearch_range(), tempSearchRanges, false);

        // Reset clears only the temp selections and redraws the tags. The committed filters change
        // only if confirm is tapped afterwards.
        TextView resetBtn = popupView.findViewById(R.id.shsa_btn_init);
        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tempSearchRanges.clear();
                tempTimeRanges.clear();
                tempCapitalRanges.clear();
                tempCategories.clear();
                fillFilterTags(searchRangeGv,
                        searchConfig.getSearch_range(), tempSearchRanges, false);
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText3.setTextColor(
                        getResources().getColor(R.color.main_title));
                typeImage3.setImageResource(R.drawable.home_s_close);

                // The temp lists are cleared on any dismiss; the next open snapshots the committed
                // lists again.
                tempSearchRanges.clear();
                tempTimeRanges.clear();
                tempCapitalRanges.clear();
                tempCategories.clear();
            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(anchor, 0, 0);
        }
        popupWindow.update();
        popupType = 3;
        typeText3.setTextColor(getResources().getColor(R.color.main_color));
        typeImage3.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Handle clicks on the three type dropdown buttons.
     */
    public void onViewClicked2(View view) {
        // The keyboard is hidden first. If the config is not loaded yet, one more load is tried; a
        // still-missing config starts the fetch service, shows a toast and opens nothing. The sort
        // dropdown's id falls to the default case and opens nothing.
        hideKeyboard();

        if (!dataReady) {
            loadInitData(null);
        }
        if (dataReady) {
            switch (view.getId()) {
                case R.id.home_s_type_lin2:
                    showAddressPopup(searchTypeLayout);
                    break;
                case R.id.home_s_type_lin3:
                    showCategoryPopup(searchTypeLayout);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Load initial data config from SharedPreferences.
     */
    private void loadInitData(View anchor) {
        // The config JSON is read from the SharedPreferences key "init_messages". If none is
        // stored, HomeSearchService is started to fetch it, the user is asked to wait, and
        // dataReady stays false so the next dropdown tap tries again.
        String saved = (String) SharedPrefsUtil.getValue(
                this, "init_messages", "");
        if (saved.length() == 0) {
            startService(new Intent(this, HomeSearchService.class));
            showToast("正在获取数据请稍后");
        } else {
            searchConfig = new GsonBuilder()
                    .serializeNulls().create()
                    .fromJson(saved, HomeSearchBean.class);
            // Gson returns null for JSON null, so in that case an empty HomeSearchBean is used
            // instead.
            if (searchConfig == null) {
                searchConfig = new HomeSearchBean();
            }
            // Every successful load resets the committed region to the defaults and points cities
            // and counties at the first province's first city.
            provinceName = "全国";
            cityName = "不限";
            countyName = "不限";
            provinceIndex = 0;
            cityIndex = 0;
            countyIndex = 0;
            cities = searchConfig.getAddress().get(0).getCitys();
            counties = cities.get(0).getCounty();

            // The sort label and key come from row 0 of sort_by, but only when the list has at
            // least two rows; otherwise the label is blanked.
            if (searchConfig.getSort_by() != null
                    && searchConfig.getSort_by().size() >= 2) {
                typeText1.setText(searchConfig.getSort_by().get(0).get(0));
                sortKey = searchConfig.getSort_by().get(0).get(1);
            } else {
                typeText1.setText("");
            }

            // A non-null anchor replays the click through onViewClicked2(). Every call in this
            // class passes null.
            if (anchor != null && searchConfig != null) {
                onViewClicked2(anchor);
            }

            dataReady = true;
        }
    }

    /**
     * Handle click events.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_s_type_lin1:
                // All three dropdowns go through onViewClicked2(), which uses the view id to
                // decide what opens.
                onViewClicked2(view);
                break;
            case R.id.home_s_type_lin2:
                onViewClicked2(view);
                break;
            case R.id.home_s_type_lin3:
                onViewClicked2(view);
                break;
            case R.id.ahs_close:
                // Cancel and back both close the screen without setting a result.
                finish();
                break;
            case R.id.ahs_delete:
                // Clear all history
                DeleteConfirmDialog.getInstance()
                        .setActivity(this)
                        .setListener(
                                new DeleteConfirmDialog.DeleteConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // After confirmation, every history slot from 0 to 4 is
                                        // removed and the tags are rebuilt, which also hides the
                                        // history section.
                                        for (int i = 0; i < historyMaxCount; i++) {
                                            SharedPrefsUtil.removeValue(
                                                    CompanySearchActivity.this,
                                                    historyKeyPrefix + i);
                                        }
                                        refreshHistoryTags();
                                    }
                                })
                        .show();
                break;
            case R.id.ahs_delete2:
                // Hide hot words
                DeleteConfirmDialog.getInstance()
                        .setActivity(this)
                        .setListener(
                                new DeleteConfirmDialog.DeleteConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Confirming sets the static showRecommend to false, and
                                        // loadHotWords() then hides the section. It stays hidden
                                        // for later instances in this process too.
                                        showRecommend = false;
                                        loadHotWords();
                                    }
                                })
                        .show();
                break;
            case R.id.return_lin:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Look up the person id of the director and return it as the result.
     */
    private void pickPerson(String companyId, String personName) {
        // Used when the user picks a company's director. The company id and the director's name
        // are posted, and the first id in the response becomes the result.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new LoadingDialog2(this, "请稍后...");

        Map<String, String> params = new HashMap<>();
        params.put("key", companyId);
        params.put("name", personName);
        HttpClient.post(ApiUrls.personSearchUrl, params,
                new JsonResponseCallback() {
                    @Override
                    public boolean isActive() {
                        return isAlive();
                    }

                    @Override
                    public void onSuccess(RequestState requestState) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        if (requestState != null
                                && requestState.getData() != null
                                && requestState.getData().toString().length() > 0) {
                            JsonArray array = new JsonParser()
                                    .parse("" + requestState.getData())
                                    .getAsJsonArray();
                            String id = "";
                            // Only the first element is read, since the loop breaks after it. An
                            // empty array leaves id as "", which leads to the not-found toast.
                            for (int i = 0; i < array.size(); i++) {
                                id = new GsonBuilder().serializeNulls().create()
                                        .fromJson(array.get(i), String.class);
                                break;
                            }
                            if (id != null && id.length() != 0) {
                                // The result carries the same "name" and "id" extras as a company
                                // pick, and the activity finishes at once.
                                Intent intent = new Intent();
                                intent.putExtra("name", personName);
                                intent.putExtra("id", id);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } else {
                                showToast("未找到该人员");
                            }
                        } else {
                            showToast("未找到该人员");
                        }
                    }

                    @Override
                    public void onFail(RequestState requestState) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        showToast("请求失败");
                    }

                    @Override
                    public void onLoginRequired() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }

                    @Override
                    public void onRequestError(Call call, Exception e,
                                               int errorCode) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        showToast("网络异常");
                    }
                });
    }

    /**
     * Hide the soft keyboard.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        // The decor view's window token is used, so the keyboard is hidden no matter which view
        // has focus. peekDecorView() returns null before the window has a decor view, and nothing
        // happens in that case.
        View focused = getWindow().peekDecorView();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    /**
     * RecyclerView adapter for company search results.
     */
    private class CompanyResultAdapter extends BaseQuickAdapter {
        public CompanyResultAdapter(@LayoutRes int layoutResId,
                                    @Nullable List<CompanyBean> data) {
            // Binds CompanyBean rows from companyList to item_relationshipgetdata_rv.
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item, int position) {
            // The base adapter works with Object, so the item and holder are cast here;
            // companyList holds only CompanyBean items.
            bindItem((mRvBaseViewHolder) holder, (CompanyBean) item, position);
        }

        protected void bindItem(mRvBaseViewHolder holder,
                                final CompanyBean item, int position) {
            // Set director text
            String directorHtml = "法定代表人:" +
                    "<font color='#333333'>"
                    + item.get_source().getDirector() + "</font>";
            // The director name is placed inside a font tag and rendered by Html.fromHtml(), so it
            // shows in #333333 after the label.
            holder.setText(R.id.irr_mes2, Html.fromHtml(directorHtml));

            // Set company name
            holder.setText(R.id.irr_mes1, item.get_source().getEntname());

            // Click: return the company as the result
            holder.getView(R.id.irr_btn1)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picking a company returns its name and its _id as "name" and "id"
                            // with RESULT_OK, then closes the screen.
                            Intent intent = new Intent();
                            intent.putExtra("name", item.get_source().getEntname());
                            intent.putExtra("id", item.get_id());
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });

            // Click: look up the director as a person
            holder.getView(R.id.irr_btn2)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picking the director needs a second request, so pickPerson() first
                            // looks up the person id under this company's id.
                            pickPerson(item.get_id(),
                                    item.get_source().getDirector());
                        }
                    });
        }
    }
}
