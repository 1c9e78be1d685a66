/*
 * Shows the signed-in user's collected companies, filtered by a collection group picked from a
 * drop-down popup. Control runs loadCollectGroups, then parseGroups, refreshGroup, loadCompanies,
 * loadCompanyInfo and parseCompanies. It fetches the group list, then the chosen group's company
 * ids, then resolves those ids into full company records for the RecyclerView. The groups and
 * companies lists are shared with the popup adapter and CompanyAdapter, so each is cleared and
 * refilled in place rather than replaced. An EventBus event with code 4 restarts the chain from
 * the group request and keeps the current selection while it is still in range.
 */
package com.velletia.inquirewordcan.collection.group.company;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.CollectListBean;
import android.support.mycode.bean.CompenyMesBean;
import android.support.mycode.bean.MyCollectionBean;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyKeywords;
import com.velletia.inquirewordcan.copyrightsearch.HomeSearchActivity2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyCollectionActivity extends TitleBarActivity {
    /**
     * The same list instance backs CompanyAdapter, and parseCompanies clears and refills it.
     * Reassigning the field would leave the adapter showing the old list.
     */
    List<CompenyMesBean> companies = new ArrayList<>();
    CompanyAdapter adapter;
    mRvLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private LinearLayout typeLayout;
    PopupWindow popupWindow;
    /**
     * Set to 1 once showGroupPopup has opened a popup. It goes back to -1 only when a call made
     * while the popup is still showing closes it, which lets one tap target toggle the drop-down.
     */
    private int popupStatus = -1;
    private TextView groupNameText;
    private ImageView typeArrow;
    /**
     * Holds the server's groups followed by one synthetic "管理分组" entry that parseGroups appends,
     * so the last element is never a real group. The popup ListView adapter reads this list
     * directly.
     */
    List<CollectListBean> groups = new ArrayList<>();
    private LinearLayout searchTypeLayout;
    private View topView3;
    // -1 not loaded, 0 loading, 1 groups loaded
    private int keyword = -1;


    /**
     * Index into groups of the chosen group, and -1 until the first group response. Index 0 is
     * special: loadCompanies sends no group_id for it, and refreshGroup skips the zero-count
     * shortcut for it.
     */
    private int selectedGroupIndex = -1;
    private LinearLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_mycollection);
        bindLeftFinish();
        setRightImage(R.drawable.mycollection_top);
        adjustTopViewHeight("我的收藏");
        // The title bar's right image opens HomeSearchActivity2 with a hint extra for the search
        // box.
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCollectionActivity.this,HomeSearchActivity2.class);
                intent.putExtra("hint","请输入企业名称");
                startActivity(intent);
            }
        });
        searchTypeLayout = findViewById(R.id.ahs_searchtype_lin);
        typeLayout = findViewById(R.id.home_s_type_lin1);
        groupNameText = findViewById(R.id.home_s_type_mes1);
        typeArrow = findViewById(R.id.home_s_type_img1);
        topView3 = findViewById(R.id.amc_top_view);
        recyclerView = findViewById(R.id.amc_rv);
        emptyLayout = findViewById(R.id.ahs_none_lin);
        // Stays hidden until refreshGroup has a real group name to show in it.
        searchTypeLayout.setVisibility(View.GONE);

        layoutManager = new mRvLayoutManager(MyCollectionActivity.this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        setupAdapter();
        // The first load goes straight to refreshGroup without opening the popup.
        loadCollectGroups(false);


        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than 1 (no groups yet, or a request still pending) starts a new
                // group request that opens the popup when it returns. This way a tap still works
                // if the first load failed or ran without a token.
                if (keyword > 0) {
                    showGroupPopup(topView3);
                } else {
                    loadCollectGroups(true);
                }
            }
        });

        // Paired with the unregister in onDestroy, so onEventMainThread only receives events while
        // the activity exists.
        EventBus.getDefault().register(this);
    }

    private void setupAdapter() {
        adapter = new CompanyAdapter(R.layout.item_mycollection_rv, companies);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MyCollectionActivity.this, CompanyDetailActivity.class);
                intent.putExtra("id", companies.get(position).getCompany_id());
                // The min* extras are filled only when CompanyAdapter.convert has marked this bean
                // as having no image URL. A row is bound before it can be tapped, so those fields
                // are set by the time of the click.
                intent.putExtra("isshowmin", companies.get(position).isShowMim());
                if (companies.get(position).isShowMim()) {
                    intent.putExtra("minname", companies.get(position).getMinName());
                    intent.putExtra("minimg", companies.get(position).getMinImg());
                }
                startActivity(intent);
            }
        });
    }


    @Subscribe
    public void onEventMainThread(Evenbus event) {
        // Code 4 reloads the groups without the popup. parseGroups keeps selectedGroupIndex unless
        // it now falls past the last server group.
        if (event.getCode() == 4) {
            loadCollectGroups(false);
        }
    }


    @Override

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismisses a popup that is still showing so it does not outlive the activity's window.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void refreshGroup(boolean shouldLoadGroup) {
        // Because the manage entry sits last, only a real group index passes this test. For
        // example, 3 server groups give size 4, so indices 0 to 2 pass and 3 (the manage entry)
        // does not. An empty server list gives size 1, and nothing is loaded.
        if (groups.size() - 1 > selectedGroupIndex) {
            groupNameText.setText(groups.get(selectedGroupIndex).getGroup_name());
            searchTypeLayout.setVisibility(View.VISIBLE);
            // A group other than the first whose count is 0 shows the empty view without a
            // request, while group 0 is always requested.
            if (groups.get(selectedGroupIndex).getCount() == 0 && selectedGroupIndex != 0) {
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                // Both views stay hidden until parseCompanies chooses between the list and the
                // empty view, so rows of the previously selected group are not shown while
                // loading.
                recyclerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                loadCompanies(groups.get(selectedGroupIndex).get_id());
            }
        }
    }

    private void loadCompanies(String group_id) {
        Map<String, String> params = new HashMap<>();
        if (selectedGroupIndex != 0) {
            params.put("group_id", group_id);
        }
        HttpClient.post(ApiUrls.groupCompaniesUrl,

                params, new JsonResponseCallback() {
                    @Override
                    public void onSuccess(RequestState requestState) {
                        List<MyCollectionBean> companyss = parseList(requestState.getData() + "", MyCollectionBean.class);
                        // Joins the ids with commas and no trailing separator, so ids A, B and C
                        // give "A,B,C". An empty result shows the empty view and skips the second
                        // request, which leaves companies holding the previous contents behind the
                        // hidden list.
                        if (companyss.size() > 0) {
                            String keys = "";
                            for (int i = 0; i < companyss.size(); i++) {
                                if (i == companyss.size() - 1) {
                                    keys = keys + companyss.get(i).getCompany_id();
                                } else {
                                    keys = keys + companyss.get(i).getCompany_id() + ",";
                                }
                            }
                            loadCompanyInfo(keys);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoginRequired() {

                    }

                    @Override
                    public void onFail(RequestState requestState) {
                        showToast("请求失败");
                    }

                    @Override
                    public boolean isActive() {
                        return isAlive();
                    }

                    @Override
                    public void onRequestError(Call call, Exception e, int id) {
                        showToast("网络异常");
                    }
                });
    }


    private void parseCompanies(String networkRespose) {
        JsonParser jsonParser = new JsonParser();
        // The body must be a JSON array, because getAsJsonArray throws for any other JSON element.
        JsonArray jsonArray = jsonParser.parse(networkRespose).getAsJsonArray();
        // Cleared before refilling so the shared adapter list holds only this response's
        // companies.
        companies.clear();
        for (int i = 0; i < jsonArray.size(); i++) {
            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            Gson gson = builder.create();
            CompenyMesBean data = gson.fromJson(jsonArray.get(i), CompenyMesBean.class);
            companies.add(data);
        }
        if (companies.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        // The adapter is created in onCreate, so a refresh normally just notifies it. setupAdapter
        // is only a fallback.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            setupAdapter();
        }
    }

    private void loadCompanyInfo(String keys) {
        Map<String, String> params = new HashMap<>();
        // keys is the comma-joined id string built in loadCompanies.
        params.put("keys", keys);
        HttpClient.post(ApiUrls.companyKeysUrl,

                params, new JsonResponseCallback() {
                    @Override
                    public void onSuccess(RequestState requestState) {
                        parseCompanies(requestState.getData() + "");
                    }

                    @Override
                    public void onFail(RequestState requestState) {
                        showToast("请求失败");
                    }

                    @Override
                    public void onLoginRequired() {

                    }

                    @Override
                    public boolean isActive() {
                        return isAlive();
                    }

                    @Override
                    public void onRequestError(Call call, Exception e, int id) {
                        showToast("网络异常");
                    }
                });
    }



    private void loadCollectGroups(final boolean showPopup) {
        // Without a token no request is sent and keyword keeps its value, so the next tap on
        // typeLayout tries again.
        if (TokenStore.getToken().length() != 0) {
            // Marked as loading until parseGroups sets 1. After onFail or onRequestError it stays
            // 0, and a tap on typeLayout then requests again.
            keyword = 0;
            HttpClient.post(ApiUrls.collectGroupsUrl,
                    new HashMap<String, String>(), new JsonResponseCallback() {
                        @Override

                        public void onSuccess(RequestState requestState) {
                            parseGroups(requestState.getData() + "", showPopup);
                        }

                        @Override
                        public void onLoginRequired() {

                        }

                        @Override
                        public void onFail(RequestState requestState) {
                            showToast("请求失败");
                        }

                        @Override
                        public boolean isActive() {
                            return isAlive();
                        }

                        @Override
                        public void onRequestError(Call call, Exception e, int id) {
                            showToast("网络异常");
                        }
                    });
        }
    }

    private void parseGroups(String networkRespose, boolean showPopup) {
        JsonParser jsonParser = new JsonParser();
        JsonArray jsonArray = jsonParser.parse(networkRespose).getAsJsonArray();
        groups.clear();
        for (int i = 0; i < jsonArray.size(); i++) {
            GsonBuilder builder = new GsonBuilder();
            builder.serializeNulls();
            Gson gson = builder.create();
            CollectListBean data = gson.fromJson(jsonArray.get(i), CollectListBean.class);
            groups.add(data);
        }
        // The first successful load selects index 0.
        if (selectedGroupIndex == -1) {
            selectedGroupIndex = 0;
        }
        // Compared with the server groups only, before the manage entry is added. For example, if
        // 4 groups with index 3 selected shrink to 3, the index resets to 0.
        if (selectedGroupIndex >= groups.size()) {
            selectedGroupIndex = 0;
        }

        // The manage entry is marked with the guanli flag and appended last. The size test in
        // refreshGroup and the click handling in the popup both depend on that flag and position.
        CollectListBean bean = new CollectListBean();
        bean.setGroup_name("管理分组");
        bean.setGuanli(true);
        groups.add(bean);
        keyword = 1;
        // showPopup is true only for loads started by a tap on typeLayout.
        if (showPopup) {
            showGroupPopup(topView3);
        } else {
            refreshGroup(true);
        }
    }

    private void showGroupPopup(View view) {
        // A call made while the popup is showing first closes it. When popupStatus is 1 the call
        // acts as a toggle and stops there; otherwise a fresh popup is built below.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupStatus == 1) {
                popupStatus = -1;
                return;
            }
        }
        LayoutInflater inflater = LayoutInflater.from(MyCollectionActivity.this);
        View layout = inflater.inflate(R.layout.show_homesearch_paixu, null);
        layout.setBackgroundColor(getResources().getColor(R.color.tran));
        // A new PopupWindow and adapter are built on every open, so the rows reflect the current
        // groups and selection.
        popupWindow = new PopupWindow(layout);
        ListView listView = (ListView) layout.findViewById(R.id.shp_lv);
        // Tapping the shp_view area of the popup layout closes it.
        layout.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        listView.setAdapter(new BaseListAdapter<CollectListBean>(this, groups, R.layout.item_showhomesearch_lv) {
            @Override
            public void convertItem(ViewHolder holder, CollectListBean item, int index) {
                // The manage entry is always drawn in main_color. A real group uses main_color
                // only when it is the selected index and main_title otherwise.
                if (item.isGuanli()) {
                    holder.setTextAndColor(R.id.isl_tv, item.getGroup_name(), getResources().getColor(R.color.main_color));
                } else {
                    if (selectedGroupIndex == index) {
                        holder.setTextAndColor(R.id.isl_tv, item.getGroup_name(), getResources().getColor(R.color.main_color));
                    } else {
                        holder.setTextAndColor(R.id.isl_tv, item.getGroup_name(), getResources().getColor(R.color.main_title));
                    }

                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollectListBean bean = groups.get(position);
                // The manage entry opens GroupManageActivity instead of changing the selection.
                if (bean.isGuanli()) {
                    Intent intent = new Intent(MyCollectionActivity.this, GroupManageActivity.class);
                    startActivity(intent);
                    popupWindow.dismiss();
                } else {
                    // Selecting a group updates the header text at once, and refreshGroup then
                    // loads that group's companies.
                    selectedGroupIndex = position;
                    groupNameText.setText(bean.getGroup_name());
                    refreshGroup(false);
                    popupWindow.dismiss();
                }
            }
        });
        // Restores the closed-state text color and arrow on every dismissal. It mirrors the
        // open-state look set at the end of this method.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                groupNameText.setTextColor(getResources().getColor(R.color.main_title));
                typeArrow.setImageResource(R.drawable.home_s_close);
            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        // showAsDropDown with a gravity argument exists only from API 19 (KITKAT), so older
        // devices use the three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }
        popupWindow.update();
        popupStatus = 1;
        groupNameText.setTextColor(getResources().getColor(R.color.main_color));
        typeArrow.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Binds CompenyMesBean fields to item_mycollection_rv rows and also writes placeholder data
     * back into each bean as it is bound.
     */
    private class CompanyAdapter extends BaseQuickAdapter<CompenyMesBean, mRvBaseViewHolder> {

        public CompanyAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(mRvBaseViewHolder helper, CompenyMesBean item, int position) {
            helper.setText(R.id.imr_name, item.getEntname());
            helper.setText(R.id.imr_type, item.getRegstate());
            // The registration state "注销" is shown in #ff0000, and every other state in #0092fe.
            if ("注销".equals(item.getRegstate())) {
                helper.setTextColor(R.id.imr_type, Color.parseColor("#ff0000"));
            } else {
                helper.setTextColor(R.id.imr_type, Color.parseColor("#0092fe"));
            }
            // Html.fromHtml renders the director's name inside a colored font span after the
            // label.
            helper.setText(R.id.imr_fr, Html.fromHtml("法定代表人：" + "<font color='#0092fe'>" + item.getDirector() + "</font>"));
            helper.setText(R.id.imr_hy, "行业：" + item.getTradeOne());
            // With no image URL, the bean is flagged for a placeholder and gets an index from 0 to
            // 7 from position % 8 (position 10 gives 2), plus a name from
            // CompanyKeywords.passThrough. The click listener in setupAdapter forwards these
            // values to CompanyDetailActivity.
            if (item.getCompany_imgurl().length() == 0) {
                item.setShowMim(true);
                item.setMinImg(position % 8);
                item.setMinName(CompanyKeywords.passThrough(item.getEntname()));
            } else {
                item.setShowMim(false);
            }
        }
    }
}
