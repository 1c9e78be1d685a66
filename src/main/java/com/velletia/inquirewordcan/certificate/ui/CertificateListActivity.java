/*
 * Shows one company's administrative licenses as a list with pull-to-refresh and load-more, and
 * opens a detail screen for the tapped row. onCreate wires the views, the two listeners and the
 * adapter, then loads page 1. Every later load goes through loadLicenses, which posts the current
 * page and appends the returned rows to licenses. The listeners and the HTTP callback share the
 * licenses list, the page counter and the refresh layout. The page is moved before a request and
 * put back when the request fails.
 */
package com.velletia.inquirewordcan.certificate.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.mycode.bean.AiclicenseBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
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

/**
 * Paged list of administrative licenses (category "aic_l") for the company id passed in the
 * "companyid" extra; tapping a row opens LicenseDetailActivity.
 */
public class CertificateListActivity extends TitleBarActivity {
    private RecyclerView recyclerView;
    private LinearLayout noneLayout;
    private ImageView noneImage;
    private TextView noneMessage1Text;
    private TextView noneMessage2Text;
    private String companyId = "";
    /**
     * Backs the adapter directly. It only grows by appending, and only the refresh listener
     * empties it.
     */
    List<AiclicenseBean> licenses = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based number of the last page requested. onLoadMore raises it before loading, and the
     * failure callbacks lower it again, never below 1.
     */
    private int page = 1;
    /**
     * Twenty rows are asked for per request. A later page with fewer rows still leaves load-more
     * enabled; only an empty page stops it.
     */
    private final int pageSize = 20;
    LicenseAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_patent_list);
        refreshLayout=(SmartRefreshLayout)findViewById(R.id.homepage_refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.apl_lv);
        noneLayout = (LinearLayout) findViewById(R.id.none_lin);
        noneImage = (ImageView) findViewById(R.id.none_img);
        noneMessage1Text = (TextView) findViewById(R.id.none_mes1);
        noneMessage2Text = (TextView)findViewById(R.id.none_mes2);
        bindLeftFinish();
        setTitleText("行政许可");
        // Goes unchanged into the company_id parameter, including null when the extra is absent.
        companyId = getIntent().getStringExtra("companyid");
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number advances before the request is sent; loadLicenses reads it when
                // building the params.
                page++;
                loadLicenses();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // onSuccess appends to licenses, so a refresh must restart at page 1 and empty the
                // list first.
                licenses.clear();
                // Notifying right after the clear removes the old rows from the screen before the
                // new page arrives, so adapter positions stay in step with the list.
                adapter.notifyDataSetChanged();
                loadLicenses();
            }
        });
        // The listeners above are registered before the adapter exists. onRefresh uses adapter,
        // which is assigned below before the first loadLicenses call.
        setVerticalLayoutManager(recyclerView);
        // The adapter is given the licenses list itself, so appending to it and calling
        // notifyDataSetChanged is enough to update the rows.
        adapter = new LicenseAdapter(R.layout.item_judgment_lv, licenses);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CertificateListActivity.this,LicenseDetailActivity.class);
                // serializeNulls writes null fields as explicit JSON nulls in the extra, so the
                // detail screen receives every field of the bean.
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .create();
                // position indexes licenses directly because the adapter shares that list.
                intent.putExtra("mes",gson.toJson(licenses.get(position)));
                startActivity(intent);
            }
        });
        loadLicenses();
    }

    /**
     * Binds each AiclicenseBean to the item_judgment_lv row layout through fillItem.
     * BaseQuickAdapter calls convert for each position it shows.
     */
    private class LicenseAdapter extends BaseQuickAdapter<AiclicenseBean,RvBaseViewHolder>{
        public LicenseAdapter(@LayoutRes int layoutResId, @Nullable List<AiclicenseBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder helper, AiclicenseBean item) {
            fillItem(helper, item);
        }

        protected void fillItem(RvBaseViewHolder helper, AiclicenseBean item){
            // The value goes into an HTML string; a null field is concatenated as the literal text
            // "null".
            helper.setTexthteml(R.id.ipl_tv1,"许可文件名称:<font color='#333333'>"+item.getLicense_name()+"</font>");
            helper.setTexthteml(R.id.ipl_tv2,"有效期自:<font color='#333333'>"+item.getValidity_from()+"</font>");
            // The shared item layout has a third row that this list does not fill.
            helper.getView(R.id.ipl_tv3).setVisibility(View.GONE);
            helper.setTexthteml(R.id.ipl_tv4,"有效期至:<font color='#333333'>"+item.getValidity_to()+"</font>");
        }
    }

    /**
     * Requests one page of pageSize rows (page 2 covers rows 21 to 40) and appends the results to
     * licenses.
     */
    private void loadLicenses(){
        Map<String, String> params = new HashMap<String, String>();
        params.put("category", "aic_l");
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("company_id", companyId);
        // The request is asynchronous. loadLicenses returns at once, and all list, page and
        // indicator updates happen in the callback below.
        HttpClient.post(ApiUrls.COMPANY_CATEGORY_LIST, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState state) {
                // The response data must be a JSON array; it is converted to a string first and
                // then parsed.
                JsonArray tmpArray = new JsonParser().parse("" + state.getData()).getAsJsonArray();
                LogUtils.logDebug("Size:" + tmpArray.size());
                // Rows keep the server's order and go after any rows already loaded.
                for (int j = 0; j < tmpArray.size(); j++) {
                    // A new Gson is built for each row. serializeNulls only affects writing, so
                    // parsing behaves as it would with a default Gson.
                    Gson gson = new GsonBuilder()
                            .serializeNulls()
                            .create();
                    licenses.add(gson.fromJson(tmpArray.get(j), AiclicenseBean.class));
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Show the empty view only when the first page returns nothing
                if (page == 1 && licenses.size() == 0) {
                    // The refresh layout is hidden so the empty view can take its place. The else
                    // branch restores it once rows exist.
                    if (refreshLayout.getVisibility() == View.VISIBLE) {
                        refreshLayout.setVisibility(View.GONE);
                    }
                    if (noneLayout.getVisibility() == View.GONE) {
                        noneLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A first page with rows, or any later page, brings the list back and hides
                    // the empty view. This lets a refresh that finds rows recover from an earlier
                    // empty state.
                    if (refreshLayout.getVisibility() == View.GONE) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    if (noneLayout.getVisibility() == View.VISIBLE) {
                        noneLayout.setVisibility(View.GONE);
                    }
                    // An empty page after rows already exist marks the end and stops further
                    // load-more. The empty first-page case is handled above instead.
                    if (tmpArray.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // Both states are closed because the callback cannot tell whether a refresh or a
                // load-more started the request.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState state) {
                // Undoes the increment from onLoadMore so the same page is requested again next
                // time. Page 1 is never lowered.
                if (page > 1) page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoginRequired() {
                // Handled the same way as onFail: no rows are added and the list stays as it was.
                if (page > 1) page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int requestCode) {
                showToast("网络异常");
                // Only network errors show a toast. Failed and login-required responses stop the
                // loading indicators and put the page back, too.
                if (page > 1) page--;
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

}
