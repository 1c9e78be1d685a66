package com.velletia.inquirewordcan.copyrightsearch;

import android.graphics.Color;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.HomeSearchBean;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.util.PrefsUtil;
import com.velletia.inquirewordcan.view.FlowLayout;
import com.velletia.inquirewordcan.view.SearchEditText;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

// Home search screen: loads and shows company search results with paging and
// export feedback, and renders the recent-search history chips.
public class HomeSearchActivity2 extends TitleBarActivity2 implements View.OnClickListener {

    List<CompanyBean> companyList = new ArrayList<>();
    private FlowLayout flowGroupView;
    private LinearLayout historyLayout;
    private LinearLayout resultLayout, dataLayout, emptyLayout,countLayout, tipLayout;
    private TextView emptyText, countText;
    private SearchEditText searchBar;
    ImageView imageView;
    BaseAdapter listAdapter;
    HomeSearchBean homeSearchBean;

    /**
     * Static, so the value is shared by every instance of this screen and outlives any one of
     * them.
     */
    private static boolean page = true;
    private static String searchKeyword = "";

    /**
     * History is stored under the keys prefix + 0 to prefix + (historyLimit - 1), e.g.
     * "collection_recording0" to "collection_recording4".
     */
    private String historyKeyPrefix = "collection_recording";
    private int historyLimit = 5;
    private boolean showHistory = true;
    private int searchType = 0;

    private BaseQuickAdapter companyAdapter;
    private SmartRefreshLayout refreshLayout;
    private int currentPage = 1;
    private int exportCount;

    /**
     * Loads one page of company results, or sends an export request when the companyList string is
     * non-empty. That parameter shadows the list field, so the list is reached through
     * HomeSearchActivity2.this.
     */
    private void requestCompanyList(Map<String, String> params, String companyList) {


        HttpClient.post(ApiUrls.companyListUrl, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState requestState) {
                if (null != statusHolder) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }
                // Responses are applied only while the result panel is showing and searchType is
                // 1; otherwise they are dropped.
                if (resultLayout.getVisibility() == View.VISIBLE && searchType == 1) {
                    // An export response only shows a toast and leaves the result list untouched.
                    if(null != companyList && companyList.length() > 0) {
                        showToast("导出成功");
                    }else{
                        // Page 1 replaces the list; later pages append to it.
                        if (currentPage == 1 && null != HomeSearchActivity2.this.companyList) {
                            HomeSearchActivity2.this.companyList.clear();
                        }

                        // getMaxRetry() carries the total hit count. Zero hits on page 1 shows the
                        // empty view and returns before the data is parsed.
                        if (requestState.getMaxRetry() == 0 && currentPage == 1) {
                            if (dataLayout.getVisibility() == View.VISIBLE) {
                                dataLayout.setVisibility(View.GONE);
                            }
                            if (emptyLayout.getVisibility() == View.GONE) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            if (null != refreshLayout) {
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                            }
                            return;
                        }
                        if (dataLayout.getVisibility() == View.GONE) {
                            dataLayout.setVisibility(View.VISIBLE);
                        }
                        if (emptyLayout.getVisibility() == View.VISIBLE) {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        StringBuilder content = new StringBuilder("");
                        if (currentPage == 1) {
                            // Both the shown count and exportCount are capped at 5000. For
                            // example, 7200 hits shows "over 5000" and sets exportCount to 5000.
                            int count = requestState.getMaxRetry();
                            exportCount = requestState.getMaxRetry();
                            if (count > 5000) {
                                count = 5000;
                                exportCount = 5000;
                            }

                            if (requestState.getMaxRetry() > 5000) {
                                content.append("为您搜索到超过<font color='#ff0000'>5000</font>"
                                        + (searchType == 1 ? "家企业" : "位同名人"));
                            } else {
                                content.append("为您搜索到<font color='#ff0000'>" + count + "</font>"
                                        + (searchType == 1 ? "家企业" : "位同名人"));
                            }
                            countText.setText(Html.fromHtml(content.toString()));
                            countLayout.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                        }
                        JsonArray array = new JsonParser().parse("" + requestState.getData()).getAsJsonArray();


                        int showTip = -1;

                        for (int i = 0; i < array.size(); i++) {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            CompanyBean bean = gson.fromJson(array.get(i), CompanyBean.class);
                            bean.get_source().getRegcapitalToMoney();
                            bean.setType(0);
                            HomeSearchActivity2.this.companyList.add(bean);
                            // The list is cumulative, so this fires when it reaches PAGE_SIZE
                            // rows, or when it holds every hit and the total fits in one page. For
                            // example, with exportCount 3 it fires at the third row. The break
                            // drops the remaining rows of this response.
                            if (HomeSearchActivity2.this.companyList.size() == MainActivity.PAGE_SIZE || (HomeSearchActivity2.this.companyList.size() == exportCount && exportCount <= MainActivity.PAGE_SIZE)) {
                                // showTip 0 means there is no token; 1 means the home tip has not
                                // been shown yet.
                                if (TokenStore.getToken().length() == 0) {
                                    showTip = 0;
                                    break;
                                }
                                Boolean show = (Boolean) SharedPrefsUtil.getValue(HomeSearchActivity2.this, MainActivity.SHOW_HOME_TIP, false);
                                if (show == false) {
                                    showTip = 1;
                                    break;
                                }
                            }
                        }
                        if (null != refreshLayout) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                            // An empty page tells the refresh layout there is nothing more to
                            // load.
                            if (array.size() == 0) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                        // A type-1 bean is appended as the tip row, and load-more is switched off
                        // so paging stops after it.
                        if (showTip > -1) {
                            CompanyBean bean = new CompanyBean();
                            bean.setType(1);
                            HomeSearchActivity2.this.companyList.add(bean);

                            if (null != refreshLayout) {
                                refreshLayout.setEnableLoadMore(false);
                            }
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        if (companyAdapter != null) {
                            companyAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFail(RequestState requestState) {
                if (null != statusHolder) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }
                if(null != resultLayout && searchType == 1 && resultLayout.getVisibility() == View.VISIBLE) {
                    // The failure toast is shown only when a file name came back that is neither
                    // empty nor the literal "null".
                    if(null != requestState.getFileName() && requestState.getFileName().length() > 0 && !"null".equals(requestState.getFileName())){
                        showToast("请求失败");
                    }

                    if (null != refreshLayout) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }

            }

            @Override
            public void onRequestError(Call call, Exception e, int i) {
                if (null != statusHolder) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }
                if(null != resultLayout && searchType == 1 && resultLayout.getVisibility() == View.VISIBLE) {
                    showToast("网络异常");
                    if (null != refreshLayout) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }
            }

            @Override
            public void onLoginRequired() {
                if (null != statusHolder) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }
                if(null != resultLayout && searchType == 1 && resultLayout.getVisibility() == View.VISIBLE) {
                    if (null != refreshLayout) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }
            }

            @Override
            public boolean isActive() {
                return isPageActive();
            }
        });
    }


    /**
     * Rebuilds the history chips from the stored slots, reading from the highest index down and
     * skipping empty ones.
     */
    private void showSearchHistory() {
        List<String> list = new ArrayList<String>();
        for (int i = historyLimit - 1; i >= 0; i--) {
            String text = (String) PrefsUtil.getValue(this, historyKeyPrefix + i, "");
            if (null != text && text.length() > 0) {
                list.add(text);
            }
        }
        // Clearing first keeps repeated calls from duplicating chips.
        flowGroupView.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            TextView textView = new TextView(this);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(HomeSearchActivity2.this, 27));
            params.setMargins(0, 0, DensityUtil.dpToPx(HomeSearchActivity2.this, 10), DensityUtil.dpToPx(HomeSearchActivity2.this, 10));
            textView.setPadding(DensityUtil.dpToPx(HomeSearchActivity2.this, 10), 0, DensityUtil.dpToPx(HomeSearchActivity2.this, 10), 0);
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // The filter cuts the chip text to 15 characters. A click still searches the full
            // stored entry.
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            textView.setSingleLine();
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.home_sbg);
            textView.setText(list.get(i));
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(13.0f);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchBar.setText(list.get(index));
                    searchBar.setFocusable(true);
                    searchBar.setFocusableInTouchMode(true);
                    searchBar.requestFocus();
                    // The page is reset before searching, so the new results replace the old ones.
                    currentPage = 1;
                    searchBar.setSelection(searchBar.getText().length());
                    searchKeyword = list.get(index);
                    performSearch("");
                }
            });
            flowGroupView.addView(textView);
        }
        // The panel shows only when there is history, showHistory is set and the static page flag
        // is true.
        if (list.size() > 0 && showHistory) {
            if (page == true) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }
}
