/*
 * Shows one company's business events as a paged list that supports pull-to-refresh and load-more.
 * Each item tap opens a detail screen, which receives the tapped item as JSON and the intent
 * extras passed through. The page counter, the list of beans and the adapter are shared by the
 * refresh and load-more listeners and by loadData. Each request appends one page of results to the
 * beans list and then notifies the adapter. A refresh first resets the page to 1 and empties the
 * list, and a failed request steps the page back so the same page is asked for again.
 */
package com.velletia.inquirewordcan.business;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BusinessevebtsBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BusinessEventsListActivity extends TitleBarActivity {


    private ImageView noneImage;
    private TextView noneMessageOne;
    private TextView noneMessageTwo;

    /**
     * Read from the "companyid" extra in onCreate and sent as company_id with every list request.
     */
    private String companyId = "";
    private String companyName = "";
    private LinearLayout noneLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Passed on unchanged to the detail screen under the same "data" extra key.
     */
    private String data="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_liquidation_list);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.apl_lv);

        noneLayout = (LinearLayout) findViewById(R.id.none_lin);
        noneImage = (ImageView) findViewById(R.id.none_img);
        noneMessageOne = (TextView) findViewById(R.id.none_mes1);
        noneMessageTwo = (TextView) findViewById(R.id.none_mes2);


        // The right title button opens MainActivity and finishes this screen, so going back does
        // not return here.
        TextView rightTextView = setRightTextView("查询狗");
        rightTextView.setIncludeFontPadding(false);
        rightTextView.setPadding(0, 0, 0, 0);
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.logo_icon_r), null, null, null);
        setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(BusinessEventsListActivity.this,MainActivity.class));
                        finish();
                    }
                }
        );
        rightTextView.setCompoundDrawablePadding(DensityUtil.dpToPx(BusinessEventsListActivity.this,3f));
        bindLeftFinish();
        adjustTopViewHeight("企业业务");

        // These extras are read before the first loadData call at the end of onCreate, because
        // that request needs companyId.
        companyName = getIntent().getStringExtra("companyname");
        companyId = getIntent().getStringExtra("companyid");
        data = getIntent().getStringExtra("data");

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, and each failure callback undoes this
                // step.
                page++;
                loadData();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh starts again from page 1. The old items are dropped before the request,
                // and the adapter is told at once so it does not keep showing them.
                page = 1;
                beans.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });

       setVerticalLayoutManager(recyclerView);

        // The adapter is given the beans list itself, so adding to or clearing beans and then
        // notifying the adapter is enough to update the rows.
        adapter = new BusinessEventsAdapter(R.layout.item_businessebvents_list_rv, beans);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(BusinessEventsListActivity.this, CompanyDetailActivity.class);
                // The tapped position indexes straight into beans, which holds the same list the
                // adapter is showing.
                intent.putExtra("mes", toJsonString(BusinessEventsListActivity.this.beans.get(position)));
                intent.putExtra("data", data);
                intent.putExtra("companyname", getIntent().getExtras().getString("companyname", ""));
                startActivity(intent);
            }
        });

        // The first load uses the initial page of 1.
        loadData();
    }


    /**
     * Posts one page request and appends the parsed results to beans; it never clears the list, so
     * a refresh must clear it before calling.
     */
    private void loadData(){
        Map<String, String> params = new HashMap<>();
        params.put("category", "app");
        // Each request asks for 20 items, the value set just below.
        params.put("page", page + "");
        params.put("pagesize", 20 + "");
        params.put("company_id", companyId);
        HttpClient.post(ApiUrls.COMPANY_CATEGORY_LIST, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState response) {
                JsonParser jsonParser = new JsonParser();
                // The response data is turned into a string and parsed as a JSON array, so a
                // non-array payload would throw here.
                JsonArray asJsonArray = jsonParser.parse(response.getData() + "").getAsJsonArray();

                LogUtils.logDebug("Size:" + asJsonArray.size());

                for(int ddd = 0; ddd < asJsonArray.size(); ddd++){
                    BusinessevebtsBean townBean = fromJson(asJsonArray.get(ddd).toString(), BusinessevebtsBean.class);
                    // Each bean gets the response tag as its base URL before it is added.
                    townBean.setBase_url(response.getTag());
                    beans.add(townBean);
                }
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }

                // The empty view is shown only when the first page leaves beans empty. For
                // example, a refresh that returns [] has page 1 and zero beans, so the list is
                // hidden and noneLayout is shown. An empty load-more on page 3 still has earlier
                // beans, so it takes the else branch.
                if(page==1&&beans.size()==0){
                    if(refreshLayout.getVisibility()==View.VISIBLE){
                        refreshLayout.setVisibility(View.GONE);
                    }
                    if(noneLayout.getVisibility()==View.GONE){
                        noneLayout.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(refreshLayout.getVisibility()==View.GONE){
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    if(noneLayout.getVisibility()==View.VISIBLE){
                        noneLayout.setVisibility(View.GONE);
                    }
                    // An empty page after earlier results means the list is exhausted, which stops
                    // further load-more triggers.
                    if(asJsonArray.size()==0){
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

                // Both indicators are finished because the same callback serves refresh and
                // load-more, and it does not track which one started the request.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }

            }

            @Override
            public void onLoginRequired() {
                // Undoes the increment from onLoadMore so the next scroll retries the same page.
                // For example, page 3 fails, so page goes back to 2 and the next load-more asks
                // for 3 again. Page 1 is left as is so it never drops below 1.
                if (page > 1) {
                    page--;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState response) {
                // Handled the same way as the login case: the page is rolled back and both
                // indicators are finished.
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
                // A network error also shows a toast, and then applies the same page rollback.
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
                // Reports the activity's alive state to the HTTP callback.
                return isAlive();
            }
        });

    }

    BusinessEventsAdapter adapter;
    /**
     * The single list backing the adapter; it is filled by loadData and emptied by refresh.
     */
    List<BusinessevebtsBean> beans = new ArrayList<>();
    private int page = 1;
    private final int pageSize = 20;

    private class BusinessEventsAdapter extends BaseQuickAdapter<BusinessevebtsBean, RvBaseViewHolder> {

        public BusinessEventsAdapter(@LayoutRes int layoutResId, @Nullable List<BusinessevebtsBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder helper, BusinessevebtsBean item) {
            bindItem(helper, item);
        }

        /**
         * The icon is loaded with disk caching turned off, and a fixed drawable is shown if
         * loading fails. Every row shows the same company name, taken from the intent, and a fixed
         * placeholder tag text.
         */
        protected void bindItem(RvBaseViewHolder holder, BusinessevebtsBean bean) {
            Glide.with(BusinessEventsListActivity.this)
                    .load(bean.getIcon_url())
                    .error(R.drawable.sbiao)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into((ImageView) holder.getView(R.id.iblr_img));
            holder.setText(R.id.iblr_name, bean.getName());
            holder.setText(R.id.iblr_company_name, "企业："+companyName);
            holder.setText(R.id.iblr_tab,"标签："+"- -");
        }
    }
}
