package com.velletia.inquirewordcan.copyrightsearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.mycode.bean.CompanyBean;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import com.velletia.inquirewordcan.company.list2.PersonSearcher;
import com.velletia.inquirewordcan.company2.CompanyKeywords;
import com.velletia.inquirewordcan.address.MapActivity;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.config.ui.VipActivity;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseMultiItemQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.util.GlideImageLoader;
import com.velletia.inquirewordcan.app.TitleBarActivity2;

import java.io.Serializable;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class HomeSearchActivity2 extends TitleBarActivity2 implements View.OnClickListener {
    private PersonSearcher legalRepDialog;
    ImageView ico;
    private String phoneNumber;

    /**
     * Hides the keyboard for this window. peekDecorView returns null before the window's decor
     * view exists, and then there is nothing to hide.
     */
    protected void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
         if(null != v){
             inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
        }

    }

    /**
     * Adapter with two row types: 0 is a company row and 1 is a row prompting the user to become
     * VIP.
     */
    private class CompanyAdapter extends BaseMultiItemQuickAdapter{


        @Override
        protected void convert(BaseViewHolder helper, Object item, int i) {
            bindCompany((mRvBaseViewHolder) helper, (CompanyBean) item,i);


        }

        /**
         * The type numbers registered here must match getItemViewType checks in bindCompany: 1 is
         * the VIP prompt and anything else is treated as a company row.
         */
        public CompanyAdapter(List<CompanyBean> data) {
            super(data);
            addItemType(0, R.layout.item_company_list);
            addItemType(1, R.layout.item_not_vip_1);
        }

        /**
         * Rows are recycled, so every visibility, colour and listener set here is set again on
         * each bind to clear state left by the previous company.
         */
        protected void bindCompany(final mRvBaseViewHolder holder, final CompanyBean company,final int position) {
            if(holder.getItemViewType()==1){
                holder.setText(R.id.not_vip_text, Html.fromHtml("成为<font color='#e3bd69'>VIP会员</font>， 可查看全部5000+企业"));
              // A logged-out user sees the register icon and a logged-in user sees the open-VIP
              // icon. The click handler below makes the same check, so it always leads to the
              // screen the icon shows.
              if(!checkLogin(false)){
                  holder.setImageResource(R.id.not_vip_btn,R.drawable.zhuce_sonvip_icon);
              }else
                  holder.setImageResource(R.id.not_vip_btn,R.drawable.open_vip_hahahah);

                (holder.getView(R.id.not_vip_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(checkLogin(false)){
                            startActivity(new Intent(HomeSearchActivity2.this,VipActivity.class));
                        }else {
                            // Request code 51 identifies this login when its result comes back.
                            LoginActivity.startForResult(HomeSearchActivity2.this,true,true,51);
                        }

                    }
                });

            }else {
                holder.getView(R.id.icl_top).setVisibility(View.GONE);
                // getCompany_imgurl must not be null here, since length() is called on it. An
                // empty URL means the row shows a name-text badge over one of eight icons.
                if(company.getCompany_imgurl().length()==0){
                    // The shortened name and icon index are stored on the bean the first time, so
                    // later binds of the same company reuse them. position % 8 cycles through
                    // eight icons; for example, position 10 uses icon 2.
                    if(company.isShowMin()){

                        holder.getView(R.id.acm_text).setVisibility(View.VISIBLE);
                        holder.setText(R.id.acm_text,company.getMinName());
                        holder.setImageResource(R.id.icl_img, UserNameIcons.getUserNameIcon(position%8));
                    }
                    else {
                        company.setShowMim(true);
                        company.setMinImg(position%8);
                        GlideImageLoader.displayWithPlaceholder(HomeSearchActivity2.this,  UserNameIcons.getUserNameIcon(company.getMinImg()), "", (ImageView) holder.getView(R.id.icl_img));
                        company.setMinName( CompanyKeywords.passThrough(company.get_source().getEntname()));
                        holder.setText(R.id.acm_text, company.getMinName());
                        holder.getView(R.id.acm_text).setVisibility(View.VISIBLE);
                    }
                }
                else {
                    // Clearing the flag means a later bind does not show the badge text for this
                    // company.
                    company.setShowMim(false);
                    holder.getView(R.id.acm_text).setVisibility(View.GONE);
                    GlideImageLoader.displayWithPlaceholder(HomeSearchActivity2.this, UserNameIcons.getUserNameIcon(position%8), "", (ImageView) holder.getView(R.id.icl_img));

                }
                // The name is rendered as HTML, so markup inside it shows as formatting rather
                // than literal tags.
                holder.setText(R.id.icl_name,Html.fromHtml( company.getCompantName()));
                holder.setText(R.id.icl_state,company.get_source().getRegstate());
                // An empty registration state hides the label. A state beginning with "吊销" is
                // shown in red, and any other state is shown in orange.
                if(company.get_source().getRegstate().length()==0){
                    holder.getView(R.id.icl_state).setVisibility(View.GONE);
                }else {
                    holder.getView(R.id.icl_state).setVisibility(View.VISIBLE);
                    if(company.get_source().getRegstate().startsWith("吊销")){
                        holder.getTextView(R.id.icl_state).setTextColor(Color.parseColor("#FF5353"));
                        holder.getView(R.id.icl_state).setBackgroundResource(R.drawable.feeeee_3);
                    }else {
                        holder.getTextView(R.id.icl_state).setTextColor(Color.parseColor("#FF954C"));
                        holder.getView(R.id.icl_state).setBackgroundResource(R.drawable.fff4e3_3);
                    }
                }




                holder.setText(R.id.icl_top_type,"新三板");
                holder.setText(R.id.icl_top_mes,"示例企业(000000）");
                holder.setTexthteml(R.id.icl_mes1_name,company.get_source().getDirector());
                holder.getView(R.id.icl_mes1_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            // One PersonSearcher is created on first use and shared by all rows.
                            if (legalRepDialog == null) {
                                legalRepDialog = new PersonSearcher(HomeSearchActivity2.this);
                            }

                            legalRepDialog.searchPerson( company.get_id(),(company.get_source().getDirector()), position % 8, (company.get_source().getEntname()), "法定代表人");



                    }
                });

                holder.setText(R.id.icl_mes1_time,company.get_source().getEstdate());
                holder.setText(R.id.icl_mes1_money,company.get_source().getRegcapital());

                holder.setText(R.id.icl_mes2_type,"行业：");
                holder.setText(R.id.icl_mes2_phone, Html.fromHtml("联系电话："+company.get_source().getContactinfo().getPhonenumber()));
                holder.setText(R.id.icl_mes2_address,company.get_source().getAddress());



                holder.getView(R.id.icl_top_lin).setVisibility(View.GONE);
                holder.getView(R.id.icl_centitle).setVisibility(View.GONE);
                holder.getView(R.id.icl_rv).setVisibility(View.GONE);


                (holder.getView(R.id.phone_lin_img)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Empty and "- -" mean there is no number, so the tap does nothing.
                        // Without call permission, the permission screen opens with request code
                        // 102.
                        phoneNumber=company.get_source().getContactinfo().getPhonenumber();
                        if(phoneNumber.equals("") || phoneNumber.equals("- -")){
                            return;
                        }
                        if (EasyPermissions.hasPermissions(HomeSearchActivity2.this,GetPermissionActivity.PERMS_CALL_PHONE)) {
                            callPhone(phoneNumber);
                        }
                        else {
                            GetPermissionActivity.start("拨打电话",HomeSearchActivity2.this,102,"PERMS_CALL_PHONE");
                        }
                    }
                });
                (holder.getView(R.id.address_lin_img)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String address=company.get_source().getAddress();
                        // The map needs both coordinates. Geometry index 0 is sent as "lng" and
                        // index 1 as "lat", so the list must hold at least two entries.
                        if(address.equals("") || address.equals("- -") || company.get_source().getGeometry().size()<2){
                            showToast("无效地址");
                            return;
                        }
                        Intent intent=new Intent(HomeSearchActivity2.this, MapActivity.class);
                        intent.putExtra("lng",(Serializable) company.get_source().getGeometry().get(0));
                        intent.putExtra("caompeny_name",company.get_source().getEntname());
                        intent.putExtra("address",company.get_source().getAddress());
                        intent.putExtra("lat",(Serializable) company.get_source().getGeometry().get(1));
                        startActivity(intent);
                    }
                });

                // Returning true consumes the long press, so a copy does not also trigger a click.
                holder.getView(R.id.icl_name).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        copyToClipboard(company.get_source().getEntname(),"企业名称");
                        return true;
                    }
                });
                holder.getView(R.id.icl_mes2_phone).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        copyToClipboard(company.get_source().getContactinfo().getPhonenumber(),"联系电话");

                        return true;
                    }
                });
                holder.getView(R.id.icl_mes2_address).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        copyToClipboard(company.get_source().getAddress(),"企业地址");

                        return true;
                    }
                });



            }


        }
    }

}
