/*
 * Shows a paged list of court notices for the company whose id arrives in the "companyid" intent
 * extra. onCreate binds the views, registers the refresh, load-more and item-click listeners,
 * installs the adapter over the shared notices list and requests page 1. loadNotices posts the
 * category, page, page size and company id, appends each returned bean to notices, and switches
 * between the list and the empty placeholder. Pull-to-refresh restarts from page 1 with an emptied
 * list, while load-more asks for the next page. Tapping a row opens CourtNoticeDetailActivity with
 * that notice as JSON.
 */
package com.velletia.inquirewordcan.courtnotice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.CourtnoticeBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class CourtNoticeListActivity extends TitleBarActivity {
    private RecyclerView listView;
    private SmartRefreshLayout refreshLayout;
    private String companyId = "";

    private LinearLayout noneLayout;
    private ImageView noneImage;
    private TextView noneMessage1;
    private TextView noneMessage2;


    /**
     * The list handed to NoticeAdapter; the success callback appends to it and the refresh
     * listener clears it, each followed by notifyDataSetChanged so the rows match.
     */
    List<CourtnoticeBean> notices = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_patent_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);
        listView = (RecyclerView) findViewById(R.id.apl_lv);

        noneLayout = (LinearLayout) findViewById(R.id.none_lin);
        noneImage = (ImageView) findViewById(R.id.none_img);
        noneMessage1 = (TextView) findViewById(R.id.none_mes1);
        noneMessage2 = (TextView) findViewById(R.id.none_mes2);

        bindLeftFinish();
        adjustTopViewHeight("法院公告");
        // An absent extra leaves companyId null, and it is then sent as-is in the company_id
        // parameter.
        companyId = getIntent().getStringExtra("companyid");

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number moves forward before the request is sent, and the failure
                // callbacks move it back if the request fails.
                page++;
                loadNotices();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Responses are appended, not swapped in, so the list is cleared and the adapter
                // notified here; otherwise a refresh would show page 1 after the rows already
                // loaded.
                page = 1;
                notices.clear();
                adapter.notifyDataSetChanged();
                loadNotices();
            }
        });

        setVerticalLayoutManager(listView);

        adapter = new NoticeAdapter(R.layout.item_patent_lv, notices);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent i = new Intent(CourtNoticeListActivity.this, CourtNoticeDetailActivity.class);
                // Nulls are kept, so every field of the bean appears as a key in the JSON passed
                // under "mes".
                i.putExtra("mes",new GsonBuilder().serializeNulls().create().toJson(notices.get(position)));
                // An empty string is passed when the launching intent had no "companyname".
                i.putExtra("companyname", getIntent().getExtras().getString("companyname", ""));
                startActivity(i);
            }
        });

        loadNotices();

    }

    /**
     * Page numbers start at 1. Both the empty-list placeholder and the failure rollback depend on
     * page 1 being the first page.
     */
    private int page = 1;
    private final int pageSize = 20;
    NoticeAdapter adapter;


    /**
     * The request is asynchronous. Which page it fetches depends on the page value set by the
     * caller just before, so listeners must set page before calling this.
     */
    private void loadNotices() {
        Map<String, String> params = new HashMap<>();
        params.put("category", "c_notice");
        params.put("page", "" + page);
        params.put("pagesize", "" + pageSize);
        params.put("company_id", companyId);


        HttpClient.post(ApiUrls.COMPANY_CATEGORY_LIST, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState requestState) {
                // The response data is turned into text and parsed as a JSON array; each element
                // is mapped to a CourtnoticeBean and added to the end of notices in server order.
                JsonArray array = new JsonParser().parse("" + requestState.getData()).getAsJsonArray();
                LogUtils.logDebug("Size:" + array.size());
                for (int i = 0; i < array.size(); i++) {
                    CourtnoticeBean n = new GsonBuilder().serializeNulls().create().fromJson(array.get(i), CourtnoticeBean.class);
                    notices.add(n);
                }


                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // Empty first page: show the placeholder instead of the list
                if (page==1&&notices.size()==0) {
                    if (refreshLayout.getVisibility() == View.VISIBLE)
                        refreshLayout.setVisibility(View.GONE);
                    if (noneLayout.getVisibility() == View.GONE)
                        noneLayout.setVisibility(View.VISIBLE);
                } else {
                    if (refreshLayout.getVisibility() == View.GONE)
                        refreshLayout.setVisibility(View.VISIBLE);
                    if (noneLayout.getVisibility() == View.VISIBLE)
                        noneLayout.setVisibility(View.GONE);


                    // Reached for later pages, so an empty later page marks the end. For example,
                    // if page 4 returns [], the 60 rows already listed stay and load-more is
                    // turned off.
                    if (array.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }

                }

                // Both finish calls run whichever gesture started the request, so the refresh
                // header or load-more footer never stays spinning.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }

            }

            @Override
            public void onLoginRequired() {
                // The guard keeps page at 1 when the first page fails. Only a failed load-more
                // (page 2 or higher) is stepped back.
                if (page > 1) page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState requestState) {
                if (page > 1) page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }

            }

            @Override
            public void onRequestError(Call call, Exception e, int i) {
                showToast("网络异常");
                if (page > 1) page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public boolean isActive() {
                // Delegates to isAlive() to report whether this activity is still alive.
                return isAlive();
            }
        });
    }

    /**
     * Binds each CourtnoticeBean to an item_patent_lv row. Click handling is registered on the
     * adapter in onCreate.
     */
    private class NoticeAdapter extends BaseQuickAdapter<CourtnoticeBean, RvBaseViewHolder> {
        public NoticeAdapter(@LayoutRes int layoutResId, @Nullable List<CourtnoticeBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder helper, CourtnoticeBean item) {
            bindItem(helper, item);

        }

        protected void bindItem(RvBaseViewHolder holder, CourtnoticeBean item) {
            // Each line passes a label and the notice value, wrapped in a font tag coloured
            // #333333, to setTexthteml. A null getter result shows as the text "null" through
            // string concatenation.
            holder.setTexthteml(R.id.ipl_tv1, "当事人/企业:<font color='#333333'>" + item.getParty() + "</font>");
            holder.setTexthteml(R.id.ipl_tv2, "公告类型:<font color='#333333'>" + item.getCategory() + "</font>");
            holder.setTexthteml(R.id.ipl_tv3, "公告人:<font color='#333333'>" + item.getCourt() + "</font>");
            holder.setTexthteml(R.id.ipl_tv4, "刊登日期:<font color='#333333'>" + item.getPublishdate() + "</font>");

        }


    }


}
