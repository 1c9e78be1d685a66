/*
 * Shows a list of bosses, first from page 1 of the seen-boss records returned by BossSeenUtil and,
 * when that is empty, from a hot list fetched from the server. onCreateView inflates and caches
 * the layout, then calls loadBosses. loadBosses either shows the seen records directly or calls
 * requestHotBosses, whose success callback refills the same bossList. bossList is shared by these
 * paths, and every display step builds a new BossListAdapter over it. Each row opens
 * BossDetailActivity with the bean passed as JSON.
 */
package com.velletia.inquirewordcan.ui.home.boss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BossListBean;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.data.BossSeenUtil;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.util.GlideImageLoader;
import com.velletia.inquirewordcan.home.boss.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HotBossFragment extends BaseFragment {
    private NestedScrollView scrollView;
    private RecyclerView recyclerView;
    private View rootView;
    private RelativeLayout contentLayout;
    private TextView emptyText;
    private LinearLayout resultLayout;
    private ImageView bgImage;

    String keyword = "";
    int type = -1;
    /**
     * Number of records asked for from page 1 on every load, both at creation and on refresh.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * 创建实例并赋值
     */
    public static HotBossFragment newInstance(String keyword, int type) {
        HotBossFragment fragment = new HotBossFragment();

        fragment.keyword = keyword;
        fragment.type = type;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated layout is kept across onCreateView calls, so the view tree and its state
        // are built only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.item_home_c, null);
        }

        // A cached view may still be attached to the parent it had before. A view can have only
        // one parent, so returning it while it is still attached would make adding it again throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // 根容器
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.ihc_lin);

        // 滚动区域
        scrollView = (NestedScrollView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);

        // 无结果显示
        emptyText = (TextView) rootView.findViewById(R.id.home_none_text);

        // recyclerView
        recyclerView = (RecyclerView) rootView.findViewById(R.id.ihc_rv);

        // 结果显示根容器
        resultLayout = (LinearLayout) rootView.findViewById(R.id.ihr_lin);

        bgImage = rootView.findViewById(R.id.boss_bg_img);

        emptyText.setText("还没有人员搜索记录，为您推荐以下热门搜索");

        configureRecycler(recyclerView);
        setLinearLayout(recyclerView);

        // 默认无结果显示
        bgImage.setVisibility(View.VISIBLE);
        // Starting state is the background image with no results; loadBosses or the network
        // callback switches it to the result layout.
        resultLayout.setVisibility(View.GONE);

        loadBosses(PAGE_SIZE);

        return rootView;
    }

    BossListAdapter adapter;
    /**
     * Shared by loadBosses, which replaces it, and the hot-list callback, which clears and refills
     * it. The adapter keeps whichever list object exists when it is built.
     */
    List<BossListBean> bossList = new ArrayList<>();

    /**
     * A fresh adapter is built each time instead of notifying the old one. It captures the current
     * bossList reference, so it must be called after bossList is reassigned or refilled.
     */
    private void initAdapter() {
        adapter = new BossListAdapter(getActivity(), bossList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 查询数据
     */
    public void loadBosses(final int bossCount) {

        // emptyText is null until onCreateView has run, so a refresh that arrives before the view
        // exists does nothing.
        if (emptyText == null) {
            return;
        }

        bossList = BossSeenUtil.listBossSeenPage(1, bossCount);

        // A null result is treated as an empty list, which sends control to the hot-list request.
        if (bossList == null) {
            bossList = new ArrayList<>();
        }

        // 搜索记录为空时，查询热门搜索
        if (bossList.size() == 0) {
            if (emptyText == null) {
                return;
            }

            // The background image stays visible here. It is hidden only once the request
            // succeeds.
            emptyText.setVisibility(View.VISIBLE);

            // 请求数据
            requestHotBosses();
        } else {
            if (emptyText == null) {
                return;
            }

            // 隐藏默认无结果图
            bgImage.setVisibility(View.GONE);

            resultLayout.setVisibility(View.VISIBLE);

            // 隐藏搜索无结果显示
            emptyText.setVisibility(View.GONE);

            initAdapter();
        }
    }

    /**
     * 请求热门人员
     */
    private void requestHotBosses() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("hotkey", "hotboss");

        HttpClient.post(ApiUrls.hotListUrl, params, new JsonResponseCallback() {
            @Override
            public boolean isActive() {
                // The callback counts as active only while the fragment is attached.
                return isAttached();
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                showToast("网络异常");
            }

            @Override
            public void onSuccess(RequestState result) {

                // The data is turned into a string and must parse as a JSON array. Each element is
                // then mapped to a BossListBean, keeping null fields.
                JsonArray jsonObject = new JsonParser().parse("" + result.getData()).getAsJsonArray();

                // Clearing first means a repeated request replaces the rows instead of appending
                // to them.
                bossList.clear();
                for (int i = 0; i < jsonObject.size(); i++) {
                    bossList.add(new GsonBuilder().serializeNulls().create().fromJson(jsonObject.get(i), BossListBean.class));
                }

                // 隐藏默认图，显示结果
                bgImage.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                initAdapter();
            }

            @Override
            public void onFail(RequestState result) {
                // When the file name is null, empty or the text "null", the failure is silent;
                // otherwise a toast is shown.
                if (result.getFileName() == null || result.getFileName().length() <= 0 || "null".equals(result.getFileName())) {
                } else {
                    showToast("请求失败");
                }
            }
        });
    }

    /**
     * 通知刷新数据
     */
    @Override
    public void onRefresh(final int action) {
        // Action -1 reloads only while the list is empty, for example when an earlier hot-list
        // request failed. Any other action always reloads.
        if (action == -1) {
            // 列表为空时才重新加载
            if (bossList != null && bossList.size() == 0) {
                loadBosses(PAGE_SIZE);
            }
            return;
        }
        loadBosses(PAGE_SIZE);
    }

    /**
     * 适配器
     */
    public class BossListAdapter extends RecyclerView.Adapter<BossListAdapter.BossViewHolder> {

        private Context context;
        private List<BossListBean> bosses;
        private LayoutInflater inflater;

        public BossListAdapter(Context context, List<BossListBean> bosses) {
            super();
            this.context = context;
            this.bosses = bosses;
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public BossViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with the parent but without attaching gives the row the RecyclerView's
            // layout params.
            View view = inflater.inflate(R.layout.item_boss_list, parent, false);
            BossViewHolder bossViewHolder = new BossViewHolder(view);
            bossViewHolder.nameText = (TextView) view.findViewById(R.id.ibl_name);
            bossViewHolder.image = (ImageView) view.findViewById(R.id.ibl_img);
            bossViewHolder.addressText = (TextView) view.findViewById(R.id.ibl_address);
            bossViewHolder.container = (LinearLayout) view.findViewById(R.id.ibl_lin);
            bossViewHolder.typeText = (TextView) view.findViewById(R.id.ibl_type);
            bossViewHolder.topResourceText = (TextView) view.findViewById(R.id.ibl_top_resou);
            bossViewHolder.bottomMessage1 = (TextView) view.findViewById(R.id.ibl_bom_mes1);
            bossViewHolder.bottomMessage2 = (TextView) view.findViewById(R.id.ibl_bom_mes2);
            bossViewHolder.imageText = (TextView) view.findViewById(R.id.ibl_img_text);
            bossViewHolder.topView = view.findViewById(R.id.icl_top_view);

            return bossViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull BossViewHolder holder, int position) {
            bindBoss(holder, position);
        }

        public void bindBoss(BossViewHolder holder, final int position) {
            final BossListBean bean = bosses.get(position);

            // These views are hidden on every bind because recycled holders may be reused for any
            // position.
            holder.topResourceText.setVisibility(View.GONE);
            holder.topView.setVisibility(View.GONE);

            // 设置图片
            GlideImageLoader.displayWithPlaceholder(getActivity(), UserNameIcons.getUserNameIcon(position % 8), "", holder.image);

            // 设置姓名
            holder.nameText.setText(bean.getName());

            // 设置图片上的姓名
            holder.imageText.setText(bean.getName());

            // 设置类型
            holder.typeText.setText(bean.getRelater());

            // 设置地址
            holder.addressText.setText(bean.getCom_One());

            // Builds HTML with the count and address shown in red. For example, a count of 5 with
            // three areas ends in "等地", while two or fewer areas end with no suffix. getAreas must
            // not return null.
            String bottomMiddleString = "共有<font color='#ff4747'>" + bean.getCount() + "</font>家关联企业分布在<font color='#ff4747'>" + bean.getAddressStr() + "</font>" + (bean.getAreas().size() > 2 ? "等地" : "");
            holder.bottomMessage1.setText(Html.fromHtml(bottomMiddleString));
            holder.bottomMessage2.setText(Html.fromHtml("合作伙伴有:<font color='#ff4747'>- -</font>..."));

            // The partner line is filled in but then always hidden.
            holder.bottomMessage2.setVisibility(View.GONE);

            // 设置点击事件
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's position is read when the click happens. The same position % 8
                    // value passed as "img" lets the detail screen pick the matching icon, for
                    // example index 1 for position 9.
                    Intent intent = new Intent(getActivity(), BossDetailActivity.class);
                    intent.putExtra("id", bosses.get(position).getId());
                    intent.putExtra("name", bosses.get(position).getName());
                    intent.putExtra("company_name", bosses.get(position).getCom_One());
                    intent.putExtra("company_type", "");
                    intent.putExtra("img", position % 8);
                    // The whole bean is sent as JSON, including null fields, so the detail screen
                    // gets every field and not just the extras above.
                    intent.putExtra("data", new GsonBuilder().serializeNulls().create().toJson(bosses.get(position)));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is shown as zero rows.
            return bosses == null ? 0 : bosses.size();
        }

        public class BossViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            ImageView image;
            TextView addressText;
            LinearLayout container;
            TextView typeText;
            TextView topResourceText;
            TextView bottomMessage1;
            TextView bottomMessage2;
            TextView imageText;
            View topView;

            public BossViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
