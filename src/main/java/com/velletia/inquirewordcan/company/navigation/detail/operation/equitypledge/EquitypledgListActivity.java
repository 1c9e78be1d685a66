/*
 * Pages through a company's equity pledge records from the server and shows them in a RecyclerView
 * inside a SmartRefreshLayout. loadPledges posts the category, page, page size and company id, and
 * its success callback appends the parsed beans to the shared beans list that the adapter renders.
 * Pull-to-refresh resets to page 1 and clears the list, load-more moves to the next page, and
 * every failure path moves the page back. Tapping a row serializes its bean to JSON and opens
 * EquitypledgDetailActivity.
 */
package com.velletia.inquirewordcan.company.navigation.detail.operation.equitypledge;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.EquitypleledgBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velletia.inquirewordcan.app.LogUtils;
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

public class EquitypledgListActivity extends TitleBarActivity {

    private RecyclerView recyclerView;
    /**
     * The adapter is built on the beans list itself, so appending to beans and then calling
     * notifyDataSetChanged is enough to show new rows.
     */
    EquitypledgAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyHint1;
    private TextView emptyHint2;

    /**
     * Filled from the "companyid" extra and sent as company_id on every request.
     */
    private String companyId = "";

    /**
     * Grows only in onSuccess and is emptied only on refresh. Row positions from the adapter index
     * straight into it.
     */
    List<EquitypleledgBean> beans = new ArrayList<>();
    /**
     * One-based and advanced before a load-more request is sent. If that request fails, it is
     * stepped back so the next attempt asks for the same page again.
     */
    private int page = 1;
    private final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_patent_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.apl_lv);

        emptyLayout = (LinearLayout)findViewById(R.id.none_lin);
        emptyImage = (ImageView)findViewById(R.id.none_img);
        emptyHint1 = (TextView)findViewById(R.id.none_mes1);
        emptyHint2 = (TextView)findViewById(R.id.none_mes2);

        bindLeftFinish();
        adjustTopViewHeight("股权出质");

        companyId = getIntent().getStringExtra("companyid");

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, page 2 becomes 3 before the request. If the request fails, a
                // callback puts it back to 2.
                page++;
                loadPledges();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is cleared and the adapter notified before the request, so page-1
                // results are not appended after stale rows.
                page = 1;
                beans.clear();
                adapter.notifyDataSetChanged();
                loadPledges();
            }
        });

        setVerticalLayoutManager(recyclerView);
        adapter = new EquitypledgAdapter(R.layout.item_equitypledg_lv, beans);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(EquitypledgListActivity.this, EquitypledgDetailActivity.class);
                // The detail screen parses this JSON from "mes" using the same serializeNulls Gson
                // configuration.
                intent.putExtra("mes", new GsonBuilder().serializeNulls().create().toJson(beans.get(position)));
                // Forwarded so the detail screen can pass the company name on to the correction
                // screen.
                intent.putExtra("companyname", getIntent().getExtras().getString("companyname",""));
                startActivity(intent);
            }
        });

        // First request, made with page still at 1.
        loadPledges();

    }

    private void loadPledges() {
        Map<String, String> params = new HashMap<>();
        params.put("category", "equity_pledge");
        // Numbers are sent as strings because the parameter map holds only String values.
        params.put("page", page+"");
        params.put("pagesize", pageSize+"");
        params.put("company_id", companyId);

        HttpClient.post(ApiUrls.COMPANY_CATEGORY_LIST, params, new JsonResponseCallback() {
            @Override
            public boolean isActive() {
                return isAlive();
            }

            @Override
            public void onSuccess(RequestState result) {
                JsonParser jsonParser = new JsonParser();
                // The response data is turned into a string and parsed as a JSON array. Each
                // element then becomes one bean appended to beans.
                JsonArray jsonArray = jsonParser.parse(result.getData() + "").getAsJsonArray();

                LogUtils.logDebug("Size:" + jsonArray.size());

                for (int i = 0; i < jsonArray.size(); i++) {
                    EquitypleledgBean bean = new GsonBuilder().serializeNulls().create().fromJson(jsonArray.get(i), EquitypleledgBean.class);
                    beans.add(bean);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                //数据为空处理
                if(page == 1 && beans.size() == 0){
                    // The empty view replaces the list only when the first page came back with
                    // nothing and the list holds no rows.
                    if (refreshLayout.getVisibility() == View.VISIBLE) {
                        refreshLayout.setVisibility(View.GONE);
                    }
                    if (emptyLayout.getVisibility() == View.GONE) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Any rows, or any later page, keep the list visible and the empty view
                    // hidden.
                    if (refreshLayout.getVisibility() == View.GONE) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    if (emptyLayout.getVisibility() == View.VISIBLE) {
                        emptyLayout.setVisibility(View.GONE);
                    }

                    //已加载全部数据
                    if(jsonArray.size() == 0){
                        // An empty page ends load-more. With 45 records and a page size of 20,
                        // page 3 returns 5 rows, so another pull is still allowed. Page 4 then
                        // returns 0 rows and triggers this call.
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                //刷新停止
                if (refreshLayout != null) {
                    // Both finish calls run whichever gesture started the request, so neither
                    // indicator is left spinning.
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoginRequired() {
                // The page never drops below 1, so a failed first load or refresh keeps page 1.
                if (page > 1) {
                    page--;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState result) {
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
                // Only this path shows a toast. It rolls the page back the same way as the other
                // failure callbacks.
                showToast("网络异常");
                if (page > 1) {
                    page--;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Binds each bean to one row of item_equitypledg_lv through fillItem.
     */
    private class EquitypledgAdapter extends BaseQuickAdapter<EquitypleledgBean, RvBaseViewHolder> {
        public EquitypledgAdapter(@LayoutRes int layoutId, @Nullable List<EquitypleledgBean> data) {
            super(layoutId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder helper, EquitypleledgBean item) {
            fillItem(helper, item);
        }

        protected void fillItem(RvBaseViewHolder holder, EquitypleledgBean item) {
            // Each value is wrapped in a font tag inside an HTML string passed to setTexthteml,
            // which colors the value apart from its label.
            holder.setTexthteml(R.id.ipl_tv1, "登记编号:<font color='#333333'>" + item.getRegnum()+"</font>");
            // The pledgor names are joined with "," to fit one row, while the detail screen uses
            // newlines.
            holder.setTexthteml(R.id.ipl_tv2, "出质人:<font color='#333333'>" + item.getPledgor_infoName(",") + "</font>");
            holder.setTexthteml(R.id.ipl_tv3, "质权人:<font color='#333333'>" + item.setPledgee_infoName(",") + "</font>");
            holder.setTexthteml(R.id.ipl_tv4, "登记日期:<font color='#333333'>" + item.getRegdate() + "</font>");
            holder.setTexthteml(R.id.ipl_tv5, "状态:<font color='#333333'>" +item.getStatus()+"</font>");
        }
    }

}
