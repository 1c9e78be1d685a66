package com.velletia.inquirewordcan.ui.company.copyrightsearch;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.HomeSearchBean;
import android.support.mycode.bean.PhoneHotBean;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velletia.inquirewordcan.dialog.VipPayDialog;
import com.velletia.inquirewordcan.ui.company.CompanyPage;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.util.SimpleTextWatcher;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CopyrightSearchActivity extends TitleBarActivity2 implements View.OnClickListener {

    // region Static Fields

    private static boolean firstLoad = true;
    private static boolean enableRefresh = true;
    public static boolean isPickMode = false;
    public static int statusBarHeight = -1;
    private static String searchKeyword = "";

    // endregion

    // region Views

    private RelativeLayout rootLayout;

    private com.velletia.inquirewordcan.view.SearchEditText titleText;

    private LinearLayout tipLayout;

    private LinearLayout recordLayout;

    private ScrollView scrollView;

    private View emptyLayout;

    private ImageView emptyIcon;

    private LinearLayout dataLayout;

    private SmartRefreshLayout refreshLayout;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout1;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout2;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout3;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout4;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout5;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout6;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout7;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout8;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout9;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout10;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout11;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout12;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout13;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout14;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout15;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout16;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout17;

    private LinearLayout tagLayout;


    private RecyclerView recyclerView;

    private ListView resultListView;

    private View contentView;
    PopupWindow popupWindow;
    BaseAdapter popupAdapter;
    BaseAdapter popupAdapter2;
    BaseAdapter listAdapter;
    ImageView backImage;
    private LinearLayout filterLayout;
    private ImageView clearIcon;
    private ImageView closeIcon;
    private ImageView arrowImage;
    private ImageView iconImage;
    private ImageView tipImage;
    private TextView popupTitle;
    private TextView popupSubtitle;
    private TextView popupText;
    private TextView popupText2;
    private TextView popupText3;
    private TextView popupText4;
    private TextView titleText2;
    private LinearLayout popupLayout1;
    private LinearLayout popupLayout2;
    private LinearLayout popupLayout3;
    private LinearLayout popupLayout4;
    private LinearLayout searchLayout;
    private CompanyPage companyPage;

    mRvLayoutManager layoutManager;
    private BaseQuickAdapter listQuickAdapter;

    // endregion

    // region State Variables

    private String searchHintText = "collection_recording";
    /**
     * At most 5 history entries are kept.
     */
    private int maxHistory = 5;
    VipPayDialog vipDialog1;
    HomeSearchBean homeSearchBean;

    private boolean isFirstPage = true;
    private int pageOffset = 0;

    private String pageKeyword = "";
    private String pageCity = "";
    private String pageCounty = "";
    private String pageProvince = "";
    private String pageSortKey = "";
    private String pageSortValue = "";
    private String pageAreaKey = "";

    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int countyIndex = 0;
    private int pendingCountyIndex = 0;
    private int pendingCityIndex = 0;
    private int pendingProvinceIndex = 0;

    // Hint text
    String hintText = "请输入人名、企业名称及其他信息";
    private boolean isSearching = false;

    List<CompanyBean> companyList = new ArrayList<>();
    private int pageNumber = 1;
    /**
     * Page size is fixed at 20 rows per request.
     */
    private final int pageSize = 20;
    private int listPosition = 0;
    List<PhoneHotBean> hotList = new ArrayList<>();
    private int selectedIndex = -1;
    private List<HomeSearchBean.City> cityList = new ArrayList<>();
    private List<String> provinceNameList = new ArrayList<>();
    private boolean hasResult = false;
    private String currentKeyword = "";
    private List<String> countyNameList = new ArrayList<>();
    private List<String> cityNameList = new ArrayList<>();
    private List<String> provinceList = new ArrayList<>();
    private List<String> countyList = new ArrayList<>();
    private List<String> tempCityList = new ArrayList<>();
    private List<String> tempProvinceList = new ArrayList<>();
    private List<String> tempCountyList = new ArrayList<>();
    private List<String> tempNameList = new ArrayList<>();
    private List<String> tempNameList2 = new ArrayList<>();
    private List<String> areaNameList = new ArrayList<>();
    private List<String> historyList = new ArrayList<>();
    private List<String> levelList = new ArrayList<>();
    private List<String> priceList = new ArrayList<>();
    private List<String> regionList = new ArrayList<>();
    private List<String> dateList = new ArrayList<>();
    private List<String> cityLabelList = new ArrayList<>();
    private List<String> provinceLabelList = new ArrayList<>();
    private List<String> countyLabelList = new ArrayList<>();
    private List<String> gradeList = new ArrayList<>();
    private List<String> countList = new ArrayList<>();
    private List<String> sortList = new ArrayList<>();
    private List<String> ratingList = new ArrayList<>();
    private List<String> streetList = new ArrayList<>();
    private List<String> categoryList = new ArrayList<>();
    private List<String> natureList = new ArrayList<>();
    private List<String> moldList = new ArrayList<>();
    private List<String> starList = new ArrayList<>();
    private List<String> costList = new ArrayList<>();
    private List<String> publisherList = new ArrayList<>();
    private List<String> personList = new ArrayList<>();
    private List<String> publishTimeList = new ArrayList<>();
    private List<String> versionList = new ArrayList<>();

    // endregion

    // region Lifecycle

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_collection_search);

        initViews();
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The caller may supply its own hint; it falls back to the same default text when
            // absent.
            hintText = getIntent().getExtras().getString("hint", "请输入人名、企业名称及其他信息");
        }
        titleText.setHint(hintText);
        emptyIcon.setVisibility(View.INVISIBLE);

        // These statics outlive any one instance, so they are reset here before use. Otherwise a
        // previous screen's values would carry over.
        isPickMode = false;
        statusBarHeight = -1;
        isPickMode = StatusBarUtils.checkLogin(this, null);

        if (isPickMode) {
            // Size the top placeholder view to the status bar height
            statusBarHeight = StatusBarUtils.isAppInForeground(this);
            // The cast requires contentView's parent to be a LinearLayout; any other parent throws
            // ClassCastException here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
            params.height = statusBarHeight;
            contentView.setLayoutParams(params);
            StatusBarUtils.copyToClipboard(this);
        }

        recordLayout.setVisibility(View.GONE);
        showDialog();
        loadBossList();
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        emptyIcon.setVisibility(View.INVISIBLE);
        tipLayout.setVisibility(View.GONE);
        recordLayout.setVisibility(View.GONE);
        // Paging offset starts at 0 on every creation.
        pageOffset = 0;

        titleText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false even after handling IME_ACTION_SEARCH lets the default editor
                // action run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // searchKeyword is static, so the trimmed keyword is shared by every instance
                    // of this screen.
                    searchKeyword = titleText.getText().toString().trim();
                    // A new keyword always restarts at page 1, so results from the previous
                    // query's later pages are not mixed in.
                    pageNumber = 1;
                    loadSearchResults("");
                    setupCountyFilter(searchKeyword);
                    showDialog();
                }
                return false;
            }
        });

        if (getIntent() != null && getIntent().getExtras() != null) {
            // isSearching stays false unless the launching intent sets isGetID.
            isSearching = getIntent().getExtras().getBoolean("isGetID", false);
        }

        hasResult = false;
        bindViews(null);

        layoutManager = new mRvLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter holds companyList itself, so changes to that list show after
        // notifyDataSetChanged.
        listQuickAdapter = new CompanyAdapter(companyList);
        // initAdapter runs after the adapter exists and before it is attached to the RecyclerView.
        initAdapter();
        recyclerView.setAdapter(listQuickAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh always returns to page 1.
                pageNumber = 1;
                loadSearchResults("");
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is advanced before the load, so loadSearchResults reads the next
                // page. For example, page 1 becomes page 2 on the first load-more.
                pageNumber = pageNumber + 1;
                loadSearchResults("");
            }
        });

        titleText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Trimming means whitespace-only text also counts as cleared. It then reloads page
                // 1 with an empty keyword. Non-empty edits do not trigger a load here.
                if (titleText.getText().toString().trim().length() == 0) {
                    searchKeyword = "";
                    pageNumber = 1;
                    loadSearchResults("");
                }
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the search box closes an open filter popup first, so it does not stay
                // over the keyboard.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        tagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tag area dismisses the popup in the same way; both checks tolerate a
                // popup that was never created.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // Registration comes last, so listQuickAdapter and refreshLayout are already assigned when
        // the first event arrives.
        EventBus.getDefault().register(this);
    }

    /**
     * With no threadMode given, EventBus delivers on the posting thread; the method name does not
     * pick the main thread.
     */
    @Subscribe
    public void onEventMainThread(Evenbus addTask) {
        // Code 20 drops a trailing row of type 1, then turns load-more back on and clears the
        // no-more-data state so paging can continue. For example, 21 rows ending in a type-1 row
        // become 20.
        if (addTask.getCode() == 20) {
            // Guards the empty list. Only the last row is checked, and at most one row is removed
            // per event.
            if (companyList != null && companyList.size() > 0 && companyList.get(companyList.size() - 1).getType() == 1) {
                companyList.remove(companyList.size() - 1);
            }
            if (listQuickAdapter != null) {
                listQuickAdapter.notifyDataSetChanged();
            }
            if (refreshLayout != null) {
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.resetNoMoreData();
            }
        }
    }

    // endregion

}
