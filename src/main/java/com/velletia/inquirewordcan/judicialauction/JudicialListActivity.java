/*
 * Lists a company's judicial auction records with pull-to-refresh and paged loading, and opens
 * JudicialDetailActivity for a tapped record. onCreate reads the "companyid" extra, wires the
 * refresh and load-more listeners and the adapter, then calls loadData for page 1. On success,
 * loadData appends the parsed JudicialBean items to judicialBeans, the list the adapter shows, so
 * refresh must clear that list before reloading. Every callback path ends the refresh and
 * load-more animations, and failures step page back so the same page is asked for again.
 */
package com.velletia.inquirewordcan.judicialauction;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.JudicialBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

public class JudicialListActivity extends TitleBarActivity
{
    private RecyclerView recyclerView;
   private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyMessageOne;
    private TextView emptyMessageTwo;
    JudicialAdapter adapter;

    private SmartRefreshLayout refreshLayout;
    private String companyId="";

    /**
     * Shared by the activity and the adapter. loadData appends to it and the adapter renders it
     * directly, so every change is followed by notifyDataSetChanged.
     */
    List<JudicialBean>judicialBeans=new ArrayList<>();
    /**
     * One-based number of the page most recently requested. Load-more raises it before the
     * request, and the failure callbacks lower it again.
     */
    private int page=1;
    private final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_patent_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.apl_lv);
        emptyLayout=(LinearLayout)findViewById(R.id.none_lin);
        emptyImage=(ImageView)findViewById(R.id.none_img);
        emptyMessageOne=(TextView)findViewById(R.id.none_mes1);
        emptyMessageTwo=(TextView)findViewById(R.id.none_mes2);
        bindLeftFinish();
        adjustTopViewHeight("司法拍卖");
        companyId=getIntent().getStringExtra("companyid");
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Incremented before the request so loadData sends the next page number.
                page++;
                loadData();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // Clearing and notifying before the reload keeps page-1 results from being
                // appended after the old items.
                judicialBeans.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });
        setVerticalLayoutManager(recyclerView);
        adapter = new JudicialAdapter(R.layout.item_patent_lv2, judicialBeans);
       recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                Intent intent =new Intent(JudicialListActivity .this,JudicialDetailActivity.class);
                // The tapped bean goes to the detail screen as JSON in the "mes" extra, written
                // with serializeNulls to match the parsing there.
                intent.putExtra("mes",new GsonBuilder().serializeNulls().create().toJson(judicialBeans.get(position)));
                // Passes this activity's company name on so the detail screen can give it to its
                // error-correction screen.
                intent.putExtra("companyname",getIntent().getExtras().getString("companyname",""));
                startActivity(intent);
            }
        });
        loadData();
    }

    private void loadData()
    {
        Map map = new HashMap();
        map.put("category", "judicial_sale");
        map.put("page",""+page);
        map.put("pagesize","20");
        // companyId comes straight from the intent extra and is null when the caller did not set
        // "companyid".
        map.put("company_id",companyId);

        HttpClient.requestJson(ApiUrls.COMPANY_CATEGORY_LIST, map, new JsonResponseCallback()
        {
            @Override
            public boolean isActive() {
                // Tells the HTTP client whether this activity is still alive when the response
                // arrives.
                return isActivityAlive();
            }
            @Override
            public void onFail(RequestState state)
            {
                // Steps back so the next load-more asks for the same page again. For example, a
                // failed request for page 3 leaves page at 2, and the next pull asks for 3 again.
                // Page 1 is never lowered.
                if (page > 1) page--;
                if(refreshLayout != null){
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onSuccess(RequestState state)
            {
                JsonParser parser = new JsonParser();
                // The data is turned into a string and must parse as a JSON array, because
                // getAsJsonArray throws for any other element.
                JsonElement elementTag = parser.parse("" + state.getData());
                JsonArray okJsonArray = elementTag.getAsJsonArray();
                LogUtils.logDebug("Size:" + okJsonArray.size());


                Gson gson = new GsonBuilder().serializeNulls().create();
                // Items are appended and never replace earlier pages; only refresh clears the
                // list.
                for (int i = 0; i < okJsonArray.size(); i++){
                    judicialBeans.add(gson.fromJson(okJsonArray.get(i), JudicialBean.class));
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                //第一页没有数据时显示空页面。
                if (page == 1 && judicialBeans.size() == 0 ) {
                    if (refreshLayout.getVisibility() == View.VISIBLE) {
                        refreshLayout.setVisibility(View.GONE);
                    }
                    if (emptyLayout.getVisibility() == View.GONE) {
                        emptyLayout.setVisibility(View.VISIBLE);

                    }

                } else {
                    if (refreshLayout.getVisibility() == View.GONE) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    if (emptyLayout.getVisibility() == View.VISIBLE) {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    // A response with zero items marks the end of paging so load-more stops
                    // offering more. This is judged by this response, not by the list size.
                    if (okJsonArray.size() == 0 ){
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                }
                // Both animations are ended, whichever of refresh or load-more started this
                // request.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int requestId) {
                showToast("网络异常");
                // Rolls back the page the same way as onFail, after telling the user about the
                // network error.
                if (page > 1) page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoginRequired(){
                // A login requirement rolls back the page like a failure but shows no message.
                if (page > 1) page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

        });


    }
    private class JudicialAdapter extends  BaseQuickAdapter<JudicialBean, RvBaseViewHolder>{
        public JudicialAdapter(@LayoutRes int layoutResId, @Nullable List<JudicialBean> data)
        {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder helper, JudicialBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(RvBaseViewHolder itemViewHolder, JudicialBean judicialBean){
            // Each row is HTML text with the value wrapped in a font tag. Title, sale date and
            // court come from the bean.
            itemViewHolder.setTexthteml(R.id.ipl_tv1,"拍卖标的物:"+"<font color='#333333'>"+judicialBean.getTitle()+"</font>");
            // The starting price is always the fixed text "- -"; no bean field is read for it.
            itemViewHolder.setTexthteml(R.id.ipl_tv2,"起拍价:"+"<font color='#333333'>"+ "- -"+"</font>");
            itemViewHolder.setTexthteml(R.id.ipl_tv3,"拍卖时间:"+"<font color='#333333'>"+judicialBean.getSaledate()+"</font>");
            itemViewHolder.setTexthteml(R.id.ipl_tv4,"委托法院:"+"<font color='#333333'>"+judicialBean.getCourt()+"</font>");
        }
    }


}
