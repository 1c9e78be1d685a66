/*
 * Shows a paged list of financing events for one company, whose id and name arrive as intent
 * extras. onCreate wires the views, the refresh and load-more listeners and the adapter, then
 * fetches page 1 while the list is hidden. loadData posts category "finance" with the current
 * page, page size and company id, and its callback appends the parsed beans to the shared
 * companies list, then switches between the list and the empty layout. pageNumber is shared state:
 * load-more raises it before fetching, refresh resets it to 1 and clears the list, and the three
 * failure callbacks step it back.
 */
package com.velletia.inquirewordcan.company.navigation.detail.business.financing;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.FinancingListBean;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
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
 * 融资事件列表
 */

public class FinancingListActivity extends TitleBarActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView firstListView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyMessage1,emptyMessage2;
    private TextView companyName;
    private String companyId = "";
    private String companyName_ = "";
    /**
     * The adapter is built over this list and bound rows read its size, while the callback appends
     * to it and refresh clears it.
     */
    List<FinancingListBean> companies = new ArrayList<>();
    FinancingAdapter adapter;
    /**
     * Page numbers start at 1. If page 3 fails, the failure callbacks put this back to 2, so the
     * next load-more asks for page 3 again.
     */
    private int pageNumber = 1;
    private final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_financing_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);
        firstListView = (RecyclerView) findViewById(R.id.apl_lv);
        emptyLayout = (LinearLayout) findViewById(R.id.none_lin);
        emptyImage = (ImageView) findViewById(R.id.none_img);
        emptyMessage1 = (TextView) findViewById(R.id.none_mes1);
        companyName = (TextView) findViewById(R.id.afl_name);
        emptyMessage2 = (TextView) findViewById(R.id.none_mes2);
        bindLeftFinish();
        setTitleText("融资信息");
        companyName_ = getIntent().getStringExtra("companyname");
        companyName.setText(companyName_);
        companyId = getIntent().getStringExtra("companyid");
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageNumber++;
                loadData();
            }
        });
        // The list is cleared and the adapter notified before the fetch, so page 1 is not appended
        // after the old rows.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNumber = 1;
                companies.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });
        setVerticalLayoutManager(firstListView);
        // The adapter is attached before the first loadData, because the success callback only
        // notifies it when it is non-null.
        adapter = new FinancingAdapter(R.layout.item_financing_rv, companies);
        firstListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new com.velletia.inquirewordcan.adapter.BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.velletia.inquirewordcan.adapter.BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // The list stays hidden until the first response decides whether to show it or the empty
        // layout.
        refreshLayout.setVisibility(View.GONE);
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("category", "finance");
        params.put("page", pageNumber + "");
        params.put("pagesize", pageSize + "");
        params.put("company_id", companyId);
        HttpClient.request(ApiUrls.COMPANY_CATEGORY_LIST, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState o) {
                // The response data is turned into a string and parsed as a JSON array. Gson's
                // getAsJsonArray throws if the data is not an array.
                JsonArray array = new JsonParser().parse(o.getData() + "").getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    // Each element is written back to JSON text and given to fromJson2 with the
                    // bean class, and the result is appended in response order.
                    companies.add(fromJson2(array.get(i) + "", FinancingListBean.class));
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The empty layout appears only when page 1 yields no rows. An empty later page
                // keeps the existing list on screen.
                if (pageNumber == 1 && companies.size() == 0) {
                    if (refreshLayout.getVisibility() == View.VISIBLE) {
                        refreshLayout.setVisibility(View.GONE);
                    }
                    if (emptyLayout.getVisibility() == View.GONE) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    if (refreshLayout.getVisibility() == View.GONE) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    if (emptyLayout.getVisibility() == View.VISIBLE) {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    // End of data is flagged only by an empty page. A short page, for example 5 of
                    // 20 rows, does not flag it, so one more load-more must come back empty first.
                    if (array.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // Both finish calls run whichever gesture started the request, so neither spinner
                // is left running.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoginRequired() {
                // Undoes the load-more increment so the same page is asked for again. Page 1 is
                // never lowered to 0.
                if (pageNumber > 1) {
                    pageNumber--;
                }
                if (refreshLayout != null) {
                    // The list is made visible even when the first load fails, so the
                    // pull-to-refresh gesture can be reached to retry.
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState o) {
                if (pageNumber > 1) {
                    pageNumber--;
                }
                if (refreshLayout != null) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                // On a network error the user sees a toast, then the same page rollback and
                // spinner cleanup as the other failure paths run.
                showToast("网络异常");
                if (pageNumber > 1) {
                    pageNumber--;
                }
                if (refreshLayout != null) {
                    refreshLayout.setVisibility(View.VISIBLE);
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public boolean isActive() {
                // The callback's active state follows the activity's isAlive result.
                return FinancingListActivity.this.isAlive();
            }
        });
    }

    /**
     * Extends the raw adapter type, so convert casts the holder and item before delegating to
     * convertItem.
     */
    private class FinancingAdapter extends BaseQuickAdapter {
        @Override
        protected void convert(BaseViewHolder holder, Object item, int position) {
            convertItem((mRvBaseViewHolder) holder, (FinancingListBean) item, position);
        }

        public FinancingAdapter(@LayoutRes int layoutResId, @Nullable List<FinancingListBean> data) {
            super(layoutResId, data);
        }


        protected void convertItem(mRvBaseViewHolder holder, FinancingListBean item, int position) {
            holder.setText(R.id.ifr_time, item.getFinancingDate());
            holder.setText(R.id.ifr_type, item.getFinancingRound());
            // Each label stays in the default text color and only the value is wrapped in a font
            // tag with color #333333, via Html.fromHtml.
            holder.setText(R.id.ifr_money, Html.fromHtml("金额：<font color='#333333'>" + item.getFinancingMoney() + "</font>"));
            holder.setText(R.id.ifr_username, Html.fromHtml("投资方：<font color='#333333'>" + item.getInvestorStr() + "</font>"));
            holder.setText(R.id.ifr_mes, Html.fromHtml("基本信息：<font color='#333333'>" + item.getContent() + "</font>"));
            // Rows form a timeline. With three rows, row 0 hides its upper connector and uses its
            // own dot icon, row 2 hides both lower connectors, and row 1 shows all of them.
            if (position == 0) {
                holder.getView(R.id.ifr_view_1).setVisibility(View.INVISIBLE);
                holder.setImageResource(R.id.ifr_view_img, R.drawable.yuanxing_icon);
            } else {
                holder.setImageResource(R.id.ifr_view_img, R.drawable.yuanf_icon);
                holder.getView(R.id.ifr_view_1).setVisibility(View.VISIBLE);
            }
            // The last-row test reads the current list size. The callback calls
            // notifyDataSetChanged, which rebinds every row, so the old last row gets its
            // connectors back after a page is appended.
            if (position == companies.size() - 1) {
                holder.getView(R.id.ifr_view_2).setVisibility(View.GONE);
                holder.getView(R.id.ifr_view_3).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.ifr_view_2).setVisibility(View.VISIBLE);
                holder.getView(R.id.ifr_view_3).setVisibility(View.VISIBLE);
            }
        }
    }
}
