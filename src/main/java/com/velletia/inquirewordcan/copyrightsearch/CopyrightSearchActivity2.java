/*
 * Runs a keyword search over judgment documents, with area, case-reason and date filters, paged
 * results, a saved search history and a list of hot documents. An empty query puts the screen in
 * its idle state, which shows history chips and hot items. A non-empty query switches it to
 * results mode: doSearch builds the request and requestJudicialList fills judicialList, which
 * JudicialSearchAdapter renders in the RecyclerView. The three filter popups write the chosen
 * value into their tab labels, and doSearch reads those labels back as request parameters, so the
 * label text is the filter state. Logged-out or non-VIP users get a prompt row appended once a row
 * limit is reached, and an EventBus event with code 20 removes that row again.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.JudiciaHotBean;
import android.support.mycode.bean.JudicialSearchBean;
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
import com.velletia.inquirewordcan.dialog.VipDialog2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.company.navigation.legal.judgment.activity.JudgmentDetailActivity;
import com.velletia.inquirewordcan.register.LoginActivity;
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

public class CopyrightSearchActivity2 extends TitleBarActivity2 implements View.OnClickListener {
    /**
     * Static, so once the hot section is dismissed through deleteIcon2 it stays hidden for every
     * later instance of this screen in the same process.
     */
    private static boolean showHotWords = true;
    private static boolean showHistory = true;
    /**
     * Current trimmed query. It is static, so it outlives a single instance. The search key, a
     * history chip and clearing the box each set it before calling doSearch.
     */
    private static String caseName = "";
    /**
     * Both are reset at the start of onCreate and then set from StatusBarUtils; the height stays
     * -1 whenever immersive mode was not applied.
     */
    public static boolean statusBarSupported = false;
    public static int statusBarHeight = -1;
    private LinearLayout hotLayout;
    private ListView hotListView;
    private LinearLayout historyLayout;
    private FlowLayout historyFlow;
    private View topView;
    /**
     * Each history entry is stored under this prefix plus a slot index from 0 to historyMaxCount -
     * 1, and the highest filled slot holds the newest entry.
     */
    private String historyKeyPrefix = "search_judicial_recording";
    /**
     * Number of history slots; saveHistory drops the oldest entry once all of them are full.
     */
    private int historyMaxCount = 5;//搜索历史记录
    private TextView titleText2;
    private ImageView deleteIcon2;
    private LinearLayout searchTypeLayout;
    //筛选切换
    private LinearLayout typeLayout1;
    private TextView typeText1;
    private ImageView typeIcon1;
    private LinearLayout typeLayout2;
    private TextView typeText2;
    private ImageView typeIcon2;
    private LinearLayout typeLayout3;
    private TextView typeText3;
    private ImageView typeIcon3;
    private RelativeLayout rootLayout;
    private LinearLayout dataLayout;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout countLayout;
    private TextView countText;
    private TextView inputText;
    private RecyclerView bossRecyclerView;
    private BaseQuickAdapter judicialAdapter;
    private LinearLayout returnLayout;
    private TextView closeText;
    private ImageView deleteIcon;
    private LinearLayout topBarLayout;
    private SearchEditText searchEditText;
    /**
     * True in the idle state. updateBackLayout, refreshHistoryTags and the hot-list callback all
     * branch on it.
     */
    private boolean isEmptyQuery = true;//是否为空（初始状态）
    String searchHint = "请输入案号、公司名称或人名";
    /**
     * Backing list handed to judicialAdapter. It is changed in place and followed by
     * notifyDataSetChanged, so the adapter only sees changes made to this same list object.
     */
    List<JudicialSearchBean> judicialList = new ArrayList<>();
    mRvLayoutManager layoutManager;
    /**
     * 1-based page sent with each request. Load-more increments it before the request, and the
     * failure callbacks step it back.
     */
    private int currentPage = 1;
    private final int pageSize = 20;
    private LinearLayout emptyLayout;
    private LinearLayout searchBarLayout;//搜索栏的LinearLayout
    /**
     * Cached hot items; while the list is non-empty, loadHotWords shows the section without
     * requesting again.
     */
    List<JudiciaHotBean> hotBeans = new ArrayList<>();
    private View dividerView;
    /**
     * One popup at a time is referenced here; each show*Popup method dismisses the current one and
     * builds a new one.
     */
    PopupWindow popupWindow;
    private int popupTab = -1;//标记哪个弹出框出来，区域1，案由2，日期3，-1无
    /**
     * Option lists for the three popups. Each begins with its 'unlimited' label and is refilled
     * from the first page of a fresh keyword search.
     */
    List<String> areaList = new ArrayList<>();
    List<String> reasonList = new ArrayList<>();
    List<String> dateList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, since every findViewById there resolves against
        // it.
        setContentView(R.layout.activity_copyright_search);
        bindViews();
        updateBackLayout();
        searchEditText.setHint(searchHint);
        // The statics are reset before the check so that values left by a previous instance do not
        // survive when immersive mode cannot be set here.
        statusBarSupported = false;
        statusBarHeight = -1;
        statusBarSupported = StatusBarUtils.setImmersive(this, null);
        if (statusBarSupported) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            // Sizes the top spacer view to the status bar height so the top bar content starts
            // below the status bar area.
            LinearLayout.LayoutParams topLp = (LinearLayout.LayoutParams) topView.getLayoutParams();
            topLp.height = statusBarHeight;
            topView.setLayoutParams(topLp);
            StatusBarUtils.setStatusBarLightMode(this);
        }
        dataLayout.setVisibility(View.GONE);
        inputText.setVisibility(View.GONE);
        typeText1.setText("地区不限");
        typeText2.setText("案由不限");
        typeText3.setText("日期不限");
        // The screen opens in the idle state: history chips and hot items are filled, and the
        // filter bar and results stay hidden.
        refreshHistoryTags();
        loadHotWords();
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        searchTypeLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.GONE);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action runs a search. Passing true resets all three
                // filter labels, so a new keyword always starts unfiltered and its first page
                // rebuilds the filter option lists. Returning false leaves the event to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    //隐藏键盘
                    imm.hideSoftInputFromWindow(CopyrightSearchActivity2.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    caseName = searchEditText.getText().toString().trim();
                    currentPage=1;
                    doSearch(true);
                    // History is saved and the chips are rebuilt after the search call; the chips
                    // stay hidden in results mode because refreshHistoryTags checks isEmptyQuery.
                    saveHistory(caseName);
                    refreshHistoryTags();
                }
                return false;
            }
        });
        layoutManager = new mRvLayoutManager(CopyrightSearchActivity2.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        bossRecyclerView.setLayoutManager(layoutManager);
        // The adapter gets judicialList itself, so every later change to that list must be
        // followed by a notify call to show up.
        judicialAdapter = new JudicialSearchAdapter(judicialList);
        setupItemClick();
        bossRecyclerView.setAdapter(judicialAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads page 1 and passes false, which keeps the current filter
                // labels.
                currentPage = 1;
                doSearch(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; onFail and onRequestError step it back
                // if the request does not succeed.
                currentPage++;
                doSearch(false);
            }
        });
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Acts only when the box becomes blank: clearing it returns the screen to the idle
                // state at once, without pressing search. Non-empty edits do nothing until the
                // search key is pressed.
                if (searchEditText.getText().toString().trim().length() == 0) {
                    caseName = "";
                    currentPage=1;
                    doSearch(false);
                }
            }
        });
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popups are created non-focusable, so taps on the search box or the top bar
                // close an open one explicitly here.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        topBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // Registered last in onCreate and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(Evenbus messageEvent) {
        /* 消息处理 */
        if (messageEvent.getCode() == 20) {
            // Undoes the gate applied in requestJudicialList. A trailing row of type 1 is the VIP
            // prompt; it is removed, and load-more is switched back on with its no-more-data state
            // cleared, so paging resumes from currentPage.
            if (judicialList != null && judicialList.size() > 0 && judicialList.get(judicialList.size() - 1).getType() == 1) {
                judicialList.remove(judicialList.size() - 1);
            }
            if (judicialAdapter != null) {
                judicialAdapter.notifyDataSetChanged();
            }
            if (refreshLayout != null) {
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.resetNoMoreData();
            }
        }
    }

    /**
     * Binds the views. The filter tabs, the back and close controls and both delete icons all
     * route through onClick.
     */
    private void bindViews() {
        topView = findViewById(R.id.login_top_biew);
        topBarLayout = findViewById(R.id.as_top_lin);
        returnLayout = findViewById(R.id.return_lin);
        searchBarLayout = findViewById(R.id.acs_sou_lin);
        searchEditText = findViewById(R.id.ahs_sou);
        closeText = findViewById(R.id.ahs_close);
        historyLayout = findViewById(R.id.home_s_jilu_lin);
        deleteIcon = findViewById(R.id.ahs_delete);
        historyFlow = findViewById(R.id.home_s_fgv);
        hotLayout = findViewById(R.id.home_s_re_lin);
        titleText2 = findViewById(R.id.ahs_title2);
        deleteIcon2 = findViewById(R.id.ahs_delete2);
        dividerView = findViewById(R.id.ahs_view2);
        hotListView = findViewById(R.id.acs_re_lv);
        searchTypeLayout = findViewById(R.id.ahs_searchtype_lin);
        typeLayout1 = findViewById(R.id.home_s_type_lin1);
        typeText1 = findViewById(R.id.home_s_type_mes1);
        typeIcon1 = findViewById(R.id.home_s_type_img1);
        typeLayout2 = findViewById(R.id.home_s_type_lin2);
        typeText2 = findViewById(R.id.home_s_type_mes2);
        typeIcon2 = findViewById(R.id.home_s_type_img2);
        typeLayout3 = findViewById(R.id.home_s_type_lin3);
        typeText3 = findViewById(R.id.home_s_type_mes3);
        typeIcon3 = findViewById(R.id.home_s_type_img3);
        rootLayout = findViewById(R.id.home_s_lin);
        dataLayout = findViewById(R.id.home_s_data_lin);
        refreshLayout = findViewById(R.id.homepage_refreshLayout);
        countLayout = findViewById(R.id.home_s_num_lin);
        countText = findViewById(R.id.home_s_num);
        inputText = findViewById(R.id.home_s_input);
        bossRecyclerView = findViewById(R.id.boss_rv);
        emptyLayout = findViewById(R.id.ahs_none_lin);
        returnLayout.setOnClickListener(this);
        closeText.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        deleteIcon2.setOnClickListener(this);
        typeLayout1.setOnClickListener(this);
        typeLayout2.setOnClickListener(this);
        typeLayout3.setOnClickListener(this);
    }

    /**
     * The idle state shows the close text and a 15dp left margin on the search bar; results mode
     * shows the back arrow and a 39dp right margin. setMargins replaces all four margins, so each
     * branch also clears the margin set by the other.
     */
    private void updateBackLayout() {
        if (isEmptyQuery) {
            returnLayout.setVisibility(View.GONE);
            closeText.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchBarLayout.getLayoutParams();
            layoutParams.setMargins(DensityUtil.dpToPx(this, 15), 0, 0, 0);
            searchBarLayout.setLayoutParams(layoutParams);
        } else {
            returnLayout.setVisibility(View.VISIBLE);
            closeText.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchBarLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 39), 0);
            searchBarLayout.setLayoutParams(layoutParams);
        }
    }

    private void setupItemClick() {
        if (judicialAdapter != null) {
            judicialAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Rows of type 1 are the VIP prompt and have no detail to open. Other rows
                    // open the detail screen by id with isgetid set to true, the same extras the
                    // hot list uses.
                    if (judicialList.get(position).getType() == 1) {
                        return;
                    }
                    Intent intent = new Intent(CopyrightSearchActivity2.this, JudgmentDetailActivity.class);
                    intent.putExtra("isgetid", true);
                    intent.putExtra("id", judicialList.get(position).get_id());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Keeps up to five distinct entries in slots 0 to 4, filled upward, so the highest filled slot
     * is the newest. The first loop writes the text into the first empty slot among 0 to 3 and
     * returns early if it meets a duplicate; the second loop handles slot 4 and, when all five
     * slots are full, collects them newest first.
     */
    private void saveHistory(String text) {
        for (int i = 0; i < historyMaxCount - 1; i++) {
            String hiText = SharedPrefsUtil.getValue(this, historyKeyPrefix + i, "").toString().trim();
            if (hiText == null || hiText.length() == 0) {
                SharedPrefsUtil.putValue(this, historyKeyPrefix + i, text);
                return;
            } else {
                if (text.equals(hiText)) {
                    return;
                }
            }
        }
        // When all five slots are full and the text is new, strlist ends up as [s4, s3, s2, s1,
        // s0]. A duplicate found in any slot returns before anything is rewritten.
        List<String> strlist = new ArrayList<>();
        for (int i = historyMaxCount - 1; i >= 0; i--) {
            String hiText = SharedPrefsUtil.getValue(this, historyKeyPrefix + i, "").toString().trim();
            if (hiText == null || hiText.length() == 0) {
                SharedPrefsUtil.putValue(this, historyKeyPrefix + i, text);
                return;
            } else {
                if (!text.equals(hiText)) {
                    strlist.add(hiText);
                } else {
                    return;
                }
            }
        }
        // For a new text T, listnew becomes [T, s4, s3, s2, s1], so the oldest entry s0 is the one
        // left out.
        List<String> listnew = new ArrayList<>();
        listnew.add(text);
        for (int i = 0; i < historyMaxCount - 1; i++) {
            listnew.add(strlist.get(i));
        }
        // Slot i receives listnew[4 - i]: slot 4 = T, slot 3 = old s4, and so on down to slot 0 =
        // old s1. The newest entry therefore stays in the highest slot.
        for (int i = historyMaxCount - 1; i >= 0; i--) {
            SharedPrefsUtil.putValue(this, historyKeyPrefix + i, listnew.get(historyMaxCount - 1 - i));
        }
    }

    private void doSearch(boolean isneed) {//关键词搜索结果查询
        // True only for a new keyword, from the search key or a history chip. The filter labels
        // are reset before they are read below, so the request carries no filters.
        if (isneed) {
            typeText1.setText("地区不限");
            typeText2.setText("案由不限");
            typeText3.setText("日期不限");
        }
        LogUtils.logInfo("mes:::" + caseName);
        // Idle branch: hot and history sections are restored according to their flags, and the
        // filter bar, results and empty view are hidden.
        if (caseName.length() == 0) {
            isEmptyQuery = true;
            updateBackLayout();//更新返回箭头布局
            if (showHotWords) {
                hotLayout.setVisibility(View.VISIBLE);
            } else {
                hotLayout.setVisibility(View.GONE);
            }
            if (showHistory) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }
            searchTypeLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }
            refreshHistoryTags();
            loadHotWords();
            // Clearing the rows here means that when results mode is entered again it never shows
            // the previous query's rows while the new request runs.
            if (judicialList != null) {
                judicialList.clear();
            }
            if (judicialAdapter != null) {
                judicialAdapter.notifyDataSetChanged();
            }
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            isEmptyQuery = false;
            updateBackLayout();//更新返回箭头布局
            searchTypeLayout.setVisibility(View.VISIBLE);
            hotLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            rootLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
            // A filter is sent only when its label differs from its 'unlimited' text. For example,
            // an area label still reading 地区不限 adds no province key, while picking a province from
            // the popup sends province set to that label.
            Map<String, String> map = new HashMap<>();
            String date = typeText3.getText().toString().trim();
            if (!"日期不限".equals(date)) {
                map.put("judgedate", date);//裁判日期
            }
            String reason = typeText2.getText().toString().trim();
            if (!"案由不限".equals(reason)) {
                map.put("casereason", reason);//案由
            }
            String area = typeText1.getText().toString().trim();
            if (!"地区不限".equals(area)) {
                map.put("province", area);//省份
            }
            map.put("casename", caseName);//案件名称
            map.put("category", "judgment");
            map.put("page", currentPage + "");
            // Page size is sent as the literal 20, which matches the pageSize field.
            map.put("pagesize", "20");
            hideKeyboard();
            // The loading dialog is shown only for page 1 when there are no rows yet, such as a
            // new keyword or a filter change that cleared the list. A pull-to-refresh with rows on
            // screen relies on the refresh header instead. Any earlier dialog is dismissed first,
            // so only one is referenced.
            if (currentPage == 1) {
                countLayout.setVisibility(View.GONE);
                if (judicialList != null && judicialList.size() == 0) {
                    if (statusHolder != null) {
                        statusHolder.dismiss();
                        statusHolder = null;
                    }
                    statusHolder = new LoadingDialog2(this, "搜索中...");
                }
            }
            // isneed is passed on so that only a new keyword's first page rebuilds the filter
            // option lists.
            requestJudicialList(map, isneed);
        }
    }

    private void requestJudicialList(Map<String, String> mapnew, boolean isneednewlist) {
        HttpClient.post(ApiUrls.SEARCH_URL, mapnew, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState response) {
                // Every callback dismisses the loading dialog first, whatever the outcome.
                if (statusHolder != null) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }
                // The filter bar is visible only in results mode. A response that arrives after
                // the user has cleared the query is therefore dropped, and the idle screen is left
                // as it is.
                if (searchTypeLayout.getVisibility() == View.VISIBLE) {
                    // Page 1 rows are cleared only when the response arrives, so the old rows stay
                    // visible during a pull-to-refresh.
                    if (currentPage == 1 && judicialList != null) {
                        judicialList.clear();
                    }
                    // The value returned by getMaxRetry is used as the total hit count. A total of
                    // zero on page 1 shows the empty layout, stops the refresh animations and
                    // returns before any parsing.
                    if (response.getMaxRetry() == 0 && currentPage == 1) {
                        if (dataLayout.getVisibility() == View.VISIBLE) {//数据页
                            dataLayout.setVisibility(View.GONE);
                        }
                        if (emptyLayout.getVisibility() == View.GONE) {//没有数据展示的布局
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        if (refreshLayout != null) {//刷新
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }
                        return;
                    }
                    if (dataLayout.getVisibility() == View.GONE) {//数据页
                        dataLayout.setVisibility(View.VISIBLE);
                    }
                    if (emptyLayout.getVisibility() == View.VISIBLE) {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    if (currentPage == 1) {
                        String countnum = "";
                        // The count line is capped for display: a total of 12000 shows as 'over
                        // 5000', while 37 shows as 37 with the number in red through
                        // Html.fromHtml.
                        if (response.getMaxRetry() > 5000) {
                            countnum = "为您搜索到超过<font color='#ff0000'>5000</font>个裁判文书";
                        } else {
                            countnum = "为您搜索到<font color='#ff0000'>" + response.getMaxRetry() + "</font>个裁判文书";
                        }
                        countText.setText(Html.fromHtml(countnum));
                        countLayout.setVisibility(View.VISIBLE);
                    }
                    JsonParser p = new JsonParser();
                    // The page rows arrive as a JSON array in getData. Each row is set to type 0
                    // so that the adapter uses the result layout for it.
                    JsonArray json = p.parse("" + response.getData()).getAsJsonArray();
                    //增加下一页结果数据
                    //0:未登录，1:非VIP，-1:无需提示
                    int isshowOpValue = -1;
                    for (int i = 0; i < json.size(); i++) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        JudicialSearchBean sheet = gson.fromJson(json.get(i), JudicialSearchBean.class);
                        sheet.setType(0);
                        judicialList.add(sheet);
                        // The check uses the running size of judicialList across pages. It fires
                        // when the list reaches exactly MainActivity.PAGE_SIZE rows, or,
                        // for a result set no larger than that, when it reaches the total. Logged
                        // out gives 0 and logged in without VIP gives 1; either way the break
                        // leaves the rest of this page unused. A VIP user passes and loading
                        // continues.
                        if (judicialList.size() == MainActivity.PAGE_SIZE || (judicialList.size() == response.getMaxRetry() && response.getMaxRetry() <= MainActivity.PAGE_SIZE)) {
                            String userId = TokenStore.getToken();
                            if (userId.length() == 0) {
                                isshowOpValue = 0;
                                break;
                            } else {
                                boolean isvip = (boolean) SharedPrefsUtil.getValue(CopyrightSearchActivity2.this, MainActivity.KEY_IS_VIP, false);
                                if (!isvip) {
                                    isshowOpValue = 1;
                                    break;
                                }
                            }
                        }
                    }

                    // Only the first page of a new keyword search rebuilds the three option lists.
                    // Filter changes pass false, so the options stay fixed while the user narrows
                    // results. Areas come from getAreaList, reasons from getBody and dates from
                    // getContentType, each behind its 'unlimited' entry.
                    if (currentPage == 1 && isneednewlist) {
                        areaList.clear();
                        areaList.add("地区不限");
                        JsonArray json2 = new JsonParser().parse("" + response.getAreaList()).getAsJsonArray();
                        for (int i = 0; i < json2.size(); i++) {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            String str = gson.fromJson(json2.get(i), String.class);
                            areaList.add(str);
                        }
                        reasonList.clear();
                        reasonList.add("案由不限");
                        JsonArray json3 = new JsonParser().parse("" + response.getBody()).getAsJsonArray();
                        for (int i = 0; i < json3.size(); i++) {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            String str = gson.fromJson(json3.get(i), String.class);
                            reasonList.add(str);
                        }
                        dateList.clear();
                        dateList.add("日期不限");
                        JsonArray json4 = new JsonParser().parse("" + response.getContentType()).getAsJsonArray();
                        for (int i = 0; i < json4.size(); i++) {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            String str = gson.fromJson(json4.get(i), String.class);
                            dateList.add(str);
                        }
                    }
                    if (refreshLayout != null) {//刷新
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // A page with no rows marks the end, so the footer stops offering
                        // load-more.
                        if (json.size() == 0) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                    // When the gate fired, one type-1 prompt row is appended and load-more is
                    // switched off. Otherwise load-more is switched back on, which lifts a gate
                    // left by an earlier response.
                    if (isshowOpValue > -1) {
                        JudicialSearchBean sb = new JudicialSearchBean();
                        sb.setType(1);
                        judicialList.add(sb);
                        if (refreshLayout != null) {
                            refreshLayout.setEnableLoadMore(false);
                        }
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                    }
                    if (judicialAdapter != null) {
                        judicialAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(RequestState response) {
                if (statusHolder != null) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }
                if (searchTypeLayout != null && searchTypeLayout.getVisibility() == View.VISIBLE) {
                    // A failure toast appears only when getFileName holds text other than empty or
                    // the word null; otherwise the failure is silent.
                    if (response.getFileName() == null || response.getFileName().length() == 0 || "null".equals(response.getFileName())) {
                    } else {
                        showToast("请求失败");
                    }
                    // Stepping back means the next load-more requests the same page again; page 1
                    // is never lowered.
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    if (refreshLayout != null) {//刷新
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int num) {
                if (statusHolder != null) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }
                if (searchTypeLayout != null && searchTypeLayout.getVisibility() == View.VISIBLE) {
                    // Network errors always show a toast in results mode and roll back the page
                    // the same way onFail does.
                    showToast("网络异常");
                    if (currentPage > 1) {
                        currentPage--;
                    }
                    if (refreshLayout != null) {//刷新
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
                // A login-required response only stops the refresh animations; currentPage is not
                // rolled back here.
                if (searchTypeLayout != null && searchTypeLayout.getVisibility() == View.VISIBLE) {
                    if (refreshLayout != null) {//刷新
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }
            }

            @Override
            public boolean isActive() {
                // Ties the callback to this activity's lifetime through isAlive.
                return isAlive();
            }
        });
    }

    /**
     * Reads the slots from 4 down to 0, so the chips are laid out newest first and empty slots are
     * skipped.
     */
    private void refreshHistoryTags() {//展示的搜索历史
        List<String> history = new ArrayList<>();
        for (int i = historyMaxCount - 1; i >= 0; i--) {
            String hiText = (String) SharedPrefsUtil.getValue(this, historyKeyPrefix + i, "");
            if (hiText != null && hiText.length() > 0) {
                history.add(hiText);
            }
        }
        historyFlow.removeAllViews();
        for (int i = 0; i < history.size(); i++) {
            // fi captures the loop index so each chip's listener reads its own entry.
            final int fi = i;
            TextView textView = new TextView(this);
            // Each chip is 27dp high, with a 10dp right and bottom margin and 10dp of horizontal
            // padding.
            ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(this, 27));
            mlp.setMargins(0, 0, DensityUtil.dpToPx(this, 10), DensityUtil.dpToPx(this, 10));
            textView.setPadding(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 10), 0);
            textView.setLayoutParams(mlp);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // The length filter cuts the shown text to 15 characters, but the click listener reads
            // the full entry from history.
            InputFilter[] filters = {new InputFilter.LengthFilter(15)};
            textView.setFilters(filters);
            textView.setSingleLine();
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.home_sbg);
            textView.setText(history.get(i));
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(13);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setText fires the text watcher, which only acts on blank text, so no extra
                    // search starts from it. caseName is then set and doSearch(true) runs as a new
                    // keyword with the filters reset.
                    searchEditText.setText(history.get(fi));
                    searchEditText.setFocusable(true);
                    searchEditText.setFocusableInTouchMode(true);
                    searchEditText.requestFocus();
                    currentPage=1;
                    searchEditText.setSelection(searchEditText.getText().length());
                    caseName = history.get(fi);
                    doSearch(true);
                }
            });
            historyFlow.addView(textView);
        }
        // The section shows only when there are entries, the screen is idle and showHistory is
        // set; every other case hides it.
        if (history.size() > 0 && isEmptyQuery) {
            if (showHistory) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Three cases: the section is turned off, hot items are cached and shown again, or it stays
     * hidden while a fetch runs.
     */
    private void loadHotWords() {
        if (!showHotWords) {
            hotLayout.setVisibility(View.GONE);
        } else if (hotBeans.size() > 0) {
            if (showHotWords) {
                hotLayout.setVisibility(View.VISIBLE);
            } else {
                hotLayout.setVisibility(View.GONE);
            }
        } else {
            hotLayout.setVisibility(View.GONE);
            Map<String, String> map = new HashMap<>();
            map.put("hotkey", "hotjudgment");
            HttpClient.post(ApiUrls.hotListUrl, map, new JsonResponseCallback() {
                @Override
                public void onSuccess(RequestState response) {
                    // If a search started while the request was in flight, the hot section stays
                    // hidden so it does not overlay the results.
                    if (isEmptyQuery) {
                        JsonParser p = new JsonParser();
                        JsonArray json = p.parse("" + response.getData()).getAsJsonArray();
                        hotBeans.clear();
                        for (int i = 0; i < json.size(); i++) {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            JudiciaHotBean sheet = gson.fromJson(json.get(i), JudiciaHotBean.class);
                            // Only non-null items whose isOK returns true are kept.
                            if (sheet != null && sheet.isOK()) {
                                hotBeans.add(sheet);
                            }
                        }
                        // A new adapter is built on each successful load. Tapping an item opens
                        // the detail screen by id, with the same extras as a result row.
                        BaseListAdapter<JudiciaHotBean> adapter = new BaseListAdapter<JudiciaHotBean>(CopyrightSearchActivity2.this, hotBeans, R.layout.item_collection_search_re) {
                            @Override
                            public void convertItem(ViewHolder helper, final JudiciaHotBean item, int position) {
                                helper.setText3(R.id.icsr_text, item.getName());
                                helper.findView(R.id.icsr_lin).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(CopyrightSearchActivity2.this, JudgmentDetailActivity.class);
                                        intent.putExtra("isgetid", true);
                                        intent.putExtra("id", item.getId());
                                        startActivity(intent);
                                    }
                                });
                            }
                        };
                        hotListView.setAdapter(adapter);
                        if (hotBeans.size() > 0) {
                            if (showHotWords) {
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
                public void onFail(RequestState response) {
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
                public void onRequestError(Call call, Exception e, int num) {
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
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and dismisses any open filter popup together with the
        // activity.
        EventBus.getDefault().unregister(this);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Toggles the area popup. If a popup is open it is dismissed first; when it was this same tab,
     * the tap only closes it and popupTab goes back to -1.
     */
    private void showAreaPopup(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupTab == 1) {
                popupTab = -1;
                return;
            }
        }
        // A new popup is inflated from the layout shared by all three filters; tapping the blank
        // area below its list closes it.
        View customview = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        customview.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(customview);
        ListView showListView = customview.findViewById(R.id.shp_lv);
        View viewdivider = customview.findViewById(R.id.shp_view);
        viewdivider.setOnClickListener(new View.OnClickListener() {//点击列表底部空白区域收起
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // Before the first results arrive the list is empty, so the 'unlimited' entry is added to
        // keep the popup from opening blank.
        if (areaList.size() == 0) {
            areaList.add("地区不限");
        }

        BaseListAdapter<String> adapter = new BaseListAdapter<String>(this, areaList, R.layout.item_showhomesearch_lv) {
            @Override
            public void convertItem(ViewHolder helper, final String item, int position) {
                // The entry equal to the current label is drawn in the main colour to mark the
                // active choice.
                if (typeText1.getText().toString().trim().equals(item)) {
                    helper.setTextAndColor(R.id.isl_tv, item, getResources().getColor(R.color.main_color));
                } else {
                    helper.setTextAndColor(R.id.isl_tv, item, getResources().getColor(R.color.main_title));
                }
            }
        };
        showListView.setAdapter(adapter);
        showListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is set before resetAndSearch because doSearch reads the filters from
                // the labels; the other two filters keep their values.
                typeText1.setText(areaList.get(position));
                resetAndSearch();
                popupWindow.dismiss();
            }
        });
        // Dismissing restores the closed look of this tab but leaves popupTab unchanged. The
        // toggle check above only looks at popupTab while a popup is showing, so an old value
        // there does no harm.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText1.setTextColor(getResources().getColor(R.color.main_title));
                typeIcon1.setImageResource(R.drawable.home_s_close);
            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        // The showAsDropDown overload that takes a gravity exists only from API 19, so older
        // versions use the two-offset form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }
        popupWindow.update();
        // Records the open tab so that a second tap on the same tab closes the popup instead of
        // reopening it.
        popupTab = 1;
        typeText1.setTextColor(getResources().getColor(R.color.main_color));
        typeIcon1.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Same flow as showAreaPopup, for case reasons: it uses typeText2, typeIcon2, reasonList and
     * tab number 2.
     */
    private void showReasonPopup(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupTab == 2) {
                popupTab = -1;
                return;
            }
        }
        View customview = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        customview.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(customview);
        ListView showListView = customview.findViewById(R.id.shp_lv);
        View viewdivider = customview.findViewById(R.id.shp_view);
        viewdivider.setOnClickListener(new View.OnClickListener() {//点击列表底部空白区域收起
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        if (reasonList.size() == 0) {
            reasonList.add("案由不限");
        }

        BaseListAdapter<String> adapter = new BaseListAdapter<String>(this, reasonList, R.layout.item_showhomesearch_lv) {
            @Override
            public void convertItem(ViewHolder helper, final String item, int position) {
                if (typeText2.getText().toString().trim().equals(item)) {
                    helper.setTextAndColor(R.id.isl_tv, item, getResources().getColor(R.color.main_color));
                } else {
                    helper.setTextAndColor(R.id.isl_tv, item, getResources().getColor(R.color.main_title));
                }
            }
        };
        showListView.setAdapter(adapter);
        showListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeText2.setText(reasonList.get(position));
                resetAndSearch();
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText2.setTextColor(getResources().getColor(R.color.main_title));
                typeIcon2.setImageResource(R.drawable.home_s_close);
            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }
        popupWindow.update();
        popupTab = 2;
        typeText2.setTextColor(getResources().getColor(R.color.main_color));
        typeIcon2.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Same flow as showAreaPopup, for judgment dates: it uses typeText3, typeIcon3, dateList and
     * tab number 3.
     */
    private void showDatePopup(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupTab == 3) {
                popupTab = -1;
                return;
            }
        }
        View customview = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        customview.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(customview);
        ListView showListView = customview.findViewById(R.id.shp_lv);
        View viewdivider = customview.findViewById(R.id.shp_view);
        viewdivider.setOnClickListener(new View.OnClickListener() {//点击列表底部空白区域收起
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        if (dateList.size() == 0) {
            dateList.add("日期不限");
        }

        BaseListAdapter<String> adapter = new BaseListAdapter<String>(this, dateList, R.layout.item_showhomesearch_lv) {
            @Override
            public void convertItem(ViewHolder helper, final String item, int position) {
                if (typeText3.getText().toString().trim().equals(item)) {
                    helper.setTextAndColor(R.id.isl_tv, item, getResources().getColor(R.color.main_color));
                } else {
                    helper.setTextAndColor(R.id.isl_tv, item, getResources().getColor(R.color.main_title));
                }
            }
        };
        showListView.setAdapter(adapter);
        showListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeText3.setText(dateList.get(position));
                resetAndSearch();
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText3.setTextColor(getResources().getColor(R.color.main_title));
                typeIcon3.setImageResource(R.drawable.home_s_close);
            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }
        popupWindow.update();
        popupTab = 3;
        typeText3.setTextColor(getResources().getColor(R.color.main_color));
        typeIcon3.setImageResource(R.drawable.home_s_open);
    }

    /**
     * A filter change alters the whole result set, so paging restarts at 1. Clearing the list
     * first also makes doSearch show the loading dialog, and passing false keeps the label that
     * was just chosen.
     */
    private void resetAndSearch() {
        currentPage = 1;
        judicialList.clear();
        doSearch(false);
    }

    public void onViewClicked2(View view) {
        // Hides the keyboard before a popup opens. Every popup is anchored to the whole filter bar
        // rather than the tapped tab, so each drops below the bar at full width.
        hideKeyboard();
        switch (view.getId()) {
            case R.id.home_s_type_lin1:
                showAreaPopup(searchTypeLayout);
                break;
            case R.id.home_s_type_lin2:
                showReasonPopup(searchTypeLayout);
                break;
            case R.id.home_s_type_lin3:
                showDatePopup(searchTypeLayout);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The three filter tabs go through onViewClicked2; the back arrow and the close text both
        // finish the screen.
        switch (v.getId()) {
            case R.id.home_s_type_lin1:
                onViewClicked2(v);
                break;
            case R.id.home_s_type_lin2:
                onViewClicked2(v);
                break;
            case R.id.home_s_type_lin3:
                onViewClicked2(v);
                break;
            case R.id.return_lin:
                finish();
                break;
            case R.id.ahs_close:
                finish();
                break;
            case R.id.ahs_delete:
                // After confirmation, all five history keys are removed and refreshHistoryTags
                // runs, finding no entries and hiding the section.
                DeleteConfirmDialog.getInstance().setActivity(this).setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                    @Override
                    public void onConfirm() {
                        for (int i = 0; i < historyMaxCount; i++) {
                            SharedPrefsUtil.removeValue(CopyrightSearchActivity2.this, historyKeyPrefix + i);
                        }
                        refreshHistoryTags();
                    }
                }).show();
                break;
            case R.id.ahs_delete2:
                DeleteConfirmDialog.getInstance().setActivity(this).setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Sets the static flag, so loadHotWords hides the section now and for
                        // later instances in this process.
                        showHotWords = false;
                        loadHotWords();
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 51 is the request code the VIP prompt passes to LoginActivity.startForResult; after a
        // successful login the VIP dialog is shown.
        if (requestCode == 51) {//登录完成
            if (resultCode == Activity.RESULT_OK) {
                VipDialog2 vd = new VipDialog2();
                vd.showVipDialog(this);
            }
        }
    }

    //隐藏软键盘
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null until the window decor exists, hence the guard before asking
        // for its token.
        View v = getWindow().peekDecorView();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Renders judicialList with two view types: 0 for a judgment result row and 1 for the VIP
     * prompt row appended by the gate in requestJudicialList.
     */
    private class JudicialSearchAdapter extends BaseMultiItemQuickAdapter {
        public JudicialSearchAdapter(List<JudicialSearchBean> data) {
            super(data);
            addItemType(0, R.layout.item_judgment2_lv);
            addItemType(1, R.layout.item_not_vip_1);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item, int position) {
            // The base adapter passes untyped items, and every row in judicialList is a
            // JudicialSearchBean.
            convertItem((mRvBaseViewHolder) helper, (JudicialSearchBean) item, position);
        }

        protected void convertItem(mRvBaseViewHolder helper, JudicialSearchBean item, int position) {
            if (helper.getItemViewType() == 1) {
                helper.setText(R.id.not_vip_text, Html.fromHtml("成为<font color='#e3bd69'>VIP会员</font>， 可查看全部5000+企业"));
                // Logged-out users see the sign-up image and logged-in users see the open-VIP
                // image. A tap sends logged-in users to VipActivity and the rest to login with
                // request code 51.
                if (!checkLogin(false)) {
                    helper.setImageResource(R.id.not_vip_btn, R.drawable.zhuce_sonvip_icon);
                } else {
                    helper.setImageResource(R.id.not_vip_btn, R.drawable.open_vip_hahahah);
                }
                helper.getView(R.id.not_vip_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkLogin(false)) {
                            startActivity(new Intent(CopyrightSearchActivity2.this, VipActivity.class));
                        } else {
                            LoginActivity.startForResult(CopyrightSearchActivity2.this, true, true, 51);
                        }
                    }
                });
            } else {
                // The highlighted name is preferred when it is non-empty and falls back to the
                // plain case name. Both go through Html.fromHtml, so any tags in them are rendered
                // rather than shown as text.
                if (item.getHighlight().getEntnameStr().length() > 0) {
                    helper.setText(R.id.ipl_tv1, Html.fromHtml("<font color='#999999'>案件:</font>" + item.getHighlight().getEntnameStr()));
                } else {
                    helper.setText(R.id.ipl_tv1, Html.fromHtml("<font color='#999999'>案件:</font>" + item.get_source().getCasename()));
                }
                helper.setTexthteml(R.id.ipl_tv2, "案件案由:<font color='#333333'>" + item.get_source().getCasereason() + "</font>");
                // The third text line of the shared item layout has no field here and is hidden.
                helper.getView(R.id.ipl_tv3).setVisibility(View.GONE);
                helper.setTexthteml(R.id.ipl_tv4, "日期:<font color='#333333'>" + item.get_source().getJudgedate() + "</font>");
            }
        }
    }
}
