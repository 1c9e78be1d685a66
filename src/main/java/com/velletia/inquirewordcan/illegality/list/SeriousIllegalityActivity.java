/*
 * Shows a company's serious-illegality records in a paged list, 20 per request, fetched from
 * COMPANY_CATEGORY_LIST with category "illegality". The refresh and load-more listeners and the
 * response callback share the page counter and illegalityList. Load-more raises page before
 * requesting, and refresh resets it to 1 and clears the list. A successful response appends the
 * parsed items and switches between the list and the empty layout. Every failure path steps page
 * back and stops both spinners. Each row shows the companyName extra as its title beside the
 * record's own date, reason and office.
 */
package com.velletia.inquirewordcan.illegality.list;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.mycode.bean.IlleglityBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.app.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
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

public class SeriousIllegalityActivity extends TitleBarActivity {
    private String companyId = "";
    private String companyName = "";

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noneLayout;
    private ImageView noneImg;
    private TextView noneMes1, noneMes2;

    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    List<IlleglityBean> illegalityList = new ArrayList<>();
    private int page = 1;
    private final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_patent_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.apl_lv);
        noneLayout = (LinearLayout) findViewById(R.id.none_lin);
        noneImg = (ImageView) findViewById(R.id.none_img);
        noneMes1 = (TextView) findViewById(R.id.none_mes1);
        noneMes2 = (TextView) findViewById(R.id.none_mes2);

        bindLeftFinish();
        adjustTopViewHeight("严重违法");
        companyName = getIntent().getStringExtra("companyname");
        companyId = getIntent().getStringExtra("companyid");

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request; the failure callbacks undo this so a
                // retry asks for the same page again.
                page++;
                loadData();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                // Clearing and notifying before the request removes the old rows at once, so a
                // successful reply starts again from page 1.
                illegalityList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                loadData();
            }
        });

        setVerticalLayoutManager(recyclerView);
        // The adapter is built after the listeners are set but before the first loadData, so the
        // success callback always finds it.
        adapter = new IllegalityAdapter(R.layout.item_serious_illegality_rv, illegalityList);
        recyclerView.setAdapter(adapter);

        loadData();
    }

    /**
     * Declared after onCreate but assigned inside it; the null checks in the listeners and
     * callback guard use before that assignment.
     */
    IllegalityAdapter adapter;

    private class IllegalityAdapter extends BaseQuickAdapter<IlleglityBean, RvBaseViewHolder> {

        public IllegalityAdapter(@LayoutRes int layoutResId, @Nullable List<IlleglityBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder viewHolder, IlleglityBean illegality) {
            viewHolder.setText(R.id.isir_title, companyName);
            viewHolder.setText(R.id.isir_time, illegality.getPutdate());
            viewHolder.setText(R.id.isir_mes, illegality.getPutreason());
            viewHolder.setText(R.id.isir_name, illegality.getPutoffice());
        }
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("category", "illegality");
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("company_id", companyId);
        HttpClient.request(ApiUrls.COMPANY_CATEGORY_LIST, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState state) {
                // The response data is turned into text with "" + and parsed as a JSON array. Each
                // element is then turned back into a string and mapped to an IlleglityBean.
                JsonArray jsonArray = new JsonParser().parse("" + state.getData()).getAsJsonArray();
                LogUtils.logDebug("Size:" + jsonArray.size());
                for (int i = 0; i < jsonArray.size(); i++) {
                    IlleglityBean object = fromJson(jsonArray.get(i).toString(), IlleglityBean.class);
                    illegalityList.add(object);
                }
                if (adapter != null) adapter.notifyDataSetChanged();

                // 第一页没有数据时显示空布局
                if (page == 1 && illegalityList.size() == 0) {
                    if (refreshLayout.getVisibility() == View.VISIBLE)
                        refreshLayout.setVisibility(View.GONE);
                    if (noneLayout.getVisibility() == View.GONE)
                        noneLayout.setVisibility(View.VISIBLE);
                } else {
                    if (refreshLayout.getVisibility() == View.GONE)
                        refreshLayout.setVisibility(View.VISIBLE);
                    if (noneLayout.getVisibility() == View.VISIBLE)
                        noneLayout.setVisibility(View.GONE);
                    // Only an empty page ends paging. For example, page 3 returning 0 items
                    // disables load-more, while a page of 7 items still allows another request.
                    if (jsonArray.size() == 0)
                        refreshLayout.finishLoadMoreWithNoMoreData();
                }
                // Both spinners are stopped whichever gesture started the request, since only one
                // is active at a time.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoginRequired() {
                // For example, if loading page 3 fails, page drops back to 2, and the next
                // load-more asks for 3 again. Page 1 is never lowered.
                if (page > 1) page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState state) {
                if (page > 1) page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int requestId) {
                // Only transport errors show a toast. Failed or login-required responses show none.
                showToast("网络异常");
                if (page > 1) page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public boolean isActive() {
                // Reports whether the activity is still alive to HttpClient through the callback.
                return isActivityAlive();
            }
        });
    }


}
