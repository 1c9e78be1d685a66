/*
 * Lists a company's judicial assistance records page by page. onCreate wires pull-to-refresh and
 * load-more on a SmartRefreshLayout, attaches an adapter over the shared items list, and requests
 * the first page. loadItems posts the category, page, page size and company id. On success it
 * appends each parsed record to items and swaps between the list and the empty placeholder. On any
 * failure it rolls back the page counter. Tapping a row passes that record as JSON, plus the
 * company name, to JudicialAssistDetailActivity.
 */
package com.velletia.inquirewordcan.judicialassist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.JudicialassistBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.app.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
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

public class JudicialAssistListActivity extends TitleBarActivity {

    /**
     * Taken from the "companyid" extra and sent as company_id with every page request.
     */
    private String companyId = "";
    /**
     * The one list behind the adapter; loads append to it and refresh clears it, each followed by
     * notifyDataSetChanged.
     */
    List<JudicialassistBean> items = new ArrayList<>();
    JudicialAssistAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ImageView noneImage;
    private TextView noneMessageText1;
    private TextView noneMessageText2;
    private LinearLayout noneLayout;
    /**
     * One-based number of the page most recently requested; every failure callback steps it back
     * after a failed load-more.
     */
    private int page = 1;
    private final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_patent_list);
        refreshLayout = findViewById( R.id.homepage_refreshLayout);
        recyclerView = findViewById( R.id.apl_lv);
        noneLayout = findViewById( R.id.none_lin );
        noneImage = findViewById( R.id.none_img);
        noneMessageText1 = findViewById( R.id.none_mes1);
        noneMessageText2 = findViewById( R.id.none_mes2);
        bindLeftFinish();
        adjustTopViewHeight("司法协助");

        companyId = getIntent().getStringExtra("companyid");

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advanced before the request. If page 3 fails, the callbacks set it back to 2, so
                // the next pull-up asks for page 3 again.
                page++;
                loadItems();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset and clear before loading so the fresh first page is not appended after
                // stale rows.
                page = 1;
                items.clear();
                adapter.notifyDataSetChanged();
                loadItems();
            }
        });
        setVerticalLayoutManager(recyclerView);
        // items is handed over here and afterwards changed only in place, so the adapter must keep
        // showing this same list object.
        adapter = new JudicialAssistAdapter(R.layout.item_patent_lv, items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(JudicialAssistListActivity.this,JudicialAssistDetailActivity.class);
                // The detail screen parses this string back with Gson under the same "mes" key.
                intent.putExtra("mes",new GsonBuilder().serializeNulls().create().toJson(items.get(position)));
                // Relayed so the detail screen can pass it on to the correction screen.
                intent.putExtra("companyname",getIntent().getExtras().getString("companyname",""));
                startActivity(intent);
            }
        });
        loadItems();
    }

    private void loadItems() {

        Map<String, String> params = new HashMap<>();
        params.put("category", "judicial_a");
        // Page and size travel as strings, for example page=2 with pagesize=20 for the second
        // batch.
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("company_id", companyId);
        HttpClient.post(ApiUrls.COMPANY_CATEGORY_LIST, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState state) {
                // The response data, turned into a string, must be a JSON array of records; each
                // element is parsed separately below.
                JsonArray arr = new JsonParser().parse(state.getData() + "").getAsJsonArray();
                LogUtils.logDebug("Size:" + arr.size());

                for (int i = 0; i < arr.size(); i++) {
                    JudicialassistBean bean = new GsonBuilder().serializeNulls().create().fromJson(arr.get(i),JudicialassistBean.class);
                    items.add(bean);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // The placeholder is shown only when the first page leaves the list empty. Later
                // pages that return nothing keep the list visible.
                if(page == 1 && items.size() == 0){
                    if(refreshLayout.getVisibility() == View.VISIBLE){
                        refreshLayout.setVisibility(View.GONE);
                    }
                    // The visibility checks make these changes no-ops when the views are already
                    // in the wanted state.
                    if(noneLayout.getVisibility() == View.GONE){
                        noneLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(refreshLayout.getVisibility() == View.GONE){
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    if(noneLayout.getVisibility() == View.VISIBLE){
                        noneLayout.setVisibility(View.GONE);
                    }
                    // An empty batch here ends paging, so the layout stops offering further
                    // load-more.
                    if(arr.size() == 0){
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // Both finish calls run whichever gesture started the load, so no spinner is left
                // running.
                if(refreshLayout != null){
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState state) {
                // Never drops below 1, so a failed first or refresh load retries page 1.
                if(page > 1) page--;
                if(refreshLayout != null){
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoginRequired() {
                // Same rollback as onFail, because the page was not actually loaded.
                if(page > 1) page--;
                if(refreshLayout != null){
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                // Only transport errors show a toast; onFail and onLoginRequired show none.
                showToast("网络异常");
                // Steps the page back like the other failure paths.
                if(page > 1) page--;
                if(refreshLayout != null){
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }

            }

            @Override
            public boolean isActive() {
                // Answers with this activity's own isActive result when HttpClient asks.
                return JudicialAssistListActivity.this.isActive();
            }
        });
    }

    /**
     * Binds each record to the shared patent list row layout, filling four text slots.
     */
    private class JudicialAssistAdapter extends BaseQuickAdapter<JudicialassistBean, RvBaseViewHolder> {
        @Override
        protected void convert(RvBaseViewHolder helper, JudicialassistBean item) {
            bindItem(helper, item);
        }

        public JudicialAssistAdapter(@LayoutRes int layoutResId, @Nullable List<JudicialassistBean> data) {
            super(layoutResId, data);
        }
        protected void bindItem(RvBaseViewHolder holder, JudicialassistBean bean) {
            // Each slot shows a fixed label followed by the value wrapped in a #333333 font tag,
            // rendered through the holder's HTML text setter.
            holder.setTexthteml(R.id.ipl_tv1, "被执行人:<font color='#333333'>" + bean.getExecuted_person()+ "</font>");
            holder.setTexthteml(R.id.ipl_tv2, "股权数额:<font color='#333333'>" + bean.getEquity_amount()+ "</font>");
            holder.setTexthteml(R.id.ipl_tv3, "执行通知文号:<font color='#333333'>" + bean.getNotice_num()+ "</font>");
            // The fourth slot shows only the status under the type/status label.
            holder.setTexthteml(R.id.ipl_tv4, "类型/状态:<font color='#333333'>" + bean.getStatus()+ "</font>");
        }
    }

}
