/*
 * Lets the user find a company by name and hands the chosen company's coordinates, id and name
 * back to the calling screen. The keyboard's search action and every text change update the shared
 * keyword and page fields, then call searchCompany. That method shows the hint screen when the
 * keyword is empty; otherwise it posts a paged search whose response fills the companies list
 * behind the RecyclerView. Tapping a row that has at least two geometry values sets RESULT_OK with
 * extras and finishes. hintMode drives updateSearchBarLayout to show either the cancel text or the
 * back button.
 */
package com.velletia.inquirewordcan.address;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.mycode.bean.CompanyBean;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.company2.CompanyKeywords;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.util.SimpleTextWatcher;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.view.SearchEditText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SearchCompanyActivity extends TitleBarActivity {

    private TextView closeText;
    private View loginTopView;
    private LinearLayout topLayout;

    private LinearLayout lastState; //返回按钮
    private LinearLayout searchLayout;
    private SearchEditText searchEdit;

    private RelativeLayout homeFragment;
    private LinearLayout homeDataLayout;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView companyRv;
    private LinearLayout emptyLayout;
    private TextView emptyText;

    /**
     * Trimmed search term shared by both input listeners and the response callback; an empty value
     * means the hint screen is shown and no request is sent.
     */
    private String keyword = "";
    /**
     * Sent as the request's page; every new keyword resets it to 1, and page 1 makes a response
     * replace the list rather than append to it.
     */
    private int page = 1;


    private final int lastBackPressTime = 20;

    /**
     * Filled in place by the response callback before companyAdapter is notified; item clicks
     * index into it by adapter position.
     */
    List<CompanyBean> companies = new ArrayList<>();
    private BaseQuickAdapter<CompanyBean, mRvBaseViewHolder> companyAdapter;


    private boolean hintMode = true;//首页提示


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();

        // Only when immersive mode is applied is the spacer view sized to the status bar height,
        // so the search bar starts below the status bar.
        if (StatusBarUtils.setImmersive(this, null)) {
            LinearLayout.LayoutParams topParams1 = (LinearLayout.LayoutParams) loginTopView.getLayoutParams();
            topParams1.height = StatusBarUtils.getStatusBarHeight(this);
            loginTopView.setLayoutParams(topParams1);
            StatusBarUtils.setStatusBarLightMode(this);
        }
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a query here; other editor actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    keyword = searchEdit.getText().toString().trim();
                    page = 1;
                    hideKeyboard();
                    searchCompany();
                }
                // Returning false lets the editor also run its default handling of the action.
                return false;
            }
        });
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                // A trimmed length of 0 or 1 clears the keyword, so typing "a" shows the hint
                // screen while "ab" sends a search for "ab".
                if (searchEdit.getText().toString().trim().length() <= 1) {
                    keyword = "";
                    page = 1;
                } else if (searchEdit.getText().toString().trim().length() >= 1) {
                    keyword = searchEdit.getText().toString().trim();
                    page = 1;
                }
                // Runs on every change, so deleting back to one character also restores the hint
                // screen.
                searchCompany();
            }
        });
        companyAdapter = new BaseQuickAdapter<CompanyBean, mRvBaseViewHolder>(R.layout.item_search_address_rv,companies) {
            @Override
            protected void convert(mRvBaseViewHolder helper, CompanyBean item, int position) {
                // Icon is picked by position modulo 8, so rows 2 and 10 both get icon 2.
                helper.setImageResource(R.id.isar_min_img, UserNameIcons.getUserNameIcon(position%8));//图片
                // Passed through Html.fromHtml, so markup in the returned name is rendered rather
                // than shown as text.
                helper.setText(R.id.isar_name, Html.fromHtml(item.getCompantName()));//企业名称
                helper.setText(R.id.isar_address,item.get_source().getAddress());//地址
                helper.setText(R.id.isar_min_name,item.get_source().getMinName(CompanyKeywords.passThrough(item.get_source().getEntname())));//图片简称
            }
        };
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Geometry needs two entries; with fewer there are no coordinates to return, so
                // only a toast is shown and the screen stays open.
                if (companies.get(position).get_source().getGeometry().size() <2){
                    showToast("暂无数据");
                }else {
                    Intent intent = new Intent();
                    // Index 1 is returned as latitude and index 0 as longitude, so geometry is
                    // read in longitude-then-latitude order.
                    intent.putExtra("lat",(Serializable) companies.get(position).get_source().getGeometry().get(1));
                    intent.putExtra("lng",(Serializable) companies.get(position).get_source().getGeometry().get(0));
                    intent.putExtra("company_id",companies.get(position).get_source().getCompany_id());
                    intent.putExtra("company_name",companies.get(position).get_source().getEntname());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

        setVerticalLayoutManager(companyRv);
        companyRv.setAdapter(companyAdapter);

        // Starting state is the hint screen: data list hidden, empty layout showing the prompt,
        // and the search bar in hint layout.
        emptyText.setText("您可以试试输入企业\n名称来查找该公司哦~");
        homeDataLayout.setVisibility(View.GONE);
        if (emptyLayout.getVisibility() == View.GONE) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        hintMode = true;
        updateSearchBarLayout();
    }

    /**
     * Either resets the screen to hint mode or posts a search for the current keyword and page,
     * updating the list and the empty or data layouts from the response.
     */
    private void searchCompany() {
        LogUtils.logInfo("mes:::" + keyword);
        // Empty keyword sends no request; it restores the prompt text, the white background and
        // the cancel label.
        if (keyword.length() == 0) {
            hintMode = true;
            updateSearchBarLayout();
            homeDataLayout.setVisibility(View.GONE);
            if (emptyLayout.getVisibility() == View.GONE) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            closeText.setText("取消");
            emptyText.setText("您可以试试输入企业\n名称来查找该公司哦~");
            homeFragment.setBackgroundColor(Color.parseColor("#ffffff"));
        }else {
            hintMode = false;
            updateSearchBarLayout();
            homeFragment.setBackgroundColor(Color.parseColor("#f4f4f4"));
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("key", keyword);
            paramsMap.put("is_export", "false");
            // Page size is fixed at 20 and the search is limited to the entname range.
            paramsMap.put("page", page + "");
            paramsMap.put("pagesize", "20");
            paramsMap.put("search_range", "entname");
            // Captures the keyword this request was sent for, so the callback can tell whether the
            // user has typed since.
            final String requestKeyword = keyword;
            HttpClient.post(ApiUrls.companySearchUrl, paramsMap, new JsonResponseCallback() {
                @Override
                public void onSuccess(RequestState data) {
                    // Drops responses for an outdated keyword: if "ab" is answered after the
                    // keyword became "abc", the "ab" result is ignored and the list is left alone.
                    if (!requestKeyword.equals(keyword)) {
                        return;
                    }
                    // First page replaces the list, so results from an earlier keyword are cleared
                    // before new rows are added.
                    if (page == 1) {
                        if (companies != null) {
                            companies.clear();
                        }
                    }
                    // Result code 0 on the first page is treated as no match: the empty layout
                    // shows "not found" and the list, already cleared, stays empty.
                    if (data.getResultCode() == 0 && page == 1) {
                        if (homeDataLayout.getVisibility() == View.VISIBLE) {
                            homeDataLayout.setVisibility(View.GONE);
                        }
                        if (emptyLayout.getVisibility() == View.GONE) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                        }
                        emptyText.setText("暂未查找到该公司");
                    } else {
                        if (homeDataLayout.getVisibility() == View.GONE) {
                            homeDataLayout.setVisibility(View.VISIBLE);
                        }
                        if (emptyLayout.getVisibility() == View.VISIBLE) {
                            emptyLayout.setVisibility(View.GONE);
                        }

                        // Response data is turned into text and parsed as a JSON array, each
                        // element mapped to a CompanyBean with a Gson instance that serializes
                        // nulls.
                        JsonElement jsonElement = new JsonParser().parse(data.getData() + "");
                        JsonArray jsonArray = jsonElement.getAsJsonArray();
                        for (int i = 0; i < jsonArray.size(); i++) {
                                CompanyBean website = new GsonBuilder().serializeNulls().create().fromJson(jsonArray.get(i), CompanyBean.class);
                                website.get_source().getRegcapitalToMoney();
                                companies.add(website);
                        }
                        // Adapter is told about the whole list changing, since rows were both
                        // cleared and added.
                        if (companyAdapter != null) companyAdapter.notifyDataSetChanged();
                        if (refreshLayout != null) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                            // Empty array marks the refresh layout as having no more data to load.
                            if (jsonArray.size() == 0) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                    }
                }

                @Override
                public void onFail(RequestState data) {
                    // Failure toast appears only when the response carries a non-empty file name
                    // other than the text "null"; refresh and load-more indicators are stopped
                    // either way.
                    if (data.getFileName() != null && data.getFileName().length() > 0 && !"null".equals(data.getFileName())) {
                        showToast("请求失败");
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }

                @Override
                public void onLoginRequired() {
                    // Login-required responses only stop the refresh indicators; no message is
                    // shown here.
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }

                @Override
                public boolean isActive() {
                    return isAlive();
                }

                @Override
                public void onRequestError(Call call, Exception e, int id) {
                    // Network errors always toast and stop the refresh indicators, leaving the
                    // current list unchanged.
                    showToast("网络异常");
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }
            }); }
    }

    /**
     * Hint mode shows the cancel text, hides the back button and gives the search box a 15dp left
     * margin; result mode swaps them and uses a 39dp right margin instead, converted to pixels for
     * this screen's density.
     */
    private void updateSearchBarLayout() {
        if (hintMode) {
            lastState.setVisibility(View.GONE);
            closeText.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
            lay.setMargins(DensityUtil.dpToPx(this, 15.0F), 0, 0, 0);
            searchLayout.setLayoutParams(lay);
        } else {
            lastState.setVisibility(View.VISIBLE);
            closeText.setVisibility(View.GONE);
            LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) searchLayout.getLayoutParams();
            lay.setMargins(0, 0, DensityUtil.dpToPx(this, 39.0F), 0);
            searchLayout.setLayoutParams(lay);
        }
    }

    /**
     * Binds every view field used elsewhere, so it must run right after setContentView and before
     * any listener or layout update touches these fields.
     */
    private void initViews() {
        loginTopView = findViewById(R.id.login_top_biew);
        topLayout = (LinearLayout) findViewById(R.id.as_top_lin);

        lastState = (LinearLayout) findViewById(R.id.return_lin);
        searchLayout = (LinearLayout) findViewById(R.id.acs_sou_lin);
        searchEdit = (SearchEditText) findViewById(R.id.ahs_sou);
        closeText = (TextView) findViewById(R.id.ahs_close);

        homeFragment = (RelativeLayout) findViewById(R.id.home_s_lin);
        homeDataLayout = (LinearLayout) findViewById(R.id.home_s_data_lin);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);
        companyRv = (RecyclerView) findViewById(R.id.boss_rv);
        emptyLayout = (LinearLayout) findViewById(R.id.ahs_none_lin);
        emptyText = (TextView) findViewById(R.id.as_none_text);

        // Back button and cancel text both finish without calling setResult, so the caller
        // receives the default cancelled result.
        lastState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the decor view's window token; if the decor view does not exist yet, nothing is
        // hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
