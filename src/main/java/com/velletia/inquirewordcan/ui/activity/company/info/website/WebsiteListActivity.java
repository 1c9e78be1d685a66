/*
 * Shows a paged list of the websites registered to a company, fetched from COMPANY_CATEGORY_LIST
 * with category "web" and 20 rows per page. The websites list is shared with the adapter, so each
 * response is appended to it and then the adapter is notified. Pull-to-refresh clears the list and
 * goes back to page 1. Load-more advances the page before requesting it, and every failure
 * callback moves the page back. Each successful response switches between the list and an
 * empty-state layout. Tapping a row opens its address with ACTION_VIEW.
 */
package com.velletia.inquirewordcan.ui.activity.company.info.website;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.WebSiteBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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

public class WebsiteListActivity extends TitleBarActivity {

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    WebsiteAdapter adapter;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyMessageView1;
    private TextView emptyMessageView2;
    private String companyId = "";

    /**
     * The adapter is given this same instance, so any change here must be followed by
     * notifyDataSetChanged.
     */
    List<WebSiteBean> websites = new ArrayList<>();
    /**
     * The page number starts at 1 and is always the page most recently requested.
     */
    private int page = 1;
    private final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_patent_list);

        bindLeftFinish();

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);

        recyclerView = (RecyclerView) findViewById(R.id.apl_lv);

        emptyLayout = (LinearLayout) findViewById(R.id.none_lin);
        emptyImage = (ImageView) findViewById(R.id.none_img);
        emptyMessageView1 = (TextView) findViewById(R.id.none_mes1);
        emptyMessageView2 = (TextView) findViewById(R.id.none_mes2);

        adjustTopViewHeight("注册网站");
        companyId = getIntent().getStringExtra("companyid");
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, so loadWebsites sends the next page
                // number. For example, after page 1 this sends 2, and if that fails the failure
                // callbacks set it back to 1.
                page++;
                loadWebsites();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Old rows are cleared and the view notified before the request, so the new page 1
                // is not appended after stale rows.
                page = 1;
                websites.clear();
                adapter.notifyDataSetChanged();
                loadWebsites();
            }
        });

        setVerticalLayoutManager(recyclerView);
        adapter = new WebsiteAdapter(R.layout.item_website_lv, websites);

        recyclerView.setAdapter(adapter);
        // Page 1 is loaded as soon as the screen opens, with no user gesture.
        loadWebsites();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View vi, int position) {
                // Rows with an empty address do nothing when tapped.
                if (websites.get(position).getWebsite().length() > 0) {
                    try {
                        // startActivity throws if no installed app handles the URI, and the catch
                        // keeps that from closing the screen.
                        Uri uri = Uri.parse(withScheme(websites.get(position).getWebsite()));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    private String withScheme(String url) {
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        return url;
    }

    private void loadWebsites() {
        Map<String, String> params = new HashMap<>();
        params.put("category", "web");
        params.put("page", page + "");
        params.put("pagesize", pageSize + "");
        params.put("company_id", companyId);

        // The request is dropped once the page is closed.
        HttpClient.request(ApiUrls.COMPANY_CATEGORY_LIST, params , new JsonResponseCallback() {
            @Override
            public boolean isActive() {
                return isAlive();
            }

            @Override
            public void onFail(RequestState state) {
                // The page number is rolled back only above 1, so it never drops below 1. For
                // example, if load-more fails on page 3, it returns to 2 and the next load-more
                // asks for 3 again.
                if (page > 1) {
                    page--;
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onSuccess(RequestState state) {
                JsonParser parser = new JsonParser();
                // The response data is turned into text and parsed as a JSON array, one element
                // per website.
                JsonArray jsonArray = parser.parse(state.getData() + "").getAsJsonArray();
                LogUtils.logDebug("Size:" + jsonArray.size());
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each element is mapped to a WebSiteBean and appended after the rows already
                    // shown.
                    WebSiteBean share = (new GsonBuilder()).serializeNulls().create()
                            .fromJson(jsonArray.get(i), WebSiteBean.class);
                    websites.add(share);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The empty-state layout appears only when page 1 leaves the list with no rows. A
                // later page with no rows keeps the list visible.
                if (page == 1 && websites.size() == 0) {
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
                    // This checks only the current response. An empty later page turns off
                    // load-more and leaves the page number on that empty page until a refresh sets
                    // it back to 1.
                    if (jsonArray.size() == 0) { // 没有更多数据
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // Both indicators are stopped because the callback does not know whether a refresh
                // or a load-more started the request.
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
            public void onRequestError(Call call, Exception e, int id) {
                // Transport errors show a network-error toast, then roll back the page and stop
                // the indicators like the other failures.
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
     * Rows are WebSiteBean items in RvBaseViewHolder holders; only the websites list is
     * passed in.
     */
    private class WebsiteAdapter extends BaseQuickAdapter<WebSiteBean, RvBaseViewHolder> {

        public WebsiteAdapter(@LayoutRes int layoutResId, @Nullable List<WebSiteBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder holder, WebSiteBean m) {
            bindItem((RvBaseViewHolder) holder, (WebSiteBean) m);
        }

        /**
         * Four fields are built as HTML, with a label followed by the value inside a font tag: the
         * address is in #1b82d2 and the rest in #333333. Values are joined in by string
         * concatenation, so a null field appears as "null". The domain string goes in plain text.
         */
        protected void bindItem(RvBaseViewHolder holder, WebSiteBean m) {
            holder.setTexthteml(R.id.ipl_tv1, "网站：<font color='#1b82d2'>" + m.getWebsite() + "</font>");
            holder.setTexthteml(R.id.ipl_tv2, "网站名称：<font color='#333333'>" + m.getTitle() + "</font>");
            holder.setTexthteml(R.id.ipl_tv3, "审核时间：<font color='#333333'>" + m.getCheckdate() + "</font>");
            holder.setTexthteml(R.id.ipl_tv4, "备案号：<font color='#333333'>" + m.getLicensekey() + "</font>");
            holder.setText(R.id.ipl_tv5, m.getDomainStrs());
        }

    }
}
