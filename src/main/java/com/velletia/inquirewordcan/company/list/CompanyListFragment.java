/*
 * Shows a paged history of viewed records in a pull-to-refresh list: either companies from
 * CompanySeenRepo or people from BossSeenUtil, chosen by the type passed to newInstance.
 * onCreateView binds one of two adapters to a list held in a field. loadCompanies or loadBosses
 * then fetch the page numbered by the shared page field, append it to that list, toggle the empty
 * view and close the refresh or load-more spinner. Refresh resets page to 1 and clears the list,
 * while load-more increments page before loading. Company rows open a detail screen, a map, the
 * dialer or a legal-representative search, and the dialer path keeps the number in selectedPhone
 * so onActivityResult can dial once permission request 102 returns OK.
 */
package com.velletia.inquirewordcan.company.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BossListBean;
import android.support.mycode.bean.CompenyMesBean;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.CommonFragment;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.data.BossSeenUtil;
import com.velletia.inquirewordcan.data.CompanySeenRepo;
import com.velletia.inquirewordcan.company.list2.PersonSearcher;
import com.velletia.inquirewordcan.address.MapActivity;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyKeywords;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.util.GlideImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Holds one list kind per instance; onCreateView replaces the list fields, so adapters and click
 * listeners read rows through the fields at use time rather than through copies taken earlier.
 */
public class CompanyListFragment extends CommonFragment {
    private View rootView;
    private RecyclerView recyclerView;
    CompanyListAdapter companyAdapter;
    BossListAdapter bossAdapter;
    /**
     * Backing list handed to companyAdapter; loadCompanies appends to it in place, so new rows
     * appear after notifyDataSetChanged without rebuilding the adapter.
     */
    List<CompenyMesBean> companies=new ArrayList<>();
    List<BossListBean> bosses=new ArrayList<>();

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyTitle;
    private TextView emptySubtitle;
    private SmartRefreshLayout refreshLayout;
    // 0 lists viewed companies, 1 lists viewed people
    private int type=0;
    /**
     * One-based number of the page to fetch next; shared by both list kinds and reset to 1 on view
     * creation and on refresh.
     */
    private int page=1;
    /**
     * Rows requested per page from CompanySeenRepo or BossSeenUtil.
     */
    private final int pageSize=10;
    /**
     * Stores type both in the field and in the arguments bundle, so a fragment the system
     * recreates from its arguments still gets the same list kind in onCreateView.
     */
    public static CompanyListFragment newInstance(int type){
        CompanyListFragment instance=new CompanyListFragment();
        instance.type=type;
        Bundle args=new Bundle();
        args.putInt("type",type);
        instance.setArguments(args);
        return instance;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        if (getArguments() != null) {
            // The argument takes priority, and the current field value is the default when the key
            // is absent.
            type=getArguments().getInt("type",type);
        }
        // The inflated view is kept across view recreation; inflating with a null parent leaves
        // its layout params to be set when the fragment's container adds it.
        if (rootView == null) {
            rootView=inflater.inflate(R.layout.activity_patent_list, null);
        }
        // A reused rootView may still be attached to its previous container, and Android throws
        // when a view that already has a parent is added to another, so it is detached first.
        ViewGroup parentView = (ViewGroup) rootView.getParent();
        if (parentView != null)
        {
            parentView.removeView(rootView);
        }
        refreshLayout=rootView.findViewById(R.id.homepage_refreshLayout);
        recyclerView=rootView.findViewById(R.id.apl_lv);
        emptyLayout=rootView.findViewById(R.id.none_lin);
        emptyImage=rootView.findViewById(R.id.none_img);
        emptyTitle=rootView.findViewById(R.id.none_mes1);
        emptySubtitle=rootView.findViewById(R.id.none_mes2);
        mRvLayoutManager manager=new mRvLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Both list kinds share one empty state: the second line stays hidden and only the title
        // text differs by type.
        emptySubtitle.setVisibility(View.GONE);
        emptyImage.setImageResource(R.drawable.none_4);
        if(type==0){
            emptyTitle.setText("您还未预览企业信息");
            // Each view creation starts again from page 1 with a new list; loadCompanies runs
            // before the adapter is built, so on first creation its null check skips the notify
            // and the adapter is then built over the already filled list.
            companies=new ArrayList<>();
            page=1;
            loadCompanies();
            companyAdapter=new CompanyListAdapter(R.layout.item_company_list,companies);
            recyclerView.setAdapter(companyAdapter);
            companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent=new Intent(getActivity(), CompanyDetailActivity.class);
                    // Reads the field at click time, so after a refresh the position maps into the
                    // current list; the mini-name and icon index are sent only when convertCompany
                    // has flagged the row as having no logo.
                    intent.putExtra("id",companies.get(position).getCompany_id());
                    intent.putExtra("isshowmin",companies.get(position).isShowMim());
                    if(companies.get(position).isShowMim()){
                        intent.putExtra("minname",companies.get(position).getMinName());
                        intent.putExtra("minimg",companies.get(position).getMinImg());
                    }
                    startActivity(intent);
                }
            });
        }else{
            emptyTitle.setText("您还未预览人员信息");
            bosses=new ArrayList<>();
            page=1;
            loadBosses();
            bossAdapter=new BossListAdapter(R.layout.item_home_rv1,bosses);
            recyclerView.setAdapter(bossAdapter);
            bossAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent intent = new Intent(getActivity(), BossDetailActivity.class);
                    intent.putExtra("company_name", bosses.get(position).getCom_One());
                    intent.putExtra("company_type", "");
                    intent.putExtra("id", bosses.get(position).getId());
                    intent.putExtra("name", bosses.get(position).getName());
                    // The same position%8 index the adapter uses for this row's avatar, e.g.
                    // position 10 gives icon 2, so the detail screen can show a matching icon.
                    intent.putExtra("img", position % 8);
                    // serializeNulls writes null fields as explicit JSON nulls in the data extra
                    // instead of dropping their keys.
                    Gson gson=new GsonBuilder().serializeNulls().create();
                    String jsonData=gson.toJson(bosses.get(position));
                    intent.putExtra("data", jsonData);
                    startActivity(intent);
                }
            });
        }
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Incremented before the load so the next page is fetched; only types 0 and 1 are
                // dispatched here.
                page++;
                if(type==0){
                    loadCompanies();
                }else if(type==1){
                    loadBosses();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page=1;
                if(type==0){
                    // Clearing in place keeps the list reference the adapter holds while dropping
                    // old rows, so page 1 is not appended after the previous contents.
                    companies.clear();
                    loadCompanies();
                }else if(type==1){
                    bosses.clear();
                    loadBosses();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any loading indicator the search helper may still show and drops the helper
        // along with the fragment.
        if (legalRepDialog != null) {
            legalRepDialog.dismissLoading();
            legalRepDialog = null;
        }
    }

    /**
     * Created lazily on the first tap on a director's name and reused for later taps.
     */
    private PersonSearcher legalRepDialog;

    /**
     * Appends and never replaces: callers clear companies first when they want a fresh first page,
     * and a null result is handled as an empty page.
     */
    public void loadCompanies(){
        if(companies==null){
            companies=new ArrayList<>();
        }
        List<CompenyMesBean> list=CompanySeenRepo.getCompanySeenPage(page,pageSize);
        if(list==null){
            list=new ArrayList<>();
        }
        for (CompenyMesBean bean:list) {
            companies.add(bean);
        }
        // The empty state reflects the accumulated list rather than just this page, so an empty
        // later page keeps the earlier rows visible.
        if(companies.size()==0){
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        if(companyAdapter!=null){
            companyAdapter.notifyDataSetChanged();
        }
        // Closes both spinners whichever one started this load, since the same method serves
        // refresh and load-more.
        if(refreshLayout!=null){
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
        // A short page does not end paging; only a later page that comes back empty does. If the
        // repository returns 23 saved rows in slices of pageSize 10, pages 1 to 3 give 10, 10 and
        // 3 rows, and the empty page 4 triggers it. An empty page 1 leaves load-more enabled.
        if(page>1&&list.size()==0){
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    /**
     * Number from the last tapped phone icon, held so onActivityResult can dial it after the
     * permission screen returns.
     */
    private String selectedPhone="";
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102: returning from the call-phone permission request
        if(resultCode == Activity.RESULT_OK &&102==requestCode) {
            // Same guard as the tap handler: an empty number or the value "- -" is not dialled.
            if (selectedPhone!=null&&selectedPhone.length() > 0&&!selectedPhone.equals("- -")) {
                dialPhone(selectedPhone);
            }
        }
    }

    /**
     * Counterpart of loadCompanies for the people list: appends the BossSeenUtil page to bosses,
     * toggles the empty view, closes the spinners and ends paging on an empty later page.
     */
    public void loadBosses(){
        if(bosses==null){
            bosses=new ArrayList<>();
        }
        List<BossListBean> list= BossSeenUtil.listBossSeenPage(page,pageSize);
        if(list==null){
            list=new ArrayList<>();
        }
        for (BossListBean bean:list) {
            bosses.add(bean);
        }
        if(bosses.size()==0){
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        if(bossAdapter!=null){
            bossAdapter.notifyDataSetChanged();
        }
        if(refreshLayout!=null){
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
        if(page>1&&list.size()==0){
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }
    /**
     * Binds company rows; items arrive as Object through the base adapter and are cast, so the
     * list must hold only CompenyMesBean.
     */
    private class CompanyListAdapter extends BaseQuickAdapter {

        public CompanyListAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object itemObj, int position) {
            convertCompany((mRvBaseViewHolder) helper,(CompenyMesBean) itemObj,position);
        }
        protected void convertCompany(mRvBaseViewHolder helper, final CompenyMesBean bean, final int position){
            helper.getView(R.id.icl_top).setVisibility(View.GONE);
            // The date header is shown only where the date changes from the previous item
            if(position==0){
                helper.getView(R.id.icl_top_time).setVisibility(View.VISIBLE);
                helper.setText(R.id.icl_top_time,bean.getAddTime());
            }else if(position>0){
                if(bean.getAddTime().equals(companies.get(position-1).getAddTime())){
                    helper.getView(R.id.icl_top_time).setVisibility(View.GONE);
                }else{
                    helper.getView(R.id.icl_top_time).setVisibility(View.VISIBLE);
                    helper.setText(R.id.icl_top_time,bean.getAddTime());
                }
            }
            // The bottom divider is hidden where the next row starts a new date and shown
            // otherwise, including on the last row. With dates A, A, B: row 0 shows header and
            // divider, row 1 shows neither, and row 2 shows both.
            if(position+1<companies.size()){
                if(!bean.getAddTime().equals(companies.get(position+1).getAddTime())){
                    helper.getView(R.id.icl_bom_10xian).setVisibility(View.GONE);
                }else{
                    helper.getView(R.id.icl_bom_10xian).setVisibility(View.VISIBLE);
                }
            }else{
                helper.getView(R.id.icl_bom_10xian).setVisibility(View.VISIBLE);
            }
            // Rows with an empty logo URL get a name badge. The first bind writes the flag, icon
            // index and name back into the bean, so later binds reuse the stored name and the
            // fragment's click listener sends the stored values.
            if(bean.getCompany_imgurl().length()==0){
                if(bean.isShowMim()){
                    helper.getView(R.id.acm_text).setVisibility(View.VISIBLE);
                    helper.setText(R.id.acm_text,bean.getMinName());
                    helper.setImageResource(R.id.icl_img,UserNameIcons.getUserNameIcon(position%8));
                }else{
                    bean.setShowMim(true);
                    bean.setMinImg(position%8);
                    GlideImageLoader.displayWithPlaceholder(getActivity(),
                            UserNameIcons.getUserNameIcon(bean.getMinImg()), "", (ImageView) helper.getView(R.id.icl_img));
                    bean.setMinName(CompanyKeywords.passThrough(bean.getEntname()));
                    helper.setText(R.id.acm_text,bean.getMinName());
                    helper.getView(R.id.acm_text).setVisibility(View.VISIBLE);
                }
            }else{
                // With a URL the flag is cleared, so the detail screen receives no mini-name, and
                // the image view still gets the position%8 icon resource.
                bean.setShowMim(false);
                helper.getView(R.id.acm_text).setVisibility(View.GONE);
                GlideImageLoader.displayWithPlaceholder(getActivity(),
                        UserNameIcons.getUserNameIcon(position % 8), "", (ImageView) helper.getView(R.id.icl_img));
            }
            helper.setText(R.id.icl_name,bean.getEntname());
            helper.setText(R.id.icl_state,bean.getRegstate());
            helper.setText(R.id.icl_top_type,"新三板");
            helper.setText(R.id.icl_top_mes,"阖天下(871256）");
            helper.setText(R.id.icl_mes1_name,bean.getDirector());
            // Tapping the director's name starts a search for that person as the company's legal
            // representative, passing the same position%8 icon index as the row.
            helper.getView(R.id.icl_mes1_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null == legalRepDialog) {
                        legalRepDialog = new PersonSearcher(getActivity());
                    }
                    legalRepDialog.searchPerson(bean.getCompany_id(), bean.getDirector(), position%8, bean.getEntname(),
                            "法定代表人");
                }
            });
            helper.setText(R.id.icl_mes1_time,bean.getEstdate());
            helper.setText(R.id.icl_mes1_money,bean.getRegcapital());
            helper.setText(R.id.icl_mes2_type,"行业："+bean.getTradeOne());
            helper.setText(R.id.icl_mes2_phone, Html.fromHtml("联系电话："+bean.getContactinfo().getPhonenumber()));
            helper.setText(R.id.icl_mes2_address,bean.getAddress());
            helper.getView(R.id.icl_top_lin).setVisibility(View.GONE);
            helper.getView(R.id.icl_centitle).setVisibility(View.GONE);
            helper.getView(R.id.icl_rv).setVisibility(View.GONE);
            // If the call permission is already granted, the number is dialled at once; otherwise
            // the permission screen starts with request code 102, and onActivityResult completes
            // the call using selectedPhone.
            helper.getView(R.id.phone_lin_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPhone=bean.getContactinfo().getPhonenumber();
                    if(!selectedPhone.equals("")&&!selectedPhone.equals("- -")){
                        if (EasyPermissions.hasPermissions(getActivity(), GetPermissionActivity.callPhonePermissions)) {
                            dialPhone(selectedPhone);
                        } else {
                            GetPermissionActivity.start("拨打电话",getActivity(), 102, "PERMS_CALL_PHONE",false);
                        }
                    }
                }
            });
            // Opens the map only for an address other than empty or "- -"; coordinate index 0 goes
            // out as lng and index 1 as lat, and the Serializable cast selects the matching
            // putExtra overload.
            helper.getView(R.id.address_lin_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String address=bean.getAddress();
                    if(!address.equals("")&&!address.equals("- -")){
                        Intent intent=new Intent(getActivity(),MapActivity.class);
                        intent.putExtra("lng",(Serializable) bean.getGeometry().getCoordinates().get(0));
                        intent.putExtra("caompeny_name",bean.getEntname());
                        intent.putExtra("address",bean.getAddress());
                        intent.putExtra("lat",(Serializable) bean.getGeometry().getCoordinates().get(1));
                        startActivity(intent);
                    }
                }
            });

            // Long presses on name, phone and address pass the value with a label to
            // copyToClipboard and return true to consume the event, so no click follows.
            helper.getView(R.id.icl_name).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(bean.getEntname(),"企业名称");
                    return true;
                }
            });
            helper.getView(R.id.icl_mes2_phone).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(bean.getContactinfo().getPhonenumber(),"联系电话");
                    return true;
                }
            });
            helper.getView(R.id.icl_mes2_address).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(bean.getAddress(),"企业地址");
                    return true;
                }
            });
        }
    }

    /**
     * Binds people rows with the same date header and divider rules as the company adapter, keyed
     * on getAddtime and using the ihr_bom_view divider.
     */
    private class BossListAdapter extends BaseQuickAdapter {

        public BossListAdapter(@LayoutRes int layoutResId, @Nullable List<BossListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object itemObj, int position) {
            convertBoss((mRvBaseViewHolder) helper,(BossListBean) itemObj,position);
        }
        protected void convertBoss(mRvBaseViewHolder helper, final BossListBean itemObj, final int position) {
            if(position==0){
                helper.getView(R.id.icl_top_time).setVisibility(View.VISIBLE);
                helper.setText(R.id.icl_top_time,itemObj.getAddtime());
            }else if(position>0){
                if(itemObj.getAddtime().equals(bosses.get(position-1).getAddtime())){
                    helper.getView(R.id.icl_top_time).setVisibility(View.GONE);
                }else{
                    helper.getView(R.id.icl_top_time).setVisibility(View.VISIBLE);
                    helper.setText(R.id.icl_top_time,itemObj.getAddtime());
                }
            }
            if(position+1<bosses.size()) {
                if (!itemObj.getAddtime().equals(bosses.get(position + 1).getAddtime())) {
                    helper.getView(R.id.ihr_bom_view).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.ihr_bom_view).setVisibility(View.VISIBLE);
                }
            }else{
                helper.getView(R.id.ihr_bom_view).setVisibility(View.VISIBLE);
            }
            helper.setText(R.id.ihr_name, itemObj.getName());
            // The associated-company count is wrapped in a red font tag and rendered through
            // Html.fromHtml into ihr_type.
            String str = "关联企业<font color='#ff0000'>" + itemObj.getCount() + "</font>家";
            GlideImageLoader.displayWithPlaceholder(getActivity(), UserNameIcons.getUserNameIcon(position % 8), "", (ImageView) helper.getView(R.id.ihr_img));
            helper.setText(R.id.icr_user_text,itemObj.getName());
            helper.setText(R.id.ihr_type, Html.fromHtml(str));
            // Each entry of getCom_list is shown as HTML in a nested list; the inner helper,
            // itemObj and position hide the outer ones inside convertItem.
            helper.setAdapter(R.id.ihr_lv, new BaseListAdapter<String>(getActivity(), itemObj.getCom_list(), R.layout.item_home_boss_elv) {
                @Override
                public void convertItem(ViewHolder helper, String itemObj, int position) {
                    helper.setHtmlText(R.id.ihbe_name, itemObj);
                    helper.setText3(R.id.ihbe_mes, "");
                }
            });
            // The horizontal strip is rebuilt on every bind from five new beans, so it always
            // holds five cards whatever the person.
            List<CompenyMesBean> list2 = new ArrayList<>();
            for (int i=0;i<5;i++) {
                list2.add(new CompenyMesBean());
            }
            CompanyImageAdapter adapter2 = new CompanyImageAdapter(getActivity(), list2);
            mRvLayoutManager manager2 = new mRvLayoutManager(getActivity());
            manager2.setOrientation(RecyclerView.HORIZONTAL);
            helper.setRv(R.id.ihr_rv, manager2, adapter2);
            helper.setRvSv(R.id.ihr_rv);
        }
    }

    /**
     * Adapter for the horizontal card strip in people rows; only the size of its list affects what
     * is shown.
     */
    public static class CompanyImageAdapter extends RecyclerView.Adapter {
        private Context context;
        private LayoutInflater inflater;
        private List<CompenyMesBean> companies;

        public CompanyImageAdapter(Context context, List<CompenyMesBean> companies) {
            this.context = context;
            this.companies = companies;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Holder whose view fields are filled once in onCreateViewHolder, so binding does no view
         * lookups.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder {
            LinearLayout container;
            ImageView logo;
            TextView nameText;
            TextView typeText;
            TextView countText;
            TextView messageText;
            View divider;
            public ImageViewHolder(View itemView) {
                super(itemView);
            }
        }

        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_clist_rv, parent, false);
            ImageViewHolder holder = new ImageViewHolder(view);
            holder.container = view.findViewById(R.id.icr_lin);
            holder.logo = view.findViewById(R.id.icr_img);
            holder.nameText = view.findViewById(R.id.icr_name);
            holder.typeText = view.findViewById(R.id.icr_type);
            holder.countText = view.findViewById(R.id.icr_num);
            holder.messageText = view.findViewById(R.id.icr_mes);
            holder.divider = view.findViewById(R.id.icr_r_view);
            return holder;
        }

        // Every item shows the same fixed sample content
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ImageViewHolder holder1 = (ImageViewHolder) holder;
            // The divider shows only on the last card; with five cards that is position 4.
            if (position == companies.size() - 1) {
                holder1.divider.setVisibility(View.VISIBLE);
            } else {
                holder1.divider.setVisibility(View.GONE);
            }
            int icon = R.drawable.boss_img;
            GlideImageLoader.displayWithPlaceholder(context, icon, "", holder1.logo);
            holder1.typeText.setText("执行董事");
            holder1.nameText.setText("张三");
            holder1.messageText.setText("示例科技集团");
            holder1.countText.setText(Html.fromHtml("持股比例<font color='#ff0000'>23.00%</font>"));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return companies == null ? 0 : companies.size();
        }
    }
}
