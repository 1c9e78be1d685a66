package com.velletia.inquirewordcan.company2;

import android.content.Context;
import android.content.Intent;
import android.support.mycode.bean.CompanyMesShowTypeBean;
import android.support.mycode.bean.CompenyMesBean;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseMultiItemQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.ui.company.CompanyHelper;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.util.GlideImageLoader;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.company.navigation.CompanyNavigator;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Company detail screen with a five-tab fragment pager and a list of shareholders and main
 * members.
 */
public class CompanyDetailActivity extends TitleBarActivity2 implements View.OnClickListener, OnTabSelectListener {


    private TextView capitalText;
    private String companyId = "";
    CompenyMesBean companyInfo;
    CompanyMesShowTypeBean companyMesShowType;//公司类型默认显示及隐藏
    // 选项卡标题
    private final String[] tabTitles = {"基本信息", "风险信息", "知识产权", "企业发展", "经营信息"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    CompanyHelper companyHelper;
    private void loadCompanyData(String companyName) {
        // The show-type bean is fetched once and kept in the field, so later calls reuse it
        // without a request. On failure or network error the field stays null, so the next call
        // requests again.
        if(companyMesShowType!=null){
            showCompanyTypePopup(capitalText, companyName, companyMesShowType);
        }else{
            Map<String, String> params = new HashMap<String, String>();
            params.put("skey", "regstate");
            HttpClient.post(ApiUrls.companyInfoUrl, params, new JsonResponseCallback() {

                @Override
                public boolean isActive() {
                    // Ties the callback's liveness to this activity through isAlive().
                    return CompanyDetailActivity.this.isAlive();
                }

                @Override
                public void onSuccess(RequestState result) {
                    // Concatenating with "" turns the data into a string before parsing, and a
                    // null value into "null". The parsed bean is stored for later calls.
                    companyMesShowType = fromJson2( ""+result.getData(), CompanyMesShowTypeBean.class);
                    showCompanyTypePopup(capitalText, companyName, companyMesShowType);
                }

                @Override
                public void onLoginRequired() {
                }

                @Override
                public void onFail(RequestState error) {
                    showToast("请求失败");
                }

                @Override
                public void onRequestError(Call call, Exception e,
                                              int resId) {
                    showToast("网络异常");
                }
            });
        }
    }
    private String formatCount(int count) {
        if (count >= 1000) {
            return (count) + "";
        }
        return count + "";
    }
    //主要人员
    public class CompanyMemberAdapter extends BaseMultiItemQuickAdapter
    {

        private Context context;
        private String companyName;

        @Override
        protected void convert(BaseViewHolder helper, Object item, int position) {
            bindItem((mRvBaseViewHolder) helper,
                    (CompenyMesBean.MainmemberAndStockinfoBean) item, position);
        }

        /**
         * Items whose getType() is 0 carry shareholder data in getSb(). All others carry member
         * data in getMb().
         */
        public CompanyMemberAdapter(Context context,
                                    List<CompenyMesBean.MainmemberAndStockinfoBean> md,
                                    String companyName) {
            super(md);
            // View type 0 is a person row and type 1 uses the item_boss_type1_hrv layout. Both are
            // bound in bindItem.
            addItemType(0, R.layout.item_companymes_rv);
            addItemType(1, R.layout.item_boss_type1_hrv);
            this.context = context;
            this.companyName = companyName;
        }

        protected void bindItem(mRvBaseViewHolder helper,
                                final CompenyMesBean.MainmemberAndStockinfoBean item, final int position) {
            // Type 1 rows only get a click handler; nothing else is bound for them.
            if(helper.getItemViewType()==1){
                helper.getView(R.id.icr_lin).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Shareholder rows navigate with code 1, all others with code 3.
                                // companyInfo must be set before this row can be clicked.
                                if(item.getType()==0){
                                    //股东
                                    CompanyNavigator.navigate(CompanyDetailActivity.this, 1, companyId, companyInfo.getEntname());
                                }else{
                                    //主要人员
                                    CompanyNavigator.navigate(CompanyDetailActivity.this, 3, companyId, companyInfo.getEntname());
                                }
                            }
                        });
            }
            else {
                // icr_top_view is hidden on every person row.
                helper.getView(R.id.icr_top_view).setVisibility(View.GONE);
                // Picks one of eight avatar icons by row position, e.g. position 10 gives icon 2.
                // The same index is passed to the next screen as "minimg" or "img", so the avatar
                // there matches this row.
                final int imgIndex = position%8;
                GlideImageLoader.display(context,
                        UserNameIcons.getUserNameIcon(imgIndex), "",
                        (ImageView) helper.getView(R.id.icr_user_img));
                if(item.getType()==0){
                    //股东
                    helper.setText(R.id.icr_name, item.getSb().getName());
                    // An empty duties string falls back to the stock type. getDuties() must not
                    // return null here.
                    if(item.getSb().getDuties().length()==0){
                        helper.setText(R.id.icr_type, item.getSb().getStocktype());
                    }
                    else{
                        helper.setText(R.id.icr_type, item.getSb().getDuties());
                    }
                    // Both branches reset the name margin because row views are recycled. Setting
                    // it only for major shareholders would leave the 43dp gap on later rows. The
                    // 43dp right margin keeps the name clear of the icr_big badge.
                    if(item.getSb().isLargepartner()){
                        //大股东
                        helper.getView(R.id.icr_big).setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) helper.getView(R.id.icr_name).getLayoutParams();
                        params.setMargins(0, 0, DensityUtil.DpConverter(context, 43.0F),  0);
                        helper.getView(R.id.icr_name).setLayoutParams(params);
                    }
                    else{
                        helper.getView(R.id.icr_big).setVisibility(View.GONE);
                        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) helper.getView(R.id.icr_name).getLayoutParams();
                        params.setMargins(0, 0, 0,  0);
                        helper.getView(R.id.icr_name).setLayoutParams(params);
                    }
                    helper.setText(R.id.icr_user_text, formatName(item.getSb().getName()));
                    helper.setText(
                            R.id.icr_mes,
                            Html.fromHtml("关联 <font color='#ff0000'>"
                                    + item.getSb().getInfo().getCount() + "</font> 家企业"));
                    helper.setText(
                            R.id.icr_num,
                            Html.fromHtml("持股比例 <font color='#ff0000'>"
                                    + item.getSb().getRate() + "</font>"));
                    // Visibility is set on every bind because holders are reused between
                    // shareholder and member rows.
                    helper.getView(R.id.icr_num).setVisibility(View.VISIBLE);
                    helper.getView(R.id.icr_mes).setVisibility(View.VISIBLE);
                    helper.getView(R.id.icr_num2).setVisibility(View.GONE);
                }
                else{
                    //主要人员
                    helper.setText(R.id.icr_name, item.getMb().getName());
                    helper.setText(R.id.icr_type, item.getMb().getDuties());
                    helper.setText(
                            R.id.icr_mes,
                            Html.fromHtml("共关联 <font color='#ff0000'>"
                                    + item.getMb().getInfo().getCount() + "</font> 家企业"));
                    helper.setText(
                            R.id.icr_num,
                            Html.fromHtml("持股比例 <font color='#ff0000'>"
                                    + 0 + "%</font>"));
                    helper.getView(R.id.icr_num).setVisibility(View.GONE);
                    helper.getView(R.id.icr_big).setVisibility(View.GONE);
                    LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) helper.getView(R.id.icr_name).getLayoutParams();
                    params.setMargins(0, 0, 0,  0);
                    helper.getView(R.id.icr_name).setLayoutParams(params);
                    helper.setText(R.id.icr_user_text, formatName(item.getMb().getName()));
                    helper.getView(R.id.icr_mes).setVisibility(View.VISIBLE);
                    helper.getView(R.id.icr_num2).setVisibility(View.GONE);
                }
                helper.getView(R.id.icr_lin).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (item.getType() == 0) {
                                    // Checks run in order. A non-empty stockid means the
                                    // shareholder is itself a company and opens another instance
                                    // of this screen. Otherwise a non-empty person id opens the
                                    // person detail. With neither, only a toast is shown. Both ids
                                    // must be non-null, as length() is called on them.
                                    if(item.getSb().getStockid().length()>0){
                                        //企业
                                        Intent intent = new Intent(context, CompanyDetailActivity.class);
                                        intent.putExtra("id", item.getSb().getStockid());
                                        intent.putExtra("isshowmin", true);
                                        intent.putExtra("minname", "");
                                        intent.putExtra("minimg", imgIndex);
                                        context.startActivity(intent);
                                    }
                                    else if(
                                            item.getSb().getInfo().getId().length()>0
                                            ){
                                        //股东详情
                                        Intent intent = new Intent(context, BossDetailActivity.class);
                                        // The person detail receives the current company name, and
                                        // the row's duties as its type.
                                        intent.putExtra("company_name", companyName);
                                        intent.putExtra("company_type", item.getSb().getDuties());
                                        intent.putExtra("id", item.getSb().getInfo().getId());
                                        intent.putExtra("name", item.getSb().getName());
                                        intent.putExtra("img", position % 8);
                                        intent.putExtra("data", "");
                                        context.startActivity(intent);
                                    }
                                    else{
                                        ToastUtils.showToast(context, "暂无数据");
                                    }
                                }
                                else {
                                    if(item.getMb().getInfo().getId().length()>0){
                                        //主要人员详情
                                        Intent intent = new Intent(context, BossDetailActivity.class);
                                        intent.putExtra("company_name", companyName);
                                        intent.putExtra("company_type", item.getMb().getDuties());
                                        intent.putExtra("id", item.getMb().getInfo().getId());
                                        intent.putExtra("name", item.getMb().getName());
                                        intent.putExtra("img", position % 8);
                                        intent.putExtra("data", "");
                                        context.startActivity(intent);

                                    }
                                    else{
                                        ToastUtils.showToast(context, "暂无数据");
                                    }
                                }
                            }
                        });
            }
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            // The page count follows the fragment list, but titles come from the fixed five-entry
            // array. The fragment list must never hold more than five entries, or getPageTitle
            // throws ArrayIndexOutOfBoundsException.
            return fragments.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance from the list. FragmentPagerAdapter calls this only
            // when the page's fragment is not already in the FragmentManager.
            return fragments.get(position);
        }
    }
}
