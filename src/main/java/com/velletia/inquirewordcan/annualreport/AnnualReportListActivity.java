/*
 * Shows a company's annual reports as a paged list with pull-to-refresh and load-more, taking the
 * company id and name from intent extras. onCreate wires the views, both listeners and the
 * adapter, then fetches the first page. loadReports sends the current page, the page size and the
 * company id, and adds the parsed beans to the reports list that the adapter displays. Load-more
 * raises the page counter and refresh resets it to 1 before each request; every failure callback
 * lowers it again, so a retry asks for the same page. Tapping a row opens AnnualReportActivity
 * with that report as JSON and the company name.
 */
package com.velletia.inquirewordcan.annualreport;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.AnnualreportBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velletia.inquirewordcan.app.LogUtils;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.RvBaseViewHolder;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Paged list of a company's annual reports; tapping one opens its details.
 */
public class AnnualReportListActivity extends TitleBarActivity {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout noneLayout;
    private ImageView noneImage;
    private TextView noneMessage1;
    private TextView noneMessage2;
    private String companyId = "";
    private String companyName = "";
    /**
     * The same list instance is handed to the adapter in onCreate, so every change here is
     * followed by notifyDataSetChanged to keep the rows in step.
     */
    List<AnnualreportBean> reports = new ArrayList<>();
    AnnualReportAdapter adapter;
    /**
     * One-based page number sent with each request. Together with pageSize it selects the slice of
     * reports, e.g. page 3 asks for items 41 to 60.
     */
    private int page = 1;
    private final int pageSize = 20;

    private class AnnualReportAdapter extends BaseQuickAdapter<AnnualreportBean, RvBaseViewHolder> {

        public AnnualReportAdapter(@LayoutRes int layoutResId, @Nullable List<AnnualreportBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder helper, AnnualreportBean item) {
            // Each row binds only the report's year; the rest of the bean is passed to the details
            // screen on tap.
            helper.setText(R.id.iar_text, item.getYear());

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_patent_list);
        refreshLayout = findViewById(R.id.homepage_refreshLayout);
        recyclerView = findViewById(R.id.apl_lv);
        noneLayout = findViewById(R.id.none_lin);
        noneImage = findViewById(R.id.none_img);
        noneMessage1 = findViewById(R.id.none_mes1);
        noneMessage2 = findViewById(R.id.none_mes2);
        bindLeftFinish();
        adjustTopViewHeight("企业年报");
        // Without extras both fields stay empty strings, and the request then goes out with an
        // empty company_id.
        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("companyname", "");
            companyId = getIntent().getExtras().getString("companyid", "");
        }
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is raised before the request. If the request fails, the callbacks lower
                // it again, so a failed load from page 2 to page 3 leaves page at 2.
                page++;
                loadReports();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                // Clearing here empties the screen at once. onSuccess clears again for page 1, so
                // the refreshed results replace the old ones instead of being appended.
                reports.clear();
                adapter.notifyDataSetChanged();
                loadReports();
            }
        });
        setVerticalLayoutManager(recyclerView);
        adapter = new AnnualReportAdapter(R.layout.item_annialreport_rv, reports);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(AnnualReportListActivity.this, AnnualReportActivity.class);
                // serializeNulls keeps null fields in the JSON as explicit nulls, so the details
                // screen gets every key of the bean.
                intent.putExtra("mes", new GsonBuilder().serializeNulls().create().toJson(reports.get(position)));
                intent.putExtra("companyname", companyName);
                startActivity(intent);
            }
        });

        loadReports();
    }


    /**
     * Requests the current page of annual reports and updates the list and empty view.
     */
    private void loadReports() {

        Map<String, String> params = new HashMap<>();
        params.put("category", "annualReport");
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("company_id", companyId);
        HttpClient.request(ApiUrls.COMPANY_CATEGORY_LIST, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState data) {
                // The data is turned into a string and parsed. getAsJsonArray throws if the
                // payload is not a JSON array, for example an object or null text.
                JsonElement jsonElement = new JsonParser().parse("" + data.getData());

                JsonArray jsonArray = jsonElement.getAsJsonArray();
                LogUtils.logDebug("Size:" + jsonArray.size());


                // Page 1 replaces the list and later pages append to it. This is what lets the
                // initial load and a refresh share the code with load-more.
                if (page == 1) {
                    reports.clear();
                }

                for (int i = 0; i < jsonArray.size(); i++) {
                    reports.add(new GsonBuilder().serializeNulls().create().fromJson(jsonArray.get(i), AnnualreportBean.class));
                }
                if (adapter != null) adapter.notifyDataSetChanged();
                // The empty view is shown only when the first page has no reports. An empty later
                // page keeps the existing list visible and takes the else branch.
                if (page == 1 && reports.size() == 0) {
                    if (refreshLayout.getVisibility() == View.VISIBLE)
                        refreshLayout.setVisibility(View.GONE);
                    if (noneLayout.getVisibility() == View.GONE)
                        noneLayout.setVisibility(View.VISIBLE);
                } else {
                    if (refreshLayout.getVisibility() == View.GONE)
                        refreshLayout.setVisibility(View.VISIBLE);
                    if (noneLayout.getVisibility() == View.VISIBLE)
                        noneLayout.setVisibility(View.GONE);
                    // An empty page ends paging. For example, page 1 returns 20 items and page 2
                    // returns none, so the footer reports no more data.
                    if (jsonArray.size() == 0)
                        refreshLayout.finishLoadMoreWithNoMoreData();
                }

                // Both finish calls run whichever gesture started the request, because the
                // callback does not know whether it was a refresh or a load-more.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState state) {
                // The page > 1 guard keeps the counter at 1 or above, since a failed first page
                // was never incremented.
                if (page > 1) page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoginRequired() {
                if (page > 1) page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                // Only a transport error shows a toast; server-side failures and login-required
                // responses just stop the spinners.
                showToast("网络异常");
                if (page > 1) page--;

                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public boolean isActive() {
                return isActivityAlive();
            }
        });
    }


}
