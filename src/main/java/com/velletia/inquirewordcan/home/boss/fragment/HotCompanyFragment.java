/*
 * Shows a list of companies on a scrolling page, starting from the companies the user has viewed,
 * as stored by CompanySeenRepo. When there are none, it posts a hot-company request and fills the
 * list from the JSON array the server returns. Both paths replace companyList and build a new
 * CompanyAdapter over it; bindItem fills each row and wires its taps to detail, person search,
 * dialing, map and copy actions. A number that needs the call permission first is kept in
 * phoneNumber and dialed in onActivityResult when the permission screen returns request code 102.
 */
package com.velletia.inquirewordcan.home.boss.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.CompenyMesBean;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.data.CompanySeenRepo;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.company.list2.PersonSearcher;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyKeywords;
import com.velletia.inquirewordcan.address.MapActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.util.GlideImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

public class HotCompanyFragment extends BaseFragment {
    private NestedScrollView scrollView;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private LinearLayout resultLayout;
    private ImageView bgImage;
    String keyword = "";
    int position = -1;
    /**
     * The arguments go straight into fields rather than into the arguments Bundle, so a fragment
     * the system recreates gets the defaults "" and -1.
     */
    public static HotCompanyFragment newInstance(String keyword,int position) {
        HotCompanyFragment fragment = new HotCompanyFragment();
        fragment.keyword = keyword;
        fragment.position = position;
        return fragment;
    }
    private static final int PAGE_SIZE = 10;
    private View rootView;
    private RelativeLayout contentLayout;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once and then reused, so it may still sit in the container of
        // an earlier onCreateView call; it is detached first, because a view that has a parent
        // cannot be added to another one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.item_home_c, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        contentLayout = (RelativeLayout) rootView.findViewById(R.id.ihc_lin);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        emptyText = (TextView) rootView.findViewById(R.id.home_none_text);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.ihc_rv);
        resultLayout = (LinearLayout) rootView.findViewById(R.id.ihr_lin);
        bgImage = (ImageView) rootView.findViewById(R.id.boss_bg_img);
        emptyText.setText("还没有企业搜索记录，为您推荐以下热门搜索");
        initRecyclerView(recyclerView);
        // Starting state until data arrives: the background image is shown and the result area is
        // hidden; both loading paths swap these.
        bgImage.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);

        // This must come after the findViewById calls, because loadHotCompanies returns at once
        // while emptyText is still null.
        loadHotCompanies(10);
        configureRecyclerView(recyclerView);
        return rootView;
    }

    CompanyAdapter adapter;
    /**
     * A new adapter is built on each call because loadHotCompanies and the request callback change
     * companyList, and the adapter keeps the list reference it was given.
     */
    private void initAdapter() {
        adapter = new CompanyAdapter(R.layout.item_company_list,companyList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                if (companyList==null||companyList.size()==0){
                    return;
                }
                Intent intent = new Intent(getActivity(), CompanyDetailActivity.class);
                // When the row showed a generated placeholder, the detail screen gets the same
                // name and icon index that bindItem used, e.g. row 10 gives 10 % 8 = 2.
                intent.putExtra("id",companyList.get(i).getCompany_id());
                intent.putExtra("isshowmin",companyList.get(i).isShowMin());
                if (companyList.get(i).isShowMin()){
                    intent.putExtra("minname",companyList.get(i).getMinName());
                    intent.putExtra("minimg",i%8);
                }
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }


    List<CompenyMesBean> companyList = new ArrayList<>();
    //读取企业浏览记录，没有记录时请求热门企业
    public void loadHotCompanies(int pageSize){
        if (emptyText==null){
            return;
        }
        if (companyList==null){
            companyList = new ArrayList<>();
        }
        // Clearing before reassignment also empties the list held by the current adapter, so old
        // rows do not stay behind what replaces them.
        companyList.clear();
        companyList = CompanySeenRepo.getCompanySeenPage(1, pageSize);
        if (companyList == null){
            companyList = new ArrayList<>();
        }
        // With no history, the prompt text stays visible above the recommended hot companies.
        if (companyList.size()==0){
            if (emptyText!=null){
                emptyText.setVisibility(View.VISIBLE);
                requestHotCompanies();
            }
        }else {
            bgImage.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            if (emptyText!=null){
                emptyText.setVisibility(View.GONE);
                initAdapter();
            }
        }
    }
    //从服务器请求热门企业
    private void requestHotCompanies() {
        Map<String, String> map = new HashMap<>();
        // The request body is a single pair, hotkey=hotcompany.
        map.put("hotkey", "hotcompany");
        HttpClient.post(ApiUrls.hotListUrl, map, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState state) {
                // Joining state.getData() with "" turns it into a string (a null gives "null"),
                // which is then parsed as a JSON array; each element becomes one CompenyMesBean.
                JsonArray hotCompanyArray = new JsonParser().parse("" + state.getData()).getAsJsonArray();
                // The list is cleared first so the server results replace the empty history page
                // instead of adding to it.
                companyList.clear();
                for (int i = 0;i<hotCompanyArray.size();i++){
                    companyList.add(new GsonBuilder().serializeNulls().create().fromJson(hotCompanyArray.get(i),CompenyMesBean.class));
                }
                bgImage.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                initAdapter();
            }

            @Override
            public void onFail(RequestState state) {
                // The toast appears only when the state carries a file name that is not empty and
                // not the text "null"; other failures pass without a message.
                if (state.getFileName() != null && state.getFileName().length() > 0 && !"null".equals(state.getFileName())) {
                    showToast("请求失败");
                }
            }

            @Override
            public void onLoginRequired() {
            }

            @Override
            public void onRequestError(Call call, Exception e, int i) {
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                // Reports whether the fragment is still attached, through isAttached.
                return isAttached();
            }
        });
    }

    private class CompanyAdapter extends BaseQuickAdapter{

        @Override
        protected void convert(BaseViewHolder helper, Object item, int position) {
            // The casts require every item to be a CompenyMesBean and every holder an
            // mRvBaseViewHolder.
            bindItem((mRvBaseViewHolder) helper,(CompenyMesBean) item,position);
        }

        public CompanyAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean> data) {
            super(layoutResId, data);
        }

        protected void bindItem(mRvBaseViewHolder helper, final CompenyMesBean company, final int position){
            helper.getView(R.id.icl_top).setVisibility(View.GONE);

            // An empty image URL selects the placeholder branch. The first bind stores showMin,
            // minImg and minName on the bean itself, so later rebinds of the same bean take the
            // else branch and reuse the stored name.
            if (company.getCompany_imgurl().length()==0){
                //没有企业图
                if (!company.isShowMin()){
                    //之前没有使用默认画面，设置默认图像
                    company.setShowMin(true);
                    // The placeholder icon index is the row position modulo 8, so it runs from 0
                    // to 7; e.g. position 13 gives icon 5.
                    company.setMinImg(position%8);
                    GlideImageLoader.displayWithPlaceholder(getActivity(), UserNameIcons.getUserNameIcon(company.getMinImg()),"",(ImageView) helper.getView(R.id.icl_img));

                    //设置默认企业名
                    company.setMinName(CompanyKeywords.passThrough(company.getEntname()));
                    helper.setText(R.id.acm_text,company.getMinName());
                    helper.getView(R.id.acm_text).setVisibility(View.VISIBLE);
                }else {
                    //已经设置过
                    helper.getView(R.id.acm_text).setVisibility(View.VISIBLE);
                    helper.setText(R.id.acm_text,company.getMinName());
                    helper.setImageResource(R.id.icl_img,UserNameIcons.getUserNameIcon(position%8));
                }
            }else {
                // A company with an image URL gets showMin reset to false, which also stops the
                // detail screen from receiving the placeholder extras; the index-based icon serves
                // only as the loading placeholder.
                company.setShowMin(false);
                helper.getView(R.id.acm_text).setVisibility(View.GONE);
                GlideImageLoader.displayWithPlaceholder(getActivity(), UserNameIcons.getUserNameIcon(position%8),company.getCompany_imgurl(),(ImageView) helper.getView(R.id.icl_img));
            }

            helper.setText(R.id.icl_name,company.getEntname());
            helper.setText(R.id.icl_state,company.getRegstate());
            // An empty state hides the badge; states starting with "吊销" get one colour and
            // background, and all others get the other.
            if (company.getRegstate().length()==0){
                //没有注册状态
                helper.getView(R.id.icl_state).setVisibility(View.GONE);
            }else {
                helper.getView(R.id.icl_state).setVisibility(View.VISIBLE);
                if (company.getRegstate().startsWith("吊销")){
                    helper.getTextView(R.id.icl_state).setTextColor(Color.parseColor("#FF5353"));
                    helper.getView(R.id.icl_state).setBackgroundResource(R.drawable.feeeee_3);
                }else {
                    helper.getTextView(R.id.icl_state).setTextColor(Color.parseColor("#FF954C"));
                    helper.getView(R.id.icl_state).setBackgroundResource(R.drawable.fff4e3_3);
                }
            }
            helper.setText(R.id.icl_top_type,"新三板");

            helper.setText(R.id.icl_top_mes,"阖天下(871256）");
            helper.setText(R.id.icl_mes1_name,company.getDirector());
            // One PersonSearcher is created on the first tap and shared by all rows; each tap
            // sends this row's company, director, icon index and the role "法定代表人".
            helper.getView(R.id.icl_mes1_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (companies==null){
                        companies = new PersonSearcher(getActivity());
                    }
                    companies.searchPerson(company.getCompany_id(),company.getDirector(),position%8,company.getEntname(),"法定代表人");
                }
            });
            helper.setText(R.id.icl_mes1_time,company.getEstdate());
            helper.setText(R.id.icl_mes1_money,company.getRegcapital());

            helper.setText(R.id.icl_mes2_type,"行业：" + company.getTradeOne());
            // The number goes through Html.fromHtml, so any markup in it is rendered instead of
            // shown as text.
            helper.setText(R.id.icl_mes2_phone,Html.fromHtml("联系电话：" + company.getContactinfo().getPhonenumber()));
            helper.setText(R.id.icl_mes2_address,company.getAddress());

            helper.getView(R.id.icl_top_lin).setVisibility(View.GONE);
            helper.getView(R.id.icl_centitle).setVisibility(View.GONE);
            helper.getView(R.id.icl_rv).setVisibility(View.GONE);
            //点击拨打联系电话
            helper.getView(R.id.phone_lin_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is stored in the field before the permission check so that
                    // onActivityResult can still dial it after the permission screen returns; an
                    // empty value or "- -" means there is no number.
                    phoneNumber = company.getContactinfo().getPhonenumber();
                    if (phoneNumber.equals("") || phoneNumber.equals("- -"))
                        return;
                    if (EasyPermissions.hasPermissions(getActivity(), GetPermissionActivity.callPhonePermissions)) {
                        dialPhone(phoneNumber);
                    } else {
                        // Request code 102 is the one onActivityResult checks before dialing.
                        GetPermissionActivity.start("拨打电话", getActivity(), 102, "PERMS_CALL_PHONE", false);
                    }

                }
            });
            helper.getView(R.id.address_lin_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String address = company.getAddress();
                    // As with the phone, "- -" marks a missing address.
                    if (address.equals("") || address.equals("- -"))
                        return;
                    else {
                        Intent intent = new Intent(getActivity(), MapActivity.class);
                        // The map screen takes coordinate index 0 as longitude and index 1 as
                        // latitude.
                        intent.putExtra("lng",(Serializable) company.getGeometry().getCoordinates().get(0));
                        intent.putExtra("caompeny_name", company.getEntname());
                        intent.putExtra("address", company.getAddress());
                        intent.putExtra("lat", (Serializable) company.getGeometry().getCoordinates().get(1));

                        startActivity(intent);
                    }
                }
            });
            //企业名称 长按复制
            helper.getView(R.id.icl_name).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    copyToClipboard(company.getEntname(),"企业名称");
                    return true;
                }
            });
            //联系电话 长按复制
            helper.getView(R.id.icl_mes2_phone).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(company.getContactinfo().getPhonenumber(),"联系电话");
                    return true;
                }
            });
            //企业地址 长按复制
            helper.getView(R.id.icl_mes2_address).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(company.getAddress(),"企业地址");
                    return true;
                }
            });
        }
    }

    /**
     * Holds the last number tapped, so it is still there when the permission result arrives after
     * the click handler has finished.
     */
    private String phoneNumber = "";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dialing resumes only for a RESULT_OK with code 102, and the stored number gets the same
        // empty and "- -" checks as the click handler.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            if (phoneNumber != null && phoneNumber.length() > 0 && !phoneNumber.equals("- -"))
                dialPhone(phoneNumber);
        }
    }
    @Override
    public void onRefresh(int position) {
        // With position -1 the page reloads only when its list is empty; any other position always
        // reloads the first 10 entries.
        if (position == -1){
            if (companyList!=null){
                if (companyList.size()==0){
                    loadHotCompanies(10);
                }
            }
        }else {
            loadHotCompanies(10);
        }
    }

    private PersonSearcher companies;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The searcher's loading display is dismissed and the searcher dropped, so the next
        // director tap creates one bound to the current activity.
        if(companies!=null){
            companies.dismissLoading();
            companies = null;
        }
    }

}
