/*
 * Drives a patent search screen with two modes, chosen by whether the trimmed keyword is empty.
 * Idle mode shows stored history tags and a hot list fetched from the server; result mode shows a
 * paged RecyclerView of patents with type and time filter popups. loadPatents is the hub: the IME
 * search action, history tag taps, pull-to-refresh, load-more, filter picks and clearing the box
 * all set searchKeyword and currentPage and then call it. It either resets to idle mode or posts a
 * search through requestPatentList, whose callbacks fill patentList and may append a prompt row
 * that blocks paging for guests and non-VIP users. History lives in five SharedPreferences slots
 * written by saveHistory and read back by refreshHistoryTags.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.mycode.bean.JudiciaHotBean;
import android.support.mycode.bean.PatentSearchBean;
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
import com.velletia.inquirewordcan.patent.detail.PatentDetailActivity;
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
 * Implements View.OnClickListener so bindViews can route the filter tabs, close text, back button
 * and both delete icons to the single onClick switch.
 */
public class PatentSearchActivity extends TitleBarActivity2 implements View.OnClickListener {

    /**
     * Static, so once the hot list is hidden through the delete icon, later instances of this
     * screen in the same process keep it hidden. historyEnabled is private and only read, never
     * assigned, so it stays true.
     */
    private static boolean hotEnabled = true;
    private static boolean historyEnabled = true;
    /**
     * Public and static so other classes can read them. onCreate resets both before asking
     * StatusBarUtils, so no stale value from an earlier instance survives, and statusBarHeight
     * stays -1 when immersive mode was not applied.
     */
    public static boolean isFullScreen = false;
    public static int statusBarHeight = -1;

    // 状态标志：是否处于空查询模式
    private boolean isEmptyQuery = true;
    // 搜索关键词
    private static String searchKeyword = "";

    // UI组件
    private LinearLayout searchBarLayout, returnLayout, hotLayout, historyLayout;
    private LinearLayout typeLayout1, typeLayout2, typeLayout3, topLayout;
    private LinearLayout dataLayout, resultCountLayout, searchTypeLayout, noResultLayout;
    private RelativeLayout rootLayout;
    private TextView closeText, typeText1, typeText2, typeText3, resultCountText, inputHintView;
    private TextView titleText2;
    private ImageView deleteIcon, deleteIcon2, typeImage1, typeImage2, typeImage3;
    private View topView, overlayView;
    private ListView searchListView;
    private SearchEditText searchEditText;
    private FlowLayout flowLayout;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    // 历史记录配置
    private String historyKeyPrefix = "search_patent_recording"; // 历史记录键前缀
    /**
     * The slots are the keys historyKeyPrefix+0 through historyKeyPrefix+4. They fill from 0
     * upward; once all five are used, saveHistory shifts them down so slot 4 holds the newest
     * query and the entry in slot 0 is dropped.
     */
    private int historySize = 5; // 历史记录最大条数

    // 搜索提示文本
    String searchHint = "请输入专利名、专利号、公司名称";

    mRvLayoutManager layoutManager;
    /**
     * Backs the adapter. Type 0 rows are search hits and a type 1 row is the membership prompt
     * appended after the visible hits. Callbacks mutate this list in place and then call
     * notifyDataSetChanged on the adapter built from it.
     */
    List<PatentSearchBean> patentList = new ArrayList<>();
    BaseQuickAdapter patentAdapter;
    /**
     * 1-based page sent as the page parameter. onLoadMore increments it before loading, fresh
     * searches reset it to 1, and the onFail and onRequestError callbacks step it back so a failed
     * page is requested again on the next load-more.
     */
    private int currentPage = 1;
    private final int pageSize = 20; // 每页显示数量

    // 热门搜索数据
    List<JudiciaHotBean> hotBeans = new ArrayList<>();

    // 筛选选项弹窗
    PopupWindow sortPopup;
    // 当前弹窗类型（1=类型筛选，2=时间筛选）
    private int popupType = -1;

    // 筛选数据
    List<String> timeFilterList = new ArrayList<>(); // 时间选项列表

    /**
     * Holds only the default no-type option, and nothing in this class adds others, so the type
     * popup offers a single entry.
     */
    List<String> typeFilterList = new ArrayList<>(); // 类型选项列表

    {
        // An instance initializer runs before the constructor body, so the list already holds its
        // default entry by the time onCreate runs.
        typeFilterList.add("不限类型");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright_search);
        bindViews();
        adjustSearchBarMargins();

        searchEditText.setHint(searchHint);  // 设置输入框提示文字

        // 全屏化处理
        isFullScreen = false;
        // Reset before the call so the static pair reflects this instance's outcome even when
        // setImmersive returns false.
        statusBarHeight = -1;
        isFullScreen = StatusBarUtils.setImmersive(this, null);
        if (isFullScreen) {
            // 获取状态栏高度
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            // 设置顶部区域高度为状态栏高度
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
            // The spacer takes the status bar's height, so the search bar starts below the bar
            // when the window draws behind it.
            layoutParams.height = statusBarHeight;
            topView.setLayoutParams(layoutParams);

            StatusBarUtils.setStatusBarLightMode(PatentSearchActivity.this);
        }

        // 初始化UI状态
        dataLayout.setVisibility(View.GONE);
        // The third filter tab and the input hint stay hidden; nothing in this class makes them
        // visible again.
        typeLayout3.setVisibility(View.GONE);
        inputHintView.setVisibility(View.GONE);
        typeText1.setText("不限类型");
        typeText2.setText("不限时间");
        // Builds the tags and starts the hot-list fetch while isEmptyQuery is still true, which
        // both methods require before they make their sections visible.
        refreshHistoryTags();
        loadHotKeywords();

        // A white background marks idle mode; loadPatents switches it to #f4f4f4 for results and
        // back to white on return.
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        searchTypeLayout.setVisibility(View.GONE);

        dataLayout.setVisibility(View.GONE);


        // 设置搜索框相关监听器
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 处理搜索键点击
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // 保存搜索关键词并执行搜索
                    searchKeyword = searchEditText.getText().toString().trim();
                    currentPage = 1;
                    loadPatents(true);
                    // History is saved after loadPatents has set isEmptyQuery to false, so
                    // refreshHistoryTags rebuilds the tags but keeps the history section hidden
                    // while results are shown.
                    saveHistory(searchKeyword);
                    refreshHistoryTags();
                }
                return false;
            }
        });

        // 初始化数据列表
        layoutManager = new mRvLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created before setItemClickListener runs, because that method silently
        // does nothing while patentAdapter is null.
        patentAdapter = new PatentListAdapter(patentList);
        setItemClickListener();
        recyclerView.setAdapter(patentAdapter);

        // 设置下拉刷新和加载更多监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh restarts at page 1 with isResult true, which resets the time
                // filter to its default and rebuilds the time option list from the response.
                currentPage = 1;
                loadPatents(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is bumped before the request; if the call fails, requestPatentList's
                // onFail and onRequestError undo the bump.
                currentPage++;
                loadPatents(false);
            }
        });

        // 设置搜索框文本变化监听
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // 当搜索框清空时，恢复初始状态
                if (searchEditText.getText().toString().trim().length() == 0) {
                    // When the box is emptied, the static keyword is cleared and
                    // loadPatents(false) drops back to idle mode, clears the results and reloads
                    // history and hot keywords.
                    searchKeyword = "";
                    currentPage = 1;
                    loadPatents(false);
                }
            }
        });

        // 点击监听处理：关闭排序弹窗
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortPopup != null && sortPopup.isShowing()) {
                    sortPopup.dismiss();
                }
            }
        });
        // The sort popup is not focusable, so taps outside it reach the views beneath; these two
        // listeners dismiss it by hand.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortPopup != null && sortPopup.isShowing()) {
                    sortPopup.dismiss();
                }
            }
        });

        // 注册EventBus事件总线
        EventBus.getDefault().register(this);
    }

    // 事件总线回调：用于接收来自其他页面的事件
    @Subscribe
    public void onEventMainThread(Evenbus event) {
        // Code 20 is the only code handled. It removes the trailing prompt row (type 1) if
        // present, re-enables load-more and clears the no-more-data state, so the next pull
        // continues from currentPage + 1.
        if (event.getCode() == 20) {
            if (patentList != null && patentList.size() > 0 && patentList.get(patentList.size() - 1).getType() == 1) {
                patentList.remove(patentList.size() - 1);
            }
            if (patentAdapter != null) {
                patentAdapter.notifyDataSetChanged();
            }

            if (refreshLayout != null) {
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.resetNoMoreData();
            }

        }
    }

    // 绑定视图组件
    private void bindViews() {
        // Looks up every view by id in activity_copyright_search. onCreate calls it right after
        // setContentView, and every later method assumes these fields are set.
        topView = findViewById(R.id.login_top_biew);
        topLayout = (LinearLayout) findViewById(R.id.as_top_lin);
        returnLayout = (LinearLayout) findViewById(R.id.return_lin);
        searchBarLayout = (LinearLayout) findViewById(R.id.acs_sou_lin);
        searchEditText = (SearchEditText) findViewById(R.id.ahs_sou);
        closeText = (TextView) findViewById(R.id.ahs_close);
        historyLayout = (LinearLayout) findViewById(R.id.home_s_jilu_lin);
        deleteIcon = (ImageView) findViewById(R.id.ahs_delete);
        flowLayout = (FlowLayout) findViewById(R.id.home_s_fgv);
        hotLayout = (LinearLayout) findViewById(R.id.home_s_re_lin);
        titleText2 = (TextView) findViewById(R.id.ahs_title2);
        deleteIcon2 = (ImageView) findViewById(R.id.ahs_delete2);
        overlayView = findViewById(R.id.ahs_view2);
        searchListView = (ListView) findViewById(R.id.acs_re_lv);
        searchTypeLayout = (LinearLayout) findViewById(R.id.ahs_searchtype_lin);
        typeLayout1 = (LinearLayout) findViewById(R.id.home_s_type_lin1);
        typeText1 = (TextView) findViewById(R.id.home_s_type_mes1);
        typeImage1 = (ImageView) findViewById(R.id.home_s_type_img1);
        typeLayout2 = (LinearLayout) findViewById(R.id.home_s_type_lin2);
        typeText2 = (TextView) findViewById(R.id.home_s_type_mes2);
        typeImage2 = (ImageView) findViewById(R.id.home_s_type_img2);
        typeLayout3 = (LinearLayout) findViewById(R.id.home_s_type_lin3);
        typeText3 = (TextView) findViewById(R.id.home_s_type_mes3);
        typeImage3 = (ImageView) findViewById(R.id.home_s_type_img3);
        rootLayout = (RelativeLayout) findViewById(R.id.home_s_lin);
        dataLayout = (LinearLayout) findViewById(R.id.home_s_data_lin);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);
        resultCountLayout = (LinearLayout) findViewById(R.id.home_s_num_lin);
        resultCountText = (TextView) findViewById(R.id.home_s_num);
        inputHintView = (TextView) findViewById(R.id.home_s_input);
        recyclerView = (RecyclerView) findViewById(R.id.boss_rv);
        noResultLayout = (LinearLayout) findViewById(R.id.ahs_none_lin);

        // 设置点击监听
        typeLayout1.setOnClickListener(this);
        typeLayout2.setOnClickListener(this);
        deleteIcon2.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        closeText.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
    }

    private void adjustSearchBarMargins() {
        // Called whenever loadPatents flips isEmptyQuery. Idle mode shows the close text and gives
        // the search bar a 15dp left margin; result mode swaps in the back button and a 39dp right
        // margin.
        if (isEmptyQuery) {
            returnLayout.setVisibility(View.GONE);
            closeText.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchBarLayout.getLayoutParams();
            params.setMargins(DensityUtil.dpToPx(this,15),0,0,0);
            searchBarLayout.setLayoutParams(params);
        } else {
            returnLayout.setVisibility(View.VISIBLE);
            closeText.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchBarLayout.getLayoutParams();
            params.setMargins(0,0, DensityUtil.dpToPx(this,39),0);
            searchBarLayout.setLayoutParams(params);
        }
    }

    /**
     * 设置列表项点击事件监听
     */
    private void setItemClickListener() {
        if (patentAdapter != null) {
            patentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // Type 1 is the prompt row, built with nothing but its type, so taps on it are
                    // ignored; the prompt's own button handles navigation.
                    if (patentList.get(i).getType() == 1) {
                        return;
                    }
                    Intent intent = new Intent(PatentSearchActivity.this, PatentDetailActivity.class);
                    // The detail screen receives the hit's _id with isgetid set to true; hot-list
                    // entries in loadHotKeywords open the same screen the same way.
                    intent.putExtra("isgetid", true);
                    intent.putExtra("id", patentList.get(i).get_id());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 保存搜索历史
     */
    private void saveHistory(String query) {
        // First pass over slots 0 to 3 in fill order. The query goes into the first empty slot,
        // and nothing is saved if it matches a filled slot, so a repeated search keeps its old
        // position. Example: with slots A, B, empty, query C lands in slot 2, while query A
        // returns at once.
        for (int i = 0; i < historySize - 1; i++) {
            String item = SharedPrefsUtil.getValue(this,
                    historyKeyPrefix + i, "").toString().trim();
            if (item == null || item.length() == 0) {
                SharedPrefsUtil.putValue(this,
                        historyKeyPrefix + i, query);
                return;
            } else if (query.equals(item)) {
                return;
            }
        }
        // Reached only when slots 0 to 3 are all filled and differ from the query. Walking down
        // from slot 4, an empty slot 4 takes the query and a match returns; otherwise tempList
        // collects the five old entries, newest first.
        List<String> tempList = new ArrayList<>();
        for (int i = historySize - 1; i >= 0; i--) {
            String item = SharedPrefsUtil.getValue(this,
                    historyKeyPrefix + i, "").toString().trim();
            if (item == null || item.length() == 0) {
                SharedPrefsUtil.putValue(this,
                        historyKeyPrefix + i, query);
                return;
            } else {
                if (!query.equals(item)) {
                    tempList.add(item);
                } else {
                    return;
                }
            }
        }
        // The new order is the query followed by the four newest old entries, so the entry from
        // slot 0 falls out. Example: slots A,B,C,D,E plus query F give mList F,E,D,C,B.
        List<String> mList = new ArrayList<>();
        mList.add(query);
        for (int j = 0; j < historySize - 1; j++) {
            mList.add(tempList.get(j));
        }
        // Writing mList back in reverse puts F in slot 4 and B in slot 0, so the slots read
        // B,C,D,E,F and slot 4 stays the newest.
        for (int i = historySize - 1; i >= 0; i--) {
            SharedPrefsUtil.putValue(this,
                    historyKeyPrefix + i, mList.get(historySize - 1 - i));
        }
    }

    /**
     * 加载搜索结果
     */
    private void loadPatents(boolean isResult) {
        // isResult marks a fresh result set. The time filter returns to its default before the
        // parameters are read, and requestPatentList rebuilds the time options from the page-1
        // response.
        if (isResult) {
            typeText2.setText("不限时间");
        }

        LogUtils.logInfo("mes:::" + searchKeyword);
        // An empty keyword means idle mode: this branch clears the results, restores the hot and
        // history sections and sends no search request.
        if (searchKeyword.length() == 0) {
            isEmptyQuery = true;
            adjustSearchBarMargins();
            // 显示热门搜索和搜索历史
            if (hotEnabled) {
                hotLayout.setVisibility(View.VISIBLE);
            } else {
                hotLayout.setVisibility(View.GONE);
            }
            if (historyEnabled) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }

            // 隐藏搜索结果相关UI
            searchTypeLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);
            if (noResultLayout.getVisibility() == View.VISIBLE) {
                noResultLayout.setVisibility(View.GONE);
            }
            refreshHistoryTags();  // 刷新历史记录
            loadHotKeywords();     // 加载热门关键词
            // Clearing here means the next search starts from an empty list, which is the
            // condition for creating the loading dialog on page 1.
            if (patentList != null) {
                patentList.clear();
            }
            if (patentAdapter != null) {
                patentAdapter.notifyDataSetChanged();
            }
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            // A non-empty keyword puts the screen in result mode. The visible searchTypeLayout
            // also serves as the flag the response callbacks check, so results that arrive after
            // the box is cleared are dropped.
            isEmptyQuery = false;
            adjustSearchBarMargins();
            // 显示搜索结果，隐藏热门和历史
            searchTypeLayout.setVisibility(View.VISIBLE);
            hotLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);

            rootLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));

            // 构建搜索参数
            Map<String, String> map = new HashMap<>();
            // The time filter is sent only when a concrete period is picked; the default label
            // means no time parameter is sent.
            String type2 = typeText2.getText().toString().trim();
            if (!"不限时间".equals(type2)) {
                map.put("time", type2);
            }

            map.put("patent_key", searchKeyword);
            map.put("category", "patent");
            map.put("page", "" + currentPage);
            map.put("pagesize", "20");
            hideKeyboard();

            // On page 1 the count banner is hidden until the response brings a new total. A
            // LoadingDialog2 is created only when the list is empty, so a pull-to-refresh over
            // existing rows gets no dialog; any earlier dialog is dismissed first so statusHolder
            // holds one at a time.
            if (currentPage == 1) {
                resultCountLayout.setVisibility(View.GONE);
                if (patentList != null && patentList.size() == 0) {
                    if (statusHolder != null) {  // 关闭已存在的加载对话框
                        statusHolder.dismiss();
                        statusHolder = null;
                    }
                    statusHolder = new LoadingDialog2(this, "搜索中...");
                }

            }

            requestPatentList(map, isResult);  // 发起网络请求
        }
    }

    /**
     * 网络请求方法
     */
    private void requestPatentList(Map<String, String> map, boolean isResult) {
        // Each callback first dismisses statusHolder, then acts only while searchTypeLayout is
        // visible, that is, while the screen is still in result mode.
        HttpClient.post(
                ApiUrls.SEARCH_URL,
                map, new JsonResponseCallback() {
                    @Override
                    public void onSuccess(RequestState data) {
                        if (statusHolder != null) {
                            statusHolder.dismiss();
                            statusHolder = null;
                        }
                        if (searchTypeLayout.getVisibility() == View.VISIBLE) {
                            // A page-1 response replaces the list; later pages append to it.
                            if (currentPage == 1) {
                                if (patentList != null) {
                                    patentList.clear();
                                }
                            }
                            // An empty first page shows the no-result view and stops the refresh
                            // indicators. An empty later page falls through and is ended below by
                            // finishLoadMoreWithNoMoreData.
                            if (data.getTotalCount() == 0 && currentPage == 1) {
                                if (dataLayout.getVisibility() == View.VISIBLE) {
                                    dataLayout.setVisibility(View.GONE);
                                }
                                if (noResultLayout.getVisibility() == View.GONE) {
                                    noResultLayout.setVisibility(View.VISIBLE);
                                }
                                if (refreshLayout != null) {
                                    refreshLayout.finishLoadMore();
                                    refreshLayout.finishRefresh();
                                }
                                return;
                            }
                            // 显示数据区域
                            if (dataLayout.getVisibility() == View.GONE) {
                                dataLayout.setVisibility(View.VISIBLE);
                            }
                            if (noResultLayout.getVisibility() == View.VISIBLE) {
                                noResultLayout.setVisibility(View.GONE);
                            }
                            // 第一页数据：更新结果总数
                            if (currentPage == 1) {
                                String notesStr;
                                // Totals above 5000 are capped in the banner, e.g. 12000 shows as
                                // over 5000 while 320 shows as 320; the number is drawn in red
                                // through Html.fromHtml.
                                if (data.getTotalCount() > 5000) {
                                    notesStr = "为您搜索到超过<font color='#ff0000'>5000</font>个专利";
                                } else {
                                    notesStr = "为您搜索到<font color='#ff0000'>" + data.getTotalCount() + "</font>个专利";
                                }
                                resultCountText.setText(Html.fromHtml(notesStr));
                                resultCountLayout.setVisibility(View.VISIBLE);
                            }

                            // data.getData() is turned into text and parsed as a JSON array; each
                            // element becomes a PatentSearchBean marked type 0, a result row.
                            JsonArray array = new JsonParser().parse("" + data.getData()).getAsJsonArray();
                            int isVip = -1;

                            // 解析当前页数据并添加到列表
                            for (int i = 0; i < array.size(); i++) {
                                PatentSearchBean childrenBean = new GsonBuilder().serializeNulls().create().fromJson(array.get(i), PatentSearchBean.class);
                                childrenBean.setType(0);
                                patentList.add(childrenBean);
                                // Access gate: it fires once the list holds MainActivity.PAGE_SIZE
                                // rows, or holds the whole total when the total fits within
                                // PAGE_SIZE. Without a token, or without the stored VIP flag, the
                                // loop breaks and the rest of the page is dropped. Logged-in VIP
                                // users pass through and keep every row.
                                if (patentList.size() == MainActivity.PAGE_SIZE || (patentList.size() == data.getTotalCount() && data.getTotalCount() <= MainActivity.PAGE_SIZE)) {
                                    // 未登录
                                    if (TokenStore.getToken().length() == 0) {
                                        isVip = 0;
                                        break;
                                    } else {
                                        // 未会员
                                        if (!((Boolean) SharedPrefsUtil.getValue(PatentSearchActivity.this, MainActivity.KEY_IS_VIP, false))) {
                                            isVip = 1;
                                            break;
                                        }
                                    }
                                }
                            }

                            // When the gate stopped the loop, a bare type 1 row is appended as the
                            // membership prompt and load-more is turned off; otherwise load-more
                            // is enabled for the next page. The values 0 and 1 are only compared
                            // against -1 here.
                            if (isVip > -1) {
                                PatentSearchBean patentSearchBean = new PatentSearchBean();
                                patentSearchBean.setType(1);
                                patentList.add(patentSearchBean);
                                if (refreshLayout != null) {
                                    refreshLayout.setEnableLoadMore(false);
                                }
                            } else {
                                refreshLayout.setEnableLoadMore(true);
                            }

                            // Time options come only from a fresh page-1 search, so paging and
                            // filter picks (isResult false) keep the option list the user is
                            // choosing from.
                            if (currentPage == 1 && isResult) {
                                timeFilterList.clear();
                                timeFilterList.add("不限时间");
                                JsonArray array1 = new JsonParser().parse("" + data.getTimeList()).getAsJsonArray();
                                for (int i = 0; i < array1.size(); i++) {
                                    // 解析时间筛选数据
                                    String timeListBean = new GsonBuilder().serializeNulls().create().fromJson(array1.get(i), String.class);
                                    timeFilterList.add(timeListBean);
                                }
                            }
                            if (patentAdapter != null) {
                                patentAdapter.notifyDataSetChanged();
                            }
                            if (refreshLayout != null) {
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                                // An empty page marks the list as exhausted so the footer stops
                                // asking for more.
                                if (array.size() == 0) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(RequestState data) {
                        if (statusHolder != null) {
                            statusHolder.dismiss();
                            statusHolder = null;
                        }
                        if (searchTypeLayout != null && searchTypeLayout.getVisibility() == View.VISIBLE) {
                            // The toast appears only when the server sent a message, skipping
                            // empty text and the literal string "null".
                            if (data.getMessage() != null && data.getMessage().length() > 0 && !"null".equals(data.getMessage())) {
                                showToast("请求失败");
                            }
                            // Steps back the page bumped by onLoadMore. For example, a failed page
                            // 3 leaves currentPage at 2, so the next load-more asks for page 3
                            // again; page 1 is never lowered.
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            if (refreshLayout != null) {
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                            }
                        }
                    }

                    @Override
                    public void onLoginRequired() {
                        if (statusHolder != null) {
                            statusHolder.dismiss();
                            statusHolder = null;
                        }
                        // A login-required response only stops the indicators; currentPage keeps
                        // its value.
                        if (searchTypeLayout != null && searchTypeLayout.getVisibility() == View.VISIBLE) {
                            if (refreshLayout != null) {
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                            }
                        }
                    }

                    @Override
                    public void onRequestError(Call call, Exception e, int categry) {
                        if (statusHolder != null) {
                            statusHolder.dismiss();
                            statusHolder = null;
                        }
                        if (searchTypeLayout != null && searchTypeLayout.getVisibility() == View.VISIBLE) {
                            showToast("网络异常");
                            if (currentPage > 1) {
                                currentPage--;
                            }
                            if (refreshLayout != null) {
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                            }
                        }
                    }

                    @Override
                    public boolean isActive() {
                        // Reports this activity's liveness through isAlive() to the caller of the
                        // callback.
                        return isAlive();
                    }
                });
    }

    /**
     * 刷新搜索历史标签
     */
    private void refreshHistoryTags() {
        // 加载历史记录
        final List<String> historyList = new ArrayList<>();
        // Reads slots 4 down to 0 and skips empty ones, so the newest query comes first; e.g.
        // slots A, B, empty, empty, empty give the tags B, A.
        for (int i = historySize - 1; i >= 0; i--) {
            String item = (String) SharedPrefsUtil.getValue(this,
                    historyKeyPrefix + i, "");
            if (item != null && item.length() > 0) {
                historyList.add(item);
            }
        }

        // 清空并重新填充FlowLayout
        flowLayout.removeAllViews();
        // The tags are rebuilt from scratch on each call, so the FlowLayout matches the stored
        // slots.
        for (int i = 0; i < historyList.size(); i++) {
            final int index = i;
            // 创建历史记录标签
            TextView textView = new TextView(this);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,  // 宽度自适应内容
                    DensityUtil.dpToPx(this, 27));          // 高度固定为27dp

            layoutParams.setMargins(0, 0,
                    DensityUtil.dpToPx(this, 10),
                    DensityUtil.dpToPx(this, 10));
            textView.setPadding(DensityUtil.dpToPx(this, 10), 0,
                    DensityUtil.dpToPx(this, 10), 0);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);  // 文本结尾显示省略号
            // The 15-character filter shortens long queries on display only; the click handler
            // reads the full text from historyList.
            InputFilter[] filters = {new InputFilter.LengthFilter(15)};  // 限制最大长度为15
            textView.setFilters(filters);
            textView.setSingleLine();  // 设置为单行显示
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.home_sbg);  // 设置背景
            textView.setText(historyList.get(i));
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(13);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchEditText.setText(historyList.get(index));  // 设置搜索框内容
                    searchEditText.setFocusable(true);
                    searchEditText.setFocusableInTouchMode(true);
                    searchEditText.requestFocus();
                    currentPage = 1;
                    searchEditText.setSelection(searchEditText.getText().length());  // 光标移到末尾
                    // A tag tap searches directly with isResult true but never calls saveHistory,
                    // so the tag keeps its place in the list.
                    searchKeyword = historyList.get(index);
                    loadPatents(true);
                }
            });
            flowLayout.addView(textView);
        }

        // The section shows only in idle mode, with at least one entry and with history enabled.
        if (historyList.size() > 0 && isEmptyQuery) {
            if (historyEnabled) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载热门关键词
     */
    private void loadHotKeywords() {
        // hotEnabled is checked first so a hidden hot list stays hidden. A list already loaded is
        // reused with no new request, so the fetch runs only while hotBeans is empty.
        if (hotEnabled == false) {
            hotLayout.setVisibility(View.GONE);
            return;
        } else if (hotBeans.size() > 0) {
            if (hotEnabled) {
                hotLayout.setVisibility(View.VISIBLE);
            } else {
                hotLayout.setVisibility(View.GONE);
            }
            return;
        }
        // Hidden during the request and shown only if the response yields entries.
        hotLayout.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<>();
        map.put("hotkey", "hotpatent");

        HttpClient.post(
                ApiUrls.hotListUrl,
                map, new JsonResponseCallback() {
                    @Override
                    public void onSuccess(RequestState data) {
                        // A response that arrives after a search has started is ignored, and the
                        // section stays hidden.
                        if (isEmptyQuery) {
                            JsonArray array = new JsonParser().parse("" + data.getData()).getAsJsonArray();
                            hotBeans.clear();
                            for (int i = 0; i < array.size(); i++) {
                                JudiciaHotBean bean = new GsonBuilder().serializeNulls().create().fromJson(array.get(i), JudiciaHotBean.class);
                                // Entries that parse to null or whose isOK() is false are dropped.
                                if (bean != null && bean.isOK()) {
                                    hotBeans.add(bean);
                                }
                            }
                            // Each hot entry opens the detail screen by its id, the same way a
                            // result row does.
                            BaseListAdapter baseListAdapter = new BaseListAdapter<JudiciaHotBean>(PatentSearchActivity.this, hotBeans, R.layout.item_collection_search_re) {
                                @Override
                                public void convertItem(ViewHolder holder, final JudiciaHotBean item, int position) {
                                    holder.setText3(R.id.icsr_text, item.getName());
                                    holder.findView(R.id.icsr_lin).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Intent intent = new Intent(PatentSearchActivity.this, PatentDetailActivity.class);
                                            intent.putExtra("isgetid", true);
                                            intent.putExtra("id", item.getId());
                                            startActivity(intent);

                                        }
                                    });
                                }
                            };

                            searchListView.setAdapter(baseListAdapter);
                            if (hotBeans.size() > 0) {
                                if (hotEnabled) {
                                    hotLayout.setVisibility(View.VISIBLE);
                                } else {
                                    hotLayout.setVisibility(View.GONE);
                                }
                            } else {
                                hotLayout.setVisibility(View.GONE);
                            }
                        } else {
                            hotLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(RequestState data) {
                        if (hotLayout != null) {
                            hotLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onLoginRequired() {
                        if (hotLayout != null) {
                            hotLayout.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onRequestError(Call call, Exception e, int categry) {
                        if (hotLayout != null) {
                            hotLayout.setVisibility(View.GONE);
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
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregisters from EventBus to pair with the register call at the end of onCreate, and
        // closes any open filter popup.
        if (sortPopup != null) {
            sortPopup.dismiss();
        }
    }

    // 显示类型筛选弹窗
    private void showTypeFilterPopup(final View v) {
        // Both filters share one PopupWindow. Tapping the type tab while its own popup is open
        // just closes it; if the time popup was open instead, that one is closed and a type popup
        // is built in its place.
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
            if (popupType == 1) {
                popupType = -1;
                return;
            }
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        contentView.setBackgroundColor(getResources().getColor(R.color.tran));
        // A new PopupWindow and adapter are built on every open, so the highlighted option
        // reflects typeText1 at that moment.
        sortPopup = new PopupWindow(contentView);
        ListView listView = (ListView) contentView.findViewById(R.id.shp_lv);

        contentView.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup.dismiss();
            }
        });

        BaseListAdapter orderAdapter= new BaseListAdapter<String>(PatentSearchActivity.this, typeFilterList, R.layout.item_showhomesearch_lv) {
            @Override
            public void convertItem(ViewHolder holder, String item, int position) {
                // The option that matches the tab's current label is drawn in main_color to mark
                // it as selected.
                if (typeText1.getText().toString().trim().equals(item)) {
                    holder.setTextAndColor(R.id.isl_tv, item, PatentSearchActivity.this.getResources().getColor(R.color.main_color));
                } else {
                    holder.setTextAndColor(R.id.isl_tv, item, PatentSearchActivity.this.getResources().getColor(R.color.main_title));
                }
            }
        };

        listView.setAdapter(orderAdapter);

        // Picking an option writes it to the tab label, then resetAndSearch restarts the search
        // from page 1.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeText1.setText(typeFilterList.get(position));
                resetAndSearch();
                sortPopup.dismiss();
            }
        });

        // Any dismissal restores the tab's normal color and closed arrow, undoing the open styling
        // set at the end of this method.
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText1.setTextColor(getResources().getColor(R.color.main_title));
                typeImage1.setImageResource(R.drawable.home_s_close);
            }
        });

        sortPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the popup does not take focus from the window beneath; taps on the
        // search box or top bar reach onCreate's listeners, which dismiss it.
        sortPopup.setFocusable(false);

        // The gravity overload of showAsDropDown needs API 19 (KITKAT); older devices use the
        // two-offset form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sortPopup.showAsDropDown(v, 0, 0, Gravity.BOTTOM);
        } else {
            sortPopup.showAsDropDown(v, 0, 0);
        }
        sortPopup.update();
        // Recorded so the next tap on the same tab can tell that its own popup is open and just
        // close it.
        popupType = 1;
        typeText1.setTextColor(getResources().getColor(R.color.main_color));
        typeImage1.setImageResource(R.drawable.home_s_open);
    }

    // 显示时间筛选弹窗
    private void showTimeFilterPopup(final View v) {
        // The same toggle as showTypeFilterPopup, keyed on popupType 2.
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
            if (popupType == 2) {
                popupType = -1;
                return;
            }
        }

        View contentView = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        contentView.setBackgroundColor(getResources().getColor(R.color.tran));
        sortPopup = new PopupWindow(contentView);
        ListView listView = (ListView) contentView.findViewById(R.id.shp_lv);

        contentView.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup.dismiss();
            }
        });

        // Ensures the list has at least the default option before any page-1 response has filled
        // it.
        if (timeFilterList.size() == 0) {
            timeFilterList.add("不限时间");
        }

        BaseListAdapter orderAdapter= new BaseListAdapter<String>(PatentSearchActivity.this, timeFilterList, R.layout.item_showhomesearch_lv) {
            @Override
            public void convertItem(ViewHolder holder, String item, int position) {
                if (typeText2.getText().toString().trim().equals(item)) {
                    holder.setTextAndColor(R.id.isl_tv, item, PatentSearchActivity.this.getResources().getColor(R.color.main_color));
                } else {
                    holder.setTextAndColor(R.id.isl_tv, item, PatentSearchActivity.this.getResources().getColor(R.color.main_title));
                }
            }
        };

        listView.setAdapter(orderAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen label is what loadPatents sends as time, unless it is the default
                // label.
                typeText2.setText(timeFilterList.get(position));
                resetAndSearch();
                sortPopup.dismiss();
            }
        });

        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText2.setTextColor(getResources().getColor(R.color.main_title));
                typeImage2.setImageResource(R.drawable.home_s_close);
            }
        });

        sortPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setFocusable(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sortPopup.showAsDropDown(v, 0, 0, Gravity.BOTTOM);
        } else {
            sortPopup.showAsDropDown(v, 0, 0);
        }
        sortPopup.update();
        popupType = 2;
        typeText2.setTextColor(getResources().getColor(R.color.main_color));
        typeImage2.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Clearing the list before loading creates the loading dialog for the page-1 request. isResult
     * false keeps the chosen time filter instead of resetting it.
     */
    private void resetAndSearch() {
        currentPage = 1;
        patentList.clear();
        loadPatents(false);
    }

    /**
     * 清空历史记录
     */
    public void clearHistory() {
        // Removes all five slots, then rebuilds the tags, which hides the section because no
        // entries remain.
        for (int i = 0; i < historySize; i++) {
            SharedPrefsUtil.removeValue(this,
                    historyKeyPrefix + i);
        }
        refreshHistoryTags();
    }

    /**
     * Hides the keyboard first, then opens the matching popup anchored under the whole filter bar
     * rather than under the tapped tab.
     */
    public void onViewClicked2(View view) {
        hideKeyboard();
        switch (view.getId()) {
            case R.id.home_s_type_lin1:
                showTypeFilterPopup(searchTypeLayout);
                break;
            case R.id.home_s_type_lin2:
                showTimeFilterPopup(searchTypeLayout);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Close and back both finish the activity; the two delete icons act only after
        // DeleteConfirmDialog reports a confirm.
        switch (view.getId()) {
            case R.id.home_s_type_lin1:
                onViewClicked2(view);
                break;
            case R.id.home_s_type_lin2:
                onViewClicked2(view);
                break;
            case R.id.ahs_close:
                finish();
                break;
            case R.id.ahs_delete:  // 清空所有历史记录
                DeleteConfirmDialog.getInstance().setActivity(this)
                        .setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                            @Override
                            public void onConfirm() {
                                clearHistory();
                            }
                        }).show();
                break;
            case R.id.ahs_delete2:  // 隐藏热门搜索列表
                DeleteConfirmDialog.getInstance().setActivity(this)
                        .setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // The static flag makes loadHotKeywords hide the section and skip
                                // fetching for the rest of the process.
                                hotEnabled = false;
                                loadHotKeywords();
                            }
                        }).show();

                break;
            case R.id.return_lin:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window's decor view does not exist yet, and the call
        // is skipped in that case.
        View view2 = getWindow().peekDecorView();
        if (view2 != null) {
            imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
        }
    }

    /**
     * Multi-type adapter over patentList: type 0 rows use item_patent_lv and type 1 uses the
     * membership prompt item_not_vip_1, matching the type values requestPatentList sets on each
     * bean.
     */
    private class PatentListAdapter extends BaseMultiItemQuickAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item, int position) {
            bindPatentItem((mRvBaseViewHolder) helper, (PatentSearchBean) item, position);
        }

        public PatentListAdapter(List<PatentSearchBean> data) {
            super(data);
            addItemType(0, R.layout.item_patent_lv);
            addItemType(1, R.layout.item_not_vip_1);
        }

        protected void bindPatentItem(mRvBaseViewHolder helper, PatentSearchBean item, int p) {
            // 根据项目类型设置不同显示
            if (helper.getItemViewType() == 1) {
                helper.setText(R.id.not_vip_text, Html.fromHtml("成为<font color='#e3bd69'>VIP会员</font>， 可查看全部5000+企业"));
                // The same checkLogin(false) result picks both the button image and where a tap goes.
                // True opens VipActivity; false opens LoginActivity with request code 51.
                if (!checkLogin(false)) {
                    helper.setImageResource(R.id.not_vip_btn, R.drawable.zhuce_sonvip_icon);
                } else {
                    helper.setImageResource(R.id.not_vip_btn, R.drawable.open_vip_hahahah);
                }

                helper.getView(R.id.not_vip_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkLogin(false)) {
                            // 跳转到VIP会员页面
                            Intent intent = new Intent(PatentSearchActivity.this, VipActivity.class);
                            startActivity(intent);
                        } else {
                            LoginActivity.startForResult(PatentSearchActivity.this, true, true, 51);
                        }
                    }
                });

            } else {
                // Each value follows a plain label and is wrapped in a #333333 font tag, so the
                // label and the value show in different colors.
                String info1 = "项目:<font color='#333333'>" + item.get_source().getTitle() + "</font>";
                helper.setTexthteml(R.id.ipl_tv1, info1);

                String info2 = "申请号:<font color='#333333'>" + item.get_source().getApplicationnum() + "</font>";
                helper.setTexthteml(R.id.ipl_tv2, info2);

                String info4 = "申请日期:<font color='#333333'>" + item.get_source().getApplicationdate() + "</font>";
                helper.setTexthteml(R.id.ipl_tv4, info4);

                // The third text line of item_patent_lv is hidden for every patent row.
                helper.getView(R.id.ipl_tv3).setVisibility(View.GONE);  // 隐藏第三行文本
            }
        }
    }
}
