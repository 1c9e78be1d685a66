/*
 * Shows a list of hot companies fetched from the server, with pull-to-refresh, in a fragment whose
 * root view is cached and reused across view recreations. onCreateView wires the list to the
 * shared companies list and calls loadHotCompanies, which refills that list in place and then
 * tells CompanyListAdapter to redraw; an Evenbus event with code 2 triggers the same reload. Each
 * company row nests a horizontal CompanyAdapter of shareholders, and taps in either adapter open
 * detail, map or dialing screens or run a search through one lazily created PersonSearcher.
 * Dialing without permission goes through GetPermissionActivity with request code 102, keeping the
 * number in pendingPhone until onActivityResult returns.
 */
package com.velletia.inquirewordcan.company;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.mycode.bean.CompenyMesBean;
import android.support.v7.widget.OrientationHelper;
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
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.company.list2.PersonSearcher;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyKeywords;
import com.velletia.inquirewordcan.copyrightsearch.HomeSearchActivity2;
import com.velletia.inquirewordcan.address.MapActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.util.GlideImageLoader;
import com.velletia.inquirewordcan.view.CompanyLabelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 热门企业的列表界面
 */
public class CompanyFragment extends CommonFragment {

    /**
     * Inflated once and kept for the life of the fragment instance, so onCreateView reuses it when
     * the view is rebuilt instead of inflating again.
     */
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private View topView;
    private LinearLayout topLinearLayout;
    private ImageView bossBgImage;
    private RecyclerView recyclerView;
    mRvLayoutManager layoutManager;

    private CompanyListAdapter listAdapter;
    String keyword = "";

    /**
     * Shared by reference with CompanyListAdapter; loadHotCompanies clears and refills this same
     * object, so assigning a new list here would leave the adapter drawing the old one.
     */
    List<CompenyMesBean> companies = new ArrayList<>();

    public static CompanyFragment newInstance(String keyword) {

        CompanyFragment f = new CompanyFragment();
        f.keyword = keyword;
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A cached rootView skips inflation, but the findViewById lookups and all listener setup
        // below still run on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_campany, null);
        }
        // A reused rootView may still be attached to the previous container, and Android refuses
        // to add a view that already has a parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }

        topView = rootView.findViewById(R.id.top_view);
        topLinearLayout = rootView.findViewById(R.id.fc_top_lin);
        refreshLayout = rootView.findViewById(R.id.homepage_refreshLayout);
        recyclerView = rootView.findViewById(R.id.boss_rv);
        bossBgImage = rootView.findViewById(R.id.boss_bg_img);

        // When MainActivity reports status bar support, the top spacer is sized to
        // MainActivity.statusBarHeight; otherwise it is removed from layout entirely.
        if (MainActivity.statusBarSupported) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
            layoutParams.height = MainActivity.statusBarHeight;
            topView.setLayoutParams(layoutParams);
        } else {
            topView.setVisibility(View.GONE);
        }
        layoutManager = new mRvLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new CompanyListAdapter(getActivity(), companies);
        recyclerView.setAdapter(listAdapter);

        // The background image stands in for the list until the first successful load, where
        // onSuccess hides the image and shows the list.
        bossBgImage.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);

        // Runs on every onCreateView, so returning to a cached view also refetches the hot list.
        loadHotCompanies();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadHotCompanies();
            }
        });
        // The hot list comes back in one request with no paging, so load-more ends at once and
        // marks the footer as having no more data.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
        // Paired with the unregister in onDestroyView; since onCreateView can run again on the
        // same instance, that pairing keeps EventBus from seeing a second registration of this
        // subscriber.
        EventBus.getDefault().register(this);
        topLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HomeSearchActivity2.class));
            }
        });
        return rootView;
    }

    /**
     * Needs onCreateView to have run first, since recyclerView is only assigned there.
     */
    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * 收到 code 为 2 的事件时重新加载热门企业
     */
    @Subscribe
    public void onEventMainThread(Evenbus evenbus) {
        // Events with any other code are ignored by this fragment.
        if (evenbus.getCode() == 2) {
            loadHotCompanies();
        }
    }

    /**
     * Posts hotkey=hotcompany to ApiUrls.hotListUrl; every callback path ends the refresh and
     * load-more animations so the spinner never stays up, and only onSuccess touches the list.
     */
    private void loadHotCompanies() {

        Map<String, String> map = new HashMap<>();
        map.put("hotkey", "hotcompany");
        HttpClient.post(ApiUrls.hotListUrl, map, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState o) {
                // The response data is turned into its string form and parsed; it must be a JSON
                // array, since getAsJsonArray throws for any other JSON type.
                JsonArray jsonArray = new JsonParser().parse("" + o.getData()).getAsJsonArray();
                // Clearing before adding makes a refresh replace the rows rather than append to
                // them; an empty array leaves an empty list.
                companies.clear();
                for (int position = 0; position < jsonArray.size(); position++) {
                    companies.add(new GsonBuilder().serializeNulls().create().fromJson(jsonArray.get(position), CompenyMesBean.class));
                }
                // The null checks cover the case where this callback runs before the views were
                // looked up; the visibility checks make the swap from placeholder to list happen
                // only once.
                if (bossBgImage != null && bossBgImage.getVisibility() == View.VISIBLE) {
                    bossBgImage.setVisibility(View.GONE);
                }
                if (recyclerView != null && recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                // Besides ending both animations, the footer is again marked as having no more
                // data, matching the onLoadMore handler.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onFail(RequestState o) {
                // A toast is shown only when getFileName is non-null, non-empty and not the
                // literal text "null"; other failures are silent but still stop the spinners.
                if (o.getFileName() != null && o.getFileName().length() > 0 && !"null".equals(o.getFileName())) {
                    showToast("请求失败");
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoginRequired() {
                // No message is shown here; the spinners are just stopped.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int which) {
                showToast("网络异常");
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            // Tells the callback whether the fragment is still attached, based on isAttached.
            @Override
            public boolean isActive() {
                return isAttached();
            }
        });
    }

    /**
     * Created on first use by click handlers in either adapter and then shared; onDestroyView
     * dismisses its loading state and drops it so the next view gets a fresh one.
     */
    private PersonSearcher personSearcher;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView.
        EventBus.getDefault().unregister(this);
        if (personSearcher != null) {
            personSearcher.dismissLoading();
            personSearcher = null;
        }
    }

    /**
     * Holds the number from the last phone-icon tap so it can still be dialed after the permission
     * screen returns.
     */
    private String pendingPhone = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is acted on; 102 is the request code the phone-icon handler
        // passes to GetPermissionActivity.start, and the same empty and "- -" placeholder checks
        // are repeated before dialing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 102: // 拨打电话的权限申请
                    if (pendingPhone != null && pendingPhone.length() > 0 && !pendingPhone.equals("- -")) {
                        dialPhone(pendingPhone);
                    }
                    break;
            }
        }
    }

    /**
     * Binds a company's shareholder entries into small cards; companyName and companyId belong to
     * the parent company and are passed on to the screens a card opens.
     */
    public class CompanyAdapter extends RecyclerView.Adapter {

        private String companyName = "";
        private String companyId = "";
        private List<CompenyMesBean.StockinfoBean> stocks;

        private Context context;
        private LayoutInflater inflater;

        public CompanyAdapter(Context context, List<CompenyMesBean.StockinfoBean> stockinfo, String comName, String companyId) {
            this.context = context;
            companyName = comName;
            stocks = stockinfo;
            this.companyId = companyId;
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // createHolder always returns a StockViewHolder, which is what makes the cast in
            // onBindViewHolder hold.
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((StockViewHolder) holder, position);
        }

        @NonNull
        public StockViewHolder createHolder(@NonNull ViewGroup parent, int i) {
            View view = inflater.inflate(R.layout.item_clist_rv, parent, false);
            StockViewHolder stockViewHolder = new StockViewHolder(view);
            stockViewHolder.rootLayout = view.findViewById(R.id.icr_lin);
            stockViewHolder.icon = view.findViewById(R.id.icr_img);
            stockViewHolder.nameText = view.findViewById(R.id.icr_name);
            stockViewHolder.typeText = view.findViewById(R.id.icr_type);
            stockViewHolder.rateText = view.findViewById(R.id.icr_num);
            stockViewHolder.divider = view.findViewById(R.id.icr_r_view);
            stockViewHolder.companyText = view.findViewById(R.id.icr_mes);
            stockViewHolder.iconText = view.findViewById(R.id.icr_img_text);
            return stockViewHolder;
        }

        public void bindHolder(@NonNull StockViewHolder holder, final int position) {
            // Only the last card shows its divider; both branches set visibility because holders
            // are recycled.
            if (position == stocks.size() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            final CompenyMesBean.StockinfoBean stock = stocks.get(position);
            // The placeholder icon index is position % 8, so position 10 gets icon 2; the same
            // index is sent as "img" or "minimg" so the next screen can show the matching icon.
            GlideImageLoader.displayWithPlaceholder(context,
                    UserNameIcons.getUserNameIcon(position % 8), "", holder.icon);
            holder.iconText.setText(stocks.get(position).getName());

            holder.typeText.setText(stocks.get(position).getStocktype());
            holder.nameText.setText(stocks.get(position).getName());
            holder.companyText.setText(companyName);
            // The share rate is wrapped in a red font tag and rendered through Html.fromHtml so
            // only the number is coloured.
            String rate = "持股比例<font color='#ff0000'>" + stocks.get(position).getRate() + "</font>";
            holder.rateText.setText(Html.fromHtml(rate));
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A person id leads to BossDetailActivity, otherwise a stock id leads to
                    // CompanyDetailActivity, otherwise the name is searched through the shared
                    // PersonSearcher; getInfo().getId() and getStockid() are called with length(),
                    // so both must be non-null.
                    if (stock.getInfo().getId().length() > 0) {
                        Intent boss = new Intent(context, BossDetailActivity.class);
                        boss.putExtra("id", stock.getInfo().getId());
                        boss.putExtra("company_name", companyName);
                        boss.putExtra("company_type", stock.getDuties());
                        boss.putExtra("name", stock.getName());
                        boss.putExtra("img", position % 8);
                        boss.putExtra("data", "");
                        context.startActivity(boss);
                    } else if (stock.getStockid().length() > 0) {
                        Intent intent = new Intent(context, CompanyDetailActivity.class);
                        intent.putExtra("id", stock.getStockid());
                        intent.putExtra("isshowmin", true);
                        intent.putExtra("minname", "");
                        intent.putExtra("minimg", position % 8);
                        context.startActivity(intent);
                    } else {
                        if (personSearcher == null) {
                            personSearcher = new PersonSearcher(getActivity());
                        }
                        personSearcher.searchPerson(companyId, stocks.get(position).getName(), position % 8, companyName, stocks.get(position).getStocktype());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null stock list shows as zero cards instead of failing.
            return stocks == null ? 0 : stocks.size();
        }

        public class StockViewHolder extends RecyclerView.ViewHolder {

            LinearLayout rootLayout;
            ImageView icon;
            TextView iconText;
            TextView nameText;
            TextView typeText;
            TextView rateText;
            View divider;
            TextView companyText;

            public StockViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Binds one row per company in the fragment's companies list, filling text fields, click and
     * long-press actions, and a nested shareholder list.
     */
    public class CompanyListAdapter extends RecyclerView.Adapter {

        private List<CompenyMesBean> companies;

        private Context context;
        private LayoutInflater inflater;

        public CompanyListAdapter(Context context, List<CompenyMesBean> companies) {
            this.context = context;
            // This is the fragment's list object itself, so changes made by loadHotCompanies
            // appear after notifyDataSetChanged.
            this.companies = companies;
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // As in CompanyAdapter, createHolder always returns the holder type that
            // onBindViewHolder casts to.
            return createHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
            bindHolder((CompanyViewHolder) holder, i);
        }

        @NonNull
        public CompanyViewHolder createHolder(@NonNull ViewGroup parent, int i) {
            View view = inflater.inflate(R.layout.item_company_list, parent, false);
            CompanyViewHolder companyViewHolder = new CompanyViewHolder(view);
            companyViewHolder.topLabel = view.findViewById(R.id.icl_top);
            companyViewHolder.logo = view.findViewById(R.id.icl_img);
            companyViewHolder.nameText = view.findViewById(R.id.icl_name);
            companyViewHolder.stateText = view.findViewById(R.id.icl_state);
            companyViewHolder.topLayout = view.findViewById(R.id.icl_top_lin);
            companyViewHolder.topTypeText = view.findViewById(R.id.icl_top_type);
            companyViewHolder.topMesText = view.findViewById(R.id.icl_top_mes);
            companyViewHolder.mes1NameText = view.findViewById(R.id.icl_mes1_name);
            companyViewHolder.mes1MoneyText = view.findViewById(R.id.icl_mes1_money);
            companyViewHolder.mes1TimeText = view.findViewById(R.id.icl_mes1_time);
            companyViewHolder.mes2AddressText = view.findViewById(R.id.icl_mes2_address);
            companyViewHolder.mes2PhoneText = view.findViewById(R.id.icl_mes2_phone);
            companyViewHolder.mes2TypeText = view.findViewById(R.id.icl_mes2_type);
            companyViewHolder.contentLayout = view.findViewById(R.id.icl_lin);
            companyViewHolder.stockRecycler = view.findViewById(R.id.icl_rv);
            companyViewHolder.stockLabels = view.findViewById(R.id.icl_rv);
            companyViewHolder.bottomLine = view.findViewById(R.id.icl_bom_10xian);
            companyViewHolder.dividerLine = view.findViewById(R.id.icl_bom_0d5xian);
            companyViewHolder.minNameText = view.findViewById(R.id.acm_text);
            companyViewHolder.titleText = view.findViewById(R.id.icl_centitle);
            companyViewHolder.topView = view.findViewById(R.id.icl_top_view);
            companyViewHolder.phoneIcon = view.findViewById(R.id.phone_lin_img);
            companyViewHolder.addressIcon = view.findViewById(R.id.address_lin_img);

            return companyViewHolder;
        }

        public void bindHolder(@NonNull CompanyViewHolder holder, final int position) {

            // The thick bottom line is hidden for every row.
            holder.bottomLine.setVisibility(View.GONE);

            final CompenyMesBean company = companies.get(position);
            // Only the first row shows the top label and its spacer; the else branch resets them
            // for recycled holders.
            if (position == 0) {
                holder.topLabel.setVisibility(View.VISIBLE);
                holder.topView.setVisibility(View.VISIBLE);
            } else {
                holder.topLabel.setVisibility(View.GONE);
                holder.topView.setVisibility(View.GONE);
            }
            // The thin divider is hidden only under the last row.
            if (position == companies.size() - 1) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
            // With no logo URL, a generated icon (position % 8) and a short name from
            // CompanyKeywords.passThrough are shown, and both are stored on the bean with showMim
            // so the row click can hand the same placeholder to CompanyDetailActivity;
            // getCompany_imgurl must not be null.
            if (company.getCompany_imgurl().length() == 0) {
                // 没有logo，显示自己的logo
                company.setShowMim(true);
                company.setMinImg(position % 8);
                GlideImageLoader.displayWithPlaceholder(getActivity(),
                        UserNameIcons.getUserNameIcon(company.getMinImg()), "", holder.logo);
                company.setMinName(CompanyKeywords.passThrough(company.getEntname()));
                holder.minNameText.setText(company.getMinName());
                holder.minNameText.setVisibility(View.VISIBLE);
            } else {
                company.setShowMim(false);
                holder.minNameText.setVisibility(View.GONE);
                GlideImageLoader.displayWithPlaceholder(getActivity(), R.drawable.boss_img, company.getCompany_imgurl(), holder.logo);
            }
            holder.nameText.setText(companies.get(position).getEntname());
            holder.stateText.setText(companies.get(position).getRegstate());
            // An empty registration state hides the badge; a state starting with 吊销 (revoked) gets
            // the red style, and any other state the orange style.
            if (company.getRegstate().length() == 0) {
                holder.stateText.setVisibility(View.GONE);
            } else {
                holder.stateText.setVisibility(View.VISIBLE);
                if (company.getRegstate().startsWith("吊销")) {
                    holder.stateText.setTextColor(Color.parseColor("#FF5353"));
                    holder.stateText.setBackgroundResource(R.drawable.feeeee_3);
                } else {
                    holder.stateText.setTextColor(Color.parseColor("#FF954C"));
                    holder.stateText.setBackgroundResource(R.drawable.fff4e3_3);
                }
            }
            holder.topTypeText.setText("新三板");
            holder.topMesText.setText("阖天下(871256）");
            holder.topLayout.setVisibility(View.GONE);
            holder.mes1NameText.setText(companies.get(position).getDirector());

            // Tapping the director name searches for that person, tagging the role as 法定代表人 (legal
            // representative) and passing the same position % 8 icon index.
            holder.mes1NameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (personSearcher == null) {
                        personSearcher = new PersonSearcher(getActivity());
                    }
                    personSearcher.searchPerson(companies.get(position).getCompany_id(),
                            companies.get(position).getDirector(), position % 8,
                            companies.get(position).getEntname(), "法定代表人");
                }
            });
            holder.mes1TimeText.setText(companies.get(position).getEstdate());
            holder.mes1MoneyText.setText(companies.get(position).getRegcapital());
            holder.mes2TypeText.setText("行业：" + companies.get(position).getTradeOne());
            // The phone line goes through Html.fromHtml like the share rate, so any markup in the
            // number is rendered rather than shown.
            String phone = "联系电话：" + companies.get(position).getContactinfo().getPhonenumber();
            holder.mes2PhoneText.setText(Html.fromHtml(phone));
            holder.mes2AddressText.setText(companies.get(position).getAddress());
            // Opens the company detail screen; the placeholder name and icon extras are added only
            // when the row was bound without a logo.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CompanyDetailActivity.class);
                    intent.putExtra("id", companies.get(position).getCompany_id());
                    intent.putExtra("isshowmin", companies.get(position).isShowMim());
                    if (companies.get(position).isShowMim()) {
                        intent.putExtra("minname", companies.get(position).getMinName());
                        intent.putExtra("minimg", companies.get(position).getMinImg());
                    }
                    startActivity(intent);
                }
            });
            // Empty numbers and the "- -" placeholder are ignored; with call permission already
            // granted it dials at once, otherwise it opens the permission screen with request code
            // 102 and leaves the number in pendingPhone for onActivityResult.
            holder.phoneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingPhone = companies.get(position).getContactinfo().getPhonenumber();
                    if (!pendingPhone.equals("") && !pendingPhone.equals("- -")) {
                        if (EasyPermissions.hasPermissions(getActivity(), GetPermissionActivity.callPhonePermissions)) {
                            dialPhone(pendingPhone);
                        } else {
                            GetPermissionActivity.start("拨打电话", getActivity(), 102, "PERMS_CALL_PHONE", false);
                        }
                    }
                }
            });

            // Index 0 of the geometry coordinates is sent as longitude and index 1 as latitude, so
            // a company with an address needs a geometry holding at least two coordinates.
            holder.addressIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String address = companies.get(position).getAddress();
                    if (!address.equals("") && !address.equals("- -")) {
                        Intent intent = new Intent(getActivity(), MapActivity.class);
                        intent.putExtra("lng", (Serializable) companies.get(position).getGeometry().getCoordinates().get(0));
                        intent.putExtra("caompeny_name", companies.get(position).getEntname());
                        intent.putExtra("address", companies.get(position).getAddress());
                        intent.putExtra("lat", (Serializable) companies.get(position).getGeometry().getCoordinates().get(1));
                        startActivity(intent);
                    }
                }
            });

            // Companies without shareholders hide both the list and its title; otherwise a new
            // CompanyAdapter and horizontal layout manager are attached on each bind, replacing
            // whatever the recycled holder carried.
            if (companies.get(position).getStockinfo().size() == 0) {
                holder.stockLabels.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.GONE);
            } else {
                CompanyAdapter companyAdapter = new CompanyAdapter(context, companies.get(position).getStockinfo(), company.getEntname(), companies.get(position).getCompany_id());
                mRvLayoutManager layoutManager = new mRvLayoutManager(getActivity());
                layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
                holder.stockLabels.setLayoutManager(layoutManager);
                holder.stockLabels.setAdapter(companyAdapter);
                holder.stockLabels.setVisibility(View.VISIBLE);
                holder.titleText.setVisibility(View.VISIBLE);
            }

            // Long-pressing the name, phone or address copies that value with a label and returns
            // true so the long press is consumed.
            holder.nameText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(companies.get(position).getEntname(), "企业名称");
                    return true;
                }
            });
            holder.mes2PhoneText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(companies.get(position).getContactinfo().getPhonenumber(), "联系电话");
                    return true;
                }
            });
            holder.mes2AddressText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(companies.get(position).getAddress(), "企业地址");
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list shows as an empty list instead of failing.
            return companies == null ? 0 : companies.size();
        }

        /**
         * Plain view references filled once by createHolder and reused on every bind of this row.
         */
        public class CompanyViewHolder extends RecyclerView.ViewHolder {

            ImageView logo;
            TextView minNameText;
            TextView nameText;
            TextView stateText;
            TextView topTypeText;
            TextView topMesText;
            TextView mes1NameText;
            TextView mes1TimeText;
            TextView mes1MoneyText;
            RecyclerView stockRecycler;
            CompanyLabelView stockLabels;
            LinearLayout topLayout;
            LinearLayout contentLayout;
            TextView mes2TypeText;
            TextView mes2PhoneText;
            TextView mes2AddressText;
            TextView titleText;
            TextView topLabel;
            View bottomLine;
            View dividerLine;
            View topView;
            ImageView phoneIcon;
            ImageView addressIcon;

            public CompanyViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
