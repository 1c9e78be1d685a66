/*
 * Shows a list of hot bosses fetched from the server, with a search entry, pull-to-refresh and a
 * tap-through to a detail screen. onCreateView builds the view once, attaches a BossAdapter that
 * shares the fragment's bossList, and calls loadBossList. The same loader runs again on
 * pull-to-refresh and when an Evenbus event with code 3 arrives. Each successful load replaces
 * bossList with the parsed rows, swaps the placeholder background image for the list, and stops
 * the refresh animations. The failure callbacks also stop the animations, so the spinner does not
 * stay on screen.
 */
package com.velletia.inquirewordcan.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BossListBean;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.app.CommonFragment;
import com.velletia.inquirewordcan.app.JsonUtils;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.copyrightsearch.HomeSearchActivity;
import com.velletia.inquirewordcan.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BossFragment extends CommonFragment {
    private View rootView;
    private View topView;
    private LinearLayout searchLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView bgImage;
    /**
     * Set only through newInstance.
     */
    String keyword = "";
    private BossAdapter adapter;
    /**
     * The adapter holds this same list object, so clearing it or adding to it here changes what
     * the adapter shows once notifyDataSetChanged runs.
     */
    List<BossListBean> bossList = new ArrayList<>();
    private final int pageSize = 15;
    private int pageNo = 1;
    mRvLayoutManager layoutManager;

    /**
     * The key is written straight into the field instead of into an arguments Bundle, so it lives
     * only on this instance.
     */
    public static BossFragment newInstance(String key){
        BossFragment f = new BossFragment ();
        f.keyword = key;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated only on the first call, and later calls return the same view
        // object.
        if (rootView == null){
            rootView = inflater.inflate( R.layout.fragment_boss,null);
        }
        // A view can have only one parent, and returning it while it is still attached would make
        // the framework throw when it adds the view again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        topView = rootView.findViewById(R.id.top_view);
        searchLayout = rootView.findViewById(R.id.boss_search);
        refreshLayout = rootView.findViewById(R.id.homepage_refreshLayout);
        recyclerView = rootView.findViewById(R.id.boss_rv);
        bgImage = rootView.findViewById(R.id.boss_bg_img);
        if(MainActivity.statusBarSupported) {
            // The cast needs topView to sit in a LinearLayout. Its height is matched to
            // MainActivity.statusBarHeight.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
            linearParams.height = MainActivity.statusBarHeight;
            topView.setLayoutParams(linearParams);
        } else {
            // Without status bar support the spacer is removed, so content starts at the top.
            topView.setVisibility(View.GONE);
        }
        layoutManager = new mRvLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BossAdapter(getActivity(), bossList);
        recyclerView.setAdapter(adapter);

        // The list starts empty and the background image covers it until the first successful
        // response hides the image and shows the list.
        bossList.clear();
        pageNo = 1;
        bgImage.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        loadBossList();


        // The request sends no page number, so a refresh fetches the whole list again and replaces
        // every row.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNo = 1;
                loadBossList();
            }
        });

        // The whole list arrives in one response, so load-more stops both animations at once and
        // marks that there is no more data.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                BossFragment.this.refreshLayout.finishLoadMore();
                BossFragment.this.refreshLayout.finishRefresh();
                BossFragment.this.refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到搜索页面
                startActivity(new Intent(getActivity(), HomeSearchActivity.class));
            }
        });
        // Registration happens each time a view is created and is paired with the unregister call
        // in onDestroyView.
        EventBus.getDefault().register(this);
        return rootView;
    }

    //回滚到顶部
    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    @Subscribe
    public void onEventMainThread(Evenbus event) {
        // Only code 3 triggers a reload, and all other codes are ignored.
        if (event.getCode() == 3){
            loadBossList();
        }
    }
    //加载热门老板列表
    private void loadBossList() {
        Map<String, String> params = new HashMap<>();
        // The request is identified only by the hotkey value, with no keyword or paging
        // parameters.
        params.put("hotkey","hotboss");
        HttpClient.post(ApiUrls.hotListUrl, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState bean) {
                JsonParser parser = new JsonParser();
                // The data is turned into a string and parsed as a JSON array, and each element is
                // then converted to a BossListBean one by one.
                JsonArray jsonArray = parser.parse(bean.getData()+"").getAsJsonArray();
                LogUtils.logInfo("Size:"+jsonArray.size());
                // Clearing first makes a reload replace the rows instead of appending to them. An
                // empty array leaves the list empty, but the list is still shown.
                bossList.clear();
                for (int i = 0 ; i < jsonArray.size() ; i++){
                    bossList.add(new JsonUtils ().fromJson4(jsonArray.get(i)+"", BossListBean.class));
                }
                if (bgImage != null && bgImage.getVisibility() == View.VISIBLE)bgImage.setVisibility(View.GONE);
                if (recyclerView != null && recyclerView.getVisibility() == View.GONE)recyclerView.setVisibility(View.VISIBLE);
                if (adapter != null) adapter.notifyDataSetChanged();
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    // After a success, load-more is marked as exhausted because nothing beyond
                    // this one response is ever requested.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onFail(RequestState bean) {
                // The server message is read from the fileName field, and a toast is shown only
                // when it is non-empty and not the literal text "null".
                if (bean.getFileName()!= null && bean.getFileName().length()> 0 && !"null".equals(bean.getFileName())){
                    showToast(bean.getFileName()+"");
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoginRequired() {
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(@Nullable Call call, @Nullable Exception e, int code) {
                showToast("网络异常");
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public boolean isActive() {
                // Reports whether the fragment is still attached.
                return isAttached();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public class BossAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<BossListBean> items;
        private LayoutInflater inflater;

        public BossAdapter(Context context, List<BossListBean> items){
            this.context = context;
            this.items = items;
            this.inflater = LayoutInflater.from (context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever returns a BossViewHolder from
            // createHolder.
            bindHolder((BossViewHolder)holder,position);
        }

        @NonNull
        public BossViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = inflater.inflate (R.layout.item_boss_list,parent,false);
            BossViewHolder holder = new BossViewHolder (itemView);
            holder.nameText = itemView.findViewById(R.id.ibl_name);
            holder.image = itemView.findViewById(R.id.ibl_img);
            holder.addressText = itemView.findViewById(R.id.ibl_address);
            holder.container = itemView.findViewById(R.id.ibl_lin);
            holder.typeText = itemView.findViewById(R.id.ibl_type);
            holder.topResourceText = itemView.findViewById(R.id.ibl_top_resou);
            holder.bottomText1 = itemView.findViewById(R.id.ibl_bom_mes1);
            holder.bottomText2 = itemView.findViewById(R.id.ibl_bom_mes2);
            holder.imageText = itemView.findViewById(R.id.ibl_img_text);
            holder.topView = itemView.findViewById(R.id.icl_top_view);
            return holder;
        }

        public void bindHolder(@NonNull BossViewHolder holder, int position) {
            BossListBean bossListBean = items.get(position);
            // Only the first row shows the header label and top spacer. Both branches set
            // visibility because recycled holders keep whatever a previous row left.
            if (position == 0){
                holder.topResourceText.setVisibility(View.VISIBLE);
                holder.topView.setVisibility(View.VISIBLE);
            }else {
                holder.topResourceText.setVisibility(View.GONE);
                holder.topView.setVisibility(View.GONE);
            }
            // The avatar cycles through eight icons by position, so position 10 gets icon 2. The
            // same index is passed as "img" so the detail screen can show the same icon.
            GlideImageLoader.displayWithPlaceholder(getActivity(),
                    UserNameIcons.getUserNameIcon(position % 8), "", holder.image);
            holder.nameText.setText(bossListBean.getName());
            holder.imageText.setText(bossListBean.getName());
            holder.typeText.setText(bossListBean.getRelater());
            holder.addressText.setText(bossListBean.getCom_One());

            // For example, a count of 5 with three areas gets the "等地" suffix, while two or fewer
            // areas end right after the address.
            String bottom1 = "共有<font color='#ff4747'>"+bossListBean.getCount()+"</font>家关联企业分布在<font color='#ff4747'>"+bossListBean.getAddressStr()+"</font>"+(bossListBean.getAreas().size()> 2?"等地":"");
            holder.bottomText1.setText(Html.fromHtml(bottom1+""));
            String bottom2 = "合作伙伴有:<font color='#ff4747'>- -</font>...";
            holder.bottomText2.setText(Html.fromHtml(bottom2+""));
            // The second summary line is filled in but always hidden.
            holder.bottomText2.setVisibility(View.GONE);

            // The position captured at bind time is used to index items when the click happens.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BossDetailActivity.class);
                    intent.putExtra("id",items.get(position).getId());
                    intent.putExtra("name",items.get(position).getName());
                    intent.putExtra("company_name",items.get(position).getCom_One());
                    intent.putExtra("company_type","");
                    intent.putExtra("img",position % 8);
                    // serializeNulls keeps null fields in the JSON as explicit nulls instead of
                    // dropping them.
                    intent.putExtra("data", new GsonBuilder().serializeNulls().create().toJson(items.get(position)));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size ();
        }

        public class BossViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            TextView typeText;
            TextView topResourceText;
            TextView bottomText1;
            TextView bottomText2;
            TextView imageText;
            ImageView image;
            TextView addressText;
            LinearLayout container;
            View topView;
            public BossViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
