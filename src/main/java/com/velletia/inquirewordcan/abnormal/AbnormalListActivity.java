/*
 * Shows a paged, pull-to-refresh list of records for one company, fetched by POST with category
 * "abnormal", and opens a detail screen for a tapped row. onCreate wires the refresh layout and
 * the adapter around the shared beans list, then loadData requests the current page. Each
 * successful response is appended to beans and switches between the list and the empty-state
 * layout. Refresh resets page to 1 and clears beans before loading, load-more increments page
 * first, and every failure callback rolls page back.
 */
package com.velletia.inquirewordcan.abnormal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.mycode.bean.AbnormalBean;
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
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AbnormalListActivity extends TitleBarActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView listView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyMessage1, emptyMessage2;
    AbnormalAdapter adapter;
    /**
     * Filled from the "companyid" intent extra in onCreate and sent as company_id with every page
     * request.
     */
    private String companyId = "";
    /**
     * The adapter is built on this same list, so the append in loadData and the clear on refresh
     * only show up after notifyDataSetChanged.
     */
    List<AbnormalBean> beans = new ArrayList<>();
    /**
     * One-based page number. It is raised before a load-more request and reset to 1 on refresh.
     * Failure callbacks lower it again, but never below 1.
     */
    private int page = 1;
    private final int pageSize = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_patent_list);

        refreshLayout = findViewById(R.id.homepage_refreshLayout);
        listView = findViewById(R.id.apl_lv);
        emptyLayout = findViewById(R.id.none_lin);
        emptyImage = findViewById(R.id.none_img);
        emptyMessage1 = findViewById(R.id.none_mes1);
        emptyMessage2 = findViewById(R.id.none_mes2);

        bindLeftFinish();
        adjustTopViewHeight("经营异常");
        companyId = getIntent().getStringExtra("companyid");

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refresh) {
                // The increment happens before the request. If page 3 fails, a callback puts page
                // back to 2, and the next load-more asks for page 3 again.
                page++;
                loadData();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refresh) {
                page = 1;
                // Clearing before the request makes the page 1 results replace the old rows
                // instead of being appended to them. The immediate notify keeps the adapter in
                // step with the emptied list.
                beans.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });

        setVerticalLayoutManager(listView);
        adapter = new AbnormalAdapter(R.layout.item_abnormal_rv, beans);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(AbnormalListActivity.this, AbnormalDetailActivity.class);
                // The tapped bean is passed as a JSON string with nulls kept. Position indexes
                // beans directly because the adapter's data is this same list.
                intent.putExtra("mes", new GsonBuilder().serializeNulls().create().toJson(beans.get(position)));
                intent.putExtra("companyname", getIntent().getExtras().getString("companyname", ""));
                startActivity(intent);
            }
        });

        // Loads page 1 when the screen opens, without the user pulling to refresh.
        loadData();

    }

    private void loadData() {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("category", "abnormal");
        postParams.put("page", page + "");
        postParams.put("pagesize", pageSize + "");
        postParams.put("company_id", companyId);

        HttpClient.post(ApiUrls.COMPANY_CATEGORY_LIST, postParams, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState requestState) {
                // Concatenating with "" turns the payload into a String for the parser. The
                // payload must be a JSON array, or getAsJsonArray throws.
                JsonArray array = new JsonParser().parse(requestState.getData() + "").getAsJsonArray();
                LogUtils.logDebug("Size:" + array.size());
                for (int i = 0; i < array.size(); i++) {
                    // Each array element is converted to a bean and appended to the end, so pages
                    // stack in request order.
                    AbnormalBean bean = new GsonBuilder().serializeNulls().create().fromJson(array.get(i), AbnormalBean.class);
                    beans.add(bean);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // Both finish calls are made because this one callback serves both refresh and
                // load-more requests.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }

                // The empty state appears only when the first page brings nothing. For example,
                // page 1 with 0 items hides the list and shows emptyLayout.
                if (page == 1 && beans.size() == 0) {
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
                    // An empty later page, such as page 4 with 0 items, marks the end of the data
                    // so load-more stops. In this case page keeps its incremented value.
                    if (array.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

            }

            @Override
            public void onLoginRequired() {
                // Undoes the increment made by onLoadMore so the same page can be retried.
                if (page > 1) {
                    page--;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState requestState) {
                // Same rollback as in onLoginRequired, so the failed page is requested again on
                // the next load-more.
                if (page > 1) {
                    page--;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int requestCode) {
                // Only this failure path tells the user something. The page rollback that follows
                // matches the other failure callbacks.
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
                // Gives the HTTP callback the activity's isAlive state.
                return isAlive();
            }
        });

    }

    /**
     * Binds each bean in beans to one item_abnormal_rv row through fillItem.
     */
    private class AbnormalAdapter extends BaseQuickAdapter<AbnormalBean, RvBaseViewHolder> {
        @Override
        protected void convert(RvBaseViewHolder viewHolder, AbnormalBean bean) {
            fillItem(viewHolder, bean);
        }

        public AbnormalAdapter(@LayoutRes int layoutResId, @Nullable List<AbnormalBean> data) {
            super(layoutResId, data);
        }

        protected void fillItem(RvBaseViewHolder viewHolder, AbnormalBean bean) {
            // The reason text goes into the name field of the row.
            viewHolder.setText(R.id.iar_name, bean.getPutreason());

            // The "closed" marker is shown once a removal date is set (the getter gives "- -" when unset)
            if (!"- -".equals(bean.getRemovedate())) {
                viewHolder.getView(R.id.iar_close).setVisibility(View.VISIBLE);
            } else {
                viewHolder.getView(R.id.iar_close).setVisibility(View.GONE);
            }

            // The put date is shown as returned by the getter, with no reformatting.
            viewHolder.setText(R.id.iar_date, bean.getPutdate());
        }
    }
}
