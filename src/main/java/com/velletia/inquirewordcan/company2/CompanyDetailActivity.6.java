package com.velletia.inquirewordcan.company2;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.mycode.bean.CompenyMesBean;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.data.CompanyTabs;
import com.velletia.inquirewordcan.dialog.VipDialog2;
import com.velletia.inquirewordcan.company.navigation.CompanyNavigator;
import com.velletia.inquirewordcan.report.ReportActivity;
import com.velletia.inquirewordcan.address.NearbyCompanyActivity;
import com.velletia.inquirewordcan.view.firstListView;
import java.util.ArrayList;

public class CompanyDetailActivity extends TitleBarActivity2 implements View.OnClickListener, OnTabSelectListener {

    public static final int SEARCHALL = 99;
    public static final int DIALOG_VIP = 51;
    public static final int PERMISSION_BASIC_INFO = 101;
    public static final int PERMISSION_PHONE = 102;
    public static final int PERMISSION_REPORT = 103;
    public static final int PERMISSION_NEARBY = 201;

    private String companyId = "";
    CompenyMesBean companyInfo;
    private String companyName2 = "";

    private TextView companyNameText;
    private firstListView basicInfoRecycler;
    private firstListView basicInfoRecycler2;
    private firstListView companyGridThree;
    private firstListView companyGridTwo;
    private firstListView businessRecycler;

    public void setListeners() {
        companyNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(companyInfo!=null){
                    // The company name opens entry 2 of tab group 0 and passes the company
                    // serialized with nulls kept, so absent fields still appear as keys.
                    CompanyNavigator.start(CompanyDetailActivity.this, CompanyTabs.getTabs(0).get(2).getUser_id(), companyId, new GsonBuilder().serializeNulls().create().toJson(companyInfo),companyInfo.getEntname());
                }

            }
        });

        basicInfoRecycler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes straight into tab group 0, so the tab list order must match
                // this list's item order. Items whose count for the tab's key is 0 show a toast
                // instead of opening a page.
                if(companyInfo!=null&&(
                        companyInfo.getFiled_count().getData(CompanyTabs.getTabs(0).get(position).getMes())!=0
                )){
                    CompanyNavigator.start(CompanyDetailActivity.this, CompanyTabs.getTabs(0).get(position).getUser_id(), companyId, new GsonBuilder().serializeNulls().create().toJson(companyInfo),companyInfo.getEntname());

                }else {
                    CompanyDetailActivity.this.showToast("暂无信息");
                }
            }
        });
        // Tab group 1; the same rule as the list above: a zero count gives a toast.
        companyGridThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(companyInfo!=null&&(
                        companyInfo.getFiled_count().getData(CompanyTabs.getTabs(1).get(position).getMes())!=0
                )){
                    // Unlike groups 0 and 3, groups 1, 2 and 4 open their page without the
                    // serialized company JSON.
                    CompanyNavigator.start(CompanyDetailActivity.this, CompanyTabs.getTabs(1).get(position).getUser_id(), companyId, companyInfo.getEntname());

                }else {
                    CompanyDetailActivity.this.showToast("暂无信息");
                }
            }
        });
        // Tab group 2, not 1; the group number follows the data, not the field order.
        basicInfoRecycler2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(companyInfo!=null&&(
                        companyInfo.getFiled_count().getData(CompanyTabs.getTabs(2).get(position).getMes())!=0
                )){
                    CompanyNavigator.start(CompanyDetailActivity.this, CompanyTabs.getTabs(2).get(position).getUser_id(), companyId, companyInfo.getEntname());

                }else {
                    CompanyDetailActivity.this.showToast("暂无信息");
                }
            }
        });
        // Tab group 3 passes the serialized company like group 0.
        companyGridTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(companyInfo!=null&&(
                    companyInfo.getFiled_count().getData(CompanyTabs.getTabs(3).get(position).getMes())!=0
            )){
                CompanyNavigator.start(CompanyDetailActivity.this, CompanyTabs.getTabs(3).get(position).getUser_id(), companyId, new GsonBuilder().serializeNulls().create().toJson(companyInfo),companyInfo.getEntname());

            }else {
                CompanyDetailActivity.this.showToast("暂无信息");
            }
            }
        });
        // Tab group 4.
        businessRecycler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(companyInfo!=null&&(
                        companyInfo.getFiled_count().getData(CompanyTabs.getTabs(4).get(position).getMes())!=0
                )){
                    CompanyNavigator.start(CompanyDetailActivity.this, CompanyTabs.getTabs(4).get(position).getUser_id(), companyId, companyInfo.getEntname());

                }else {
                    CompanyDetailActivity.this.showToast("暂无信息");
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The VIP code is checked before the permission codes. A matching code with any result
        // other than RESULT_OK falls through and does nothing.
        if(requestCode == DIALOG_VIP&&resultCode == RESULT_OK){
            VipDialog2 vipDialog2 = new VipDialog2();
                        vipDialog2.showVipDialog(this);
        }else if(resultCode == RESULT_OK){
            if(requestCode == PERMISSION_BASIC_INFO){
                loadCompanyDetail();
            }else if(requestCode == PERMISSION_PHONE){
                callPhone(companyName2);
            }else if(requestCode == PERMISSION_REPORT){
                ReportActivity.start(this, this.companyId, companyInfo.getEntname());
            } else if(requestCode == SEARCHALL){
                // A RESULT_OK from the search screen closes this screen as well.
                finish();
            }else if(requestCode == PERMISSION_NEARBY){
                // Coordinates are read as index 0 longitude and index 1 latitude, which is why
                // "lat" takes get(1). A list with fewer than two values shows a toast instead.
                ArrayList<Double> arraydou = companyInfo.getGeometry().getCoordinates();
                if(arraydou.size() >= 2){
                    Intent intent99 = new Intent(CompanyDetailActivity.this, NearbyCompanyActivity.class);
                    intent99.putExtra("isget",true);
                    intent99.putExtra("lat",arraydou.get(1));
                    intent99.putExtra("log", arraydou.get(0));
                    intent99.putExtra("companyname",companyInfo.getEntname());
                    intent99.putExtra("companyid",companyInfo.getCompany_id());
                    startActivity(intent99);
                }else {
                    showToast("暂无数据");
                }
            }
        }
    }

    private String addHttpPrefix(String web) {
        return web.startsWith("http") ? web : "http://" + web;
    }

    @Override
    public void callPhone(String phone) {
        // ACTION_DIAL only fills in the dialer and places no call, so it needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * Page count and titles come from two separate collections, so fragments and tabTitles must
     * keep the same length and order.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter{

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
