/*
 * Shows a paged list of tax-arrears notices for one company, fetched from the company category
 * list endpoint, with pull-to-refresh and load-more. onCreate reads the company id and name from
 * the launching intent, wires the refresh listeners and the adapter, then loads the first page.
 * The listeners and loadAnnouncements share pageNo and the announcements list. Refresh resets
 * pageNo to 1 and clears the list before loading, load-more increments pageNo first, and each
 * successful response appends its items to the same list the adapter displays. Tapping a row opens
 * the detail page with that item serialized by toJson, plus the company name.
 */
package com.velletia.inquirewordcan.announcement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.AnnouncementBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velletia.inquirewordcan.app.LogUtils;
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

public class AnnouncementListActivity extends TitleBarActivity {
    
    private TextView tvTitle;
    private LinearLayout llNone;
    private ImageView ivNone;
    private TextView tvNoneMessage1;
    private TextView tvNoneMessage2;

    private String companyId = "";
    private String companyName = "";

    /**
     * The adapter is built on this same list instance, and the code only ever adds to or clears it
     * and then notifies the adapter, so the rows and this list stay in step.
     */
    List<AnnouncementBean> announcements = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvList;

    AnnouncementAdapter announcementAdapter;

    /**
     * One-based page index sent as the page parameter; load-more moves it forward before the
     * request, and every failure callback moves it back.
     */
    private int pageNo = 1;
    private final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_announcement_list);

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);
        rvList = (RecyclerView) findViewById(R.id.apl_lv);
        tvTitle = (TextView) findViewById(R.id.aal_title);

        llNone = (LinearLayout) findViewById(R.id.none_lin);
        ivNone = (ImageView) findViewById(R.id.none_img);
        tvNoneMessage1 = (TextView) findViewById(R.id.none_mes1);
        tvNoneMessage2 = (TextView) findViewById(R.id.none_mes2);

        //右键按钮
        TextView tvAction = setRightTextView("查询狗");
        tvAction.setIncludeFontPadding(false);
        tvAction.setPadding(0, 0, 0, 0);
        tvAction.setCompoundDrawablesWithIntrinsicBounds(this.getResources().getDrawable(R.drawable.logo_icon_r), null, null, null);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AnnouncementListActivity.this, MainActivity.class);
                startActivity(intent);

                finish();
            }
        });
        tvAction.setCompoundDrawablePadding(DensityUtil.dpToPx(AnnouncementListActivity.this, 3.0F));


        bindLeftFinish();
        adjustTopViewHeight("欠税公告");

        // getStringExtra returns null when an extra is absent, so these fields can end up null
        // despite their empty-string defaults, and companyId then goes into the request map as it
        // is.
        companyName=getIntent().getStringExtra("companyname");
        companyId=getIntent().getStringExtra("companyid");
        
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Increment before loading so the request asks for the next page; if the request
                // fails, the callbacks decrement it again, e.g. a failed page 3 falls back to 2
                // and the next load-more asks for 3 again.
                pageNo++;
                loadAnnouncements();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset to the first page and empty the list first, because onSuccess appends to
                // whatever the list already holds; without the clear, the refreshed page 1 would
                // be added after the older rows as duplicates.
                pageNo=1;
                announcements.clear();
                announcementAdapter.notifyDataSetChanged();
                loadAnnouncements();
            }
        });

        setVerticalLayoutManager(rvList);

        announcementAdapter = new AnnouncementAdapter(R.layout.item_announcement_rv, announcements);
        rvList.setAdapter(announcementAdapter);

        announcementAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(AnnouncementListActivity.this, AnnouncementDetailActivity.class);
                // The position indexes the shared list directly, which matches the tapped row
                // because every change to the list is followed by notifyDataSetChanged.
                intent.putExtra("data", toJson(announcements.get(position)));
                intent.putExtra("companyname", companyName);
                startActivity(intent);
            }
        });
        
        loadAnnouncements();
    }

    private class AnnouncementAdapter extends BaseQuickAdapter<AnnouncementBean, RvBaseViewHolder> {
        public AnnouncementAdapter(@LayoutRes int layoutResId, @Nullable List<AnnouncementBean> data) {
            super(layoutResId, data);
        }


        @Override
        protected void convert(RvBaseViewHolder holder, AnnouncementBean data) {
            bindItem(holder, data);
        }

        /**
         * Fills the row's five text views from the bean; every value except the tax category gets
         * a fixed label in front of it.
         */
        protected void bindItem(RvBaseViewHolder holder, AnnouncementBean bean) {
            holder.setText(R.id.iar_title, bean.getTax_category());
            holder.setText(R.id.iar_mes_1, "欠税余额："+bean.getOwntax_balance());
            holder.setText(R.id.iar_mes_2, "当前新发生的欠税余款："+bean.getNew_owntax_balance());
            holder.setText(R.id.iar_mes_3, "发布单位："+bean.getDepartment());
            holder.setText(R.id.iar_mes_4, "发布日期："+bean.getPublishdate());
        }

    }

    /**
     * Requests one page of owntax_notice records for companyId, sending the page size as the
     * literal 20. Every callback ends by finishing both refresh and load-more on the layout, so
     * the spinner stops whichever gesture started the request.
     */
    private void loadAnnouncements() {
        Map<String, String> map = new HashMap<>();
        map.put("category", "owntax_notice");
        map.put("page", pageNo + "");
        map.put("pagesize", "20");
        map.put("company_id", companyId);
        HttpClient.request(ApiUrls.COMPANY_CATEGORY_LIST, map, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState state) {
                // The response data is turned into a string and parsed as a JSON array; each
                // element is mapped to an AnnouncementBean and appended in order, after any rows
                // from earlier pages.
                JsonArray pars= new JsonParser().parse(state.getData()+"").getAsJsonArray();
                LogUtils.logDebug("Size:"+pars.size());
                for(int i = 0; i < pars.size(); i++) {
                    announcements.add(fromJson(pars.get(i).toString(), AnnouncementBean.class));
                }
                if (AnnouncementListActivity.this.announcementAdapter != null){
                    AnnouncementListActivity.this.announcementAdapter.notifyDataSetChanged();
                }

                // Empty first page shows the placeholder view instead of the list
                if(pageNo == 1 && announcements.size() == 0) {
                    if(refreshLayout.getVisibility() == View.VISIBLE){
                        refreshLayout.setVisibility(View.GONE);
                    }
                    if(llNone.getVisibility() == View.GONE){
                        llNone.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any non-empty result shows the title and the list and hides the placeholder,
                    // undoing an earlier empty state.
                    tvTitle.setVisibility(View.VISIBLE);
                    if(refreshLayout.getVisibility() == View.GONE){
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    if(llNone.getVisibility() == View.VISIBLE){
                        llNone.setVisibility(View.GONE);
                    }
                    // An empty page after existing rows means the server has nothing further, so
                    // load-more switches to its no-more-data state; e.g. 45 items come back as 20,
                    // 20 and 5, and only the request for page 4 returns 0 and triggers this.
                    if (pars.size() == 0){
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

                if (refreshLayout != null){
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }

            }

            @Override
            public void onFail(RequestState state) {
                // Undo the increment made by load-more so the same page is requested again; pageNo
                // never drops below 1.
                if (pageNo > 1) pageNo--;

                if (refreshLayout != null){
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }

            }

            @Override
            public void onLoginRequired() {
                // Handled like a plain failure: the page rollback and stopping the indicators are
                // the only effects here.
                if (pageNo > 1) pageNo--;

                if (refreshLayout != null){
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }

            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                // Unlike onFail and onLoginRequired, a transport error also shows a network-error
                // toast before the same rollback.
                showToast("网络异常");
                if (pageNo > 1) pageNo--;

                if (refreshLayout != null){
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public boolean isActive() {
                // Reports the page as inactive once it is destroyed, so the callbacks
                // are tied to the lifetime of this page.
                return isAlive();
            }
        });

    }


}
