package com.velletia.inquirewordcan.company2;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.mycode.bean.CollectListBean;
import android.support.mycode.bean.CompenyMesBean;
import android.support.mycode.bean.MonitorBean;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.dialog.CompanyInvoiceDialog;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.company.list2.ErrorCorrectionActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.company.navigation.CompanyNavigator;
import com.velletia.inquirewordcan.address.MapActivity;
import com.velletia.inquirewordcan.invoice.edit.InvoiceListActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.util.EmailSender;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class CompanyDetailActivity extends TitleBarActivity2 implements View.OnClickListener, OnTabSelectListener {
    LoadingDialog2 collectPresenter;
    CompenyMesBean companyInfo;
    private String companyId = "";
    private String companyName2 = "";
    private TextView usedNameText;
    private TextView addressText2, phoneText2, websiteText, emailText;
    private RelativeLayout headerLayout2;
    /**
     * Static, so every instance of this page shares the value.
     */
    public static int KEY_IS_VIP = 0;
    CompanyInfoAdapter adapter;
    List<CollectListBean> collectList = new ArrayList<>();
    Animation animation;

    private LongScreenshotHelper httpClient;
    private ImageView bottomIconThree;
    private TextView bottomTextThree;

    private boolean canShowFeature = false; //是否能使用这些功能

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.login_title_return:
                finish();
                break;
            case R.id.acm_top_longimg://截长图
                // Long screenshots require a login first, then storage permission.
                if(!isLoggedIn()) {
                    break;
                }
                if (EasyPermissions.hasPermissions(this, GetPermissionActivity.storagePermissions)) {
                    captureLongImage();
                } else {
                    GetPermissionActivity.start("截长图",this, 101, "PERMS_WRITE_READ", false);
                }
                break;
            case R.id.acm_top_img_inbusiness:
                if(companyInfo != null){
                    loadCompanyData(companyInfo.getRegstate());
                }
                break;
            case R.id.acm_top_img_usedname://曾用名
                if(companyInfo !=null){
                    showOldNamePopup(usedNameText,companyInfo.getOldnames());
                }
                break;
            case R.id.acm_top_img_invoice://发票
                if(companyInfo != null){
                    // The dialog shows "- -" for the two fields that are not filled in here.
                    CompanyInvoiceDialog.getInstance().setActivity(CompanyDetailActivity.this)
                            .setInfo(companyInfo.getEntname(), companyInfo.getUniscid(),
                                    companyInfo.getContactinfo().getPhonenumber()+"",
                                    companyInfo.getAddress(), "- -", "- -")
                            .setListener(new CompanyInvoiceDialog.OnInvoiceListener() {
                                @Override
                                public void onCancel() {}

                                @Override
                                public void onConfirm() {
                                    // Each value is concatenated with "", so a null field is sent
                                    // as the string "null" instead of being left out.
                                    Map map = new HashMap();
                                    map.put("uniscid", companyInfo.getUniscid()+"");
                                    map.put("name", companyInfo.getEntname()+"");
                                    map.put("phone",companyInfo.getContactinfo().getPhonenumber()+"");
                                    map.put("address",companyInfo.getAddress()+"");
                                    // Bank name and account are always sent empty from this page.
                                    map.put("bank","");//公司开户行
                                    map.put("bank_account","");//公司开户账号
                                    HttpClient.post(ApiUrls.submitInvoice,buildParams(map),new JsonResponseCallback(201) {
                                        @Override
                                        public void onSuccess(RequestState o) {
                                            startActivity(new Intent(CompanyDetailActivity.this, InvoiceListActivity.class));
                                        }

                                        @Override
                                        public void onFail(RequestState state) {
                                            // Clearing the reference after dismissing means a
                                            // later callback finds it null and does not dismiss it
                                            // again.
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                                loadingDialog = null;
                                            }
                                            showToast("请求失败");
                                        }

                                        @Override
                                        public void onLoginRequired() {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                                loadingDialog = null;
                                            }
                                        }


                                        @Override
                                        public void onRequestError(Call call, Exception e, int code) {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                                loadingDialog = null;
                                            }
                                            showToast("网络异常");
                                        }

                                        @Override
                                        public boolean isActive() {

                                            return isPageAlive();
                                        }
                                    });
                                }
                            }).show();
                }
                break;
            case R.id.acm_top_img_investmentagency://对外投资
                if(companyInfo == null){

                }
                break;
            case R.id.acm_mes_phone:
                // The phone number is read from the displayed text into companyName2, not taken
                // from companyInfo.
                companyName2 = phoneText2.getText().toString().trim();
                // Fields whose text starts with "暂无" show a no-data placeholder, so the tap does
                // nothing. The same check guards email, website and address.
                if (companyName2.equals("") || companyName2.startsWith("暂无")) {
                    break;
                }
                // Request code 102 is used for the call permission and 101 for storage (long
                // screenshot), so the two permission requests can be told apart.
                if (EasyPermissions.hasPermissions(this, GetPermissionActivity.callPhonePermissions)) {
                    callPhone(companyName2);
                } else {
                    GetPermissionActivity.start("拨打电话",this, 102, "PERMS_CALL_PHONE", false);
                }
                break;
            case R.id.acm_mes_youxiang:
                String email = emailText.getText().toString().trim();
                if (email.equals("") || email.startsWith("暂无")) {
                    break;
                }
                EmailSender.sendEmail(this, email, "", "", "请选择需要发送电子邮件的程序");
                break;
            case R.id.acm_mes_newwork:
                String web = websiteText.getText().toString().trim();
                if (web.equals("") || web.startsWith("暂无")) {
                    break;
                }
                // Uri.parse and startActivity sit in a try block because startActivity throws
                // ActivityNotFoundException when no app handles the URL. The tap is then only
                // logged.
                try {
                    Uri uri = Uri.parse(toWebUrl(web));
                    intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.acm_mes_address:
                String address = addressText2.getText().toString().trim();
                if(address.equals("") || address.startsWith("暂无")){
                    break;
                }
                //打开地图查看地址
                if (companyInfo == null || companyInfo.getGeometry() == null || companyInfo.getGeometry().getCoordinates() == null || companyInfo.getGeometry().getCoordinates().size() < 2) {
                    showToast("暂无数据");
                    break;
                }
                intent = new Intent(this, MapActivity.class);
                // The Serializable cast selects the putExtra(String, Serializable) overload for
                // the coordinate value.
                intent.putExtra("lng",(Serializable)companyInfo.getGeometry().getCoordinates().get(0)); //获取经度
                intent.putExtra("caompeny_name",companyInfo.getEntname()); //公司名称
                intent.putExtra("address",companyInfo.getAddress());//公司地址
                intent.putExtra("lat",(Serializable)companyInfo.getGeometry().getCoordinates().get(1)); //获取纬度
                startActivity(intent);
                break;
            case R.id.cm_mes_img1:
                if(companyInfo != null) {
                    CompanyNavigator.open(CompanyDetailActivity.this, 6, companyId, "", companyInfo.getEntname());
                }
                break;
            case R.id.cm_mes_img2:
                if(companyInfo != null) {
                    CompanyNavigator.open(CompanyDetailActivity.this, 9, companyId, "", companyInfo.getEntname());
                }
                break;
            case R.id.cm_mes_img3:
                if(companyInfo != null) {
                    CompanyNavigator.open(CompanyDetailActivity.this, 10, companyId, "", companyInfo.getEntname());
                }
                break;
            // The home tab opens MainActivity and closes this page, so Back does not return here.
            case R.id.acm_bom_0_lin:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.acm_bom_1_lin:
                if(companyInfo == null || !isLoggedIn()){
                    break;
                }
                // With no collect list loaded yet, the first tap fetches it (passing true) instead
                // of toggling; once loaded, is_collect chooses between adding and removing.
                if(collectList.size() == 0){
                    fetchCollectList(true);
                }else {
                    if(!companyInfo.isIs_collect()){
                        initCollectPresenter();
                    }else{
                        changeCollect("",companyId,false);
                    }
                }
                break;
            case R.id.acm_bom_2_lin:
                if(companyInfo != null && isLoggedIn()){
                    if(companyInfo.isIs_monitor()){
                        cancelMonitor();
                    }else {
                        startMonitor();
                    }
                }
                break;
            case R.id.acm_bom_3_lin:
                if(companyInfo != null && !isLoggedIn()){

                }
                break;
            case R.id.acm_bom_4_lin:
                // Error correction needs a loaded company, a login and canShowFeature.
                if(companyInfo != null && isLoggedIn()) {
                    if(companyInfo != null && canShowFeature){
                        ErrorCorrectionActivity.start(CompanyDetailActivity.this,companyInfo.getEntname(),"");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Pages come from fragments and titles from tabTitles at the same position, and the count uses
     * only fragments.size(), so tabTitles must hold at least as many entries as fragments.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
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

    /**
     * Returns "" for null or empty input. Otherwise it returns the first UTF-16 unit, which for a
     * character outside the BMP is only half of a surrogate pair.
     */
    public static String firstChar(String s){
        if(s == null || s.length() == 0){
            return "";
        }else {
            return s.substring(0,1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The collect list is fetched only while it is still empty, so resuming after it has
        // loaded makes no new request.
        if(TokenStore.getToken().length() >=0 && collectList.size() == 0){
            fetchCollectList(false);
        }
        LogUtils.logInfo("CompanyMesActivity:3");
    }

    //刷新底部监控状态
    private void updateMonitorState(){
        // A monitored company shows the company_bom_2_false icon with grey "已监控" text; an
        // unmonitored one shows the _true icon with darker "监控" text.
        if(companyInfo.isIs_monitor()){
            bottomIconThree.setImageResource(R.drawable.company_bom_2_false);
            bottomTextThree.setText("已监控");
            bottomTextThree.setTextColor(Color.parseColor("#999999"));
        }else{
            bottomIconThree.setImageResource(R.drawable.company_bom_2_true);
            bottomTextThree.setText("监控");
            bottomTextThree.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * 开始监控
     */
    private void startMonitor() {
        // The monitor request sends a one-element list holding this company. The type "company" is
        // set both on the bean and on the request map.
        MonitorBean.Bean bean = new MonitorBean.Bean();
        bean.setId(companyId);
        bean.setName(companyInfo.getEntname());
        bean.setType("company");
        Map map = new HashMap();
        List<MonitorBean.Bean> list = new ArrayList<>();
        list.add(bean);
        map.put("monitor", list);
        map.put("type", "company");
        HttpClient.post(ApiUrls.monitor,buildParams(map),new JsonResponseCallback(201) {
            @Override
            public void onSuccess(RequestState o) {
                showToast("监控成功");
                EventBus.getDefault().post(new Evenbus(12, null, null));
                // The local flag flips only after the server reports success, and then the bottom
                // bar is redrawn from it.
                if(companyInfo != null) {
                    companyInfo.setIs_monitor(true);
                }
                updateMonitorState();
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState state) {
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int code) {
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                return isPageAlive();
            }
        });
    }
}
