/*
 * Lists a company's administrative penalties page by page and opens a detail screen for a tapped
 * row. loadPenalties sends category "aic_p", the current page, a page size of 20 and the company
 * id. Its success callback parses the response data as a JSON array and appends each element to
 * the penalties list, which the adapter displays. Pull-to-refresh resets page to 1 and clears the
 * list. Load-more increments page first, and every failure callback rolls it back. An empty first
 * page hides the list and shows the empty-state layout instead.
 */
package com.velletia.inquirewordcan.penalty;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.mycode.bean.AicpenaltyBean;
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
import com.velletia.inquirewordcan.app.LogUtils;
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

public class PenaltyListActivity extends TitleBarActivity {

    /**
     * Read from the "companyid" extra in onCreate and sent as the company_id parameter on every
     * request.
     */
    private String companyId = "";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView noneImage;
    private LinearLayout noneLayout;
    private TextView noneMes1View;
    private TextView noneMes2View;

    /**
     * The adapter is built on this same list, so rows appended here appear after
     * notifyDataSetChanged. Refresh clears it, and each successful load appends to it.
     */
    List<AicpenaltyBean> penalties = new ArrayList<>();
    PenaltyAdapter adapter;
    /**
     * 1-based page number. Load-more raises it before the request, and the failure paths lower it
     * again so a retry asks for the same page.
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
        noneMes1View = findViewById(R.id.none_mes1);
        noneMes2View = findViewById(R.id.none_mes2);
        bindLeftFinish();

        adjustTopViewHeight("行政处罚");

        companyId = getIntent().getStringExtra("companyid");

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request. For example, after the first page and two
                // load-mores the request sends page "3".
                page++;
                loadPenalties();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                // Cleared before reloading so the refreshed first page replaces the old rows
                // instead of adding to them. The adapter is told at once so it does not keep
                // showing them.
                penalties.clear();
                adapter.notifyDataSetChanged();
                loadPenalties();
            }
        });

        setVerticalLayoutManager(recyclerView);
        // The list is passed by reference, so later adds and clears on penalties are what the
        // adapter shows.
        adapter = new PenaltyAdapter(R.layout.item_judgment_lv, penalties);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(PenaltyListActivity.this, PenaltyDetailActivity.class);
                Gson gson = new GsonBuilder().serializeNulls().create();
                // position indexes penalties directly because the adapter renders that same list.
                // PenaltyDetailActivity parses this JSON back from "mes".
                intent.putExtra("mes", gson.toJson(penalties.get(position)));
                // Forwards the company name, which the detail screen uses as the name text of its
                // long screenshot.
                intent.putExtra("companyname", getIntent().getExtras().getString("companyname", ""));
                startActivity(intent);
            }
        });
        loadPenalties();
    }


    private void loadPenalties() {
        Map<String, String> params = new HashMap<>();
        params.put("category", "aic_p");
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("company_id", companyId);
        HttpClient.request(ApiUrls.COMPANY_CATEGORY_LIST, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState requestState) {
                JsonParser parser = new JsonParser();
                // The data is turned into a string and must parse as a JSON array. Each element
                // becomes one bean appended after the existing rows.
                JsonArray array = parser.parse("" + requestState.getData()).getAsJsonArray();
                LogUtils.logDebug("Size:" + array.size());
                for (int i = 0; i < array.size(); i++) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    AicpenaltyBean bean = gson.fromJson(array.get(i), AicpenaltyBean.class);
                    penalties.add(bean);
                }
                // Guarded because the adapter field is assigned in onCreate only after the
                // listeners are registered.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The empty state is shown only when page 1 yields no rows in total. An empty
                // later page keeps the list visible and goes to the else branch.
                if (page == 1 && penalties.size() == 0) {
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
                    // Only a page with zero rows ends paging. For example, a last page of 5 out of
                    // 20 leaves load-more enabled, and one more request returning 0 rows then
                    // marks no more data.
                    if (array.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // Both loaders are finished on every outcome because the callback cannot tell
                // whether a refresh or a load-more started the request.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState requestState) {
                // Undoes the increment from onLoadMore. Page 1 is never lowered, so page stays at
                // 1 or above.
                if (page > 1) {
                    page--;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();

                }
            }

            @Override
            public void onLoginRequired() {
                // Same rollback as onFail: the page that needed a login is requested again on the
                // next load-more.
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
                // Only a transport error shows a toast. onFail and onLoginRequired end the loaders
                // without a message.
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

    /**
     * Binds each AicpenaltyBean to an item_judgment_lv row, showing three labelled fields with
     * their values in a darker font colour.
     */
    private class PenaltyAdapter extends BaseQuickAdapter<AicpenaltyBean, RvBaseViewHolder> {
        public PenaltyAdapter(@LayoutRes int layoutResId, @Nullable List<AicpenaltyBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder rvBaseViewHolder, AicpenaltyBean o) {
            convertPenalty(rvBaseViewHolder, o);
        }

        protected void convertPenalty(RvBaseViewHolder helper, AicpenaltyBean item) {
            // Values are concatenated into HTML, so a null field shows as the text "null" after
            // its label.
            helper.setTexthteml(R.id.ipl_tv1, "决定书文号:<font color='#333333'>" + item.getDoc_num() + "</font>"); //决定书文号
            helper.setTexthteml(R.id.ipl_tv2, "违法行为类型:<font color='#333333'>" + item.getPenalty_type() + "</font>"); //违法行为类型
            // The third text view is hidden on every bind because penalty rows use only three of
            // the layout's fields.
            helper.getView(R.id.ipl_tv3).setVisibility(View.GONE); //处罚内容
            helper.setTexthteml(R.id.ipl_tv4, "处罚决定时间:<font color='#333333'>" + item.getPenaltydate() + "</font>"); //处罚决定日期
        }
    }

}
