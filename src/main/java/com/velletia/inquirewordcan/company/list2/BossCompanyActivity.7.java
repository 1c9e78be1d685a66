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
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.app.ViewHolder;
import java.util.ArrayList;
import java.util.List;

public class BossCompanyActivity extends TitleBarActivity2 implements View.OnClickListener{

    private ImageView arrowImage2;

    //搜索条件实体
    HomeSearchBean searchBean;
    //选中后的排序key值
    private String sortKey = "";
    //默认省
    private String fallbackProvince = "";
    //默认市
    private String city = "";
    //默认地区
    private  String county = "";
    //选中的省
    private String selectedAddress = "";
    //选中的市
    private String selectedCity = "";
    //选中的地区
    private String selectedDistrict = "";

    //市集合
    private List<HomeSearchBean.City> cities;
    //地区集合
    private List<String> counties;




    BaseAdapter cityAdapter;
    BaseAdapter categoryAdapter;

    BaseAdapter insureAdapter;
    PopupWindow popupWindow;

    private  int  popupState;
    private TextView sortText;

    /**
     * 显示排序下拉菜单
     */
    private void showSortPopup(final View v) {

        // A second call while the menu is open closes it and stops, so the sort button works as a
        // toggle; popupState goes to -1 so the next call opens the menu again.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (popupState == 1) {
                popupState = -1;
                return;
            }
        }

        // Sort options come from searchBean, so nothing is shown until search conditions are
        // loaded.
        if (searchBean == null) {
            return;
        }

        final View localChoicePop = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);

        localChoicePop.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(localChoicePop);
        ListView localChoiceListView = (ListView) localChoicePop.findViewById(R.id.shp_lv);


        localChoicePop.findViewById(R.id.shp_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        localChoiceListView.setAdapter(new BaseListAdapter<List<String>>(this, searchBean.getSort_by(), R.layout.item_showhomesearch_lv) {
            @Override
            public void convertItem(ViewHolder holder, List<String> model, int position) {
                // Each sort entry is [label, key]. Entries with fewer than two elements are drawn
                // as a blank row, so get(0) below cannot throw.
                if (model == null || model.size() <= 1) {
                    model = new ArrayList<>();
                    model.add("");
                    model.add("");
                }
                // The current choice is found by matching the label shown in sortText, not by
                // position.
                if(sortText.getText().toString().trim().equals(model.get(0))){
                    holder.findView(R.id.isl_img).setVisibility(View.VISIBLE);
                    holder.setTextAndColor(R.id.isl_tv, model.get(0), getResources().getColor(R.color.main_color));

                }
                else  {
                    holder.findView(R.id.isl_img).setVisibility(View.GONE);
                    holder.setTextAndColor(R.id.isl_tv, model.get(0), getResources().getColor(R.color.main_title));


                }

            }
        });

        localChoiceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                sortText.setText(searchBean.getSort_by().get(position).get(0));
                // An entry without a key changes only the label and keeps the previous sortKey.
                if (searchBean.getSort_by().get(position).size() >= 2) {
                    sortKey = searchBean.getSort_by().get(position).get(1);
                }
                // refresh() runs before dismiss, so the new sortKey is already set when the list
                // reloads.
                refresh();
                popupWindow.dismiss();
            }
        });


        // Runs on every dismissal, whether from a toggle, an item pick or a tap on shp_view, and
        // puts the sort button back in its closed look.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                sortText.setTextColor(getResources().getColor(R.color.main_title));
                arrowImage2.setImageResource(R.drawable.home_s_close);
            }
        });


        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置PopupWindow的宽度
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-focusable popup lets taps outside it reach the activity, so a second tap on the
        // anchor arrives here and closes the menu.
        popupWindow.setFocusable(false);// 设置PopupWindow是否能够获取焦点
        // showAsDropDown with a gravity argument exists only from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            popupWindow.showAsDropDown(v, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(v, 0, 0);
        }
        popupWindow.update();
        // Set after showing so the next call treats the menu as open.
        popupState = 1;
        sortText.setTextColor(getResources().getColor(R.color.main_color));
        arrowImage2.setImageResource(R.drawable.home_s_open);
    }


    /**
     * 给下拉菜单中的列表绑定数据适配器
     *
     * @param theId 需要绑定适配器的下拉列表的id
     */
    private void bindListAdapter(int theId) {
        // 1 = province, 2 = city, 3 = district; any other id binds nothing.
        switch (theId) {
            //省
            case 1:
                insureAdapter = new BaseListAdapter<HomeSearchBean.Address>(BossCompanyActivity.this, searchBean.getAddress(), R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder holder, HomeSearchBean.Address model, int position) {
                        // An explicit choice wins. The default is highlighted only while nothing
                        // has been chosen at this level.
                        if (selectedAddress.equals(model.getName())) {
                            holder.setTextAndColor(R.id.isl_tv, model.getName(), getResources().getColor(R.color.main_color));
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                        } else if (fallbackProvince.equals(model.getName()) && selectedAddress.length() == 0) {
                            holder.setTextAndColor(R.id.isl_tv, model.getName(), getResources().getColor(R.color.main_color));
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                        } else {
                            holder.setTextAndColor(R.id.isl_tv, model.getName(), getResources().getColor(R.color.main_title));
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#d1d1d1"));
                        }
                    }
                };
                break;
            //市
            case 2:

                cityAdapter = new BaseListAdapter<HomeSearchBean.City>(BossCompanyActivity.this, cities, R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder holder, HomeSearchBean.City model, int position) {

                        if (selectedCity.equals(model.getName())) {
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.setTextAndColor(R.id.isl_tv, model.getName(), getResources().getColor(R.color.main_color));
                        } else if (city.equals(model.getName()) && selectedCity.length() == 0) {
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.setTextAndColor(R.id.isl_tv, model.getName(), getResources().getColor(R.color.main_color));
                        } else {

                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                            holder.setTextAndColor(R.id.isl_tv, model.getName(), getResources().getColor(R.color.main_title));
                        }

                    }
                };
                break;
            //地区
            case 3:
                categoryAdapter = new BaseListAdapter<String>(BossCompanyActivity.this, counties, R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder holder, String model, int position) {
                        if (selectedDistrict.equals(model)) {
                            holder.setTextAndColor(R.id.isl_tv, model, getResources().getColor(R.color.main_color));
                        } else if (city.equals(selectedCity) && fallbackProvince.equals(selectedAddress) && county.equals(model) && selectedDistrict.length() == 0) {
                            holder.setTextAndColor(R.id.isl_tv, model, getResources().getColor(R.color.main_color));
                        } else {
                            holder.setTextAndColor(R.id.isl_tv, model, getResources().getColor(R.color.main_title));

                        }
                    }
                };
                break;

        }

    }

}
