package com.velletia.inquirewordcan.copyrightsearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.mycode.bean.CopyRightSearchBean;
import android.support.mycode.bean.JudiciaHotBean;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.copyright.detail.SoftwareCopyrightDetailActivity;
import com.velletia.inquirewordcan.copyright.detail.WorksCopyrightDetailActivity;
import com.velletia.inquirewordcan.config.ui.VipActivity;
import com.velletia.inquirewordcan.util.DensityUtil;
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
 * Implements View.OnClickListener so that the back, cancel, both delete icons and the first type
 * selector all route through onClick(), which initViews() wires up.
 */
public class CopyrightSearchActivity extends TitleBarActivity2 implements View.OnClickListener {

    private SearchEditText searchInput;
    private ListView hotSearchList;
    private LinearLayout dataLayout, searchBarLayout, backLayout, filterLayout, hotSearchLayout, historyLayout,
            emptyLayout, topLayout;
    private FlowLayout historyContainer;
    /**
     * Preference keys are this prefix plus a slot number from 0 to historyMaxCount - 1. Once all
     * slots are filled the highest slot holds the newest entry, and updateHistoryTags() reads from
     * the highest slot down.
     */
    private String historyKeyPrefix = "search_copyrucht_recording";
    /**
     * Number of history slots; saveSearchHistory(), updateHistoryTags() and clearHistory() each
     * loop over exactly this many keys.
     */
    private int historyMaxCount = 5;

    /**
     * Static, so the value outlives this activity instance: once the second delete icon sets it to
     * false, later openings in the same process keep the hot list hidden.
     */
    private static boolean showRecommend = true;
    /**
     * Static like showRecommend. Nothing in this class sets it to false, so the history panel's
     * visibility otherwise depends on whether any saved entries exist.
     */
    private static boolean showHistory = true;
    /**
     * 是否可以改变状态栏背景
     */
    public static boolean statusBarSupported = false;
    /**
     * 状态栏高度
     */
    public static int statusBarHeight = -1;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 右侧删除按钮
     */
    private ImageView deleteIcon1;
    /**
     * 右侧删除按钮
     */
    private ImageView deleteIcon2;
    /**
     * 删除分割线
     */
    private View dividerView;
    /**
     * 顶部view
     */
    private View topView;
    /**
     * True while the empty-query panels are shown. search() flips it, adjustSearchBarMargin()
     * reads it to swap the back and cancel controls, and the hot-list callback discards its
     * response when it is false.
     */
    private boolean isHotSearchMode = true;
    /**
     * Static and trimmed; an empty value is what sends search() into hot-search mode instead of
     * issuing a request.
     */
    private static String searchKeyword = "";
    String searchHint = "请输入著作权名、登记号、公司名称";
    /**
     * Backs resultAdapter. Items carry type 0 for a result and type 1 for the membership prompt
     * row, and ResultAdapter maps these to two layouts.
     */
    List<CopyRightSearchBean> resultList = new ArrayList<>();
    private BaseQuickAdapter resultAdapter;
    /**
     * One-based page number sent to the server. Load-more increments it before the request, and
     * the failure callbacks step it back so that the same page is retried.
     */
    private int pageIndex = 1;
    private final int pageSize = 20;

    mRvLayoutManager layoutManager;

    /**
     * 类型下拉框1
     */
    private LinearLayout typeLayout1;
    /**
     * 显示类型1文本
     */
    private TextView typeText1;
    /**
     * 下拉框箭头1
     */
    private ImageView typeArrowImage1;
    /**
     * 类型下拉框2
     */
    private LinearLayout typeLayout2;
    /**
     * 显示类型文本2
     */
    private TextView typeText2;
    /**
     * 下拉框箭头2
     */
    private ImageView typeArrowImage2;

    /**
     * 类型下拉框3
     */
    private LinearLayout typeLayout3;
    /**
     * 显示类型3文本
     */
    private TextView typeText3;
    /**
     * 下拉框箭头3
     */
    private ImageView typeArrowImage3;

    private TextView cancelText;
    private RelativeLayout rootLayout;
    /**
     * 刷新布局
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 结果数量布局
     */
    private LinearLayout resultCountLayout;
    /**
     * 结果数量
     */
    private TextView resultCountText;
    private TextView inputText;
    /**
     * 结果列表
     */
    private RecyclerView resultRecyclerView;
    /**
     * Cache of the hot list; once it is non-empty, showHotSearch() shows the panel again without
     * another request.
     */
    List<JudiciaHotBean> hotList = new ArrayList<>();
    /**
     * Built anew on every open in showSortPopup(). Because the popup is not focusable, onCreate()
     * dismisses it on taps on the input and the top bar.
     */
    PopupWindow sortPopup;
    List<String> filterTypeNames = new ArrayList<>();
    {
        filterTypeNames.add("不限类型");
        filterTypeNames.add("作品著作权");
        filterTypeNames.add("软件著作权");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright_search);

        // Views must be bound before adjustSearchBarMargin() and the visibility calls below, which
        // dereference them.
        initViews();

        adjustSearchBarMargin();
        searchInput.setHint(searchHint);

        // The static status bar fields are reset first, so a value left by an earlier instance is
        // not reused when immersive mode cannot be set.
        statusBarSupported = false;
        statusBarHeight = -1;
        statusBarSupported = StatusBarUtils.setImmersive(this, null);
        if (statusBarSupported) {
            // 可以修改状态栏颜色
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            // The spacer view at the top is sized to the status bar height, so content starts
            // below the bar that is drawn over the window.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            topView.setLayoutParams(layoutParams);
            StatusBarUtils.setStatusBarLightMode(this);
        }

        // Starts in hot-search mode: results, the two extra type selectors and the filter bar are
        // hidden, and the history tags and hot list are loaded.
        dataLayout.setVisibility(View.GONE);
        typeLayout2.setVisibility(View.GONE);
        typeText1.setText("不限类型");
        typeLayout3.setVisibility(View.GONE);
        inputText.setVisibility(View.GONE);
        updateHistoryTags();
        showHotSearch();
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        filterLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.GONE);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action triggers a query. The keyword is saved to
                // history after search() starts, and then the tags are rebuilt. Returning false
                // also lets the default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏键盘
                    (( InputMethodManager ) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(CopyrightSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    searchKeyword = searchInput.getText().toString().trim();
                    pageIndex = 1;
                    search();
                    saveSearchHistory(searchKeyword);
                    updateHistoryTags();
                }
                return false;
            }
        });
        layoutManager = new mRvLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultRecyclerView.setLayoutManager(layoutManager);
        // The adapter wraps resultList itself, so later add, remove and clear calls on that list
        // only need notifyDataSetChanged().
        resultAdapter = new ResultAdapter(resultList);
        // Must run after resultAdapter is assigned, because it does nothing while the adapter is
        // null.
        setItemClickListener();
        resultRecyclerView.setAdapter(resultAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts at page 1, and the success callback then replaces the
                // list instead of appending to it.
                pageIndex = 1;
                search();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Incremented before the request; onFail and onRequestError undo the increment
                // when the page does not arrive.
                pageIndex++;
                search();
            }
        });
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String str = searchInput.getText().toString().trim();
                // Only clearing the box acts here: an empty trimmed text returns the screen to
                // hot-search mode through search(). Other edits wait for the search action.
                if (str.length() == 0) {
                    searchKeyword = "";
                    pageIndex = 1;
                    search();
                }
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortPopup != null && sortPopup.isShowing()) {
                    sortPopup.dismiss();
                }
            }
        });
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortPopup != null && sortPopup.isShowing()) {
                    sortPopup.dismiss();
                }
            }
        });

        // Registered here and unregistered in onDestroy(), so onEventMainThread only receives
        // events during this activity's lifetime.
        EventBus.getDefault().register(this);

    }

    /**
     * Code 20 undoes the membership gate. It drops the trailing type-1 prompt row if present,
     * turns load-more back on and clears the no-more-data state so the next page can load. Other
     * codes are ignored.
     */
    @Subscribe
    public void onEventMainThread(Evenbus event) {
        if (event.getCode() == 20) {
            if (resultList != null && resultList.size() > 0) {
                if (resultList.get(resultList.size() - 1).getType() == 1) {
                    resultList.remove(resultList.size() - 1);
                }
            }
            if (resultAdapter != null) {
                resultAdapter.notifyDataSetChanged();
            }
            if (refreshLayout != null) {
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.resetNoMoreData();
            }
        }
    }

    /**
     * Binds every view field by id and makes this activity the click listener for the five
     * controls handled in onClick().
     */
    private void initViews() {

        topView = findViewById(R.id.login_top_biew);
        topLayout = ( LinearLayout ) findViewById(R.id.as_top_lin);
        backLayout = ( LinearLayout ) findViewById(R.id.return_lin);
        searchBarLayout = ( LinearLayout ) findViewById(R.id.acs_sou_lin);
        searchInput = ( SearchEditText ) findViewById(R.id.ahs_sou);
        cancelText = ( TextView ) findViewById(R.id.ahs_close);
        historyLayout = ( LinearLayout ) findViewById(R.id.home_s_jilu_lin);
        deleteIcon1 = ( ImageView ) findViewById(R.id.ahs_delete);
        historyContainer = ( FlowLayout ) findViewById(R.id.home_s_fgv);
        hotSearchLayout = ( LinearLayout ) findViewById(R.id.home_s_re_lin);
        titleText = ( TextView ) findViewById(R.id.ahs_title2);
        deleteIcon2 = ( ImageView ) findViewById(R.id.ahs_delete2);
        dividerView = findViewById(R.id.ahs_view2);
        hotSearchList = ( ListView ) findViewById(R.id.acs_re_lv);
        filterLayout = ( LinearLayout ) findViewById(R.id.ahs_searchtype_lin);
        typeLayout1 = ( LinearLayout ) findViewById(R.id.home_s_type_lin1);
        typeText1 = ( TextView ) findViewById(R.id.home_s_type_mes1);
        typeArrowImage1 = ( ImageView ) findViewById(R.id.home_s_type_img1);
        typeLayout2 = ( LinearLayout ) findViewById(R.id.home_s_type_lin2);
        typeText2 = ( TextView ) findViewById(R.id.home_s_type_mes2);
        typeArrowImage2 = ( ImageView ) findViewById(R.id.home_s_type_img2);
        typeLayout3 = ( LinearLayout ) findViewById(R.id.home_s_type_lin3);
        typeText3 = ( TextView ) findViewById(R.id.home_s_type_mes3);
        typeArrowImage3 = ( ImageView ) findViewById(R.id.home_s_type_img3);
        rootLayout = ( RelativeLayout ) findViewById(R.id.home_s_lin);
        dataLayout = ( LinearLayout ) findViewById(R.id.home_s_data_lin);
        refreshLayout = ( SmartRefreshLayout ) findViewById(R.id.homepage_refreshLayout);
        resultCountLayout = ( LinearLayout ) findViewById(R.id.home_s_num_lin);
        resultCountText = ( TextView ) findViewById(R.id.home_s_num);
        inputText = ( TextView ) findViewById(R.id.home_s_input);
        resultRecyclerView = ( RecyclerView ) findViewById(R.id.boss_rv);
        emptyLayout = ( LinearLayout ) findViewById(R.id.ahs_none_lin);

        backLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        deleteIcon1.setOnClickListener(this);
        deleteIcon2.setOnClickListener(this);
        typeLayout1.setOnClickListener(this);

    }

    /**
     * 根据搜索状态调整搜索框边距
     */
    private void adjustSearchBarMargin() {
        // In hot mode the bar gets a 15 dp left margin, with the cancel text visible on the right.
        // In results mode the back button appears on the left and the bar keeps a 39 dp right
        // margin instead.
        if (isHotSearchMode) {
            backLayout.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = ( LinearLayout.LayoutParams ) searchBarLayout.getLayoutParams();
            layoutParams.setMargins(DensityUtil.dpToPx(this, 15), 0, 0, 0);
            searchBarLayout.setLayoutParams(layoutParams);
        }
        else {
            backLayout.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = ( LinearLayout.LayoutParams ) searchBarLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 39), 0);
            searchBarLayout.setLayoutParams(layoutParams);
        }
    }

    private void setItemClickListener()
    {
        if (resultAdapter != null)
        {
            resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    Intent intent = null;
                    switch (resultList.get(position).get_source().getType()) {
                        case "works_copyright":
                            intent = new Intent(CopyrightSearchActivity.this, WorksCopyrightDetailActivity.class);
                            break;
                        case "software_copyright":
                            intent = new Intent(CopyrightSearchActivity.this, SoftwareCopyrightDetailActivity.class);
                            break;
                    }
                    if (intent != null) {
                        intent.putExtra("isgetid", true);
                        intent.putExtra("id", resultList.get(position).get_id());
                        startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * Stores keyword in the five history slots without duplicates. The first pass fills the first
     * empty slot among 0 to 3 and stops on a duplicate. If those slots are full, the second pass
     * walks from 4 down to 0, filling slot 4 if it is empty and otherwise collecting all values
     * newest first. For example, with slots 0-4 holding a, b, c, d, e and keyword f, temps is
     * e,d,c,b,a, newTemps is f,e,d,c,b, and a is dropped.
     */
    private void saveSearchHistory(String keyword) {
        int count = historyMaxCount;
        // Only slots 0 to count - 2 are checked here; the last slot is handled by the second loop.
        int cnt = count - 1;
        for (int n = 0; n < cnt; n++) {
            String value = SharedPrefsUtil.getValue(CopyrightSearchActivity.this, historyKeyPrefix + n, "").toString().trim();
            if (value == null || value.length() == 0) {
                SharedPrefsUtil.putValue(CopyrightSearchActivity.this, historyKeyPrefix + n, keyword);
                return;
            }
            else {
                if (keyword.equals(value)) {
                    // 已经存在，不记录
                    return;
                }
            }
        }
        // 超出记录数值
        List<String> temps = new ArrayList<>();
        // Reached only when slots 0 to 3 are filled and differ from keyword, so only slot 4 can
        // still be empty or hold a duplicate.
        for (int n = count - 1; n >= 0; n--) {
            String value = SharedPrefsUtil.getValue(CopyrightSearchActivity.this, historyKeyPrefix + n, "").toString().trim();
            if (value == null || value.length() == 0) {
                SharedPrefsUtil.putValue(CopyrightSearchActivity.this, historyKeyPrefix + n, keyword);
                return;
            }
            else {
                if (keyword.equals(value)) {
                    // 已经存在，不记录
                    return;
                }
            }
            temps.add(value);
        }
        List<String> newTemps = new ArrayList<>();
        newTemps.add(keyword);
        for (int n = 0, ncount = count - 1; n < ncount; n++) {
            newTemps.add(temps.get(n));
        }
        for (int n = count - 1; n >= 0; n--) {
            // Slot n receives newTemps[count - 1 - n], so slot 4 gets the new keyword and every
            // older entry moves one slot down.
            SharedPrefsUtil.putValue(CopyrightSearchActivity.this, historyKeyPrefix + n, newTemps.get(count - 1 - n));
        }
    }

    /**
     * Chooses the screen mode from searchKeyword. When it is empty, the method restores the
     * history and hot-list panels, clears the results and returns without a request. Otherwise it
     * shows the filter bar, hides the panels, builds the request for pageIndex and passes it to
     * fetchCopyrightList().
     */
    private void search() {

        LogUtils.logInfo("mes:::" + searchKeyword);

        if (searchKeyword.length() == 0) {
            isHotSearchMode = true;
            adjustSearchBarMargin();
            if (showRecommend) {
                hotSearchLayout.setVisibility(View.VISIBLE);
            }
            else {
                hotSearchLayout.setVisibility(View.GONE);
            }
            if (showHistory) {
                historyLayout.setVisibility(View.VISIBLE);
            }
            else {
                historyLayout.setVisibility(View.GONE);
            }
            filterLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }
            // 展示搜索历史和热门搜索
            updateHistoryTags();
            showHotSearch();
            if (resultList != null) {
                // Clearing here means a later query starts from an empty list, which also brings
                // up the page-1 loading dialog.
                resultList.clear();
            }
            if (resultAdapter != null) {
                resultAdapter.notifyDataSetChanged();
            }
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            return;
        }

        isHotSearchMode = false;
        adjustSearchBarMargin();
        // The filter bar's visibility doubles as the results-mode flag that every response
        // callback checks, so it must be shown before the request goes out.
        filterLayout.setVisibility(View.VISIBLE);
        hotSearchLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        rootLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));


        final Map<String, String> param = new HashMap<>();
        // The type parameter comes from the label shown in the first selector; for the no-filter
        // label no type key is sent.
        final String typeNameText = typeText1.getText().toString().trim();

        if( typeNameText.equals(filterTypeNames.get(1))){
            param.put("type","works_copyright");
        }else if(typeNameText.equals(filterTypeNames.get(2))){
            param.put("type","software_copyright");
        }
        param.put("copyright_key", searchKeyword);
        param.put("category", "copyright");
        param.put("page", "" + pageIndex);
        param.put("pagesize", "" + 20);
        hideKeyboard();
        // The count banner is hidden on page 1 until the response fills it. The loading dialog
        // appears only when the list is empty, so a pull-to-refresh over existing results shows
        // just the refresh header. Any earlier dialog is dismissed first, so only one is held.
        if (pageIndex == 1) {
            resultCountLayout.setVisibility(View.GONE);
            if (resultList != null && resultList.size() == 0) {
                if (statusHolder != null) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }
                statusHolder = new LoadingDialog2(this, "搜索中...");
            }
        }
        fetchCopyrightList(param);

    }

    /**
     * Posts the search and applies the response to resultList and the refresh layout. Every
     * callback first dismisses the loading dialog. It then returns early if the filter bar is
     * hidden, which means the user went back to hot-search mode while the request was in flight.
     */
    private void fetchCopyrightList(final Map<String, String> param) {
        HttpClient.post(ApiUrls.SEARCH_URL, param, new JsonResponseCallback() {

            @Override
            public boolean isActive() {
                return isActivityAlive();
            }

            @Override
            public void onSuccess(RequestState response) {
                if (statusHolder != null) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }
                if (filterLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Page 1 replaces the list, whether it came from a new query, a type change or
                // pull-to-refresh.
                if (pageIndex == 1) {
                    if (resultList != null) {
                        resultList.clear();
                    }
                }
                // A later page counts as data even when total is 0, so only an empty first page
                // switches to the empty view.
                if (response.getTotal() != 0 || pageIndex != 1) {
                    if (dataLayout.getVisibility() == View.GONE) {
                        dataLayout.setVisibility(View.VISIBLE);
                    }
                    if (emptyLayout.getVisibility() == View.VISIBLE) {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    if (pageIndex == 1) {
                        String str = "";
                        // The shown count is capped: a total of 12000 displays as more than 5000,
                        // while 320 displays as 320.
                        if (response.getTotal() > 5000) {
                            str = "为您搜索到超过<font color='#ff0000'>" + 5000 + "</font>个著作权";
                        } else {
                            str = "为您搜索到<font color='#ff0000'>" + response.getTotal() + "</font>个著作权";
                        }
                        resultCountText.setText(Html.fromHtml(str));
                        resultCountLayout.setVisibility(View.VISIBLE);
                    }

                    JsonParser parser = new JsonParser();
                    JsonArray jsonArray = parser.parse(response.getData() + "").getAsJsonArray();
                    int addVip = -1;
                    // Each array element becomes a type-0 result. The gate fires when the list
                    // size reaches MainActivity.PAGE_SIZE, or when it reaches the total for result
                    // sets no larger than that; with a total of 7 it fires on the 7th item. With
                    // no token, or with the stored VIP flag false, the loop stops there, so the
                    // remaining elements are not added.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        CopyRightSearchBean paten = gson.fromJson(jsonArray.get(i), CopyRightSearchBean.class);
                        paten.setType(0);
                        resultList.add(paten);
                        if (resultList.size() == MainActivity.PAGE_SIZE || (resultList.size() == response.getTotal() && response.getTotal() <= MainActivity.PAGE_SIZE)) {
                            if(TokenStore.getToken().length() == 0){
                                addVip = 0;
                                break;
                            }else{
                                Boolean b = (Boolean) SharedPrefsUtil.getValue(CopyrightSearchActivity.this, MainActivity.KEY_IS_VIP, false);
                                if (!b) {
                                    // 不是会员
                                    addVip = 1;
                                    break;
                                }
                            }
                        }
                    }
                    // Either gate value appends the same type-1 prompt row and disables load-more;
                    // ResultAdapter chooses the button image from the login state itself. Without
                    // a gate, load-more stays enabled.
                    if (addVip > -1) {
                        CopyRightSearchBean newPaten = new CopyRightSearchBean();
                        newPaten.setType(1);
                        resultList.add(newPaten);
                        if (refreshLayout != null) {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    }else{
                        refreshLayout.setEnableLoadMore(true);
                    }
                    if (resultAdapter != null) {
                        resultAdapter.notifyDataSetChanged();
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // An empty page from load-more marks the end of the data, so the footer
                        // stops asking for more.
                        if (jsonArray.size() == 0) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                } else {
                    // Empty first page: the result area is swapped for the empty view and the
                    // spinners are stopped.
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

            @Override
            public void onFail(RequestState response) {
                if (statusHolder != null) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }
                if (filterLayout == null || filterLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                // The failure toast appears only for a real message; empty text or the literal
                // string null stays silent.
                if (response.getMessage() != null && response.getMessage().length() > 0  && !"null".equals(response.getMessage())) {
                    showToast("请求失败");
                }
                // Undoes the increment from load-more so the next attempt asks for the same page;
                // page 1 is left as it is.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int statusCode) {
                if (statusHolder != null) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }
                if (filterLayout == null || filterLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                // Unlike onFail, network errors toast unconditionally once past the mode check,
                // then roll back the page in the same way.
                showToast("网络异常");
                if (pageIndex > 1) {
                    pageIndex--;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoginRequired() {
                if (statusHolder != null) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }
                if (filterLayout == null || filterLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

        });
    }


    /**
     * Rebuilds the history tag views from preferences. Slots are read from 4 down to 0, so the
     * newest entry comes first and empty slots are skipped.
     */
    private void updateHistoryTags() {
        final List<String> historyKeywords = new ArrayList<>();
        for (int i = historyMaxCount - 1; i >= 0; i--) {
            String text = (String) SharedPrefsUtil.getValue(CopyrightSearchActivity.this, historyKeyPrefix + i, "");
            if (text != null && text.length() > 0) {
                historyKeywords.add(text);
            }
        }
        historyContainer.removeAllViews();
        for (int n = 0; n < historyKeywords.size(); n++) {
            TextView textView = new TextView(this);
            ViewGroup.MarginLayoutParams rlayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(this, 27));
            rlayoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 10), DensityUtil.dpToPx(this, 10));
            textView.setPadding(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 10), 0);
            textView.setLayoutParams(rlayoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Tag text is cut to 15 characters by the length filter and shown on a single line
            // with an end ellipsis.
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            textView.setSingleLine();
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.home_sbg);
            textView.setText(historyKeywords.get(n));
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(13);
            // The index is copied into a final local so that each click listener reads its own
            // entry from historyKeywords.
            final int idx = n;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tag click fills the input, moves the cursor to the end and runs page 1 of
                    // that keyword. The non-empty text leaves the clear-text watcher idle, and the
                    // keyword is not saved again, so its slot is unchanged.
                    searchInput.setText(historyKeywords.get(idx));
                    searchInput.setFocusable(true);
                    searchInput.setFocusableInTouchMode(true);
                    searchInput.requestFocus();
                    pageIndex = 1;
                    searchInput.setSelection(searchInput.getText().length());
                    searchKeyword = historyKeywords.get(idx);
                    search();
                }
            });
            historyContainer.addView(textView);
        }

        // The panel is shown only when there is at least one entry and the screen is in hot-search
        // mode, so rebuilding the tags during a results view keeps it hidden.
        if (historyKeywords.size() > 0 && isHotSearchMode) {
            if (showHistory) {
                historyLayout.setVisibility(View.VISIBLE);
            }
            else {
                historyLayout.setVisibility(View.GONE);
            }
        }
        else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the hot list, fetching it at most once per successful response. When showRecommend is
     * false the panel is hidden. When hotList is already filled the panel is simply shown.
     * Otherwise the panel stays hidden until the request returns.
     */
    private void showHotSearch() {
        if (!showRecommend) {
            hotSearchLayout.setVisibility(View.GONE);
            return;
        }
        if (hotList.size() > 0) {
            if (showRecommend) {
                hotSearchLayout.setVisibility(View.VISIBLE);
            }
            else {
                hotSearchLayout.setVisibility(View.GONE);
            }
            return;
        }
        hotSearchLayout.setVisibility(View.GONE);
        Map<String, String> param = new HashMap<>();
        param.put("hotkey", "" + "hotcopyright");
        HttpClient.post(ApiUrls.hotListUrl, param, new JsonResponseCallback() {

            @Override
            public boolean isActive() {
                return isActivityAlive();
            }

            @Override
            public void onSuccess(RequestState response) {
                // A response that arrives after the user has started a search is discarded.
                // hotList is still empty at that point, so the next call requests the list again.
                if (!isHotSearchMode) {
                    hotSearchLayout.setVisibility(View.GONE);
                    return;
                }
                JsonParser parser = new JsonParser();
                JsonArray jsonArray = parser.parse(response.getData() + "").getAsJsonArray();
                hotList.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    JudiciaHotBean hot = gson.fromJson(jsonArray.get(i), JudiciaHotBean.class);
                    // Only entries that are non-null and pass isOK() are listed.
                    if (hot != null && hot.isOK()) {
                        hotList.add(hot);
                    }
                }
                // Each hot row opens the detail screen for its type with its id, in the same way
                // as the result-list click handling.
                BaseListAdapter<JudiciaHotBean> hotAdapter = new BaseListAdapter<JudiciaHotBean>(CopyrightSearchActivity.this, hotList, R.layout.item_collection_search_re) {
                    @Override
                    public void convertItem(ViewHolder h, final JudiciaHotBean hot, int postion) {
                        h.setText3(R.id.icsr_text, hot.getName());
                        h.findView(R.id.icsr_lin).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = null;
                                switch (hot.getType()) {
                                    case "works_copyright":
                                        intent = new Intent(CopyrightSearchActivity.this, WorksCopyrightDetailActivity.class);
                                        break;
                                    case "software_copyright":
                                        intent = new Intent(CopyrightSearchActivity.this, SoftwareCopyrightDetailActivity.class);
                                        break;
                                }
                                if (intent != null) {
                                    intent.putExtra("isgetid", true);
                                    intent.putExtra("id", hot.getId());
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                };
                hotSearchList.setAdapter(hotAdapter);
                if (hotList.size() > 0) {
                    if (showRecommend) {
                        hotSearchLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        hotSearchLayout.setVisibility(View.GONE);
                    }
                }
                else {
                    hotSearchLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(RequestState response) {
                // Any failure only hides the panel; hotList stays empty, so the next
                // showHotSearch() call sends the request again.
                if (hotSearchLayout != null) {
                    hotSearchLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoginRequired() {
                if (hotSearchLayout != null) {
                    hotSearchLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int statusCode) {
                if (hotSearchLayout != null) {
                    hotSearchLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate(), and the open type menu is closed together
        // with the activity.
        EventBus.getDefault().unregister(this);
        if (sortPopup != null) {
            sortPopup.dismiss();
        }

    }

    /**
     * Set to 1 after the popup is shown; showSortPopup() uses it to treat a tap while the popup is
     * open as a close.
     */
    private int sortPopupState = -1;

    /**
     * Toggles the type menu below the anchor. If a popup opened here is still showing, the tap
     * closes it and returns. Otherwise a new popup is inflated with the three type names, and the
     * one currently shown in typeText1 is highlighted.
     */
    private void showSortPopup(View v) {

        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
            if (sortPopupState == 1) {
                sortPopupState = -1;
                return;
            }
        }
        View view = LayoutInflater.from(CopyrightSearchActivity.this).inflate(R.layout.show_homesearch_paixu, null);
        view.setBackgroundColor(getResources().getColor(R.color.tran));
        sortPopup = new PopupWindow(view);
        ListView hslv = ( ListView ) view.findViewById(R.id.shp_lv);
        view.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup.dismiss();
            }
        });
        BaseListAdapter<String> adapter = new BaseListAdapter<String>(CopyrightSearchActivity.this, filterTypeNames, R.layout.item_showhomesearch_lv) {
            @Override
            public void convertItem(ViewHolder holder, String data, int postion) {
                String dataText = typeText1.getText().toString().trim();
                if (dataText.equals(data)) {
                    holder.setTextAndColor(R.id.isl_tv, data, CopyrightSearchActivity.this.getResources().getColor(R.color.main_color));
                }
                else {
                    holder.setTextAndColor(R.id.isl_tv, data, CopyrightSearchActivity.this.getResources().getColor(R.color.main_title));
                }
            }
        };
        hslv.setAdapter(adapter);
        hslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is updated first because search() reads the filter from it; the search
                // then restarts at page 1.
                typeText1.setText(filterTypeNames.get(position));
                resetAndSearch();
                sortPopup.dismiss();

            }
        });

        // However the popup is dismissed, this restores the selector's normal colour and closed
        // arrow, undoing the highlight applied after showing.
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText1.setTextColor(CopyrightSearchActivity.this.getResources().getColor(R.color.main_title));
                typeArrowImage1.setImageResource(R.drawable.home_s_close);
            }
        });
        sortPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so taps outside the popup reach the screen; the listeners set in
        // onCreate() close it from the input and the top bar.
        sortPopup.setFocusable(false);
        // The showAsDropDown overload with gravity needs API 19, so older devices use the plain
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sortPopup.showAsDropDown(v, 0, 0, Gravity.BOTTOM);
        } else {
            sortPopup.showAsDropDown(v, 0, 0);
        }
        sortPopup.update();
        sortPopupState = 1;
        typeText1.setTextColor(getResources().getColor(R.color.main_color));
        typeArrowImage1.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Clearing the list before search() makes the page-1 loading dialog appear, because search()
     * shows it only for an empty list.
     */
    private void resetAndSearch() {
        pageIndex = 1;
        resultList.clear();
        search();
    }

    /**
     * 清空搜索记录
     */
    public void clearHistory() {
        // Removes every slot key; rebuilding the tags afterwards hides the now empty panel.
        for (int n = 0; n < historyMaxCount; n++) {
            SharedPrefsUtil.removeValue(CopyrightSearchActivity.this, historyKeyPrefix + n);
        }
        updateHistoryTags();
    }

    /**
     * The keyboard is hidden before the menu opens, and the menu is anchored under the whole
     * filter bar rather than under the tapped selector.
     */
    public void onViewClicked2(View view) {
        hideKeyboard();
        switch (view.getId()) {
            case R.id.home_s_type_lin1:
                showSortPopup(filterLayout);
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_lin:
                CopyrightSearchActivity.this.finish();
                break;
            case R.id.ahs_close:
                CopyrightSearchActivity.this.finish();
                break;
            case R.id.ahs_delete:
                // Both delete icons ask for confirmation first. The first clears saved history;
                // the second turns off the hot list through the static showRecommend flag.
                DeleteConfirmDialog.getInstance().setActivity(CopyrightSearchActivity.this).setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                    @Override
                    public void onConfirm() {
                        clearHistory();
                    }
                }).show();
                break;
            case R.id.ahs_delete2:
                DeleteConfirmDialog.getInstance().setActivity(CopyrightSearchActivity.this).setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showRecommend = false;
                        showHotSearch();
                    }
                }).show();
                break;
            case R.id.home_s_type_lin1:
                onViewClicked2(typeLayout1);
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView() returns null rather than creating the decor view, and without it there
        // is no window token to hide the keyboard from.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }


    /**
     * Two view types keyed by each bean's type: 0 uses the result row layout and 1 uses the
     * membership prompt layout.
     */
    private class ResultAdapter extends BaseMultiItemQuickAdapter {

        public ResultAdapter(List<CopyRightSearchBean> data) {
            super(data);
            addItemType(0, R.layout.item_patent_lv);
            addItemType(1, R.layout.item_not_vip_1);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item, int position) {
            convertItem((mRvBaseViewHolder) helper, (CopyRightSearchBean) item, position);
        }

        protected void convertItem(mRvBaseViewHolder holder, final CopyRightSearchBean paten, final int position) {

            // The prompt row carries no result data. Its button shows a register image for guests
            // and an open-VIP image for logged-in users, and a click goes to VipActivity or to
            // LoginActivity with request code 51.
            if(holder.getItemViewType() == 1){
                holder.setText(R.id.not_vip_text, Html.fromHtml("成为<font color='#e3bd69'>VIP会员</font>， 可查看全部5000+企业"));
                if(!checkLogin(false)){
                    holder.setImageResource(R.id.not_vip_btn,R.drawable.zhuce_sonvip_icon );
                }else{
                    holder.setImageResource(R.id.not_vip_btn,R.drawable.open_vip_hahahah );
                }
                holder.getView(R.id.not_vip_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(checkLogin(false)){
                            startActivity(new Intent(CopyrightSearchActivity.this, VipActivity.class));
                        }else{
                            LoginActivity.startForResult(CopyrightSearchActivity.this, true, true, 51);
                        }
                    }
                });

                return;
            }



            // Any source type other than works_copyright gets software labels: full name, short
            // name, registration number and approval date. Works show name, registration number,
            // registration date and work type.
            if(!paten.get_source().getType().equals("works_copyright")){
                holder.setTexthteml(R.id.ipl_tv1, "软件:"+"<font color='#333333'>"+paten.get_source().getFullname() + "</font>");
                holder.setTexthteml(R.id.ipl_tv2, "软件简称:"+"<font color='#333333'>"+paten.get_source().getSimplename() + "</font>");
                holder.setTexthteml(R.id.ipl_tv3, "登记号:"+"<font color='#333333'>"+paten.get_source().getRegnumber() + "</font>");
                holder.setTexthteml(R.id.ipl_tv4, "登记批准日期:"+"<font color='#333333'>"+paten.get_source().getRegdate() + "</font>");
            }else {
                holder.setTexthteml(R.id.ipl_tv1, "作品:"+"<font color='#333333'>"+paten.get_source().getFullname() + "</font>");
                holder.setTexthteml(R.id.ipl_tv2, "登记号:"+"<font color='#333333'>"+paten.get_source().getRegnumber() + "</font>");
                holder.setTexthteml(R.id.ipl_tv3, "登记日期:"+"<font color='#333333'>"+paten.get_source().getRegdate() + "</font>");
                holder.setTexthteml(R.id.ipl_tv4, "作品类型:"+"<font color='#333333'>"+paten.get_source().getRegtype() + "</font>");
            }
        }
    }
}
