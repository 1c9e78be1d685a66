/*
 * Shows a paged list of broken-promise records for one company. The records are fetched by POST
 * from a category-list endpoint and shown in a RecyclerView inside a pull-to-refresh layout.
 * onCreate wires the views, reads the company id from the intent and attaches refresh and
 * load-more listeners, then starts the first load. The listeners share the page counter and the
 * items list with loadData. Each successful response appends parsed records to items, which the
 * adapter displays directly, and switches between the list and an empty-state layout. Tapping a
 * row sends that record as JSON, with the company name, to a detail screen.
 */
package com.velletia.inquirewordcan.brokenpromise.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BroenpromisesBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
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

public class BrokenPromiseListActivity extends TitleBarActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyMessage1;
    private TextView emptyMessage2;
    /**
     * Holds a reference to items, so items must be changed in place (clear/add) and never
     * reassigned, or the adapter would keep showing the old list.
     */
    BrokenPromiseAdapter adapter;
    private String companyId = "";
    List<BroenpromisesBean> items = new ArrayList<>();
    /**
     * 1-based page index sent to the server; it is raised before a load-more and lowered again if
     * that load fails.
     */
    private int page = 1;
    private final int pageSize = 20;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_patent_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.apl_lv);
        emptyLayout = (LinearLayout) findViewById(R.id.none_lin);
        emptyImage = (ImageView) findViewById(R.id.none_img);
        emptyMessage1 = (TextView) findViewById(R.id.none_mes1);
        emptyMessage2 = (TextView) findViewById(R.id.none_mes2);
        bindLeftFinish();
        adjustTopViewHeight("失信信息");
        // If the extra is missing, getStringExtra returns null, which replaces the empty default
        // and is what goes into the request params.
        companyId = getIntent().getStringExtra("companyid");

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advance first so loadData requests the next page; the failure callbacks undo
                // this so the next attempt asks for the same page.
                page++;
                loadData();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Go back to page 1 and empty the shared list before refetching, so refreshed rows
                // replace the old ones rather than being appended; notifying at once stops the
                // list from drawing positions that no longer exist.
                page = 1;
                items.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });
        setVerticalLayoutManager(recyclerView);
        adapter = new BrokenPromiseAdapter(R.layout.item_judgment_lv, items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(BrokenPromiseListActivity.this, BrokenPromisesActivity.class);
                // Keeps null fields in the JSON passed under "mes", so the detail screen receives
                // every field of the tapped record.
                intent.putExtra("mes", new GsonBuilder().serializeNulls().create()
                        .toJson(items.get(position)));
                // The company name comes from the launching intent's extras and defaults to ""
                // when absent.
                String companyname = getIntent().getExtras().getString("companyname", "");
                intent.putExtra("companyname", companyname);
                startActivity(intent);
            }
        });
        loadData();
    }
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("category", "broken_prom");
        // Page numbers count up with each load-more: after the first load and two load-mores,
        // page=3 is sent with pagesize=20.
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("company_id", companyId);
        HttpClient.post(ApiUrls.COMPANY_CATEGORY_LIST, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState requestState) {
                // The response data is turned into a string and parsed as a JSON array; each
                // element is mapped to a bean and appended to items.
                String jsons = requestState.getData() + "";
                JsonArray jsonArray = new JsonParser().parse(jsons).getAsJsonArray();
                LogUtils.logDebug("Size:"+jsonArray.size());
                for (int i = 0; i < jsonArray.size(); i++) {
                    items.add(new GsonBuilder().serializeNulls().create().
                            fromJson(jsonArray.get(i), BroenpromisesBean.class));
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The empty state is shown only when page 1 comes back with no rows, because a
                // refresh clears items first; an empty later page keeps the list visible.
                if(page == 1 && items.size() == 0){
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
                    // A later page with no rows tells the layout that there is nothing more to
                    // load.
                    if(jsonArray.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // The same callback serves both refresh and load-more, so both finish calls run to
                // end whichever animation is active.
                if (refreshLayout != null){
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }
            @Override
            public void onFail(RequestState requestState) {
                // Undo the increment from onLoadMore; page 1 is never lowered, so a failed first
                // load or refresh stays on page 1.
                if (page > 1) {
                    page--;
                }
                if (refreshLayout != null){
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }
            @Override
            public void onLoginRequired() {
                // Same rollback when the server requires login, so the page is not skipped.
                if (page > 1) {
                    page--;
                }
                if (refreshLayout != null){
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }
            @Override
            public void onRequestError(Call call, Exception e, int id) {
                // On a transport error, show a toast and then apply the same page rollback as the
                // other failure paths.
                showToast("网络异常");
                if (page > 1) {
                    page--;
                }
                if (refreshLayout != null){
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
     * Fills the row layout shared with judgment items; the third text view is hidden because these
     * records have no value to put there.
     */
    private class BrokenPromiseAdapter extends BaseQuickAdapter<BroenpromisesBean,
            RvBaseViewHolder> {
        public BrokenPromiseAdapter(@LayoutRes int layoutResId, @Nullable List<BroenpromisesBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder rvBaseViewHolder, BroenpromisesBean item) {
            // Each label stays plain while its value is wrapped in a #333333 font tag, and the
            // result is rendered as HTML through setTexthteml.
            rvBaseViewHolder.setTexthteml(R.id.ipl_tv1, "执行案件:<font color='#333333'>"+item.getAnno()+"</font>");
            rvBaseViewHolder.setTexthteml(R.id.ipl_tv2, "执行法院:<font color='#333333'>"+item.getExecutegov()+"</font>");
            rvBaseViewHolder.getView(R.id.ipl_tv3).setVisibility(View.GONE);
            rvBaseViewHolder.setTexthteml(R.id.ipl_tv4, "立案时间:<font color='#333333'>"+item.getLiandate()+"</font>");

        }
    }

}
