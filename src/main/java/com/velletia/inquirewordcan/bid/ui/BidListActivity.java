/*
 * Lists a company's tender records page by page, with pull-to-refresh and load-more, and opens
 * BidDetailActivity with the detail HTML of the tapped record. Every request sends the company id
 * from the intent. loadBidList fetches the current page and appends the parsed beans to bidList.
 * The adapter shares that list, so notifyDataSetChanged is enough to redraw. The page counter is
 * the shared state: load-more raises it, refresh resets it to 1 and clears the list, and every
 * failure path lowers it again. An empty first page swaps the list for the empty-state layout.
 */
package com.velletia.inquirewordcan.bid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BidCompanyBean;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BidListActivity extends TitleBarActivity{


    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    BidListAdapter adapter;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView firstEmptyMessage;
    private TextView secondEmptyMessage;
    private String companyId = "";
    private String companyName="";
    /**
     * This is the same list instance passed to the adapter, so additions and clears here are
     * exactly what the RecyclerView shows.
     */
    List<BidCompanyBean> bidList=new ArrayList<>();
    /**
     * 1-based number of the page requested most recently.
     */
    private int page = 1;
    private final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_liquidation_list);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.apl_lv);
        emptyLayout = (LinearLayout) findViewById(R.id.none_lin);
        emptyImage = (ImageView) findViewById(R.id.none_img);
        firstEmptyMessage = (TextView) findViewById(R.id.none_mes1);
        secondEmptyMessage = (TextView) findViewById(R.id.none_mes2);
        TextView logoBtn = setRightTextView("查询狗");
        logoBtn.setIncludeFontPadding(false);// 去除上下默认填充
        logoBtn.setPadding(0, 0, 0, 0);
        logoBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.logo_icon_r), null, null, null);
        // The right title button opens MainActivity and closes this screen.
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BidListActivity.this,MainActivity.class));
                finish();
            }
        });

        logoBtn.setCompoundDrawablePadding(DensityUtil.dpToPx(this, 3.0F));
        bindLeftFinish();
        adjustTopViewHeight("招投标");

        companyName=getIntent().getStringExtra("companyname");
        companyId=getIntent().getStringExtra("companyid");
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request. The failure callbacks undo the raise, so
                // the same page is retried next time.
                page += 1;
                loadBidList();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing and notifying before the request removes the old rows at once, and the
                // reply then fills page 1 from scratch. adapter is already assigned by the time a
                // user can pull to refresh.
                page = 1;
                bidList.clear();
                adapter.notifyDataSetChanged();
                loadBidList();
            }
        });
        setVerticalLayoutManager(recyclerView);

        adapter = new BidListAdapter(R.layout.item_bid_rv,bidList);
        recyclerView.setAdapter(adapter);
        // Position i indexes bidList directly because it is the adapter's data. Only "mes" is
        // sent, without "isgetid", so the detail screen renders this HTML instead of fetching by
        // id.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent=new Intent(BidListActivity.this,BidDetailActivity.class);
                intent.putExtra("mes",bidList.get(i).getDetail());
                intent.putExtra("companyname",getIntent().getExtras().getString("companyname",""));
                startActivity(intent);
            }
        });



        loadBidList();
    }


    /**
     * Sends category "tender", the page number, a page size of 20 and company_id. On success the
     * response data is read as a JSON array of records.
     */
    private void loadBidList(){
        Map<String, String> map=new HashMap<>();
        map.put("category","tender");
        map.put("page",page+"");
        map.put("pagesize","20");
        map.put("company_id",companyId);

        HttpClient.post(ApiUrls.COMPANY_CATEGORY_LIST, map, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState requestState) {
                JsonParser parser = new JsonParser();
                JsonArray jsonArr = parser.parse(requestState.getData() + "").getAsJsonArray();
                LogUtils.logDebug("Size:" + jsonArr.size());

                for (int i = 0; i < jsonArr.size(); i++) {
                    BidCompanyBean bean = fromJson2 (jsonArr.get(i).toString(), BidCompanyBean.class);
                    bidList.add(bean);
                }

                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }


                // The empty state applies only when page 1 gave no rows. On later pages an empty
                // batch keeps the list visible.
                if (page == 1 && bidList.size() == 0) {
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
                    // An empty batch on a later page switches load-more to its no-more-data state.
                    // Example: pages 1 and 2 held 20 rows each, and page 3 returns 0 rows, so
                    // further load-more stops.
                    int nowLoad=jsonArr.size();
                    if (nowLoad==0){
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                // Both spinners are stopped on every reply because the same callback serves both
                // refresh and load-more.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoginRequired() {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page; page 1 is never lowered. Example: a failed request for page 3 leaves page
                // at 2, and the next load-more requests 3 again.
                if (page > 1) page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState requestState) {
                // Same rollback and spinner stop as for login-required, with no message.
                if (page > 1) page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception ex, int id) {
                // A network error shows a toast, then rolls back like the other failures.
                showToast("网络异常");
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

    /**
     * Binds each BidCompanyBean to one item_bid_rv row: its title, type, publish date and area.
     */
    private class BidListAdapter extends BaseQuickAdapter<BidCompanyBean, RvBaseViewHolder> {

        public BidListAdapter(@LayoutRes int layoutResId, @Nullable List<BidCompanyBean> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(RvBaseViewHolder helper, BidCompanyBean item) {
            bindItem(helper, item);
        }


        protected void bindItem(RvBaseViewHolder holder, BidCompanyBean item) {
                holder.setText(R.id.ibr_title, item.getTitle());
                    // Html.fromHtml turns the two em-space entities into wide spacing between the
                    // label and the type value.
                    holder.setText(R.id.ibr_type,Html.fromHtml("类型："+"&#8195;&#8195;"+item.getProtype()));
                holder.setText(R.id.ibr_time, "发布日期：" + item.getPubdate());
                holder.setText(R.id.ibr_address, "所在地区：" + item.getArea());

        }
    }

}
