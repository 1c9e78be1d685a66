/*
 * Runs a trademark search screen. Typing a keyword, tapping a history tag, pull-to-refresh,
 * load-more and the three filter popups (category, status, date) all set the static keyword and
 * currentPage, then call loadSearchResults. With an empty keyword, loadSearchResults puts back the
 * idle view of saved history and a hot list. With a keyword, it builds a request map for
 * requestTrademarks, whose callback fills resultBeans, the list the RecyclerView adapter shows.
 * One PopupWindow is shared by the three filters, and popupState records which filter it belongs
 * to. The EventBus registration made in onCreate is released in onDestroy, and a code-20 event
 * removes the trailing prompt row that onSuccess may append.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.JudiciaHotBean;
import android.support.mycode.bean.TrademarkSearchBean;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.velletia.inquirewordcan.copyrightsearch.BaseSearchActivity;
import com.velletia.inquirewordcan.app.LogUtils;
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
import com.velletia.inquirewordcan.trademark.TrademarkDetailActivity;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.config.ui.VipActivity;
import com.velletia.inquirewordcan.util.DateRangeHelper;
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
 * 商标搜索页面
 */
public class TrademarkSearchActivity extends BaseSearchActivity implements View.OnClickListener {
    private ImageView deleteButton;
    private FlowLayout historyFlow;
    private LinearLayout historyLayout;//历史记录
    private ListView hotListView;//热议商标
    private LinearLayout hotSearchLayout;//热门搜索
    private ImageView hotCloseButton;
    private LinearLayout returnLayout;
    private TextView flowStatusText; //审批状态
    private TextView categoryText; //分类
    private TextView dateText;
    private ImageView statusArrowImage;
    private ImageView categoryArrowImage;//分类
    private ImageView dateArrowImage;
    private LinearLayout keywordResultLayout;
    private LinearLayout statusLayout;
    private LinearLayout dataLayout;//搜索结果容器
    private LinearLayout emptyLayout;//没有结果view
    private LinearLayout categoryLayout; //分类
    private LinearLayout  dateLayout; //日期
    private RelativeLayout filterContainer;
    private LinearLayout topOverlayLayout;
    private LinearLayout topContainer;
    private LinearLayout searchBarLayout;
    private LinearLayout resultCountLayout;
    private View topBarView;// 模拟状态栏
    private SearchEditText searchEditText;
    private TextView cancelText;
    private TextView resultCountText;//结果数
    private TextView hotTitleText; //热搜标题
    private View dividerView;
    private TextView inputHintText;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView resultRecyclerView;
    /**
     * Static, so the value outlives this activity instance. Once the hot-list close dialog sets it
     * to false, every later instance in the same process also hides the hot list.
     */
    private static boolean hotSearchEnabled = true;
    /**
     * Only read in this class; it gates the history block in loadSearchResults and
     * renderHistoryTags.
     */
    private static boolean historyEnabled = true;
    /**
     * Reset in onCreate before StatusBarUtils.setImmersive stores its result, so a value left by
     * an earlier instance never carries over.
     */
    public static boolean statusBarEnabled = false;
    /**
     * Stays -1 unless immersive mode was enabled, in which case it holds the measured status bar
     * height used to size topBarView.
     */
    public static int statusBarHeight = -1;
    mRvLayoutManager layoutManager;
    /**
     * Static and shared across instances. loadSearchResults reads the query from here rather than
     * from the edit text, so every entry point must assign it before calling loadSearchResults.
     */
    private static String keyword = "";

    private BaseQuickAdapter resultAdapter;
    /**
     * History entries are stored in SharedPreferences under this prefix plus a slot index from 0
     * to historyMaxSize - 1. Slot 0 holds "search_tradmark_recording0", and so on.
     */
    private String historyKeyPrefix = "search_tradmark_recording";
    /**
     * Number of history slots. saveSearchHistory keeps the newest entry in the highest slot and
     * drops slot 0's entry when all five are full.
     */
    private int historyMaxSize = 5;
    /**
     * True while no keyword is active. It chooses the cancel-button layout in updateCancelButton
     * and decides whether history tags and hot-list responses are shown.
     */
    private boolean isKeywordEmpty = true;
    String searchHint = "请输入注册号、商标名或企业名称";
    /**
     * A single popup reused by all three filters. Each show method replaces it with a new
     * PopupWindow, and the edit text and top overlay taps dismiss it.
     */
    PopupWindow sortPopup;
    /**
     * The adapter is built on this exact list, so rows are added and removed here in place and
     * then announced with notifyDataSetChanged.
     */
    List<TrademarkSearchBean> resultBeans = new ArrayList();
    /**
     * 1-based page sent as "page". Load-more increments it before requesting, and
     * onFail/onRequestError step it back when it is above 1, so the same page is asked for again
     * next time.
     */
    private int currentPage = 1;
    /**
     * Matches the "pagesize" value of "20" put into the request map.
     */
    private final int pageSize = 20;
    /**
     * Cached hot list. Once it has entries, loadHotTrademarks shows it without another network
     * call.
     */
    List<JudiciaHotBean> hotTrademarks = new ArrayList();
    /**
     * Tapping the header of the filter whose popup is already open closes it and sets this back to
     * -1 instead of reopening.
     */
    private int popupState = -1; // 1=category, 2=status, 3=date
    /**
     * Rebuilt from the server's category list on page 1 of a new search. The first entry is always
     * the unrestricted label "不限类型", which means no category filter is sent.
     */
    List<String> categoryOptions = new ArrayList<>();
    /**
     * Filled like categoryOptions on a new search. Later loads only append statuses that are not
     * already in the list.
     */
    List<String> statusOptions = new ArrayList<>();
    List<String> dateOptions = new ArrayList<>();

    /**
     * Fills the fixed date choices. The first label is the one loadSearchResults compares against
     * to leave the date parameter out, and each other label is handed to
     * DateRangeHelper.cutoffDate.
     */
    public TrademarkSearchActivity() {
        dateOptions.add("不限时间");
        dateOptions.add("1天内");
        dateOptions.add("一周内");
        dateOptions.add("一月内");
        dateOptions.add("一年内");
        dateOptions.add("2年内");
        dateOptions.add("5年内");
        dateOptions.add("5年以上");
    }


    /**
     * Sets up the activity in its idle state: history tags and hot list visible, and the result
     * area and filter bar hidden until a keyword is searched. bindViews has to run first, because
     * every later step uses the fields it assigns.
     */
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_copyright_search);
        bindViews();
        updateCancelButton();
        searchEditText.setHint(searchHint);
        // The statics are cleared before the immersive attempt so a failed attempt leaves the "not
        // immersive" values (false, -1), not ones from an earlier instance.
        statusBarEnabled = false;
        statusBarHeight = -1;
        statusBarEnabled = StatusBarUtils.setImmersive(this, null);
        if (statusBarEnabled) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            // Only in immersive mode is the placeholder view resized to the real status bar
            // height. This keeps the search bar from being drawn under the status bar.
            LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) topBarView.getLayoutParams();
            rl.height = statusBarHeight; //search 的模拟状态栏高度
            topBarView.setLayoutParams(rl);
            StatusBarUtils.setStatusBarLightMode(this);
        }
        // The result container starts hidden. It only appears after a successful response with a
        // non-zero total.
        dataLayout.setVisibility(View.GONE);
        inputHintText.setVisibility(View.GONE);
        categoryText.setText("不限类型");
        flowStatusText.setText("不限状态");
        dateText.setText("不限时间");
        // The history is drawn before the first search, so saved keywords from earlier sessions
        // show at once.
        renderHistoryTags();
        // Starts the hot-list request, or shows the cached list if one is already held.
        loadHotTrademarks();
        filterContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        keywordResultLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.GONE);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Other editor actions fall through and do nothing here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { //点击确定
                    ((InputMethodManager) TrademarkSearchActivity.this.getSystemService("input_method"))
                            .hideSoftInputFromWindow( //隐藏键盘
                                    TrademarkSearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS
                            );
                    // The trimmed text becomes the shared keyword. loadSearchResults(true) then
                    // resets all three filter labels, because this counts as a brand-new search.
                    keyword = TrademarkSearchActivity.this.searchEditText.getText().toString().trim();
                    TrademarkSearchActivity.this.currentPage = 1;
                    TrademarkSearchActivity.this.loadSearchResults(true);
                    // History is saved after the search has started and then redrawn. The redraw
                    // hides the history block whenever the keyword is non-empty, because
                    // loadSearchResults has already cleared isKeywordEmpty.
                    TrademarkSearchActivity.this.saveSearchHistory(keyword);
                    TrademarkSearchActivity.this.renderHistoryTags();
                }
                // Returning false leaves the event unconsumed, so the default editor action
                // handling still runs.
                return false;
            }
        });
        this.layoutManager = new mRvLayoutManager(this);
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.resultRecyclerView.setLayoutManager(this.layoutManager);
        // The adapter receives resultBeans itself, so later edits to that list reach the
        // RecyclerView once notifyDataSetChanged is called.
        this.resultAdapter = new TrademarkResultAdapter(this.resultBeans);
        // bindResultItemClick does nothing while resultAdapter is null, so it must come after the
        // adapter is created.
        bindResultItemClick();
        this.resultRecyclerView.setAdapter(this.resultAdapter);
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads page 1 with false, keeping the filters the user chose,
                // unlike the IME search.
                TrademarkSearchActivity.this.currentPage = 1;
                TrademarkSearchActivity.this.loadSearchResults(false);
            }
        });
        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request. If the request fails, the callbacks step
                // it back down.
                TrademarkSearchActivity.this.currentPage = TrademarkSearchActivity.this.currentPage + 1;
                TrademarkSearchActivity.this.loadSearchResults(false);
            }
        });
        this.searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            public void onTextChanged(CharSequence charSequence, int param1Int1, int param1Int2, int param1Int3) {
                super.onTextChanged(charSequence, param1Int1, param1Int2, param1Int3);
                // Only an emptied field triggers work: clearing the keyword and reloading takes
                // loadSearchResults into its idle branch. Non-empty typing never searches until
                // the search action is pressed.
                if (TrademarkSearchActivity.this.searchEditText.getText().toString().trim().length() == 0) {
                    keyword = "";
                    TrademarkSearchActivity.this.currentPage = 1;
                    TrademarkSearchActivity.this.loadSearchResults(false);
                }
            }
        });
        this.searchEditText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                // The popups are created non-focusable, so taps elsewhere do not close them by
                // themselves. This listener and the overlay's listener close the popup explicitly.
                if (TrademarkSearchActivity.this.sortPopup != null && TrademarkSearchActivity.this.sortPopup.isShowing()) {
                    TrademarkSearchActivity.this.sortPopup.dismiss();
                }
            }
        });
        this.topOverlayLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                if (TrademarkSearchActivity.this.sortPopup != null && TrademarkSearchActivity.this.sortPopup.isShowing()) {
                    TrademarkSearchActivity.this.sortPopup.dismiss();
                }
            }
        });
        // Paired with the unregister call in onDestroy. Without that pairing, events would keep
        // reaching a destroyed activity.
        EventBus.getDefault().register(this);
    }

    /**
     * Handles only code 20. If the last row is the type-1 prompt appended by onSuccess, it is
     * removed, and load-more is re-enabled with its no-more-data flag cleared so paging can
     * continue.
     */
    @Subscribe
    public void onEventMainThread(Evenbus paramEvenbus) {
        if (paramEvenbus.getCode() == 20) {
            if (this.resultBeans != null && this.resultBeans.size() > 0 && ((TrademarkSearchBean) this.resultBeans.get(this.resultBeans.size() - 1)).getType() == 1) {
                this.resultBeans.remove(this.resultBeans.size() - 1);
            }
            if (this.resultAdapter != null) {
                this.resultAdapter.notifyDataSetChanged();
            }
            if (this.refreshLayout != null) {
                this.refreshLayout.setEnableLoadMore(true);
                this.refreshLayout.resetNoMoreData();
            }
        }
    }

    /**
     * Looks up every view and makes this activity the click listener for seven of them. The three
     * filter headers reach onClick and are then routed through onViewClicked2.
     */
    private void bindViews() {
        topBarView = findViewById(R.id.login_top_biew);
        topOverlayLayout = (LinearLayout) findViewById(R.id.as_top_lin);
        returnLayout = (LinearLayout) findViewById(R.id.return_lin);
        searchBarLayout = (LinearLayout) findViewById(R.id.acs_sou_lin);
        searchEditText = (SearchEditText) findViewById(R.id.ahs_sou);
        cancelText = (TextView) findViewById(R.id.ahs_close);
        historyLayout = (LinearLayout) findViewById(R.id.home_s_jilu_lin);
        deleteButton = (ImageView) findViewById(R.id.ahs_delete);
        historyFlow = (FlowLayout) findViewById(R.id.home_s_fgv);
        hotSearchLayout = (LinearLayout) findViewById(R.id.home_s_re_lin);
        hotTitleText = (TextView) findViewById(R.id.ahs_title2);
        hotCloseButton = (ImageView) findViewById(R.id.ahs_delete2);
        dividerView = findViewById(R.id.ahs_view2);
        hotListView = (ListView) findViewById(R.id.acs_re_lv);
        keywordResultLayout = (LinearLayout) findViewById(R.id.ahs_searchtype_lin);
        categoryLayout = (LinearLayout) findViewById(R.id.home_s_type_lin1);
        categoryText = (TextView) findViewById(R.id.home_s_type_mes1);
        categoryArrowImage = (ImageView) findViewById(R.id.home_s_type_img1);
        statusLayout = (LinearLayout) findViewById(R.id.home_s_type_lin2);
        flowStatusText = (TextView) findViewById(R.id.home_s_type_mes2);
        statusArrowImage = (ImageView) findViewById(R.id.home_s_type_img2);
        dateLayout = (LinearLayout) findViewById(R.id.home_s_type_lin3);
        dateText = (TextView) findViewById(R.id.home_s_type_mes3);
        dateArrowImage = (ImageView) findViewById(R.id.home_s_type_img3);
        filterContainer = (RelativeLayout) findViewById(R.id.home_s_lin);
        dataLayout = (LinearLayout) findViewById(R.id.home_s_data_lin);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);
        resultCountLayout = (LinearLayout) findViewById(R.id.home_s_num_lin);
        resultCountText = (TextView) findViewById(R.id.home_s_num);
        inputHintText = (TextView) findViewById(R.id.home_s_input);
        resultRecyclerView = (RecyclerView) findViewById(R.id.boss_rv);
        emptyLayout = (LinearLayout) findViewById(R.id.ahs_none_lin);
        deleteButton.setOnClickListener(this);
        hotCloseButton.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
    }

    /**
     * Switches between two header layouts. With no keyword, the cancel text shows and the search
     * bar gets a 15dp left margin. With a keyword, the return button shows and the bar instead
     * gets a 39dp right margin, leaving room for that button.
     */
    private void updateCancelButton() {
        if (isKeywordEmpty) {
            returnLayout.setVisibility(View.GONE);
            cancelText.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchBarLayout.getLayoutParams();
            lp.setMargins(DensityUtil.dpToPx(this, 15.0F), 0, 0, 0);
            searchBarLayout.setLayoutParams(lp);
        } else {
            returnLayout.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) searchBarLayout.getLayoutParams();
            lp.setMargins(0, 0, DensityUtil.dpToPx(this, 39.0F), 0);
            searchBarLayout.setLayoutParams(lp);
        }
    }

    /**
     * Row taps open TrademarkDetailActivity with "isgetid" set to true and the bean's _id as "id".
     * Type-1 prompt rows ignore the tap, because they are placeholders with no trademark data.
     */
    private void bindResultItemClick() {
        if (this.resultAdapter != null) {
            this.resultAdapter.setOnItemClickListener(
                    new BaseQuickAdapter.OnItemClickListener() {

                        public void onItemClick(BaseQuickAdapter param1BaseQuickAdapter, View param1View, int param1Int) {
                            if (TrademarkSearchActivity.this.resultBeans.get(param1Int).getType() == 1)
                                return;
                            Intent intent = new Intent(TrademarkSearchActivity.this, TrademarkDetailActivity.class);
                            intent.putExtra("isgetid", true).putExtra("id", ((TrademarkSearchBean) TrademarkSearchActivity.this.resultBeans
                                    .get(param1Int)).get_id());
                            TrademarkSearchActivity.this.startActivity(intent);
                        }
                    }

            );
        }
    }

    /**
     * Keeps up to five distinct keywords, with the newest in the highest slot. For example, with
     * slots 0..4 holding A,B,C,D,E, saving F leaves B,C,D,E,F, and A is dropped. Saving a keyword
     * that is already stored returns without changing anything, so its position does not move.
     */
    private void saveSearchHistory(String paramString) {
        int i = 0;
        // Scans slots 0..3 in order. The first empty slot takes the keyword; a match ends the
        // save. So the first four distinct keywords fill slots 0 to 3.
        for (int b = 0; b < this.historyMaxSize - 1; b++) {
            String str = (SharedPrefsUtil.getValue(this, this.historyKeyPrefix + b, "")).toString().trim();
            if (str == null || str.length() == 0) {
                SharedPrefsUtil.putValue(this, this.historyKeyPrefix + b, paramString);
                return;
            }
            if (paramString.equals(str))
                return;
        }
        // Reached only when slots 0..3 are all filled. Walking from slot 4 down, an empty slot 4
        // takes the keyword (the fifth entry), and a match anywhere ends the save. Otherwise
        // arrayList1 collects the entries newest first: s4, s3, s2, s1, s0.
        List arrayList1 = new ArrayList();
        for (int b = this.historyMaxSize - 1; b >= 0; b--) {
            String str = (SharedPrefsUtil.getValue(this, this.historyKeyPrefix + b, "")).toString().trim();
            if (str != null && str.length() != 0) {
                if (!paramString.equals(str)) {
                    arrayList1.add(str);
                    continue;
                }
                return;
            }
            SharedPrefsUtil.putValue(this, this.historyKeyPrefix + b, paramString);
            return;
        }
        // Puts the new keyword in front of the four newest old entries, dropping the oldest. The
        // list becomes new, s4, s3, s2, s1.
        ArrayList arrayList2 = new ArrayList();
        arrayList2.add(paramString);
        for (i = 0; i < this.historyMaxSize - 1; i++)
            arrayList2.add(arrayList1.get(i));
        // Writes the list back in reverse. Slot 4 gets the new keyword, slot 3 gets the old s4,
        // and so on down to slot 0, which gets the old s1.
        for (int b = this.historyMaxSize - 1; b >= 0; b--)
            SharedPrefsUtil.putValue(this, this.historyKeyPrefix + b, arrayList2.get(this.historyMaxSize - 1 - b));
    }

    /**
     * The boolean marks a new search. When it is true, the filter labels go back to unrestricted
     * here, and the page-1 response rebuilds the category and status choices. The keyword comes
     * from the static field: empty means the idle view comes back, non-empty means a request.
     */
    private void loadSearchResults(boolean paramBoolean) {

        if (paramBoolean) {
            //filter类型
            this.categoryText.setText("不限类型");
            //filter状态
            this.flowStatusText.setText("不限状态");
            //filter日期
            this.dateText.setText("不限时间");

        }
        LogUtils.logInfo("mes:::" + keyword);
        // Idle branch. It hides the result and filter areas, shows history and the hot list
        // according to their flags, and empties the results so a later search starts from a blank
        // list.
        if (keyword.length() == 0) {
            this.isKeywordEmpty = true;
            updateCancelButton();
            if (hotSearchEnabled) {
                this.hotSearchLayout.setVisibility(View.VISIBLE);
            } else {
                this.hotSearchLayout.setVisibility(View.GONE);
            }
            if (historyEnabled) {
                this.historyLayout.setVisibility(View.VISIBLE);
            } else {
                this.historyLayout.setVisibility(View.GONE);
            }
            this.keywordResultLayout.setVisibility(View.GONE);
            this.dataLayout.setVisibility(View.GONE);
            if (this.emptyLayout.getVisibility() == View.VISIBLE) {
                this.emptyLayout.setVisibility(View.GONE);
            }
            renderHistoryTags();
            // Reuses the cached hot list when it has entries; otherwise it fetches the list again.
            loadHotTrademarks();
            if (this.resultBeans != null)
                this.resultBeans.clear();
            if (this.resultAdapter != null)
                this.resultAdapter.notifyDataSetChanged();
            this.filterContainer.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            // Search branch. It switches the header to the return-button layout, hides history and
            // the hot list, and shows the filter bar on a grey background.
            this.isKeywordEmpty = false;
            updateCancelButton();
            this.keywordResultLayout.setVisibility(View.VISIBLE);
            this.hotSearchLayout.setVisibility(View.GONE);
            this.historyLayout.setVisibility(View.GONE);
            this.filterContainer.setBackgroundColor(Color.parseColor("#f4f4f4"));
            HashMap hashMap = new HashMap();
            // Each filter parameter is read back from its label text. A label still showing its
            // unrestricted wording adds nothing to the map, so the server receives only the
            // filters the user actually picked.
            String str = this.dateText.getText().toString().trim();
            if (!"不限时间".equals(str))
                hashMap.put("date", DateRangeHelper.cutoffDate(str));
            str = this.flowStatusText.getText().toString().trim();
            if (!"不限状态".equals(str))
                //申请状态
                hashMap.put("flowstatus", str);
            str = this.categoryText.getText().toString().trim();
            if (!"不限类型".equals(str))
                //国际分类
                hashMap.put("international_cate", str);
            // The keyword, the fixed category "trademark", the page number as a string and the
            // page size are always sent.
            hashMap.put("trademark_name", keyword);
            hashMap.put("category", "trademark");
            hashMap.put("page", "" + this.currentPage);
            hashMap.put("pagesize", "20");
            hideKeyboard();
            // On page 1 the count row is hidden until the response writes the new total. This
            // keeps a stale count from showing during a new search.
            if (this.currentPage == 1) {
                this.resultCountLayout.setVisibility(View.GONE);
                // The loading dialog appears only when the list is already empty, for example on a
                // new search or after resetAndSearch. A pull-to-refresh over existing rows relies
                // on the refresh header instead. Any earlier dialog is dismissed first so only one
                // stays on screen.
                if (this.resultBeans != null && this.resultBeans.size() == 0) {
                    if (this.loadingDialog != null) {
                        this.loadingDialog.dismiss();
                        this.loadingDialog = null;
                    }
                    this.loadingDialog = new LoadingDialog2(this, "搜索中...");
                }
            }
            requestTrademarks(hashMap, paramBoolean);
        }
    }

    /**
     * Sends the search and applies the response. Every outcome dismisses the loading dialog and
     * stops the refresh and load-more animations when the result area is visible. The boolean is
     * the same new-search flag given to loadSearchResults and decides how filter options are
     * updated.
     */
    private void requestTrademarks(Map<String, String> paramMap, final boolean paramBoolean) {
        HttpClient.request(ApiUrls.SEARCH_URL, paramMap, new JsonResponseCallback() {
            // Reports the activity's isAlive() state on behalf of HttpClient.
            public boolean isActive() {
                return TrademarkSearchActivity.this.isAlive();
            }

            public void onFail(RequestState param1RequestState) {
                if (TrademarkSearchActivity.this.loadingDialog != null) {
                    TrademarkSearchActivity.this.loadingDialog.dismiss();
                    TrademarkSearchActivity.this.loadingDialog = null;
                }
                // Rolls back the page that load-more advanced. After a failed page 3, currentPage
                // returns to 2, so the next load-more asks for 3 again.
                if (TrademarkSearchActivity.this.currentPage > 1)
                    TrademarkSearchActivity.this.currentPage = TrademarkSearchActivity.this.currentPage - 1;
                if (TrademarkSearchActivity.this.keywordResultLayout != null && TrademarkSearchActivity.this.keywordResultLayout.getVisibility() == View.VISIBLE) {
                    // The failure toast appears only when the server message is present, non-empty
                    // and not the literal text "null".
                    if (param1RequestState.getMessage() != null && param1RequestState.getMessage().length() > 0 && !"null".equals(param1RequestState.getMessage()))
                        TrademarkSearchActivity.this.showToast("请求失败");
                    if (TrademarkSearchActivity.this.refreshLayout != null) {
                        TrademarkSearchActivity.this.refreshLayout.finishLoadMore();
                        TrademarkSearchActivity.this.refreshLayout.finishRefresh();
                    }
                }
            }

            // Unlike the other failure paths, this one neither rolls back currentPage nor shows a
            // toast. It only clears the dialog and stops the animations.
            public void onLoginRequired() {
                if (TrademarkSearchActivity.this.loadingDialog != null) {
                    TrademarkSearchActivity.this.loadingDialog.dismiss();
                    TrademarkSearchActivity.this.loadingDialog = null;
                }
                if (TrademarkSearchActivity.this.keywordResultLayout != null && TrademarkSearchActivity.this.keywordResultLayout.getVisibility() == View.VISIBLE &&
                        TrademarkSearchActivity.this.refreshLayout != null) {
                    TrademarkSearchActivity.this.refreshLayout.finishLoadMore();
                    TrademarkSearchActivity.this.refreshLayout.finishRefresh();
                }
            }

            public void onRequestError(Call param1Call, Exception param1Exception, int param1Int) {
                if (TrademarkSearchActivity.this.loadingDialog != null) {
                    TrademarkSearchActivity.this.loadingDialog.dismiss();
                    TrademarkSearchActivity.this.loadingDialog = null;
                }
                if (TrademarkSearchActivity.this.currentPage > 1)
                    TrademarkSearchActivity.this.currentPage = TrademarkSearchActivity.this.currentPage - 1;
                // A network error always shows a toast while the result area is visible. Unlike
                // onFail, it does not depend on the message.
                if (TrademarkSearchActivity.this.keywordResultLayout != null && TrademarkSearchActivity.this.keywordResultLayout.getVisibility() == View.VISIBLE) {
                    TrademarkSearchActivity.this.showToast("网络异常");
                    if (TrademarkSearchActivity.this.refreshLayout != null) {
                        TrademarkSearchActivity.this.refreshLayout.finishLoadMore();
                        TrademarkSearchActivity.this.refreshLayout.finishRefresh();
                    }
                }
            }

            public void onSuccess(RequestState param1RequestState) {
                int promptType; // -1 不提示，0 未登录，1 非VIP
                String str3;
                JsonArray jsonArray;
                if (TrademarkSearchActivity.this.loadingDialog != null) {
                    TrademarkSearchActivity.this.loadingDialog.dismiss();
                    TrademarkSearchActivity.this.loadingDialog = null;
                }
                // Responses that arrive after the keyword was cleared are dropped. The idle branch
                // of loadSearchResults hides keywordResultLayout, so a late response cannot refill
                // the list.
                if (TrademarkSearchActivity.this.keywordResultLayout.getVisibility() == View.VISIBLE) {
                    // Page 1 replaces the list; later pages append to it.
                    if (TrademarkSearchActivity.this.currentPage == 1 && TrademarkSearchActivity.this.resultBeans != null)
                        TrademarkSearchActivity.this.resultBeans.clear();
                    // An empty first page shows the "no trademarks" view instead of the list and
                    // returns early, so the count, options and prompt row are left untouched.
                    if (param1RequestState.getTotal() == 0 && TrademarkSearchActivity.this.currentPage == 1) {
                        if (TrademarkSearchActivity.this.dataLayout.getVisibility() == View.VISIBLE)
                            TrademarkSearchActivity.this.dataLayout.setVisibility(View.GONE);
                        if (TrademarkSearchActivity.this.emptyLayout.getVisibility() == View.GONE)
                            TrademarkSearchActivity.this.emptyLayout.setVisibility(View.VISIBLE); // 没有搜索到商标
                        if (TrademarkSearchActivity.this.refreshLayout != null) {
                            TrademarkSearchActivity.this.refreshLayout.finishLoadMore();
                            TrademarkSearchActivity.this.refreshLayout.finishRefresh();
                        }
                        return;
                    }
                    if (TrademarkSearchActivity.this.dataLayout.getVisibility() == View.GONE)
                        TrademarkSearchActivity.this.dataLayout.setVisibility(View.VISIBLE);
                    if (TrademarkSearchActivity.this.emptyLayout.getVisibility() == View.VISIBLE)
                        TrademarkSearchActivity.this.emptyLayout.setVisibility(View.GONE);
                    if (TrademarkSearchActivity.this.currentPage == 1) {
                        // Totals above 5000 are shown as "over 5000". A total of 120 is shown as
                        // "为您搜索到120个商标", with the number in red through Html.fromHtml.
                        if (param1RequestState.getTotal() > 5000) {
                            str3 = "为您搜索到超过<font color='#ff0000'>5000</font>个商标";
                        } else {
                            str3 = "为您搜索到<font color='#ff0000'>" + param1RequestState.getTotal() + "</font>个商标";
                        }
                        TrademarkSearchActivity.this.resultCountText.setText(Html.fromHtml(str3));
                        TrademarkSearchActivity.this.resultCountLayout.setVisibility(View.VISIBLE);
                    }
                    // The data array is parsed from the string form of getData(), so each element
                    // becomes one TrademarkSearchBean.
                    jsonArray = new JsonParser().parse("" + param1RequestState.getData()).getAsJsonArray();
                    promptType = -1;
                    for (int b = 0; b < jsonArray.size(); b++) {
                        TrademarkSearchBean copyright = (TrademarkSearchBean) (new GsonBuilder()).serializeNulls().create().fromJson(jsonArray.get(b), TrademarkSearchBean.class);
                        // Each bean keeps the response's base URL. The adapter later joins it with
                        // the bean's image path, as baseUrl + "/" + imageurl.
                        copyright.get_source().setBaseUrl(param1RequestState.getBaseUrl());
                        // Type 0 marks a normal result row, in contrast with the type-1 prompt row
                        // appended below.
                        copyright.setType(0);
                        TrademarkSearchActivity.this.resultBeans.add(copyright);
                        // The check runs once the list reaches MainActivity.PAGE_SIZE items, or once
                        // every result is loaded and the total fits within PAGE_SIZE. A missing
                        // token sets promptType to 0 and a non-VIP user sets it to 1. The break
                        // stops adding the rest of this page.
                        if (TrademarkSearchActivity.this.resultBeans.size() == MainActivity.PAGE_SIZE || (TrademarkSearchActivity.this.resultBeans
                                .size() == param1RequestState.getTotal() && param1RequestState.getTotal() <= MainActivity.PAGE_SIZE)) {
                            if (TokenStore.getToken().length() == 0) {
                                promptType = 0;
                                break;
                            }
                            if (!((Boolean) SharedPrefsUtil.getValue(TrademarkSearchActivity.this, MainActivity.KEY_IS_VIP, false)).booleanValue()) {
                                promptType = 1;
                                break;
                            }
                        }
                    }
                    // Only the first page of a new search rebuilds both option lists, each
                    // starting with its unrestricted label. This way a newly searched keyword
                    // offers only the categories and statuses the server returned for it.
                    if (TrademarkSearchActivity.this.currentPage == 1 && paramBoolean) {
                        TrademarkSearchActivity.this.categoryOptions.clear();
                        TrademarkSearchActivity.this.categoryOptions.add("不限类型");
                        JsonArray categoryArray = new JsonParser().parse("" + param1RequestState.getCategories()).getAsJsonArray();
                        for (int b = 0; b < categoryArray.size(); b++) {
                            String str = (String) (new GsonBuilder()).serializeNulls().create().fromJson(categoryArray.get(b), String.class);
                            TrademarkSearchActivity.this.categoryOptions.add(str);
                        }
                        TrademarkSearchActivity.this.statusOptions.clear();
                        TrademarkSearchActivity.this.statusOptions.add("不限状态");
                        JsonArray statusArray = new JsonParser().parse("" + param1RequestState.getStatuses()).getAsJsonArray();
                        for (int b = 0; b < statusArray.size(); b++) {
                            String str = (String) (new GsonBuilder()).serializeNulls().create().fromJson(statusArray.get(b), String.class);
                            TrademarkSearchActivity.this.statusOptions.add(str);
                        }
                    }
                    // On refresh, load-more or a filter change, new statuses are merged in without
                    // duplicates. Categories are kept as they were.
                    if (!paramBoolean) {
                        JsonArray statusArray = new JsonParser().parse("" + param1RequestState.getStatuses()).getAsJsonArray();
                        for (int b = 0; b < statusArray.size(); b++) {
                            String str = (String) (new GsonBuilder()).serializeNulls().create().fromJson(statusArray.get(b), String.class);
                            if (!TrademarkSearchActivity.this.statusOptions.contains(str))
                                TrademarkSearchActivity.this.statusOptions.add(str);
                        }
                    }
                    if (TrademarkSearchActivity.this.refreshLayout != null) {
                        TrademarkSearchActivity.this.refreshLayout.finishLoadMore();
                        TrademarkSearchActivity.this.refreshLayout.finishRefresh();
                        // A page with no items marks the end of data, so the footer stops offering
                        // more.
                        if (jsonArray.size() == 0)
                            TrademarkSearchActivity.this.refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    // When the loop set a prompt, a type-1 placeholder row is appended and
                    // load-more is turned off. The code-20 event handler is what removes the row
                    // and turns load-more back on.
                    if (promptType > -1) {
                        TrademarkSearchBean trademarkSearchBean = new TrademarkSearchBean();
                        trademarkSearchBean.setType(1);
                        TrademarkSearchActivity.this.resultBeans.add(trademarkSearchBean);
                        if (TrademarkSearchActivity.this.refreshLayout != null)
                            TrademarkSearchActivity.this.refreshLayout.setEnableLoadMore(false);
                    } else {
                        TrademarkSearchActivity.this.refreshLayout.setEnableLoadMore(true);
                    }
                    if (TrademarkSearchActivity.this.resultAdapter != null)
                        TrademarkSearchActivity.this.resultAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Rebuilds the history tags from scratch on every call. Slots are read from 4 down to 0 and
     * empty ones are skipped, so the newest keyword comes first.
     */
    private void renderHistoryTags() {
        final ArrayList historyItems = new ArrayList();
        for (int b = this.historyMaxSize - 1; b >= 0; b--) {
            String str = (String) SharedPrefsUtil.getValue(this, this.historyKeyPrefix + b, "");
            if (str != null && str.length() > 0)
                historyItems.add(str);
        }
        this.historyFlow.removeAllViews();
        for (int b = 0; b < historyItems.size(); b++) {
            TextView textView = new TextView(this);
            // Each tag is 27dp tall, with 10dp right and bottom margins and 10dp side padding.
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(this, 27.0F));
            marginLayoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 10.0F), DensityUtil.dpToPx(this, 10.0F));
            textView.setPadding(DensityUtil.dpToPx(this, 10.0F), 0, DensityUtil.dpToPx(this, 10.0F), 0);
            textView.setLayoutParams(marginLayoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // The length filter cuts each tag's text to 15 characters.
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            textView.setSingleLine();
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.home_sbg);
            textView.setText((CharSequence) historyItems.get(b));
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(13.0F);
            final int current = b;
            // Tapping a tag fills the edit text, moves the cursor to the end and runs a new search
            // with that keyword. The text watcher does not reset anything because the text is
            // non-empty, and the keyword is not saved to history again.
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View param1View) {
                    TrademarkSearchActivity.this.searchEditText.setText((CharSequence) historyItems.get(current));
                    TrademarkSearchActivity.this.searchEditText.setFocusable(true);
                    TrademarkSearchActivity.this.searchEditText.setFocusableInTouchMode(true);
                    TrademarkSearchActivity.this.searchEditText.requestFocus();
                    TrademarkSearchActivity.this.currentPage = 1;
                    TrademarkSearchActivity.this.searchEditText.setSelection(TrademarkSearchActivity.this.searchEditText.getText().length());
                    keyword = (String) historyItems.get(current);
                    TrademarkSearchActivity.this.loadSearchResults(true);
                }
            });
            this.historyFlow.addView(textView);
        }
        // The block shows only when there is at least one entry, no keyword is active and
        // historyEnabled is set.
        if (historyItems.size() > 0 && this.isKeywordEmpty) {
            if (historyEnabled) {
                this.historyLayout.setVisibility(View.VISIBLE);
            } else {
                this.historyLayout.setVisibility(View.GONE);
            }
        } else {
            this.historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Three cases. If the hot list was closed by the user it stays hidden. If a list is cached, it
     * is shown. Otherwise the block is hidden while the list is fetched with hotkey
     * "hottrademark".
     */
    private void loadHotTrademarks() {
        if (!hotSearchEnabled) {
            this.hotSearchLayout.setVisibility(View.GONE);
        } else if (this.hotTrademarks.size() > 0) {
            if (hotSearchEnabled) {
                this.hotSearchLayout.setVisibility(View.VISIBLE);
            } else {
                this.hotSearchLayout.setVisibility(View.GONE);
            }
        } else {
            this.hotSearchLayout.setVisibility(View.GONE);
            HashMap hashMap = new HashMap();
            hashMap.put("hotkey", "hottrademark");
            HttpClient.request(ApiUrls.hotListUrl, hashMap, new JsonResponseCallback() {
                public boolean isActive() {
                    return TrademarkSearchActivity.this.isAlive();
                }

                public void onFail(RequestState param1RequestState) {
                    if (TrademarkSearchActivity.this.hotSearchLayout != null)
                        TrademarkSearchActivity.this.hotSearchLayout.setVisibility(View.GONE);
                }

                public void onLoginRequired() {
                    if (TrademarkSearchActivity.this.hotSearchLayout != null)
                        TrademarkSearchActivity.this.hotSearchLayout.setVisibility(View.GONE);
                }

                public void onRequestError(Call param1Call, Exception param1Exception, int param1Int) {
                    if (TrademarkSearchActivity.this.hotSearchLayout != null)
                        TrademarkSearchActivity.this.hotSearchLayout.setVisibility(View.GONE);
                }

                public void onSuccess(RequestState param1RequestState) {

                    // The list is applied only while no keyword is active. A response that arrives
                    // mid-search just keeps the block hidden.
                    if (TrademarkSearchActivity.this.isKeywordEmpty) {
                        JsonArray jsonArray = new JsonParser().parse("" + param1RequestState.getData()).getAsJsonArray();
                        TrademarkSearchActivity.this.hotTrademarks.clear();
                        for (int b = 0; b < jsonArray.size(); b++) {
                            JudiciaHotBean judiciaHotBean = (JudiciaHotBean) (new GsonBuilder()).serializeNulls().create().fromJson(jsonArray.get(b), JudiciaHotBean.class);
                            // Null entries and beans whose isOK() is false are left out of the
                            // list.
                            if (judiciaHotBean != null && judiciaHotBean.isOK())
                                TrademarkSearchActivity.this.hotTrademarks.add(judiciaHotBean);
                        }
                        BaseListAdapter<JudiciaHotBean> baseListAdapter = new BaseListAdapter<JudiciaHotBean>(TrademarkSearchActivity.this, TrademarkSearchActivity.this.hotTrademarks, R.layout.item_collection_search_re) {
                            public void convertItem(ViewHolder param2ViewHolder, JudiciaHotBean param2JudiciaHotBean, int param2Int) {
                                param2ViewHolder.setText3(R.id.icsr_text, param2JudiciaHotBean.getName());
                                final JudiciaHotBean item = param2JudiciaHotBean;
                                // Each hot entry opens TrademarkDetailActivity with "isgetid" set
                                // to true and the entry's id, the same extras that result rows
                                // use.
                                param2ViewHolder.findView(R.id.icsr_lin).setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View param3View) {
                                        Intent intent = new Intent(TrademarkSearchActivity.this, TrademarkDetailActivity.class);
                                        intent.putExtra("isgetid", true).putExtra("id", item.getId());
                                        TrademarkSearchActivity.this.startActivity(intent);
                                    }
                                });
                            }
                        };
                        TrademarkSearchActivity.this.hotListView.setAdapter(baseListAdapter);
                        // An empty filtered list keeps the block hidden, as does a closed hot
                        // list.
                        if (TrademarkSearchActivity.this.hotTrademarks.size() > 0) {
                            if (TrademarkSearchActivity.hotSearchEnabled) {
                                TrademarkSearchActivity.this.hotSearchLayout.setVisibility(View.VISIBLE);
                            } else {
                                TrademarkSearchActivity.this.hotSearchLayout.setVisibility(View.GONE);
                            }
                        } else {
                            TrademarkSearchActivity.this.hotSearchLayout.setVisibility(View.GONE);
                        }
                    } else {
                        TrademarkSearchActivity.this.hotSearchLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Releases the EventBus registration from onCreate and closes any open popup, so the popup
        // window is not left attached to a finished activity.
        EventBus.getDefault().unregister(this);
        if (this.sortPopup != null) {
            this.sortPopup.dismiss();
        }
    }

    /**
     * Toggles the category dropdown. If a popup is open, it is dismissed; if that popup was the
     * category one, the method stops there, so a second tap closes it. A status or date popup is
     * replaced by the category popup.
     */
    private void showCategoryPopup(final View view) {
        if (this.sortPopup != null && this.sortPopup.isShowing()) {
            this.sortPopup.dismiss();
            if (this.popupState == 1) {
                this.popupState = -1;
                return;
            }
        }
        View view2 = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        view2.setBackgroundColor(getResources().getColor(R.color.tran));
        this.sortPopup = new PopupWindow(view2);
        ListView listView = (ListView) view2.findViewById(R.id.shp_lv);
        view2.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                TrademarkSearchActivity.this.sortPopup.dismiss();
            }
        });
        // Guarantees at least the unrestricted entry, so the list is never empty before any
        // response has filled the choices.
        if (this.categoryOptions.size() == 0)
            this.categoryOptions.add("不限类型");
        listView.setAdapter(new BaseListAdapter<String>(this, this.categoryOptions, R.layout.item_showhomesearch_lv) {
            public void convertItem(ViewHolder param2ViewHolder, String param2String, int param2Int) {
                // The entry whose text equals the current label is drawn in the main color to mark
                // the active choice.
                if (TrademarkSearchActivity.this.categoryText.getText().toString().trim().equals(param2String)) {
                    param2ViewHolder.setTextAndColor(R.id.isl_tv, param2String, TrademarkSearchActivity.this.getResources().getColor(R.color.main_color));
                    return;
                }
                param2ViewHolder.setTextAndColor(R.id.isl_tv, param2String, TrademarkSearchActivity.this.getResources().getColor(R.color.main_title));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> param1AdapterView, View param1View, int param1Int, long param1Long) {
                // Picking an entry sets the label first, because loadSearchResults reads the
                // filter from the label text. resetAndSearch then runs before the popup closes.
                TrademarkSearchActivity.this.categoryText.setText(TrademarkSearchActivity.this.categoryOptions.get(param1Int));
                TrademarkSearchActivity.this.resetAndSearch();
                TrademarkSearchActivity.this.sortPopup.dismiss();
            }
        });
        // Every dismissal, whether from a choice, the backdrop view or a toggle, restores the
        // header's normal color and closed arrow.
        this.sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                TrademarkSearchActivity.this.categoryText.setTextColor(TrademarkSearchActivity.this.getResources().getColor(R.color.main_title));
                TrademarkSearchActivity.this.categoryArrowImage.setImageResource(R.drawable.home_s_close);
            }
        });
        this.sortPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.sortPopup.setFocusable(false);
        // The overload of showAsDropDown that takes a gravity exists only from KitKat; older
        // versions use the three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.sortPopup.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            this.sortPopup.showAsDropDown(view, 0, 0);
        }
        this.sortPopup.update();
        // Set after showing, so the next header tap can tell which filter owns the open popup.
        this.popupState = 1;
        this.categoryText.setTextColor(getResources().getColor(R.color.main_color));
        this.categoryArrowImage.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Status dropdown. It works the same way as the category dropdown, using popupState 2 and the
     * server-supplied statusOptions.
     */
    private void showStatusPopup(final View view) {
        if (this.sortPopup != null && this.sortPopup.isShowing()) {
            this.sortPopup.dismiss();
            if (this.popupState == 2) {
                this.popupState = -1;
                return;
            }
        }
        View view2 = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        view2.setBackgroundColor(getResources().getColor(R.color.tran));
        this.sortPopup = new PopupWindow(view2);
        ListView listView = (ListView) view2.findViewById(R.id.shp_lv);
        view2.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                TrademarkSearchActivity.this.sortPopup.dismiss();
            }
        });
        if (this.statusOptions.size() == 0)
            this.statusOptions.add("不限状态");
        listView.setAdapter(new BaseListAdapter<String>(this, this.statusOptions, R.layout.item_showhomesearch_lv) {
            public void convertItem(ViewHolder param2ViewHolder, String param2String, int param2Int) {
                if (TrademarkSearchActivity.this.flowStatusText.getText().toString().trim().equals(param2String)) {
                    param2ViewHolder.setTextAndColor(R.id.isl_tv, param2String, TrademarkSearchActivity.this.getResources().getColor(R.color.main_color));
                    return;
                }
                param2ViewHolder.setTextAndColor(R.id.isl_tv, param2String, TrademarkSearchActivity.this.getResources().getColor(R.color.main_title));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> param1AdapterView, View param1View, int param1Int, long param1Long) {
                // The chosen status text is sent as "flowstatus" on the next request unless it is
                // "不限状态".
                TrademarkSearchActivity.this.flowStatusText.setText(TrademarkSearchActivity.this.statusOptions.get(param1Int));
                TrademarkSearchActivity.this.resetAndSearch();
                TrademarkSearchActivity.this.sortPopup.dismiss();
            }
        });
        this.sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                TrademarkSearchActivity.this.flowStatusText.setTextColor(TrademarkSearchActivity.this.getResources().getColor(R.color.main_title));
                TrademarkSearchActivity.this.statusArrowImage.setImageResource(R.drawable.home_s_close);
            }
        });
        this.sortPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.sortPopup.setFocusable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.sortPopup.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            this.sortPopup.showAsDropDown(view, 0, 0);
        }
        this.sortPopup.update();
        this.popupState = 2;
        this.flowStatusText.setTextColor(getResources().getColor(R.color.main_color));
        this.statusArrowImage.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Date dropdown. It works the same way as the others, using popupState 3 and the fixed labels
     * built in the constructor.
     */
    private void showDatePopup(final View view) {
        if (this.sortPopup != null && this.sortPopup.isShowing()) {
            this.sortPopup.dismiss();
            if (this.popupState == 3) {
                this.popupState = -1;
                return;
            }
        }
        View view2 = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        view2.setBackgroundColor(getResources().getColor(R.color.tran));
        this.sortPopup = new PopupWindow(view2);
        ListView listView = (ListView) view2.findViewById(R.id.shp_lv);
        view2.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View param1View) {
                TrademarkSearchActivity.this.sortPopup.dismiss();
            }
        });
        if (this.dateOptions.size() == 0)
            this.dateOptions.add("不限时间");
        listView.setAdapter(new BaseListAdapter<String>(this, this.dateOptions, R.layout.item_showhomesearch_lv) {
            public void convertItem(ViewHolder param2ViewHolder, String param2String, int param2Int) {
                if (TrademarkSearchActivity.this.dateText.getText().toString().trim().equals(param2String)) {
                    param2ViewHolder.setTextAndColor(R.id.isl_tv, param2String, TrademarkSearchActivity.this.getResources().getColor(R.color.main_color));
                    return;
                }
                param2ViewHolder.setTextAndColor(R.id.isl_tv, param2String, TrademarkSearchActivity.this.getResources().getColor(R.color.main_title));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> param1AdapterView, View param1View, int param1Int, long param1Long) {
                // The chosen label is converted into the "date" parameter by loadSearchResults.
                TrademarkSearchActivity.this.dateText.setText(TrademarkSearchActivity.this.dateOptions.get(param1Int));
                TrademarkSearchActivity.this.resetAndSearch();
                TrademarkSearchActivity.this.sortPopup.dismiss();
            }
        });
        this.sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                TrademarkSearchActivity.this.dateText.setTextColor(TrademarkSearchActivity.this.getResources().getColor(R.color.main_title));
                TrademarkSearchActivity.this.dateArrowImage.setImageResource(R.drawable.home_s_close);
            }
        });
        this.sortPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.sortPopup.setFocusable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.sortPopup.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            this.sortPopup.showAsDropDown(view, 0, 0);
        }
        this.sortPopup.update();
        this.popupState = 3;
        this.dateText.setTextColor(getResources().getColor(R.color.main_color));
        this.dateArrowImage.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Used after a filter change. Clearing the list here removes stale rows at once and makes
     * loadSearchResults show the loading dialog on page 1. Passing false keeps the label just
     * chosen instead of resetting it.
     */
    private void resetAndSearch() {
        this.currentPage = 1;
        this.resultBeans.clear();
        if (this.resultAdapter != null)
            this.resultAdapter.notifyDataSetChanged();
        loadSearchResults(false);
    }

    /**
     * Closes the keyboard, then opens the matching dropdown anchored below the filter bar
     * (keywordResultLayout), so all three drop from the same place.
     */
    public void onViewClicked2(View paramView) {
        hideKeyboard();
        switch (paramView.getId()) {
            case R.id.home_s_type_lin1:
                showCategoryPopup(keywordResultLayout);
                break;
            case R.id.home_s_type_lin2:
                showStatusPopup(keywordResultLayout);
                break;
            case R.id.home_s_type_lin3:
                showDatePopup(keywordResultLayout);
                break;
        }

    }

    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.ahs_delete:
                // After confirmation, all five history keys are removed and the tags are redrawn.
                // With no entries, the history block hides.
                DeleteConfirmDialog.getInstance().setActivity(this).setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                    public void onConfirm() {
                        for (int b = 0; b < TrademarkSearchActivity.this.historyMaxSize; b++)
                            SharedPrefsUtil.removeValue(TrademarkSearchActivity.this, TrademarkSearchActivity.this.historyKeyPrefix + b);
                        TrademarkSearchActivity.this.renderHistoryTags();
                    }
                }).show();
                break;
            case R.id.ahs_delete2:
                DeleteConfirmDialog.getInstance().setActivity(this).setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                    public void onConfirm() {
                        // Setting the static flag hides the hot list for the rest of the process.
                        // loadHotTrademarks then takes its first branch and just hides the block.
                        TrademarkSearchActivity.hotSearchEnabled = false;
                        TrademarkSearchActivity.this.loadHotTrademarks();
                    }
                }).show();
                break;
            // Both the return button and the cancel text close the screen.
            case R.id.return_lin:
                finish();
                break;
            case R.id.ahs_close:
                finish();
                break;
            case R.id.home_s_type_lin1:
                onViewClicked2(paramView);
                break;
            case R.id.home_s_type_lin2:
                onViewClicked2(paramView);
                break;
            case R.id.home_s_type_lin3:
                onViewClicked2(paramView);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 51 is the one the prompt row passes to LoginActivity.startForResult. A
        // successful result opens the VIP dialog.
        if(requestCode == 51 && resultCode == Activity.RESULT_OK) {
            (new VipDialog2()).showVipDialog(this);
        }
    }

    /**
     * Registers two row layouts: type 0 for result rows and type 1 for the prompt row. These match
     * the values given to setType in onSuccess.
     */
    private class TrademarkResultAdapter extends BaseMultiItemQuickAdapter {
        protected void convert(BaseViewHolder baseViewHolder, Object trademarkSearchBean, int param1Int) {
            bindItem((mRvBaseViewHolder) baseViewHolder, (TrademarkSearchBean) trademarkSearchBean, param1Int);
        }

        public TrademarkResultAdapter(List<TrademarkSearchBean> param1List) {
            super(param1List);
            addItemType(0, R.layout.item_tradmarklist_rv);
            addItemType(1, R.layout.item_not_vip_1);
        }

        /**
         * Type 1 shows the VIP prompt. Its button image and target depend on checkLogin(false): a
         * logged-in user goes to VipActivity, and anyone else goes to login for result code 51.
         * Type 0 fills the image and five labeled fields from the bean's source.
         */
        protected void bindItem(mRvBaseViewHolder param1mRvBaseViewHolder, TrademarkSearchBean param1TrademarkSearchBean, int param1Int) {
            String str;
            if (param1mRvBaseViewHolder.getItemViewType() == 1) {
                param1mRvBaseViewHolder.setText(R.id.not_vip_text, Html.fromHtml("成为<font color='#e3bd69'>VIP会员</font>， 可查看全部5000+企业"));
                if (!TrademarkSearchActivity.this.checkLogin(false)) {
                    param1mRvBaseViewHolder.setImageResource(R.id.not_vip_btn, R.drawable.zhuce_sonvip_icon);
                } else {
                    param1mRvBaseViewHolder.setImageResource(R.id.not_vip_btn, R.drawable.open_vip_hahahah);
                }
                param1mRvBaseViewHolder.getView(R.id.not_vip_btn).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View param2View) {
                        if (TrademarkSearchActivity.this.checkLogin(false)) {
                            TrademarkSearchActivity.this.startActivity(new Intent(TrademarkSearchActivity.this, VipActivity.class));
                        } else {
                            LoginActivity.startForResult(TrademarkSearchActivity.this, true, true, 51);
                        }
                    }
                });
            } else {
                // The image URL is the stored base URL plus "/" plus the image path. A failed load
                // shows the sbiao drawable, and nothing is written to Glide's disk cache.
                Glide.with(TrademarkSearchActivity.this).load(param1TrademarkSearchBean.get_source().getBaseUrl() + "/" + param1TrademarkSearchBean.get_source().getImageurl()).error(R.drawable.sbiao).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into((ImageView) param1mRvBaseViewHolder.getView(R.id.itr_img));
                // Each field is HTML: a label, then the value in dark grey, rendered by
                // setTexthteml.
                param1mRvBaseViewHolder.setTexthteml(R.id.itr_mes1, "商标名称:<font color='#333333'>" + param1TrademarkSearchBean.get_source().getTrademark_name() + "</font>");
                str = "商标类型:<font color='#333333'>" + param1TrademarkSearchBean.get_source().getInternational_code() + "</font>";
                param1mRvBaseViewHolder.setTexthteml(R.id.itr_mes2, str);
                str = "申请日期:<font color='#333333'>" + param1TrademarkSearchBean.get_source().getApplication_date() + "</font>";
                param1mRvBaseViewHolder.setTexthteml(R.id.itr_mes3, str);
                str = "申请状态:<font color='#333333'>" + param1TrademarkSearchBean.get_source().getFlowstatusMes() + "</font>";
                param1mRvBaseViewHolder.setTexthteml(R.id.itr_mes4, str);
                str = "注册号:<font color='#333333'>" + param1TrademarkSearchBean.get_source().getApplication_num() + "</font>";
                param1mRvBaseViewHolder.setTexthteml(R.id.itr_mes5, str);
            }
        }
    }

    // 关闭键盘
    protected void hideKeyboard() {
        // Uses the decor view's token instead of the focused view's, so the keyboard closes
        // whichever view has focus. If the decor view has not been created yet, nothing is done.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
        View view = getWindow().peekDecorView();
        if (view != null)
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
