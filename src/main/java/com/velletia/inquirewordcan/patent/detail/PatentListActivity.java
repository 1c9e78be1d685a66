/*
 * Shows a company's patents as a paged, pull-to-refresh list, fetched by posting the company id
 * and a page number to the company category list endpoint. onCreate reads the company name and id
 * from the launching intent and wires the refresh and load-more handlers, which both move the
 * shared page counter and then call loadPatents; it also issues the first load. Each successful
 * response is parsed as a JSON array and appended to patentList, the same list the adapter
 * displays, so a notify redraws the rows. Tapping a row serializes that bean to JSON and passes
 * it, with the company name, to PatentDetailActivity.
 */
package com.velletia.inquirewordcan.patent.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.PatentListBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velletia.inquirewordcan.app.LogUtils;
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

public class PatentListActivity extends TitleBarActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout noLayout;
    private ImageView noImageView;
    private TextView noMessageOneText, noMessageTwoText;
    PatentListAdapter adapter;
    /**
     * Both are replaced from the intent extras in onCreate, and getStringExtra returns null when
     * an extra is absent.
     */
    private String companyId = "", companyName = "";
    /**
     * The adapter holds this exact list instance, so clear and add here change the adapter's data
     * directly and must be followed by a notify.
     */
    List<PatentListBean> patentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_patent_list);

        refreshLayout = findViewById(R.id.homepage_refreshLayout);
        recyclerView = findViewById(R.id.apl_lv);

        noLayout = findViewById(R.id.none_lin);
        noImageView = findViewById(R.id.none_img);
        noMessageOneText = findViewById(R.id.none_mes1);
        noMessageTwoText = findViewById(R.id.none_mes2);

        bindLeftFinish();

        adjustTopViewHeight("专利信息");

        this.companyName = getIntent().getStringExtra("companyname");

        companyId = getIntent().getStringExtra("companyid");

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; the failure callbacks step it back so
                // the next load-more asks for the same page again.
                page++;
                loadPatents();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is cleared and the adapter notified before reloading, so page 1's
                // results start from an empty list and the empty-state check below sees a true
                // count.
                page = 1;
                patentList.clear();
                adapter.notifyDataSetChanged();
                loadPatents();
            }
        });
        setVerticalLayoutManager(recyclerView);

        adapter = new PatentListAdapter(R.layout.item_patent_lv, patentList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(PatentListActivity.this, PatentDetailActivity.class);
                // serializeNulls keeps null fields as explicit JSON nulls in the string passed
                // under "mes".
                intent.putExtra("mes", new GsonBuilder().serializeNulls().create().toJson(patentList.get(position)));
                intent.putExtra("companyname", companyName);

                startActivity(intent);
            }
        });

        loadPatents();
    }


    /**
     * One-based page index shared by the gesture handlers and the response callbacks.
     */
    private int page = 1;
    private final int pageSize = 20;

    private void loadPatents() {
        Map<String, String> params = new HashMap<>();
        params.put("category", "patent");
        params.put("page", page + "");
        params.put("pagesize", "20");
        params.put("company_id", companyId);

        HttpClient.post(ApiUrls.COMPANY_CATEGORY_LIST, params, new JsonResponseCallback() {

            @Override
            public void onSuccess(RequestState state) {
                // The response data is turned into a string and parsed as an array, and each
                // element is then mapped to a PatentListBean and appended in order.
                JsonArray array = new JsonParser().parse(state.getData() + "").getAsJsonArray();

                LogUtils.logDebug("Size:" + array.size());

                for (int i = 0; i < array.size(); i++) {
                    patentList.add(new GsonBuilder().serializeNulls().create().
                            fromJson(array.get(i), PatentListBean.class));
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The empty view replaces the list only when the first page leaves the list empty;
                // for example, a refresh with zero results hides refreshLayout and shows noLayout.
                if (page == 1 && patentList.size() == 0) {
                    if (refreshLayout.getVisibility() == View.VISIBLE) {
                        refreshLayout.setVisibility(View.GONE);
                    }
                    if (noLayout.getVisibility() == View.GONE) {
                        noLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (refreshLayout.getVisibility() == View.GONE) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    if (noLayout.getVisibility() == View.VISIBLE) {
                        noLayout.setVisibility(View.GONE);
                    }
                    // A later page that returns nothing keeps the existing rows; for example, if
                    // page 3 comes back empty, further load-more is switched off.
                    if (array.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // Both finish calls are made because either gesture may have started this request,
                // and finishing the one that is not running has no visible effect here.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState state) {
                showToast("请求失败");
                // Page 1 is never decremented, so page stays at 1 or more; for example, a failed
                // load of page 4 sets page back to 3, and the next load-more requests 4 again.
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
                // Reports the activity's own active state to the HTTP client through its callback.
                return PatentListActivity.this.isActive();
            }

            @Override
            public void onRequestError(Call call, Exception e, int httpState) {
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
     * Binds each PatentListBean to an item_patent_lv row by way of convert and bindItem.
     */
    private class PatentListAdapter extends BaseQuickAdapter<PatentListBean, RvBaseViewHolder> {

        public PatentListAdapter(@LayoutRes int layoutResId, @Nullable List<PatentListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder helper, PatentListBean item) {
            bindItem(helper, item);
        }

        protected void bindItem(RvBaseViewHolder holder, PatentListBean patentBean) {
            // Each field value is placed directly inside a colored font tag after its label, so a
            // null getter result shows as the text "null".
            holder.setTexthteml(R.id.ipl_tv1, "项目:<font color='#333333'>" + patentBean.getTitle() + "</font>");
            holder.setTexthteml(R.id.ipl_tv2, "申请号:<font color='#333333'>" + patentBean.getApplicationnum() + "</font>");
            holder.setTexthteml(R.id.ipl_tv3, "申请日期:<font color='#333333'>" + patentBean.getApplicationdate() + "</font>");
            holder.setTexthteml(R.id.ipl_tv4, "法律状态:<font color='#333333'>" + patentBean.getLegalstatusMes() + "</font>");
        }
    }

}
