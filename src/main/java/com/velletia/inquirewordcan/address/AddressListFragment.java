/*
 * Shows companies near a fixed longitude and latitude in a paged, pull-to-refresh list, and lets
 * the user narrow the search by distance and by a panel of tag filters. onCreateView binds the
 * views and adapter, and then each refresh, load-more, distance pick or filter confirm goes
 * through loadCompanies, which posts the coordinates, distance, page and applied filters and
 * merges the reply into companyList. Both popups share the sortPopup field, and popupType records
 * which one is open so a second tap on the same tab closes it. Filter choices are edited in the
 * *Pending index lists and copied into the *Selected lists only on confirm, so loadCompanies and
 * fillFilterParams read only confirmed choices. The filter options come from searchData, parsed
 * from the init_messages preference by loadInitMessages.
 */
package com.velletia.inquirewordcan.address;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BaseBean;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.HomeSearchBean;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.CommonFragment;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.dialog.VipPayDialog;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.prefs.HomeSearchService;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyKeywords;
import com.velletia.inquirewordcan.util.DateUtils;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.util.GlideImageLoader;
import com.velletia.inquirewordcan.view.FlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 地址列表Fragment
 * 按经纬度和距离加载附近公司列表，并提供距离选择和更多筛选
 */
public class AddressListFragment extends CommonFragment implements View.OnClickListener {

    /**
     * Binds every header, list and empty-state view from rootView, makes this fragment the click
     * handler of the three type tabs, and then tries to parse the cached filter options. It runs
     * on every onCreateView, so it rebinds the fields even when rootView is being reused.
     */
    private void findViews() {
        pageText = (TextView) rootView.findViewById(R.id.home_s_page);
        searchTypeLayout = (LinearLayout) rootView.findViewById(R.id.ahs_searchtype_lin);

        typeLayoutOne = (LinearLayout) rootView.findViewById(R.id.home_s_type_lin1);
        typeTextOne = (TextView) rootView.findViewById(R.id.home_s_type_mes1);
        typeIconOne = (ImageView) rootView.findViewById(R.id.home_s_type_img1);

        typeLayoutTwo = (LinearLayout) rootView.findViewById(R.id.home_s_type_lin2);
        typeTextTwo = (TextView) rootView.findViewById(R.id.home_s_type_mes2);
        typeIconTwo = (ImageView) rootView.findViewById(R.id.home_s_type_img2);

        typeLayoutThree = (LinearLayout) rootView.findViewById(R.id.home_s_type_lin3);
        typeTextThree = (TextView) rootView.findViewById(R.id.home_s_type_mes3);
        typeIconThree = (ImageView) rootView.findViewById(R.id.home_s_type_img3);

        homeLayout = (RelativeLayout) rootView.findViewById(R.id.home_s_lin);
        dataLayout = (LinearLayout) rootView.findViewById(R.id.home_s_data_lin);

        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.homepage_refreshLayout);

        numLayout = (LinearLayout) rootView.findViewById(R.id.home_s_num_lin);
        resultCountText = (TextView) rootView.findViewById(R.id.home_s_num);

        searchInputText = (TextView) rootView.findViewById(R.id.home_s_input);
        companyRecycler = (RecyclerView) rootView.findViewById(R.id.boss_rv);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.ahs_none_lin);

        typeLayoutOne.setOnClickListener(this);
        typeLayoutTwo.setOnClickListener(this);
        typeLayoutThree.setOnClickListener(this);

        // With a null view this call only parses searchData and sets initMessagesLoaded; it never
        // opens a popup. If the preference is empty it starts HomeSearchService and shows a toast
        // instead.
        loadInitMessages(null);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // rootView is inflated only once and kept across view recreation, so list state and bound
        // views survive a return to this fragment.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_address_list, null);
        }
        // A View can have only one parent, so a reused rootView is first detached from the
        // container it was last attached to; adding it again would otherwise throw.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        findViews();
        // Only two tabs are used here: tab one opens the distance list and tab two opens the
        // filter panel, and tab three is hidden.
        typeTextOne.setText("默认距离");
        typeTextTwo.setText("更多筛选");
        typeLayoutThree.setVisibility(View.GONE);
        // Passing the recycler makes loadInitMessages call onClick with the recycler's id, which
        // falls to the default case, so the only effect is parsing searchData once more when the
        // preference holds data.
        loadInitMessages(companyRecycler);
        // The adapter holds companyList itself, so any add or clear on that list shows up after
        // notifyDataSetChanged without a new adapter.
        companyAdapter = new BaseQuickAdapter(R.layout.item_address_list_rv, companyList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, Object item, int i) {
                convertCompany((mRvBaseViewHolder) baseViewHolder, (CompanyBean) item, i);
            }

            // Fills one row from the CompanyBean's _source: name, legal representative, address,
            // registration state and the server-supplied distance text.
            protected void convertCompany(mRvBaseViewHolder holder, CompanyBean commonItem, int index) {
                holder.setText(R.id.ial_title, commonItem.get_source().getEntname());
                holder.setText(R.id.ial_name, "法定代表人：" + commonItem.get_source().getDirector());
                holder.setText(R.id.ial_address, commonItem.get_source().getAddress());

                holder.setText(R.id.ial_state, commonItem.get_source().getRegstate());

                holder.setText(R.id.ial_num, commonItem.getDistance());


                // The avatar cycles through eight built-in icons by row index, for example index
                // 10 gives icon 2; the detail screen gets the same index % 8 so both screens show
                // the same icon.
                GlideImageLoader.displayResource(AddressListFragment.this.getActivity(), UserNameIcons.getUserNameIcon(index % 8), (ImageView) holder.getView(R.id.ial_img));
                // The avatar caption is the company name run through CompanyKeywords.passThrough
                // and then cut by formatCompanyName into at most two lines of two characters.
                holder.setText(R.id.ial_text, formatCompanyName(CompanyKeywords.passThrough(commonItem.get_source().getEntname())));
                holder.getView(R.id.ial_open).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(AddressListFragment.this.getActivity(), MapActivity.class);
                        // Geometry is read as a pair with longitude at index 0 and latitude at
                        // index 1; the map screen receives them under "lng" and "lat".
                        intent.putExtra("lng", (Serializable) commonItem.get_source().getGeometry().get(0));
                        intent.putExtra("caompeny_name", commonItem.get_source().getEntname());
                        intent.putExtra("address", commonItem.get_source().getAddress());
                        intent.putExtra("lat", (Serializable) commonItem.get_source().getGeometry().get(1));
                        AddressListFragment.this.startActivity(intent);
                    }
                });
            }
        };
        companyRecycler.setAdapter(companyAdapter);

        numLayout.setVisibility(View.GONE);
        // Pull-to-refresh restarts at page 1; onSuccess clears companyList when page 1 arrives, so
        // old rows remain visible until the new reply replaces them.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNumber = 1;
                loadCompanies();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more advances the page before the request; onFail and onRequestError step
                // it back, so a failed page is requested again on the next pull.
                pageNumber++;
                loadCompanies();
            }
        });
        companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(AddressListFragment.this.getActivity(), CompanyDetailActivity.class);
                // The position indexes straight into companyList, which is the same list the
                // adapter shows, so the clicked row and the opened company always match.
                intent.putExtra("id", companyList.get(position).get_source().getCompany_id());
                intent.putExtra("isshowmin", true);
                intent.putExtra("minname", "");
                intent.putExtra("minimg", position % 8);
                startActivity(intent);
            }
        });
        // First load of a fresh view; because companyList is still empty at this point,
        // loadCompanies also shows the loading dialog.
        pageNumber = 1;
        loadCompanies();
        return rootView;
    }

    /**
     * Turns a name into a short two-line caption. Null becomes an empty string, and names of one
     * or two characters are returned as they are. Longer names are cut to four characters and
     * broken after the second: "ABCDEFG" becomes "ABCD" and then "AB\nCD", and "ABC" becomes
     * "AB\nC".
     */
    public static String formatCompanyName(String str) {
        String target = str;
        if (target == null) {
            target = "";
        }

        if (target.length() > 2) {
            if (target.length() > 4) {
                // The cut to four happens before the split, so the second line never holds more
                // than two characters.
                target = target.substring(0, 4);
            }
            String first = target.substring(0, 2);
            target = first + "\n" + target.substring(2, target.length());
        }
        return target;
    }


    // ==============================

    private View rootView;

    private TextView pageText;
    private LinearLayout searchTypeLayout;
    private TextView typeTextOne;
    private LinearLayout typeLayoutOne;
    private ImageView typeIconOne;
    private TextView typeTextTwo;
    private LinearLayout typeLayoutTwo;
    private ImageView typeIconTwo;
    private TextView typeTextThree;
    private LinearLayout typeLayoutThree;
    private ImageView typeIconThree;
    private RelativeLayout homeLayout;
    private LinearLayout dataLayout;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout numLayout;
    private TextView resultCountText;
    private TextView searchInputText;
    private RecyclerView companyRecycler;
    private LinearLayout emptyLayout;

    /**
     * Coordinates of the search centre; newInstance sets them, and a fragment built through the
     * plain constructor posts -1.0 for both.
     */
    double latitude = -1, longitude = -1;

    /**
     * Holds every page loaded so far, in arrival order; the adapter renders this same list, and
     * page 1 replies clear it before adding.
     */
    private List<CompanyBean> companyList = new ArrayList<>();
    private BaseQuickAdapter<CompanyBean, mRvBaseViewHolder> companyAdapter;
    /**
     * One-based page number sent as "page"; refresh and every filter or distance change reset it
     * to 1, and load-more increments it.
     */
    private int pageNumber = 1;

    /**
     * Twenty rows per page, the same figure sent as the literal "pagesize" and used as the 20.0
     * divisor for the page label.
     */
    private final int pageSize = 20;
    /**
     * Set to true once loadInitMessages has parsed a non-empty init_messages preference.
     */
    private boolean initMessagesLoaded = false;

    /**
     * Records which popup currently owns sortPopup: 1 for the distance list, 3 for the filter
     * panel, -1 for none.
     */
    private int popupType = -1;

    /**
     * Search radius in metres, sent as "distance"; it starts at 10000 and is replaced by the id of
     * the option picked in the distance list.
     */
    private int distanceMeters = 10000;

    /**
     * Distance choices shown in the sort popup, each a BaseBean whose id is the radius in metres
     * and whose mes is the label.
     */
    List<BaseBean> distanceOptions;

    /**
     * Option lists for the filter panel, parsed from the init_messages preference; it stays null
     * until that preference holds data.
     */
    HomeSearchBean searchData;

    public AddressListFragment() {
        distanceOptions = new ArrayList<>();
        // The default entry takes the starting distanceMeters, so it sends the same 10000 as the
        // ten-kilometre entry, but it has its own label.
        distanceOptions.add(new BaseBean(distanceMeters, "默认距离"));
        distanceOptions.add(new BaseBean(1000, "1公里以内"));
        distanceOptions.add(new BaseBean(3000, "3公里以内"));
        distanceOptions.add(new BaseBean(5000, "5公里以内"));
        distanceOptions.add(new BaseBean(10000, "10公里以内"));

        // Applied filter choices: each list holds option indices as decimal strings, for example
        // "2", into the matching searchData list, and loadCompanies reads only these.
        searchRangeSelected = new ArrayList<>();
        timeRangeSelected = new ArrayList<>();
        capitalRangeSelected = new ArrayList<>();
        categorySelected = new ArrayList<>();
        regstateSelected = new ArrayList<>();
        insureSelected = new ArrayList<>();
        exTelephoneSelected = new ArrayList<>();
        exPhoneSelected = new ArrayList<>();
        exEmailSelected = new ArrayList<>();
        exWebsiteSelected = new ArrayList<>();
        exTrademarkSelected = new ArrayList<>();
        exPatentSelected = new ArrayList<>();
        exSoftwareSelected = new ArrayList<>();
        exWorksSelected = new ArrayList<>();
        exFinancingSelected = new ArrayList<>();
        exBrokenSelected = new ArrayList<>();

        // Working copies edited while the filter panel is open; confirm copies them into the
        // applied lists, and closing the panel empties them.
        searchRangePending = new ArrayList<>();
        timeRangePending = new ArrayList<>();
        capitalRangePending = new ArrayList<>();
        categoryPending = new ArrayList<>();
        regstatePending = new ArrayList<>();
        insurePending = new ArrayList<>();
        exTelephonePending = new ArrayList<>();
        exPhonePending = new ArrayList<>();
        exEmailPending = new ArrayList<>();
        exWebsitePending = new ArrayList<>();
        exTrademarkPending = new ArrayList<>();
        exPatentPending = new ArrayList<>();
        exSoftwarePending = new ArrayList<>();
        exWorksPending = new ArrayList<>();
        exFinancingPending = new ArrayList<>();
        exBrokenPending = new ArrayList<>();
    }

    /**
     * 按经纬度创建实例
     */
    public static AddressListFragment newInstance(double longitude, double latitude) {
        // The arguments arrive longitude first and are stored into fields that loadCompanies reads
        // on every request.
        AddressListFragment fragment = new AddressListFragment();
        fragment.latitude = latitude;
        fragment.longitude = longitude;
        return fragment;
    }

    private void loadInitMessages(final View view) {
        // The cached filter options are a JSON string kept in shared preferences under
        // init_messages; an empty default means they have not been fetched yet.
        String initStr = (String) SharedPrefsUtil.getValue(getActivity(), "init_messages", "");
        if (initStr.length() == 0) {
            // Starts HomeSearchService and leaves searchData null, so the filter tab still cannot
            // open until a later call finds the preference filled.
            getActivity().startService(new Intent(getActivity(), HomeSearchService.class));
            showToast("正在获取数据请稍后");
        } else {
            // serializeNulls only changes how Gson writes JSON, not how it reads it. If fromJson
            // yields null, an empty HomeSearchBean is used instead, so later reads of searchData
            // do not meet a null object.
            searchData = new GsonBuilder().serializeNulls().create().fromJson(initStr, HomeSearchBean.class);
            if (searchData == null) {
                searchData = new HomeSearchBean();
            }

            // With a tab view, this calls onClick again now that searchData is set. For the filter
            // tab this second pass goes straight to showFilterPopup, so the first tap after the
            // data arrives opens the panel.
            if (view != null && searchData != null) {
                onClick(view);
            }
            initMessagesLoaded = true;
        }
    }

    private List<String> searchRangeSelected;
    private List<String> timeRangeSelected;
    private List<String> capitalRangeSelected;
    private List<String> categorySelected;
    private List<String> regstateSelected;
    private List<String> insureSelected;
    private List<String> exTelephoneSelected;
    private List<String> exPhoneSelected;
    private List<String> exEmailSelected;
    private List<String> exWebsiteSelected;
    private List<String> exTrademarkSelected;
    private List<String> exPatentSelected;
    private List<String> exSoftwareSelected;
    private List<String> exWorksSelected;
    private List<String> exFinancingSelected;
    private List<String> exBrokenSelected;
    private List<String> searchRangePending;
    private List<String> timeRangePending;
    private List<String> capitalRangePending;
    private List<String> categoryPending;
    private List<String> regstatePending;
    private List<String> insurePending;
    private List<String> exTelephonePending;
    private List<String> exPhonePending;
    private List<String> exEmailPending;
    private List<String> exWebsitePending;
    private List<String> exTrademarkPending;
    private List<String> exPatentPending;
    private List<String> exSoftwarePending;
    private List<String> exWorksPending;
    private List<String> exFinancingPending;
    private List<String> exBrokenPending;

    // ==============================
    // 数据加载方法
    // ==============================

    /**
     * 加载公司列表数据
     * 处理分页、筛选条件等核心数据加载逻辑
     */
    private void loadCompanies() {
        // 首次加载显示loading
        if (pageNumber == 1 && companyList != null && companyList.size() == 0) {
            // Before a fresh first load both the list and the empty view are hidden, so neither
            // stale rows nor the "none" message show while the request is in flight.
            emptyLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.GONE);

            // Any dialog left from an earlier request is dismissed before a new one is made, so at
            // most one LoadingDialog2 is held in the field.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            loadingDialog = new LoadingDialog2(getActivity(), "搜索中...");
        }

        Map<String, String> data = new HashMap<>();
        // Numbers are sent as text through string concatenation: a longitude of 116.4 becomes
        // "116.4" and a distance of 3000 becomes "3000".
        data.put("longitude", longitude + "");
        data.put("latitude", latitude + "");
        data.put("distance", distanceMeters + "");
        data.put("page", pageNumber + "");
        data.put("pagesize", "20");
        data.put("is_export", "false");

        // 时间范围筛选
        if (timeRangeSelected != null && timeRangeSelected.size() > 0) {
            // The applied index selects one [low, high] pair from time_range. Index 1 of the pair
            // is passed to DateUtils as start_time and index 0 as end_time; a pair with fewer than
            // two values adds no time parameters.
            List<Integer> yearData = searchData.getTime_range().get(Integer.parseInt(timeRangeSelected.get(0)));
            if (yearData.size() >= 2) {
                data.put("start_time", DateUtils.getDateYearsAgo(null, yearData.get(1)));
                data.put("end_time", DateUtils.getDateYearsAgo(null, yearData.get(0)));
            }
        }

        // 注册资本筛选
        if (capitalRangeSelected != null && capitalRangeSelected.size() > 0) {
            // The applied index selects a [low, high] pair from capital_range and sends both
            // bounds as text.
            List<Long> capitalData = searchData.getCapital_range().get(Integer.parseInt(capitalRangeSelected.get(0)));
            if (capitalData.size() >= 2) {
                // A lower bound of 0 is sent as -1, so a pair [0, 1000000] posts capital_min "-1"
                // and capital_max "1000000".
                data.put("capital_min", (capitalData.get(0) == 0 ? -1 : capitalData.get(0)) + "");
                data.put("capital_max", capitalData.get(1) + "");
            }
        }

        // 企业类别筛选
        if (categorySelected != null && categorySelected.size() > 0) {
            // Joins the chosen category names with commas and no trailing comma, for example
            // indices "0" and "2" over [A, B, C] give "A,C"; the panel allows one category at a
            // time, so this is usually a single name.
            String categoryStr = "";
            for (int i = 0; i < categorySelected.size(); i++) {
                if (i < categorySelected.size() - 1) {
                    categoryStr += searchData.getCategory().get(Integer.parseInt(categorySelected.get(i))) + ",";
                } else {
                    categoryStr += searchData.getCategory().get(Integer.parseInt(categorySelected.get(i)));
                }
            }
            data.put("category", categoryStr);
        }




        // 添加筛选参数
        fillFilterParams(data);

        // 发送请求
        HttpClient.post(ApiUrls.NEARBY_COMPANIES, data, new JsonResponseCallback() {
            // Reports whether the fragment is still alive, using isPageAlive, so the HTTP layer
            // can check the page before it delivers the reply.
            @Override
            public boolean isActive() {
                return AddressListFragment.this.isPageAlive();
            }
            @Override
            public void onSuccess(RequestState response) {
                // Every reply path dismisses and drops the loading dialog, including the error and
                // login-required paths below.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                // Page 1 replaces the list rather than appending, which is what lets refresh and
                // filter changes show only fresh results.
                if (pageNumber == 1 && companyList != null) {
                    companyList.clear();
                }

                // An empty first page shows the empty view and blanks the page label; later pages
                // with a zero total take the else branch and just add nothing.
                if (response.getTotal() == 0 && pageNumber == 1) {
                    pageText.setText("");
                    if (dataLayout.getVisibility() == View.VISIBLE) {
                        dataLayout.setVisibility(View.GONE);
                    }
                    if (emptyLayout.getVisibility() == View.GONE) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                } else {
                    if (dataLayout.getVisibility() == View.GONE) {
                        dataLayout.setVisibility(View.VISIBLE);
                    }
                    if (emptyLayout.getVisibility() == View.VISIBLE) {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    // The total count banner is set only from page 1, since later pages carry the
                    // same total.
                    if (pageNumber == 1) {
                        String label = "为您搜索到<font color='#ff0000'>" + response.getTotal() + "</font>家公司";
                        resultCountText.setText(Html.fromHtml(label));
                        numLayout.setVisibility(View.VISIBLE);
                    }

                    // The data payload is turned back into text and parsed as a JSON array, and
                    // each element is mapped to a CompanyBean and appended.
                    String arrStr = "" + response.getData();
                    JsonArray arr = new JsonParser().parse(arrStr).getAsJsonArray();
                    for (int z = 0; z < arr.size(); z++) {
                        companyList.add(new GsonBuilder().serializeNulls().create().fromJson(arr.get(z), CompanyBean.class));
                    }

                    if (response.getTotal() > 0) {
                        // The label is based on rows held and the server total. For example, 40
                        // rows with a total of 95 gives ceil(2.0) = 2 and ceil(4.75) = 5, so page
                        // 2 of 5; both figures are raised to at least 1.
                        int first = (int) Math.ceil(companyList.size() / 20.0);
                        int second = (int) Math.ceil(response.getTotal() / 20.0);
                        if (first == 0)
                            first = 1;
                        if (second == 0)
                            second = 1;
                        pageText.setText("第" + first + "/" + second + "页");
                    } else {
                        pageText.setText("");
                    }

                    if (companyAdapter != null) {
                        companyAdapter.notifyDataSetChanged();
                    }

                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();

                        // An empty page stops the load-more footer, so the user cannot keep
                        // requesting pages past the end.
                        if (arr.size() == 0) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
            }

            @Override
            public void onFail(RequestState response) {
                showToast("请求失败");
                // Undoes the load-more increment so pageNumber again names the last page that
                // arrived; page 1 is never stepped below 1.
                if (pageNumber > 1) pageNumber--;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int errType) {
                showToast("网络异常");
                if (pageNumber > 1) pageNumber--;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoginRequired() {
                // Only the dialog and the refresh spinners are cleared here; pageNumber is left as
                // it was.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    // ==============================

    PopupWindow sortPopup;

    @Override
    public void onClick(View view) {
        // Tab one toggles the distance list. Tab two opens the filter panel, but only once
        // searchData exists; otherwise it tries to parse the cache first.
        switch (view.getId()) {
            case R.id.home_s_type_lin1:
                showSortPopup(searchTypeLayout);
                break;
            case R.id.home_s_type_lin2:
                if (searchData == null) {
                    // If the cache is now filled, loadInitMessages calls onClick with this same
                    // view, and the second pass opens the panel; if the cache is still empty, only
                    // the service start and toast happen.
                    loadInitMessages(view);
                    break;
                }
                showFilterPopup(searchTypeLayout);
                break;
            default:
                break;
        }
    }

    /**
     * Lets the host close whichever popup is open; popupType is reset so the next tab tap opens
     * its own popup instead of toggling.
     */
    public void dismissPopup() {
        if (sortPopup != null) {
            sortPopup.dismiss();
            popupType = -1;
        }
    }

    private void showSortPopup(View view) {
        // Both popups live in sortPopup. A tap on tab one while the distance list is open only
        // closes it; while the filter panel is open, that panel is closed and the distance list is
        // opened in its place.
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
            if (popupType == 1) {
                popupType = -1;
                return;
            }
        }
        // The distance popup is inflated again on every opening, so its rows always reflect the
        // current label on tab one.
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.show_homesearch_paixu, null);
        popupView.setBackgroundColor(getActivity().getResources().getColor(R.color.tran));

        sortPopup = new PopupWindow(popupView);
        ListView listView = (ListView) popupView.findViewById(R.id.shp_lv);
        popupView.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortPopup.dismiss();
            }
        });
        listView.setAdapter(new BaseListAdapter<BaseBean>(getActivity(), distanceOptions, R.layout.item_showhomesearch_lv) {
            @Override
            public void convertItem(ViewHolder holder, BaseBean item, int position) {
                // The current choice is matched by label text, not by distance, so the default
                // entry and the ten-kilometre entry are told apart even though both hold 10000.
                if (typeTextOne.getText().toString().trim().equals(item.getMes())) {
                    holder.setTextAndColor(R.id.isl_tv, item.getMes(),
                            AddressListFragment.this.getActivity().getResources().getColor(R.color.main_color));
                } else {
                    holder.setTextAndColor(R.id.isl_tv, item.getMes(),
                            AddressListFragment.this.getActivity().getResources().getColor(R.color.main_title));
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                typeTextOne.setText(distanceOptions.get(i).getMes());
                // The option's id is the radius in metres and becomes the next request's distance
                // parameter.
                distanceMeters = distanceOptions.get(i).getId();
                // 更新距离后重新加载数据
                pageNumber = 1;
                // Clearing the list and notifying before the request makes the old rows disappear
                // at once, and the empty list also brings back the loading dialog for page 1.
                companyList.clear();
                if (companyAdapter != null) {
                    companyAdapter.notifyDataSetChanged();
                }
                loadCompanies();
                sortPopup.dismiss();
            }
        });
        // Closing the distance list by any route returns tab one to its closed colour and icon.
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeTextOne.setTextColor(getResources().getColor(R.color.main_title));
                typeIconOne.setImageResource(R.drawable.home_s_close);
            }
        });
        sortPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-focusable popup leaves touches outside it to the views below, so the tabs stay
        // tappable and can toggle the popup.
        sortPopup.setFocusable(false);
        // The showAsDropDown overload that takes a gravity exists from API 19 (KitKat); older
        // releases use the three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sortPopup.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            sortPopup.showAsDropDown(view, 0, 0);
        }
        sortPopup.update();
        // Marks the distance list as the open popup; showSortPopup and showFilterPopup read this
        // to decide between toggling and switching.
        popupType = 1;
        typeTextOne.setTextColor(getResources().getColor(R.color.main_color));
        typeIconOne.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Renders one filter group whose options are string lists: element 0 of each option is the
     * label, and fillFilterParams sends element 1 as the value. Each tap edits ids and then
     * rebuilds the whole group so that selected and unselected colours are redrawn.
     */
    private void addStringTags(FlowLayout flowLayout, final List<List<String>> listData, final List<String> ids, final boolean isOne) {
        flowLayout.removeAllViews();
        for (int i = 0; i < listData.size(); i++) {
            final TextView textView = new TextView(getActivity());
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(getActivity(), 27));
            marginLayoutParams.setMargins(0, 0, DensityUtil.dpToPx(getActivity(), 10), DensityUtil.dpToPx(getActivity(), 10));
            textView.setPadding(DensityUtil.dpToPx(getActivity(), 10), 0, DensityUtil.dpToPx(getActivity(), 10), 0);
            textView.setLayoutParams(marginLayoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Labels are held to fifteen characters by the length filter, drawn on one line and
            // ellipsized at the end.
            textView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
            textView.setSingleLine();
            // A tag counts as selected when its index, as a decimal string, is in ids; this is the
            // same form loadCompanies parses back with Integer.parseInt.
            if (ids.contains(i + "")) {
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setBackgroundResource(R.drawable.home_sbg);
            }
            textView.setText(listData.get(i).get(0));
            textView.setTextSize(13);
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on a selected tag deselects it. A tap on an unselected one adds it,
                    // after first clearing ids when isOne is true, so a single-select group holds
                    // at most one index.
                    if (ids.contains(finalI + "")) {
                        ids.remove(finalI + "");
                    } else {
                        if (isOne)
                            ids.clear();
                        ids.add(finalI + "");
                    }
                    addStringTags(flowLayout, listData, ids, isOne);
                    // Rechecks the pending lists so the VIP marker on the confirm button shows as
                    // soon as a marked filter group gets a choice, and hides when none has one.
                    updateFilterIndicator();
                }
            });
            flowLayout.addView(textView);
        }
    }

    /**
     * Renders the year ranges from time_range as single-select tags, labelled by where the option
     * sits in the list.
     */
    private void addRangeTags(FlowLayout flowLayout, final List<List<Integer>> listData, final List<String> ids, final boolean isOne) {
        flowLayout.removeAllViews();
        for (int i = 0; i < listData.size(); i++) {
            final TextView textView = new TextView(getActivity());
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(getActivity(), 27));
            marginLayoutParams.setMargins(0, 0, DensityUtil.dpToPx(getActivity(), 10), DensityUtil.dpToPx(getActivity(), 10));
            textView.setPadding(DensityUtil.dpToPx(getActivity(), 10), 0, DensityUtil.dpToPx(getActivity(), 10), 0);
            textView.setLayoutParams(marginLayoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
            textView.setSingleLine();
            if (ids.contains(i + "")) {
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setBackgroundResource(R.drawable.home_sbg);
            }

            // The first option shows its upper bound and the last its lower bound, for example
            // [0,1] gives "1年内", [1,3] gives "1-3年" and [10,100] gives "10年以上".
            if (i == 0) {
                textView.setText(listData.get(i).get(1) + "年内");
            } else if (listData.size() - 1 == i) {
                textView.setText(listData.get(i).get(0) + "年以上");
            } else {
                textView.setText(listData.get(i).get(0) + "-" + listData.get(i).get(1) + "年");
            }
            textView.setTextSize(13);
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ids.contains(finalI + "")) {
                        ids.remove(finalI + "");
                    } else {
                        if (isOne)
                            ids.clear();
                        ids.add(finalI + "");
                    }
                    addRangeTags(flowLayout, listData, ids, isOne);
                    updateFilterIndicator();
                }
            });
            flowLayout.addView(textView);
        }
    }

    /**
     * Renders [low, high] ranges of Long values; str is the unit suffix and max is the option
     * count used to find the last tag.
     */
    private void addCapitalTags(FlowLayout flowLayout, final List<List<Long>> listData, final List<String> ids, final boolean isOne, final String str, final int max) {
        flowLayout.removeAllViews();
        for (int i = 0; i < listData.size(); i++) {
            final TextView textView = new TextView(getActivity());
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(getActivity(), 27));
            marginLayoutParams.setMargins(0, 0, DensityUtil.dpToPx(getActivity(), 10), DensityUtil.dpToPx(getActivity(), 10));
            textView.setPadding(DensityUtil.dpToPx(getActivity(), 10), 0, DensityUtil.dpToPx(getActivity(), 10), 0);
            textView.setLayoutParams(marginLayoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
            textView.setSingleLine();
            if (ids.contains(i + "")) {
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setBackgroundResource(R.drawable.home_sbg);
            }
            // With the "万" unit, raw values are divided by 10000 using whole-number Long division,
            // so 1000000 shows as 100 and 1500000 as 150.
            if ("万".equals(str)) {
                if (i == 0) {
                    // First option: "upper以下", for example [0, 1000000] shows "100万以下". Last
                    // option: "lower以上". Any option in between shows "low-high" followed by the
                    // unit.
                    textView.setText(listData.get(i).get(1) / 10000 + str + "以下");
                } else if (max - 1 == i) {
                    textView.setText(listData.get(i).get(0) / 10000 + str + "以上");
                } else {
                    textView.setText(listData.get(i).get(0) / 10000 + "-" + listData.get(i).get(1) / 10000 + str);
                }
            } else {
                if (i == 0) {
                    textView.setText(listData.get(i).get(1) + str + "以下");
                } else if (max - 1 == i) {
                    textView.setText(listData.get(i).get(0) + str + "以上");
                } else {
                    textView.setText(listData.get(i).get(0) + "-" + listData.get(i).get(1) + str);
                }
            }
            textView.setTextSize(13);
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ids.contains(finalI + "")) {
                        ids.remove(finalI + "");
                    } else {
                        if (isOne)
                            ids.clear();
                        ids.add(finalI + "");
                    }
                    addCapitalTags(flowLayout, listData, ids, isOne, str, max);
                    updateFilterIndicator();
                }
            });
            flowLayout.addView(textView);
        }
    }

    /**
     * Renders options that are plain strings, used for the category and registration state groups;
     * fillFilterParams reads the chosen string from searchData by the same index.
     */
    private void addPlainTags(FlowLayout flowLayout, final List<String> listData, final List<String> ids, final boolean isOne) {
        flowLayout.removeAllViews();
        for (int i = 0; i < listData.size(); i++) {
            final TextView textView = new TextView(getActivity());
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(getActivity(), 27));
            marginLayoutParams.setMargins(0, 0, DensityUtil.dpToPx(getActivity(), 10), DensityUtil.dpToPx(getActivity(), 10));
            textView.setPadding(DensityUtil.dpToPx(getActivity(), 10), 0, DensityUtil.dpToPx(getActivity(), 10), 0);
            textView.setLayoutParams(marginLayoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
            textView.setSingleLine();
            if (ids.contains(i + "")) {
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setBackgroundResource(R.drawable.home_sbg);
            }
            textView.setText(listData.get(i));
            textView.setTextSize(13);
            final int finalI = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ids.contains(finalI + "")) {
                        ids.remove(finalI + "");
                    } else {
                        if (isOne)
                            ids.clear();
                        ids.add(finalI + "");
                    }
                    addPlainTags(flowLayout, listData, ids, isOne);
                    updateFilterIndicator();
                }
            });
            flowLayout.addView(textView);
        }
    }

    /**
     * Scroll area inside the filter panel, bound the first time the panel is built and nudged to
     * offset 20 on each opening.
     */
    private ScrollView scrollView;

    /**
     * Empties every pending list, discarding edits in the panel; the applied lists, and so the
     * current results, stay as they are.
     */
    private void clearPendingFilters() {
        searchRangePending.clear();
        timeRangePending.clear();
        capitalRangePending.clear();
        categoryPending.clear();
        regstatePending.clear();
        insurePending.clear();
        exTelephonePending.clear();
        exPhonePending.clear();
        exEmailPending.clear();
        exWebsitePending.clear();
        exTrademarkPending.clear();
        exPatentPending.clear();
        exSoftwarePending.clear();
        exWorksPending.clear();
        exFinancingPending.clear();
        exBrokenPending.clear();
    }

    /**
     * Empties every applied list; commitFilters runs right after it so that the applied lists
     * become an exact copy of the pending ones.
     */
    private void clearAppliedFilters() {
        searchRangeSelected.clear();
        timeRangeSelected.clear();
        capitalRangeSelected.clear();
        categorySelected.clear();
        regstateSelected.clear();
        insureSelected.clear();
        exTelephoneSelected.clear();
        exPhoneSelected.clear();
        exEmailSelected.clear();
        exWebsiteSelected.clear();
        exTrademarkSelected.clear();
        exPatentSelected.clear();
        exSoftwareSelected.clear();
        exWorksSelected.clear();
        exFinancingSelected.clear();
        exBrokenSelected.clear();
    }

    /**
     * Fills the pending lists from the applied ones. Because it only appends, it needs
     * clearPendingFilters first or indices would be repeated.
     */
    private void revertPendingFilters() {
        searchRangePending.addAll(searchRangeSelected);
        timeRangePending.addAll(timeRangeSelected);
        capitalRangePending.addAll(capitalRangeSelected);
        categoryPending.addAll(categorySelected);
        regstatePending.addAll(regstateSelected);
        insurePending.addAll(insureSelected);
        exTelephonePending.addAll(exTelephoneSelected);
        exPhonePending.addAll(exPhoneSelected);
        exEmailPending.addAll(exEmailSelected);
        exWebsitePending.addAll(exWebsiteSelected);
        exTrademarkPending.addAll(exTrademarkSelected);
        exPatentPending.addAll(exPatentSelected);
        exSoftwarePending.addAll(exSoftwareSelected);
        exWorksPending.addAll(exWorksSelected);
        exFinancingPending.addAll(exFinancingSelected);
        exBrokenPending.addAll(exBrokenSelected);
    }

    /**
     * Appends the pending choices to the applied lists; it needs clearAppliedFilters first, for
     * the same reason.
     */
    private void commitFilters() {
        searchRangeSelected.addAll(searchRangePending);
        timeRangeSelected.addAll(timeRangePending);
        capitalRangeSelected.addAll(capitalRangePending);
        categorySelected.addAll(categoryPending);
        regstateSelected.addAll(regstatePending);
        insureSelected.addAll(insurePending);
        exTelephoneSelected.addAll(exTelephonePending);
        exPhoneSelected.addAll(exPhonePending);
        exEmailSelected.addAll(exEmailPending);
        exWebsiteSelected.addAll(exWebsitePending);
        exTrademarkSelected.addAll(exTrademarkPending);
        exPatentSelected.addAll(exPatentPending);
        exSoftwareSelected.addAll(exSoftwarePending);
        exWorksSelected.addAll(exWorksPending);
        exFinancingSelected.addAll(exFinancingPending);
        exBrokenSelected.addAll(exBrokenPending);
    }

    /**
     * Adds request parameters for the applied registration state, staff range and ex_ groups. Each
     * group holds at most one index, and each ex_ option sends element 1 of its pair, the same
     * pair whose element 0 is the tag label.
     */
    private void fillFilterParams(Map<String, String> data) {
        if (regstateSelected.size() > 0) {
            int position = Integer.parseInt(regstateSelected.get(0));
            data.put("regstate", searchData.getRegstate().get(position));
        }
        if (insureSelected.size() > 0) {
            int position = Integer.parseInt(insureSelected.get(0));
            // The staff count option is a [low, high] pair, and both bounds are sent, for example
            // [50, 99] gives insure_min "50" and insure_max "99".
            data.put("insure_min", "" + searchData.getInsure_num().get(position).get(0));
            data.put("insure_max", "" + searchData.getInsure_num().get(position).get(1));
        }
        if (exTelephoneSelected.size() > 0) {
            int position = Integer.parseInt(exTelephoneSelected.get(0));
            data.put("ex_telephone", "" + searchData.getEx_telephone().get(position).get(1));
        }
        if (exPhoneSelected.size() > 0) {
            int position = Integer.parseInt(exPhoneSelected.get(0));
            data.put("ex_phonenumber", "" + searchData.getEx_phone().get(position).get(1));
        }
        if (exEmailSelected.size() > 0) {
            int position = Integer.parseInt(exEmailSelected.get(0));
            data.put("ex_email", "" + searchData.getEx_email().get(position).get(1));
        }
        if (exWebsiteSelected.size() > 0) {
            int position = Integer.parseInt(exWebsiteSelected.get(0));
            data.put("ex_website", "" + searchData.getEx_website().get(position).get(1));
        }
        if (exTrademarkSelected.size() > 0) {
            int position = Integer.parseInt(exTrademarkSelected.get(0));
            data.put("ex_trademark", "" + searchData.getEx_trademark().get(position).get(1));
        }
        if (exPatentSelected.size() > 0) {
            int position = Integer.parseInt(exPatentSelected.get(0));
            data.put("ex_patent", "" + searchData.getEx_patent().get(position).get(1));
        }
        if (exSoftwareSelected.size() > 0) {
            int position = Integer.parseInt(exSoftwareSelected.get(0));
            data.put("ex_software_copyright", "" + searchData.getEx_software_copyright().get(position).get(1));
        }
        if (exWorksSelected.size() > 0) {
            int position = Integer.parseInt(exWorksSelected.get(0));
            data.put("ex_works_copyright", "" + searchData.getEx_works_copyright().get(position).get(1));
        }
        if (exFinancingSelected.size() > 0) {
            int position = Integer.parseInt(exFinancingSelected.get(0));
            data.put("ex_financing", "" + searchData.getEx_financing().get(position).get(1));
        }
        if (exBrokenSelected.size() > 0) {
            int position = Integer.parseInt(exBrokenSelected.get(0));
            data.put("ex_broken_promises", "" + searchData.getEx_broken_promises().get(position).get(1));
        }
    }

    /**
     * Same check with the UI update left on, used after each tag tap, on reset and when the panel
     * opens.
     */
    private boolean updateFilterIndicator() {
        return updateFilterIndicator(false);
    }

    /**
     * Returns true when any of the twelve marked groups (registration state, staff count and every
     * ex_ group) has a pending choice; scope, time, capital and category never count. With
     * onLoadingData false it also shows or hides vipButtonImage to match, and with true it only
     * reports.
     */
    private boolean updateFilterIndicator(boolean onLoadingData) {
        boolean hasFilters = false;
        if (regstatePending.size() > 0 || insurePending.size() > 0 || exTelephonePending.size() > 0 || exPhonePending.size() > 0 || exEmailPending.size() > 0
                || exWebsitePending.size() > 0 || exTrademarkPending.size() > 0 || exPatentPending.size() > 0 || exSoftwarePending.size() > 0 || exWorksPending.size() > 0
                || exFinancingPending.size() > 0 || exBrokenPending.size() > 0) {
            hasFilters = true;
            if (!onLoadingData) {
                if (vipButtonImage != null && vipButtonImage.getVisibility() != View.VISIBLE) {
                    vipButtonImage.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (!onLoadingData) {
                if (vipButtonImage != null && vipButtonImage.getVisibility() != View.GONE) {
                    vipButtonImage.setVisibility(View.GONE);
                }
            }
        }
        return hasFilters;
    }

    /**
     * Redraws all sixteen tag groups from searchData against the pending lists. Only the search
     * range group, the first one, allows several choices; every other group is single-select.
     */
    private void applyFilterTags() {
        addStringTags(tagLayout1, searchData.getSearch_range(), searchRangePending, false);
        addRangeTags(tagLayout2, searchData.getTime_range(), timeRangePending, true);
        // The option count is passed as max, so the last capital option is labelled with its lower
        // bound and "以上".
        addCapitalTags(tagLayout3, searchData.getCapital_range(), capitalRangePending, true, "万", searchData.getCapital_range().size());
        addPlainTags(tagLayout4, searchData.getCategory(), categoryPending, true);
        addPlainTags(tagLayout5, searchData.getRegstate(), regstatePending, true);
        addCapitalTags(tagLayout6, searchData.getInsure_num(), insurePending, true, "人", searchData.getInsure_num().size());
        addStringTags(tagLayout7, searchData.getEx_telephone(), exTelephonePending, true);
        addStringTags(tagLayout8, searchData.getEx_phone(), exPhonePending, true);
        addStringTags(tagLayout9, searchData.getEx_email(), exEmailPending, true);
        addStringTags(tagLayout10, searchData.getEx_website(), exWebsitePending, true);
        addStringTags(tagLayout11, searchData.getEx_trademark(), exTrademarkPending, true);
        addStringTags(tagLayout12, searchData.getEx_patent(), exPatentPending, true);
        addStringTags(tagLayout13, searchData.getEx_software_copyright(), exSoftwarePending, true);
        addStringTags(tagLayout14, searchData.getEx_works_copyright(), exWorksPending, true);
        addStringTags(tagLayout15, searchData.getEx_financing(), exFinancingPending, true);
        addStringTags(tagLayout16, searchData.getEx_broken_promises(), exBrokenPending, true);
    }

    private FlowLayout tagLayout1;
    private FlowLayout tagLayout2;
    private FlowLayout tagLayout3;
    private FlowLayout tagLayout4;
    private FlowLayout tagLayout5;
    private FlowLayout tagLayout6;
    private FlowLayout tagLayout7;
    private FlowLayout tagLayout8;
    private FlowLayout tagLayout9;
    private FlowLayout tagLayout10;
    private FlowLayout tagLayout11;
    private FlowLayout tagLayout12;
    private FlowLayout tagLayout13;
    private FlowLayout tagLayout14;
    private FlowLayout tagLayout15;
    private FlowLayout tagLayout16;
    /**
     * The loading dialog for the current first-page load, or null when no first-page load is in
     * progress.
     */
    public LoadingDialog2 loadingDialog;
    /**
     * Created lazily on first use and reused, with the activity set once when it is created.
     */
    VipPayDialog vipPayDialog;

    private void showVipDialog() {
        if (vipPayDialog == null) {
            vipPayDialog = new VipPayDialog();
            vipPayDialog.setActivity(getActivity());
        }
        vipPayDialog.showDialog();
    }

    /**
     * Opens the filter panel as a drop-down under the tab row, or closes it when it is already
     * open. It reuses the one popupView and reloads its tags from the applied choices each time.
     */
    private void showFilterPopup(View view) {
        // Same toggle rule as the distance list, keyed on popupType 3, so a second tap on tab two
        // only closes the panel.
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
            if (popupType == 3) {
                popupType = -1;
                return;
            }
        }

        // searchData stays null until the init_messages preference holds data, and until then
        // tapping the filter tab does not open the panel.
        if (searchData != null) {
            // The panel view and its click handlers are built once; on later openings only the tag
            // contents and the pending lists are refreshed.
            if (popupView == null) {
                popupView = LayoutInflater.from(getActivity()).inflate(R.layout.show_home_search_adds, null);
                popupView.setBackgroundColor(getActivity().getResources().getColor(R.color.tran));

                tagLayout1 = (FlowLayout) popupView.findViewById(R.id.shsa_gv1);
                tagLayout2 = (FlowLayout) popupView.findViewById(R.id.shsa_gv2);
                tagLayout3 = (FlowLayout) popupView.findViewById(R.id.shsa_gv3);
                tagLayout4 = (FlowLayout) popupView.findViewById(R.id.shsa_gv4);
                tagLayout5 = (FlowLayout) popupView.findViewById(R.id.shsa_gv5);
                tagLayout6 = (FlowLayout) popupView.findViewById(R.id.shsa_gv6);
                tagLayout7 = (FlowLayout) popupView.findViewById(R.id.shsa_gv7);
                tagLayout8 = (FlowLayout) popupView.findViewById(R.id.shsa_gv8);
                tagLayout9 = (FlowLayout) popupView.findViewById(R.id.shsa_gv9);
                tagLayout10 = (FlowLayout) popupView.findViewById(R.id.shsa_gv10);
                tagLayout11 = (FlowLayout) popupView.findViewById(R.id.shsa_gv11);
                tagLayout12 = (FlowLayout) popupView.findViewById(R.id.shsa_gv12);
                tagLayout13 = (FlowLayout) popupView.findViewById(R.id.shsa_gv13);
                tagLayout14 = (FlowLayout) popupView.findViewById(R.id.shsa_gv14);
                tagLayout15 = (FlowLayout) popupView.findViewById(R.id.shsa_gv15);
                tagLayout16 = (FlowLayout) popupView.findViewById(R.id.shsa_gv16);
                TextView resetButton = (TextView) popupView.findViewById(R.id.shsa_btn_init);
                LinearLayout confirmButton = (LinearLayout) popupView.findViewById(R.id.shsa_btn);
                vipButtonImage = (ImageView) popupView.findViewById(R.id.show_vip_btn_img);
                scrollView = (ScrollView) popupView.findViewById(R.id.shsa_sv);

                // The dimmed area below the panel closes it and drops the PopupWindow; onDismiss
                // still runs first and empties the pending lists.
                popupView.findViewById(R.id.show4_bom_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sortPopup != null) {
                            sortPopup.dismiss();
                        }
                        sortPopup = null;
                    }
                });

                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A marked filter group is being used, so the user must pass
                        // ensureLoggedIn and have the VIP preference flag set. Otherwise the panel
                        // closes without applying anything, and with the VIP flag missing the
                        // payment dialog opens.
                        if (updateFilterIndicator(true)) {
                            if(!ensureLoggedIn()){
                                return;
                            }
                            if (!(Boolean) SharedPrefsUtil.getValue(getActivity(), MainActivity.KEY_IS_VIP, false)) {
                                if (sortPopup != null) {
                                    sortPopup.dismiss();
                                }
                                sortPopup = null;
                                showVipDialog();
                                return;
                            }
                        }
                        // The commit must happen before the dismiss below, because the dismiss
                        // listener empties the pending lists and nothing would be left to copy.
                        clearAppliedFilters();
                        commitFilters();

                        // The popup is dismissed but not nulled here; popupType is left at 3, so
                        // the next tap on tab two only resets it to -1 and a further tap opens the
                        // panel.
                        sortPopup.dismiss();

                        // A confirmed filter restarts paging from an emptied list, so the loading
                        // dialog shows and the results reflect only the new filters.
                        pageNumber = 1;
                        companyList.clear();
                        if (companyAdapter != null) {
                            companyAdapter.notifyDataSetChanged();
                        }
                        loadCompanies();
                    }
                });

                resetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reset clears only the panel's working choices and redraws; the applied
                        // filters remain until confirm is pressed.
                        clearPendingFilters();
                        applyFilterTags();
                        updateFilterIndicator();
                    }
                });
            }

            // Starts each opening from the applied choices, so edits made in a panel that was
            // closed without confirm are not carried over.
            clearPendingFilters();
            revertPendingFilters();
            applyFilterTags();
            updateFilterIndicator();

            if (scrollView != null) {
                scrollView.smoothScrollTo(0, 20);
                scrollView.setFocusable(true);
            }

            // A new PopupWindow wraps the same view on each opening, and the listeners set below
            // replace the earlier ones.
            sortPopup = new PopupWindow(this.popupView);
            sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    typeTextTwo.setTextColor(getResources().getColor(R.color.main_title));
                    typeIconTwo.setImageResource(R.drawable.home_s_close);
                    // Closing by any route, including a confirm, empties the pending lists; the
                    // next opening rebuilds them from the applied choices.
                    clearPendingFilters();
                }
            });
            sortPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            sortPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            sortPopup.setFocusable(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                sortPopup.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
            } else {
                sortPopup.showAsDropDown(view, 0, 0);
            }
            sortPopup.update();
            // Marks the filter panel as the open popup, the value the toggle check at the start of
            // this method looks for.
            popupType = 3;
            typeTextTwo.setTextColor(getResources().getColor(R.color.main_color));
            typeIconTwo.setImageResource(R.drawable.home_s_open);
        }
    }

    /**
     * The filter panel's view, kept after its first inflation so its tag layouts and button
     * handlers stay bound.
     */
    private View popupView;
    /**
     * Marker on the confirm button that updateFilterIndicator shows while a marked filter group
     * has a pending choice.
     */
    ImageView vipButtonImage;

}
