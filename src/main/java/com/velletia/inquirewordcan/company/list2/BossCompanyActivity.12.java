package com.velletia.inquirewordcan.company.list2;

import android.content.Intent;
import android.support.mycode.bean.BossListV2Bean;
import android.support.mycode.bean.CompanyBean;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseMultiItemQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.address.MapActivity;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.config.ui.VipActivity;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.util.GlideImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class BossCompanyActivity extends TitleBarActivity2 implements View.OnClickListener {

    List<CompanyBean> companyList = new ArrayList<>();//记录某公司列表
    private int bossCount;//老板数量
    private String pendingText;

    ImageView clearButton;
    private PersonSearcher searcher;

    /**
     * 老板可能拥有公司
     */
    private class BossListAdapter extends BaseMultiItemQuickAdapter {

        /**
         * View type 0 is a boss row and type 1 uses the alternate layout.
         */
        public BossListAdapter(List<BossListV2Bean> data) {
            super(data);
            addItemType(0, R.layout.item_boss_hrv);
            addItemType(1, R.layout.item_boss_type1_hrv);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item, int position) {
            bindBossItem((mRvBaseViewHolder) helper, (BossListV2Bean) item, position);
        }

        //绑定可能的老板
        protected void bindBossItem(mRvBaseViewHolder rvb, BossListV2Bean bossListV2Bean, int postion) {
            // Rows of type 1 are left exactly as inflated; no data is bound to them.
            if (rvb.getItemViewType() != 1) {//这是老板item
                // The icr_r_view2 view shows only under the last boss row, and only while there
                // are at most 10 bosses. With 3 bosses it shows at position 2. With 11 or more it
                // never shows.
                if (bossCount <= 10) {
                    if (postion == bossCount - 1) {
                        rvb.getView(R.id.icr_r_view2).setVisibility(View.VISIBLE);
                    } else {
                        rvb.getView(R.id.icr_r_view2).setVisibility(View.GONE);
                    }
                } else {
                    rvb.getView(R.id.icr_r_view2).setVisibility(View.GONE);
                }
                // The position is taken modulo 8, so the icons cycle. Position 9 gets the same
                // icon as position 1.
                GlideImageLoader.displayWithPlaceholder(BossCompanyActivity.this, UserNameIcons.getUserNameIcon(postion % 8), "", ((ImageView) (rvb.getView(R.id.icr_img))));
                rvb.setText(R.id.icr_img_text, bossListV2Bean.getName());
                rvb.setText(R.id.icr_name, bossListV2Bean.getName());
                // The company count is rendered in red through Html.fromHtml.
                rvb.setText(R.id.icr_num, Html.fromHtml("他有<font color='" + "#ff0000" + "'>" + bossListV2Bean.getCount() + "</font>家企业"));
                // Each branch sets both texts and both visibilities, so a holder bound earlier
                // keeps no stale values. An empty list blanks both lines but leaves the second
                // line's views visible. Two or more companies show only the first two names.
                if (bossListV2Bean.getCom_list().size() == 0) {
                    rvb.setText(R.id.icr_mes, "");
                    rvb.setText(R.id.icr_mes2, "");
                    rvb.getView(R.id.icr_mes2).setVisibility(View.VISIBLE);
                    rvb.getView(R.id.icr_mes2_bom_view).setVisibility(View.VISIBLE);
                } else if (bossListV2Bean.getCom_list().size() == 1) {
                    rvb.setText(R.id.icr_mes, ((BossListV2Bean.CompanyMinBean) bossListV2Bean.getCom_list().get(0)).getCompany_name());
                    rvb.setText(R.id.icr_mes2, "");
                    rvb.getView(R.id.icr_mes2).setVisibility(View.GONE);
                    rvb.getView(R.id.icr_mes2_bom_view).setVisibility(View.GONE);
                } else {
                    rvb.setText(R.id.icr_mes, ((BossListV2Bean.CompanyMinBean) bossListV2Bean.getCom_list().get(0)).getCompany_name());
                    rvb.setText(R.id.icr_mes2, ((BossListV2Bean.CompanyMinBean) bossListV2Bean.getCom_list().get(1)).getCompany_name());
                    rvb.getView(R.id.icr_mes2).setVisibility(View.VISIBLE);
                    rvb.getView(R.id.icr_mes2_bom_view).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 可能的企业列表
     */
    private class CompanyListAdapter extends BaseMultiItemQuickAdapter {

        /**
         * View type 0 is the old company row, type 1 the VIP prompt and type 2 the new company
         * row.
         */
        public CompanyListAdapter(List<CompanyBean> data) {
            super(data);
            addItemType(0, R.layout.item_company_list);
            addItemType(1, R.layout.item_not_vip_1);
            addItemType(2, R.layout.item_company_list_new);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item, int position) {
            bindCompanyItem((mRvBaseViewHolder) helper, (CompanyBean) item, position);
        }

        // 公司列表（多类项）
        protected void bindCompanyItem(mRvBaseViewHolder rvb, CompanyBean companyBean, int postion) {

            if (postion == 0) {
                LogUtils.logInfo("GetTime-->num==" + 0);
            }
            // Type 1 is the VIP prompt row. The result of updateClearButtonVisibility(false) picks
            // both the button image and the target. On true the click opens VipActivity; on false
            // it starts login with request code 51.
            if(rvb.getItemViewType() == 1) {
                rvb.setText(R.id.not_vip_text, Html.fromHtml("成为<font color='#e3bd69'>VIP会员</font>， 可查看全部5000+企业"));
                if (!updateClearButtonVisibility(false)) {
                    rvb.setImageResource(R.id.not_vip_btn, R.drawable.zhuce_sonvip_icon);
                } else {
                    rvb.setImageResource(R.id.not_vip_btn, R.drawable.open_vip_hahahah);
                }

                rvb.getView(R.id.not_vip_btn).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if(updateClearButtonVisibility(false)){
                            //去开通vip
                            Intent intent = new Intent(BossCompanyActivity.this, VipActivity.class);
                            startActivity(intent);
                        }else{
                            LoginActivity.startForResult(BossCompanyActivity.this,true,true,51);
                        }

                    }
                });
            }else {
                rvb.setText(R.id.acm_text,companyBean.get_source().getEntname());
                rvb.setImageResource(R.id.icl_img, UserNameIcons.getUserNameIcon(postion % 8));
                // The name goes through Html.fromHtml, so any markup in it is rendered rather than
                // shown as text.
                rvb.setText(R.id.icl_name, Html.fromHtml(companyBean.getCompantName()));
                rvb.setText(R.id.icl_state, companyBean.get_source().getRegstate());
                rvb.setText(R.id.icl_mes1_name, companyBean.get_source().getDirector());
                rvb.getView(R.id.icl_mes1_name).setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // The searcher is created on the first tap and reused for every later one.
                        if (searcher == null) searcher = new PersonSearcher(BossCompanyActivity.this);
                        searcher.searchPerson(
                                companyBean.get_id(),
                                companyBean.get_source().getDirector(),
                                postion % 8,
                                companyBean.get_source().getEntname(),
                                "法定代表人"
                        );

                    }
                });
                rvb.setText(R.id.icl_mes1_time, companyBean.get_source().getEstdate());
                rvb.setText(R.id.icl_mes1_money, companyBean.get_source().getRegcapital());
                rvb.setText(R.id.icl_mes2_phone, Html.fromHtml("联系电话：" + companyBean.get_source().getContactinfo().getPhonenumber()));
                rvb.setText(R.id.icl_mes2_address, companyBean.get_source().getAddress());

                rvb.getView(R.id.phone_lin_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number is kept in a field rather than a local, so it outlives this
                        // click. The permission screen is started with request code 102.
                        pendingText = companyBean.get_source().getContactinfo().getPhonenumber();
                        // An empty string or "- -" counts as no number, and the tap then does
                        // nothing.
                        if (!pendingText.equals("") && !pendingText.equals("- -")) {
                            if (EasyPermissions.hasPermissions(BossCompanyActivity.this, GetPermissionActivity.callPhonePermissions)) {
                                callPhone(pendingText);
                            } else {
                                GetPermissionActivity.start("拨打电话", BossCompanyActivity.this, 102, "PERMS_CALL_PHONE", false);
                            }
                        }

                    }
                });
                rvb.getView(R.id.address_lin_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String address = companyBean.get_source().getAddress();
                        // At least two geometry entries are needed. Index 0 is sent as "lng" and
                        // index 1 as "lat". Any other case shows a toast instead of opening the
                        // map.
                        if (!address.equals("") && !address.equals("- -") && companyBean.get_source().getGeometry().size() >= 2) {
                            Intent intent = new Intent(BossCompanyActivity.this, MapActivity.class);
                            intent.putExtra("lng", (Serializable) companyBean.get_source().getGeometry().get(0));
                            // Extras are matched by exact key string, so this spelling must stay
                            // in step with the reading side.
                            intent.putExtra("caompeny_name", companyBean.get_source().getEntname());
                            intent.putExtra("address", companyBean.get_source().getAddress());
                            intent.putExtra("lat", (Serializable) companyBean.get_source().getGeometry().get(1));
                            startActivity(intent);
                        } else {
                            showToast("无效地址");
                        }
                    }
                });
                rvb.getView(R.id.icl_name).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override public boolean onLongClick(View v) {
                        copyToClipboard(companyBean.get_source().getEntname(),"企业名称");
                        // Returning true consumes the long press, so no ordinary click follows it.
                        return true;
                    }
                });

                rvb.getView(R.id.icl_mes2_phone).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override public boolean onLongClick(View v) {
                        copyToClipboard(companyBean.get_source().getContactinfo().getPhonenumber(),"联系电话");
                        return true;
                    }
                });

                rvb.getView(R.id.icl_mes2_address).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override public boolean onLongClick(View v) {
                        copyToClipboard(companyBean.get_source().getAddress(),"企业地址");
                        return true;
                    }
                });


                // This compares against the outer companyList field, not the adapter's own data
                // list.
                if (postion == companyList.size()-1){
                    LogUtils.logInfo("GetTime-->num==最后");
                }
            }
        }
    }

}
