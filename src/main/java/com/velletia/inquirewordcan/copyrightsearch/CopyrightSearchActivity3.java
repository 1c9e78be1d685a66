/*
 * Shows a search screen for the executor category. A keyword confirmed with the keyboard's search
 * action, or picked from the recent-search list, is posted to COMPANY_CATEGORY_LIST page by page,
 * and the rows are listed in a RecyclerView with pull-to-refresh and load-more. The static
 * companyNameQuery, pageIndex and resultList are state shared by search, requestExecutors and the
 * refresh listeners: search sets the view mode and builds the request before requestExecutors
 * runs, and its callbacks act only while searchState is 1 and the filter bar is visible. An empty
 * query switches back to history mode, where up to five past keywords kept in SharedPreferences
 * are shown newest first. When a non-member reaches the result limit a prompt row is appended and
 * load-more is turned off until an EventBus event with code 20 removes that row, and two drop-down
 * popups pick a region, which is sent as province, and a type.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.mycode.bean.ExecutorSearchBean;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.velletia.inquirewordcan.ui.company.navigation.legal.executor.ExecutorDetailActivity;
import com.velletia.inquirewordcan.config.ui.VipActivity;
import com.velletia.inquirewordcan.register.LoginActivity;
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
 * Implements View.OnClickListener so initViews can register the activity itself on the close,
 * back, clear-history and filter controls; onClick then dispatches on the view id.
 */
public class CopyrightSearchActivity3 extends TitleBarActivity2 implements View.OnClickListener {

    /**
     * Spacer at the top of the layout; onCreate sets its height to the status bar height when the
     * translucent status bar is on, so the search bar starts below the bar.
     */
    private View homeFragment;
    /**
     * Filter bar holding the region and type selectors. It is visible only in result mode, and its
     * visibility is one of the checks every request callback makes before touching the list.
     */
    private LinearLayout searchTypeLayout;
    private LinearLayout typeLayout1, typeLayout2,typeLayout3;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout topLayout;
    private LinearLayout returnLayout, historyLayout;
    private LinearLayout searchBarLayout;
    private SearchEditText searchInput;
    private TextView closeText;
    private LinearLayout recordLayout;
    private ImageView deleteButton;
    private FlowLayout historyFlowView;
    private LinearLayout resultCountLayout;    //搜索到多少条
    //搜索记录
    private TextView titleText2;
    private ImageView clearButton2;
    private View dividerView;
    private ListView historyListView;
    private TextView typeText1, typeText2, typeText3;
    private ImageView typeArrowImage1, typeArrowImage2, typeArrowImage3;
    private RelativeLayout rootLayout;
    private LinearLayout dataLayout;
    private TextView resultCountText;          //搜索的数量
    private TextView inputHintText;             //请输入搜索关键字
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;                //没有数据
    /**
     * Prefix of the SharedPreferences keys for history; each slot key is this prefix followed by a
     * number from 0 to maxHistorySize - 1, e.g. search_executed_recording0 to
     * search_executed_recording4.
     */
    private String historyKeyPrefix = "search_executed_recording";
    /**
     * Number of history slots; saveSearchHistory uses maxHistorySize - 1 as its highest slot
     * index, and loadSearchHistory and clearSearchHistory walk every slot.
     */
    private int maxHistorySize = 5;              //控制size
    /**
     * True in history mode (empty query) and false in result mode; search sets it, and
     * updateSearchBarMargin and loadSearchHistory read it to decide which controls and panels to
     * show.
     */
    private boolean showRecordsFlag = true;
    /**
     * Static switch for the history panel; nothing in this class assigns it after initialization,
     * so wherever history is allowed the panel is shown.
     */
    private static boolean showRecords = true;
    /**
     * onCreate sets it to 0 and the first non-empty search raises it to 1; the request callbacks
     * do nothing to the list until it is 1.
     */
    private int searchState = 0;  // 0：不显示htm标签布局 1:显示htm标签布局
    String searchHint = "请输入案号、公司名称或人名";

    /**
     * Rows backing ExecutorAdapter: search results have type 0, and at most one prompt row of type
     * 1 sits at the end once the member limit is reached. Page 1 replaces the contents, later
     * pages append.
     */
    List<ExecutorSearchBean> resultList = new ArrayList<>();

    /**
     * One-based page sent as page; load-more increments it before requesting, and a failed or
     * errored request for a page above 1 decrements it again so the next try asks for the same
     * page.
     */
    private int pageIndex = 1;
    private final int pageSize = 20;

    /**
     * Public static; onCreate stores whether StatusBarUtils made the status bar translucent.
     */
    public static boolean isTranslucentStatusBar = false;
    /**
     * Stays -1 unless onCreate measures the status bar, which it does only when the translucent
     * status bar is on.
     */
    public static int statusBarHeight = -1;
    /**
     * Created in onCreate; setAdapterItemClick needs resultAdapter to be assigned first, otherwise
     * it registers nothing.
     */
    mRvLayoutManager layoutManager;
    BaseQuickAdapter resultAdapter;
    private static boolean unusedFlag=false;

    /**
     * Keyword of the current search, static and so shared by every instance of this activity. The
     * keyboard action, a history tap and the text watcher write it; search reads it to choose the
     * mode and to fill companyname.
     */
    private static String companyNameQuery = "";  //公司名称

    /**
     * -1 means no popup from this screen is open; showSortPopup and showAddressPopup use the value
     * to tell whether a tap should only close the popup already showing.
     */
    private int openedPopup = -1;       //1: 排序 2: 地址
    /**
     * Entries of the type and region popups; sortNames gets its single entry in the constructor,
     * while addressNames is rebuilt from the first page of a search started with flag true,
     * beginning with the any-region label.
     */
    List<String> sortNames = new ArrayList<>(), addressNames = new ArrayList<>();
    /**
     * Adapter of the region list, rebuilt by initTypeAdapter each time the region popup opens; a
     * region refresh in requestExecutors notifies it so an open list redraws.
     */
    BaseAdapter typeAdapter;
    /**
     * One popup shared by both filters; opening either replaces it. It is created non-focusable,
     * so onCreate makes taps on the search box and top bar dismiss it.
     */
    PopupWindow popupWindow;

    /**
     * Gives the type list its only entry, the same any-type label onCreate puts into the type
     * selector.
     */
    public CopyrightSearchActivity3() {
        sortNames.add("不限类型");
    }

    /**
     * Builds the screen in history mode: views are bound, the bar gets its history-mode layout,
     * results and the filter bar are hidden and saved keywords are shown. Then the keyboard search
     * action, refresh and load-more, the empty-text watcher and the popup-dismissing taps are
     * wired, and the activity registers with EventBus.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright_search);
        // Must run first, since every view field used below is null until it is bound here.
        initViews();

        searchInput.setHint(searchHint);                  //设置搜索框提示

        isTranslucentStatusBar = false;          //沉浸式
        // showRecordsFlag is still true at this point, so the bar gets the close text and the left
        // margin of history mode.
        updateSearchBarMargin();
        clearButton2.setVisibility(View.VISIBLE);
        typeText1.setText("不限区域");
        typeText2.setText("不限类型");
        titleText2.setText("最近搜索");
        dividerView.setVisibility(View.VISIBLE);                //框框
        inputHintText.setVisibility(View.GONE);                 //请输入关键字

        // Reset before measuring because the field is static and may still hold a value from an
        // earlier instance.
        statusBarHeight = -1;
        isTranslucentStatusBar = StatusBarUtils.setImmersive(this, null);

        //沉浸式时顶部占位高度设为状态栏高度
        if (isTranslucentStatusBar) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            // The spacer takes the status bar height so the search bar is not drawn under the
            // translucent bar.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) homeFragment.getLayoutParams();
            lp.height = statusBarHeight;
            homeFragment.setLayoutParams(lp);
            StatusBarUtils.setStatusBarLightMode(this);
        }
        dataLayout.setVisibility(View.GONE);
        // historyLayout becomes visible only when at least one keyword is stored.
        loadSearchHistory();

        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        //初始化界面
        searchTypeLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.GONE);
        typeLayout3.setVisibility(View.GONE);
        // searchState 0 keeps request callbacks from changing the list until the first non-empty
        // search.
        searchState = 0;

        // The keyboard's search action is the only way typed text reaches the network; typing
        // alone starts nothing unless the box becomes blank.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The focused view supplies the window token, so the keyboard is hidden before
                    // the request starts.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    //即将要搜索，需要保存搜索条件，供网络请求使用
                    companyNameQuery = searchInput.getText().toString().trim();

                    // Reset before search, because search reads pageIndex both for the request and
                    // to decide whether to show the loading dialog, and the response clears the
                    // list on page 1.
                    pageIndex = 1;
                    //搜索
                    search(true);
                    // 获取输入的关键词
                    String searchToken = companyNameQuery;

                    //进行存储用于界面显示
                    saveSearchHistory(searchToken);
                    //重新显示搜索历史
                    loadSearchHistory();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });


        layoutManager = new mRvLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);


        resultAdapter = new ExecutorAdapter(resultList);
        // Attached right after the adapter is created, because setAdapterItemClick does nothing
        // while resultAdapter is null.
        setAdapterItemClick();
        recyclerView.setAdapter(resultAdapter);

        // Pull-to-refresh reloads page 1 with flag false, so the chosen region and the region list
        // stay as they are.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //下拉刷新操作
                pageIndex = 1;
                search(false);
            }
        });

        // Load-more asks for the next page with flag false; if the request fails, the callbacks
        // step pageIndex back.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // E.g. after page 1 has loaded, pageIndex becomes 2 and the new rows are appended
                // after the first page.
                pageIndex++;
                search(false);
            }
        });

        // Clearing the box switches back to history mode at once: search with an empty keyword
        // sends no request, clears the results and shows the saved keywords.
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Only an all-blank text reacts here; a non-empty change never starts a search.
                if (searchInput.getText().toString().trim().length() == 0) {
                    companyNameQuery = "";
                    pageIndex = 1;
                    //搜索
                    search(false);
                }
            }
        });

        // The popup is not focusable, so these taps close it explicitly.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        });
        // Same dismissal for taps on the top bar.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        });


        // Registered after the views and adapter exist, because the event handler touches
        // resultList, resultAdapter and refreshLayout; onDestroy unregisters.
        EventBus.getDefault().register(this);

    }


    /**
     * With no threadMode given, EventBus calls this on the thread that posts the event.
     */
    @Subscribe
    public void onEventMainThread(Evenbus event) {
        // Code 20 undoes the member prompt: the trailing type-1 row is removed and load-more is
        // enabled again with its no-more-data state cleared, so the next page can load. Other
        // codes are ignored.
        if (event.getCode() == 20) {

            if (resultList != null && resultList.size() > 0) {

                // Only the last row can be the prompt, since requestExecutors appends it after the
                // page's results and then turns load-more off.
                if (resultList.get(resultList.size() - 1).getType() == 1) {
                    resultList.remove(resultList.size() - 1);
                }
            }

            if (resultAdapter != null) {
                resultAdapter.notifyDataSetChanged();
            }

            if (refreshLayout != null) {
                refreshLayout.setEnableLoadMore(true);  //开启上拉加载
                refreshLayout.resetNoMoreData();    //重置，恢复上拉状态
            }

        }
    }

    /**
     * Binds every view field and registers this activity as click listener on the clear-history,
     * back and close controls and on the three filter selectors.
     */
    private void initViews() {
        homeFragment = findViewById(R.id.login_top_biew);
        topLayout = (LinearLayout) findViewById(R.id.as_top_lin);   //顶部
        returnLayout = (LinearLayout) findViewById(R.id.return_lin);  //关闭按钮
        searchBarLayout = (LinearLayout) findViewById(R.id.acs_sou_lin);  //搜索框
        searchInput = (SearchEditText) findViewById(R.id.ahs_sou);  //搜索输入框
        closeText = (TextView) findViewById(R.id.ahs_close);  //关闭
        recordLayout = (LinearLayout) findViewById(R.id.home_s_jilu_lin);  //搜索记录
        deleteButton = (ImageView) findViewById(R.id.ahs_delete);
        historyFlowView = (FlowLayout) findViewById(R.id.home_s_fgv);  //搜索记录
        historyLayout = (LinearLayout) findViewById(R.id.home_s_re_lin);  //历史记录
        //搜索记录
        titleText2 = (TextView) findViewById(R.id.ahs_title2);
        clearButton2 = (ImageView) findViewById(R.id.ahs_delete2);  //清空搜索记录
        dividerView = findViewById(R.id.ahs_view2);
        historyListView = (ListView) findViewById(R.id.acs_re_lv);
        //搜索
        searchTypeLayout = (LinearLayout) findViewById(R.id.ahs_searchtype_lin);
        //地址
        typeLayout1 = (LinearLayout) findViewById(R.id.home_s_type_lin1);
        typeText1 = (TextView) findViewById(R.id.home_s_type_mes1);
        typeArrowImage1 = (ImageView) findViewById(R.id.home_s_type_img1);
        //排序
        typeLayout2 = (LinearLayout) findViewById(R.id.home_s_type_lin2);
        typeText2 = (TextView) findViewById(R.id.home_s_type_mes2);
        typeArrowImage2 = (ImageView) findViewById(R.id.home_s_type_img2);
        typeLayout3 = (LinearLayout) findViewById(R.id.home_s_type_lin3);
        typeText3 = (TextView) findViewById(R.id.home_s_type_mes3);
        typeArrowImage3 = (ImageView) findViewById(R.id.home_s_type_img3);


        rootLayout = (RelativeLayout) findViewById(R.id.home_s_lin);  //root
        dataLayout = (LinearLayout) findViewById(R.id.home_s_data_lin);   //列表
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);  //刷新;
        resultCountLayout = (LinearLayout) findViewById(R.id.home_s_num_lin);  //搜索到多少条
        resultCountText = (TextView) findViewById(R.id.home_s_num);  //搜索到的数量
        inputHintText = (TextView) findViewById(R.id.home_s_input);  //请输入搜索词
        recyclerView = (RecyclerView) findViewById(R.id.boss_rv);
        emptyLayout = (LinearLayout) findViewById(R.id.ahs_none_lin);

        clearButton2.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        closeText.setOnClickListener(this);

        typeLayout1.setOnClickListener(this);
        typeLayout2.setOnClickListener(this);
        typeLayout3.setOnClickListener(this);

    }

    /**
     * 控制搜索框的center
     */
    private void updateSearchBarMargin() {
        // History mode shows the close text and a 15 dp left margin on the bar; result mode shows
        // the back control and a 39 dp right margin instead, with DensityUtil converting to
        // pixels.
        if (showRecordsFlag) {
            returnLayout.setVisibility(View.GONE);
            closeText.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchBarLayout.getLayoutParams();
            params.setMargins(DensityUtil.dpToPx(this, 15), 0, 0, 0);
            searchBarLayout.setLayoutParams(params);
        } else {
            returnLayout.setVisibility(View.VISIBLE);
            closeText.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchBarLayout.getLayoutParams();
            params.setMargins(0, 0, DensityUtil.dpToPx(this, 39), 0);
            searchBarLayout.setLayoutParams(params);
        }
    }


    private void setAdapterItemClick() {
        if (resultAdapter != null) {
            resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                    // Type-1 rows are the member prompt and have no detail to open; their own
                    // button handles taps.
                    if (resultList.get(position).getType() == 1) {
                        return;
                    }
                    // Other rows open ExecutorDetailActivity with isgetid set to true and the
                    // row's _id.
                    Intent boss = new Intent(CopyrightSearchActivity3.this, ExecutorDetailActivity.class);
                    boss.putExtra("isgetid", true);
                    boss.putExtra("id", resultList.get(position).get_id());
                    startActivity(boss);

                }
            });
        }
    }

    /**
     * Stores a keyword in slots 0 to 4 without duplicates. While slots 0 to 3 still have a gap, it
     * goes into the lowest empty one; slot 4 is filled next, and once all five hold values the
     * oldest is dropped and the rest shift down. Newer keywords therefore sit in higher slots,
     * which is why loadSearchHistory reads from slot 4 downward.
     */
    private void saveSearchHistory(String newItem) {

        // n is the highest slot index, 4 with maxHistorySize 5; the first loop only looks at slots
        // 0 to n - 1.
        int n = maxHistorySize - 1;

        // 检查是否有空位置，有则填入。
        for (int i = 0; i < n; i++) {
            String oldItem = SharedPrefsUtil.getValue(CopyrightSearchActivity3.this, historyKeyPrefix + i, "").toString().trim();
            if (oldItem == null || oldItem.length() == 0) {
                // 存到第一个空位置
                SharedPrefsUtil.putValue(CopyrightSearchActivity3.this, historyKeyPrefix + i, newItem);
                return;
            } else {
                // 避免重复记录
                if (newItem.equals(oldItem)) {
                    // A keyword already in one of the slots checked so far is not stored again and
                    // keeps its position.
                    return;
                }
            }
        }

        // 走到这里，说明没有空位置存放内容，存储的记录已达上限(n).

        // 存放旧的传统记录
        List<String> oldList = new ArrayList<>();

        // 新的重组网格记录
        List<String> newList = new ArrayList<>();

        // 第一个为最新记录，依次叠加
        for (int i = n; i >= 0; i--) {
            // Reached only when slots 0 to 3 all hold other keywords. Walking down from slot n, an
            // empty slot 4 takes the keyword; otherwise oldList collects slots 4, 3, 2, 1, 0 in
            // that order, newest first.
            String oldItem = SharedPrefsUtil.getValue(CopyrightSearchActivity3.this, historyKeyPrefix + i, "").toString().trim();
            if (oldItem == null || oldItem.length() == 0) {
                // 顶部发现空位置存放内容
                SharedPrefsUtil.putValue(CopyrightSearchActivity3.this, historyKeyPrefix + i, newItem);
                return;
            } else {
                // 避免重复记录
                if (!newItem.equals(oldItem)) {
                    oldList.add(oldItem);
                } else {
                    // A duplicate in any of the five slots ends the method without changes.
                    return;
                }
            }
        }
        // newList starts with the new keyword, followed by the four newest old ones;
        // oldList.get(4), the value from slot 0, is left out.
        newList.add(newItem);

        // 截掉最旧的一项记录
        for (int i = 0; i < n; i++) {
            newList.add(oldList.get(i));
        }

        // Writes newList back in reverse, so slot 4 gets newList.get(0). Example: slots 0 to 4
        // hold A, B, C, D, E and F arrives; oldList is E, D, C, B, A, newList is F, E, D, C, B,
        // and the slots become B, C, D, E, F with A gone.
        for (int i = n; i >= 0; i--) {
            SharedPrefsUtil.putValue(CopyrightSearchActivity3.this, historyKeyPrefix + i, newList.get(n - i));
        }
    }

    //根据参数来搜索
    private void search(boolean flag) {

        // flag is true for a fresh search from the keyboard or a history tap: the region returns
        // to any-region and, through requestExecutors, the region list is reloaded from page 1.
        // Refresh, load-more and filter changes pass false and keep the chosen region.
        if (flag) {
            typeText1.setText("不限区域");
        }

        LogUtils.logInfo("mes:::" + companyNameQuery);

        // An empty keyword puts the screen in history mode and sends no request; results are
        // cleared so an old list is not shown when the next search starts.
        if (companyNameQuery.length() == 0) {
            showRecordsFlag = true;
            updateSearchBarMargin();

            if (showRecords) {
                historyLayout.setVisibility(View.VISIBLE);  //历史记录
            } else {
                historyLayout.setVisibility(View.GONE);     //历史记录
            }

            searchTypeLayout.setVisibility(View.GONE);                       //搜索布局
            dataLayout.setVisibility(View.GONE);                             //列表
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }

            loadSearchHistory();

            if (resultList != null) {
                resultList.clear();
            }
            if (resultAdapter != null) {
                resultAdapter.notifyDataSetChanged();
            }
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            // A non-empty keyword puts the screen in result mode: filter bar shown, history
            // hidden, grey background.
            showRecordsFlag = false;
            updateSearchBarMargin();
            // searchState only moves from 0 to 1 here; from then on the request callbacks may
            // update the list.
            if (searchState == 0) {
                searchState = 1;

            }
            searchTypeLayout.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.GONE);
            recordLayout.setVisibility(View.GONE);
            rootLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));

            // Request fields: the keyword, the fixed category executor, the page, a page size of
            // 20 and, when a region other than any-region is selected, province. E.g. keyword X on
            // page 2 with region R sends companyname=X, category=executor, page=2, pagesize=20,
            // province=R.
            Map<String, String> map = new HashMap<>();
            map.put("companyname", companyNameQuery);
            map.put("category", "executor");
            map.put("page", "" + pageIndex);
            map.put("pagesize", "20");

            String address = typeText1.getText().toString();
            if (!"不限区域".equals(address)) {
                map.put("province", "" + address);
            }
            // Runs on every non-empty search, including refresh and load-more.
            hideKeyboard();
            //请求网络
            if (pageIndex == 1) {
                resultCountLayout.setVisibility(View.GONE);
                // The loading dialog appears only while the list is empty, so pull-to-refresh over
                // existing rows shows only the refresh header; an earlier dialog is dismissed
                // first so statusHolder holds at most one.
                if (resultList != null && resultList.size() == 0) {
                    if (statusHolder != null) {
                        statusHolder.dismiss();
                        statusHolder = null;
                    }
                    statusHolder = new LoadingDialog2(CopyrightSearchActivity3.this, "搜索中...");
                }
            }
            // flag is passed on as refreshAddresses.
            requestExecutors(map, flag);
        }
    }

    //网络请求
    private void requestExecutors(Map<String, String> map, boolean refreshAddresses) {

        // Each callback first dismisses the loading dialog, then acts only if searchState is 1 and
        // the filter bar is visible; history mode hides the filter bar, so a response arriving
        // after the box was cleared leaves the screen unchanged.
        HttpClient.post(ApiUrls.COMPANY_CATEGORY_LIST, map, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState response) {
                if (statusHolder != null) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }
                if (searchTypeLayout.getVisibility() == View.VISIBLE) {
                    if (searchState == 1) {
                        // Page 1 replaces the list, dropping rows from the previous keyword or
                        // filter before the new ones are added.
                        if (pageIndex == 1) {
                            if (resultList != null)
                                resultList.clear();
                        }
                        // A total of 0 on page 1 shows the empty view instead of the list; on
                        // later pages the list branch runs whatever the total.
                        if (response.getTotal() == 0 && pageIndex == 1) {
                            //没有更多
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
                            //列表
                            if (dataLayout.getVisibility() == View.GONE) {
                                dataLayout.setVisibility(View.VISIBLE);
                            }

                            if (emptyLayout.getVisibility() == View.VISIBLE) {
                                emptyLayout.setVisibility(View.GONE);
                            }
                            //title
                            if (pageIndex == 1) {
                                String countStr;
                                // Totals above 5000 use the more-than wording: a total of 12000
                                // displays 5000 with that wording, a total of 37 displays 37. The
                                // count line is written only for page 1.
                                if (response.getTotal() > 5000) {
                                    countStr = "为您搜索到超过<font color='#ff0000'>5000</font>条被执行人信息";
                                } else {
                                    countStr = "为您搜索到<font color='#ff0000'>" + response.getTotal() + "</font>条被执行人信息";
                                }
                                resultCountText.setText(Html.fromHtml(countStr));
                                resultCountLayout.setVisibility(View.VISIBLE);
                            }

                            //结果放到集合中
                            JsonArray array = new JsonParser().parse(response.getData() + "").getAsJsonArray();
                            // -1 means no limit hit, 0 means not logged in, 1 means logged in but
                            // not a member; any value other than -1 leads to a prompt row.
                            int needLoggedIn = -1;
                            for (int i = 0, len = array.size(); i < len; i++) {
                                // Each element becomes an ExecutorSearchBean marked type 0, a
                                // normal result row.
                                Gson gson = new GsonBuilder().serializeNulls().create();
                                ExecutorSearchBean item = gson.fromJson(array.get(i), ExecutorSearchBean.class);
                                item.setType(0);
                                // Example if PAGE_SIZE is 20 and no one is logged in: page 1
                                // brings twenty rows, the twentieth triggers the check and the
                                // loop stops with needLoggedIn 0; with a total of 7, the check
                                // fires at the seventh row.
                                resultList.add(item);
                                // && binds tighter than ||. The check fires when the accumulated
                                // list, across all pages and not just this response, reaches
                                // MainActivity.PAGE_SIZE. It also fires when the whole
                                // result set is no larger than that constant and is fully loaded.
                                // At that point it stops for a user with no uid, or with a uid but
                                // KEY_SEARCH_ENABLED false. The break means later items of this
                                // response are not added.
                                if (MainActivity.PAGE_SIZE == resultList.size() || resultList.size() == response.getTotal() && response.getTotal() <= MainActivity.PAGE_SIZE) {
                                    //判断是否没有登录
                                    if (TokenStore.getToken().length() == 0) {
                                        //没有登录
                                        needLoggedIn = 0;
                                        // Stops adding rows so the prompt comes right after the
                                        // limit.
                                        break;
                                    } else {
                                        //登录但非会员
                                        if (!(boolean) (SharedPrefsUtil.getValue(CopyrightSearchActivity3.this, MainActivity.KEY_IS_VIP, false))) {
                                            // A logged-in user whose KEY_IS_VIP value is false
                                            // stops at the same point; a member passes and loading
                                            // continues.
                                            needLoggedIn = 1;
                                            break;
                                        }
                                    }
                                }
                            }

                            // The prompt row has type 1 and no data; load-more is switched off so
                            // no further page is requested until an event with code 20 removes the
                            // row.
                            if (needLoggedIn > -1) {
                                //提示功能
                                ExecutorSearchBean model = new ExecutorSearchBean();
                                model.setType(1);
                                resultList.add(model);
                                if (refreshLayout != null) {
                                    refreshLayout.setEnableLoadMore(false);
                                }
                            } else {
                                refreshLayout.setEnableLoadMore(true);
                            }

                            // The region list comes from getCookie of page 1 of a search started
                            // with flag true; it is rebuilt with any-region first, then each JSON
                            // string in the order received.
                            if (pageIndex == 1 && refreshAddresses) {
                                addressNames.clear();

                                addressNames.add("不限区域");
                                JsonArray addressArray = new JsonParser().parse(response.getCookie() + "").getAsJsonArray();
                                for (int i = 0; i < addressArray.size(); i++) {
                                    String name = new GsonBuilder().serializeNulls().create().fromJson(addressArray.get(i), String.class);
                                    addressNames.add(name);
                                }
                                // typeAdapter exists only after the region popup has been opened
                                // once.
                                if (typeAdapter != null)
                                    typeAdapter.notifyDataSetChanged();
                            }
                            if (resultAdapter != null) {
                                resultAdapter.notifyDataSetChanged();
                            }

                            if (refreshLayout != null) {
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                                // An empty page marks the end, so the footer shows no more data
                                // and load-more stays off until resetNoMoreData is called.
                                if (array.size() == 0) {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(RequestState response) {
                if (statusHolder != null) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }

                if (searchTypeLayout != null) {
                    if (searchState == 1) {
                        if (searchTypeLayout.getVisibility() == View.VISIBLE) {
                            // The toast is shown only when getFileName holds a non-empty value
                            // other than the text null; paging is rolled back either way.
                            if (response.getFileName() != null && response.getFileName().length() > 0 && !"null".equals(response.getFileName())) {
                                showToast("请求失败");
                            }
                            // Rolls back the page load-more advanced, e.g. a failed page 3 returns
                            // pageIndex to 2 so the next pull asks for page 3 again; page 1 is
                            // never lowered.
                            if (pageIndex > 1) {
                                pageIndex--;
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
            public void onRequestError(Call call, Exception e, int statuCode) {
                if (statusHolder != null) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }


                if (searchTypeLayout != null) {
                    if (searchState == 1) {
                        if (searchTypeLayout.getVisibility() == View.VISIBLE) {

                            // Transport errors always show a toast, then roll back the page and
                            // stop the refresh and load-more animations like onFail.
                            showToast("网络异常");
                            if (pageIndex > 1) {
                                pageIndex--;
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
                // A login-required answer only dismisses the dialog and stops the animations;
                // pageIndex is not rolled back here.
                if (statusHolder != null) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }

                if (searchTypeLayout != null) {
                    if (searchState == 1) {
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
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    //加载搜索历史
    private void loadSearchHistory() {
        // Reads slots from 4 down to 0, skipping empty ones, so the newest keyword comes first;
        // e.g. with only slots 0 and 1 holding A then B, the list shows B, A.
        List<String> historyItems = new ArrayList<>();
        for (int i = maxHistorySize - 1; i >= 0; i--) {
            String item = (String) SharedPrefsUtil.getValue(CopyrightSearchActivity3.this, historyKeyPrefix + i, "");
            if (item != null && item.length() > 0) {
                historyItems.add(item);
            }
        }
        // recordLayout is always hidden; the keywords are shown in historyListView inside
        // historyLayout.
        recordLayout.setVisibility(View.GONE);
        // A new adapter is built on each call; each row hides its icon and shows the keyword.
        BaseListAdapter<String> adapter = new BaseListAdapter<String>(this, historyItems, R.layout.item_collection_search_re) {
            @Override
            public void convertItem(ViewHolder holder, String item, int position) {
                holder.findView(R.id.icsr_img).setVisibility(View.GONE);
                holder.setText3(R.id.icsr_text, item);
            }
        };
        historyListView.setAdapter(adapter);
        // Tapping a keyword fills the box with the cursor at the end and starts a fresh search
        // with flag true; it is not saved again, so its slot does not change.
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // setText fires the text watcher, which does nothing for non-empty text.
                searchInput.setText(historyItems.get(i));
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                searchInput.requestFocus();

                pageIndex = 1;
                searchInput.setSelection(searchInput.getText().length());
                //存储搜索词
                companyNameQuery = historyItems.get(i);
                //搜索
                search(true);
            }
        });

        // The panel shows only with at least one keyword and while in history mode; after a
        // keyboard search showRecordsFlag is already false, so the reload there keeps it hidden.
        if (historyItems.size() > 0 && showRecordsFlag) {
            if (showRecords) {
                historyLayout.setVisibility(View.VISIBLE);  //历史记录
            } else {
                historyLayout.setVisibility(View.GONE);     //历史记录
            }
        } else {
            historyLayout.setVisibility(View.GONE);         //历史记录
        }
    }

    /**
     * 适配器
     */
    private class ExecutorAdapter extends BaseMultiItemQuickAdapter {
        /**
         * Casts the holder and row for convertItem, so rows must be ExecutorSearchBean and holders
         * mRvBaseViewHolder.
         */
        @Override
        protected void convert(BaseViewHolder helper, Object item, int position) {
            convertItem((mRvBaseViewHolder) helper, (ExecutorSearchBean) item, position);
        }

        /**
         * Registers type 0 for result rows and type 1 for the member prompt, the two values
         * requestExecutors gives its beans.
         */
        public ExecutorAdapter(List<ExecutorSearchBean> data) {
            super(data);
            addItemType(0, R.layout.item_patent_lv);
            addItemType(1, R.layout.item_not_vip_1);
        }

        protected void convertItem(mRvBaseViewHolder holder, ExecutorSearchBean item, int position) {

            // The prompt button's picture and action follow the login state at bind time: not
            // logged in shows the register picture and opens LoginActivity with request code 51,
            // logged in opens VipActivity.
            if (holder.getItemViewType() == 1) {
                holder.setText(R.id.not_vip_text, Html.fromHtml("成为<font color='#e3bd69'>VIP会员</font>， 可查看全部5000+企业"));
                if (!checkLogin(false)) {
                    //未登录
                    holder.setImageResource(R.id.not_vip_btn, R.drawable.zhuce_sonvip_icon);
                } else {
                    //登陆非vip
                    holder.setImageResource(R.id.not_vip_btn, R.drawable.open_vip_hahahah);
                }

                holder.getView(R.id.not_vip_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (checkLogin(false)) {
                            //开通vip
                            startActivity(new Intent(CopyrightSearchActivity3.this, VipActivity.class));
                        } else {
                            //登陆
                            LoginActivity.startForResult(CopyrightSearchActivity3.this, true, true, 51);
                        }
                    }
                });

            } else {
                // Result rows show case number, court and filing date from get_source; the
                // standard row is filled but hidden.
                holder.setTexthteml(R.id.ipl_tv1, "执行案件:<font color='#333333'>" + item.get_source().getAnno() + "</font>");
                holder.setTexthteml(R.id.ipl_tv2, "执行标准:<font color='#333333'>" + item.get_source().getBiaodi() + "</font>");
                holder.getView(R.id.ipl_tv2).setVisibility(View.GONE);
                holder.setTexthteml(R.id.ipl_tv3, "执行法院:<font color='#333333'>" + item.get_source().getExecutegov() + "</font>");
                holder.setTexthteml(R.id.ipl_tv4, "立案时间:<font color='#333333'>" + item.get_source().getLiandate() + "</font>");

            }
        }
    }

    /**
     * Unregisters from EventBus so events stop reaching this activity, and dismisses an open popup
     * so it is not left attached to a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (popupWindow != null)
            popupWindow.dismiss();
    }


    /**
     * Toggles the type popup under view: a second tap on the same selector only closes it, while a
     * tap while the region popup is open closes that one and opens this one.
     */
    private void showSortPopup(View view) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (openedPopup == 1) {
                openedPopup = -1;
                return;
            }
        }
        // A new popup and list are built on every opening; the popup spans the width under the
        // anchor, and the shp_view mask closes it.
        View popupView = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);//获取布局
        popupView.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(popupView);
        ListView listView = (ListView) popupView.findViewById(R.id.shp_lv); //列表
        popupView.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });                                    //遮罩层
        listView.setAdapter(new BaseListAdapter<String>(this, sortNames, R.layout.item_showhomesearch_lv) {
            @Override
            public void convertItem(ViewHolder holder, String item, int position) {
                // The entry matching the type selector's current text is drawn in main_color.
                if (typeText2.getText().toString().trim().equals(item)) {
                    holder.setTextAndColor(R.id.isl_tv, item, getResources().getColor(R.color.main_color));
                } else {
                    holder.setTextAndColor(R.id.isl_tv, item, getResources().getColor(R.color.main_title));
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                typeText2.setText(sortNames.get(i));
                // A choice updates the type selector and restarts from page 1.
                resetAndSearch();
                popupWindow.dismiss();
            }
        });

        // Dismissal by any path returns the selector text and arrow to their closed look.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText2.setTextColor(getResources().getColor(R.color.main_title));
                typeArrowImage2.setImageResource(R.drawable.home_s_close);
            }
        });

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);

        // showAsDropDown with a gravity argument exists from API 19 (KitKat); older versions use
        // the three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }

        popupWindow.update();
        // Set after showing, so the next tap on this selector closes the popup.
        openedPopup = 1;
        typeText2.setTextColor(getResources().getColor(R.color.main_color));
        typeArrowImage2.setImageResource(R.drawable.home_s_open);
    }

    //popupWindow模态
    private void initTypeAdapter(int index) {
        // Only index 3 is handled, building the region adapter over addressNames; other values
        // leave typeAdapter unchanged.
        switch (index) {
            case 3:
                typeAdapter = new BaseListAdapter<String>(this, addressNames, R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder holder, String item, int position) {
                        // Highlights the region equal to the region selector's current text.
                        if (typeText1.getText().equals(item))
                            holder.setTextAndColor(R.id.isl_tv, item, getResources().getColor(R.color.main_color));
                        else
                            holder.setTextAndColor(R.id.isl_tv, item, getResources().getColor(R.color.main_title));
                    }
                };
                break;
        }
    }


    //popupWindow
    private void showAddressPopup(View view) {
        // Same toggle as the type popup; nothing opens until a first page with flag true has
        // filled addressNames.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (openedPopup == 2) {
                openedPopup = -1;
                return;
            }
        }
        if (addressNames.size() == 0) {
            return;
        }
        View popupView = LayoutInflater.from(this).inflate(R.layout.show_homesearch_getaddress, null);
        popupView.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(popupView);
        ListView listView1 = (ListView) popupView.findViewById(R.id.shg_lv1);
        ListView listView2 = (ListView) popupView.findViewById(R.id.shg_lv2);
        ListView listView3 = (ListView) popupView.findViewById(R.id.shg_lv3);
        listView1.setBackgroundColor(Color.parseColor("#d1d1d1"));
        listView2.setBackgroundColor(Color.parseColor("#f0f0f0"));
        listView3.setBackgroundColor(Color.parseColor("#ffffff"));
        popupView.findViewById(R.id.shg_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });                                    //遮罩层

        // The layout holds three lists, but only the third is used, showing addressNames; the
        // first two are hidden.
        initTypeAdapter(3);
        listView3.setAdapter(typeAdapter);
        listView1.setVisibility(View.GONE);
        listView2.setVisibility(View.GONE);
        listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Dismissing first restores the selector's closed look; then the chosen region is
                // set and a page 1 search sends it as province unless it is any-region.
                popupWindow.dismiss();
                typeText1.setText(addressNames.get(i));
                resetAndSearch();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText1.setTextColor(getResources().getColor(R.color.main_title));
                typeArrowImage1.setImageResource(R.drawable.home_s_close);
            }
        });

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }

        popupWindow.update();
        openedPopup = 2;
        typeText1.setTextColor(getResources().getColor(R.color.main_color));
        typeArrowImage1.setImageResource(R.drawable.home_s_open);

    }

    //复位并查询
    private void resetAndSearch() {
        // Clearing the list before searching makes search show the loading dialog, which it does
        // only on page 1 with an empty list; the filter bar stays visible, so the response is
        // applied.
        pageIndex = 1;
        resultList.clear();
        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }
        search(false);
    }

    //清空搜索
    public void clearSearchHistory() {
        // Removes all five slot keys, then reloads, which hides the history panel because no
        // keywords remain.
        for (int i = 0; i < maxHistorySize; i++) {
            SharedPrefsUtil.removeValue(CopyrightSearchActivity3.this, historyKeyPrefix + i);
        }
        loadSearchHistory();
    }


    // 点击筛选事件
    public void onViewClicked2(View view) {
        // Both popups anchor under the whole filter bar rather than the tapped selector, so they
        // open in the same place.
        hideKeyboard();
        int id = view.getId();
        if (id == R.id.home_s_type_lin1) {
            showAddressPopup(searchTypeLayout);
        } else if (id == R.id.home_s_type_lin2) {
            showSortPopup(searchTypeLayout);
        }
    }

    @Override
    public void onClick(View v) {

        int vId = v.getId();

        // Region and type selectors open their popups, close and back finish the activity, and the
        // clear icon asks for confirmation before clearing history.
        if (vId == R.id.home_s_type_lin1) {
            onViewClicked2(v);

        } else if (vId == R.id.home_s_type_lin2) {
            onViewClicked2(v);
        } else if (vId == R.id.ahs_close) {
            //关闭
            finish();

        } else if (vId == R.id.ahs_delete2) {
            //清空搜索记录
            DeleteConfirmDialog.getInstance().setActivity(CopyrightSearchActivity3.this).setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                @Override
                public void onConfirm() {
                    clearSearchHistory();
                }
            }).show();

        } else if (vId == R.id.return_lin) {

            finish();
        }
    }
    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        // peekDecorView returns null while the window has no decor view yet, and then nothing is
        // hidden.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View decorView = getWindow().peekDecorView();
        if (null != decorView) {
            inputManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }


}
