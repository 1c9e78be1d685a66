/*
 * Lists one company's spot-check records in a paged RecyclerView with pull-to-refresh and
 * load-more. page starts at 1; load-more increments it before calling loadData, refresh sets it
 * back to 1 and clears the list, and every failure callback decrements it when it is above 1, so
 * the next attempt asks for the same page again. loadData appends the parsed items to
 * spotcheckList, the same list object the adapter holds, so notifyDataSetChanged shows them. An
 * empty first page swaps the refresh layout for the empty-state layout.
 */
package com.velletia.inquirewordcan.spotcheck;

import android.os.Bundle;
import com.velletia.inquirewordcan.app.LogUtils;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.SpottcheckBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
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

public class SpotCheckListActivity extends TitleBarActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView noneMessage1, noneMessage2;
    private LinearLayout noneLayout;
    private ImageView noneImage;

    /**
     * Sent as "company_id" with every page request; read from the "companyid" extra.
     */
    private String companyId = "";

    /**
     * Shared with the adapter, so it is changed in place (add, clear) rather than reassigned.
     */
    List<SpottcheckBean> spotcheckList = new ArrayList<SpottcheckBean>();

    /**
     * 1-based number of the page most recently requested.
     */
    private int page = 1;
    private final int pageSize = 20;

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
        adjustTopViewHeight("抽查检查");

        companyId = getIntent().getStringExtra("companyid");

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Raised before the request; the failure callbacks undo it.
                page++;
                loadData();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The list is cleared and the adapter notified before reloading, so page 1 does
                // not get appended after the old rows.
                page = 1;
                spotcheckList.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });

        setVerticalLayoutManager(recyclerView);
        adapter = new SpotCheckAdapter(R.layout.item_sporcheck_lv, spotcheckList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // First request, for page 1.
        loadData();
    }


    private void loadData() {
        Map<String, String> params = new HashMap<>();

        params.put("category", "spotcheck");
        params.put("page", "" + page);
        // The page size is sent as a fixed string.
        params.put("pagesize", "20");

        params.put("company_id", companyId);

        HttpClient.post(ApiUrls.COMPANY_CATEGORY_LIST, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState state) {
                JsonParser jsonParser = new JsonParser();
                // The data must be a JSON array; getAsJsonArray throws on any other shape.
                JsonArray jsonArray = jsonParser.parse("" + state.getData()).getAsJsonArray();

                LogUtils.logDebug("Size:" + jsonArray.size());
                for (int i = 0; i < jsonArray.size(); i++) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // Each element is converted separately and appended after the rows from
                    // earlier pages.
                    spotcheckList.add(gson.fromJson(jsonArray.get(i), SpottcheckBean.class));
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // Show the empty view only when the first page has no data
                if (page == 1 && spotcheckList.size() == 0) {
                    // The visibility checks only avoid setting a value that is already in place.
                    if (refreshLayout.getVisibility() == View.VISIBLE) {
                        refreshLayout.setVisibility(View.GONE);
                    }
                    if (noneLayout.getVisibility() == View.GONE) {
                        noneLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (refreshLayout.getVisibility() == View.GONE) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    if (noneLayout.getVisibility() == View.VISIBLE) {
                        noneLayout.setVisibility(View.GONE);
                    }
                    // Only an empty response ends paging, not a short one. Example: with 45
                    // records, pages 1 and 2 return 20 each, page 3 returns 5, and only the page 4
                    // request returns 0 and marks no more data.
                    if (jsonArray.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

                if (refreshLayout != null) {
                    // Both finish calls run whichever gesture started the load; finishing one that
                    // is not running has no visible effect.
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }


            @Override
            public void onLoginRequired() {
                // Example: load-more moved page from 2 to 3; this restores 2, so the next
                // load-more asks for page 3 again.
                if (page > 1) {
                    page--;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState state) {
                if (page > 1) {
                    page--;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                // Only network errors show a toast; onFail and onLoginRequired just restore the
                // page and stop the spinners.
                showToast("网络异常");
                if (page > 1) {
                    page--;
                }

                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });

    }


    SpotCheckAdapter adapter;

    /**
     * Binds each record's getAuth, getDate and getResult values to the three text views of an item
     * row.
     */
    private class SpotCheckAdapter extends BaseQuickAdapter<SpottcheckBean, RvBaseViewHolder> {

        public SpotCheckAdapter(@LayoutRes int layoutResId, @Nullable List<SpottcheckBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder helper, SpottcheckBean item) {
            // Binding is delegated to fillItem, which holds the per-field mapping.
            fillItem(helper, item);
        }

        protected void fillItem(RvBaseViewHolder helper, SpottcheckBean item) {
            helper.setText(R.id.isl_mes1, item.getAuth());
            helper.setText(R.id.isl_mes2, item.getDate());
            helper.setText(R.id.isl_mes3, item.getResult());
        }
    }
}
