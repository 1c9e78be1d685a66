/*
 * Shows a paged list of executor records for the company whose id arrives in the "companyid"
 * extra. loadExecutors posts the current page number, parses the returned JSON array and appends
 * each bean to executors, the list the adapter also holds. A pull-to-refresh resets page to 1 and
 * clears the list; a load-more raises page, and every failure callback lowers it again. An empty
 * first page swaps the list for the "none" layout. Tapping a row sends that bean as JSON to
 * ExecutorDetailActivity.
 */
package com.velletia.inquirewordcan.ui.company.navigation.legal.executor;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.mycode.bean.ExecutorBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.app.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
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
 * <p>文件描述：被执行人列表<p>
 */
public class ExecutorListActivity extends TitleBarActivity {
    private RecyclerView listView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout noneLayout;
    private ImageView noneImgView;
    private TextView noneMes1View;
    private TextView noneMes2View;

    /**
     * Sent as company_id with every page request.
     */
    private String companyId = "";

    /**
     * The same list instance is given to the adapter, so adding or clearing here followed by
     * notifyDataSetChanged keeps the rows in step.
     */
    List<ExecutorBean> executors = new ArrayList<>();
    ExecutorAdapter adapter;
    /**
     * page is 1-based and is sent with each request.
     */
    private int page = 1, pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_patent_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);
        listView = (RecyclerView) findViewById(R.id.apl_lv);
        noneLayout = (LinearLayout) findViewById(R.id.none_lin);
        noneImgView = (ImageView) findViewById(R.id.none_img);
        noneMes1View = (TextView) findViewById(R.id.none_mes1);
        noneMes2View = (TextView) findViewById(R.id.none_mes2);

        bindLeftFinish();
        adjustTopViewHeight("被执行人");

        companyId = getIntent().getStringExtra("companyid");

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Raised before the request; a failed request lowers it again. Example: a failed
                // load of page 3 returns it to 2, so the next load-more asks for page 3 again.
                page++;
                loadExecutors();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                // Clearing first stops the new page 1 from being appended after the old rows; the
                // immediate notify keeps the adapter from showing removed items.
                executors.clear();
                adapter.notifyDataSetChanged();
                loadExecutors();
            }
        });

        setVerticalLayoutManager(listView);
        adapter = new ExecutorAdapter(R.layout.item_patent_lv, executors);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent executorIntent=new Intent(ExecutorListActivity.this,ExecutorDetailActivity.class);

                Gson gson=new GsonBuilder().serializeNulls().create();
                // position indexes executors, the adapter's own list, so the tapped row maps to
                // its bean. "isgetid" is not set, so the detail screen parses this JSON instead of
                // loading by id.
                executorIntent.putExtra("mes",gson.toJson(executors.get(position)));
                executorIntent.putExtra("companyname",getIntent().getExtras().getString("companyname","").toString());
                startActivity(executorIntent);
            }
        });
        // Loads page 1 once the adapter is attached.
        loadExecutors();
    }

    /**
     * Requests one page of the "executor" category; the page size is sent as the literal "20".
     */
    private void loadExecutors() {
        Map<String, String> params = new HashMap<>();
        params.put("category", "executor");
        params.put("page", page + "");
        params.put("pagesize", "20");
        params.put("company_id", companyId);
        HttpClient.post(ApiUrls.COMPANY_CATEGORY_LIST, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState responseData) {
                // The data must be a JSON array, because each element is parsed into an
                // ExecutorBean.
                JsonElement jsonElement=new JsonParser().parse(responseData.getData()+"");
                JsonArray jsonArray=jsonElement.getAsJsonArray();
                LogUtils.logDebug("Size:"+jsonArray.size());
                for (int i=0;i<jsonArray.size();i++){
                    Gson gson=new GsonBuilder().serializeNulls().create();
                    ExecutorBean executorBean=gson.fromJson(jsonArray.get(i),ExecutorBean.class);
                    // Items are appended, not replaced: page 2's 20 items join page 1's to give 40
                    // rows.
                    executors.add(executorBean);
                }
                if(adapter!=null)
                    adapter.notifyDataSetChanged();

                // Show the empty view only when the first page has no entries
                if(page==1&&executors.size()==0){
                    if(refreshLayout.getVisibility()==View.VISIBLE)
                        refreshLayout.setVisibility(View.GONE);
                    if(noneLayout.getVisibility()==View.GONE)
                        noneLayout.setVisibility(View.VISIBLE);
                }else{
                    if(refreshLayout.getVisibility()==View.GONE)
                        refreshLayout.setVisibility(View.VISIBLE);
                    if(noneLayout.getVisibility()==View.VISIBLE)
                        noneLayout.setVisibility(View.GONE);

                    // Only an empty page ends load-more. A short page such as 7 items still allows
                    // one more load-more, which then returns 0.
                    if(jsonArray.size()==0)
                        refreshLayout.finishLoadMoreWithNoMoreData();
                }

                // Both finish calls run because the same request serves both refresh and
                // load-more.
                if(refreshLayout!=null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoginRequired() {
                // Lowered only above 1, so page never drops below 1.
                if(page>1) page--;
                if(refreshLayout!=null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState responseData) {
                if(page>1) page--;
                if(refreshLayout!=null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                // Only a network error shows a toast; onFail and onLoginRequired just undo the
                // page change and stop the indicators.
                showToast("网络异常");
                if(page>1) page--;

                if(refreshLayout!=null) {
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
     * Binds the list rows using the patent item layout; convert hands each row to bindItem.
     */
    private class ExecutorAdapter extends BaseQuickAdapter<ExecutorBean, RvBaseViewHolder> {
        public ExecutorAdapter(@LayoutRes int layoutResId, @Nullable List<ExecutorBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder helper, ExecutorBean item) {
            bindItem((RvBaseViewHolder)helper,(ExecutorBean)item);
        }

        protected void bindItem(RvBaseViewHolder holder, ExecutorBean executorBean) {
            // Each line is a label followed by the value inside a #333333 font tag, so the value
            // is coloured apart from the label; a null field shows as the text "null" through
            // string concatenation.
            holder.setTexthteml(R.id.ipl_tv1,"执行案件:<font color='#333333'>" + executorBean.getAnno() + "</font>");
            holder.setTexthteml(R.id.ipl_tv2,"执行标准:<font color='#333333'>" + executorBean.getBiaodi() + "</font>");
            holder.setTexthteml(R.id.ipl_tv3,"执行法院:<font color='#333333'>" + executorBean.getExecutegov() + "</font>");
            holder.setTexthteml(R.id.ipl_tv4,"立案时间:<font color='#333333'>" + executorBean.getLiandate() + "</font>");
        }
    }
}
