package com.velletia.inquirewordcan.copyrightsearch;

import android.graphics.Color;
import android.os.Build;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.HomeSearchBean;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity2 extends TitleBarActivity2 implements View.OnClickListener {

    private TextView addressText;
    private ImageView arrowImage;
    PopupWindow popupWindow;
    HomeSearchBean searchBean;
    private List<HomeSearchBean.City> cities;
    private List<String> counties;
    List<CompanyBean> companyList = new ArrayList<>();

    private int page = 1;

    // picker selection state
    private int selectedProvinceIndex = 0, selectedCityIndex = 0, selectedCountyIndex = 0;
    /**
     * temp* values track browsing inside the popup. selected* values and province/city/county
     * change only when a choice is committed.
     */
    private int tempProvinceIndex = 0, tempCityIndex = 0, tempCountyIndex = 0;
    private String province = "", city = "", county = "";
    private String tempProvince = "", tempCity = "", tempCounty = "";
    private int pickerState; // 2 while the address popup is shown

    BaseAdapter provinceAdapter, cityAdapter, chipAdapter;
    private void showAddressPopup(final View anchor) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // The popup was already open, so this tap only closes it. Closing any other way leaves
            // pickerState at 2, but that check only runs while the popup is showing.
            if (pickerState == 2) { // close on second tap
                pickerState = -1;
                return;
            }
        }
        // Without address data there is nothing to pick from.
        if (searchBean == null) return;

        View popupView = LayoutInflater.from(this).inflate(R.layout.show_homesearch_getaddress, null);
        popupView.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(popupView);

        final ListView lv1 = (ListView) popupView.findViewById(R.id.shg_lv1);
        final ListView lv2 = (ListView) popupView.findViewById(R.id.shg_lv2);
        final ListView lv3 = (ListView) popupView.findViewById(R.id.shg_lv3);
        lv1.setBackgroundColor(Color.parseColor("#d1d1d1"));
        lv2.setBackgroundColor(Color.parseColor("#f0f0f0"));
        lv3.setBackgroundColor(Color.parseColor("#ffffff"));
        popupView.findViewById(R.id.shg_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { popupWindow.dismiss(); }
        });

        initAddressAdapter(2); lv2.setAdapter(cityAdapter);
        initAddressAdapter(1); lv1.setAdapter(provinceAdapter);
        initAddressAdapter(3); lv3.setAdapter(chipAdapter);

        // Province selected
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Province row 0 means nationwide. It commits immediately and resets every level
                // to index 0.
                if (position == 0) {
                    tempProvince = searchBean.getAddress().get(position).getName();
                    tempProvinceIndex = 0;
                    tempCounty = "不限"; tempCountyIndex = 0;
                    province = "全国"; selectedProvinceIndex = 0;
                    city = "不限"; county = "不限";
                    selectedCityIndex = 0; selectedCountyIndex = 0;
                    popupWindow.dismiss();
                    addressText.setText("不限区域");
                    resetAndReload();
                } else {
                    tempProvince = searchBean.getAddress().get(position).getName();
                    tempProvinceIndex = position;
                    provinceAdapter.notifyDataSetChanged();
                    cities = searchBean.getAddress().get(position).getCitys();
                    // City index 0 commits the province alone (see the city listener), so the
                    // first real city at index 1 is preselected when there is one.
                    if (cities.size() > 1) {
                        tempCity = cities.get(1).getName(); tempCityIndex = 1;
                        counties = cities.get(1).getCounty();
                    } else {
                        tempCity = cities.get(0).getName(); tempCityIndex = 0;
                        counties = cities.get(0).getCounty();
                    }
                    // Nothing is committed yet. The county is cleared until a city or county click
                    // commits it.
                    tempCountyIndex = 0; tempCounty = "";
                    initAddressAdapter(2); lv2.setAdapter(cityAdapter);
                    initAddressAdapter(3); lv3.setAdapter(chipAdapter);
                }
            }
        });

        // City selected
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (position == 0) {
                    tempCounty = counties.get(position); tempCountyIndex = position;
                    province = tempProvince; selectedProvinceIndex = tempProvinceIndex;
                    city = "不限"; county = "不限";
                    selectedCityIndex = position; selectedCountyIndex = tempCountyIndex;
                    popupWindow.dismiss();
                    // For example, "全国" plus "不限" gives "不限区域". Otherwise only the province is
                    // shown.
                    String addr = "全国不限".equals(province + city) ? "不限区域" : province;
                    addressText.setText(addr);
                    resetAndReload();
                } else {
                    tempCity = cities.get(position).getName(); tempCityIndex = position;
                    cityAdapter.notifyDataSetChanged();
                    if (cities.get(position).getCounty().size() > 0) {
                        counties = cities.get(position).getCounty();
                    } else {
                        // A city without counties gets an empty third column.
                        counties = new ArrayList<>();
                    }
                    initAddressAdapter(3); lv3.setAdapter(chipAdapter);
                }
            }
        });

        // County selected
        lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                tempCounty = counties.get(position); tempCountyIndex = position;
                province = tempProvince; selectedProvinceIndex = tempProvinceIndex;
                city = tempCity; county = tempCounty;
                selectedCityIndex = tempCityIndex; selectedCountyIndex = tempCountyIndex;
                popupWindow.dismiss();
                String addr = province + city + county;
                if ("全国不限不限".equals(addr)) addr = "不限区域";
                else if (position == 0 && "不限".equals(county)) addr = province + city;
                addressText.setText(addr);
                resetAndReload();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                addressText.setTextColor(HomeSearchActivity2.this.getResources().getColor(R.color.main_title));
                arrowImage.setImageResource(R.drawable.home_s_close);
                // Restores the column data to the committed choice, so the next open starts there.
                // The committed province index must be valid in the address list, and the
                // committed city index valid in that province's cities.
                cities = searchBean.getAddress().get(selectedProvinceIndex).getCitys();
                counties = cities.get(selectedCityIndex).getCounty();
                tempProvince = ""; tempProvinceIndex = 0;
                tempCity = ""; tempCityIndex = 0;
                tempCounty = ""; tempCountyIndex = 0;
            }
        });

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left non-focusable so that taps on the anchor still reach the activity, which is how a
        // second tap closes the popup.
        popupWindow.setFocusable(false);
        // The showAsDropDown overload that takes a gravity exists only from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            popupWindow.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(anchor, 0, 0);
        }

        lv1.setSelection(selectedProvinceIndex);
        lv2.setSelection(selectedCityIndex);
        lv3.setSelection(selectedCountyIndex);
        // Browsing starts from the committed selection.
        tempProvinceIndex = selectedProvinceIndex; tempCityIndex = selectedCityIndex; tempCountyIndex = selectedCountyIndex;
        tempProvince = province; tempCity = city; tempCounty = county;
        popupWindow.update();
        pickerState = 2;

        addressText.setTextColor(getResources().getColor(R.color.main_color));
        arrowImage.setImageResource(R.drawable.home_s_open);
    }

    private void resetAndReload() {
        // The page is reset and old results are cleared so new results are not appended to the
        // previous region's list.
        page = 1;
        companyList.clear();
        performSearch("");
    }

}
