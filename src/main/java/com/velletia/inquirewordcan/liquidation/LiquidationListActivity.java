/*
 * Shows a company's liquidation records as a paged, pull-to-refresh list. onCreate wires the
 * views, reads the company id from the launching Intent, installs the refresh and load-more
 * listeners, and fires the first request. loadLiquidationList posts the current page to the
 * category-list endpoint, appends the parsed records to liquidationList (the list the adapter
 * reads), then switches between the list and an empty placeholder. The listeners move the page
 * counter before each request, and a failed request steps it back, so it follows the last page
 * that loaded. Each record row holds an inner list with one line per liquidation member.
 */
package com.velletia.inquirewordcan.liquidation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.LiquidationBean;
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
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.view.InnerListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Title-bar screen whose list state is the page counter plus liquidationList; new rows appear by
 * appending to that shared list and calling notifyDataSetChanged.
 */
public class LiquidationListActivity extends TitleBarActivity {

    private RecyclerView recyclerView;
    LiquidationAdapter adapter;

    /**
     * Sent as company_id with every page request; onCreate replaces the empty default with the
     * "companyid" Intent extra.
     */
    private String companyId = "";
    private String companyName = "";

    /**
     * Owned by the activity and handed to the adapter as its data; refresh clears it, and each
     * successful response appends to it.
     */
    List<LiquidationBean> liquidationList = new ArrayList<>();
    /**
     * One-based page number. Load-more increments it before requesting, and refresh resets it to
     * 1.
     */
    private int page = 1;
    private final int pageSize = 20;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout noneLayout;
    private ImageView noneImage;
    private TextView noneMessage1, noneMessage2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_liquidation_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.apl_lv);
        noneLayout = (LinearLayout) findViewById(R.id.none_lin);
        noneImage = (ImageView) findViewById(R.id.none_img);
        noneMessage1 = (TextView) findViewById(R.id.none_mes1);
        noneMessage2 = (TextView) findViewById(R.id.none_mes2);

        // Right title-bar button with the logo drawn at its left, 3 dp from the text, and no font
        // padding. Tapping it opens MainActivity and finishes this screen.
        TextView rightTextView = setRightTextView("查询狗");
        rightTextView.setIncludeFontPadding(false);
        rightTextView.setPadding(0, 0, 0, 0);
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.logo_icon_r), null, null, null);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LiquidationListActivity.this, MainActivity.class));
                finish();
            }
        });
        rightTextView.setCompoundDrawablePadding(DensityUtil.dpToPx(this, 3.0F));
        bindLeftFinish();
        adjustTopViewHeight("清算信息");
        companyName = getIntent().getStringExtra("companyname");
        companyId = getIntent().getStringExtra("companyid");
        // Increments page first so the request asks for the next page; for example, after page 2
        // has loaded, the request goes out with page=3. A failure callback rolls it back.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                loadLiquidationList();
            }
        });

        // Resets to page 1 and empties the shared list before requesting, so the reply replaces
        // the old rows instead of being appended after them.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                liquidationList.clear();
                adapter.notifyDataSetChanged();
                loadLiquidationList();
            }
        });

        setVerticalLayoutManager(recyclerView);
        // The adapter is built after the listeners are registered but before the first load. The
        // listeners only fire on user gestures, so the adapter exists by the time they run.
        adapter = new LiquidationAdapter(R.layout.item_liquidation_rv, liquidationList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // First request, for page 1.
        loadLiquidationList();
    }

    private void loadLiquidationList() {
        // Query parameters: category fixed to liquidation, page and pagesize sent as strings, and
        // the company id.
        Map<String, String> map = new HashMap<>();
        map.put("category", "liquidation");
        map.put("page", page + "");
        map.put("pagesize", pageSize + "");
        map.put("company_id", companyId);
        HttpClient.request(ApiUrls.COMPANY_CATEGORY_LIST, map, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState jsonRequestStateData) {
                // Turns the response data into text and parses it as a JSON array. Each element is
                // converted through fromJson into a LiquidationBean and appended, so page 2 rows
                // follow page 1 rows.
                JsonArray array = new JsonParser().parse(jsonRequestStateData.getData() + "").getAsJsonArray();
                LogUtils.logDebug("Size:" + array.size());
                for (int i = 0; i < array.size(); i++)
                    liquidationList.add(fromJson(array.get(i).toString(), LiquidationBean.class));
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                // An empty first page shows the placeholder instead of the list
                if (page == 1 && liquidationList.size() == 0) {
                    if (refreshLayout.getVisibility() == View.VISIBLE)
                        refreshLayout.setVisibility(View.GONE);
                    if (noneLayout.getVisibility() == View.GONE) {
                        noneLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (refreshLayout.getVisibility() == View.GONE)
                        refreshLayout.setVisibility(View.VISIBLE);
                    if (noneLayout.getVisibility() == View.VISIBLE)
                        noneLayout.setVisibility(View.GONE);
                    // This point is reached for a later page or a nonempty list. An empty array
                    // means the server has nothing further; for example, page 3 returning [] turns
                    // off further load-more.
                    if (array.size() == 0)
                        refreshLayout.finishLoadMoreWithNoMoreData();
                }
                // Both finish calls run whichever gesture started the request, so neither the
                // refresh header nor the load-more footer is left spinning.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoginRequired() {
                // Undoes the load-more increment so the next attempt asks for the same page again;
                // page 1 is never lowered.
                if (page > 1)
                    page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState jsonRequestStateData) {
                if (page > 1)
                    page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                // Shows a toast, then applies the same page rollback and spinner stop as the other
                // failure paths.
                showToast("网络异常");
                if (page > 1)
                    page--;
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
     * Binds one LiquidationBean per row: the manager name in ilr_name and a nested list of members
     * below it.
     */
    private class LiquidationAdapter extends BaseQuickAdapter<LiquidationBean, RvBaseViewHolder> {

        public LiquidationAdapter(@LayoutRes int layoutResId, @Nullable List<LiquidationBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder baseViewHolder, LiquidationBean item) {
            baseViewHolder.setText(R.id.ilr_name, item.getManager());
            // Members arrive as one string separated by the Chinese enumeration comma
            final List<String> members = Arrays.asList(item.getMember().split("、"));
            if (members == null || members.size() == 0) {
                baseViewHolder.getView(R.id.ilr_lin).setVisibility(View.GONE);
            } else {
                baseViewHolder.getView(R.id.ilr_lin).setVisibility(View.VISIBLE);
                // The inner list gets a new BaseListAdapter on every bind, holding the split
                // members; for example, "A、B、C" yields three inner rows.
                InnerListView innerListView = (InnerListView) baseViewHolder.getView(R.id.ilr_lv);
                innerListView.setAdapter(new BaseListAdapter<String>(LiquidationListActivity.this, members, R.layout.item_liquidation_rv_item) {
                    @Override
                    public void convertItem(ViewHolder viewHolder, String item, int position) {
                        // Cycles through eight avatar icons
                        viewHolder.setImage(R.id.ilri_img, 0, UserNameIcons.getUserNameIcon(position % 8));
                        // The same member string fills both the text view and the name view of the
                        // inner row.
                        viewHolder.setText3(R.id.ilri_text, item);
                        viewHolder.setText3(R.id.ilri_name, item);
                        // The divider under an inner row is hidden only for the last member. It is
                        // set explicitly in both directions, so a row's divider never carries over
                        // from an earlier bind.
                        if (position == members.size() - 1)
                            viewHolder.findView(R.id.ilri_bom_view).setVisibility(View.GONE);
                        else
                            viewHolder.findView(R.id.ilri_bom_view).setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }
}
