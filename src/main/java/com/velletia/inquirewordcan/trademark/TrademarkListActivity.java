/*
 * Shows a company's trademarks as a paged list with pull-to-refresh and pull-up loading, and opens
 * a detail screen for a tapped entry. onCreate wires the refresh gestures, the adapter and the
 * click handler, then starts the first request through loadTrademarks. Each response is appended
 * to the shared trademarkList, which the adapter renders, so a refresh must clear that list before
 * reloading. The page counter is advanced before a load-more request and stepped back when a later
 * page fails, so it stays in step with the pages actually loaded.
 */
package com.velletia.inquirewordcan.trademark;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.TrademarkListBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

public class TrademarkListActivity extends TitleBarActivity {

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyMessage1;
    private TextView emptyMessage2;

    private SmartRefreshLayout refreshLayout;
    private String companyId="";
    /**
     * The same list object is handed to the adapter, so rows appear by adding to this list and
     * then calling notifyDataSetChanged.
     */
    List<TrademarkListBean> trademarkList=new ArrayList<>();
    /**
     * One-based page index sent with each request: it is incremented by load-more and reset to 1
     * by refresh.
     */
    private int page=1;
    private final int pageSize=20;

    TrademarkAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_patent_list);
        refreshLayout=findViewById(R.id.homepage_refreshLayout);
        recyclerView=findViewById(R.id.apl_lv);
        emptyLayout=findViewById(R.id.none_lin);
        emptyImage=findViewById(R.id.none_img);
        emptyMessage1=findViewById(R.id.none_mes1);
        emptyMessage2=findViewById(R.id.none_mes2);
        bindLeftFinish();
        adjustTopViewHeight("商标");

        companyId=getIntent().getStringExtra("companyid");
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, for example from 1 to 2; the failure
                // callbacks undo this if page 2 does not load.
                page++;
                loadTrademarks();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset, clear and notify come before the request so stale rows vanish at once and
                // the first page is not appended after old results.
                page=1;
                trademarkList.clear();
                // The adapter is assigned further down in onCreate, but this only runs on a user
                // pull, after onCreate has finished.
                adapter.notifyDataSetChanged();
                loadTrademarks();
            }
        });

        setVerticalLayoutManager(recyclerView);

        adapter = new TrademarkAdapter(R.layout.item_tradmarklist_rv, trademarkList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent i=new Intent(TrademarkListActivity.this, TrademarkDetailActivity.class);
                // The tapped bean is serialized to JSON with nulls kept, so the detail screen
                // receives every field. The position indexes trademarkList directly because the
                // adapter shows that same list.
                i.putExtra("mes", new GsonBuilder().serializeNulls().create().toJson(trademarkList.get(position)));
                // The company name is passed through from this screen's own extras, falling back
                // to an empty string.
                i.putExtra("companyname",getIntent().getExtras().getString("companyname",""));
                startActivity(i);
            }
        });


        // Loads page 1 on open. Later pages come only from the load-more gesture.
        loadTrademarks();
    }
    /**
     * Sends the category, the current page as a string, a page size of 20 and the company id as
     * form parameters.
     */
    private void loadTrademarks(){
        Map<String , String> params = new HashMap<>();
        params.put("category", "trademark");
        params.put("page", page+"");
        params.put("pagesize", "20");
        params.put("company_id", companyId);
        HttpClient.post(ApiUrls.COMPANY_CATEGORY_LIST, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState state) {

                // The response data is turned into a string and parsed as a JSON array. Each
                // element becomes a bean tagged with the response's tag as its base URL.
                JsonArray jsonArray = new JsonParser().parse(state.getData() + "").getAsJsonArray();
                LogUtils.logDebug("Size:" + jsonArray.size());
                TrademarkListBean item;
                for (int i = 0; i < jsonArray.size(); i++) {
                    item = new GsonBuilder().serializeNulls().create().fromJson(jsonArray.get(i), TrademarkListBean.class);
                    item.setBaseUrl(state.getTag());
                    trademarkList.add(item);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Show the empty placeholder only when the first page has no results
                if(page==1&&trademarkList.size()==0){
                    if(refreshLayout.getVisibility()==View.VISIBLE){
                        refreshLayout.setVisibility(View.GONE);
                    }
                    if(emptyLayout.getVisibility()==View.GONE){
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(refreshLayout.getVisibility()==View.GONE){
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    if(emptyLayout.getVisibility()==View.VISIBLE){
                        emptyLayout.setVisibility(View.GONE);
                    }
                    // On a later page, or a page-1 reload that still leaves rows, an empty array,
                    // for example page 3 returning [], turns off further pull-up loading.
                    if(jsonArray.size()==0){
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

                // Both indicators are closed because the same callback serves whichever gesture
                // started the request.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoginRequired() {
                // On page 1 there is nothing to undo. After a failed page 2, the counter returns
                // to 1, so the next pull-up asks for page 2 again.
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
                // Network errors also show a toast, then roll the page back in the same way as
                // onFail.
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
     * Binds each TrademarkListBean to the item layout, with one image and five labelled text
     * lines.
     */
    private class TrademarkAdapter extends BaseQuickAdapter<TrademarkListBean, RvBaseViewHolder> {

        public TrademarkAdapter(@LayoutRes int layoutResId, @Nullable List<TrademarkListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder holder, TrademarkListBean item) {
            bindTrademark(holder, item);
        }

        protected void bindTrademark(RvBaseViewHolder holder, final TrademarkListBean item) {

            // The mark's image is loaded without disk caching and replaced by a fallback drawable
            // if loading fails.
            Glide.with(TrademarkListActivity.this).load(item.getImageurl()).error(R.drawable.sbiao).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).
                    into((ImageView) holder.getView(R.id.itr_img));
            // Each line pairs a fixed label with the field value wrapped in a dark font tag. The
            // string is passed as HTML so that the value is coloured differently from its label.
            holder.setTexthteml(R.id.itr_mes1,"商标名称:<font color='#333333'>"+item.getTrademark_name()+"</font>");
            holder.setTexthteml(R.id.itr_mes2,"商标类型:<font color='#333333'>"+item.getInternational_code()+"</font>");
            holder.setTexthteml(R.id.itr_mes3,"申请日期:<font color='#333333'>"+item.getApplication_date()+"</font>");
            holder.setTexthteml(R.id.itr_mes4,"申请状态:<font color='#333333'>"+item.getFlowstatusMes()+"</font>");
            holder.setTexthteml(R.id.itr_mes5,"注册号:<font color='#333333'>"+item.getApplication_num()+"</font>");
        }

    }

}
