/*
 * Shows a list of bosses, each with its linked-company count, a nested list of company names and a
 * horizontal strip of company cards, and opens BossDetailActivity when one is tapped. Creating the
 * view caches the inflated layout, wires the RecyclerView and calls loadBosses, which first takes
 * a page from BossSeenUtil. If that page is empty, requestHotBosses posts a hotkey request and
 * fills bossList from the JSON array in the reply; otherwise the local page is shown at once. Both
 * paths end in setupAdapter, which builds a fresh BossAdapter over the current bossList. onRefresh
 * lets the host rerun loadBosses by tab index.
 */
package com.velletia.inquirewordcan.home.boss.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BossListBean;
import android.support.mycode.bean.CompenyMesBean;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.data.BossSeenUtil;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HotBossFragment extends BaseFragment {
    /**
     * Page size used by onRefresh; the first load in onCreateView passes 10 directly.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Kept across onCreateView calls so the same inflated tree is reused when the fragment's view
     * is rebuilt.
     */
    private View rootView;
    private RelativeLayout contentLayout;
    private NestedScrollView scrollView;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private LinearLayout resultLayout;
    private ImageView bgImage;

    String keyword = "";
    int tabIndex = -1 ;
    /**
     * Shared by the adapter, both click listeners and the network callback; click handlers read
     * this field at click time, so it must match the list the adapter was built with, which
     * setupAdapter restores after each reassignment.
     */
    List<BossListBean> bossList = new ArrayList<>();
    BossAdapter adapter ;

    /**
     * Sets the fields directly on the new instance rather than through an arguments Bundle.
     */
    public static HotBossFragment newInstance(String keyword, int tabIndex) {
        HotBossFragment fragment = new HotBossFragment();
        fragment.keyword = keyword ;
        fragment.tabIndex = tabIndex ;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate only on the first call; later calls reuse the cached tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.item_home_c, null);
        }
        // A cached tree may still be attached to a previous container, and Android rejects adding
        // a view that already has a parent, so it is detached first.
        final ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        contentLayout = rootView.findViewById(R.id.ihc_lin);
        scrollView = rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        emptyText = rootView.findViewById(R.id.home_none_text);
        recyclerView = rootView.findViewById(R.id.ihc_rv);
        resultLayout = rootView.findViewById(R.id.ihr_lin);
        bgImage = rootView.findViewById(R.id.boss_bg_img);
        emptyText.setText("还没有人员搜索记录，为您推荐以下热门搜索");
        // The RecyclerView must be prepared before loadBosses, because setupAdapter sets its
        // adapter.
        initRecyclerView(recyclerView);
        prepareRecyclerView(recyclerView);
        // Start in the placeholder state, with the background image shown and results hidden until
        // data is ready.
        bgImage.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        loadBosses(10);
        return rootView;
    }

    /**
     * Builds a new adapter on each call, so the RecyclerView shows whatever list bossList holds at
     * that moment.
     */
    private void setupAdapter(){
        adapter = new BossAdapter(R.layout.item_home_rv1,
                bossList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                Intent intent = new Intent(getActivity(), BossDetailActivity.class);
                intent.putExtra("company_name", bossList.get(position).getCom_One());
                intent.putExtra("company_type", "");
                intent.putExtra("id", bossList.get(position).getId());
                intent.putExtra("name", bossList.get(position).getName());
                // Passes the same icon index bindItem uses; for example row 10 gives 10 % 8 = 2,
                // so the detail screen gets the icon shown in the list.
                intent.putExtra("img", position % 8);
                // The whole bean is sent as JSON with nulls serialized, so absent fields arrive as
                // explicit nulls.
                intent.putExtra("data", new GsonBuilder().serializeNulls().create().toJson(bossList.get(position)));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void loadBosses( final int max) {
        // emptyText is only assigned in onCreateView, so a call from onRefresh before the view
        // exists does nothing.
        if (emptyText == null) {
            return;
        }

        // Always asks for page 1, so each load replaces the list rather than appending to it.
        bossList = BossSeenUtil.listBossSeenPage(1, max);
        if (bossList == null) {
            bossList = new ArrayList<>();
        }

        // No local entries: show the empty message and fall back to the network list, which fills
        // bossList asynchronously.
        if (bossList.size() == 0) {
            if (emptyText != null) {
                emptyText.setVisibility(View.VISIBLE);
                requestHotBosses();
            }
            return;
        }

        // Local entries exist, so they are shown at once without any request.
        if (emptyText != null) {
            bgImage.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            setupAdapter();
        }

    }

    private void requestHotBosses() {
        Map<String, String> params = new HashMap<>();
        params.put("hotkey", "hotboss");
        HttpClient.post(ApiUrls.hotListUrl, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState state) {
                // The data is turned into a string before parsing and must be a JSON array, one
                // BossListBean per element.
                JsonArray jsonArray = new JsonParser().parse("" + state.getData()).getAsJsonArray();
                // The list is cleared in place rather than replaced, so the field keeps its
                // reference while the new entries are added.
                bossList.clear();
                for (int i = 0; i < jsonArray.size(); i++) {
                    bossList.add(new GsonBuilder().serializeNulls().create()
                            .fromJson(jsonArray.get(i) , BossListBean.class));
                }
                // emptyText is left visible here, so its message stays above the fetched results.
                bgImage.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                setupAdapter();
            }

            @Override
            public void onFail(RequestState state) {
                // A toast appears only when the file name is non-null, non-empty and not the
                // literal text "null".
                if (state.getFileName() != null && state.getFileName().length() > 0 && !"null".equals(state.getFileName())) {
                    showToast("请求失败");
                }
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onRequestError(Call call, Exception e, int i) {
                showToast("网络异常");
            }

            // Tells HttpClient whether this fragment is still attached when the response arrives.
            @Override
            public boolean isActive() {
                return isAttached();
            }
        });
    }

    @Override
    public void onRefresh(int index) {
        // An index of -1 reloads only when nothing is loaded yet, while any other index always
        // reloads; for example onRefresh(-1) with three bosses does nothing, but onRefresh(0)
        // reloads.
        if (index == -1) {
            if (bossList != null && bossList.size() == 0) {
                loadBosses(PAGE_SIZE);
            }
        } else {
            loadBosses(PAGE_SIZE);
        }
    }

    /**
     * Binds one BossListBean per row; convert casts the holder and item because BaseQuickAdapter
     * is used here without type arguments.
     */
    private class BossAdapter extends BaseQuickAdapter {

        public BossAdapter(@LayoutRes int layoutResId,
                           @Nullable List<BossListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item, int position) {
            bindItem((mRvBaseViewHolder) helper, (BossListBean) item, position);
        }

        protected void bindItem(mRvBaseViewHolder helper, BossListBean item, final int position) {
            helper.setText(R.id.ihr_name, item.getName());
            // The count is wrapped in a red font tag and rendered through Html.fromHtml below.
            String num = "关联企业<font color='#ff0000'>" + item.getCount() + "</font>家";

            // The icon cycles through eight choices by row, so rows 0 and 8 share an icon.
            GlideImageLoader.displayWithPlaceholder(getActivity(), UserNameIcons.getUserNameIcon(position % 8), "", (ImageView) helper.getView(R.id.ihr_img));
            helper.setText(R.id.icr_user_text, item.getName());
            helper.setText(R.id.ihr_type, Html.fromHtml(num));
            // Each company name from com_list is set through setHtmlText, and the second line of
            // each row is set to an empty string.
            helper.setAdapter(R.id.ihr_lv, new BaseListAdapter<String>(getActivity(), item.getCom_list(), R.layout.item_home_boss_elv) {
                @Override
                public void convertItem(ViewHolder holder, String data, int position) {
                    holder.setHtmlText(R.id.ihbe_name, data);
                    holder.setText3(R.id.ihbe_mes, "");
                }
            });
            // Any company row opens the boss of the bound item, not of the clicked row
            helper.getListView(R.id.ihr_lv).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int rowPosition, long id) {
                    Intent intent = new Intent(getActivity(), BossDetailActivity.class);
                    intent.putExtra("company_name", bossList.get(position).getCom_One());
                    intent.putExtra("company_type", "");
                    intent.putExtra("id", bossList.get(position).getId());
                    intent.putExtra("name", bossList.get(position).getName());
                    intent.putExtra("img", position % 8);
                    intent.putExtra("data", new GsonBuilder().serializeNulls().create().toJson(bossList.get(position)));
                    startActivity(intent);
                }
            });

            // Five empty beans set the strip at five cards; CompanyAdapter reads only the list
            // size, not the beans' fields.
            List<CompenyMesBean> list = new ArrayList<>();
            for(int i = 0; i < 5; i++){
                list.add(new CompenyMesBean());
            }
            CompanyAdapter adapter = new CompanyAdapter(getActivity(), list) ;
            mRvLayoutManager lm = new mRvLayoutManager(getActivity());
            // Horizontal orientation lays the cards out side by side inside the vertical boss row.
            lm.setOrientation(LinearLayoutManager.HORIZONTAL);
            helper.setRv(R.id.ihr_rv, lm, adapter);
            helper.setRvSv(R.id.ihr_rv);
        }
    }

    /**
     * Static, so it holds no reference to the fragment and receives its Context explicitly.
     */
    public static class CompanyAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<CompenyMesBean> companies;
        private LayoutInflater inflater;

        public CompanyAdapter(Context context, List<CompenyMesBean> companies) {
            this.context = context;
            this.companies = companies;
            this.inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return buildViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((CompanyViewHolder) holder, position);
        }

        @NonNull
        public CompanyAdapter.CompanyViewHolder buildViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so its layout params fit the
            // RecyclerView while the RecyclerView adds it itself.
            View view = inflater.inflate(R.layout.item_clist_rv, parent, false);
            CompanyViewHolder holder = new CompanyViewHolder(view);
            // Child views are looked up once per holder, so rebinding a recycled holder skips
            // findViewById.
            holder.linearLayout = view.findViewById(R.id.icr_lin);
            holder.imageView = view.findViewById(R.id.icr_img);
            holder.nameText = view.findViewById(R.id.icr_name);
            holder.typeText = view.findViewById(R.id.icr_type);
            holder.numText = view.findViewById(R.id.icr_num);
            holder.messageText = view.findViewById(R.id.icr_mes);
            holder.rightView = view.findViewById(R.id.icr_r_view);
            return holder;
        }

        public void bindItem(@NonNull CompanyViewHolder holder, final int position) {

            // Only the last card shows rightView; with five items, only position 4 does.
            if (position == companies.size() - 1) {
                holder.rightView.setVisibility(View.VISIBLE);
            } else {
                holder.rightView.setVisibility(View.GONE);
            }

            // Each card gets the same fixed image and text, whatever its position.
            GlideImageLoader.displayWithPlaceholder(context, R.drawable.boss_img, "", holder.imageView);
            holder.typeText.setText("执行董事");
            holder.nameText.setText("张三");
            holder.messageText.setText("示例科技股份公司");
            holder.numText.setText(Html.fromHtml("持股比例<font color='#ff0000'>23.00%</font>"));

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero cards.
            return companies == null ? 0 : companies.size();
        }

        public class CompanyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout linearLayout;
            ImageView imageView;
            TextView nameText;
            TextView typeText;
            TextView numText;
            TextView messageText;
            View rightView;

            public CompanyViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
