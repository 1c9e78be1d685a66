/*
 * Runs a keyword search over bid and tender listings, with an idle state that shows recent
 * searches and server-supplied hot keywords. A search starts from the keyboard's search action, a
 * history tag or a hot keyword: each sets the static searchKeyword, resets pageIndex to 1 and
 * calls searchBids, which switches the layout and hands the query to requestBids. requestBids
 * fills bidList, which backs the multi-type BidAdapter, and may append a single placeholder row
 * that caps the list and turns off paging for users without a token or without VIP. An EventBus
 * event with code 20 removes that row and turns paging back on. The instance registers with
 * EventBus in onCreate and unregisters in onDestroy, and history lives in SharedPreferences slots
 * kept in order by saveHistory.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BidBean;
import android.support.mycode.bean.JudiciaHotBean;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.config.ui.VipActivity;
import com.velletia.inquirewordcan.bid.ui.BidDetailActivity;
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

public class CopyrightBidDetail extends BaseSearchActivity implements View.OnClickListener {

    private View topBarView;
    private LinearLayout asTopLayout;
    private LinearLayout returnLayout;
    private LinearLayout searchBarLayout;
    private SearchEditText searchInput;
    private TextView closeText;
    private LinearLayout historyLayout;
    private ImageView deleteImage;
    private FlowLayout tagFlowLayout;
    private LinearLayout showHotLayout;
    private TextView titleText;
    private ImageView deleteImage2;
    private View dividerView;
    private ListView resultListAdapter;
    private LinearLayout searchTypeLayout;
    private LinearLayout typeLayout1;
    private TextView typeText1;
    private ImageView typeImage1;
    private LinearLayout typeLayout2;
    private TextView typeText2;
    private ImageView typeImage2;
    private LinearLayout typeLayout3;
    private TextView typeText3;
    private ImageView typeImage3;
    private RelativeLayout rootLayout;
    private LinearLayout dataLayout;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout numLayout;
    private TextView numText;
    private TextView inputHintText;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;

    /**
     * Prefix of the SharedPreferences keys for search history. Slots are this prefix plus an index
     * from 0 to historyMaxSize - 1, and a higher index holds a newer keyword.
     */
    private String historyPrefKey = "search_bid_recording";
    /**
     * Number of history slots. saveHistory, showHistoryTags and the delete action all use it, so
     * with 5 the keys run from index 0 to 4.
     */
    private int historyMaxSize = 5;
    /**
     * True while no keyword is active. searchBids sets it, adjustSearchBar reads it, and both
     * network callbacks read it so that a response arriving after the keyword was cleared is
     * ignored.
     */
    private boolean isKeywordEmpty = true;
    /**
     * Static, so it outlives this activity for the life of the process. Only the hot-list delete
     * confirmation in onClick assigns it, and it assigns false, so after that the hot list stays
     * hidden.
     */
    private static boolean showHotEnabled = true;
    /**
     * Only read in this class. It gates whether the history section may be shown.
     */
    private static boolean showHistoryEnabled = true;

    String searchHint = "请输入企业名、招投标名称";

    /**
     * Holds the boolean returned by StatusBarUtils.setImmersive and is reset in each onCreate.
     * When it is true, the top spacer is sized to the status bar.
     */
    public static boolean isLoggedIn = false;
    public static int statusBarHeight = -1;

    /**
     * Trimmed keyword of the current search. An empty string puts searchBids into the idle state.
     * It is static, so all instances share it.
     */
    private static String searchKeyword = "";
    private BaseQuickAdapter bidAdapter;
    /**
     * Rows for the RecyclerView. Type 0 is a search result and type 1 is the VIP/login
     * placeholder, which requestBids only ever appends as the last row.
     */
    List<BidBean> bidList = new ArrayList<>();
    mRvLayoutManager layoutManager;
    /**
     * pageIndex is the 1-based page sent as "page". A new search or a refresh resets it to 1,
     * load-more increments it, and the failure callbacks decrement it again so the same page is
     * retried.
     */
    private int pageIndex = 1, pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copyright_search);

        initViews();
        adjustSearchBar();
        searchInput.setHint(searchHint);

        // Clears the static values before the immersive call, so a value left over from an earlier
        // instance cannot leak into this one.
        isLoggedIn = false;
        statusBarHeight = -1;
        isLoggedIn = StatusBarUtils.setImmersive(this, null);
        // With an immersive status bar, the spacer view takes the status bar's height so content
        // starts below it, and light mode is switched on for the bar's icons.
        if (isLoggedIn) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBarView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            topBarView.setLayoutParams(layoutParams);
            StatusBarUtils.setStatusBarLightMode(this);
        }

        dataLayout.setVisibility(View.GONE);
        inputHintText.setVisibility(View.GONE);
        // Starts in the idle state: stored history tags plus the hot keyword list, which
        // loadHotKeywords may fetch.
        showHistoryTags();
        loadHotKeywords();
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        dataLayout.setVisibility(View.GONE);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On the keyboard's search action, hides the keyboard, stores the trimmed keyword,
                // searches from page 1, then writes the keyword to history and rebuilds the tags
                // so it appears first. Returning false leaves the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) CopyrightBidDetail.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(CopyrightBidDetail.this.getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    searchKeyword = searchInput.getText().toString().trim();
                    pageIndex = 1;
                    searchBids(true);
                    saveHistory(searchKeyword);
                    showHistoryTags();
                }
                return false;
            }
        });

        // The adapter must exist before setupAdapterClick runs, because that method does nothing
        // while bidAdapter is null.
        layoutManager = new mRvLayoutManager(this);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        bidAdapter = new BidAdapter(bidList);
        setupAdapterClick();
        recyclerView.setAdapter(bidAdapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads page 1. requestBids clears bidList for page 1, so the
                // new rows replace the old ones.
                pageIndex = 1;
                searchBids(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the next page. If the request fails, onFail or onRequestError undo this
                // increment.
                pageIndex++;
                searchBids(false);
            }
        });

        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                // Reacts only when the field becomes empty, which returns the screen to the idle
                // state. Non-empty text never starts a search from here, so the setText calls in
                // the tag and hot-keyword handlers do not cause a second request.
                if (searchInput.getText().toString().trim().length() == 0) {
                    searchKeyword = "";
                    pageIndex = 1;
                    searchBids(false);
                }
            }
        });
        // Needed for onEventMainThread to receive events. It is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(Evenbus evenbus) {
        if (evenbus.getCode()==20){
            if (bidList != null && bidList.size() > 0 && bidList.get(bidList.size() - 1).getType() == 1) {
                bidList.remove(bidList.size() - 1);
            }
            if (bidAdapter != null) {
                bidAdapter.notifyDataSetChanged();
            }
            if (refreshLayout != null) {
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.resetNoMoreData();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds every view from activity_copyright_search and routes clicks on the two delete icons,
     * the return and close controls and the three type layouts to onClick. The search-type row
     * starts hidden.
     */
    private void initViews() {
        topBarView = findViewById(R.id.login_top_biew);
        asTopLayout = (LinearLayout) findViewById(R.id.as_top_lin);
        returnLayout = (LinearLayout) findViewById(R.id.return_lin);
        searchBarLayout = (LinearLayout) findViewById(R.id.acs_sou_lin);
        searchInput = (SearchEditText) findViewById(R.id.ahs_sou);
        closeText = (TextView) findViewById(R.id.ahs_close);
        historyLayout = (LinearLayout) findViewById(R.id.home_s_jilu_lin);
        deleteImage = (ImageView) findViewById(R.id.ahs_delete);
        tagFlowLayout = (FlowLayout) findViewById(R.id.home_s_fgv);
        showHotLayout = (LinearLayout) findViewById(R.id.home_s_re_lin);
        titleText = (TextView) findViewById(R.id.ahs_title2);
        deleteImage2 = (ImageView) findViewById(R.id.ahs_delete2);
        dividerView = findViewById(R.id.ahs_view2);
        resultListAdapter = (ListView) findViewById(R.id.acs_re_lv);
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
        numLayout = (LinearLayout) findViewById(R.id.home_s_num_lin);
        numText = (TextView) findViewById(R.id.home_s_num);
        inputHintText = (TextView) findViewById(R.id.home_s_input);
        recyclerView = (RecyclerView) findViewById(R.id.boss_rv);
        emptyLayout = (LinearLayout) findViewById(R.id.ahs_none_lin);

        deleteImage.setOnClickListener(this);
        deleteImage2.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        closeText.setOnClickListener(this);
        typeLayout1.setOnClickListener(this);
        typeLayout2.setOnClickListener(this);
        typeLayout3.setOnClickListener(this);

        searchTypeLayout.setVisibility(View.GONE);
    }

    /**
     * Swaps the exit control to match the state. While idle, the close text shows and the search
     * bar gets a 15dp left margin. Once a keyword is active, the return button shows and the bar
     * gets a 39dp right margin instead.
     */
    private void adjustSearchBar() {
        if (isKeywordEmpty) {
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

    /**
     * Opens BidDetailActivity for a result row and passes its id along with "isgetid" set to true.
     * A tap on the placeholder row (type 1) is ignored.
     */
    private void setupAdapterClick() {
        if (bidAdapter != null) {
            bidAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                    if (bidList.get(position).getType() == 1) return;
                    Intent toBidDetail = new Intent(CopyrightBidDetail.this, BidDetailActivity.class);
                    toBidDetail.putExtra("isgetid", true);
                    toBidDetail.putExtra("id", bidList.get(position).get_id());
                    startActivity(toBidDetail);
                }
            });
        }
    }

    /**
     * Keeps history as a sliding window, with the oldest keyword in slot 0 and the newest in the
     * highest filled slot. The first loop fills the first empty slot among 0 to 3 and returns
     * early if the keyword is already stored there.
     */
    private void saveHistory(String keyword) {
        for (int i = 0; i < historyMaxSize - 1; i++) {
            String key = SharedPrefsUtil.getValue(CopyrightBidDetail.this, historyPrefKey + i, "").toString().trim();
            if (key == null || key.length() == 0) {
                SharedPrefsUtil.putValue(CopyrightBidDetail.this, historyPrefKey + i, keyword);
                return;
            } else {
                if (keyword.equals(key)) return;
            }
        }

        // Reached only when slots 0 to 3 are all filled. This loop either writes slot 4 if it is
        // empty, or returns on a duplicate, or collects all five entries newest-first into wList.
        List<String> wList = new ArrayList<String>();
        for (int i = historyMaxSize - 1; i >= 0; i--) {
            String key = SharedPrefsUtil.getValue(CopyrightBidDetail.this, historyPrefKey + i, "").toString().trim();
            if (key == null || key.length() == 0) {
                SharedPrefsUtil.putValue(CopyrightBidDetail.this, historyPrefKey + i, keyword);
                return;
            } else {
                if (keyword.equals(key)) return;
                else wList.add(key);
            }
        }

        // Shifts everything down one slot and drops slot 0. For example, slots [a,b,c,d,e] give
        // tList [f,e,d,c,b], and saving f writes slots 4 to 0 as f,e,d,c,b, so the slots become
        // [b,c,d,e,f].
        List<String> tList = new ArrayList<String>();
        tList.add(keyword);
        for (int i = 0; i < historyMaxSize - 1; i++) tList.add(wList.get(i));
        for (int i = historyMaxSize - 1; i >= 0; i--) {
            SharedPrefsUtil.putValue(CopyrightBidDetail.this, historyPrefKey + i, tList.get(historyMaxSize - 1 - i));
        }
    }

    /**
     * Dispatches on searchKeyword. An empty keyword restores the idle screen and empties the list.
     * Any other keyword hides the idle sections and sends a request for pageIndex.
     */
    private void searchBids(boolean isLoading) {
        LogUtils.logDebug("mes:::" + searchKeyword);

        if (searchKeyword.length() == 0) {
            isKeywordEmpty = true;
            adjustSearchBar();
            // The idle sections follow the static flags. showHistoryTags then hides history again
            // if no tags are stored.
            if (showHotEnabled) showHotLayout.setVisibility(View.VISIBLE);
            else showHotLayout.setVisibility(View.GONE);
            if (showHistoryEnabled) historyLayout.setVisibility(View.VISIBLE);
            else historyLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);
            if (emptyLayout.getVisibility() == View.VISIBLE) emptyLayout.setVisibility(View.GONE);
            showHistoryTags();
            loadHotKeywords();
            // Clears the results so that a later search does not show rows from the previous
            // keyword.
            if(bidList!=null) bidList.clear();
            if (bidAdapter != null) bidAdapter.notifyDataSetChanged();
            rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            isKeywordEmpty = false;
            adjustSearchBar();
            showHotLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            rootLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));

            Map<String, String> params = new HashMap<>();
            // Query parameters for the search endpoint. The page size is sent as a fixed "20".
            params.put("tender_key", searchKeyword);
            params.put("category", "tender");
            params.put("page", pageIndex + "");
            params.put("pagesize", "20");

            hideKeyboard();

            // On page 1 the count header is hidden until the response arrives. The loading dialog
            // is created only when the list is empty, so a refresh over existing rows relies on
            // the refresh indicator. Any older dialog is dismissed first, so only one is ever
            // held.
            if (pageIndex == 1) {
                numLayout.setVisibility(View.GONE);
                if (bidList != null && bidList.size() == 0) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    loadingDialog = new LoadingDialog2(CopyrightBidDetail.this, "搜索中...");
                }
            }
            requestBids(params, isLoading);
        }
    }

    // 招投标列表请求方法
    private void requestBids(Map<String, String> params, final boolean isLoading) {
        HttpClient.request(ApiUrls.SEARCH_URL, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(final RequestState resultEntity) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // An empty keyword means the keyword was cleared after this request went out. The
                // late response is then dropped, so it cannot refill the list behind the idle
                // view.
                if (!isKeywordEmpty) {
                    // Page 1 replaces the list, and later pages append to it.
                    if (pageIndex == 1 && bidList != null) bidList.clear();
                    // A first page with zero total hits shows the empty-state layout instead of
                    // the data layout and stops both refresh indicators.
                    if ((resultEntity.getTotalCount()) == 0 && pageIndex == 1) {
                        if (dataLayout.getVisibility() == View.VISIBLE) dataLayout.setVisibility(View.GONE);
                        if (emptyLayout.getVisibility() == View.GONE) emptyLayout.setVisibility(View.VISIBLE);
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }
                        return;
                    }
                    if (dataLayout.getVisibility() == View.GONE) dataLayout.setVisibility(View.VISIBLE);
                    if (emptyLayout.getVisibility() == View.VISIBLE) emptyLayout.setVisibility(View.GONE);
                    // The count header caps the number it shows at 5000. A total of 12000 shows
                    // 5000 with the "more than" wording, and a total of 300 shows 300 with the
                    // plain wording. The number is colored red through HTML.
                    if (pageIndex == 1) {
                        String searchNum = "<font color='" + "#ff0000" + "'>";
                        if (resultEntity.getTotalCount() > 5000) searchNum += "5000";
                        else searchNum += resultEntity.getTotalCount();
                        searchNum += "</font>";
                        if (resultEntity.getTotalCount() > 5000)
                            numText.setText(Html.fromHtml("为您搜索到超过" + searchNum + "条招标数据"));
                        else numText.setText(Html.fromHtml("为您搜索到" + searchNum + "条招标数据"));
                        numLayout.setVisibility(View.VISIBLE);
                    }

                    // The response data is turned into a string and parsed as a JSON array. Each
                    // element becomes a BidBean marked as type 0.
                    JsonArray asJsonArray = new JsonParser().parse(resultEntity.getData() + "").getAsJsonArray();
                    int isFree = -1;
                    for (int i = 0; i < asJsonArray.size(); i++) {
                        BidBean bidBean = fromJson2("" + asJsonArray.get(i), BidBean.class);
                        bidBean.setType(0);
                        bidList.add(bidBean);

                        // The paywall check runs when the list reaches MainActivity.PAGE_SIZE
                        // rows, or when the list already holds every result of a total no larger
                        // than PAGE_SIZE. Without a token isFree becomes 0, and for a logged-in
                        // non-VIP user it becomes 1. Either case breaks out of the loop, so the
                        // rest of the page is not added. VIP users keep isFree at -1 and get the
                        // full page.
                        if ((bidList.size() == MainActivity.PAGE_SIZE) || (bidList.size() == resultEntity.getTotalCount() && resultEntity.getTotalCount() <= MainActivity.PAGE_SIZE)) {
                            if (TokenStore.getToken().length() == 0) {
                                isFree = 0;
                                break;
                            } else {
                                boolean isVip = (boolean) SharedPrefsUtil.getValue(CopyrightBidDetail.this, MainActivity.KEY_IS_VIP, false);
                                if (isVip == false) {
                                    isFree = 1;
                                    break;
                                } else {
                                    isFree = -1;
                                }
                            }
                        }

                    }

                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // An empty page means the results are exhausted, so load-more shows its
                        // no-more-data state.
                        if (asJsonArray.size() == 0) refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                    // Both 0 and 1 append the same placeholder row and turn off load-more, so the
                    // user cannot page past the cap. The placeholder's view decides between the
                    // login and VIP prompts by itself.
                    if (isFree > -1) {
                        BidBean item = new BidBean();
                        item.setType(1);
                        bidList.add(item);
                        if (refreshLayout != null) refreshLayout.setEnableLoadMore(false);
                    } else {
                        refreshLayout.setEnableLoadMore(true);
                    }
                    if (bidAdapter != null) {
                        bidAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFail(RequestState resultEntity) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (historyLayout != null) {
                    if (historyLayout.getVisibility() != View.VISIBLE) {
                        if (resultEntity.getMessage() != null && resultEntity.getMessage().length() > 0 && !"null".equals(resultEntity.getMessage())) {
                            showToast("请求失败");
                        }
                        if (pageIndex > 1) pageIndex--;
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }
                    }
                }
            }

            @Override
            public void onLoginRequired() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (historyLayout != null) {
                    if (historyLayout.getVisibility() != View.VISIBLE) {
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }
                    }
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                if (historyLayout != null) {
                    if (historyLayout.getVisibility() != View.VISIBLE) {
                        showToast("网络异常");
                        if (pageIndex > 1) pageIndex--;

                        if (refreshLayout != null) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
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

    /**
     * Reads the slots from high to low, so the newest keyword comes first. Empty slots are
     * skipped, and the tag views are rebuilt from scratch each time.
     */
    private void showHistoryTags() {
        final List<String> listitem = new ArrayList<>();
        for (int i = historyMaxSize - 1; i >= 0; i--) {
            String key = (String) SharedPrefsUtil.getValue(CopyrightBidDetail.this, historyPrefKey + i, "");
            if (key != null && key.length() > 0) listitem.add(key);
        }
        tagFlowLayout.removeAllViews();
        for (int i = 0; i < listitem.size(); i++) {
            TextView tv = new TextView(CopyrightBidDetail.this);
            // Each tag is 27dp tall, with 10dp side padding and 10dp right and bottom margins. The
            // text is a single line limited to 15 characters.
            ViewGroup.MarginLayoutParams lp1 = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DensityUtil.dpToPx(CopyrightBidDetail.this, 27));
            int padding = DensityUtil.dpToPx(CopyrightBidDetail.this, 10);
            lp1.setMargins(0, 0, padding, padding);
            tv.setPadding(padding, 0, padding, 0);
            tv.setLayoutParams(lp1);
            tv.setGravity(Gravity.CENTER);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            tv.setSingleLine();
            tv.setBackgroundColor(Color.parseColor("#ffffff"));
            tv.setBackgroundResource(R.drawable.home_sbg);
            tv.setText(listitem.get(i));
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setTextSize(13);

            final int position = i;
            // Tapping a tag puts its keyword in the field with the cursor at the end and searches
            // from page 1. The keyword is not saved to history again.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchInput.setText(listitem.get(position));
                    searchInput.setFocusable(true);
                    searchInput.setFocusableInTouchMode(true);
                    searchInput.requestFocus();
                    pageIndex = 1;
                    searchInput.setSelection(searchInput.getText().length());
                    searchKeyword = listitem.get(position);
                    searchBids(true);
                }
            });
            tagFlowLayout.addView(tv);
        }

        // The history section shows only when there are tags and no keyword is active. Otherwise
        // it is hidden, for example after the clear action removes every slot.
        if (listitem.size() > 0 && isKeywordEmpty) {
            if (showHistoryEnabled) historyLayout.setVisibility(View.VISIBLE);
            else historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hot keywords cached for this instance. Once the list is non-empty, loadHotKeywords reuses it
     * instead of asking the server again.
     */
    List<JudiciaHotBean> hotItems = new ArrayList<>();

    /**
     * Hides the hot list when it is disabled, and shows the cached list when there is one.
     * Otherwise it keeps the list hidden and requests hot keywords with "hotkey" set to "tender".
     */
    private void loadHotKeywords() {
        if (!showHotEnabled) {
            showHotLayout.setVisibility(View.GONE);
        } else {
            if (hotItems.size() > 0) {
                if (showHotEnabled) showHotLayout.setVisibility(View.VISIBLE);
                else showHotLayout.setVisibility(View.GONE);
            } else {
                showHotLayout.setVisibility(View.GONE);

                Map<String, String> params = new HashMap<>();
                params.put("hotkey", "tender");

                HttpClient.request(ApiUrls.hotListUrl, params, new JsonResponseCallback() {
                    @Override
                    public void onSuccess(RequestState resultEntity) {
                        // Fills the list only if the screen is still idle. If a search started
                        // meanwhile, the section stays hidden and hotItems stays as it was, so a
                        // later idle state fetches again.
                        if (isKeywordEmpty) {
                            JsonArray asJsonArray = new JsonParser().parse(resultEntity.getData() + "").getAsJsonArray();
                            hotItems.clear();
                            for (int i = 0; i < asJsonArray.size(); i++) {
                                JudiciaHotBean judiciaInfoBean = fromJson2("" + asJsonArray.get(i), JudiciaHotBean.class);
                                hotItems.add(judiciaInfoBean);
                            }
                            // Binds each hot keyword to a row of the ListView. A tap sets the
                            // keyword, fills and focuses the field, hides the keyboard and
                            // searches from page 1.
                            BaseListAdapter<JudiciaHotBean> adapter1 = new BaseListAdapter<JudiciaHotBean>(CopyrightBidDetail.this, hotItems, R.layout.item_collection_search_re) {
                                @Override
                                public void convertItem(ViewHolder holder, final JudiciaHotBean judiciaInfoBean, int position) {
                                    holder.setText3(R.id.icsr_text, judiciaInfoBean.getName());
                                    holder.findView(R.id.icsr_lin).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            searchKeyword = judiciaInfoBean.getName();
                                            searchInput.setText(searchKeyword);

                                            searchInput.setFocusable(true);
                                            searchInput.setFocusableInTouchMode(true);
                                            searchInput.requestFocus();
                                            searchInput.setSelection(searchInput.getText().length());

                                            hideKeyboard();
                                            pageIndex = 1;
                                            searchBids(true);
                                        }
                                    });
                                }
                            };
                            resultListAdapter.setAdapter(adapter1);
                            if (hotItems.size() > 0) {
                                if (showHotEnabled) showHotLayout.setVisibility(View.VISIBLE);
                                else showHotLayout.setVisibility(View.GONE);
                            } else {
                                showHotLayout.setVisibility(View.GONE);
                            }
                        } else {
                            showHotLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(final RequestState resultEntity) {
                        // Any failure leaves the hot section hidden. The null check covers a
                        // callback that arrives before the views are bound.
                        if (showHotLayout != null) showHotLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoginRequired() {
                        if (showHotLayout != null) showHotLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onRequestError(Call call, Exception e, int id) {
                        if (showHotLayout != null) showHotLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public boolean isActive() {
                        return isAlive();
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ahs_delete2:
                // Clearing the hot list turns off the static flag, and loadHotKeywords then hides
                // the section for the rest of the process.
                DeleteConfirmDialog.getInstance().setActivity(CopyrightBidDetail.this).setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                    @Override
                    public void onConfirm() {
                        showHotEnabled = false;
                        loadHotKeywords();
                    }
                }).show();
                break;
            case R.id.ahs_delete:
                // Clearing history removes all historyMaxSize slots. showHistoryTags then finds no
                // tags and hides the section.
                DeleteConfirmDialog.getInstance().setActivity(CopyrightBidDetail.this).setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                    @Override
                    public void onConfirm() {
                        for (int i = 0; i < historyMaxSize; i++) {
                            SharedPrefsUtil.removeValue(CopyrightBidDetail.this, historyPrefKey + i);
                        }
                        showHistoryTags();
                    }
                }).show();
                break;
            case R.id.return_lin:
                finish();
                break;
            case R.id.ahs_close:
                finish();
                break;
        }
    }


    /**
     * Maps row type 0 to item_bid_rv and type 1 to item_not_vip_1. convert casts the holder to
     * mRvBaseViewHolder and each item to BidBean.
     */
    private class BidAdapter extends BaseMultiItemQuickAdapter {

        @Override
        protected void convert(BaseViewHolder helper, Object item, int positions) {
            convertBid((mRvBaseViewHolder) helper, (BidBean) item, positions);
        }

        public BidAdapter(List<BidBean> data) {
            super(data);
            addItemType(0, R.layout.item_bid_rv);
            addItemType(1, R.layout.item_not_vip_1);
        }

        protected void convertBid(mRvBaseViewHolder helper, BidBean item, int position) {
            // The placeholder row shows a VIP prompt. Its button image depends on
            // checkLogin(false): without login, a tap opens LoginActivity with request code 51,
            // and with login it opens VipActivity.
            if (helper.getItemViewType() == 1) {
                helper.setText(R.id.not_vip_text, Html.fromHtml("成为<font color='#e3bd69'>VIP会员</font>， 可查看全部5000+企业"));
                if (!checkLogin(false)) {
                    helper.setImageResource(R.id.not_vip_btn, R.drawable.zhuce_sonvip_icon);
                } else {
                    helper.setImageResource(R.id.not_vip_btn, R.drawable.open_vip_hahahah);
                }
                helper.getView(R.id.not_vip_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkLogin(false)) {
                            LoginActivity.startForResult(CopyrightBidDetail.this, true, true, 51);
                        } else {
                            startActivity(new Intent(CopyrightBidDetail.this, VipActivity.class));
                        }
                    }
                });
            } else {
                // Result rows render the highlighted title and the project type as HTML, with the
                // type padded by two em spaces (&#8195;), plus the publish date and area as plain
                // text.
                helper.setText(R.id.ibr_title, Html.fromHtml(item.getHighlight().getTitleString()));
                helper.setText(R.id.ibr_type, Html.fromHtml("类型：&#8195;&#8195;" + item.get_source().getProtype()));
                helper.setText(R.id.ibr_time, "发布日期：" + item.get_source().getPubdate());
                helper.setText(R.id.ibr_address, "所在地区：" + item.get_source().getArea());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 51 comes from the placeholder's login button. A successful login then shows
        // the VIP dialog.
        if (requestCode == 51 && resultCode == RESULT_OK) {
            VipDialog2 vipDialog=new VipDialog2();
            vipDialog.showVipDialog(this);
        }
    }

    /**
     * Hides the soft keyboard through the decor view's window token. It does nothing if the decor
     * view has not been created yet.
     */
    protected void hideKeyboard(){
        InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(getWindow().peekDecorView()!=null){
            imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(),0);
        }
    }
}
