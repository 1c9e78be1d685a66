/*
 * Shows the companies saved in one collection group and lets the user open, add to, rename or
 * delete that group. onCreate reads the group from the intent's "data" extra as JSON, sets up the
 * list and calls refreshCollectState. That either shows the empty view or starts a two-step load:
 * loadGroupCompanies fetches the group's company ids, joins them and hands them to
 * loadCompanyDetails, which refills the companies list the adapter displays. The same load runs
 * again when an EventBus event with code 6 arrives, so the register call in onCreate must stay
 * paired with the unregister in onDestroy. The options popup opens edit and delete dialogs whose
 * callbacks post EventBus events carrying JSON.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.dialog.GroupEditDialog;
import com.velletia.inquirewordcan.dialog.DeleteGroupDialog;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyKeywords;
import com.velletia.inquirewordcan.copyrightsearch.HomeSearchActivity2;
import com.velletia.inquirewordcan.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CompanyGroupActivity extends TitleBarActivity {
    private TextView countText;
    private RecyclerView companyRecycler;
    private LinearLayout emptyLayout;
    private TextView addButton;
    /**
     * Group parsed from the intent. Its id drives every load, and its name is changed in place
     * after an edit.
     */
    CollectListBean collectGroup;
    /**
     * Shared with CompanyAdapter as its data list, so it is only cleared and refilled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    List<CompenyMesBean> companies = new ArrayList<>();
    mRvLayoutManager layoutManager;
    CompanyAdapter companyAdapter;
    /**
     * Null until the menu is first opened, replaced on each opening, and dismissed in onDestroy.
     */
    PopupWindow menuPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_delete_collection);

        countText = findViewById(R.id.adc_num);
        companyRecycler = findViewById(R.id.adc_rv);
        emptyLayout = findViewById(R.id.ahs_none_lin);
        addButton = findViewById(R.id.adc_add);

        bindLeftFinish();

        // The caller must pass the group as a JSON string under "data"; getExtras() is used
        // directly, so an intent without extras fails here.
        collectGroup = new GsonBuilder()
                .serializeNulls()
                .create()
                .fromJson(getIntent().getExtras().getString("data", ""), CollectListBean.class);

        adjustTopViewHeight(collectGroup.getGroup_name());
        // The options menu is offered only for groups whose is_del() is true.
        if (collectGroup.is_del()) {
            setRightImage(R.drawable.diandiandian);
            setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGroupMenu(v);
                }
            });
        }
        // This first count comes from the intent's group; loadGroupCompanies later overwrites it
        // with the size of the list the server returns.
        countText.setText("共搜藏" + collectGroup.getCount() + "家企业");

        layoutManager = new mRvLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        companyRecycler.setLayoutManager(layoutManager);
        companyAdapter = new CompanyAdapter(R.layout.item_mycollection_rv, companies);
        companyRecycler.setAdapter(companyAdapter);
        // The placeholder fields read here are written by bindCompany when the row is bound, which
        // happens before the row can be seen and tapped.
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(CompanyGroupActivity.this, CompanyDetailActivity.class);
                intent.putExtra("id", companies.get(position).getCompany_id());
                intent.putExtra("isshowmin", companies.get(position).isShowMim());
                if (companies.get(position).isShowMim()) {
                    intent.putExtra("minname", companies.get(position).getMinName());
                    intent.putExtra("minimg", companies.get(position).getMinImg());
                }
                startActivity(intent);
            }
        });

        // Loads before registering with EventBus; after registration, a code 6 event reruns
        // loadGroupCompanies with the same group id.
        refreshCollectState();
        EventBus.getDefault().register(this);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCompanySearch();
            }
        });
    }

    @Subscribe
    public void onEventMainThread(Evenbus evenbus) {
        // Events with any other code are ignored by this screen.
        if (evenbus.getCode() == 6) {
            LogUtils.logInfo("收到：删除页面");
            loadGroupCompanies(collectGroup.get_id());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A popup still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (menuPopup != null) {
            menuPopup.dismiss();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * A count of 0 shows the empty view with no request. Otherwise both views stay hidden until
     * loadCompanyDetails decides; if a request fails, only a toast appears and both stay hidden.
     */
    private void refreshCollectState() {
        if (collectGroup.getCount() == 0) {
            companyRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            // The list stays hidden until the company details have been loaded
            companyRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            loadGroupCompanies(collectGroup.get_id());
        }
    }

    private void loadGroupCompanies(String groupId) {
        Map<String, String> map = new HashMap<>();
        map.put("group_id", groupId);

        HttpClient.post(ApiUrls.groupCompaniesUrl, map, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState data) {
                // A null result from parseList is treated as an empty group.
                List<MyCollectionBean> list = parseList("" + data.getData(), MyCollectionBean.class);
                if (list == null) {
                    list = new ArrayList<>();
                }

                if (list.size() > 0) {
                    // Comma-separated company ids for the detail request
                    String id = "";
                    // The last id gets no trailing comma, e.g. ids 11, 12, 13 give "11,12,13".
                    for (int i = 0; i < list.size(); i++) {
                        if (i == list.size() - 1) {
                            id += list.get(i).getCompany_id();
                        } else {
                            id += (list.get(i).getCompany_id() + ",");
                        }
                    }
                    loadCompanyDetails(id);
                } else {
                    // An empty group skips the detail request and shows the empty view directly.
                    companyRecycler.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                countText.setText("共搜藏" + list.size() + "家企业");
            }

            @Override
            public void onLoginRequired() {}

            @Override
            public void onFail(RequestState data) {
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int i) {
                showToast("网络异常");
            }

            // Both callbacks report the activity's isAlive() state through isActive.
            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    private void loadCompanyDetails(String companyIds) {
        Map<String, String> map = new HashMap<>();
        map.put("keys", companyIds);

        HttpClient.post(ApiUrls.companyKeysUrl, map, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState data) {
                JsonParser parser = new JsonParser();
                // The response data must be a JSON array; getAsJsonArray throws otherwise, before
                // companies is touched.
                JsonArray array = parser.parse("" + data.getData()).getAsJsonArray();
                // Cleared only after a successful response, so a failed reload keeps the rows
                // already shown.
                companies.clear();
                for (int i = 0; i < array.size(); i++) {
                    CompenyMesBean bean = new GsonBuilder()
                            .serializeNulls()
                            .create()
                            .fromJson(array.get(i), CompenyMesBean.class);
                    companies.add(bean);
                }

                if (companies.size() == 0) {
                    companyRecycler.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    companyRecycler.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                companyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoginRequired() {}

            @Override
            public void onFail(RequestState data) {
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int i) {
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    public void openCompanySearch() {
        Intent intent = new Intent(this, HomeSearchActivity2.class);
        intent.putExtra("hint", "请输入企业名称");
        startActivity(intent);
    }

    /**
     * A raw adapter: convert casts each item to CompenyMesBean and the holder to
     * mRvBaseViewHolder, so the data list must hold only CompenyMesBean.
     */
    private class CompanyAdapter extends BaseQuickAdapter {
        public CompanyAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, Object mItem, int position) {
            bindCompany((mRvBaseViewHolder) viewHolder, (CompenyMesBean) mItem, position);
        }

        protected void bindCompany(mRvBaseViewHolder holder, CompenyMesBean bean, int pos) {
            holder.setText(R.id.imr_name, bean.getEntname());
            holder.setText(R.id.imr_type, bean.getRegstate());
            // A status equal to 注销 is colored #ff0000; any other status, including null, is
            // colored #0092fe.
            if ("注销".equals(bean.getRegstate())) {
                holder.setTextColor(R.id.imr_type, Color.parseColor("#ff0000"));
            } else {
                holder.setTextColor(R.id.imr_type, Color.parseColor("#0092fe"));
            }
            holder.setText(R.id.imr_fr, Html.fromHtml("法定代表人：<font color='#0092fe'>" + bean.getDirector() + "</font>"));
            holder.setText(R.id.imr_hy, "行业：" + bean.getTradeOne());
            // Companies without a logo get a generated placeholder image and name
            if (bean.getCompany_imgurl().length() == 0) {
                bean.setShowMim(true);
                // The index comes from the row position, e.g. position 10 gives 2, so values run
                // from 0 to 7. A company can get a different index if the list order changes.
                bean.setMinImg(pos % 8);
                bean.setMinName(CompanyKeywords.passThrough(bean.getEntname()));
            } else {
                bean.setShowMim(false);
            }
        }
    }

    private void showGroupMenu(View view) {
        // Only one menu is kept: a showing one is dismissed before menuPopup is replaced.
        if (menuPopup != null && menuPopup.isShowing()) {
            menuPopup.dismiss();
        }

        View v = LayoutInflater.from(CompanyGroupActivity.this).inflate(R.layout.show_mycontartsmes_get, null);
        v.setBackgroundColor(getResources().getColor(R.color.tran));
        menuPopup = new PopupWindow(v);

        LinearLayout btn1 = v.findViewById(R.id.btn1);
        LinearLayout btn2 = v.findViewById(R.id.btn2);
        LinearLayout lin = v.findViewById(R.id.lin);
        ((TextView) v.findViewById(R.id.shg_lb)).setText("编辑分组");
        ((TextView) v.findViewById(R.id.shg_lb2)).setText("删除分组");

        // Tapping the popup's outer layout closes it.
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a successful edit, the name is updated locally and in the title. Then two
                // events are posted: code 5 with the groups JSON and code 4 with the companies
                // JSON.
                GroupEditDialog.getInstance()
                        .setActivity(CompanyGroupActivity.this)
                        .setCallback(new GroupEditDialog.Callback() {
                            @Override
                            public void onCancel() {}

                            @Override
                            public void onUpdated(String name, List<CollectListBean> groups) {
                                collectGroup.setGroup_name(name);
                                setTitleTextWithColor(name, R.color.color_3);

                                companyAdapter.notifyDataSetChanged();
                                EventBus.getDefault().post(new Evenbus(5,
                                        new GsonBuilder()
                                                .serializeNulls()
                                                .create()
                                                .toJson(groups), true));
                                EventBus.getDefault().post(new Evenbus(4,
                                        new GsonBuilder()
                                                .serializeNulls()
                                                .create()
                                                .toJson(companies), true));
                            }
                        })
                        .showEditDialog(collectGroup.get_id(), collectGroup.getGroup_name());
                // The popup is closed right after the dialog is requested; the dialog's callback
                // runs later.
                menuPopup.dismiss();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After deletion, the groups JSON is posted under both code 4 and code 5, and then
                // the activity finishes; onConfirm does nothing.
                DeleteGroupDialog.getInstance()
                        .setActivity(CompanyGroupActivity.this)
                        .setGroupId(collectGroup.get_id())
                        .setCallback(new DeleteGroupDialog.DeleteGroupCallback() {
                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void onGroupsLoaded(List<CollectListBean> groups) {
                                showToast("删除成功");
                                EventBus.getDefault().post(new Evenbus(4,
                                        new GsonBuilder()
                                                .serializeNulls()
                                                .create()
                                                .toJson(groups), true));
                                EventBus.getDefault().post(new Evenbus(5,
                                        new GsonBuilder()
                                                .serializeNulls()
                                                .create()
                                                .toJson(groups), true));
                                finish();
                            }
                        }).show();
                menuPopup.dismiss();
            }
        });

        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {}
        });

        // The size is given in dp and converted to pixels; the -100 and -40 offsets below are raw
        // pixels.
        menuPopup.setWidth(DensityUtil.dpToPx(this, 137.0F));
        menuPopup.setHeight(DensityUtil.dpToPx(this, 76.0F));
        // A focusable popup takes input focus, so the back key closes it.
        menuPopup.setFocusable(true);
        // showAsDropDown with a gravity argument exists only from API 19 (KitKat), so older
        // devices use the three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            menuPopup.showAsDropDown(view, -100, -40, Gravity.BOTTOM);
        } else  {
            menuPopup.showAsDropDown(view, -100, -40);
        }
        menuPopup.update();
    }
}
