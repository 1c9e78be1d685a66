/*
 * Runs a keyword search against the broken_promises category and switches the screen between a
 * history mode (empty keyword) and a result mode with filter bar, counter and paged list. The IME
 * search action, a history tap, pull-to-refresh, load-more and the region/type popups all set the
 * static searchKeyword and currentPage, then call performSearch, which builds the form map and
 * hands it to requestSearch. The response callback fills resultList, notifies SearchResultAdapter
 * and drives the SmartRefreshLayout paging state. Recent keywords live in five SharedPrefs slots
 * written by saveSearchHistory and read back newest-first by showSearchHistory. For users who are
 * not logged in or not VIP, a prompt row stops paging; an EventBus event with code 20 removes that
 * row again.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BreakfaithSearchBean;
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
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.brokenpromise.list.BrokenPromisesActivity;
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
 * Search screen that holds all search state in fields shared by its listeners and callbacks, so
 * any entry point that changes the keyword or page must go through performSearch for the views to
 * stay consistent.
 */
public class CopyrightSearchActivity5 extends TitleBarActivity2 implements View.OnClickListener {
    /**
     * Trimmed keyword of the current search. Being static, it is shared by every instance of this
     * activity and outlives a single screen; an empty value makes performSearch switch to history
     * mode instead of sending a request.
     */
    private static String searchKeyword = "";

    /**
     * Only read, in performSearch and showSearchHistory, to decide whether the history block may
     * be shown; as a private static that this class never reassigns, it stays true.
     */
    private static boolean isHistoryVisible = true;

    /**
     * Result of StatusBarUtils.setImmersive in onCreate; when true, onCreate also sizes
     * statusBarPlaceholder to the status bar height.
     */
    public static boolean isStatusBarTranslucent = false;

    /**
     * Status bar height in pixels when the bar is translucent, otherwise -1 as set at the start of
     * onCreate.
     */
    public static int statusBarHeight = -1;

    private static boolean searchInProgress = false;

    private SmartRefreshLayout refreshLayout;

    private TextView closeButton;

    private LinearLayout historyLayout;

    private SearchEditText searchEditText;

    private ImageView clearSearchIcon;

    private ListView suggestionListView;

    private RelativeLayout rootLayout;

    private LinearLayout searchBarLayout;

    private FlowLayout searchFlowView;

    /**
     * Key prefix for the history slots: keys are this prefix followed by 0 to historyMaxSize - 1,
     * so with the size 5 set in the constructor the slots are prefix0 to prefix4.
     */
    private String historyKeyPrefix;

    private int historyMaxSize;

    String searchHint;

    private LinearLayout emptyRecordLayout;

    private TextView historyTitleText;

    private ImageView clearHistoryIcon;

    private View historyDivider;

    private RecyclerView resultRecyclerView;

    private BaseQuickAdapter resultAdapter;


    /**
     * True in history mode and false in result mode; adjustSearchBarMargins reads it to choose
     * between the close button and the back layout.
     */
    private boolean isShowingHistory;

    /**
     * 0 until the first non-empty search, then 1 for good; every request callback touches the UI
     * only when this is 1 and the filter bar is visible, so replies that arrive after the keyword
     * was cleared are ignored.
     */
    private int searchState;

    private LinearLayout searchTypeLayout;

    private LinearLayout resultDataLayout;

    private LinearLayout noResultLayout;
    private LinearLayout typeOneLayout;
    private TextView typeOneText;
    private ImageView provinceArrowImage;
    private LinearLayout typeTwoLayout;
    private TextView typeTwoText;
    private ImageView typeImage2;
    private LinearLayout typeThreeLayout;
    private TextView typeThreeText;
    private ImageView typeImage3;
    private LinearLayout resultNumLayout;
    private TextView resultCountText;
    List<BreakfaithSearchBean> resultList;

    /**
     * 1-based page sent as the page parameter; load-more increments it before the request, refresh
     * and new searches reset it to 1, and failed requests step it back by one.
     */
    private int currentPage;

    private final int pageSize;
    private TextView searchHintText;
    PopupWindow popupWindow;

    /**
     * Which popup is open: -1 none, 1 the type popup from showSortPopup, 2 the region popup from
     * showAddressPopup; lets a second tap on the same filter close it instead of reopening it.
     */
    private int popupOpenState;

    /**
     * Options of the type popup; the constructor adds a single default entry, which is also the
     * initial typeTwoText label.
     */
    List<String> typeOptions;

    /**
     * Region choices: the default region label followed by the provinces from the first page of a
     * fresh search; showAddressPopup refuses to open while this list is empty.
     */
    List<String> provinceList;

    /**
     * Rebuilt by buildProvinceAdapter(3) each time the region popup opens; requestSearch notifies
     * it after refilling provinceList.
     */
    BaseAdapter provinceAdapter;

    private LinearLayout returnLayout;

    private LinearLayout topBarLayout;

    mRvLayoutManager layoutManager;

    /**
     * Spacer at the top of the layout; its height is set to the status bar height only when the
     * bar is translucent.
     */
    private View statusBarPlaceholder;

    /**
     * Sets defaults before onCreate: five history slots, history mode, searchState 0, page 1 of 20
     * rows, no popup open, and a type list holding only the default label.
     */
    public CopyrightSearchActivity5() {
        this.historyKeyPrefix = "search_breakfaith_recording";
        this.historyMaxSize = 5;
        this.isShowingHistory = true;
        this.searchState = 0;
        this.searchHint = "请输入案号、公司名称或人名";
        this.resultList = new ArrayList<BreakfaithSearchBean>();
        this.currentPage = 1;
        this.pageSize = 20;
        this.popupOpenState = -1;
        this.typeOptions = new ArrayList<>();
        this.typeOptions.add("不限类型");
        this.provinceList = new ArrayList<>();
    }

    /**
     * Builds the screen in history mode and wires every input source to performSearch; the view
     * fields are null until bindViews runs, so it must come first.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_copyright_search);
        this.bindViews();
        this.searchEditText.setHint(this.searchHint);
        CopyrightSearchActivity5.isStatusBarTranslucent = false;
        this.adjustSearchBarMargins();
        this.clearHistoryIcon.setVisibility(View.VISIBLE);
        this.typeOneText.setText("不限区域");
        this.typeTwoText.setText("不限类型");
        this.historyTitleText.setText("最近搜索");
        this.historyDivider.setVisibility(View.VISIBLE);
        this.searchHintText.setVisibility(View.GONE);
        CopyrightSearchActivity5.statusBarHeight = -1;
        // setImmersive reports whether the status bar became translucent; only then is the
        // placeholder given the bar height so the search bar does not sit under it, and the light
        // status bar mode is applied.
        CopyrightSearchActivity5.isStatusBarTranslucent = StatusBarUtils.setImmersive(this, null);
        if (CopyrightSearchActivity5.isStatusBarTranslucent) {
            CopyrightSearchActivity5.statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.statusBarPlaceholder.getLayoutParams();
            layoutParams.height = CopyrightSearchActivity5.statusBarHeight;
            this.statusBarPlaceholder.setLayoutParams(layoutParams);
            StatusBarUtils.setStatusBarLightMode(this);
        }
        // Starting state is history mode: result area, filter bar and the third filter all hidden,
        // white background, searchState 0.
        this.resultDataLayout.setVisibility(View.GONE);
        this.showSearchHistory();
        this.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        this.searchTypeLayout.setVisibility(View.GONE);
        this.resultDataLayout.setVisibility(View.GONE);
        this.typeThreeLayout.setVisibility(View.GONE);
        this.searchState = 0;
        // The keyboard search key hides the keyboard, starts a fresh search from page 1 with the
        // region filter reset, then stores the keyword and redraws the history list.
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager)CopyrightSearchActivity5.this.getSystemService("input_method")).hideSoftInputFromWindow(CopyrightSearchActivity5.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Trimmed, so a keyword of only spaces becomes empty and performSearch shows
                    // history instead of sending a request.
                    CopyrightSearchActivity5.searchKeyword = CopyrightSearchActivity5.this.searchEditText.getText().toString().trim();
                    CopyrightSearchActivity5.this.currentPage = 1;
                    CopyrightSearchActivity5.this.performSearch(true);
                    CopyrightSearchActivity5.this.saveSearchHistory(CopyrightSearchActivity5.searchKeyword);
                    CopyrightSearchActivity5.this.showSearchHistory();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling of
                // the action still runs.
                return false;
            }
        });
        (CopyrightSearchActivity5.this.layoutManager = new mRvLayoutManager(this)).setOrientation(LinearLayoutManager.VERTICAL);
        // The list uses a vertical mRvLayoutManager and a SearchResultAdapter over resultList;
        // later code mutates resultList and then calls notifyDataSetChanged on this adapter.
        this.resultRecyclerView.setLayoutManager(CopyrightSearchActivity5.this.layoutManager);
        CopyrightSearchActivity5.this.resultAdapter = new SearchResultAdapter(CopyrightSearchActivity5.this.resultList);
        // Must run after resultAdapter is assigned, because setupResultItemClick skips wiring when
        // the adapter is null.
        this.setupResultItemClick();
        this.resultRecyclerView.setAdapter(CopyrightSearchActivity5.this.resultAdapter);
        // Pull-to-refresh reloads page 1 of the same keyword and filters; passing false keeps the
        // chosen region and the province list.
        this.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                CopyrightSearchActivity5.this.currentPage = 1;
                CopyrightSearchActivity5.this.performSearch(false);
            }
        });
        // Load-more advances the page before the request; onFail and onRequestError step it back,
        // so a failed page is requested again next time.
        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                ++CopyrightSearchActivity5.this.currentPage;
                CopyrightSearchActivity5.this.performSearch(false);
            }
        });
        // Fires only when the trimmed text becomes empty: clearing the field empties the keyword
        // and performSearch then switches back to history mode and clears the results.
        this.searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                super.onTextChanged(s, start, before, count);
                final String edittexts = CopyrightSearchActivity5.this.searchEditText.getText().toString().trim();
                if (edittexts.length() == 0) {
                    CopyrightSearchActivity5.searchKeyword = "";
                    CopyrightSearchActivity5.this.currentPage = 1;
                    CopyrightSearchActivity5.this.performSearch(false);
                }
            }
        });
        // Taps on the search field or on the top bar close an open filter popup, which is not
        // focusable and so does not close itself on outside taps.
        this.searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (CopyrightSearchActivity5.this.popupWindow != null && CopyrightSearchActivity5.this.popupWindow.isShowing()) {
                    CopyrightSearchActivity5.this.popupWindow.dismiss();
                }
            }
        });
        this.topBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (CopyrightSearchActivity5.this.popupWindow != null && CopyrightSearchActivity5.this.popupWindow.isShowing()) {
                    CopyrightSearchActivity5.this.popupWindow.dismiss();
                }
            }
        });
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // while this activity exists.
        EventBus.getDefault().register(this);
    }

    /**
     * On code 20, drops a trailing VIP prompt row (type 1), redraws the list and re-enables
     * load-more with the no-more-data flag cleared, so the next load-more continues past the point
     * where paging stopped. Other codes are ignored.
     */
    @Subscribe
    public void onEventMainThread(final Evenbus eventbus) {
        if (eventbus.getCode() == 20) {
            if (CopyrightSearchActivity5.this.resultList != null && CopyrightSearchActivity5.this.resultList.size() > 0 && CopyrightSearchActivity5.this.resultList.get(CopyrightSearchActivity5.this.resultList.size() - 1).getType() == 1) {
                CopyrightSearchActivity5.this.resultList.remove(CopyrightSearchActivity5.this.resultList.size() - 1);
            }
            if (CopyrightSearchActivity5.this.resultAdapter != null) {
                CopyrightSearchActivity5.this.resultAdapter.notifyDataSetChanged();
            }
            if (CopyrightSearchActivity5.this.refreshLayout != null) {
                CopyrightSearchActivity5.this.refreshLayout.setEnableLoadMore(true);
                CopyrightSearchActivity5.this.refreshLayout.resetNoMoreData();
            }
        }
    }

    /**
     * Looks up every view used by the class and routes the clickable ones to onClick.
     */
    private void bindViews() {
        this.statusBarPlaceholder = this.findViewById(R.id.login_top_biew);
        this.topBarLayout = (LinearLayout)this.findViewById(R.id.as_top_lin);
        this.returnLayout = (LinearLayout)this.findViewById(R.id.return_lin);
        this.searchBarLayout = (LinearLayout)this.findViewById(R.id.acs_sou_lin);
        this.searchEditText = (SearchEditText)this.findViewById(R.id.ahs_sou);
        this.closeButton = (TextView)this.findViewById(R.id.ahs_close);
        this.historyLayout = (LinearLayout)this.findViewById(R.id.home_s_jilu_lin);
        this.clearSearchIcon = (ImageView)this.findViewById(R.id.ahs_delete);
        this.searchFlowView = (FlowLayout)this.findViewById(R.id.home_s_fgv);
        this.emptyRecordLayout = (LinearLayout)this.findViewById(R.id.home_s_re_lin);
        this.historyTitleText = (TextView)this.findViewById(R.id.ahs_title2);
        this.clearHistoryIcon = (ImageView)this.findViewById(R.id.ahs_delete2);
        this.historyDivider = this.findViewById(R.id.ahs_view2);
        this.suggestionListView = (ListView)this.findViewById(R.id.acs_re_lv);
        this.searchTypeLayout = (LinearLayout)this.findViewById(R.id.ahs_searchtype_lin);
        this.typeOneLayout = (LinearLayout)this.findViewById(R.id.home_s_type_lin1);
        this.typeOneText = (TextView)this.findViewById(R.id.home_s_type_mes1);
        this.provinceArrowImage = (ImageView)this.findViewById(R.id.home_s_type_img1);
        this.typeTwoLayout = (LinearLayout)this.findViewById(R.id.home_s_type_lin2);
        this.typeTwoText = (TextView)this.findViewById(R.id.home_s_type_mes2);
        this.typeImage2 = (ImageView)this.findViewById(R.id.home_s_type_img2);
        this.typeThreeLayout = (LinearLayout)this.findViewById(R.id.home_s_type_lin3);
        this.typeThreeText = (TextView)this.findViewById(R.id.home_s_type_mes3);
        this.typeImage3 = (ImageView)this.findViewById(R.id.home_s_type_img3);
        this.rootLayout = (RelativeLayout)this.findViewById(R.id.home_s_lin);
        this.resultDataLayout = (LinearLayout)this.findViewById(R.id.home_s_data_lin);
        this.refreshLayout = (SmartRefreshLayout)this.findViewById(R.id.homepage_refreshLayout);
        this.resultNumLayout = (LinearLayout)this.findViewById(R.id.home_s_num_lin);
        this.resultCountText = (TextView)this.findViewById(R.id.home_s_num);
        this.searchHintText = (TextView)this.findViewById(R.id.home_s_input);
        this.resultRecyclerView = (RecyclerView)this.findViewById(R.id.boss_rv);
        this.noResultLayout = (LinearLayout)this.findViewById(R.id.ahs_none_lin);
        // All six listeners go to this activity's onClick, which dispatches on the view id.
        this.typeOneLayout.setOnClickListener(this);
        this.typeTwoLayout.setOnClickListener(this);
        this.typeThreeLayout.setOnClickListener(this);
        this.returnLayout.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.clearHistoryIcon.setOnClickListener(this);
    }

    /**
     * History mode shows the close button and gives the search bar a 15dp left margin; result mode
     * shows the back layout instead and uses a 39dp right margin. Must be called after
     * isShowingHistory changes.
     */
    private void adjustSearchBarMargins() {
        if (this.isShowingHistory) {
            this.returnLayout.setVisibility(View.GONE);
            this.closeButton.setVisibility(View.VISIBLE);
            final LinearLayout.LayoutParams closeButton_params = (LinearLayout.LayoutParams)this.searchBarLayout.getLayoutParams();
            closeButton_params.setMargins(DensityUtil.dpToPx(this, 15.0f), 0, 0, 0);
            this.searchBarLayout.setLayoutParams(closeButton_params);
        }
        else {
            this.returnLayout.setVisibility(View.VISIBLE);
            this.closeButton.setVisibility(View.GONE);
            final LinearLayout.LayoutParams closeButton_params = (LinearLayout.LayoutParams)this.searchBarLayout.getLayoutParams();
            closeButton_params.setMargins(0, 0, DensityUtil.dpToPx(this, 39.0f), 0);
            this.searchBarLayout.setLayoutParams(closeButton_params);
        }
    }

    /**
     * Taps on a VIP prompt row (type 1) do nothing; any other row opens BrokenPromisesActivity
     * with isgetid true and the row's _id as id.
     */
    private void setupResultItemClick() {
        if (this.resultAdapter != null) {
            this.resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                    if (CopyrightSearchActivity5.this.resultList.get(position).getType() == 1) {
                        return;
                    }
                    final Intent intent = new Intent(CopyrightSearchActivity5.this, BrokenPromisesActivity.class);
                    intent.putExtra("isgetid", true);
                    intent.putExtra("id", CopyrightSearchActivity5.this.resultList.get(position).get_id());
                    CopyrightSearchActivity5.this.startActivity(intent);
                }
            });
        }
    }

    // Stores the keyword in the first free slot; when all slots are used the newest entry goes to the last slot
    // and older entries move down.
    private void saveSearchHistory(final String keyword) {
        // First pass over slots 0 to 3 fills the first empty slot, or stops if the keyword is
        // already stored there. Example with size 5: history A,B empty,... and keyword C writes C
        // into slot 1.
        int i = 0;
        while (i < CopyrightSearchActivity5.this.historyMaxSize - 1) {
            final String pre_value = SharedPrefsUtil.getValue(this, CopyrightSearchActivity5.this.historyKeyPrefix + i, "").toString().trim();
            if (pre_value == null || pre_value.length() == 0) {
                SharedPrefsUtil.putValue(this, CopyrightSearchActivity5.this.historyKeyPrefix + i, keyword);
                return;
            }
            if (keyword.equals(pre_value)) {
                return;
            }
            ++i;
        }
        // Reached only when slots 0 to 3 are all filled and none equals the keyword. This pass
        // walks from slot 4 down: an empty slot 4 takes the keyword, a match ends the method,
        // otherwise temp collects all five values as slot4, slot3, slot2, slot1, slot0.
        final List<String> temp = new ArrayList<>();
        boolean flag = false;
        int j = CopyrightSearchActivity5.this.historyMaxSize - 1;
        while (j >= 0) {
            final String pre_value = SharedPrefsUtil.getValue(this, CopyrightSearchActivity5.this.historyKeyPrefix + j, "").toString().trim();
            if (pre_value == null || pre_value.length() == 0) {
                SharedPrefsUtil.putValue(this, CopyrightSearchActivity5.this.historyKeyPrefix + j, keyword);
                flag = true;
                break;
            }
            if (keyword.equals(pre_value)) {
                flag = true;
                break;
            }
            temp.add(pre_value);
            --j;
        }
        // All five slots full and the keyword new: temp2 becomes keyword plus the first four of
        // temp, and slot k gets temp2[4 - k]. Example: slots A,B,C,D,E plus F gives B,C,D,E,F, so
        // the oldest value A is dropped.
        if (!flag) {
            final List<String> temp2 = new ArrayList<>();
            temp2.add(keyword);
            for (int k = 0; k < CopyrightSearchActivity5.this.historyMaxSize - 1; ++k) {
                temp2.add(temp.get(k));
            }
            for (int k = CopyrightSearchActivity5.this.historyMaxSize - 1; k >= 0; --k) {
                SharedPrefsUtil.putValue(this, CopyrightSearchActivity5.this.historyKeyPrefix + k, temp2.get(CopyrightSearchActivity5.this.historyMaxSize - 1 - k));
            }
        }
    }

    /**
     * fromHistory is true for a fresh keyword (IME search or history tap): it resets the region
     * label to the default, and requestSearch then reloads provinceList from the first page.
     * Refresh, load-more and filter changes pass false and keep the chosen region.
     */
    private void performSearch(final boolean fromHistory) {
        if (fromHistory) {
            this.typeOneText.setText("不限区域");
        }
        LogUtils.logInfo("mes:::" + CopyrightSearchActivity5.searchKeyword);
        // Empty keyword means history mode: bar controls swapped back, filter bar, results and
        // no-result view hidden, history list rebuilt, results cleared and the background set back
        // to white. No request is sent.
        if (CopyrightSearchActivity5.searchKeyword.length() == 0) {
            this.isShowingHistory = true;
            this.adjustSearchBarMargins();
            if (CopyrightSearchActivity5.isHistoryVisible) {
                this.emptyRecordLayout.setVisibility(View.VISIBLE);
            }
            else {
                this.emptyRecordLayout.setVisibility(View.GONE);
            }
            this.searchTypeLayout.setVisibility(View.GONE);
            this.resultDataLayout.setVisibility(View.GONE);
            if (this.noResultLayout.getVisibility() == View.VISIBLE) {
                this.noResultLayout.setVisibility(View.GONE);
            }
            this.showSearchHistory();
            if (CopyrightSearchActivity5.this.resultList != null) {
                CopyrightSearchActivity5.this.resultList.clear();
            }
            if (CopyrightSearchActivity5.this.resultAdapter != null) {
                CopyrightSearchActivity5.this.resultAdapter.notifyDataSetChanged();
            }
            this.rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            return;
        }
        // From the first non-empty search on, searchState stays 1, which is what lets the request
        // callbacks update the screen.
        this.isShowingHistory = false;
        this.adjustSearchBarMargins();
        if (CopyrightSearchActivity5.this.searchState == 0) {
            CopyrightSearchActivity5.this.searchState = 1;
        }
        this.searchTypeLayout.setVisibility(View.VISIBLE);
        this.emptyRecordLayout.setVisibility(View.GONE);
        this.historyLayout.setVisibility(View.GONE);
        this.rootLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
        // Form body: keyword as companyname, fixed category, current page and a page size of 20.
        final Map<String, String> map = new HashMap<String, String>();
        map.put("companyname", CopyrightSearchActivity5.searchKeyword);
        map.put("category", "broken_promises");
        map.put("page", "" + CopyrightSearchActivity5.this.currentPage);
        map.put("pagesize", "20");
        // The region is sent only when a province other than the default label is chosen, so the
        // default means no province filter.
        final String provinceText = this.typeOneText.getText().toString();
        if (!"不限区域".equals(provinceText)) {
            map.put("province", "" + provinceText);
        }
        this.hideKeyboard();
        // On page 1 the counter is hidden until the reply arrives. An empty list gets a new
        // loading dialog in statusHolder; a non-empty list is cleared and redrawn so old rows do
        // not stay visible during a new search.
        if (CopyrightSearchActivity5.this.currentPage == 1) {
            this.resultNumLayout.setVisibility(View.GONE);
            if (CopyrightSearchActivity5.this.resultList != null) {
                if (CopyrightSearchActivity5.this.resultList.size() == 0) {
                    if (CopyrightSearchActivity5.this.statusHolder != null) {
                        CopyrightSearchActivity5.this.statusHolder.dismiss();
                        CopyrightSearchActivity5.this.statusHolder = null;
                    }
                    CopyrightSearchActivity5.this.statusHolder = new LoadingDialog2(CopyrightSearchActivity5.this, "搜索中...");
                }
                else {
                    CopyrightSearchActivity5.this.resultList.clear();
                    CopyrightSearchActivity5.this.resultAdapter.notifyDataSetChanged();
                }
            }
        }
        this.requestSearch(map, fromHistory);
    }

    /**
     * Posts the form to ApiUrls.SEARCH_URL and applies the reply to the list, counter, province
     * list and paging controls; statusHolder is dismissed and cleared before the post.
     */
    private void requestSearch(final Map<String, String> map, final boolean fromHistory) {
        if (CopyrightSearchActivity5.this.statusHolder != null) {
            CopyrightSearchActivity5.this.statusHolder.dismiss();
            CopyrightSearchActivity5.this.statusHolder = null;
        }
        HttpClient.postForm(ApiUrls.SEARCH_URL, map, new JsonResponseCallback() {
            @Override
            public void onSuccess(final RequestState state) {
                // Acts only while the result mode of a search is still on screen, so a reply that
                // comes back after the user cleared the keyword changes nothing.
                if (CopyrightSearchActivity5.this.searchTypeLayout.getVisibility() == View.VISIBLE && CopyrightSearchActivity5.this.searchState == 1) {
                    // Page 1 replaces the list instead of appending to it.
                    if (CopyrightSearchActivity5.this.currentPage == 1 && CopyrightSearchActivity5.this.resultList != null) {
                        CopyrightSearchActivity5.this.resultList.clear();
                    }
                    // The no-result view is used only when the total is 0 and this is page 1; a
                    // later page with total 0 still goes through the list path and ends paging
                    // because its array is empty.
                    if (state.getTotal() != 0 || CopyrightSearchActivity5.this.currentPage != 1) {
                        if (CopyrightSearchActivity5.this.resultDataLayout.getVisibility() == View.GONE) {
                            CopyrightSearchActivity5.this.resultDataLayout.setVisibility(View.VISIBLE);
                        }
                        if (CopyrightSearchActivity5.this.noResultLayout.getVisibility() == View.VISIBLE) {
                            CopyrightSearchActivity5.this.noResultLayout.setVisibility(View.GONE);
                        }
                        if (CopyrightSearchActivity5.this.currentPage == 1) {
                            String recordhml = "";
                            // Totals are capped in the counter text: 12000 shows as more than
                            // 5000, while 37 shows the exact count.
                            if (state.getTotal() > 5000) {
                                recordhml = "为您搜索到超过" + "<font color='#ff0000'>" + 5000 + "</font>条失信信息";
                            }
                            else {
                                recordhml = "为您搜索到" + "<font color='#ff0000'>" + state.getTotal() + "</font>条失信信息";
                            }
                            CopyrightSearchActivity5.this.resultCountText.setText(Html.fromHtml(recordhml));
                            CopyrightSearchActivity5.this.resultNumLayout.setVisibility(View.VISIBLE);
                        }
                        final String data = "" + state.getData();
                        // state.getData() is turned into text and parsed as a JSON array; each
                        // element becomes a BreakfaithSearchBean with type 0, which
                        // SearchResultAdapter maps to the normal row layout.
                        final JsonArray array = new JsonParser().parse(data).getAsJsonArray();
                        // 0: not logged in, 1: not a VIP; either adds the VIP row once the free limit is reached
                        int flag = -1;
                        for (int i = 0; i < array.size(); ++i) {
                            final BreakfaithSearchBean doc = new GsonBuilder().serializeNulls().create().fromJson(array.get(i), BreakfaithSearchBean.class);
                            doc.setType(0);
                            CopyrightSearchActivity5.this.resultList.add(doc);
                            // The access check runs when the list reaches MainActivity.PAGE_SIZE
                            // rows, or when it holds every result and the total is at most
                            // PAGE_SIZE. A user who is not logged in or not VIP stops the loop
                            // there, so later rows of the page are not added.
                            if (CopyrightSearchActivity5.this.resultList.size() == MainActivity.PAGE_SIZE || (CopyrightSearchActivity5.this.resultList.size() == state.getTotal() && state.getTotal() <= MainActivity.PAGE_SIZE)) {
                                // An empty token counts as not logged in and is checked before the
                                // VIP flag, so flag 0 takes precedence over flag 1.
                                if (TokenStore.getToken().length() == 0) {
                                    flag = 0;
                                    break;
                                }
                                final boolean isvip = (Boolean)SharedPrefsUtil.getValue(CopyrightSearchActivity5.this, MainActivity.KEY_IS_VIP, false);
                                if (!isvip) {
                                    flag = 1;
                                    break;
                                }
                            }
                        }
                        // Only a fresh keyword search rebuilds the region list: the default label
                        // first, then each string of state.getProvinces() parsed as a JSON array.
                        if (CopyrightSearchActivity5.this.currentPage == 1 && fromHistory) {
                            CopyrightSearchActivity5.this.provinceList.clear();
                            CopyrightSearchActivity5.this.provinceList.add("不限区域");
                            final String tempaddress = "" + state.getProvinces();
                            final JsonArray array2 = new JsonParser().parse(tempaddress).getAsJsonArray();
                            for (int j = 0; j < array2.size(); ++j) {
                                final String value = new GsonBuilder().serializeNulls().create().fromJson(array2.get(j), String.class);
                                CopyrightSearchActivity5.this.provinceList.add(value);
                            }
                            if (CopyrightSearchActivity5.this.provinceAdapter != null) {
                                CopyrightSearchActivity5.this.provinceAdapter.notifyDataSetChanged();
                            }
                        }
                        if (CopyrightSearchActivity5.this.refreshLayout != null) {
                            CopyrightSearchActivity5.this.refreshLayout.finishLoadMore();
                            CopyrightSearchActivity5.this.refreshLayout.finishRefresh();
                            // An empty page marks the end of the data so load-more shows
                            // no-more-data; any rows clear that mark again.
                            if (array.size() == 0) {
                                CopyrightSearchActivity5.this.refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            else {
                                CopyrightSearchActivity5.this.refreshLayout.resetNoMoreData();
                            }
                        }
                        // flag 0 or 1 appends an empty bean of type 1, which SearchResultAdapter
                        // shows as the VIP prompt row, and load-more is turned off until an event
                        // with code 20 removes the row.
                        if (flag > -1) {
                            final BreakfaithSearchBean doc2 = new BreakfaithSearchBean();
                            doc2.setType(1);
                            CopyrightSearchActivity5.this.resultList.add(doc2);
                            if (CopyrightSearchActivity5.this.refreshLayout != null) {
                                CopyrightSearchActivity5.this.refreshLayout.setEnableLoadMore(false);
                            }
                        }
                        else {
                            CopyrightSearchActivity5.this.refreshLayout.setEnableLoadMore(true);
                        }
                        if (CopyrightSearchActivity5.this.resultAdapter != null) {
                            CopyrightSearchActivity5.this.resultAdapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        // Page 1 with total 0 swaps the list area for the no-result view and only
                        // stops the refresh animations.
                        if (CopyrightSearchActivity5.this.resultDataLayout.getVisibility() == View.VISIBLE) {
                            CopyrightSearchActivity5.this.resultDataLayout.setVisibility(View.GONE);
                        }
                        if (CopyrightSearchActivity5.this.noResultLayout.getVisibility() == View.GONE) {
                            CopyrightSearchActivity5.this.noResultLayout.setVisibility(View.VISIBLE);
                        }
                        if (CopyrightSearchActivity5.this.refreshLayout != null) {
                            CopyrightSearchActivity5.this.refreshLayout.finishLoadMore();
                            CopyrightSearchActivity5.this.refreshLayout.finishRefresh();
                        }
                    }
                }
            }

            // A server-side failure while results are shown; the toast appears only for a
            // non-empty message, but the page rollback and the animation stop run either way.
            @Override
            public void onFail(final RequestState state) {
                if (CopyrightSearchActivity5.this.statusHolder != null) {
                    CopyrightSearchActivity5.this.statusHolder.dismiss();
                    CopyrightSearchActivity5.this.statusHolder = null;
                }
                if (CopyrightSearchActivity5.this.searchTypeLayout != null && CopyrightSearchActivity5.this.searchState == 1 && CopyrightSearchActivity5.this.searchTypeLayout.getVisibility() == View.VISIBLE) {
                    // A blank message or the literal string "null" gives no toast; the page is
                    // still rolled back and the refresh animations are stopped.
                    if (state.getErrorMessage() != null && state.getErrorMessage().length() > 0 && !"null".equals(state.getErrorMessage())) {
                        CopyrightSearchActivity5.this.showToast("请求失败");
                    }
                    // Rolls back the increment made by load-more, e.g. page 3 failing leaves
                    // currentPage at 2 so the next load-more asks for page 3 again; page 1 is
                    // never decremented.
                    if (CopyrightSearchActivity5.this.currentPage > 1) {
                        --CopyrightSearchActivity5.this.currentPage;
                    }
                    if (CopyrightSearchActivity5.this.refreshLayout != null) {
                        CopyrightSearchActivity5.this.refreshLayout.finishLoadMore();
                        CopyrightSearchActivity5.this.refreshLayout.finishRefresh();
                    }
                }
            }

            // A transport error: the same rollback as onFail, with a network-error toast that is
            // always shown while results are on screen.
            @Override
            public void onRequestError(final Call call, final Exception e, final int id) {
                if (CopyrightSearchActivity5.this.statusHolder != null) {
                    CopyrightSearchActivity5.this.statusHolder.dismiss();
                    CopyrightSearchActivity5.this.statusHolder = null;
                }
                if (CopyrightSearchActivity5.this.searchTypeLayout != null && CopyrightSearchActivity5.this.searchState == 1 && CopyrightSearchActivity5.this.searchTypeLayout.getVisibility() == View.VISIBLE) {
                    CopyrightSearchActivity5.this.showToast("网络异常");
                    if (CopyrightSearchActivity5.this.currentPage > 1) {
                        --CopyrightSearchActivity5.this.currentPage;
                    }
                    if (CopyrightSearchActivity5.this.refreshLayout != null) {
                        CopyrightSearchActivity5.this.refreshLayout.finishLoadMore();
                        CopyrightSearchActivity5.this.refreshLayout.finishRefresh();
                    }
                }
            }

            // Needs login: only the loading dialog and the refresh animations are stopped; the
            // page and list stay as they were.
            @Override
            public void onLoginRequired() {
                if (CopyrightSearchActivity5.this.statusHolder != null) {
                    CopyrightSearchActivity5.this.statusHolder.dismiss();
                    CopyrightSearchActivity5.this.statusHolder = null;
                }
                if (CopyrightSearchActivity5.this.searchTypeLayout != null && CopyrightSearchActivity5.this.searchState == 1 && CopyrightSearchActivity5.this.searchTypeLayout.getVisibility() == View.VISIBLE) {
                    if (CopyrightSearchActivity5.this.refreshLayout != null) {
                        CopyrightSearchActivity5.this.refreshLayout.finishLoadMore();
                        CopyrightSearchActivity5.this.refreshLayout.finishRefresh();
                    }
                }
            }

            // Tells the HTTP callback whether this activity is still alive.
            @Override
            public boolean isActive() {
                return CopyrightSearchActivity5.this.isAlive();
            }
        });
    }

    /**
     * Reads slots 4 down to 0 and skips empty ones, so the newest keyword comes first; e.g. slots
     * B,C,D,E,F list as F,E,D,C,B.
     */
    private void showSearchHistory() {
        final List<String> history_list = new ArrayList<>();
        for (int i = CopyrightSearchActivity5.this.historyMaxSize - 1; i >= 0; --i) {
            final String pre_value = (String)SharedPrefsUtil.getValue(this, CopyrightSearchActivity5.this.historyKeyPrefix + i, "");
            if (pre_value != null && pre_value.length() > 0) {
                history_list.add(pre_value);
            }
        }
        // historyLayout is hidden on every call; only emptyRecordLayout, which hosts the list, is
        // toggled below.
        this.historyLayout.setVisibility(View.GONE);
        final BaseListAdapter<String> baseListAdapter = new BaseListAdapter<String>(this, history_list, R.layout.item_collection_search_re) {
            @Override
            public void convertItem(final ViewHolder holder, final String trademarks_info, final int position) {
                holder.findView(R.id.icsr_img).setVisibility(View.GONE);
                holder.setText3(R.id.icsr_text, trademarks_info);
            }
        };
        this.suggestionListView.setAdapter(baseListAdapter);
        this.suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Tapping an entry puts it in the field with the cursor at its end, then runs a
                // fresh page-1 search with the region reset. The entry is not saved again, so its
                // slot does not change.
                CopyrightSearchActivity5.this.searchEditText.setText(history_list.get(position));
                CopyrightSearchActivity5.this.searchEditText.setFocusable(true);
                CopyrightSearchActivity5.this.searchEditText.setFocusableInTouchMode(true);
                CopyrightSearchActivity5.this.searchEditText.requestFocus();
                CopyrightSearchActivity5.this.currentPage = 1;
                CopyrightSearchActivity5.this.searchEditText.setSelection(CopyrightSearchActivity5.this.searchEditText.getText().length());
                CopyrightSearchActivity5.searchKeyword = history_list.get(position);
                CopyrightSearchActivity5.this.performSearch(true);
            }
        });
        // The history block shows only when there is at least one entry and the screen is in
        // history mode.
        if (history_list.size() > 0 && CopyrightSearchActivity5.this.isShowingHistory) {
            if (CopyrightSearchActivity5.isHistoryVisible) {
                this.emptyRecordLayout.setVisibility(View.VISIBLE);
            }
            else {
                this.emptyRecordLayout.setVisibility(View.GONE);
            }
        }
        else {
            this.emptyRecordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters from EventBus to pair with onCreate and closes any open popup along with the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    /**
     * Toggles the type popup under the filter bar: a second tap while it is open (state 1) only
     * closes it; if the region popup was open, that one is closed and this one opens in its place.
     */
    private void showSortPopup(final View v) {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            if (this.popupOpenState == 1) {
                this.popupOpenState = -1;
                return;
            }
        }
        final View popView = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        popView.setBackgroundColor(this.getResources().getColor(R.color.tran));
        this.popupWindow = new PopupWindow(popView);
        final ListView lv_sort_sub = (ListView)popView.findViewById(R.id.shp_lv);
        final View viewPopView = popView.findViewById(R.id.shp_view);
        viewPopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                CopyrightSearchActivity5.this.popupWindow.dismiss();
            }
        });
        // The entry equal to the current typeTwoText label is drawn in main_color, every other
        // entry in main_title.
        final BaseListAdapter<String> typeAdapter = new BaseListAdapter<String>(this, this.typeOptions, R.layout.item_showhomesearch_lv) {
            @Override
            public void convertItem(final ViewHolder holder, final String mes, final int position) {
                final String typeMes = CopyrightSearchActivity5.this.typeTwoText.getText().toString().trim();
                if (typeMes.equals(mes)) {
                    holder.setTextAndColor(R.id.isl_tv, mes, CopyrightSearchActivity5.this.getResources().getColor(R.color.main_color));
                }
                else {
                    holder.setTextAndColor(R.id.isl_tv, mes, CopyrightSearchActivity5.this.getResources().getColor(R.color.main_title));
                }
            }
        };
        lv_sort_sub.setAdapter(typeAdapter);
        // Choosing a type updates the label, reloads page 1 through resetSearch and closes the
        // popup.
        lv_sort_sub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                CopyrightSearchActivity5.this.typeTwoText.setText(CopyrightSearchActivity5.this.typeOptions.get(position));
                CopyrightSearchActivity5.this.resetSearch();
                CopyrightSearchActivity5.this.popupWindow.dismiss();
            }
        });
        // Closing by any route puts the label color and arrow back to the closed look.
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CopyrightSearchActivity5.this.typeTwoText.setTextColor(CopyrightSearchActivity5.this.getResources().getColor(R.color.main_title));
                CopyrightSearchActivity5.this.typeImage2.setImageResource(R.drawable.home_s_close);
            }
        });
        this.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so touches outside still reach the activity's views, whose click handlers
        // dismiss it.
        this.popupWindow.setFocusable(false);
        // The showAsDropDown overload with a gravity argument exists only from KITKAT on; older
        // versions use the three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.popupWindow.showAsDropDown(v, 0, 0, Gravity.BOTTOM);
        }
        else {
            this.popupWindow.showAsDropDown(v, 0, 0);
        }
        this.popupWindow.update();
        // Recorded after showing so the next tap on the same filter can detect that this popup is
        // the open one.
        this.popupOpenState = 1;
        this.typeTwoText.setTextColor(this.getResources().getColor(R.color.main_color));
        this.typeImage2.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Only level 3 builds an adapter, over provinceList, marking the entry equal to typeOneText in
     * main_color; any other level leaves provinceAdapter as it was.
     */
    private void buildProvinceAdapter(final int level) {
        switch (level) {
            case 3: {
                this.provinceAdapter = new BaseListAdapter<String>(this, CopyrightSearchActivity5.this.provinceList, R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(final ViewHolder holder, final String mes, final int position) {
                        if (CopyrightSearchActivity5.this.typeOneText.getText().equals(mes)) {
                            holder.setTextAndColor(R.id.isl_tv, mes, CopyrightSearchActivity5.this.getResources().getColor(R.color.main_color));
                        }
                        else {
                            holder.setTextAndColor(R.id.isl_tv, mes, CopyrightSearchActivity5.this.getResources().getColor(R.color.main_title));
                        }
                    }
                };
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Same toggle rule as showSortPopup but with state 2; it opens only when provinceList has
     * entries, which the first page of a fresh search provides.
     */
    private void showAddressPopup(final View v) {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            if (this.popupOpenState == 2) {
                this.popupOpenState = -1;
                return;
            }
        }
        if (this.provinceList.size() != 0) {
            final View popView = LayoutInflater.from(this).inflate(R.layout.show_homesearch_getaddress, null);
            popView.setBackgroundColor(this.getResources().getColor(R.color.tran));
            this.popupWindow = new PopupWindow(popView);
            final ListView lv1 = (ListView)popView.findViewById(R.id.shg_lv1);
            final ListView lv2 = (ListView)popView.findViewById(R.id.shg_lv2);
            final ListView lv_sort_sub = (ListView)popView.findViewById(R.id.shg_lv3);
            lv1.setBackgroundColor(Color.parseColor("#d1d1d1"));
            lv2.setBackgroundColor(Color.parseColor("#f0f0f0"));
            lv_sort_sub.setBackgroundColor(Color.parseColor("#ffffff"));
            final View viewPopView = popView.findViewById(R.id.shg_view);
            viewPopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    CopyrightSearchActivity5.this.popupWindow.dismiss();
                }
            });
            this.buildProvinceAdapter(3);
            lv_sort_sub.setAdapter(this.provinceAdapter);
            // The layout has three lists, but only the third one, holding provinceList, is shown.
            lv1.setVisibility(View.GONE);
            lv2.setVisibility(View.GONE);
            lv_sort_sub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // Dismissing first restores the label color, then the chosen province becomes
                    // the label, and resetSearch reloads page 1 with it as the province parameter
                    // (none for the default label).
                    CopyrightSearchActivity5.this.popupWindow.dismiss();
                    CopyrightSearchActivity5.this.typeOneText.setText(CopyrightSearchActivity5.this.provinceList.get(position));
                    CopyrightSearchActivity5.this.resetSearch();
                }
            });
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    CopyrightSearchActivity5.this.typeOneText.setTextColor(CopyrightSearchActivity5.this.getResources().getColor(R.color.main_title));
                    CopyrightSearchActivity5.this.provinceArrowImage.setImageResource(R.drawable.home_s_close);
                }
            });
            this.popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.popupWindow.setFocusable(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.popupWindow.showAsDropDown(v, 0, 0, Gravity.BOTTOM);
            }
            else {
                this.popupWindow.showAsDropDown(v, 0, 0);
            }
            this.popupWindow.update();
            this.popupOpenState = 2;
            this.typeOneText.setTextColor(this.getResources().getColor(R.color.main_color));
            this.provinceArrowImage.setImageResource(R.drawable.home_s_open);
        }
    }

    /**
     * Reloads from page 1 after a filter change; the list is emptied first, so performSearch opens
     * a loading dialog instead of clearing it, and false keeps the chosen region.
     */
    private void resetSearch() {
        this.currentPage = 1;
        this.resultList.clear();
        this.performSearch(false);
    }

    /**
     * Removes every slot from 0 to historyMaxSize - 1 and redraws the list, which then hides
     * because it is empty.
     */
    public void clearAllHistory() {
        for (int i = 0; i < CopyrightSearchActivity5.this.historyMaxSize; ++i) {
            SharedPrefsUtil.removeValue(this, CopyrightSearchActivity5.this.historyKeyPrefix + i);
        }
        this.showSearchHistory();
    }

    /**
     * Hides the keyboard, then anchors the chosen filter popup under the whole filter bar rather
     * than under the tapped item.
     */
    public void onViewClicked2(final View view) {
        this.hideKeyboard();
        final int id = view.getId();
        switch (id) {
            case R.id.home_s_type_lin1: {
                this.showAddressPopup(this.searchTypeLayout);
                break;
            }
            case R.id.home_s_type_lin2: {
                this.showSortPopup(this.searchTypeLayout);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Central click handler for the views wired in bindViews; the close button and the back layout
     * both finish the activity.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.home_s_type_lin1:
            case R.id.home_s_type_lin2: {
                this.onViewClicked2(v);
                break;
            }
            case R.id.ahs_close: {
                this.finish();
                break;
            }
            case R.id.ahs_delete2: {
                // Clearing history asks for confirmation first; clearAllHistory runs only from
                // onConfirm.
                DeleteConfirmDialog.getInstance().setActivity(this).setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                    @Override
                    public void onConfirm() {
                        CopyrightSearchActivity5.this.clearAllHistory();
                    }
                }).show();
                break;
            }
            case R.id.return_lin: {
                this.finish();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Request code 51 is the one the VIP prompt row uses to start LoginActivity; a successful
     * login then shows the VIP dialog.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 51 && resultCode == RESULT_OK) {
            new VipDialog2().showVipDialog(this);
        }
    }

    /**
     * Takes the token from the decor view rather than the focused view, and does nothing if the
     * decor view has not been created yet.
     */
    protected void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager)this.getSystemService("input_method");
        final View currentFocusedView = this.getWindow().peekDecorView();
        if (null != currentFocusedView) {
            imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
    }

    /**
     * Two row types over resultList: type 0 is a search result and type 1 the VIP prompt row; the
     * type set on each bean in requestSearch picks the layout.
     */
    private class SearchResultAdapter extends BaseMultiItemQuickAdapter
    {
            public SearchResultAdapter(final List<BreakfaithSearchBean> data) {
                super(data);
                this.addItemType(0, R.layout.item_patent_lv);
                this.addItemType(1, R.layout.item_not_vip_1);
            }

            /**
             * Casts each item to BreakfaithSearchBean and the holder to mRvBaseViewHolder before
             * binding.
             */
            @Override
            protected void convert(final BaseViewHolder helper, final Object object, final int pos) {
                this.convertResultItem((mRvBaseViewHolder)helper, (BreakfaithSearchBean)object, pos);
            }

            protected void convertResultItem(final mRvBaseViewHolder helper, final BreakfaithSearchBean item, final int pos) {
                // The prompt button image depends on checkLogin(false): one image when the user is
                // not logged in, another when logged in but not VIP.
                if (helper.getItemViewType() == 1) {
                    helper.setText(R.id.not_vip_text, Html.fromHtml("成为<font color='#e3bd69'>VIP会员</font>， 可查看全部5000+企业"));
                    if (!CopyrightSearchActivity5.this.checkLogin(false)) {
                        helper.setImageResource(R.id.not_vip_btn, R.drawable.zhuce_sonvip_icon);
                    }
                    else {
                        helper.setImageResource(R.id.not_vip_btn, R.drawable.open_vip_hahahah);
                    }
                    helper.getView(R.id.not_vip_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // A logged-in user goes straight to VipActivity; otherwise login opens
                            // with request code 51, and onActivityResult follows up with the VIP
                            // dialog.
                            if (CopyrightSearchActivity5.this.checkLogin(false)) {
                                CopyrightSearchActivity5.this.startActivity(new Intent(CopyrightSearchActivity5.this, VipActivity.class));
                            }
                            else {
                                LoginActivity.startForResult(CopyrightSearchActivity5.this, true, true, 51);
                            }
                        }
                    });
                }
                else {
                    // Result rows show case number, court and filing date from _source as HTML
                    // labels, with the second text view hidden.
                    helper.setTexthteml(R.id.ipl_tv1, "执行案件:<font color='#333333'>" + item.get_source().getAnno() + "</font>");
                    helper.getView(R.id.ipl_tv2).setVisibility(View.GONE);
                    helper.setTexthteml(R.id.ipl_tv3, "执行法院:<font color='#333333'>" + item.get_source().getExecutegov() + "</font>");
                    helper.setTexthteml(R.id.ipl_tv4, "立案时间:<font color='#333333'>" + item.get_source().getLiandate() + "</font>");
                }
            }
    }

}
