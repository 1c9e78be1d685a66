package com.velletia.inquirewordcan.copyrightsearch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.HomeSearchBean;
import android.support.mycode.bean.PhoneHotBean;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.company.list2.PersonSearcher;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.view.SearchEditText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Search screen with a sort drop-down, a hot-company list and adapters for a three-level province,
 * city and county picker.
 */
public class HomeSearchActivity2 extends TitleBarActivity2 implements View.OnClickListener {

    private ListView resultListView;
    /**
     * Both fields are static, so they outlive this activity and carry over to the next instance in
     * the same process.
     */
    private static boolean isFirstRun = true;
    private static String searchKeyword = "";
    private LinearLayout hotLayout;
    private boolean isKeywordEmpty = true;

    HomeSearchBean searchBean;
    private String sortBy = "";

    BaseAdapter provinceAdapter;
    BaseAdapter cityAdapter;
    BaseAdapter chipAdapter;

    private String province = "";
    private String city = "";
    private String county = "";
    /**
     * The temp fields hold the picker choice still being made. An empty temp value means nothing
     * is pending, and the adapters then highlight the committed value instead.
     */
    private String tempProvince = "";
    private String tempCity = "";
    private String tempCounty = "";

    private boolean isPicking = false;

    ImageView clearIcon;
    PopupWindow popupWindow;

    /**
     * Set to 1 while the sort popup is open and to -1 when a second tap closes it.
     */
    private int pickerState;

    private ImageView typeImage1;
    private TextView typeText1;
    private SearchEditText searchBar;

    List<PhoneHotBean> hotList;
    List<CompanyBean> companyList = new ArrayList<>();
    private int currentPage = 1;

    private List<HomeSearchBean.City> cities;
    private List<String> counties;

    private PersonSearcher legalRepDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (legalRepDialog != null) {
            legalRepDialog.dismissLoading();
            legalRepDialog = null;
        }
    }

    private void showSortPopup(View v) {
        // A second tap while the sort popup is open only closes it. When another popup is open, it
        // is closed and the sort popup opens in its place.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // 再次点击同一按钮时只关闭弹窗
            if (pickerState == 1) {
                pickerState = -1;
                return;
            }
        }

        // The sort options come from searchBean, so nothing can be shown until it is loaded.
        if (searchBean == null) {
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        view.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(view);
        ListView lv = (ListView) view.findViewById(R.ViewIds.shp_lv);
        View mainView = view.findViewById(R.ViewIds.shp_view);
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        lv.setAdapter(new BaseListAdapter<List<String>>(HomeSearchActivity2.this,
                searchBean.getSort_by(),
                R.layout.item_showhomesearch_lv) {
            @Override
            public void convertItem(ViewHolder holder, List<String> item, int position) {
                // Each sort entry is [label, value]. Rows with fewer than two elements render
                // blank, so get(0) cannot throw here.
                if (item == null || item.size() <= 1) {
                    item = new ArrayList<>();
                    item.add("");
                    item.add("");
                }
                // The row whose label matches the current sort label is highlighted.
                if (typeText1.getText().toString().trim().equals(item.get(0))) {
                    holder.setTextAndColor(R.ViewIds.isl_tv, item.get(0), getResources().getColor(R.color.main_color));
                } else {
                    holder.setTextAndColor(R.ViewIds.isl_tv, item.get(0), getResources().getColor(R.color.main_title));
                }
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeText1.setText(searchBean.getSort_by().get(position).get(0));
                // The label is always shown, but sortBy changes only when the entry has a value.
                // Otherwise the previous sort stays in effect.
                if (searchBean.getSort_by().get(position).size() >= 2) {
                    sortBy = searchBean.getSort_by().get(position).get(1);
                }
                // The list reloads before dismissal. The dismiss then runs the listener below,
                // which restores the closed styling.
                resetAndReload();
                popupWindow.dismiss();
            }
        });

        // Every way of closing the popup ends here: the backdrop tap, a row tap, or a second tap
        // on the button.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText1.setTextColor(getResources().getColor(R.color.main_title));
                typeImage1.setImageResource(R.drawable.home_s_close);
            }
        });
        popupWindow.setWidth(RadioGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
        // A non-focusable popup leaves input focus with the activity.
        popupWindow.setFocusable(false);
        // The showAsDropDown overload that takes a gravity exists only from API 19 on. Older
        // devices use the plain anchor form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(v, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(v, 0, 0);
        }
        popupWindow.update();
        // Set only after the popup is shown, so the next tap on the same button closes it.
        pickerState = 1;
        typeText1.setTextColor(getResources().getColor(R.color.main_color));
        typeImage1.setImageResource(R.drawable.home_s_open);
    }

    /**
     * The hot list is hidden after the first run. A cached non-empty list is shown again without a
     * request, and only an empty cache triggers a fetch. hotList must be non-null before this is
     * called.
     */
    private void loadHotCompanies() {
        if (!isFirstRun) {
            hotLayout.setVisibility(View.GONE);
        } else if (hotList.size() > 0) {
            if (isFirstRun) {
                hotLayout.setVisibility(View.VISIBLE);
            } else {
                hotLayout.setVisibility(View.GONE);
            }
        } else {
            hotLayout.setVisibility(View.GONE);

            Map<String, String> param = new HashMap<>();
            param.put("hotkey", "hotcompany");
            HttpClient.post(ApiUrls.hotCompanyUrl, param, new JsonResponseCallback() {
                @Override
                public void onSuccess(RequestState state) {
                    // If a keyword was typed while the request was in flight, the response is
                    // dropped and the hot block stays hidden.
                    if (isKeywordEmpty) {
                        JsonParser parser = new JsonParser();
                        JsonArray array = parser.parse("" + state.getData()).getAsJsonArray();
                        hotList.clear();
                        for (int i = 0; i < array.size(); i++) {
                            PhoneHotBean tempBean = new GsonBuilder().serializeNulls().create().fromJson(array.get(i), PhoneHotBean.class);
                            // Elements that deserialize to null are skipped, so the adapter never
                            // sees a null item.
                            if (tempBean != null) {
                                hotList.add(tempBean);
                            }
                        }
                        BaseListAdapter adapter = new BaseListAdapter<PhoneHotBean>(HomeSearchActivity2.this,
                                hotList,
                                R.layout.item_collection_search_re) {

                            @Override
                            public void convertItem(ViewHolder holder, final PhoneHotBean item, int position) {
                                holder.setText3(R.ViewIds.icsr_text, item.getEntname());
                                holder.findView(R.ViewIds.icsr_lin).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //点击热门
                                        hideSoftInput();
                                        // Outside picking mode a tap opens the company detail. In
                                        // picking mode it fills the search bar with the name and
                                        // searches from the first page.
                                        if (!isPicking) {
                                            Intent intent = new Intent(HomeSearchActivity2.this, CompanyDetailActivity.class);

                                            intent.putExtra("id", item.getCompany_id());
                                            intent.putExtra("isshowmin", false);
                                            startActivity(intent);
                                        } else {
                                            searchKeyword = item.getEntname();

                                            searchBar.setText(searchKeyword);
                                            searchBar.setFocusable(true);
                                            searchBar.setFocusableInTouchMode(true);
                                            searchBar.requestFocus();
                                            // The cursor is moved to the end of the inserted name.
                                            searchBar.setSelection(searchBar.getText().length());

                                            // The page resets before the search so results start
                                            // from page 1.
                                            currentPage = 1;

                                            performSearch("");
                                            // 保存搜索历史
                                            saveSearchHistory(searchKeyword);
                                            showSearchHistory();
                                        }
                                    }
                                });
                            }
                        };
                        // The hot list shares resultListView and replaces whatever adapter it had.
                        resultListView.setAdapter(adapter);
                        if (hotList.size() > 0) {
                            if (isFirstRun) {
                                hotLayout.setVisibility(View.VISIBLE);
                            } else {
                                hotLayout.setVisibility(View.GONE);
                            }
                        } else {
                            hotLayout.setVisibility(View.GONE);
                        }
                    } else {
                        hotLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoginRequired() {
                    // Every failure path only hides the hot block and leaves hotList empty, so the
                    // next call requests again.
                    if (hotLayout != null)
                        hotLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFail(RequestState state) {
                    if (hotLayout != null)
                        hotLayout.setVisibility(View.GONE);
                }

                @Override
                public void onRequestError(Call call, Exception e, int id) {
                    if (hotLayout != null)
                        hotLayout.setVisibility(View.GONE);
                }

                @Override
                public boolean isActive() {
                    return isActivityActive();
                }
            });
        }
    }

    /**
     * Type 1 builds the province adapter, 2 the city adapter and 3 the county adapter. Any other
     * value does nothing. cities must be set before type 2 and counties before type 3.
     */
    private void setupChipAdapter(final int type) {
        switch (type) {
            case 1:
                provinceAdapter = new BaseListAdapter<HomeSearchBean.Address>(HomeSearchActivity2.this,
                        searchBean.getAddress(),
                        R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder holder, HomeSearchBean.Address item, int position) {
                        // A pending province wins. The committed province is highlighted only when
                        // nothing is pending.
                        if (tempProvince.equals(item.getName())) {
                            holder.setTextAndColor(R.ViewIds.isl_tv, item.getName(), getResources().getColor(R.color.main_color));
                            holder.findView(R.ViewIds.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                        } else if (province.equals(item.getName()) && tempProvince.length() == 0) {
                            holder.setTextAndColor(R.ViewIds.isl_tv, item.getName(), getResources().getColor(R.color.main_color));
                            holder.findView(R.ViewIds.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                        } else {
                            holder.setTextAndColor(R.ViewIds.isl_tv, item.getName(), getResources().getColor(R.color.main_title));
                            holder.findView(R.ViewIds.isl_tv).setBackgroundColor(Color.parseColor("#d1d1d1"));
                        }
                    }
                };
                break;
            case 2: {
                cityAdapter = new BaseListAdapter<HomeSearchBean.City>(HomeSearchActivity2.this,
                        cities,
                        R.layout.item_showhomesearch_lv) {

                    @Override
                    public void convertItem(ViewHolder holder, HomeSearchBean.City item, int position) {
                        if (tempCity.equals(item.getName())) {
                            holder.findView(R.ViewIds.isl_tv).setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.setTextAndColor(R.ViewIds.isl_tv, item.getName(), getResources().getColor(R.color.main_color));
                        } else if (city.equals(item.getName()) && tempCity.length() == 0) {
                            holder.findView(R.ViewIds.isl_tv).setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.setTextAndColor(R.ViewIds.isl_tv, item.getName(), getResources().getColor(R.color.main_color));
                        } else {
                            holder.findView(R.ViewIds.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                            holder.setTextAndColor(R.ViewIds.isl_tv, item.getName(), getResources().getColor(R.color.main_title));
                        }
                    }
                };
                break;
            }
            case 3: {
                chipAdapter = new BaseListAdapter<String>(HomeSearchActivity2.this,
                        counties,
                        R.layout.item_showhomesearch_lv) {

                    @Override
                    public void convertItem(ViewHolder holder, String item, int position) {
                        if (tempCounty.equals(item)) {
                            holder.setTextAndColor(R.ViewIds.isl_tv, item, getResources().getColor(R.color.main_color));
                        } else if (city.equals(tempCity) && province.equals(tempProvince) && county.equals(item) && tempCounty.length() == 0) {
                            holder.setTextAndColor(R.ViewIds.isl_tv, item, getResources().getColor(R.color.main_color));
                        } else {
                            holder.setTextAndColor(R.ViewIds.isl_tv, item, getResources().getColor(R.color.main_title));
                        }
                    }
                };
                break;
            }
        }
    }
}
