/*
 * Runs a company search screen: the typed keyword goes through applyFilter, loadList and
 * searchCompany, which post paged requests and fill a vertical company list and a horizontal row
 * of people who share the searched name. Sort, three-column region and multi-group filter popups
 * change fields that loadList turns into request parameters. The option data for these popups
 * comes from a cached HomeSearchBean that loadCachedSearch parses. Each request gets a fresh id in
 * pendingKeyword, and a response that carries another id is dropped. pageIndex, requestState and
 * loadedPages coordinate paging and the refresh widget, and recent keywords are kept in five
 * shared-preference slots.
 */
package com.velletia.inquirewordcan.company.list2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BossListV2Bean;
import android.support.mycode.bean.BossNewBean;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.HomeSearchBean;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.reporting.BossRepository;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseMultiItemQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.address.MapActivity;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.config.ui.VipActivity;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.dialog.DeleteConfirmDialog;
import com.velletia.inquirewordcan.dialog.DialogBuilder;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.dialog.VipDialog2;
import com.velletia.inquirewordcan.dialog.VipPayDialog;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.prefs.HomeSearchService;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.util.DateUtils;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.util.GlideImageLoader;
import com.velletia.inquirewordcan.util.SimpleTextWatcher;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.view.CompanyLabelView;
import com.velletia.inquirewordcan.view.FilterOptionsBar;
import com.velletia.inquirewordcan.view.FlowLayout;
import com.velletia.inquirewordcan.view.SearchEditText;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import okhttp3.Call;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Filter-bar items and the history delete icon are registered with this activity as their click
 * listener in initViews, so onClick below receives those taps. All other views get anonymous
 * listeners.
 */
public class BossCompanyActivity extends TitleBarActivity2 implements View.OnClickListener {


   /**
    * Static, so every instance shares these two values. onCreate resets them before it asks
    * StatusBarUtils again. statusBarHeight stays -1 unless immersive mode was granted.
    */
   public static boolean isImmersive=false;
   public  static int    statusBarHeight = -1;
   private static String emptyValue ="";

    private CompanyLabelView companyLabel;
    private View overlayView;
    private TextView countLabel;
    private LinearLayout sortBar;
    private PersonSearcher personSearcher;
    private FlowLayout sortFlow;
    VipPayDialog presenter;
    private LinearLayout searchBarLayout;
    private FlowLayout provinceSelector;
    private BaseQuickAdapter companyAdapter;
    private ImageView iconImage;
    private FlowLayout selectedCategories;
    private FlowLayout hotkeyFlow;
    ImageView iconImage2;
    private FlowLayout tagFlow;
    private ImageView typeImage2;
    private TextView bossLookText;
    private FlowLayout recordFlow;
    BaseAdapter categoryAdapter;
    private SmartRefreshLayout refreshLayout;
    private FlowLayout insureGroup;
    private FlowLayout capitalRangeGroup;
    private LinearLayout historyLayout;
    private RecyclerView recyclerView;
    private FlowLayout pageFlow;
    private TextView bossCountText;
    private ImageView clearButton;
    private LinearLayout filterPanel;
    private TextView typeText2;
    private View maskView;
    private ScrollView filterScroll;
    private FlowLayout emptyHintFlow;
    HomeSearchBean searchBean;
    private FlowLayout emptyHintFlow2;
    private ImageView typeImage1;
    private LinearLayout bossGroup;
    private FlowLayout exEmailGroup;
    private ImageView iconImage3;
    private ImageView backIcon;
    private FlowLayout phoneFlow;
    private LinearLayout dataLayout;
    private TextView countText;
    private RelativeLayout rootLayout;
    private com.velletia.inquirewordcan.dialog.LoadingDialog2 loadingDialog;
    private ImageView searchIcon;
    BaseAdapter cityAdapter;
    PopupWindow popupWindow;
    private TextView closeText;
    private FlowLayout yearFlow;
    BaseAdapter provinceAdapter;
    private SearchEditText inputField;
    private TextView numText;
    private FlowLayout amountFlow;
    private String queryString;
    private LinearLayout recordLayout;
    private LinearLayout emptyLayout;
    private LinearLayout bossLayout;
    private LinearLayout tagGroup;
    private TextView summaryText2;
    private LinearLayout bottomBar;
    private LinearLayout countTitleLayout;
    private BaseQuickAdapter bossAdapter;
    private FlowLayout statusFlow;
    private LinearLayout emptyHintContainer;
    private TextView bossNumText;
    mRvLayoutManager layoutManager;
    private LinearLayout numLayout;
    private FlowLayout websiteFlow;
    private FlowLayout patentFlow;
    private boolean     isSearchEnabled = true;
    private String      keywordHint    = "";
    private String      query          = "";
    private String      provinceName   = "";
    private String      city           = "";
    private String      district       = "";
    private String      capital        = "";
    private String      lastKeyword    = "";
    private int cityIndex =0;
    private int newCityIndex =0;
    private int capitalIndex =0;
    private int newCapitalIndex =0;
    private int regionIndex =0;
    private int sortType =0;
    private int searchType =0;
    private int regionType=0;
    List<CompanyBean> mlist=new ArrayList<>();
    List<BossListV2Bean> bossList=new ArrayList<>();
    private int pageNum=1;
    private final int pageSize;
    /**
     * Total number of same-named people from the first-page response. bindBossItem reads it to
     * decide which row draws the trailing divider.
     */
    private int bossCount;
    private int requestId;
    private int retryCount;
    private String searchKey;
    private int loadingCount;
    private boolean hasMore;
    private int selectedIndex;
    private List<HomeSearchBean.City> cityList;
    private List<String> keywordList;
    private boolean expanded;
    // Filter option lists
    private List<String> yearLabels;
    private List<String> yearValues;
    private List<String> tagLabels;
    private List<String> tagValues;
    private List<String> amountLabels;
    private List<String> amountValues;
    private List<String> regstatLabels;
    private List<String> regstatValues;
    private List<String> timeRangeLabels;
    private List<String> timeRangeValues;
    private List<String> exEmailLabels;
    private List<String> exEmailValues;
    private List<String> websiteLabels;
    private List<String> websiteValues;
    private List<String> telephoneLabels;
    private List<String> telephoneValues;
    private List<String> patentLabels;
    private List<String> patentValues;
    private List<String> trademarkLabels;
    private List<String> trademarkValues;
    private List<String> copyrightLabels;
    private List<String> copyrightValues;
    private List<String> exFinanceLabels;
    private List<String> exFinanceValues;
    private List<String> insureLabels;
    private List<String> insureValues;
    private List<String> amntMinLabels;
    private List<String> amntMinValues;
    private List<String> capitalRangeLabels;
    private List<String> capitalRangeValues;
    private List<String> sortLabels;
    private List<String> sortValues;

    /**
     * Sets the starting values. pageSize is 20, and selectedIndex starts at -1. Every filter
     * label/value list starts empty rather than null, so later calls like clear() or size() need
     * no null check.
     */
    public BossCompanyActivity() {
        pageSize = 20;
        bossCount = 0;
        requestId = 0;
        retryCount = 0;
        searchKey = "";
        loadingCount = 0;
        hasMore = false;
        selectedIndex = -1;
        cityList = new ArrayList<>();
        keywordList = new ArrayList<>();
        expanded = false;
        yearLabels = new ArrayList<>();
        yearValues = new ArrayList<>();
        tagLabels = new ArrayList<>();
        tagValues = new ArrayList<>();
        amountLabels = new ArrayList<>();
        amountValues = new ArrayList<>();
        regstatLabels = new ArrayList<>();
        regstatValues = new ArrayList<>();
        timeRangeLabels = new ArrayList<>();
        timeRangeValues = new ArrayList<>();
        exEmailLabels = new ArrayList<>();
        exEmailValues = new ArrayList<>();
        websiteLabels = new ArrayList<>();
        websiteValues = new ArrayList<>();
        telephoneLabels = new ArrayList<>();
        telephoneValues = new ArrayList<>();
        patentLabels = new ArrayList<>();
        patentValues = new ArrayList<>();
        trademarkLabels = new ArrayList<>();
        trademarkValues = new ArrayList<>();
        copyrightLabels = new ArrayList<>();
        copyrightValues = new ArrayList<>();
        exFinanceLabels = new ArrayList<>();
        exFinanceValues = new ArrayList<>();
        insureLabels = new ArrayList<>();
        insureValues = new ArrayList<>();
        amntMinLabels = new ArrayList<>();
        amntMinValues = new ArrayList<>();
        capitalRangeLabels = new ArrayList<>();
        capitalRangeValues = new ArrayList<>();
        sortLabels = new ArrayList<>();
        sortValues = new ArrayList<>();
    }


    /**
     * Number of responses that must finish before the refresh widget is released. applyFilter sets
     * it to 1 for each page-one search and for each load-more search. Zero means nothing is being
     * tracked, and then onSearchFinished only closes the loading dialog.
     */
    private int requestState;


    /**
     * One-based page number sent as "page". The load-more listener raises it before the request.
     * onFail and onRequestError lower it again when it is above 1, so a retry asks for the same
     * page. A value of 1 makes applyFilter and loadList clear the company list first.
     */
    private int pageIndex = 1;

    // Stops pending refreshes and restores the result panels to their initial look.
    private void resetPanels() {
        // Finishes any running refresh or load-more at once and zeroes both counters, so a
        // response still in flight cannot finish a newer search. Pull-to-refresh and load-more are
        // turned off here. A successful response in searchCompany turns load-more back on.
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadMore(0);
        requestState = 0;
        loadedPages = 0;
        refreshLayout.setEnableRefresh(false);

        refreshLayout.setEnableLoadMore(false);

        // searchActive true means the history view, with no keyword. The close text replaces the
        // back arrow, and the search bar gets a 15dp left margin. Both result lists are emptied
        // and the outer scroll view is moved near the top (y = 20). In result view, the back arrow
        // shows and the bar gets a 10dp right margin instead.
        if (searchActive) {
            backIcon.setVisibility(View.GONE);
            closeText.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) searchBarLayout.getLayoutParams();
            params2.setMargins(DensityUtil.dpToPx(this, 15.0F), DensityUtil.dpToPx(this, 5.0F), 0, DensityUtil.dpToPx(this, 5.0F));
            searchBarLayout.setLayoutParams(params2);

            if (companyList != null) {
                companyList.clear();
            }

            if (companyAdapter != null) {
                companyAdapter.notifyDataSetChanged();
            }
            if (bossList != null) {
                bossList.clear();
            }
            if (bossAdapter != null) {
                bossAdapter.notifyDataSetChanged();
            }
            if (resultScrollView != null) {
                resultScrollView.smoothScrollTo(0, 20);
                resultScrollView.setFocusable(true);
            }
        } else {


            backIcon.setVisibility(View.VISIBLE);
            closeText.setVisibility(View.GONE);


            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchBarLayout.getLayoutParams();
            params.setMargins(0, DensityUtil.dpToPx(this, 5.0F), DensityUtil.dpToPx(this, 10.0F), DensityUtil.dpToPx(this, 5.0F));
            searchBarLayout.setLayoutParams(params);

        }
    }

    /**
     * Count of responses that have finished since requestState was last set. onSearchFinished
     * compares the two values.
     */
    private int loadedPages;

    /**
     * Id of the newest company-search request, made by createRequestId. Callbacks compare their
     * tag with it to tell current responses from stale ones. searchCompany passes the old id to
     * reportEvent before replacing it.
     */
    private String pendingKeyword;

    /**
     * Order matters here. initViews must bind every view before anything else touches them.
     * loadCachedSearch must set typeText1 and the filter data before the list adapter is built.
     * resetPanels runs last, and because searchActive starts true it leaves the screen in history
     * mode. The EventBus registration here is matched by the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);

        initViews();

        isImmersive = false;
        statusBarHeight = -1;
        // 全面屏沉浸式状态栏
        isImmersive = StatusBarUtils.setImmersive(this, null);
        // Only when immersive mode was granted: the top spacer is set to the status-bar height so
        // the content starts below the bar, and the status bar is switched to light mode.
        if (isImmersive) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) loginTopView.getLayoutParams();
            lp.height = statusBarHeight;
            loginTopView.setLayoutParams(lp);
            StatusBarUtils.setStatusBarLightMode(this);
        }
        dataLayout.setVisibility(View.GONE);
        getRecords();
        getHotkeyData();

        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        emptyLayout.setVisibility(View.GONE);
        dataLayout.setVisibility(View.GONE);
        // The keyboard's search action triggers a full search. The keyboard is hidden first. The
        // trimmed text becomes searchKeyword and paging restarts at 1. The keyword is then saved
        // to the history slots, and the history chips are rebuilt. The listener returns false, so
        // the editor's own handling of the action still runs.
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {


                // Only IME_ACTION_SEARCH is handled. Other editor actions fall through to return
                // false untouched.
                if (arg1 == EditorInfo.IME_ACTION_SEARCH) {           //修改回车键功能
                    // 先隐藏键盘
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    BossCompanyActivity.this.getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    searchKeyword = inputField.getText().toString().trim();
                    pageIndex = 1;
                    // With reload true and no export address, applyFilter resets sort, region,
                    // time, capital and category filters before the first page. With hasLoad true,
                    // the title image shows while the result and empty panels are hidden.
                    applyFilter("", true, true, true);
                    saveRecentSearch(searchKeyword);
                    getRecords();
                }
                return false;
            }

        });

        hasPendingSearch = false;

        // A null anchor only loads the cached filter options and opens no popup. On success it
        // also sets hasPendingSearch, which enables the filter bar.
        loadCachedSearch(null);

        layoutManager = new mRvLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built over companyList itself, so the searchCompany callbacks only need
        // to change that list and call notifyDataSetChanged.
        companyAdapter = new CompanyListAdapter(companyList);
        setupCompanyListener();
        recyclerView.setAdapter(companyAdapter);

        // The page number is raised before the request is sent. reload false keeps every filter.
        // When the keyword has a single character, applyFilter returns to history mode instead of
        // paging.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageIndex += 1;
                applyFilter("", false, true, false);
            }
        });

        // Runs on every edit. Trimmed text of zero or one character, when not suppressed, clears
        // the keyword so applyFilter shows the history view. Longer text searches at once. For
        // example, typing "ab" saves "ab" to history and searches page 1. Text of length one only
        // searches when suppressTextChange is set, because the first branch is skipped then.
        inputField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                if (inputField.getText().toString().trim().length() <= 1 && !suppressTextChange) {
                    searchKeyword = "";
                    pageIndex = 1;
                    applyFilter("", true, true, true, !suppressTextChange);
                } else if (inputField.getText().toString().trim().length() >= 1) {
                    searchKeyword = inputField.getText().toString().trim();
                    pageIndex = 1;
                    // A change made by code skips the history save, so only keywords the user
                    // typed are recorded.
                    if (!suppressTextChange) {

                        saveRecentSearch(searchKeyword);
                        getRecords();
                    }
                    LogUtils.logInfo("SearchKEY 1:" + searchKeyword);
                    // A request id still pending means a search is running. It is reported and
                    // cleared, and requestState 1 plus onSearchFinished(1) make loadedPages reach
                    // 1. That releases the refresh widget before the new search starts.
                    if (pendingKeyword != null && pendingKeyword.length() > 0) {
                        reportEvent(pendingKeyword);
                        pendingKeyword = "";
                        requestState = 1;
                        onSearchFinished(1);
                    }
                    // needExport false and reload true: filters reset on page one. newRequest is
                    // true for user edits, which tells searchCompany not to open the loading
                    // dialog while the user is typing.
                    applyFilter("", true, false, true, !suppressTextChange);
                }
                // Cleared after every change, so one suppression covers a single text change only.
                suppressTextChange = false;
            }

        });

        // Tapping the input closes any open sort, region or filter popup, so the keyboard and the
        // popup are never shown together.
        inputField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        dataLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramAnonymousView) {
                if ((BossCompanyActivity.this.popupWindow != null) && (BossCompanyActivity.this.popupWindow.isShowing())) {
                    BossCompanyActivity.this.popupWindow.dismiss();
                }
            }
        });
        // Opens the DialogBuilder input dialog only when isLoggedIn() returns true. The confirmed
        // text goes to applyFilter as the export address, which makes loadList send an export
        // request instead of a page of results.
        inputText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramAnonymousView) {
                if (isLoggedIn()) {
                    DialogBuilder.getInstance().setActivity(BossCompanyActivity.this).setCallback(new DialogBuilder.DialogCallback() {

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm(String keyword) {
                            // hasLoad false keeps the current results on screen. needExport true
                            // hides the keyboard in loadList. pageIndex is left as it is, because
                            // export requests always ask for page 1.
                            applyFilter(keyword, false, true, true);
                        }

                    }).show();
                }
            }
        });

        // Subscribes onEventMainThread. The matching unregister in onDestroy stops events from
        // reaching this activity after it is gone.
        EventBus.getDefault().register(this);

        resetPanels();

        // Up to 200 row views are cached, and nested scrolling is off. The list scrolls inside the
        // outer resultScrollView, whose scroll listener works out the page indicator.
        recyclerView.setItemViewCacheSize(200);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * False until loadCachedSearch has parsed the cached filter data. Until then, onViewClicked2
     * ignores taps on the sort, region and filter items, because those popups need searchBean.
     */
    private boolean hasPendingSearch;

    // Set while the input text is changed by code, so the change does not start a new search.
    private boolean suppressTextChange;

    /**
     * Static, so it outlives a single activity instance. It is the trimmed keyword sent as "key".
     * applyFilter treats an empty keyword, or a one-character keyword when reload is false, as a
     * request to show history.
     */
    private static String searchKeyword = "";




    private View loginTopView;



    private FilterOptionsBar resultScrollView;



    private TextView inputText;
    private TextView emptyText;







    /**
     * Backing list of CompanyListAdapter. Search results are added with type 2. A single type-1
     * row is added after the limit for users without a token or VIP flag. Event code 20 removes
     * that row again.
     */
    List<CompanyBean> companyList = new ArrayList<>();


    /**
     * The dialog object is created once, with this activity set on it, and reused for every later
     * show.
     */
    private void loadPresenterData() {
        if (presenter == null) {
            presenter = new VipPayDialog();   // 传入view
            presenter.setActivity(this);
        }

        presenter.showDialog();
    }


    /**
     * Only event code 20 is handled. It undoes the non-VIP limit by removing the trailing type-1
     * row from both lists. It then re-enables load-more and resets the no-more-data state, so
     * paging can go on. Other codes are ignored.
     */
    @Subscribe
    public void onEventMainThread(Evenbus eventBean) {
        switch (eventBean.getCode()) {
            case 20: {
                // Drops the trailing placeholder item of each list
                if (companyList != null && companyList.size() > 0) {
                    // Only the last element is checked, so at most one placeholder per list is
                    // removed for each event.
                    if (companyList.get(companyList.size() - 1).getType() == 1) {
                        companyList.remove(companyList.size() - 1);
                    }
                }

                if (bossList != null && bossList.size() > 0) {
                    if (bossList.get(bossList.size() - 1).getType() == 1) {
                        bossList.remove(bossList.size() - 1);
                    }
                }
                if (bossAdapter != null) {
                    bossAdapter.notifyDataSetChanged();
                }
                if (companyAdapter != null) {
                    companyAdapter.notifyDataSetChanged();
                }
                if (refreshLayout != null) {
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.resetNoMoreData();
                }
                break;
            }
            default:
                break;
        }
    }

    private ImageView titleImage;
    private ImageView deleteImage;
    private LinearLayout item1Layout;
    private LinearLayout item2Layout;
    private LinearLayout item3Layout;
    private TextView typeText1;
    private TextView typeText3;
    private ImageView typeImage3;
    private ImageView deleteImage2;
    private FlowLayout tagFlow2;
    private LinearLayout topLayout;
    private LinearLayout invisibleLayout;

    BaseAdapter listAdapter;

    // height of the boss header above the result list, measured lazily while scrolling
    private int headerHeight = 0;
    // height of one result row, measured from the invisible template row
    private int itemHeight = 0;

    private LinearLayout bossNumLayout;
    private CompanyLabelView bossHorizontal;

    /**
     * The scroll listener draws a page indicator only while this is above zero. Otherwise it
     * blanks countText.
     */
    private int totalCount;

    /**
     * The three filter-bar items go to onViewClicked2. The delete icon asks for confirmation
     * through DeleteConfirmDialog first, and clearRecordings runs only on confirm.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_s_type_lin1:
            case R.id.home_s_type_lin2:
            case R.id.home_s_type_lin3:
                onViewClicked2(view);
                break;
            case R.id.ahs_delete:
                DeleteConfirmDialog.getInstance().setActivity(this).setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                    @Override
                    public void onConfirm() {
                        clearRecordings();
                    }
                }).show();
                break;
        }
    }


    /**
     * Must run after setContentView, because every lookup reads the inflated layout. It also wires
     * the scroll-based page indicator and the horizontal people row.
     */
    private void initViews() {
        invisibleLayout = findViewById(R.id.invisible_lin);
        // The height is read in a posted runnable because getHeight is 0 before the first layout
        // pass. The invisible template row gives the row height that the page indicator divides
        // by.
        invisibleLayout.post(new Runnable() {
            @Override
            public void run() {
                itemHeight = invisibleLayout.getHeight();
            }
        });
        countText = findViewById(R.id.home_s_num_page);
        resultScrollView = findViewById(R.id.ahs_ssv);
        searchBarLayout = findViewById(R.id.acs_sou_lin);
        bossLayout = findViewById(R.id.ahs_boss_lin);
        bossNumLayout = findViewById(R.id.ahs_boss_lin_num);
        bossNumText = findViewById(R.id.ahs_boss_num);
        bossLookText = findViewById(R.id.ahs_boss_look);
        bossLookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setonclick(searchKeyword);
            }
        });
        bossHorizontal = findViewById(R.id.ahs_boss_hrv);
        loginTopView = findViewById(R.id.login_top_biew);
        topLayout = findViewById(R.id.as_top_lin);
        inputField = findViewById(R.id.ahs_sou);
        historyLayout = findViewById(R.id.home_s_jilu_lin);
        deleteImage = findViewById(R.id.ahs_delete);
        tagFlow = findViewById(R.id.home_s_fgv);
        recordLayout = findViewById(R.id.home_s_re_lin);
        deleteImage2 = findViewById(R.id.ahs_delete2);
        closeText = findViewById(R.id.ahs_close);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tagFlow2 = findViewById(R.id.home_s_fgv2);
        filterPanel = findViewById(R.id.ahs_searchtype_lin);
        item1Layout = findViewById(R.id.home_s_type_lin1);
        typeText1 = findViewById(R.id.home_s_type_mes1);
        typeImage1 = findViewById(R.id.home_s_type_img1);
        item2Layout = findViewById(R.id.home_s_type_lin2);
        typeText2 = findViewById(R.id.home_s_type_mes2);
        typeImage2 = findViewById(R.id.home_s_type_img2);
        item3Layout = findViewById(R.id.home_s_type_lin3);
        typeText3 = findViewById(R.id.home_s_type_mes3);
        typeImage3 = findViewById(R.id.home_s_type_img3);
        rootLayout = findViewById(R.id.home_s_lin);
        titleImage = findViewById(R.id.ahs_img);
        backIcon = findViewById(R.id.ahs_return);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        dataLayout = findViewById(R.id.home_s_data_lin);
        refreshLayout = findViewById(R.id.homepage_refreshLayout);
        numLayout = findViewById(R.id.home_s_num_lin);
        numText = findViewById(R.id.home_s_num);
        inputText = findViewById(R.id.home_s_input);
        emptyText = findViewById(R.id.home_s_empty);
        recyclerView = findViewById(R.id.boss_rv);
        emptyLayout = findViewById(R.id.ahs_none_lin);
        item1Layout.setOnClickListener(this);
        item2Layout.setOnClickListener(this);
        item3Layout.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        // Works out which result page is on screen from the scroll position. It skips the people
        // header when that header is visible, and blanks the text when no total or row height is
        // known.
        resultScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.e("scrollY", "" + scrollY);
                if (totalCount > 0) {
                    if (bossLayout.getVisibility() == View.GONE) {
                        // With the header hidden, rows start at the top, so no offset is taken off
                        // scrollY. The header height is measured only once and reused until the
                        // header is hidden again.
                        headerHeight = 0;
                    } else {
                        if (headerHeight <= 0) {
                            headerHeight = bossLayout.getHeight();
                        }
                    }
                    if (itemHeight > 0) {
                        // current page indicator, 20 results per page
                        int index = (scrollY - headerHeight) / itemHeight + 1;
                        // Worked example: headerHeight 300, itemHeight 100, scrollY 2400 give
                        // index (2400 - 300) / 100 + 1 = 22, so ceil(22 / 20) = 2. With totalCount
                        // 45 the total is ceil(45 / 20) = 3, and the text reads "第2/3页".
                        countText.setText("第" + (int) Math.ceil(index / 20f) + "/" + (int) Math.ceil(totalCount / 20f) + "页");
                    } else {
                        countText.setText("");
                    }
                } else {
                    countText.setText("");
                }
            }
        });
        // The people row uses the same bossList that searchCompany fills. Its click handler checks
        // the row type because a type-1 marker may follow the real entries.
        bossAdapter = new BossListAdapter(bossList);
        bossAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The marker row opens CompanyStockActivity for the current keyword, as
                // bossLookText does. Other rows open BossDetailActivity. "img" is position % 8,
                // the same icon index that bindBossItem uses. "data" is the whole bean as JSON,
                // with null fields kept.
                if (bossList.get(position).getType() == 1) {
                    setonclick(searchKeyword);
                } else {
                    Intent intent = new Intent(BossCompanyActivity.this, BossDetailActivity.class);
                    intent.putExtra("company_name", bossList.get(position).getCom_listOneName());
                    intent.putExtra("company_type", "");
                    intent.putExtra("id", bossList.get(position).getId());
                    intent.putExtra("name", bossList.get(position).getName());
                    intent.putExtra("img", position % 8);
                    intent.putExtra("data", new GsonBuilder().serializeNulls().create().toJson(bossList.get(position)));
                    startActivity(intent);
                }
            }
        });
        // A separate horizontal layout manager is used for the people row. The vertical one made
        // in onCreate belongs to the company list.
        mRvLayoutManager manager = new mRvLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bossHorizontal.setLayoutManager(manager);
        bossHorizontal.setAdapter(bossAdapter);
    }

    /**
     * Has to be called after companyAdapter is created in onCreate, since a null adapter makes
     * this do nothing. The non-VIP placeholder row is not clickable. The "minname" and "minimg"
     * extras are added only when isShowMim() is true.
     */
    private void setupCompanyListener() {
        if (companyAdapter != null) {
            companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (companyList.get(position).getType() != 1) {
                        Intent it = new Intent(BossCompanyActivity.this, CompanyDetailActivity.class);
                        it.putExtra("id", companyList.get(position).get_id());
                        it.putExtra("isshowmin", companyList.get(position).isShowMim());
                        if (companyList.get(position).isShowMim()) {
                            it.putExtra("minname", companyList.get(position).getMinName());
                            it.putExtra("minimg", companyList.get(position).getMinImg());
                        }
                        startActivity(it);
                    }
                }
            });
        }
    }







    /**
     * True while the history view is shown instead of results. applyFilter sets it, and
     * resetPanels reads it to choose the header layout.
     */
    private  boolean searchActive = true;
    /**
     * Second element of the chosen sort_by pair. loadList sends it as "sort_by" only when it is
     * neither empty nor "-level".
     */
    private String sortKey = "";
    /**
     * 查询条件：省份
     */
    private String fallbackProvince = "";
    private String county = "";

    private int provinceIndex = 0;
    private int categoryIndex = 0;


    /**
     * 待导出数量
     */
    private int exportCount = 0;
    /**
     * Committed region lists: cities of the committed province and counties of the committed city.
     * The address popup changes them while browsing, and its dismiss listener rebuilds them from
     * provinceIndex and capitalIndex.
     */
    private List<HomeSearchBean.City> cities;
    private List<String> counties;
    /**
     * Both lists hold option indexes as strings, for example "2". loadList turns them into values
     * by indexing searchBean.getSearch_range() and getCategory().
     */
    private List<String> searchRangeValues = new ArrayList<>();
    private List<String> categoryValues = new ArrayList<>();

    /**
     * Stores a keyword in slots "recording0" to "recording4". An exact duplicate of a stored entry
     * is not stored again. When all five slots are full, the oldest entry is dropped.
     */
    private void saveRecentSearch(String searchText) {
        int height;
        List<String> nums;
        String tempStr;
        String searchTextStr = searchText;
        // Fills slots 0 to 3 in order. The first empty slot takes the keyword, and a duplicate met
        // before any empty slot stops the method.
        for (height = 0; height < 4; height++) {
            String str = SharedPrefsUtil.getValue(this, "recording" + height, "").toString().trim();
            if (str == null || str.length() == 0) {
                SharedPrefsUtil.putValue(this, "recording" + height, searchTextStr);
                return;
            } else {
                if (searchTextStr.equals(str))
                    return;
            }
        }
        nums = new ArrayList<String>();
        // Reached only when slots 0 to 3 are full and distinct from the keyword. Slot 4 is checked
        // first: if it is empty it takes the keyword. Otherwise nums collects the slots in the
        // order 4, 3, 2, 1, 0.
        for (height = 4; height >= 0; height--) {
            tempStr = SharedPrefsUtil.getValue(this, "recording" + height, "").toString().trim();
            if (tempStr != null && tempStr.length() != 0) {
                if (!searchTextStr.equals(tempStr))
                    nums.add(tempStr);
                else
                    return;
            } else {
                SharedPrefsUtil.putValue(this, "recording" + height, searchTextStr);
                return;
            }
        }
        // All five slots are taken: put the new entry first and keep the four collected ones
        List<String> recent = new ArrayList<String>();
        // Example: slots 0 to 4 hold A, B, C, D, E, so nums is [E, D, C, B, A]. recent becomes
        // [new, E, D, C, B]. The loop writes slot 4 = new, 3 = E, 2 = D, 1 = C, 0 = B, so A is
        // dropped. getRecords reads slot 4 first, so the newest keyword shows first.
        recent.add(searchTextStr);
        for (int j = 0; j < 4; j++)
            recent.add(nums.get(j));
        for (height = 4; height >= 0; height--) {
            SharedPrefsUtil.putValue(this, "recording" + height, recent.get(4 - height));

        }
    }

    /**
     * The argument is only logged. The loading dialog is always closed. The refresh widget is
     * released, and the result scroll view made focusable, only when loadedPages reaches
     * requestState. With requestState 0 the counters stay untouched.
     */
    private void onSearchFinished(int kr) {
        LogUtils.logInfo("SearchKEY over"+kr);
        if (null != loadingDialog) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if(null!=refreshLayout){
            if(requestState!=0) {
                loadedPages++;
                if (requestState == loadedPages) {
                    refreshLayout.finishLoadMore(0);
                    refreshLayout.finishRefresh(0);
                    refreshLayout.setEnableRefresh(false);
                    requestState = 0;
                    loadedPages=0;
                    resultScrollView.setFocusableInTouchMode(true);
                    resultScrollView.setFocusable(true);
                }
            }
        }
    }

    /**
     * Same as the five-argument form with newRequest false, so searchCompany may show the loading
     * dialog on a first page.
     */
    private void applyFilter(String emails, boolean hasLoad, boolean needExport, boolean reload) {
        applyFilter(emails, hasLoad, needExport, reload, false);
    }

    /**
     * emails: export address; non-empty means export. hasLoad: show the title image while loading.
     * needExport: hide the keyboard on export. reload: reset filters on page one. newRequest: skip
     * the loading dialog. Each path either shows history and returns, or reaches loadList.
     */
    private void applyFilter(String emails, boolean hasLoad, boolean needExport, boolean reload, boolean newRequest) {
        // Example: keyword "a" with reload true still searches. The same keyword with reload
        // false, as from load-more or refresh, returns to the history view.
        if (searchKeyword.length() == 0 || (searchKeyword.length() == 1 && !reload)) {
            searchActive=true;
            resetPanels();
            // The history view shows the history and hotkey panels again, empties both result
            // lists and puts the white background back. No request is sent.
            historyLayout.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.VISIBLE);
            filterPanel.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyLayout.setVisibility(View.GONE);
            }
            getRecords();
            getHotkeyData();
            if (companyList != null) {
                companyList.clear();
            }
            if (bossList != null) {
                bossList.clear();
            }
            if (bossAdapter != null) {
                bossAdapter.notifyDataSetChanged();
            }
            if (companyAdapter != null) {
                companyAdapter.notifyDataSetChanged();
            }
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            return;
        }
        // An export keeps the result summary bar visible. Any other search switches to result
        // mode: filter bar shown, history and hotkey panels hidden. searchActive is set false so
        // resetPanels lays out the back arrow.
        if (null != emails && emails.length() > 0) {
             numLayout.setTag("sticky");
            numLayout.setVisibility(View.VISIBLE);
        } else {
            searchActive=false;
            filterPanel.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        }
        // A first page starts from a reset widget. The people header is hidden until the response
        // says there are matches.
        if (pageIndex == 1) {
            resetPanels();
            bossLayout.setVisibility(View.GONE);
            bossNumLayout.setTag("");
        }
        rootLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
        // A new keyword search without export resets time, capital and category filters, the sort
        // label and key, and the region to "全国" with city and county "不限". The region lists go
        // back to the first address entry. Regstate and the contact filters are not reset here.
        if (pageIndex == 1 && reload) {
            if (reload && emails.length() == 0) {
                timeRangeValues.clear();
                capitalRangeValues.clear();
                categoryValues.clear();
                sortKey = "";
                typeText1.setText("默认排序");
                provinceIndex = 0;
                capitalIndex = 0;
                categoryIndex = 0;
                if(null!=searchBean&&searchBean.getAddress().size()>0){
                    cities = searchBean.getAddress().get(0).getCitys();
                }
                if (cities != null && cities.size() > 0) {
                    counties = cities.get(0).getCounty();
                }
                fallbackProvince ="全国";
                city = "不限";
                county = "不限";
                typeText2.setText("不限区域");

            }
            // The search range selection is cleared on every reloaded first page, even for an
            // export.
            searchRangeValues.clear();
            bossLayout.setVisibility(View.GONE);
            bossNumLayout.setTag("");
            // One response is expected, so the first onSearchFinished after this call releases the
            // refresh widget.
            requestState = 1;
            loadedPages=0;
            loadList(emails, hasLoad, needExport, newRequest);
        } else {
            // Pages after the first leave requestState as it is. A first page reached with reload
            // false also starts tracking one response.
            if (pageIndex == 1) {
                requestState = 1;
                loadedPages=0;
            }
            loadList(emails, hasLoad, needExport, newRequest);
        }
    }

    /**
     * Builds the POST body from the keyword and every filter, sets the loading panels, then hands
     * the body to searchCompany. Export requests carry the address and ask for all counted rows in
     * one page. Normal requests ask for 20 rows per page.
     */
    private void loadList(String emails, boolean hasLoad, boolean needExport, boolean newRequest) {
        Map<String, String> cobean = new HashMap<>();
        cobean.put("key", searchKeyword);
        if (null != emails && emails.length() > 0) {
            if (needExport) {
                hideKeyboard();
            }
            // exportCount comes from the last first-page total and is capped at 5000. Zero or
            // below means nothing to export, so a toast is shown and no request is sent.
            if (exportCount <= 0) {
                showToast("导出数据需大于0");
                return;
            }
            cobean.put("email", emails);
            cobean.put("is_export", "true");

            // Export always asks for page 1, with pagesize set to the whole counted total. For
            // example, 320 matches give pagesize "320".
            cobean.put("page", "1");
            cobean.put("pagesize", exportCount + "");
        } else {
            cobean.put("is_export", "false");
            // A first page hides the summary bar and empties the list before the request, so old
            // rows are not shown under the new keyword.
            if (pageIndex == 1) {
                numLayout.setTag("");
                numLayout.setVisibility(View.GONE);
                if (companyList != null) {
                    companyList.clear();
                }
                if (companyAdapter != null) {
                    companyAdapter.notifyDataSetChanged();
                }
            }
            cobean.put("page", pageIndex + "");
            cobean.put("pagesize", "20");
        }

        // "全国" and "不限" mean no limit, so those fields are left out of the request rather than
        // sent as values.
        if (!"全国".equals(fallbackProvince)) {
            cobean.put("province", fallbackProvince);
        }
        if (!"不限".equals(city)) {
            cobean.put("city", city);
        }
        if (!"不限".equals(county)) {
            cobean.put("county", county);
        }
        if (!"".equals(sortKey) && !"-level".equals(sortKey)) {
            cobean.put("sort_by", sortKey);
        }
        // Builds "search_range" by mapping each selected index to element 1 of its pair and
        // joining with commas. For example, selected ["0", "2"] gives range[0][1] + "," +
        // range[2][1]. With nothing selected, an empty "search_range" is still sent.
        if (null != searchRangeValues&&searchRangeValues.size()>0) {
            String m = "";
            for (int ki = 0; ki < searchRangeValues.size(); ki++) {
                if (ki < searchRangeValues.size() - 1) {
                    m += searchBean.getSearch_range().get(Integer.parseInt(searchRangeValues.get(ki))).get(1) + ",";
                } else {
                    m += searchBean.getSearch_range().get(Integer.parseInt(searchRangeValues.get(ki))).get(1);
                }
            }
            if (m.length() > 0) {
                cobean.put("search_range", m);
            }
        }else{
            cobean.put("search_range", "");
        }
        if (null != timeRangeValues&&timeRangeValues.size()>0) {
            // Only the first selected time index counts. From its pair, element 1 goes through
            // DateUtils.getDateYearsAgo to "start_time" and element 0 to "end_time". A pair with
            // fewer than two numbers adds neither.
            List<Integer> timeRey = searchBean.getTime_range().get(Integer.parseInt(timeRangeValues.get(0)));
            if (timeRey.size() >= 2) {
                cobean.put("start_time", DateUtils.getDateYearsAgo(null, timeRey.get(1)));
                cobean.put("end_time", DateUtils.getDateYearsAgo(null, timeRey.get(0)));
            }
        }
        if (null != capitalRangeValues&&capitalRangeValues.size()>0) {
            List<Long> timeRey = searchBean.getCapital_range().get(Integer.parseInt(capitalRangeValues.get(0)));
            if (timeRey.size() >= 2) {
                // A lower bound of 0 is sent as "-1". For example, the pair [0, 1000000] gives
                // capital_min "-1" and capital_max "1000000". The first selected index is the only
                // one used.
                cobean.put("capital_min", (timeRey.get(0)==0?-1:timeRey.get(0))+"");
                cobean.put("capital_max", timeRey.get(1) + "");
            }
        }
        if (null != categoryValues&&categoryValues.size()>0) {
            String m = "";
            for (int ki = 0; ki < categoryValues.size(); ki++) {
                if (ki < categoryValues.size() - 1) {
                    // Category values are the option strings themselves, joined with commas. For
                    // example, indexes ["1", "3"] give category[1] + "," + category[3].
                    m += searchBean.getCategory().get(Integer.parseInt(categoryValues.get(ki)) ) + ",";
                } else {
                    m += searchBean.getCategory().get(Integer.parseInt(categoryValues.get(ki)) );
                }
            }
            cobean.put("category", m);
        }
        // With hasLoad, the title image is shown and both the data and empty panels are hidden
        // until the response picks one of them.
        if (hasLoad) {
            titleImage.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            titleImage.setVisibility(View.GONE);
        }
        // Adds the single-choice filters from the filter popup before the request is sent.
        putFilterParams(cobean);
        searchCompany(cobean, emails, hasLoad, newRequest);
    }

     /**
      * Builds an id of the form "<epoch millis>$<32 uppercase hex chars>$<n>". The hex is the UUID
      * with its dashes removed. Because Java's % keeps the sign, hashCode % 1000 falls in -999 to
      * 999, and Math.abs makes n 0 to 999.
      */
     public static String createRequestId() {
        String requestId = "";
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replaceAll("-", "");
        uuid = uuid.toUpperCase();
        requestId = new Date().getTime()+"$"+uuid;
        requestId = requestId + "$" + Math.abs(uuid.hashCode() % 1000);
        return requestId;
    }


    /**
     * Null and empty ids are skipped. Any exception thrown by BossRepository.report is printed and
     * swallowed, so reporting cannot interrupt a search.
     */
    public static void reportEvent(String event) {
        if (null != event && event.length() != 0) {
            try {
                BossRepository.getInstance().report(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
















    /**
     * key is the export address. isKeyWord is hasLoad. isKeyWord2 is newRequest. The previous
     * request id is reported and replaced before posting, so only this request's callbacks will
     * match pendingKeyword.
     */
    private void searchCompany(Map<String, String> postBody, String key, boolean isKeyWord, boolean isKeyWord2){
        reportEvent(pendingKeyword);
        pendingKeyword = createRequestId();
        if(!isKeyWord2){
            // The loading dialog appears only for a first page whose list is already empty, and
            // not for typing-driven searches. Any existing dialog is closed first so only one is
            // ever held.
            if(pageIndex==1 && companyList!=null && companyList.size()==0){
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog=null;
                }
                loadingDialog = new LoadingDialog2(BossCompanyActivity.this,"搜索中...");
            }
        }

        // The id is both the request tag and the callback tag. Every callback below compares
        // getTag() with the latest pendingKeyword.
        HttpClient.post(ApiUrls.companySearchUrl,postBody, pendingKeyword, new JsonResponseCallback(pendingKeyword){
            @Override
            public void onSuccess(RequestState result){
                LogUtils.logInfo("GetTime-->获取到");
                // A response overtaken by a newer request still counts toward onSearchFinished,
                // but it changes no list.
                if (!pendingKeyword.equals(getTag())) {
                    onSearchFinished(2);
                    return;
                }
                if(isKeyWord){
                    backIcon.setVisibility(View.GONE);
                }
                // A response that arrives after the user went back to the history view, which
                // hides the filter bar, is dropped.
                if(filterPanel.getVisibility()!=View.VISIBLE){
                    onSearchFinished(3);
                    return;
                }
                // An export response only shows a success toast. The result list and counters stay
                // as they were.
                if(key!=null && key.length()>0){
                    showToast("导出成功");
                    onSearchFinished(4);
                    return;
                }


                // The first page clears the list again, in case rows were added since loadList
                // cleared it.
                if (pageIndex == 1 && companyList!=null){
                    companyList.clear();
                }

                // The count from getMaxRetry() is used as the result total. Zero on the first page
                // means nothing was found, so the result panel is swapped for emptyLayout and the
                // list stays empty.
                if(result.getMaxRetry()==0 && pageIndex==1){
                    //获取不到数据
                    if(dataLayout.getVisibility()==View.VISIBLE){
                        dataLayout.setVisibility(View.GONE);
                    }
                    if(emptyLayout.getVisibility()==View.GONE){
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                    // Ends a pending load-more before releasing the tracked request, so the widget
                    // does not keep spinning on an empty result.
                    if(refreshLayout!=null){
                        refreshLayout.finishLoadMore(0);
                    }
                    onSearchFinished(5);
                    return;
                }

                // A non-empty result re-enables load-more, which resetPanels turned off.
                refreshLayout.setEnableLoadMore(true);
                if(dataLayout.getVisibility()==View.GONE){
                    dataLayout.setVisibility(View.VISIBLE);
                }
                if(emptyLayout.getVisibility()==View.VISIBLE){
                    emptyLayout.setVisibility(View.GONE);
                }

                if(pageIndex==1){
                    //首次进入为吸顶部分添加内容
                    exportCount = result.getMaxRetry();
                    // getMaxRetry() is the match total. Above 5000 it is capped. Example: 12345
                    // gives exportCount 5000, the text "超过5000", and ceil(5000 / 20) = 250 pages,
                    // shown as "第1/250页". A total of 45 shows "45" and "第1/3页".
                    if(result.getMaxRetry()>5000){
                        exportCount=5000;
                    }

                    String summaryStr = result.getMaxRetry()>5000?"为您搜索到超过<font color='#ff0000'>5000</font>家企业":"为您搜索到<font color='#ff0000'>"+exportCount+"</font>家企业";
                    numText.setText(Html.fromHtml(summaryStr));


                    numLayout.setTag("sticky");
                    numLayout.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    //设置总页数
                    int page = (int) Math.ceil(exportCount / 20F);
                    // Uses the capped total. When matches exceed 5000, the page count stops at
                    // 250.
                    countText.setText("第1/"+page+"页");
                    // The extra field is serialized back to text and parsed into BossNewBean
                    // through fromJson2. The people row is cleared before it is refilled.
                    if(result.getExtra()!=null){
                        BossNewBean bossNewBean=fromJson2(result.getExtra()+"",BossNewBean.class);
                        if(bossNewBean!=null){
                            if(bossList!=null){
                                bossList.clear();
                            }
                            if(bossAdapter!=null){
                                //修改UI
                                bossAdapter.notifyDataSetChanged();
                            }
                            bossCount=bossNewBean.getTotal();
                            String summaryStr2 = bossCount>5000?"为您搜索到超过<font color='#ff0000'>5000</font>位同名人":"为您搜索到<font color='#ff0000'>"+bossCount+"</font>位同名人";
                            bossNumText.setText(Html.fromHtml(summaryStr2));
                            // A zero total hides the people header. The summary text is still set,
                            // to "0".
                            if(bossCount==0){
                                if(bossLayout.getVisibility()== View.VISIBLE){
                                    bossLayout.setVisibility(View.GONE);
                                }
                            }else {
                                bossList.addAll(bossNewBean.getData());
                                // With more than 10 people, a type-1 marker row follows the
                                // received entries and bossLookText is shown.
                                if(bossCount>10){
                                    // bindBossItem draws no content for a type-1 row. Tapping it
                                    // goes to setonclick through the click handler in initViews.
                                    BossListV2Bean bossListV2Bean1=new BossListV2Bean();
                                    bossListV2Bean1.setType(1);
                                    bossList.add(bossListV2Bean1);
                                    bossLookText.setVisibility(View.VISIBLE);
                                }else {
                                    bossLookText.setVisibility(View.GONE);
                                }

                                if(bossAdapter!=null){
                                    //修改UI
                                    bossAdapter.notifyDataSetChanged();
                                }

                                // The header and its count layout become visible, and the count
                                // layout is tagged "sticky", only when they were hidden before.
                                if(bossLayout.getVisibility()== View.GONE){
                                    bossLayout.setVisibility(View.VISIBLE);
                                    bossNumLayout.setTag("sticky");
                                }
                            }
                        }
                    }
                }

                JsonParser parser = new JsonParser();
                // Throws if the data field is not a JSON array. Each element becomes a CompanyBean
                // of type 2, the full result row layout.
                JsonArray jsonArr = parser.parse(result.getData()+"").getAsJsonArray();
                int starCount=-1;
                for (int i = 0; i < jsonArr.size(); i++) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    CompanyBean companyBean = gson.fromJson(jsonArr.get(i), CompanyBean.class);

                    companyBean.get_source().getRegcapitalToMoney();

                    companyBean.setType(2);
                    companyList.add(companyBean);
                    // The size checked is the whole list across pages, not this page alone. For
                    // example, with exportCount 7 and PAGE_SIZE at least 7, the check fires at the
                    // seventh row. Without a token, or without the VIP flag, adding stops there
                    // and starCount records the index.
                    if(companyList.size() == MainActivity.PAGE_SIZE
                            || (companyList.size() == exportCount && exportCount <= MainActivity.PAGE_SIZE)) {
                        //当前的是最后一条的时候,或者当前页面所有数据已经请求好了
                        //判断token,没有直接添加线
                        if(TokenStore.getToken().length()==0){
                            starCount=i;
                            break;
                        }
                        Object isFlag= SharedPrefsUtil.getValue(BossCompanyActivity.this,MainActivity.KEY_IS_VIP,false);
                        if(!(boolean)isFlag){
                            starCount=i;
                            break;
                        }
                    }


                }

                // A stopped page gets one type-1 placeholder row, and load-more is turned off so
                // no further pages are requested. Event code 20 removes the row and turns
                // load-more back on.
                if (starCount>-1) {
                    CompanyBean companyBean = new CompanyBean();
                    companyBean.setType(1);
                    companyList.add(companyBean);
                    if (refreshLayout != null) {
                        refreshLayout.setEnableLoadMore(false);
                    }
                }

                if(refreshLayout!=null){
                    refreshLayout.finishLoadMore(0);

                    // An empty page marks the end of the data, so the footer stops offering
                    // load-more.
                    if (jsonArr.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // Releases the tracked request before the adapter is notified. The loading dialog
                // is closed here as well.
                onSearchFinished(6);

                LogUtils.logInfo("GetTime-->获取结束");
                LogUtils.logInfo("GetTime-->开始刷新数据");
                if(companyAdapter!=null){
                    //修改UI
                    companyAdapter.notifyDataSetChanged();
                }
                LogUtils.logInfo("GetTime-->刷新数据完成");
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {

                        LogUtils.logInfo("GetTime-->Runnable");
                    }
                });


            }
            // Only in result mode: any load-more is finished and the loading dialog closed.
            // requestState and loadedPages are not changed.
            @Override
            public void onLoginRequired() {
                if(filterPanel!=null && filterPanel.getVisibility()==View.VISIBLE){
                    if(refreshLayout!=null){
                        refreshLayout.finishLoadMore(0);

                    }
                    if (loadingDialog!=null){
                        loadingDialog.dismiss();
                        loadingDialog=null;
                    }
                }
            }

            // Acts only in result mode and only for the current request id. Status 419 shows the
            // VIP toast. Any other non-empty message, other than the text "null", shows the
            // generic failure toast. An empty message shows no toast.
            @Override
            public void onFail(RequestState result) {
                if(filterPanel!=null && filterPanel.getVisibility()==View.VISIBLE){
                    if(pendingKeyword!=null && pendingKeyword.length()!=0
                            && pendingKeyword.equals(getTag())){
                        if(result.getErrorMessage()!=null && result.getErrorMessage().length()>0 && !"null".equals(result.getErrorMessage())){
                            //显示提示信息
                            if(result.getStatus()==419){
                                showToast("请购买VIP");
                            }else {
                                showToast("请求失败");
                            }

                        }
                        // Export requests leave pageIndex alone. A failed load-more goes back one
                        // page, so the next load-more asks for the same page again.
                        if((key==null || key.length()<=0) && pageIndex>1){
                            pageIndex--;
                        }
                        if(refreshLayout!=null){
                            refreshLayout.finishLoadMore(0);
                        }
                        LogUtils.logInfo("SearchKEY data"+result.getData()+" uuid:"+getTag()+" uuid:"+pendingKeyword);
                        onSearchFinished(7);


                        if (loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog=null;
                        }
                    }
                }
            }


            // Ignored for exports and outside result mode. A matching id is reported and cleared.
            // A "Socket closed" message does not show the network toast. Other errors do.
            @Override
            public void onRequestError(Call call, Exception e, int id) {

                if(filterPanel!=null  && (key==null || key.length()<=0)){

                    if(filterPanel.getVisibility()==View.VISIBLE){
                        if( pendingKeyword!=null && pendingKeyword.length()>0){
                            if(pendingKeyword.equals(getTag())){
                                BossCompanyActivity.reportEvent(pendingKeyword);
                                pendingKeyword="";
                            }

                        }
                        if(!"Socket closed".equals(e.getMessage())){
                            LogUtils.logInfo("网络异常--》"+ e.getMessage());
                            showToast("网络异常");
                        }
                        // Goes back one page so a failed load-more can be retried.
                        if(pageIndex>1){
                            pageIndex--;
                        }


                        if(refreshLayout!=null){
                            refreshLayout.finishLoadMore(0);
                        }
                        onSearchFinished(8);
                        if (loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog=null;
                        }
                    }

                }
            }

            // The callback is given the activity's isAlive() state.
            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }


    public static boolean KEY_VIP_OVER_TIME = false;
    ImageView imageView;
    PopupWindow floatingPopup;
    /**
     * Whether the search history and hotkey panels may be shown.
     */
    private boolean defaultFilter = true;
    /**
     * Phone number of the last phone icon tapped. It is kept so the call can still be placed after
     * the permission screen returns with request code 102.
     */
    private String beforText;
    private boolean searchTextChanged;

    // ===================== onActivityResult =====================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 51 is the login that the non-VIP row starts. On success it opens the VIP dialog.
        // Code 102 is the phone permission request. On success the stored number is dialled.
        if (requestCode == 51 && resultCode == RESULT_OK) {
            VipDialog2 vipDialog = new VipDialog2();
            vipDialog.showVipDialog(this);
        } else if (resultCode == RESULT_OK && requestCode == 102) {
            // Search again with the previous keyword
            if (null != beforText && beforText.length() > 0) {
                // "- -" marks a missing number, so no call is placed for it.
                if (!beforText.equals("- -")) {
                    callPhone(beforText);
                }
            }
        }
    }

    // ===================== Record / Hotkey helpers =====================

    /**
     * Opens the detail page for the given text.
     */
    private void setonclick(String datas) {
        // The text goes as the "data" extra. The people header's look text and its type-1 marker
        // row both pass the current keyword here.
        Intent intent = new Intent(BossCompanyActivity.this, CompanyStockActivity.class);
        intent.putExtra("data", datas);
        startActivity(intent);
    }

    /**
     * Gets search history records and displays them, up to 5 if available.
     */
    private void getRecords() {
        // Reads slots 4 down to 0 and skips empty ones. Because saveRecentSearch puts the newest
        // keyword in slot 4 once all five slots are full, that keyword comes first.
        List<String> records = new ArrayList<>();
        for (int i = 4; i >= 0; i--) {
            String historyKeywords = (String) SharedPrefsUtil.getValue(this, "recording" + i, "");
            if (null != historyKeywords && historyKeywords.length() > 0) {
                records.add(historyKeywords);
            }
        }
        tagFlow.removeAllViews();
        for (int i = 0; i < records.size(); i++) {
            TextView textView = new TextView(this);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(this, 27));
            params.setMargins(0, 0, DensityUtil.dpToPx(this, 10), DensityUtil.dpToPx(this, 10));
            textView.setPadding(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 10), 0);
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Chips are cut to 15 characters on a single line and ellipsized at the end.
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            textView.setSingleLine();
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.home_sbg);
            textView.setText(records.get(i));
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(13);
            final int index = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchTextChanged = true;
                    // setText fires the text watcher, which runs the search and saves the keyword
                    // again. No separate search call is needed here.
                    inputField.setText(records.get(index));
                    inputField.setFocusable(true);
                    inputField.setFocusableInTouchMode(true);
                    inputField.requestFocus();
                    inputField.setSelection(inputField.getText().length());
                    hideKeyboard();
                }
            });
            tagFlow.addView(textView);
        }
        // The history panel is shown only when there is at least one record and defaultFilter
        // allows it.
        if (records.size() > 0 && defaultFilter) {
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches hot‑key suggestions from the server and displays them.
     */
    private void getHotkeyData() {
        // Hotkeys are fetched once. When chips already exist, the panel is just shown again.
        // Otherwise it stays hidden until the request succeeds.
        if (tagFlow2 != null && tagFlow2.getChildCount() > 0) {
            recordLayout.setVisibility(View.VISIBLE);
        } else {
            recordLayout.setVisibility(View.GONE);

            Map<String, String> params = new HashMap<>();
            String method = "hotkey";
            params.put("hotkey", method);

            HttpClient.post(ApiUrls.hotListUrl, params, new JsonResponseCallback() {
                @Override
                public void onSuccess(RequestState msg) {
                    // The response data is a JSON array of strings, one chip each. With
                    // defaultFilter false, nothing is built and the panel stays hidden.
                    if (defaultFilter) {
                        List<String> records = new ArrayList<>();
                        JsonElement jsonElement = new JsonParser().parse(msg.getData() + "");
                        JsonArray asJsonArry = jsonElement.getAsJsonArray();
                        LogUtils.logInfo("Size:" + asJsonArry.size());
                        for (int i = 0; i < asJsonArry.size(); i++) {
                            JsonElement jeHistoryKeywords = asJsonArry.get(i);
                            String historyKeywords = (new GsonBuilder()).serializeNulls().create().fromJson(jeHistoryKeywords, String.class);
                            records.add(historyKeywords);
                        }
                        tagFlow2.removeAllViews();
                        for (int i = 0; i < records.size(); i++) {
                            TextView textView = new TextView(BossCompanyActivity.this);
                            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(BossCompanyActivity.this, 27));
                            params.setMargins(0, 0, DensityUtil.dpToPx(BossCompanyActivity.this, 10), DensityUtil.dpToPx(BossCompanyActivity.this, 10));
                            textView.setPadding(DensityUtil.dpToPx(BossCompanyActivity.this, 10), 0, DensityUtil.dpToPx(BossCompanyActivity.this, 10), 0);
                            textView.setLayoutParams(params);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                            textView.setGravity(Gravity.CENTER);
                            textView.setSingleLine();
                            textView.setBackgroundColor(Color.parseColor("#ffffff"));
                            textView.setBackgroundResource(R.drawable.home_sbg);
                            textView.setText(records.get(i));
                            textView.setTextColor(Color.parseColor("#333333"));
                            textView.setTextSize(13);
                            final int index = i;
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    searchTextChanged = true;
                                    inputField.setText(records.get(index));
                                    inputField.setFocusable(true);
                                    inputField.setFocusableInTouchMode(true);
                                    inputField.requestFocus();
                                    inputField.setSelection(inputField.getText().length());
                                    hideKeyboard();
                                }
                            });
                            tagFlow2.addView(textView);
                        }
                        if (records.size() > 0) {
                            recordLayout.setVisibility(View.VISIBLE);
                        } else {
                            recordLayout.setVisibility(View.GONE);
                        }
                    } else {
                        recordLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFail(RequestState requestState) {
                    // Every failing outcome (failure, request error, login required) hides the
                    // hotkey panel.
                    if (recordLayout != null) {
                        recordLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onRequestError(Call call, Exception e, int id) {
                    if (recordLayout != null) {
                        recordLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoginRequired() {
                    if (recordLayout != null) {
                        recordLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public boolean isActive() {
                    return isAlive();
                }
            });
        }
    }

    /**
     * Unregisters from EventBus, matching onCreate. It also closes floatingPopup and the
     * PersonSearcher loading dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != floatingPopup) {
            floatingPopup.dismiss();
        }
        if (null != personSearcher) {
            personSearcher.dismissLoading();
            personSearcher = null;
        }
    }



    //搜索条件实体
    //选中后的排序key值
    //默认省
    //默认市
    //默认地区
    //选中的省
    private String selectedAddress = "";
    //选中的市
    private String selectedCity = "";
    //选中的地区
    private String selectedDistrict = "";

    //市集合
    //地区集合






    private  int  popupState;

    /**
     * 显示排序下拉菜单
     */
    private void showSortPopup(final View v) {

        // Toggle rule: if any popup is open it is closed first. If the open one was this sort
        // popup (popupState 1), the tap only closes it and popupState becomes -1. popupState 2 is
        // the region popup and 3 the filter popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupState == 1) {
                popupState = -1;
                return;
            }
        }

        // Without the cached filter data there are no sort options, so nothing opens.
        if (searchBean == null) {
            return;
        }

        final View localChoicePop = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);

        localChoicePop.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(localChoicePop);
        ListView localChoiceListView = (ListView) localChoicePop.findViewById(R.id.shp_lv);


        localChoicePop.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        localChoiceListView.setAdapter(new BaseListAdapter<List<String>>(this, searchBean.getSort_by(), R.layout.item_showhomesearch_lv) {
            @Override
            public void convertItem(ViewHolder holder, List<String> model, int position) {
                // A missing or one-element pair is shown as an empty label, so get(0) cannot fail.
                if (model == null || model.size() <= 1) {
                    model = new ArrayList<>();
                    model.add("");
                    model.add("");
                }
                // The current choice is found by matching the label shown in typeText1, not by
                // position.
                if(typeText1.getText().toString().trim().equals(model.get(0))){
                    // The chosen row gets the check icon and the main color. Other rows get the
                    // title color with no icon.
                    holder.findView(R.id.isl_img).setVisibility(View.VISIBLE);
                    holder.setTextAndColor(R.id.isl_tv, model.get(0), getResources().getColor(R.color.main_color));

                }
                else  {
                    holder.findView(R.id.isl_img).setVisibility(View.GONE);
                    holder.setTextAndColor(R.id.isl_tv, model.get(0), getResources().getColor(R.color.main_title));


                }

            }
        });

        localChoiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The label is always taken. The key is changed only when the pair has a second
                // element, otherwise the previous sortKey stays. refresh then searches page 1 with
                // filters kept.
                typeText1.setText(searchBean.getSort_by().get(position).get(0));
                if (searchBean.getSort_by().get(position).size() >= 2) {
                    sortKey = searchBean.getSort_by().get(position).get(1);
                }
                refresh();
                popupWindow.dismiss();
            }
        });


        // Closing by any route returns the sort item's text and arrow to the closed look.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                typeText1.setTextColor(getResources().getColor(R.color.main_title));
                typeImage1.setImageResource(R.drawable.home_s_close);
            }
        });


        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置PopupWindow的宽度
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup does not take focus, so the activity still receives taps outside it. That is
        // how a second tap on a bar item reaches the toggle check.
        popupWindow.setFocusable(false);// 设置PopupWindow是否能够获取焦点
        // The overload with a gravity argument exists only from API 19, so older devices use the
        // three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(v, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(v, 0, 0);
        }
        popupWindow.update();
        // Records which popup is open, for the toggle check on the next tap.
        popupState = 1;
        typeText1.setTextColor(getResources().getColor(R.color.main_color));
        typeImage1.setImageResource(R.drawable.home_s_open);
    }


    /**
     * 给下拉菜单中的列表绑定数据适配器
     *
     * @param theId 需要绑定适配器的下拉列表的id
     */
    private void bindListAdapter(int theId) {
        // Builds a new adapter over the current province, city or county list. Callers must call
        // it again, and set the adapter again, after cities or counties changes. Rows matching the
        // browsed pick are highlighted. When nothing is browsed in that column, the committed
        // value is highlighted instead.
        switch (theId) {
            //省
            case 1:
                provinceAdapter = new BaseListAdapter<HomeSearchBean.Address>(BossCompanyActivity.this, searchBean.getAddress(), R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder holder, HomeSearchBean.Address model, int position) {
                        if (selectedAddress.equals(model.getName())) {
                            holder.setTextAndColor(R.id.isl_tv, model.getName(), getResources().getColor(R.color.main_color));
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                        } else if (fallbackProvince.equals(model.getName()) && selectedAddress.length() == 0) {
                            holder.setTextAndColor(R.id.isl_tv, model.getName(), getResources().getColor(R.color.main_color));
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                        } else {
                            holder.setTextAndColor(R.id.isl_tv, model.getName(), getResources().getColor(R.color.main_title));
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#d1d1d1"));
                        }
                    }
                };
                break;
            //市
            case 2:

                cityAdapter = new BaseListAdapter<HomeSearchBean.City>(BossCompanyActivity.this, cities, R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder holder, HomeSearchBean.City model, int position) {

                        if (selectedCity.equals(model.getName())) {
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.setTextAndColor(R.id.isl_tv, model.getName(), getResources().getColor(R.color.main_color));
                        } else if (city.equals(model.getName()) && selectedCity.length() == 0) {
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.setTextAndColor(R.id.isl_tv, model.getName(), getResources().getColor(R.color.main_color));
                        } else {

                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                            holder.setTextAndColor(R.id.isl_tv, model.getName(), getResources().getColor(R.color.main_title));
                        }

                    }
                };
                break;
            //地区
            case 3:
                categoryAdapter = new BaseListAdapter<String>(BossCompanyActivity.this, counties, R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder holder, String model, int position) {
                        if (selectedDistrict.equals(model)) {
                            holder.setTextAndColor(R.id.isl_tv, model, getResources().getColor(R.color.main_color));
                        } else if (city.equals(selectedCity) && fallbackProvince.equals(selectedAddress) && county.equals(model) && selectedDistrict.length() == 0) {
                            holder.setTextAndColor(R.id.isl_tv, model, getResources().getColor(R.color.main_color));
                        } else {
                            holder.setTextAndColor(R.id.isl_tv, model, getResources().getColor(R.color.main_title));

                        }
                    }
                };
                break;

        }

    }
    // Builds and shows the three-column province / city / district picker popup.



    //获取到的地址



    private int tempProvinceIndex=0;
    /**
     * Browsed positions in the region popup. They are committed into provinceIndex, capitalIndex
     * and categoryIndex only when a row in the city or district column closes the popup.
     */
    private int tempCityIndex=0;
    private int tempDistrictIndex=0;





    /**
     * Three-column region picker that toggles like the sort popup (popupState 2). Browsing a
     * province or city only changes the browsed fields and rebinds the lists to its right. A
     * commit writes fallbackProvince, city and county, updates typeText2 and refreshes. Closing
     * without a commit throws away the browsed choice.
     */
    private void showAddressPopup(View anchor) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupState == 2) {
                popupState = -1;
                return;
            }
        }

        if (searchBean == null){
            return;
        }
        //加载popup View
        View menuView = LayoutInflater.from(this).inflate(R.layout.show_homesearch_getaddress,null);
        menuView.setBackgroundColor(getResources().getColor(R.color.tran));


        popupWindow = new PopupWindow(menuView);
        //获取到控件
        final ListView provinceListView = (ListView) menuView.findViewById(R.id.shg_lv1);
        final ListView lv2 = (ListView) menuView.findViewById(R.id.shg_lv2);
        final ListView lv3 = (ListView) menuView.findViewById(R.id.shg_lv3);

        provinceListView.setBackgroundColor(Color.parseColor("#d1d1d1"));
        lv2.setBackgroundColor(Color.parseColor("#f0f0f0"));
        lv3.setBackgroundColor(Color.parseColor("#ffffff"));

        View view = menuView.findViewById(R.id.shg_view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // level 1 = province, 2 = city, 3 = district
        bindListAdapter(2);
        // Each column gets a fresh adapter built from the committed lists, so the popup opens on
        // the current region.
        lv2.setAdapter(cityAdapter);
        bindListAdapter(1);
        provinceListView.setAdapter(provinceAdapter);
        bindListAdapter(3);
        lv3.setAdapter(categoryAdapter);

        //第一排的实现
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The first province row commits the whole country at once: province "全国", city
                // and county "不限", every index 0, and the label "不限区域".
                if (position == 0){
                    selectedAddress = searchBean.getAddress().get(position).getName();
                    tempProvinceIndex = 0;
                    selectedDistrict = "不限";
                    tempDistrictIndex = 0;
                    fallbackProvince = "全国";
                    provinceIndex = 0;
                    city = "不限";
                    county = "不限";
                    capitalIndex = 0;
                    categoryIndex=0;
                    popupWindow.dismiss();
                    typeText2.setText("不限区域");
                    refresh();
                }else {
                    selectedAddress = searchBean.getAddress().get(position).getName();
                    tempProvinceIndex = position;
                    provinceAdapter.notifyDataSetChanged();
                    cities = searchBean.getAddress().get(position).getCitys();
                    // With more than one city, the city at index 1 is preselected, otherwise the
                    // only city. Its counties fill the third column, and no district is browsed.
                    if (cities.size()>1){
                        selectedCity = cities.get(1).getName();
                        tempCityIndex = 1;
                        counties = cities.get(1).getCounty();
                    }else {
                        selectedCity = cities.get(0).getName();
                        tempCityIndex = 0;
                        counties = cities.get(0).getCounty();
                    }
                    tempDistrictIndex = 0;
                    selectedDistrict = "";
                    bindListAdapter(2);
                    lv2.setAdapter(cityAdapter);
                    bindListAdapter(3);
                    lv3.setAdapter(categoryAdapter);
                }
            }
        });

        //第二排的实现
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Row 0 of the city column commits the browsed province with city and district set
                // to "不限". An empty district list takes "不限" as the district.
                if (position == 0){
                    selectedDistrict = counties.isEmpty() ? "不限" : counties.get(position);
                    tempDistrictIndex = position;
                    fallbackProvince = selectedAddress;
                    provinceIndex = tempProvinceIndex;
                    city = "不限";
                    county = "不限";
                    // capitalIndex holds the committed city row and categoryIndex the committed
                    // district row. The dismiss listener and the next opening read both values
                    // back.
                    capitalIndex=position;
                    categoryIndex = tempDistrictIndex;
                    popupWindow.dismiss();

                    String showAddress = "";
                    // For example, province "全国" with city "不限" is labelled "不限区域". Any other
                    // province is labelled with its name.
                    if ("全国不限".equals(fallbackProvince + city)){
                        showAddress = "不限区域";
                    }else {
                        showAddress = fallbackProvince;
                    }
                    typeText2.setText(showAddress);
                    refresh();
                }else {
                    selectedCity = cities.get(position).getName();
                    tempCityIndex = position;
                    cityAdapter.notifyDataSetChanged();
                    if (cities.get(position).getCounty().size()>0){
                        counties = cities.get(position).getCounty();
                    }else {
                        counties = new ArrayList<>();
                    }
                    bindListAdapter(3);
                    lv3.setAdapter(categoryAdapter);
                }

            }
        });

        //第三排的实现
        lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A district tap commits all three browsed values together, including the browsed
                // city's row as capitalIndex.
                selectedDistrict = counties.get(position);
                tempDistrictIndex = position;
                fallbackProvince = selectedAddress;
                city = selectedCity;
                county = selectedDistrict;
                capitalIndex=tempCityIndex;
                categoryIndex = tempDistrictIndex;
                popupWindow.dismiss();
                String showAddress ;
                // Label rules: "全国不限不限" gives "不限区域". The first district row holding "不限" gives
                // the province when the city is "不限", and also when the city name equals the
                // province name. Otherwise that row gives the city. Any other district row gives
                // the district name.
                if ("全国不限不限".equals(fallbackProvince + city + county)) {
                    showAddress = "不限区域";
                } else {
                    if (position == 0 && "不限".equals(county)) {
                        if ("不限".equals(city)) {
                            showAddress = fallbackProvince;
                        } else {
                            showAddress = (fallbackProvince.equals(city)) ? fallbackProvince : city;
                        }
                    } else {
                        showAddress = county;
                    }
                }
                typeText2.setText(showAddress);
                refresh();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText2.setTextColor(getResources().getColor(R.color.main_title));
                typeImage2.setImageResource(R.drawable.home_s_close);

                // Rebuilds the city and county lists from the committed indexes, so browsing a
                // province without committing does not change what loadList and the next opening
                // see. All browsed picks are cleared.
                cities=searchBean.getAddress().get(provinceIndex).getCitys();
                counties=cities.get(capitalIndex).getCounty();
                selectedAddress="";
                tempProvinceIndex=0;
                selectedCity="";
                tempCityIndex=0;
                selectedDistrict="";
                tempDistrictIndex=0;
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
        // Scrolls each column to its committed row, then copies the committed values into the
        // browsed fields so highlighting starts from the current filter.
        provinceListView.setSelection(provinceIndex);
        lv2.setSelection(capitalIndex);
        lv3.setSelection(categoryIndex);
        tempProvinceIndex = provinceIndex;
        tempCityIndex = capitalIndex;
        tempDistrictIndex = categoryIndex;
        selectedAddress = fallbackProvince;
        selectedCity = city;
        selectedDistrict = county;
        popupWindow.update();
        popupState = 2;
        typeText2.setTextColor(getResources().getColor(R.color.main_color));
        typeImage2.setImageResource(R.drawable.home_s_open);
    }
    // Builds the filter tag buttons (single list, nested list, year ranges and amount ranges)
    // and toggles their selection.



    private void refresh() {
        // Reruns page 1 with reload false, so keyword, sort, region and filters are all kept.
        reload(false);
    }

    /**
     * The parameter is passed to applyFilter as its reload flag. True would reset the filters on
     * page one. The company list is emptied before the request.
     */
    private void reload(boolean showLoading) {
        pageIndex = 1;
        companyList.clear();
        applyFilter("", true, true, showLoading);
    }

    /**
     * Chips labelled with element 0 of each pair. selected holds indexes as strings. clear true
     * makes a single-choice group, where a new pick replaces the old one. clear false allows
     * several picks. Example with clear true: ["1"], tap chip 3 gives ["3"], tap chip 3 again
     * gives [].
     */
    private void fillNestedTags(final FlowLayout flowLayout, final List<List<String>> tags, final List<String> selected, final boolean clear) {
        flowLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final TextView tv = new TextView(this);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtil.dpToPx(this, 27));
            lp.setMargins(0, 0, DensityUtil.dpToPx(this, 10),
                    DensityUtil.dpToPx(this, 10));
            tv.setPadding(DensityUtil.dpToPx(this, 10),
                    0, DensityUtil.dpToPx(this, 10), 0);

            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            tv.setSingleLine();


            if (selected.contains(i + "")) {
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setBackgroundResource(R.drawable.home_sbg);
            }

            tv.setText(tags.get(i).get(0));
            tv.setTextSize(13);
            final int position = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected.contains(position + "")) {
                        selected.remove(position + "");
                    } else {
                        if (clear) {
                            selected.clear();
                        }
                        selected.add(position + "");
                    }
                    // The whole group is rebuilt after each tap so chip colors match selected. The
                    // clear button is then updated.
                    fillNestedTags(flowLayout, tags, selected, clear);

                    hasAnySelection();
                }
            });
            flowLayout.addView(tv);
        }
    }

    /**
     * Same toggling as fillNestedTags, for pairs of year numbers. For example, pairs
     * [[0,1],[1,3],[10,20]] are labelled "1年内", "1-3年" and "10年以上". The first chip uses element 1,
     * the last uses element 0.
     */
    private void fillYearTags(final FlowLayout flowLayout, final List<List<Integer>> tags, final List<String> selected, final boolean clear) {

        flowLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final TextView tv = new TextView(this);

            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtil.dpToPx(this, 27));
            lp.setMargins(0, 0, DensityUtil.dpToPx(this, 10),
                    DensityUtil.dpToPx(this, 10));
            tv.setPadding(DensityUtil.dpToPx(this, 10),
                    0, DensityUtil.dpToPx(this, 10), 0);

            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            tv.setSingleLine();
            if (selected.contains(i + "")) {
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setBackgroundResource(R.drawable.home_sbg);
            }
            if (i == 0) {
                tv.setText(tags.get(i).get(1) + "年内");
            } else if (tags.size() - 1 == i) {
                tv.setText(tags.get(i).get(0) + "年以上");
            } else {
                tv.setText(tags.get(i).get(0) + "-" + tags.get(i).get(1) + "年");
            }

            tv.setTextSize(13);
            final int position = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected.contains(position + "")) {
                        selected.remove(position + "");
                    } else {
                        if (clear) {
                            selected.clear();
                        }
                        selected.add(position + "");
                    }
                    fillYearTags(flowLayout, tags, selected, clear);

                    hasAnySelection();
                }
            });
            flowLayout.addView(tv);
        }

    }

    /**
     * Same toggling, for pairs of long amounts. size1 decides which chip is last, and
     * bindFilterOptions passes the list size. For "万", long division by 10000 drops any remainder.
     * For example, [0,1000000] gives "100万以下", [1000000,5000000] gives "100-500万", and a last pair
     * starting at 5000000 gives "500万以上".
     */
    private void fillAmountTags(final FlowLayout flowLayout, final List<List<Long>> tags, final List<String> selected, final boolean clear, final String type, final int size1) {
        flowLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final TextView tv = new TextView(this);

            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtil.dpToPx(this, 27));
            lp.setMargins(0, 0, DensityUtil.dpToPx(this, 10),
                    DensityUtil.dpToPx(this, 10));
            tv.setPadding(DensityUtil.dpToPx(this, 10),
                    0, DensityUtil.dpToPx(this, 10), 0);

            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            tv.setSingleLine();
            if (selected.contains(i + "")) {
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setBackgroundResource(R.drawable.home_sbg);
            }

            // Amounts in "万" are stored as raw values and shown divided by 10000
            if ("万".equals(type)) {
                if (i == 0) {
                    tv.setText(tags.get(i).get(1) / 10000 + type + "以下");
                } else if (size1 - 1 == i) {
                    tv.setText(tags.get(i).get(0) / 10000 + type + "以上");
                } else {
                    tv.setText(tags.get(i).get(0) / 10000 + "-" + tags.get(i).get(1) / 10000 + type);
                }
            } else {
                if (i == 0) {
                    tv.setText(tags.get(i).get(1) + type + "以下");
                } else if (size1 - 1 == i) {
                    tv.setText(tags.get(i).get(0) + type + "以上");
                } else {
                    tv.setText(tags.get(i).get(0) + "-" + tags.get(i).get(1) + type);
                }
            }

            tv.setTextSize(13);
            final int position = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected.contains(position + "")) {
                        selected.remove(position + "");
                    } else {
                        if (clear) {
                            selected.clear();
                        }
                        selected.add(position + "");
                    }
                    fillAmountTags(flowLayout, tags, selected, clear, type, size1);

                    hasAnySelection();
                }
            });
            flowLayout.addView(tv);
        }

    }

    /**
     * Same toggling, for plain string options that are shown as they stand.
     */
    private void fillTags(final FlowLayout flowLayout, final List<String> tags, final List<String> selected, final boolean clear) {
        flowLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final TextView tv = new TextView(this);

            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtil.dpToPx(this, 27));
            lp.setMargins(0, 0, DensityUtil.dpToPx(this, 10),
                    DensityUtil.dpToPx(this, 10));
            tv.setPadding(DensityUtil.dpToPx(this, 10),
                    0, DensityUtil.dpToPx(this, 10), 0);

            tv.setLayoutParams(lp);
            tv.setGravity(Gravity.CENTER);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            tv.setSingleLine();
            if (selected.contains(i + "")) {
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setBackgroundResource(R.drawable.home_sbg);
            }

            tv.setText(tags.get(i));
            tv.setTextSize(13);
            final int position = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selected.contains(position + "")) {
                        selected.remove(position + "");
                    } else {
                        if (clear) {
                            selected.clear();
                        }
                        selected.add(position + "");
                    }
                    fillTags(flowLayout, tags, selected, clear);

                    hasAnySelection();
                }
            });
            flowLayout.addView(tv);
        }

    }
    // Company search filters: keeps the chosen filter options, builds the request parameters
    // from them and binds the filter groups and their tags.






    private List<String> regstateValues = new ArrayList<>();
    /**
     * The *Values lists hold the applied filter indexes that loadList and putFilterParams send.
     * Their *Selected counterparts below are the working copies the filter popup edits.
     */
    private List<String> phoneValues = new ArrayList<>();
    private List<String> emailValues = new ArrayList<>();
    private List<String> softwareValues = new ArrayList<>();
    private List<String> worksValues = new ArrayList<>();
    private List<String> financingValues = new ArrayList<>();
    private List<String> brokenPromisesValues = new ArrayList<>();

    /**
     * Working copies: filled from the applied lists when the filter popup opens, copied back by
     * applyFilters, and cleared on reset and on dismiss.
     */
    private List<String> searchRangeSelected = new ArrayList<>();
    private List<String> timeRangeSelected = new ArrayList<>();
    private List<String> capitalRangeSelected = new ArrayList<>();
    private List<String> categorySelected = new ArrayList<>();
    private List<String> regstateSelected = new ArrayList<>();
    private List<String> insureSelected = new ArrayList<>();
    private List<String> telephoneSelected = new ArrayList<>();
    private List<String> phoneSelected = new ArrayList<>();
    private List<String> emailSelected = new ArrayList<>();
    private List<String> websiteSelected = new ArrayList<>();
    private List<String> trademarkSelected = new ArrayList<>();
    private List<String> patentSelected = new ArrayList<>();
    private List<String> softwareSelected = new ArrayList<>();
    private List<String> worksSelected = new ArrayList<>();
    private List<String> financingSelected = new ArrayList<>();
    private List<String> brokenPromisesSelected = new ArrayList<>();

    /**
     * Empties every working copy. The applied filters are not touched.
     */
    private void clearAllSelections() {
        searchRangeSelected.clear();
        timeRangeSelected.clear();
        capitalRangeSelected.clear();
        categorySelected.clear();
        regstateSelected.clear();
        insureSelected.clear();
        telephoneSelected.clear();
        phoneSelected.clear();
        emailSelected.clear();
        websiteSelected.clear();
        trademarkSelected.clear();
        patentSelected.clear();
        softwareSelected.clear();
        worksSelected.clear();
        financingSelected.clear();
        brokenPromisesSelected.clear();
    }
    /**
     * Empties every applied filter list. On its own, this removes all popup filters from the next
     * request.
     */
    private void clearAllLists() {
        searchRangeValues.clear();
        timeRangeValues.clear();
        capitalRangeValues.clear();
        categoryValues.clear();
        regstateValues.clear();
        insureValues.clear();
        telephoneValues.clear();
        phoneValues.clear();
        emailValues.clear();
        websiteValues.clear();
        trademarkValues.clear();
        patentValues.clear();
        softwareValues.clear();
        worksValues.clear();
        financingValues.clear();
        brokenPromisesValues.clear();
    }

    /**
     * Makes the working copies the applied filters. Clearing first prevents indexes from piling up
     * across apply actions.
     */
    private void applyFilters() {
        clearAllLists();
        restoreSelections();
    }

    /**
     * Appends instead of replacing, so showFilterPopup clears the working copies first. Otherwise
     * an index would appear twice.
     */
    private void saveSelections() {
        searchRangeSelected.addAll(searchRangeValues);
        timeRangeSelected.addAll(timeRangeValues);
        capitalRangeSelected.addAll(capitalRangeValues);
        categorySelected.addAll(categoryValues);
        regstateSelected.addAll(regstateValues);
        insureSelected.addAll(insureValues);
        telephoneSelected.addAll(telephoneValues);
        phoneSelected.addAll(phoneValues);
        emailSelected.addAll(emailValues);
        websiteSelected.addAll(websiteValues);
        trademarkSelected.addAll(trademarkValues);
        patentSelected.addAll(patentValues);
        softwareSelected.addAll(softwareValues);
        worksSelected.addAll(worksValues);
        financingSelected.addAll(financingValues);
        brokenPromisesSelected.addAll(brokenPromisesValues);
    }
    private void restoreSelections() {
        searchRangeValues.addAll(searchRangeSelected);
        timeRangeValues.addAll(timeRangeSelected);
        capitalRangeValues.addAll(capitalRangeSelected);
        categoryValues.addAll(categorySelected);
        regstateValues.addAll(regstateSelected);
        insureValues.addAll(insureSelected);
        telephoneValues.addAll(telephoneSelected);
        phoneValues.addAll(phoneSelected);
        emailValues.addAll(emailSelected);
        websiteValues.addAll(websiteSelected);
        trademarkValues.addAll(trademarkSelected);
        patentValues.addAll(patentSelected);
        softwareValues.addAll(softwareSelected);
        worksValues.addAll(worksSelected);
        financingValues.addAll(financingSelected);
        brokenPromisesValues.addAll(brokenPromisesSelected);
    }
    /**
     * Adds one request field per applied single-choice filter, using its first index. Insure sends
     * both bounds of its pair. The other filters send element 1 of the chosen pair. Needs
     * searchBean loaded, because every lookup indexes into it.
     */
    private void putFilterParams(Map<String, String> params) {
        if (regstateValues.size() > 0) {
            int index = Integer.parseInt(regstateValues.get(0));
            params.put("regstate", searchBean.getRegstate().get(index));
        }
        if (insureValues.size() > 0) {
            int index = Integer.parseInt(insureValues.get(0));
            params.put("insure_min", "" + searchBean.getInsure_num().get(index).get(0));
            params.put("insure_max", "" + searchBean.getInsure_num().get(index).get(1));
        }
        if (telephoneValues.size() > 0) {
            int index = Integer.parseInt(telephoneValues.get(0));
            params.put("ex_telephone", "" + searchBean.getEx_telephone().get(index).get(1));
        }
        if (phoneValues.size() > 0) {
            int index = Integer.parseInt(phoneValues.get(0));
            params.put("ex_phonenumber", "" + searchBean.getEx_phone().get(index).get(1));
        }
        if (emailValues.size() > 0) {
            int index = Integer.parseInt(emailValues.get(0));
            params.put("ex_email", "" + searchBean.getEx_email().get(index).get(1));
        }
        if (websiteValues.size() > 0) {
            int index = Integer.parseInt(websiteValues.get(0));
            params.put("ex_website", "" + searchBean.getEx_website().get(index).get(1));
        }
        if (trademarkValues.size() > 0) {
            int index = Integer.parseInt(trademarkValues.get(0));
            params.put("ex_trademark", "" + searchBean.getEx_trademark().get(index).get(1));
        }
        if (patentValues.size() > 0) {
            int index = Integer.parseInt(patentValues.get(0));
            params.put("ex_patent", "" + searchBean.getEx_patent().get(index).get(1));
        }
        if (softwareValues.size() > 0) {
            int index = Integer.parseInt(softwareValues.get(0));
            params.put("ex_software_copyright", "" + searchBean.getEx_software_copyright().get(index).get(1));
        }
        if (worksValues.size() > 0) {
            int index = Integer.parseInt(worksValues.get(0));
            params.put("ex_works_copyright", "" + searchBean.getEx_works_copyright().get(index).get(1));
        }
        if (financingValues.size() > 0) {
            int index = Integer.parseInt(financingValues.get(0));
            params.put("ex_financing", "" + searchBean.getEx_financing().get(index).get(1));
        }
        if (brokenPromisesValues.size() > 0) {
            int index = Integer.parseInt(brokenPromisesValues.get(0));
            params.put("ex_broken_promises", "" + searchBean.getEx_broken_promises().get(index).get(1));
        }
    }
    /**
     * Updates the clear button and returns whether any working selection exists in the groups that
     * updateClearButtonVisibility checks.
     */
    private boolean hasAnySelection() {
        return updateClearButtonVisibility(false);
    }
    // When checkAll is true only the result is computed; the clear button is left as it is.
    private boolean updateClearButtonVisibility(boolean checkAll) {
        // Only these twelve groups count. Search range, time range, capital range and category
        // picks are left out of this check. A null clearButton, before the filter popup is built,
        // skips the visibility change, but the result is still returned.
        if (regstateSelected.size() <= 0 &&
            insureSelected.size() <= 0 &&
            telephoneSelected.size() <= 0 &&
            phoneSelected.size() <= 0 &&
            emailSelected.size() <= 0 &&
            websiteSelected.size() <= 0 &&
            trademarkSelected.size() <= 0 &&
            patentSelected.size() <= 0 &&
            softwareSelected.size() <= 0 &&
            worksSelected.size() <= 0 &&
            financingSelected.size() <= 0 &&
            brokenPromisesSelected.size() <= 0) {
            if (!checkAll && clearButton != null && clearButton.getVisibility() != View.GONE)
                clearButton.setVisibility(View.GONE);
            return false;
        }
        if (!checkAll && clearButton != null && clearButton.getVisibility() != View.VISIBLE)
            clearButton.setVisibility(View.VISIBLE);
        return true;
    }
    /**
     * Flow groups in the filter popup view. showFilterPopup binds them once, when that view is
     * first inflated.
     */
    private FlowLayout searchRangeGroup;
    private FlowLayout timeRangeGroup;
    private FlowLayout categoryGroup;
    private FlowLayout regstateGroup;

    private FlowLayout telephoneGroup;
    private FlowLayout exPhoneGroup;
    private FlowLayout exWebsiteGroup;
    private FlowLayout exTrademarkGroup;
    private FlowLayout exPatentGroup;
    private FlowLayout softwareCopyrightGroup;
    private FlowLayout exWorksCopyrightGroup;
    private FlowLayout exFinancingGroup;
    private FlowLayout exBrokenPromisesGroup;

    /**
     * Rebuilds all sixteen groups from searchBean and the working copies. Search range is the only
     * multi-choice group (clear false). Capital is shown in "万" and insured staff in "人".
     */
    private void bindFilterOptions() {
        fillNestedTags(searchRangeGroup, searchBean.getSearch_range(), searchRangeSelected, false);
        fillYearTags(timeRangeGroup, searchBean.getTime_range(), timeRangeSelected, true);
        fillAmountTags(capitalRangeGroup, searchBean.getCapital_range(), capitalRangeSelected, true, "万", searchBean.getCapital_range().size());
        fillTags(categoryGroup, searchBean.getCategory(), categorySelected, true);
        fillTags(regstateGroup, searchBean.getRegstate(), regstateSelected, true);
        fillAmountTags(insureGroup, searchBean.getInsure_num(), insureSelected, true, "人", searchBean.getInsure_num().size());
        fillNestedTags(telephoneGroup, searchBean.getEx_telephone(), telephoneSelected, true);
        fillNestedTags(exPhoneGroup, searchBean.getEx_phone(), phoneSelected, true);
        fillNestedTags(exEmailGroup, searchBean.getEx_email(), emailSelected, true);
        fillNestedTags(exWebsiteGroup, searchBean.getEx_website(), websiteSelected, true);
        fillNestedTags(exTrademarkGroup, searchBean.getEx_trademark(), trademarkSelected, true);
        fillNestedTags(exPatentGroup, searchBean.getEx_patent(), patentSelected, true);
        fillNestedTags(softwareCopyrightGroup, searchBean.getEx_software_copyright(), softwareSelected, true);
        fillNestedTags(exWorksCopyrightGroup, searchBean.getEx_works_copyright(), worksSelected, true);
        fillNestedTags(exFinancingGroup, searchBean.getEx_financing(), financingSelected, true);
        fillNestedTags(exBrokenPromisesGroup, searchBean.getEx_broken_promises(), brokenPromisesSelected, true);
    }

	//综合筛选部分控件
	// 状态变量
	// 列表 adapter
	BaseAdapter countyAdapter;
	/**
	 * Filter popup content, inflated once and reused for every opening. Only the PopupWindow
	 * around it is created each time.
	 */
	private View popupView;
	private ScrollView scrollView;
	// 筛选后台数据


	private String fallbackCounty = "";          // fallback 区县，如 "不限"
	private String defaultTime = "";              // 默认成立时间，如 "不限"
	private int sortIndex = 0;

	// 筛选弹框中的全部 FlowLayout 引用（在 showFilterPopup 里一次性填充）

	private void showFilterPopup(View anchor) {

		// Toggles like the other popups, with popupState 3. The view and its listeners are set up
		// only on first use.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			if (popupState == 3) {
				popupState = -1;
				return;
			}
		}
		if (searchBean == null) return;
		if (popupView == null) {
			popupView = LayoutInflater.from(this).inflate(R.layout.show_home_search_adds, null);
			popupView.setBackgroundColor(getResources().getColor(R.color.tran));
			searchRangeGroup = popupView.findViewById(R.id.shsa_gv1);
			timeRangeGroup = popupView.findViewById(R.id.shsa_gv2);
			capitalRangeGroup = popupView.findViewById(R.id.shsa_gv3);
			categoryGroup = popupView.findViewById(R.id.shsa_gv4);
			regstateGroup = popupView.findViewById(R.id.shsa_gv5);
			insureGroup = popupView.findViewById(R.id.shsa_gv6);
			telephoneGroup = popupView.findViewById(R.id.shsa_gv7);
			exPhoneGroup = popupView.findViewById(R.id.shsa_gv8);
			exEmailGroup = popupView.findViewById(R.id.shsa_gv9);
			exWebsiteGroup = popupView.findViewById(R.id.shsa_gv10);
			exTrademarkGroup = popupView.findViewById(R.id.shsa_gv11);
			exPatentGroup = popupView.findViewById(R.id.shsa_gv12);
			softwareCopyrightGroup = popupView.findViewById(R.id.shsa_gv13);
			exWorksCopyrightGroup = popupView.findViewById(R.id.shsa_gv14);
			exFinancingGroup = popupView.findViewById(R.id.shsa_gv15);
			exBrokenPromisesGroup = popupView.findViewById(R.id.shsa_gv16);
			TextView resetBtn = popupView.findViewById(R.id.shsa_btn_init);
			LinearLayout applyBtn = popupView.findViewById(R.id.shsa_btn);
			clearButton = popupView.findViewById(R.id.show_vip_btn_img);
			scrollView = popupView.findViewById(R.id.shsa_sv);
			// Closing through the bottom area also drops the popupWindow reference.
			popupView.findViewById(R.id.show4_bom_view).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow != null)
						popupWindow.dismiss();
					popupWindow = null;
				}
			});
			applyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When updateClearButtonVisibility(true) returns true, checkLogin(true) must
					// pass. If the MainActivity.KEY_IS_VIP flag is false, the popup closes and
					// loadPresenterData runs instead of the search.
					if (updateClearButtonVisibility(true)) {
						// Stops here when checkLogin(true) fails.
						if (!checkLogin(true)) return;
						if (!(Boolean) SharedPrefsUtil.getValue(BossCompanyActivity.this, MainActivity.KEY_IS_VIP, false))
						{
							if (popupWindow != null) popupWindow.dismiss();
							popupWindow = null;
							loadPresenterData();
							return;
						}
					}
					// 搜索执行逻辑
					applyFilters();
					// Refreshes the clear button to match the applied selection before the dismiss
					// listener clears the working copies.
					hasAnySelection();
					// The dismiss listener calls clearAllSelections, so applyFilters and
					// hasAnySelection must run before this.
					popupWindow.dismiss();
					// Searches page 1 with reload false, so the filters just applied are kept.
					reload(false);
				}
			});

			// Reset clears only the working copies and redraws the chips. The applied filters
			// change only when apply is pressed.
			resetBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearAllSelections();
					bindFilterOptions();
					hasAnySelection();
				}
			});
		}
		// 筛选项初始化
		clearAllSelections();
		// Clearing first makes the working copies equal to the applied filters, rather than
		// appending to leftovers.
		saveSelections();
		bindFilterOptions();
		hasAnySelection();
		// 筛选列表滚回顶部附近
		if (scrollView != null) {
			// Scrolls the filter list back near the top each time it opens.
			scrollView.smoothScrollTo(0, 20);
			scrollView.setFocusable(true);
		}
		// 弹窗显示
		PopupWindow window = new PopupWindow(popupView);
		this.popupWindow = window;

		// Clearing the working copies on dismiss means edits made without pressing apply are
		// discarded.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				typeText3.setTextColor(getResources().getColor(R.color.main_title));
				typeImage3.setImageResource(R.drawable.home_s_close);
				clearAllSelections();
			}
		});
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			window.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM);
		else
			window.showAsDropDown(anchor, 0, 0);
		window.update();
		popupState = 3;
		typeText3.setTextColor(getResources().getColor(R.color.main_color));
		typeImage3.setImageResource(R.drawable.home_s_open);
	}

	/**
	 * 清除缓存的录音记录，并清空搜索结果列表。
	 */
	public void clearRecordings() {
		// Removes all five history slots, then rebuilds the chips. With no records, that hides the
		// history panel.
		for (int i = 0; i < 5; i++) {
			SharedPrefsUtil.removeValue(this, "recording" + i);
		}
		getRecords();
	}

	/**
	 * 点击事件分发。
	 */
	public void onViewClicked2(View view) {
		// The keyboard is hidden before any popup opens. Taps are ignored until loadCachedSearch
		// has loaded the filter data.
		hideKeyboard();
		if (!hasPendingSearch) return;
		switch (view.getId()) {
			case R.id.home_s_type_lin1:
				showSortPopup(filterPanel);
				break;
			case R.id.home_s_type_lin2:
				showAddressPopup(filterPanel);
				break;
			case R.id.home_s_type_lin3:
				showFilterPopup(filterPanel);
				break;
		}
	}

	/**
	 * Parses the filter options cached under "init_messages". When the cache is empty, it starts
	 * HomeSearchService, shows a toast and returns with hasPendingSearch still false. A non-null
	 * anchor opens its popup right after loading.
	 */
	private void loadCachedSearch(View anchor) {
		String searchCache = (String) SharedPrefsUtil.getValue(this, "init_messages", "");
		if (searchCache.length() == 0) {
			startService(new Intent(this, HomeSearchService.class));
			showToast("正在获取数据请稍后");
			return;
		}
		searchBean = new GsonBuilder().serializeNulls().create().fromJson(searchCache, HomeSearchBean.class);
		if (searchBean == null) {
			searchBean = new HomeSearchBean();
		}
		fallbackProvince = "全国";
		fallbackCounty = "不限";
		defaultTime = "不限";
		sortIndex = 0;
		cityIndex = 0;
		categoryIndex = 0;
		// 地区数据提取 (取第一项 address 的 city 列表)
		cities = searchBean.getAddress().get(0).getCitys();
		// The first address entry and its first city give the starting region lists.
		counties = cities.get(0).getCounty();
		// 排序选项初始化
		if (searchBean.getSort_by() != null && searchBean.getSort_by().size() >= 2) {
			// The sort label and key come from the first pair, but only when there are at least
			// two sort options. Otherwise the label is blank and sortKey keeps its value.
			typeText1.setText(searchBean.getSort_by().get(0).get(0));
			sortKey = searchBean.getSort_by().get(0).get(1);
		} else {
			typeText1.setText("");
		}
		if (anchor != null && searchBean != null) {
			onViewClicked2(anchor);
		}
		// Set last, so the filter bar works only once the options are in place.
		hasPendingSearch = true;
	}

	/**
	 * 隐藏软键盘。
	 */
	protected void hideKeyboard() {
		// Uses the decor view's window token, so the keyboard is hidden whichever view has focus.
		// peekDecorView returns null before the window has a decor view, and then nothing happens.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View view = this.getWindow().peekDecorView();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}



    /**
     * Created on the first tap on a director name and reused after that.
     */
    private PersonSearcher searcher;

    /**
     * 老板可能拥有公司
     */
    private class BossListAdapter extends BaseMultiItemQuickAdapter {

        /**
         * View type 0 is a person row and type 1 is the marker row added when the total exceeds
         * 10. Items are cast to BossListV2Bean.
         */
        public BossListAdapter(List<BossListV2Bean> data) {
            super(data);
            addItemType(0, R.layout.item_boss_hrv);
            addItemType(1, R.layout.item_boss_type1_hrv);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item, int position) {
            bindBossItem((mRvBaseViewHolder) helper, (BossListV2Bean) item, position);
        }

        //绑定可能的老板
        protected void bindBossItem(mRvBaseViewHolder rvb, BossListV2Bean bossListV2Bean, int postion) {
            // Marker rows are left as inflated. Only person rows are bound.
            if (rvb.getItemViewType() != 1) {//这是老板item
                // With 10 or fewer people, no marker follows, so the last row draws the end
                // divider. For example, bossCount 4 shows it at position 3. Above 10, the divider
                // stays hidden on every person row.
                if (bossCount <= 10) {
                    if (postion == bossCount - 1) {
                        rvb.getView(R.id.icr_r_view2).setVisibility(View.VISIBLE);
                    } else {
                        rvb.getView(R.id.icr_r_view2).setVisibility(View.GONE);
                    }
                } else {
                    rvb.getView(R.id.icr_r_view2).setVisibility(View.GONE);
                }
                // The avatar comes from UserNameIcons by position % 8, the same index the click
                // handler sends as "img".
                GlideImageLoader.displayWithPlaceholder(BossCompanyActivity.this, UserNameIcons.getUserNameIcon(postion % 8), "", ((ImageView) (rvb.getView(R.id.icr_img))));
                rvb.setText(R.id.icr_img_text, bossListV2Bean.getName());
                rvb.setText(R.id.icr_name, bossListV2Bean.getName());
                rvb.setText(R.id.icr_num, Html.fromHtml("他有<font color='" + "#ff0000" + "'>" + bossListV2Bean.getCount() + "</font>家企业"));
                // Each branch sets both texts and both visibilities, so a holder bound earlier
                // keeps no stale values. An empty list blanks both lines but leaves the second
                // line's views visible. Two or more companyList show only the first two names.
                if (bossListV2Bean.getCom_list().size() == 0) {
                    // Every branch sets both texts and the second-line visibilities, so reused
                    // holders carry nothing over from earlier rows.
                    rvb.setText(R.id.icr_mes, "");
                    rvb.setText(R.id.icr_mes2, "");
                    rvb.getView(R.id.icr_mes2).setVisibility(View.VISIBLE);
                    rvb.getView(R.id.icr_mes2_bom_view).setVisibility(View.VISIBLE);
                } else if (bossListV2Bean.getCom_list().size() == 1) {
                    rvb.setText(R.id.icr_mes, ((BossListV2Bean.CompanyMinBean) bossListV2Bean.getCom_list().get(0)).getCompany_name());
                    rvb.setText(R.id.icr_mes2, "");
                    rvb.getView(R.id.icr_mes2).setVisibility(View.GONE);
                    rvb.getView(R.id.icr_mes2_bom_view).setVisibility(View.GONE);
                } else {
                    rvb.setText(R.id.icr_mes, ((BossListV2Bean.CompanyMinBean) bossListV2Bean.getCom_list().get(0)).getCompany_name());
                    rvb.setText(R.id.icr_mes2, ((BossListV2Bean.CompanyMinBean) bossListV2Bean.getCom_list().get(1)).getCompany_name());
                    rvb.getView(R.id.icr_mes2).setVisibility(View.VISIBLE);
                    rvb.getView(R.id.icr_mes2_bom_view).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 可能的企业列表
     */
    private class CompanyListAdapter extends BaseMultiItemQuickAdapter {

        /**
         * Type 0 and type 2 are result layouts, and searchCompany adds results as type 2. Type 1
         * is the non-VIP placeholder.
         */
        public CompanyListAdapter(List<CompanyBean> data) {
            super(data);
            addItemType(0, R.layout.item_company_list);
            addItemType(1, R.layout.item_not_vip_1);
            addItemType(2, R.layout.item_company_list_new);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item, int position) {
            bindCompanyItem((mRvBaseViewHolder) helper, (CompanyBean) item, position);
        }

        // 公司列表（多类项）
        protected void bindCompanyItem(mRvBaseViewHolder rvb, CompanyBean companyBean, int postion) {

            if (postion == 0) {
                LogUtils.logInfo("GetTime-->num==" + 0);
            }
            // For the placeholder, the button image and action follow
            // updateClearButtonVisibility(false). True opens VipActivity. False starts login with
            // request code 51, which onActivityResult follows with the VIP dialog. The call also
            // updates the filter clear button.
            if(rvb.getItemViewType() == 1) {
                rvb.setText(R.id.not_vip_text, Html.fromHtml("成为<font color='#e3bd69'>VIP会员</font>， 可查看全部5000+企业"));
                if (!updateClearButtonVisibility(false)) {
                    rvb.setImageResource(R.id.not_vip_btn, R.drawable.zhuce_sonvip_icon);
                } else {
                    rvb.setImageResource(R.id.not_vip_btn, R.drawable.open_vip_hahahah);
                }

                rvb.getView(R.id.not_vip_btn).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if(updateClearButtonVisibility(false)){
                            //去开通vip
                            Intent intent = new Intent(BossCompanyActivity.this, VipActivity.class);
                            startActivity(intent);
                        }else{
                            LoginActivity.startForResult(BossCompanyActivity.this,true,true,51);
                        }

                    }
                });
            }else {
                rvb.setText(R.id.acm_text,companyBean.get_source().getEntname());
                rvb.setImageResource(R.id.icl_img, UserNameIcons.getUserNameIcon(postion % 8));
                rvb.setText(R.id.icl_name, Html.fromHtml(companyBean.getCompantName()));
                rvb.setText(R.id.icl_state, companyBean.get_source().getRegstate());
                rvb.setText(R.id.icl_mes1_name, companyBean.get_source().getDirector());
                // Tapping the director looks that person up through PersonSearcher. It passes the
                // company id, the name, the icon index, the company name and the role label.
                rvb.getView(R.id.icl_mes1_name).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (searcher == null) searcher = new PersonSearcher(BossCompanyActivity.this);
                        searcher.searchPerson(
                                companyBean.get_id(),
                                companyBean.get_source().getDirector(),
                                postion % 8,
                                companyBean.get_source().getEntname(),
                                "法定代表人"
                        );

                    }
                });
                rvb.setText(R.id.icl_mes1_time, companyBean.get_source().getEstdate());
                rvb.setText(R.id.icl_mes1_money, companyBean.get_source().getRegcapital());
                rvb.setText(R.id.icl_mes2_phone, Html.fromHtml("联系电话：" + companyBean.get_source().getContactinfo().getPhonenumber()));
                rvb.setText(R.id.icl_mes2_address, companyBean.get_source().getAddress());

                // "" and "- -" mean no number. With the call permission the number is dialled at
                // once. Without it, the permission screen opens with request code 102, and
                // beforText keeps the number for onActivityResult.
                rvb.getView(R.id.phone_lin_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        beforText = companyBean.get_source().getContactinfo().getPhonenumber();
                        if (!beforText.equals("") && !beforText.equals("- -")) {
                            if (EasyPermissions.hasPermissions(BossCompanyActivity.this, GetPermissionActivity.callPhonePermissions)) {
                                callPhone(beforText);
                            } else {
                                GetPermissionActivity.start("拨打电话", BossCompanyActivity.this, 102, "PERMS_CALL_PHONE", false);
                            }
                        }

                    }
                });
                // Needs a real address and at least two geometry values. Element 0 is sent as
                // "lng" and element 1 as "lat". Otherwise a toast reports the address as invalid.
                rvb.getView(R.id.address_lin_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String address = companyBean.get_source().getAddress();
                        if (!address.equals("") && !address.equals("- -") && companyBean.get_source().getGeometry().size() >= 2) {
                            Intent intent = new Intent(BossCompanyActivity.this, MapActivity.class);
                            intent.putExtra("lng", (Serializable) companyBean.get_source().getGeometry().get(0));
                            intent.putExtra("caompeny_name", companyBean.get_source().getEntname());
                            intent.putExtra("address", companyBean.get_source().getAddress());
                            intent.putExtra("lat", (Serializable) companyBean.get_source().getGeometry().get(1));
                            startActivity(intent);
                        } else {
                            showToast("无效地址");
                        }
                    }
                });
                // Long presses on the name, phone and address copy that field through
                // copyToClipboard, with a label, and consume the event.
                rvb.getView(R.id.icl_name).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override public boolean onLongClick(View v) {
                        copyToClipboard(companyBean.get_source().getEntname(),"企业名称");
                        return true;
                    }
                });

                rvb.getView(R.id.icl_mes2_phone).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override public boolean onLongClick(View v) {
                        copyToClipboard(companyBean.get_source().getContactinfo().getPhonenumber(),"联系电话");
                        return true;
                    }
                });

                rvb.getView(R.id.icl_mes2_address).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override public boolean onLongClick(View v) {
                        copyToClipboard(companyBean.get_source().getAddress(),"企业地址");
                        return true;
                    }
                });


                // Only logs when the last row is bound. No data is loaded from here.
                if (postion == companyList.size()-1){
                    LogUtils.logInfo("GetTime-->num==最后");
                }
            }
        }
    }
}
