/*
 * Shows a paged, pull-to-refresh list of people matching the keyword passed in the "data" extra,
 * filtered by a province, city and county popup. loadData posts the keyword, region filters and
 * page number, and fills bossList, which StockAdapter renders directly. Type 0 rows are results. A
 * single type 1 row is appended when the trial count is reached for a guest or non-VIP user; it
 * disables load-more until an event with code 20 removes it. The region popup keeps tentative
 * "pending" choices while open and copies them to the "selected" fields only on a final click,
 * then calls autoRefresh so loadData restarts from page 1. Filter data comes from cached JSON in
 * shared preferences, and the popup opens only after that cache has been parsed.
 */
package com.velletia.inquirewordcan.company.list2;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.mycode.bean.BossListV2Bean;
import android.support.mycode.bean.CompenyMesBean;
import android.support.mycode.bean.HomeSearchBean;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseMultiItemQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.config.ui.VipActivity;
import com.velletia.inquirewordcan.company.list.CompanyListFragment;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.prefs.HomeSearchService;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *
 * 搜索结果->页面
 */
public class CompanyStockActivity extends TitleBarActivity {

    private RecyclerView recyclerView;

    private LinearLayout searchTypeLayout;
    /**
     * Drives both paging callbacks; loadData hides it when the first page is empty and shows it
     * again on the next request.
     */
    private SmartRefreshLayout refreshLayout;
    private LinearLayout dataLayout;
    private BaseQuickAdapter stockAdapter;
    private String keyword = "";
    /**
     * Shared list behind StockAdapter; loadData and the event handler mutate it in place and then
     * notify the adapter instead of replacing it.
     */
    List<BossListV2Bean> bossList = new ArrayList<>();
    /**
     * One-based page sent to the server; load-more increments it before requesting, and a failed
     * request rolls it back.
     */
    private int page = 1;
    private final int pageSize = 20;
    /**
     * Server-reported total, refreshed only when page 1 arrives; the trial check compares the list
     * size against it.
     */
    private int totalCount = 0;

    /**
     * Empty-state views, shown in place of the refresh layout when page 1 returns no rows.
     */
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyMessage1;
    private TextView emptyMessage2;
    /**
     * Header line showing the match count, rendered as HTML so the number appears in red.
     */
    private TextView bossNumText;

    /**
     * Binds views, wires paging and clicks, loads the filter cache and starts the first refresh.
     * The filter cache is loaded twice. The second load, after initialized is reset, is the one
     * that leaves initialized true when cached data exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_boss_list);

        // 绑定控件
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.apl_lv);
        emptyLayout = (LinearLayout) findViewById(R.id.none_lin);
        emptyImage = (ImageView) findViewById(R.id.none_img);
        emptyMessage1 = (TextView) findViewById(R.id.none_mes1);
        searchTypeLayout = (LinearLayout) findViewById(R.id.ahs_searchtype_lin);
        emptyMessage2 = (TextView) findViewById(R.id.none_mes2);
        bossNumText = (TextView) findViewById(R.id.ahs_boss_num);
        typeLayout1 = (LinearLayout) findViewById(R.id.home_s_type_lin1);
        typeText1 = (TextView) findViewById(R.id.home_s_type_mes1);
        typeImage1 = (ImageView) findViewById(R.id.home_s_type_img1);
        typeLayout2 = (LinearLayout) findViewById(R.id.home_s_type_lin2);
        typeText2 = (TextView) findViewById(R.id.home_s_type_mes2);
        typeImage2 = (ImageView) findViewById(R.id.home_s_type_img2);
        typeLayout3 = (LinearLayout) findViewById(R.id.home_s_type_lin3);
        typeText3 = (TextView) findViewById(R.id.home_s_type_mes3);
        typeImage3 = (ImageView) findViewById(R.id.home_s_type_img3);
        // Only the region tab gets a listener; the other two tabs are hidden further down.
        typeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked2(view);
            }
        });
        dataLayout = (LinearLayout) findViewById(R.id.data_lin);
        bindLeftFinish();
        adjustTopViewHeight("人员列表");

        // 初始化数据
        keyword = getIntent().getStringExtra("data");

        // 设置刷新加载事件
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            // Increments page before loading; onFail and onRequestError undo the increment so a
            // retry asks for the same page.
            public void onLoadMore(RefreshLayout loadMore) {
                page++;
                loadData();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // Clears the rows and notifies the adapter before requesting, so stale rows are not
            // shown while page 1 loads.
            public void onRefresh(RefreshLayout refresh) {
                page = 1;
                bossList.clear();
                stockAdapter.notifyDataSetChanged();
                loadData();
            }
        });

        // 加载数据
        loadHomeSearchData(recyclerView);

        // 设置数据
        stockAdapter = new StockAdapter(bossList);
        // The adapter wraps bossList itself. The earlier loadHomeSearchData call passes the
        // RecyclerView, whose id matches no case in onViewClicked2, so that call only loads filter
        // data and hides the keyboard.
        recyclerView.setAdapter(stockAdapter);
        stockAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // The type 1 prompt row handles taps through its own button, so tapping the row
                // itself does nothing.
                if (bossList.get(position).getType() == 1) {
                    return;
                }
                // 跳转老板详情
                Intent intent = new Intent(CompanyStockActivity.this, BossDetailActivity.class);
                intent.putExtra("company_name", bossList.get(position).getCom_listOneName());
                intent.putExtra("company_type", "");
                intent.putExtra("id", bossList.get(position).getId());
                intent.putExtra("name", bossList.get(position).getName());
                // position % 8 picks one of eight avatars; bindItem uses the same formula, so row
                // 10 gets avatar 2 in the list and on the detail page.
                intent.putExtra("img", position % 8);
                // The whole bean is sent as JSON, with nulls kept, for the detail screen to read.
                intent.putExtra("data", new GsonBuilder().serializeNulls().create().toJson(bossList.get(position)));
                startActivity(intent);
            }
        });

        // 自动刷新
        refreshLayout.autoRefresh();

        // 重置筛选控件，不显示
        typeLayout1.setVisibility(View.INVISIBLE);
        // The sort and third filter tabs stay invisible rather than gone, so the region tab keeps
        // its place in the row.
        typeLayout3.setVisibility(View.INVISIBLE);
        initialized = false;

        // 加载筛选控件
        loadHomeSearchData(null);

        // Registration is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Closes the region popup, if one exists, when the activity is destroyed.
        if (addressPopup != null) {
            addressPopup.dismiss();
        }
    }


    /**
     * Handles bus events; only code 20 is acted on.
     */
    @Subscribe
    public void onEventMainThread(Evenbus busEne) {
        // Code 20 removes the trailing login/VIP prompt row and reopens paging. The prompt row is
        // only ever the last row, so only the last element is checked.
        if (busEne.getCode() == 20) {
            // 删除登录项
            if (bossList != null && bossList.size() > 0) {
                if (bossList.get(bossList.size() - 1).getType() == 1) {
                    bossList.remove(bossList.size() - 1);
                }
            }
            if (stockAdapter != null) {
                stockAdapter.notifyDataSetChanged();
            }
            // resetNoMoreData clears a no-more-data state left by an earlier empty page, so
            // load-more can fire again.
            if (refreshLayout != null) {
                // 恢复加载更多
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.resetNoMoreData();
            }
        }
    }

    /**
     * 加载老板列表
     */
    private void loadData() {

        // Undoes the empty state from a previous search, so a new request is shown through the
        // refresh layout.
        if (refreshLayout.getVisibility() == View.GONE) {
            refreshLayout.setVisibility(View.VISIBLE);
        }

        Map<String, String> params = new HashMap<>();
        params.put("key", keyword);
        params.put("email", "");
        // "全国" and "不限" are the unrestricted values, and that level is left out of the request. If
        // the filter cache was missing, the selections keep their empty initial values and are
        // sent as empty strings.
        if (!"全国".equals(selectedProvince)) {
            params.put("province", selectedProvince);
        }
        if (!"不限".equals(selectedCity)) {
            params.put("city", selectedCity);
        }
        if (!"不限".equals(selectedCounty)) {
            params.put("county", selectedCounty);
        }
        params.put("is_export", "false");
        // The page size is hard-coded as the string "20" here.
        params.put("page", page + "");
        params.put("pagesize", "20");

        // 请求数据
        HttpClient.post(ApiUrls.bossSearchUrl, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState state) {
                // Count text is built only on the first page. Totals over 5000 show a fixed "over
                // 5000" line, for example 7200 shows the capped text while 340 shows 340.
                if (page == 1) {
                    // 显示查询到的老板数量
                    totalCount = state.getTotalCount();
                    String countText;
                    if (state.getTotalCount() > 5000) {// 若大于5000，则显示大于5000
                        countText = "为您搜索到超过<font color='#ff0000'>5000</font>位同名人";
                    } else {// 否则显示具体数量
                        countText = "为您搜索到<font color='#ff0000'>" + state.getTotalCount() + "</font>位同名人";
                    }
                    bossNumText.setText(Html.fromHtml(countText));
                }
                // Clears again on page 1 because autoRefresh from a filter change reaches loadData
                // through onRefresh, but this keeps page 1 from ever appending to old rows.
                if (page == 1) {
                    // 清空旧的数据
                    if (bossList != null) {
                        bossList.clear();
                    }
                }
                // The data payload is turned into a string and parsed as a JSON array; each
                // element becomes one BossListV2Bean.
                JsonArray array = new JsonParser().parse("" + state.getData()).getAsJsonArray();
                int code = -1;// -1：不需要处理，1：非vip试看，0：未登录试看
                for (int i = 0; i < array.size(); i++) {
                    // Each result is forced to type 0 so the adapter uses the person layout for
                    // it.
                    BossListV2Bean bossListBeen = new GsonBuilder().serializeNulls().create().fromJson(array.get(i), BossListV2Bean.class);
                    bossListBeen.setType(0);
                    // The trial check uses the size of the whole list, not the page. It fires when
                    // the list reaches MainActivity.PAGE_SIZE, or when every result fits in that
                    // count. For example, with totalCount 3 and a larger PAGE_SIZE, the check
                    // fires after the third row. A guest gets code 0 and a logged-in non-VIP gets
                    // code 1, and break drops the rest of this page. Because it tests equality,
                    // the check fires only at that exact size.
                    bossList.add(bossListBeen);
                    // 达到试看数量时，提示登录或开通VIP
                    if (bossList.size() == MainActivity.PAGE_SIZE || (bossList.size() == totalCount && totalCount <= MainActivity.PAGE_SIZE)) {
                        if (TokenStore.getToken().length() == 0) {// 未登录
                            code = 0;
                            break;
                        } else if (!(boolean) SharedPrefsUtil.getValue(CompanyStockActivity.this, MainActivity.KEY_IS_VIP, false)) {// 非vip
                            code = 1;
                            break;
                        }
                    }
                }
                // Codes 0 and 1 both add one blank type 1 bean as the prompt row and stop paging;
                // bindItem decides which button image to show.
                if (code > -1) {
                    // 添加登陆项
                    BossListV2Bean bean = new BossListV2Bean();
                    bean.setType(1);
                    bossList.add(bean);
                    // 隐藏加载更多样式
                    if (refreshLayout != null) {
                        refreshLayout.setEnableLoadMore(false);
                    }
                } else {// 加载更多样式
                    // Re-enables paging after a search that previously ended on the prompt row.
                    refreshLayout.setEnableLoadMore(true);
                }
                if (stockAdapter != null) {
                    stockAdapter.notifyDataSetChanged();
                }

                // 显示空白项
                if (page == 1 && bossList.size() == 0) {// 显示空白项
                    if (refreshLayout.getVisibility() == View.VISIBLE) {
                        refreshLayout.setVisibility(View.GONE);
                    }
                    if (emptyLayout.getVisibility() == View.GONE) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {// 展示数据
                    if (refreshLayout.getVisibility() == View.GONE) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    if (emptyLayout.getVisibility() == View.VISIBLE) {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    if (array.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }

                // Both animations are always finished, because the request may have come from
                // either a refresh or a load-more.
                if (refreshLayout != null) {
                    // 消除刷新动画
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState state) {
                showToast("请求失败");
                // Page 1 is never rolled back below 1; other pages step back so the next load-more
                // repeats the failed page.
                if (page > 1) page--;
                if (refreshLayout != null) {
                    // 消除刷新动画
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            // Transport errors get the same rollback as server failures, with a different toast.
            @Override
            public void onRequestError(Call call, Exception e, int requestCode) {
                showToast("网络异常");
                if (page > 1) page--;
                if (refreshLayout != null) {
                    // 消除刷新动画
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            // Ties the callback to the activity's isAlive state.
            @Override
            public boolean isActive() {
                return isAlive();
            }

            // Stops the animations; unlike the failure paths, page is left as it is here.
            @Override
            public void onLoginRequired() {
                if (refreshLayout != null) {
                    // 消除刷新动画
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }
        });

    }

    /**
     * 老板的适配器
     */
    private class StockAdapter extends BaseMultiItemQuickAdapter {

        /**
         * Casts the adapter's untyped items and holder to the concrete types used by bindItem.
         */
        @Override
        protected void convert(BaseViewHolder helper, Object item, int positions) {
            StockAdapter.this.bindItem((mRvBaseViewHolder) helper, (BossListV2Bean) item, positions);
        }

        /**
         * View type 0 uses the person row layout and type 1 uses the VIP prompt layout, matching
         * the type values loadData sets on each bean.
         */
        public StockAdapter(List<BossListV2Bean> data) {
            super(data);
            addItemType(0, R.layout.item_home_rv1);
            addItemType(1, R.layout.item_not_vip_1);
        }

        /**
         * 加载数据
         *
         * @param viewHolder
         * @param data
         */
        protected void bindItem(mRvBaseViewHolder viewHolder, BossListV2Bean data, final int position) {

            // Prompt row: text and button image depend on checkLogin(false). Logged-out users see
            // the register image and are sent to login with request code 51; logged-in users see
            // the open-VIP image and go to VipActivity.
            if (viewHolder.getItemViewType() == 1) {
                viewHolder.setText(R.id.not_vip_text, Html.fromHtml("成为<font color='#e3bd69'>VIP会员</font>， 可查看全部5000+老板"));
                if (!checkLogin(false)) {
                    viewHolder.setImageResource(R.id.not_vip_btn, R.drawable.zhuce_sonvip_icon);
                } else {
                    viewHolder.setImageResource(R.id.not_vip_btn, R.drawable.open_vip_hahahah);
                }
                // Login state is checked again on tap, because it can change after the row was
                // bound.
                viewHolder.getView(R.id.not_vip_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 登录检查
                        if (checkLogin(false)) {
                            startActivity(new Intent(CompanyStockActivity.this, VipActivity.class));
                        } else {
                            // 登陆
                            LoginActivity.startForResult(CompanyStockActivity.this, true, true, 51);
                        }
                    }
                });

            } else {
                // 关键字转集合
                List<String> words = new ArrayList<>();
                // Splits the keyword into one-character strings; a three-character keyword gives
                // three entries for highlightKeywords.
                for (int i = 0; i < keyword.length(); i++) {
                    words.add(keyword.substring(i, i + 1));
                }
                // 给关键字上色
                StringBuffer bossName = new StringBuffer("");
                // The returned buffer is rendered with Html.fromHtml, so it is treated as HTML
                // markup.
                bossName = highlightKeywords(data.getName(), words, bossName);
                viewHolder.setText(R.id.ihr_name, Html.fromHtml(bossName.toString()));

                // 判断相关公司家数是否展示（展示则下面有边线）
                if (data.getCount() == 0) {// 不展示
                    // With no related companies, the count text and its divider are both hidden.
                    viewHolder.getView(R.id.ihr_type_view).setVisibility(View.GONE);
                    viewHolder.getView(R.id.ihr_type).setVisibility(View.GONE);
                } else {// 展示
                    viewHolder.getView(R.id.ihr_type_view).setVisibility(View.VISIBLE);
                    viewHolder.getView(R.id.ihr_type).setVisibility(View.VISIBLE);
                }

                // 设置相关公司家数，并高亮
                String tCom = "关联企业<font color='#ff0000'>" + data.getCount() + "</font>家";

                // 人员头像
                GlideImageLoader.displayWithPlaceholder(CompanyStockActivity.this, UserNameIcons.getUserNameIcon(position % 8), "", (ImageView) viewHolder.getView(R.id.ihr_img));

                // 姓名
                viewHolder.setText(R.id.icr_user_text, data.getName());
                // 关联企业
                viewHolder.setText(R.id.ihr_type, Html.fromHtml(tCom));

                // 根据数量进行拆分
                List<BossListV2Bean.CompanyMinBean> list = new ArrayList<>();
                // Copies at most the first three company-region entries; fewer entries give fewer
                // sub-rows.
                if (data.getCom_list().size() > 0) {
                    list.add(data.getCom_list().get(0));
                }
                if (data.getCom_list().size() > 1) {
                    list.add(data.getCom_list().get(1));
                }
                if (data.getCom_list().size() > 2) {
                    list.add(data.getCom_list().get(2));
                }
                int count = data.getCount();
                // With three entries, the third row shows the remainder after the first two. For
                // example, count 10 with numbers 4 and 3 gives 7 on the "其他" row. With fewer
                // entries the full count is used, but no row reads it then.
                final int otherCount = list.size() == 3 ? (count - list.get(0).getNumber() - list.get(1).getNumber()) : count;// 其它地区的公司数
                viewHolder.setAdapter(R.id.ihr_lv, new BaseListAdapter<BossListV2Bean.CompanyMinBean>(CompanyStockActivity.this, list, R.layout.item_home_boss_elv_v2) {
                    @Override
                    public void convertItem(ViewHolder holder, BossListV2Bean.CompanyMinBean data, int position) {
                        // 公司地区+相关公司家数，并高亮家数
                        if (position == 2) {
                            // The third row shows the "other" total, but its company name and "等"
                            // marker still come from that third entry's own data.
                            holder.setHtmlText(R.id.ihbe_name, "其他 (共<font color='#ff0000'>" + otherCount + "</font>家)");
                        } else {
                            holder.setHtmlText(R.id.ihbe_name, data.getAddress() + " (共<font color='#ff0000'>" + data.getNumber() + "</font>家)");
                        }
                        holder.setText3(R.id.ihbe_mes, data.getCompany_name());
                        // 再根据相关公司是否展示“等”
                        if (data.getNumber() > 1) {// 展示“等”
                            // "等" appears when a region holds more than one company, since only
                            // one company name is shown.
                            holder.findView(R.id.ihbe_den).setVisibility(View.VISIBLE);
                        } else {// 不展示“等”
                            holder.findView(R.id.ihbe_den).setVisibility(View.GONE);
                        }
                    }
                });
                // Tapping any sub-row opens the same person as the outer row, using the outer
                // position captured by bindItem.
                viewHolder.getListView(R.id.ihr_lv).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // 跳转老板详情
                        Intent intent = new Intent(CompanyStockActivity.this, BossDetailActivity.class);
                        intent.putExtra("id", bossList.get(position).getId());
                        intent.putExtra("name", bossList.get(position).getName());
                        intent.putExtra("company_name", bossList.get(position).getCom_listOneName());
                        intent.putExtra("company_type", "");
                        intent.putExtra("img", position % 8);
                        intent.putExtra("data", new GsonBuilder().serializeNulls().create().toJson(bossList.get(position)));
                        startActivity(intent);
                    }
                });

                // 获取动态条
                List<CompenyMesBean> dtList = new ArrayList<>();
                // Five blank beans, so the horizontal strip always has five entries regardless of
                // the person's data.
                for (int i = 0; i < 5; i++) {
                    CompenyMesBean dt = new CompenyMesBean();
                    dtList.add(dt);
                }
                // Each bind builds a new adapter and layout manager for the strip inside the row.
                CompanyListFragment.CompanyImageAdapter dtAdapter = new CompanyListFragment.CompanyImageAdapter(CompanyStockActivity.this, dtList);
                mRvLayoutManager mrvLayoutManager = new mRvLayoutManager(CompanyStockActivity.this);
                mrvLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
                viewHolder.setRv(R.id.ihr_rv, mrvLayoutManager, dtAdapter);
                viewHolder.setRvSv(R.id.ihr_rv);
            }
        }

    }


    /***************************************** 筛选部分 ***********************************************************************************************/


    private LinearLayout typeLayout1;
    private LinearLayout typeLayout2;

    private TextView typeText1;
    private TextView typeText2;

    private ImageView typeImage1;
    private ImageView typeImage2;
    private LinearLayout typeLayout3;
    private TextView typeText3;
    private ImageView typeImage3;

    /**
     * A new PopupWindow is created each time the region tab opens it.
     */
    PopupWindow addressPopup;// 地区弹框

    /**
     * Parsed filter cache; null until loadHomeSearchData finds cached JSON, and showAddressPopup
     * does nothing while it is null.
     */
    HomeSearchBean homeSearchBean;// 搜索的数据

    /**
     * Each adapter is rebuilt by createPopupAdapter whenever its backing list changes.
     */
    BaseAdapter addressAdapter;// 省适配器
    BaseAdapter cityAdapter;// 市适配器
    BaseAdapter countyAdapter;// 区适配器
    /**
     * Only consulted while the popup is showing, to make a second tap on the tab close it instead
     * of reopening it.
     */
    private int popupState = -1;// 弹窗索引: 2为地区弹窗，-1为无弹窗

    /**
     * Lists shown in the popup's second and third columns. Row clicks replace them while browsing,
     * and onDismiss restores them from the committed indexes.
     */
    private List<HomeSearchBean.City> cities = new ArrayList<>();// 当前省区的市
    private List<String> counties = new ArrayList<>();// 当前市区的县
    /**
     * Gates onViewClicked2 so the popup cannot open before the cache has been parsed.
     */
    private boolean initialized = false;// 点击控件查看初始化是否完成，完成则允许查看，否则不允许查看
    private String selectedProvince = "";// 已经选中的省份
    private String selectedCity = "";// 已经选中的城市
    private String selectedCounty = "";// 已经选中的县
    /**
     * The pending fields hold the browsing state inside an open popup. They are copied from the
     * selected fields when the popup opens and cleared to empty or zero on dismiss.
     */
    private String pendingAddress = "";// 当前要替换为已选省份的省份
    private String pendingCity = "";// 当前要替换为已选市的市
    private String pendingCounty = "";// 当前要替换为已选县的县
    private int selectedAddressIndex = 0;// 已经选中的省份索引
    private int selectedCityIndex = 0;// 已经选中的城市索引
    private int selectedCountyIndex = 0;// 已经选中的县索引
    private int pendingAddressIndex = 0;// 当前要替换为已选省份的省份索引
    private int pendingCityIndex = 0;// 当前要替换为已选市的市索引
    private int pendingCountyIndex = 0;// 当前要替换为已选县的县索引

    /**
     * 加载老板搜索功能数据
     *
     * @param rv
     */
    private void loadHomeSearchData(final View rv) {
        // 获取初始化数据
        String messages = (String) SharedPrefsUtil.getValue(CompanyStockActivity.this, "init_messages", "");
        // With no cached filter JSON, the service is started and initialized stays as it was, so
        // the region tab stays inert until another load succeeds.
        if (messages.length() == 0) {// 如果为空，则再请求数据
            startService(new Intent(CompanyStockActivity.this, HomeSearchService.class));
            showToast("正在获取数据请稍后");
        } else {// 如果有数据，则修改界面
            // json转实体
            Gson gson = new GsonBuilder().serializeNulls().create();
            // A null parse result is replaced with an empty bean so later null checks on
            // homeSearchBean pass.
            homeSearchBean = gson.fromJson(messages, HomeSearchBean.class);
            if (homeSearchBean == null) {
                homeSearchBean = new HomeSearchBean();
            }

            // 设置行业、区域、排序要展示到上面的信息
            selectedProvince = "全国";
            // Resets every level to unrestricted; each call to this method discards any earlier
            // region choice.
            selectedCity = "不限";
            selectedCounty = "不限";

            selectedAddressIndex = 0;
            selectedCityIndex = 0;
            selectedCountyIndex = 0;

            // 缓存市县数据
            cities = homeSearchBean.getAddress().get(0).getCitys();
            // Pre-loads the first province's cities and that city's counties, matching the zero
            // indexes set above.
            counties = cities.get(0).getCounty();

            // 设置筛选标题内容
            if (homeSearchBean.getSort_by() != null && homeSearchBean.getSort_by().size() >= 2) {
                // Shows the first label of the first sort group only when at least two groups
                // exist; otherwise the hidden tab's text is blanked.
                typeText1.setText(homeSearchBean.getSort_by().get(0).get(0));

            } else {
                typeText1.setText("");
            }

            // 点击弹窗
            if (rv != null && homeSearchBean != null) {
                // Every id goes to onViewClicked2, which only reacts to the region tab. That call
                // happens before initialized is set true below, so it opens nothing unless an
                // earlier load already succeeded.
                switch (rv.getId()) {
                    default:
                        onViewClicked2(rv);
                        break;
                }
            }
            // 搜索信息初始化完成
            initialized = true;
        }
    }


    /**
     * 筛选控件的点击事件
     *
     * @param view
     */
    public void onViewClicked2(View view) {
        // 隐藏键盘
        hideKeyboard();
        // 如果已经初始化完成，才允许弹窗
        if (initialized) {
            // Only the region tab has a case; the popup is anchored under the filter row.
            switch (view.getId()) {
                case R.id.home_s_type_lin2://地区
                    showAddressPopup(searchTypeLayout);
                    break;
            }
        }
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        //创建InputMethodManager对象
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //寻找间接继承于Activity的最外层布局
        View view = getWindow().peekDecorView();

        //判断是否为空，不为空就开启Hide键盘的方法
        if (null != view) {
            // peekDecorView returns null until the window's decor view exists, so the keyboard
            // call is skipped then.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 设置popup的Adapter
     *
     * @param mCode
     */
    private void createPopupAdapter(final int mCode) {
        // Code 1 builds the province adapter, 2 the city adapter and 3 the county adapter. Each
        // receives the list object the field held at that moment, so reassigning cities or
        // counties later requires calling this again.
        switch (mCode) {
            case 1: {// 省级数据
                addressAdapter = new BaseListAdapter<HomeSearchBean.Address>(this, homeSearchBean.getAddress(), R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder holder, HomeSearchBean.Address data, int position) {
                        // A row is highlighted if it is the pending choice. It is also highlighted
                        // if it is the committed choice and nothing is pending. Provinces mark the
                        // highlight with a lighter background and the main color.
                        if (pendingAddress.equals(data.getName())) {// 当前选中的弹窗
                            holder.setTextAndColor(R.id.isl_tv, data.getName(), getResources().getColor(R.color.main_color));
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                        } else if (selectedProvince.equals(data.getName()) && pendingAddress.length() == 0) {// 弹窗还未选择、但是上一次的选项
                            holder.setTextAndColor(R.id.isl_tv, data.getName(), getResources().getColor(R.color.main_color));
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                        } else {// 其它项
                            holder.setTextAndColor(R.id.isl_tv, data.getName(), getResources().getColor(R.color.main_title));
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#d1d1d1"));
                        }
                    }
                };
            }
            break;
            case 2: {// 市级数据
                // Same rule as provinces, but highlighted cities get a white background to match
                // the county column.
                cityAdapter = new BaseListAdapter<HomeSearchBean.City>(this, cities, R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder holder, HomeSearchBean.City data, int position) {
                        if (pendingCity.equals(data.getName())) {// 当前选中的弹窗
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.setTextAndColor(R.id.isl_tv, data.getName(), getResources().getColor(R.color.main_color));
                        } else if (selectedCity.equals(data.getName()) && pendingCity.length() == 0) {// 弹窗还未选择、但是上一次的选项
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.setTextAndColor(R.id.isl_tv, data.getName(), getResources().getColor(R.color.main_color));
                        } else {// 其它项
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                            holder.setTextAndColor(R.id.isl_tv, data.getName(), getResources().getColor(R.color.main_title));
                        }
                    }
                };
            }
            break;
            case 3: {// 县级数据
                // Counties only change text color. The committed county is highlighted only while
                // the popup is browsing the same province and city that were committed and no
                // county is pending.
                countyAdapter = new BaseListAdapter<String>(this, counties, R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder holder, String data, int position) {
                        if (pendingCounty.equals(data)) {// 当前选中的弹窗
                            holder.setTextAndColor(R.id.isl_tv, data, getResources().getColor(R.color.main_color));
                        } else if (selectedCity.equals(pendingCity) && selectedProvince.equals(pendingAddress) && selectedCounty.equals(data) && pendingCounty.length() == 0) {// 弹窗还未选择、但是上一次的选项
                            holder.setTextAndColor(R.id.isl_tv, data, getResources().getColor(R.color.main_color));
                        } else {
                            holder.setTextAndColor(R.id.isl_tv, data, getResources().getColor(R.color.main_title));
                        }
                    }
                };
            }
            break;
        }
    }


    /**
     * 地区按钮-弹窗
     *
     * @param parent
     */
    private void showAddressPopup(View parent) {
        // 隐藏或显示弹出窗
        if (addressPopup != null && addressPopup.isShowing()) {
            // Any open popup is closed first, which fires onDismiss and restores the committed
            // lists.
            addressPopup.dismiss();
            // If this popup was already open, the tap only closes it; otherwise a fresh popup is
            // built below.
            if (popupState == 2) {
                popupState = -1;
                return;
            }
        }
        // Builds the three-column popup: province, city and county lists, plus a blank area that
        // closes it.
        if (homeSearchBean != null) {
            // 加载布局
            View view = LayoutInflater.from(this).inflate(R.layout.show_homesearch_getaddress, null);
            view.setBackgroundColor(getResources().getColor(R.color.tran));
            // 显示弹出
            addressPopup = new PopupWindow(view);
            // popup的控件
            final ListView addressLv = (ListView) view.findViewById(R.id.shg_lv1);
            final ListView cityLv = (ListView) view.findViewById(R.id.shg_lv2);
            final ListView countyLv = (ListView) view.findViewById(R.id.shg_lv3);
            addressLv.setBackgroundColor(Color.parseColor("#d1d1d1"));
            cityLv.setBackgroundColor(Color.parseColor("#f0f0f0"));
            countyLv.setBackgroundColor(Color.parseColor("#ffffff"));
            // 设置弹窗点击空白区域的消除事件
            view.findViewById(R.id.shg_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping outside the lists cancels; onDismiss discards the pending choices.
                    addressPopup.dismiss();
                }
            });


            // 设置市
            createPopupAdapter(2);
            // Adapters are built from the current cities and counties, which the previous dismiss
            // restored to the committed choice.
            cityLv.setAdapter(cityAdapter);
            // 设置省
            createPopupAdapter(1);
            addressLv.setAdapter(addressAdapter);
            // 设置县
            createPopupAdapter(3);
            countyLv.setAdapter(countyAdapter);

            // 设置省的点击事件
            addressLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The first province row means nationwide. It commits immediately, resets city
                    // and county to unrestricted and reloads. The selected fields are set before
                    // dismiss, because onDismiss rebuilds the lists from the selected indexes.
                    if (i == 0) {// 不限
                        // 缓存信息
                        pendingAddress = homeSearchBean.getAddress().get(i).getName();
                        pendingAddressIndex = 0;
                        pendingCounty = "不限";
                        pendingCountyIndex = i;
                        // 设置已选区域
                        selectedProvince = "全国";
                        selectedAddressIndex = 0;
                        selectedCity = "不限";
                        selectedCounty = "不限";
                        selectedCityIndex = 0;
                        selectedCountyIndex = 0;

                        // Triggers onDismiss, which now restores the lists for province index 0.
                        addressPopup.dismiss();
                        // 设置标题文字
                        typeText2.setText("不限区域");

                        refreshLayout.autoRefresh();

                    } else {// 非不限
                        // 设置当前要选择的地区
                        pendingAddress = homeSearchBean.getAddress().get(i).getName();
                        // Other provinces only change the pending state and refill the city and
                        // county columns, without committing.
                        pendingAddressIndex = i;
                        // 修改地区区域UI
                        addressAdapter.notifyDataSetChanged();
                        // 缓存并修改当前选择的市区数据
                        cities = homeSearchBean.getAddress().get(i).getCitys();
                        // 缓存县级数据
                        if (cities.size() > 1) {// 含有区县数据
                            // With more than one city, the second city becomes pending and its
                            // counties are shown; with exactly one, the first is used. For
                            // example, a province with five cities shows counties of cities index
                            // 1.
                            pendingCity = cities.get(1).getName();
                            pendingCityIndex = 1;
                            counties = cities.get(1).getCounty();
                        } else {
                            pendingCity = cities.get(0).getName();
                            pendingCityIndex = 0;
                            counties = cities.get(0).getCounty();
                        }
                        pendingCounty = "";
                        pendingCountyIndex = 0;
                        // 修改界面
                        createPopupAdapter(2);
                        // New adapters are needed because cities and counties now point to
                        // different list objects.
                        cityLv.setAdapter(cityAdapter);
                        createPopupAdapter(3);
                        countyLv.setAdapter(countyAdapter);
                    }
                }
            });

            // 设置市的点击事件
            cityLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    // Index 0 commits the whole province. An empty county list yields "不限" as the
                    // pending county.
                    if (i == 0) {
                        // 缓存信息
                        pendingCounty = counties.isEmpty() ? "不限" : counties.get(i);
                        pendingCountyIndex = i;
                        // 设置已选区域
                        selectedProvince = pendingAddress;
                        // The first city row commits the pending province with unrestricted city
                        // and county, so the title shows the province name, or "不限区域" when the
                        // province is "全国".
                        selectedAddressIndex = pendingAddressIndex;
                        selectedCity = "不限";
                        selectedCounty = "不限";
                        selectedCityIndex = i;
                        selectedCountyIndex = pendingCountyIndex;

                        // 消除弹窗
                        addressPopup.dismiss();

                        // 设置标题文字
                        String title = "";
                        if ("全国不限".equals(selectedProvince + selectedCity)) {
                            title = "不限区域";
                        } else {
                            title = selectedProvince;
                        }
                        typeText2.setText(title);

                        refreshLayout.autoRefresh();
                    } else {
                        // 设置当前要选择的地区
                        pendingCity = cities.get(i).getName();
                        // Other cities only become pending; an empty county list is replaced with
                        // a new empty list so the third column clears.
                        pendingCityIndex = i;
                        // 修改地区区域UI
                        cityAdapter.notifyDataSetChanged();
                        // 缓存并修改当前选择的区数据
                        if (cities.get(i).getCounty().size() > 0) {
                            // Only the county column is rebuilt; the city column keeps its adapter
                            // and is just redrawn for the new highlight.
                            counties = cities.get(i).getCounty();
                        } else {
                            counties = new ArrayList<>();
                        }

                        // 修改界面
                        createPopupAdapter(3);
                        countyLv.setAdapter(countyAdapter);
                    }
                }
            });
            // 设置县的点击事件
            countyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    // 缓存信息
                    pendingCounty = counties.get(i);
                    // A county click commits all three pending levels at once, then dismisses and
                    // reloads.
                    pendingCountyIndex = i;
                    // 设置已选区域
                    selectedProvince = pendingAddress;
                    selectedAddressIndex = pendingAddressIndex;
                    selectedCity = pendingCity;
                    selectedCounty = pendingCounty;
                    selectedCityIndex = pendingCityIndex;
                    selectedCountyIndex = pendingCountyIndex;

                    // 消除弹窗
                    addressPopup.dismiss();

                    // 设置标题文字
                    String title = "";
                    // Title rules: fully unrestricted shows "不限区域". The first county row, when it
                    // is "不限", shows the city, or the province if the city is unrestricted. Any
                    // other county shows its own name. For example, province A, city B and county
                    // "不限" shows B.
                    if ("全国不限不限".equals(selectedProvince + selectedCity + selectedCounty)) {
                        title = "不限区域";
                    } else if (i == 0 && "不限".equals(selectedCounty)) {
                        if ("不限".equals(selectedCity)) {
                            title = selectedProvince;
                        } else {
                            // When the province and city names are equal, the province name is
                            // shown.
                            if (selectedProvince.equals(selectedCity)) {// 直辖市
                                title = selectedProvince;
                            } else {
                                title = selectedCity;
                            }
                        }
                    } else {
                        title = selectedCounty;
                    }
                    typeText2.setText(title);

                    refreshLayout.autoRefresh();
                }
            });

            // 弹出框的关闭事件
            addressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // Runs on every close: by a tab tap, the blank area or any committing click. It
                // resets the tab color and icon.
                @Override
                public void onDismiss() {
                    // 切换标题文字颜色
                    typeText2.setTextColor(getResources().getColor(R.color.main_title));
                    // 切换图标
                    typeImage2.setImageResource(R.drawable.home_s_close);

                    // 恢复上次选择的市区数据
                    cities = homeSearchBean.getAddress().get(selectedAddressIndex).getCitys();
                    // Rebuilds the browsing lists from the committed indexes. After a cancelled
                    // browse of another province, the next opening starts from the committed one
                    // again.
                    counties = cities.get(selectedCityIndex).getCounty();

                    // 点击过程中状态数置初始数
                    pendingAddress = "";
                    // Clearing pending makes the adapters fall back to highlighting the committed
                    // rows.
                    pendingAddressIndex = 0;
                    pendingCity = "";
                    pendingCityIndex = 0;
                    pendingCounty = "";
                    pendingCountyIndex = 0;
                }
            });

            // 显示位置
            addressPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            addressPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 显示状态时不可获得焦点
            addressPopup.setFocusable(false);
            // The overload that takes a gravity exists only from KitKat on; older devices use the
            // two-offset form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                addressPopup.showAsDropDown(parent, 0, 0, Gravity.BOTTOM);
            } else {
                addressPopup.showAsDropDown(parent, 0, 0);
            }

            // 设置当前位置
            addressLv.setSelection(selectedAddressIndex);
            cityLv.setSelection(selectedCityIndex);
            countyLv.setSelection(selectedCountyIndex);

            // 设置正要显示的数据
            pendingAddressIndex = selectedAddressIndex;
            pendingCityIndex = selectedCityIndex;
            pendingCountyIndex = selectedCountyIndex;
            pendingAddress = selectedProvince;
            pendingCity = selectedCity;
            pendingCounty = selectedCounty;

            // 显示新组件
            addressPopup.update();
            // Marks the popup as showing, so the next tap on the tab closes it.
            popupState = 2;
            // 切换标题文字颜色
            typeText2.setTextColor(getResources().getColor(R.color.main_color));
            // 切换图标
            typeImage2.setImageResource(R.drawable.home_s_open);
        }
    }

}
