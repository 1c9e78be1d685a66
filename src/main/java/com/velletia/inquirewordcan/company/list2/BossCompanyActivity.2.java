package com.velletia.inquirewordcan.company.list2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.mycode.bean.BossListV2Bean;
import android.support.mycode.bean.CompanyBean;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.dialog.DialogBuilder;
import com.velletia.inquirewordcan.dialog.VipPayDialog;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.util.SimpleTextWatcher;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.view.FilterOptionsBar;
import com.velletia.inquirewordcan.view.SearchEditText;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BossCompanyActivity extends TitleBarActivity2 implements View.OnClickListener {

    private int requestState;


    /**
     * Pages count from 1.
     */
    private int pageIndex = 1;

    // Stops pending refreshes and restores the result panels to their initial look.
    private void resetPanels() {
        // A delay of 0 ends any running refresh or load-more animation at once.
        refreshLayout.finishRefresh(0);
        refreshLayout.finishLoadMore(0);
        requestState = 0;
        loadedPages = 0;
        // Refresh and load-more stay off until an event with code 20 turns load-more back on.
        refreshLayout.setEnableRefresh(false);

        refreshLayout.setEnableLoadMore(false);

        if (showEmptyText) {
            emptyIcon.setVisibility(View.GONE);
            emptyText2.setVisibility(View.VISIBLE);

            // Search bar gets 15 dp on the left and 5 dp above and below; the other branch moves
            // the side margin to the right (10 dp).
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
                // Scroll target is 20 px from the top, not 0.
                resultScrollView.smoothScrollTo(0, 20);
                resultScrollView.setFocusable(true);
            }
        } else {


            emptyIcon.setVisibility(View.VISIBLE);
            emptyText2.setVisibility(View.GONE);


            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchBarLayout.getLayoutParams();
            params.setMargins(0, DensityUtil.dpToPx(this, 5.0F), DensityUtil.dpToPx(this, 10.0F), DensityUtil.dpToPx(this, 5.0F));
            searchBarLayout.setLayoutParams(params);

        }
    }

    private int loadedPages;

    private String pendingKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);

        initViews();

        // Reset before the call so a failed immersive setup leaves statusBarHeight at -1. Both
        // fields are static and shared by every instance.
        isImmersive = false;
        statusBarHeight = -1;
        // 全面屏沉浸式状态栏
        isImmersive = StatusBarUtils.setImmersive(this, null);
        if (isImmersive) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            // The placeholder view takes the status bar height so content drawn under the bar is
            // pushed below it.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            lp.height = statusBarHeight;
            statusBarView.setLayoutParams(lp);
            StatusBarUtils.setLightStatusBar(this);
        }
        countyPanel.setVisibility(View.GONE);
        clearCompanyResults();
        clearBossResults();

        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        emptyPanel.setVisibility(View.GONE);
        countyPanel.setVisibility(View.GONE);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {


                if (arg1 == EditorInfo.IME_ACTION_SEARCH) {           //修改回车键功能
                    // 先隐藏键盘
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    BossCompanyActivity.this.getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    searchKeyword = inputField.getText().toString().trim();
                    // A new search always starts again from the first page.
                    pageIndex = 1;
                    applyFilter("", true, true, true);
                    saveRecentSearch(searchKeyword);
                    clearCompanyResults();
                }
                // Returning false lets the editor keep its default handling of the action.
                return false;
            }

        });

        hasPendingSearch = false;

        bindViews(null);

        layoutManager = new mRvLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        companyAdapter = new CompanyListAdapter(companyList);
        initAdapter();
        recyclerView.setAdapter(companyAdapter);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is raised before the request, so the request asks for the next
                // page; a new search sets it back to 1.
                pageIndex += 1;
                applyFilter("", false, true, false);
            }
        });

        inputField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                // Any text of one character or less counts as empty: the keyword is cleared and
                // the unfiltered first page is requested. A suppressed change of one character
                // falls to the next branch and still sets the keyword; a suppressed empty text
                // matches neither branch.
                if (inputField.getText().toString().trim().length() <= 1 && !suppressTextChange) {
                    searchKeyword = "";
                    pageIndex = 1;
                    applyFilter("", true, true, true, !suppressTextChange);
                } else if (inputField.getText().toString().trim().length() >= 1) {
                    searchKeyword = inputField.getText().toString().trim();
                    pageIndex = 1;
                    if (!suppressTextChange) {

                        saveRecentSearch(searchKeyword);
                        clearCompanyResults();
                    }
                    LogUtils.logInfo("SearchKEY 1:" + searchKeyword);
                    // The pending keyword is reported and consumed once: it is emptied so later
                    // text changes do not report it again.
                    if (pendingKeyword != null && pendingKeyword.length() > 0) {
                        reportEvent(pendingKeyword);
                        pendingKeyword = "";
                        requestState = 1;
                        onSearchFinished(1);
                    }
                    applyFilter("", true, false, true, !suppressTextChange);
                }
                // Cleared after every change, so the flag covers only the one text change that
                // follows it.
                suppressTextChange = false;
            }

        });

        inputField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        overlayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramAnonymousView) {
                if ((BossCompanyActivity.this.popupWindow != null) && (BossCompanyActivity.this.popupWindow.isShowing())) {
                    BossCompanyActivity.this.popupWindow.dismiss();
                }
            }
        });
        emptyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramAnonymousView) {
                // The keyword dialog opens only for a logged-in user.
                if (isLoggedIn()) {
                    DialogBuilder.getInstance().setActivity(BossCompanyActivity.this).setCallback(new DialogBuilder.DialogCallback() {

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm(String keyword) {
                            applyFilter(keyword, false, true, true);
                        }

                    }).show();
                }
            }
        });

        // Registration is what lets events with code 20 reach onEventMainThread.
        EventBus.getDefault().register(this);

        // Called after the adapter is set up, so the adapter checks inside pass and the list is
        // refreshed.
        resetPanels();

        recyclerView.setItemViewCacheSize(200);
        // The list is not nested-scrolled, so it moves with its parent; up to 200 off-screen item
        // views are kept cached.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private boolean showEmptyText = true;

    private boolean hasPendingSearch;

    // Set while the input text is changed by code, so the change does not start a new search.
    private boolean suppressTextChange;

    /**
     * Static, so the keyword is shared by every instance of this screen.
     */
    private static String searchKeyword = "";

    public static int statusBarHeight = -1;
    public static boolean isImmersive = false;


    private RelativeLayout rootLayout;

    private View statusBarView;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private LinearLayout emptyPanel;

    private LinearLayout overlayLayout;
    private FilterOptionsBar resultScrollView;

    private SearchEditText inputField;


    private TextView emptyText;
    private TextView emptyText2;

    private LinearLayout countyPanel;
    private LinearLayout searchBarLayout;

    private ImageView emptyIcon;

    mRvLayoutManager layoutManager;

    PopupWindow popupWindow;


    private BaseQuickAdapter companyAdapter;
    private BaseQuickAdapter bossAdapter;

    List<CompanyBean> companyList = new ArrayList<>();
    List<BossListV2Bean> bossList = new ArrayList<>();

    VipPayDialog presenter;

    private void loadPresenterData() {
        // Built once and reused on later calls.
        if (presenter == null) {
            presenter = new VipPayDialog();   // 传入view
            presenter.setActivity(this);
        }

        presenter.showDialog();
    }


    @Subscribe
    public void onEventMainThread(Evenbus eventBean) {
        switch (eventBean.getCode()) {
            case 20: {
                // Drops the trailing placeholder item of each list
                if (companyList != null && companyList.size() > 0) {
                    // Only a last item of type 1 is removed, and at most one per list.
                    if (companyList.get(companyList.size() - 1).getType() == 1) {
                        companyList.remove(companyList.size() - 1);
                    }
                }

                if (bossList != null && bossList.size() > 0) {
                    if (bossList.get(bossList.size() - 1).getType() == 1) {
                        bossList.remove(bossList.size() - 1);
                    }
                }
                if (companyAdapter != null) {
                    companyAdapter.notifyDataSetChanged();
                }
                if (refreshLayout != null) {
                    // Undoes resetPanels, which turned load-more off, and clears any earlier
                    // no-more-data state so paging can continue.
                    refreshLayout.setEnableLoadMore(true);
                    refreshLayout.resetNoMoreData();
                }
                break;
            }
            default:
                break;
        }
    }

}
