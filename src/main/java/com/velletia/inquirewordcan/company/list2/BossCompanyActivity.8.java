package com.velletia.inquirewordcan.company.list2;

import android.graphics.Color;
import android.os.Build;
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

// Builds and shows the three-column province / city / district picker popup.
public class BossCompanyActivity extends TitleBarActivity2 implements View.OnClickListener{

    private TextView addressLabel;
    private ImageView arrowImage;

    //获取到的地址
    HomeSearchBean searchBean;

    PopupWindow popupWindow;

    /**
     * Committed names; selectedAddress, selectedCity and selectedDistrict hold the names being
     * browsed until a pick commits them.
     */
    private String fallbackProvince="";
    private String city="";
    private String selectedCounty ="";
    private String selectedAddress="";
    private String selectedCity="";
    private String selectedDistrict="";

    private List<String> counties;
    private List<HomeSearchBean.City> cities;
    BaseAdapter provinceAdapter;
    BaseAdapter cityAdapter;
    BaseAdapter categoryAdapter;
    /**
     * Committed row indexes; the temp* indexes track the rows being browsed.
     */
    private int provinceIndex=0;
    private int capitalIndex=0;
    private int categoryIndex=0;
    private int tempProvinceIndex=0;
    private int tempCityIndex=0;
    private int tempDistrictIndex=0;


    /**
     * Set to 2 once the popup is shown here and to -1 when a second call toggles it closed. A pick
     * that dismisses the popup leaves it at 2, which is harmless because the toggle check runs
     * only while the popup is showing.
     */
    private int popupState;



    private void showAddressPopup(View anchor) {
        // A call while the popup is open closes it and returns, so the anchor acts as an
        // open/close toggle rather than rebuilding the popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupState == 2) {
                popupState = -1;
                return;
            }
        }

        // Nothing is shown until address data has been loaded.
        if (searchBean == null){
            return;
        }
        //加载popup View
        View menuView = LayoutInflater.from(this).inflate(R.layout.show_homesearch_getaddress,null);
        menuView.setBackgroundColor(getResources().getColor(R.color.tran));


        popupWindow = new PopupWindow(menuView);
        //获取到控件
        final ListView provinceListView = (ListView) menuView.findViewById(R.ViewIds.shg_lv1);
        final ListView lv2 = (ListView) menuView.findViewById(R.ViewIds.shg_lv2);
        final ListView lv3 = (ListView) menuView.findViewById(R.ViewIds.shg_lv3);

        provinceListView.setBackgroundColor(Color.parseColor("#d1d1d1"));
        lv2.setBackgroundColor(Color.parseColor("#f0f0f0"));
        lv3.setBackgroundColor(Color.parseColor("#ffffff"));

        View view = menuView.findViewById(R.ViewIds.shg_view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // level 1 = province, 2 = city, 3 = district
        initAdapter(2);
        lv2.setAdapter(cityAdapter);
        initAdapter(1);
        provinceListView.setAdapter(provinceAdapter);
        initAdapter(3);
        lv3.setAdapter(categoryAdapter);

        //第一排的实现
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Row 0 of the province column commits "不限" at every level and closes at once,
                // with no city step.
                if (position == 0){
                    selectedAddress = searchBean.getAddress().get(position).getName();
                    tempProvinceIndex = 0;
                    selectedDistrict = "不限";
                    tempDistrictIndex = 0;
                    fallbackProvince = "全国";
                    provinceIndex = 0;
                    city = "不限";
                    selectedCounty = "不限";
                    capitalIndex = 0;
                    categoryIndex=0;
                    popupWindow.dismiss();
                    addressLabel.setText("不限区域");
                    refresh();
                }else {
                    selectedAddress = searchBean.getAddress().get(position).getName();
                    tempProvinceIndex = position;
                    provinceAdapter.notifyDataSetChanged();
                    cities = searchBean.getAddress().get(position).getCitys();
                    // With more than one city, row 1 is preselected, because row 0 of the city
                    // column commits the whole province instead of browsing.
                    if (cities.size()>1){
                        selectedCity = cities.get(1).getName();
                        tempCityIndex = 1;
                        counties = cities.get(1).getCounty();
                    }else {
                        selectedCity = cities.get(0).getName();
                        tempCityIndex = 0;
                        counties = cities.get(0).getCounty();
                    }
                    tempDistrictIndex = 0;
                    selectedDistrict = "";
                    initAdapter(2);
                    lv2.setAdapter(cityAdapter);
                    initAdapter(3);
                    lv3.setAdapter(categoryAdapter);
                }
            }
        });

        //第二排的实现
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Row 0 of the city column commits the browsed province with city and district set
                // to "不限". It reads counties.get(0), so the current district list must not be
                // empty.
                if (position == 0){
                    selectedDistrict = counties.get(position);
                    tempDistrictIndex = position;
                    fallbackProvince = selectedAddress;
                    provinceIndex = tempProvinceIndex;
                    city = "不限";
                    selectedCounty = "不限";
                    capitalIndex=position;
                    categoryIndex = tempDistrictIndex;
                    popupWindow.dismiss();

                    String showAddress = "";
                    if ("全国不限".equals(fallbackProvince + city)){
                        showAddress = "不限区域";
                    }else {
                        showAddress = fallbackProvince;
                    }
                    addressLabel.setText(showAddress);
                    refresh();
                }else {
                    selectedCity = cities.get(position).getName();
                    tempCityIndex = position;
                    cityAdapter.notifyDataSetChanged();
                    if (cities.get(position).getCounty().size()>0){
                        counties = cities.get(position).getCounty();
                    }else {
                        // A city with no districts gets an empty district column.
                        counties = new ArrayList<>();
                    }
                    initAdapter(3);
                    lv3.setAdapter(categoryAdapter);
                }

            }
        });

        //第三排的实现
        lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                selectedDistrict = counties.get(position);
                tempDistrictIndex = position;
                fallbackProvince = selectedAddress;
                city = selectedCity;
                selectedCounty = selectedDistrict;
                capitalIndex=tempCityIndex;
                categoryIndex = tempDistrictIndex;
                popupWindow.dismiss();
                String showAddress ;
                // If every level is "不限", the label reads "不限区域". A "不限" district in row 0 shows
                // the city, or the province when the city is "不限" or carries the same name.
                // Otherwise the label shows the district.
                if ("全国不限不限".equals(fallbackProvince + city + selectedCounty)) {
                    showAddress = "不限区域";
                } else {
                    if (position == 0 && "不限".equals(selectedCounty)) {
                        if ("不限".equals(city)) {
                            showAddress = fallbackProvince;
                        } else {
                            showAddress = (fallbackProvince.equals(city)) ? fallbackProvince : city;
                        }
                    } else {
                        showAddress = selectedCounty;
                    }
                }
                addressLabel.setText(showAddress);
                refresh();
            }
        });

        // Fires after every pick as well as on cancel. It rebuilds cities and counties from the
        // committed indexes, which discards any unconfirmed browsing. The committed province must
        // have a city at capitalIndex.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                addressLabel.setTextColor(getResources().getColor(R.color.main_title));
                arrowImage.setImageResource(R.drawable.home_s_close);

                cities=searchBean.getAddress().get(provinceIndex).getCitys();
                counties=cities.get(capitalIndex).getCounty();
                selectedAddress="";
                tempProvinceIndex=0;
                selectedCity="";
                tempCityIndex=0;
                selectedDistrict="";
                tempDistrictIndex=0;
            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-focusable popup does not capture touches outside it, so a second tap on the anchor
        // still reaches this method and closes it.
        popupWindow.setFocusable(false);
        // The showAsDropDown overload with a gravity argument exists only from API 19.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(anchor, 0, 0);
        }
        // Runs after showing: scroll each column to the committed pick and seed the browsing state
        // from it, so browsing starts from the last confirmed choice.
        provinceListView.setSelection(provinceIndex);
        lv2.setSelection(capitalIndex);
        lv3.setSelection(categoryIndex);
        tempProvinceIndex = provinceIndex;
        tempCityIndex = capitalIndex;
        tempDistrictIndex = categoryIndex;
        selectedAddress = fallbackProvince;
        selectedCity = city;
        selectedDistrict = selectedCounty;
        popupWindow.update();
        popupState = 2;
        addressLabel.setTextColor(getResources().getColor(R.color.main_color));
        arrowImage.setImageResource(R.drawable.home_s_open);
    }
}
