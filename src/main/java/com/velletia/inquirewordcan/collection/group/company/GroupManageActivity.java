/*
 * Shows the signed-in user's collection groups as a vertical list, or an empty-state layout when
 * there are none. loadGroups posts to the groups endpoint only when a token exists, and showGroups
 * parses the returned JSON array into groupList. The adapter holds groupList by reference, so each
 * refill happens in place and is followed by notifyDataSetChanged. The title bar's right action
 * opens an add-group dialog whose result replaces the list and is broadcast as event code 4, while
 * an incoming code 5 reloads from the server. Tapping a row opens CompanyGroupActivity with that
 * group as JSON.
 */
package com.velletia.inquirewordcan.collection.group.company;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.CollectListBean;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.dialog.CollectGroupAddDialog;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.TokenStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//我的分组

public class GroupManageActivity extends TitleBarActivity {

    private RecyclerView recyclerView;
    mRvLayoutManager layoutManager;
    private LinearLayout emptyView;
    GroupAdapter adapter;
    /**
     * Shared with GroupAdapter as its data, so it is cleared and refilled but never reassigned; a
     * new list would leave the adapter showing the old one.
     */
    List<CollectListBean> groupList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_groupmanagement);

        adjustTopViewHeight("我的分组");
        bindLeftFinish();
        setRightText("添加分组");
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectGroupAddDialog.getInstance().setActivity(GroupManageActivity.this).setListener(new CollectGroupAddDialog.GroupAddListener() {
                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onGroupsLoaded(List<CollectListBean> groups) {
                        // Refilling in place keeps the adapter's list in step. The list and the
                        // empty view are toggled to match the result.
                        groupList.clear();
                        for (int i = 0; i < groups.size(); i++) {
                            groupList.add(groups.get(i));
                        }
                        adapter.notifyDataSetChanged();
                        recyclerView.setVisibility(groupList.isEmpty() ? View.GONE : View.VISIBLE);
                        emptyView.setVisibility(groupList.isEmpty() ? View.VISIBLE : View.GONE);
                        // Other screens get the new groups as JSON with nulls kept. This screen
                        // only reacts to code 5, so it ignores its own code 4 post.
                        EventBus.getDefault().post(new Evenbus(4, new GsonBuilder().serializeNulls().create().toJson(groups), true));
                    }
                }).show();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.amc_rv);
        emptyView = (LinearLayout) findViewById(R.id.ahs_none_lin);
        layoutManager = new mRvLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Must follow the findViewById and layout-manager setup, because initAdapter calls
        // recyclerView.setAdapter.
        initAdapter();

        loadGroups();
        // Registration pairs with the unregister in onDestroy. The request started just above is
        // asynchronous, so the list fills in later through showGroups.
        EventBus.getDefault().register(this);
    }

    private void initAdapter() {
        adapter = new GroupAdapter(R.layout.item_groupmanage_rv, groupList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(GroupManageActivity.this, CompanyGroupActivity.class);
                // position indexes groupList, which is the adapter's own data, so the serialized
                // group matches the tapped row. Nulls are kept so the next screen receives every
                // field.
                intent.putExtra("data", new GsonBuilder().serializeNulls().create().toJson(groupList.get(position)));
                startActivity(intent);
            }
        });
    }

    private void showGroups(String data) {
        // Expects data to be the text of a JSON array; each element is mapped to a CollectListBean
        // in order.
        JsonArray array = new JsonParser().parse(data).getAsJsonArray();
        groupList.clear();
        for (int i = 0; i < array.size(); i++) {
            CollectListBean bean = new GsonBuilder().serializeNulls().create().fromJson(array.get(i), CollectListBean.class);
            groupList.add(bean);
        }

        // For example, an empty array "[]" leaves groupList empty, hides the list and shows the
        // empty view; one or more groups do the reverse.
        if (groupList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // The else branch only runs if no adapter exists yet; initAdapter then builds one over the
        // already-filled groupList.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            initAdapter();
        }
    }

    private void loadGroups() {
        // Without a token no request is sent and the current list and visibility stay as they are.
        if (TokenStore.getToken().length() == 0) return;
        
        HttpClient.post(ApiUrls.collectGroupsUrl, new HashMap<String, String>(), new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState rs) {
                // Appending "" turns the payload into text for showGroups to parse.
                showGroups(rs.getData() + "");
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState rs) {
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int eType) {
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                // Tells the HTTP client whether this activity is still alive when a response
                // arrives.
                return isAlive();
            }
        });
    }

    @Subscribe
    public void onEventMainThread(Evenbus event) {
        // Only code 5 triggers a reload; every other code is ignored here.
        switch (event.getCode()) {
            case 5:
                loadGroups();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Binds each group to the item_groupmanage_rv row layout, one row per entry in groupList.
     */
    private class GroupAdapter extends BaseQuickAdapter<CollectListBean, mRvBaseViewHolder> {

        @Override
        protected void convert(mRvBaseViewHolder baseViewHolder, CollectListBean collectListBean, int i) {
            bindItem(baseViewHolder, collectListBean, i);
        }

        public GroupAdapter(@LayoutRes int layoutResId, @Nullable List<CollectListBean> data) {
            super(layoutResId, data);
        }

        protected void bindItem(mRvBaseViewHolder helper, CollectListBean item, int i) {
            // The row shows the name followed by the count in brackets, e.g. group "Work" with
            // count 3 becomes "Work(3)".
            helper.setText(R.id.igr_mes, item.getGroup_name() + "(" + item.getCount() + ")");
        }
    }
}
