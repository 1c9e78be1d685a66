package com.velletia.inquirewordcan.copyrightsearch;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.HomeSearchBean;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.dialog.DeleteConfirmDialog;
import com.velletia.inquirewordcan.dialog.VipDialog2;
import com.velletia.inquirewordcan.dialog.VipPayDialog;
import com.velletia.inquirewordcan.prefs.HomeSearchService;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.util.CacheUtil;
import com.velletia.inquirewordcan.view.FlowLayout;
import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity2 extends TitleBarActivity2 implements View.OnClickListener {
    PopupWindow popupWindow;
    private ScrollView scrollView;
    private TextView typeText1;
    private TextView typeText3;
    private ImageView typeImage3;

    private LinearLayout resultLayout;
    ImageView clearIcon;
    VipPayDialog vipPayDialog;

    private FlowLayout gridView1;
    private FlowLayout gridView2;
    private FlowLayout gridView3;
    private FlowLayout gridView4;
    private FlowLayout gridView5;
    private FlowLayout gridView6;
    private FlowLayout gridView7;
    private FlowLayout gridView8;
    private FlowLayout gridView9;
    private FlowLayout gridView10;
    private FlowLayout gridView11;
    private FlowLayout gridView12;
    private FlowLayout gridView13;
    private FlowLayout gridView14;
    private FlowLayout gridView15;
    private FlowLayout gridView16;

    private String historyKeyPrefix = "collection_recording";
    private int historyLimit = 5;
    private static boolean showHistoryLayout = true;
    private String sortBy = "";
    private String province = "";
    private String city = "";
    private String county = "";
    private int selectedProvinceIndex = 0;
    private int selectedCityIndex = 0;
    private int selectedCountyIndex = 0;
    BaseAdapter cityAdapter;
    BaseAdapter chipAdapter;
    BaseAdapter provinceAdapter;
    private View popupView;
    public static boolean isPickMode = false;
    private String phoneNumber;
    List<CompanyBean> companyList = new ArrayList<>();
    HomeSearchBean searchBean;
    // 3 while the filter popup is showing
    private int pickerState;
    private List<HomeSearchBean.City> cities;
    private List<String> counties;
    private boolean dataLoaded;

    private void showFilterPopup(View view) {
        // If this filter popup is the one showing (pickerState 3), a second tap only closes it and
        // marks no popup open, so the header acts as a toggle. Any other popup that is showing is
        // closed here and this one opens in its place.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (pickerState == 3) {
                pickerState = -1;
                return;
            }
        }
        // searchBean is set only by loadInitMessages. Until then, nothing opens.
        if (searchBean == null) {
            return;
        }

        // The content view is inflated once and reused for every opening. Its views are looked up
        // and its listeners attached only on this first pass.
        if (popupView == null) {
            popupView = View.inflate(this, R.layout.show_home_search_adds, null);
            popupView.setBackgroundColor(getResources().getColor(R.color.tran));
            gridView1 = popupView.findViewById(R.ViewIds.shsa_gv1);
            gridView2 = popupView.findViewById(R.ViewIds.shsa_gv2);
            gridView3 = popupView.findViewById(R.ViewIds.shsa_gv3);
            gridView4 = popupView.findViewById(R.ViewIds.shsa_gv4);
            gridView5 = popupView.findViewById(R.ViewIds.shsa_gv5);
            gridView6 = popupView.findViewById(R.ViewIds.shsa_gv6);
            gridView7 = popupView.findViewById(R.ViewIds.shsa_gv7);
            gridView8 = popupView.findViewById(R.ViewIds.shsa_gv8);
            gridView9 = popupView.findViewById(R.ViewIds.shsa_gv9);
            gridView10 = popupView.findViewById(R.ViewIds.shsa_gv10);
            gridView11 = popupView.findViewById(R.ViewIds.shsa_gv11);
            gridView12 = popupView.findViewById(R.ViewIds.shsa_gv12);
            gridView13 = popupView.findViewById(R.ViewIds.shsa_gv13);
            gridView14 = popupView.findViewById(R.ViewIds.shsa_gv14);
            gridView15 = popupView.findViewById(R.ViewIds.shsa_gv15);
            gridView16 = popupView.findViewById(R.ViewIds.shsa_gv16);

            TextView btn_init = popupView.findViewById(R.ViewIds.shsa_btn_init);

            LinearLayout btn = popupView.findViewById(R.ViewIds.shsa_btn);
            clearIcon = popupView.findViewById(R.ViewIds.show_vip_btn_img);
            scrollView = popupView.findViewById(R.ViewIds.shsa_sv);
            popupView.findViewById(R.ViewIds.show4_bom_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    // Clearing the reference makes the next call skip the toggle branch and open a
                    // fresh popup.
                    popupWindow = null;
                }
            });

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkLogin(true)) {
                        if (!isLoggedIn()) return;
                        // A logged-in user who lacks the KEY_VIP flag gets the prompt instead of
                        // the filters, and the popup is closed first.
                        if (!(Boolean) SharedPrefsUtil.getValue(HomeSearchActivity2.this, MainActivity.KEY_VIP, false)) {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                            popupWindow = null;
                            showLoginPrompt();
                            return;
                        }
                    }
                    applyFilters();
                    hideResultPanel();
                    popupWindow.dismiss();
                    saveSelection();
                }
            });

            btn_init.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearGroupOne();
                    resetFilters();
                    updateVipIcon();

                }
            });
        }

        // Because popupView is reused, its selections are reset on every opening, not just the
        // first.
        clearGroupOne();
        refreshCityAdapter();
        resetFilters();
        updateVipIcon();

        if (scrollView != null) {
            scrollView.smoothScrollTo(0, 20);
            scrollView.setFocusable(true);
        }

        // A new PopupWindow wraps the same view each time. The dismiss listener puts the third
        // header tab back in its closed look however the popup is closed.
        popupWindow = new PopupWindow(popupView);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText3.setTextColor(getResources().getColor(R.color.main_title));
                typeImage3.setImageResource(R.drawable.home_s_close);
                clearGroupOne();
            }
        });

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the content.
        popupWindow.setWidth(-1);
        popupWindow.setHeight(-2);
        popupWindow.setFocusable(false);
        // The showAsDropDown overload that takes a gravity exists only from API 19, so older
        // devices use the two-offset form.
        if (Build.VERSION.SDK_INT >= 19) {
            popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }
        popupWindow.update();
        // Set only after the popup is shown, so a call that returned early leaves the previous
        // state.
        pickerState = 3;
        typeText3.setTextColor(getResources().getColor(R.color.main_color));
        typeImage3.setImageResource(R.drawable.home_s_open);
    }

    /**
     * 清空本地缓存记录
     **/
    public void clearHistory() {
        for (int i = 0; i < historyLimit; i++) {
            CacheUtil.putValue(this, historyKeyPrefix + i);
        }
        refreshResults();
    }

    public void resetHistory() {
        // The field is static, so hiding the history layout carries over to other instances of
        // this activity in the same process.
        showHistoryLayout = false;
        reloadList();
    }

    /*** init数据 点击事件 **/
    public void onViewClicked2(View view) {
        hideSoftInput();
        // Header taps are ignored until loadInitMessages has parsed the cached data. All three
        // popups drop down from resultLayout.
        if (!dataLoaded) return;

        switch (view.getId()) {
            case R.ViewIds.home_s_type_lin1:
                showSortPopup(resultLayout);
                break;
            case R.ViewIds.home_s_type_lin2:
                showAddressPopup(resultLayout);
                break;
            case R.ViewIds.home_s_type_lin3:
                showFilterPopup(resultLayout);
                break;
        }
    }

    private void loadInitMessages(View view) {
        String messages = (String) SharedPrefsUtil.getValue(this, "init_messages", "");
        // With nothing cached, the service is started to fetch the data and dataLoaded stays
        // false. The user has to tap again once it arrives.
        if (messages.length() == 0) {
            Intent it = new Intent(this, HomeSearchService.class);
            startService(it);
            showToast("正在获取数据请稍后");
        } else {
            searchBean = new GsonBuilder().serializeNulls().create().fromJson(messages, HomeSearchBean.class);
            if (searchBean == null) {
                // A JSON null parse result still gives an empty bean, so the null checks below do
                // not trip.
                searchBean = new HomeSearchBean();
            }
            // The filters start at the first entry of each level: nationwide, with city and county
            // unrestricted.
            province = "全国";
            city = "不限";
            county = "不限";
            selectedProvinceIndex = 0;
            selectedCityIndex = 0;
            selectedCountyIndex = 0;
            // Relies on the address list holding at least one entry, and its first entry at least
            // one city.
            cities = ((HomeSearchBean.Address) searchBean.getAddress().get(0)).getCitys();
            counties = cities.get(0).getCounty();

            // Each sort_by entry is a list whose element 0 is the label shown and element 1 is the
            // value kept in sortBy.
            if (searchBean.getSort_by() != null && searchBean.getSort_by().size() >= 2) {
                typeText1.setText((CharSequence) ((List) searchBean.getSort_by().get(0)).get(0));
                sortBy = (String) ((List) searchBean.getSort_by().get(0)).get(1);
            } else {
                typeText1.setText("");
            }
            if (view != null && searchBean != null) onViewClicked2(view);
            dataLoaded = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.ViewIds.ahs_close:
                finish();
                break;
            case R.ViewIds.home_s_type_lin1:
            case R.ViewIds.home_s_type_lin2:
            case R.ViewIds.home_s_type_lin3:
                onViewClicked2(v);
                break;
            case R.ViewIds.ahs_delete:
                DeleteConfirmDialog.getInstance().setActivity(this).setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                    @Override
                    public void onConfirm() {
                        clearHistory();
                    }
                }).show();
                break;
            case R.ViewIds.ahs_delete2:
                DeleteConfirmDialog.getInstance().setActivity(this).setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                    @Override
                    public void onConfirm() {
                        resetHistory();
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. Only successful results act.
        if (requestCode == 51 && resultCode == -1) {
            VipDialog2 dlg = new VipDialog2();
            dlg.showVipDialog(this);
        } else if (resultCode == -1 && requestCode == 102) {
            // The call is skipped when no number is set or when it is the "- -" placeholder.
            if (phoneNumber != null && phoneNumber.length() > 0 && !phoneNumber.equals("- -")) {
                callPhone(phoneNumber);
            }
        }
    }
}
