package com.velletia.inquirewordcan.copyright.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.CopyRightrBean;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.app.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.RvBaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.app.CommonFragment;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PatentListFragment extends CommonFragment {
    /*页面效果和监听监听器*/
    private View rootView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Receives the total record count after each first-page load; createTab sets it, and onSuccess
     * calls it without a null check.
     */
    CopyrightListActivity.CountChangeListener countListener;

    private ImageView noneImage;
    private TextView noneText1;
    private TextView noneText2;
    /**
     * Empty-state views: noneLayout is shown only when the first page returns no rows.
     */
    private LinearLayout noneLayout;

    /*状态变量*/
    //tab index
    private int currentTab=0;

    //查询条件变量
    private String category="";
    private String companyId="";
    private String companyName="";

    /**
     * Built in onCreateView over the same items list, so appending to items and then notifying is
     * enough to refresh the rows.
     */
    private PatentListAdapter adapter;
    List<CopyRightrBean> items=new ArrayList<>();
    /**
     * 1-based page number sent with each request; it never drops below 1 because every decrement
     * is guarded by page>1.
     */
    private int page=1;
    /**
     * Sent as the "pagesize" parameter, so each request asks for up to 20 records.
     */
    private final int pageSize=20;


    public static PatentListFragment createTab(int index,
                                               String company_ID,
                                               String company_name,
                                               String category_name,CopyrightListActivity.CountChangeListener listener){
        PatentListFragment fragment=new PatentListFragment();
        fragment.currentTab=index;
        fragment.companyName=company_name;
        fragment.companyId=company_ID;
        fragment.category=category_name;
        fragment.countListener=listener;
        return  fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across onCreateView calls, so the list and its loaded items
        // survive view re-creation.
        if(rootView==null)
            rootView=inflater.inflate(R.layout.activity_patent_list,null);
        // A reused root may still be attached to its old container; Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        final ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        refreshLayout=rootView.findViewById(R.id.homepage_refreshLayout);
        recyclerView=rootView.findViewById(R.id.apl_lv);
        noneLayout=rootView.findViewById(R.id.none_lin);
        noneImage=rootView.findViewById(R.id.none_img);
        noneText1=rootView.findViewById(R.id.none_mes1);
        noneText2=rootView.findViewById(R.id.none_mes2);

        mRvLayoutManager rvLayoutManager=new mRvLayoutManager(getActivity());
        rvLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(rvLayoutManager);
        adapter=new PatentListAdapter(R.layout.item_patent_lv,items);
        recyclerView.setAdapter(adapter);

        // position indexes items directly, which works because the adapter displays that same list
        // in order.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){
                                              @Override
                                              public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                                  Class<?> toClass;
                                                  if(currentTab==0)
                                                      toClass=SoftwareCopyrightDetailActivity.class;
                                                  else
                                                      toClass= WorksCopyrightDetailActivity.class;

                                                  Intent intent=new Intent(getActivity(),toClass);
                                                  // The tapped bean is passed as JSON under "mes";
                                                  // serializeNulls keeps null fields as explicit JSON
                                                  // nulls rather than omitting them.
                                                  intent.putExtra("mes",
                                                          new GsonBuilder().serializeNulls().create().toJson(items.get(position)));
                                                  intent.putExtra("companyname",companyName);
                                                  startActivity(intent);
                                              }
                                          }
        );

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request. If the request fails, the callbacks
                // roll it back, so a failed load of page 3 leaves page at 2 and the next load-more
                // asks for 3 again.
                page++;
                loadData();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting page and clearing items before the request lets the first-page results
                // replace the old list instead of being appended to it. Notifying the adapter
                // right away removes the stale rows while the request is running.
                page=1;
                items.clear();
                if(adapter!=null)
                    adapter.notifyDataSetChanged();
                loadData();
            }
        });
        // Initial load, run each time the view is created.
        loadData();
        return rootView;
    }




    private class PatentListAdapter extends BaseQuickAdapter<CopyRightrBean,RvBaseViewHolder>{

        public PatentListAdapter(@LayoutRes int layoutResId, @Nullable List<CopyRightrBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder helper, CopyRightrBean item) {
            bindItem(helper,item);
        }

        /**
         * Row 1 always shows the full name. Rows 2 to 4 depend on the tab: tab 0 shows short name,
         * registration number and approval date; other tabs show registration number, date and
         * work type.
         */
        protected void bindItem(RvBaseViewHolder holder, CopyRightrBean item) {
            // Only the value is wrapped in the colour font tag; the label before it keeps the
            // layout's own colour.
            holder.setTexthteml(R.id.ipl_tv1,"作品:"+"<font color='#333333'>"+item.getFullname()+"</font>");
            if(currentTab==0){
                holder.setTexthteml(R.id.ipl_tv2,"软件简称:"+"<font color='#333333'>"+item.getSimplename()+"</font>");
                holder.setTexthteml(R.id.ipl_tv3,"登记号:"+"<font color='#333333'>"+item.getRegnumber()+"</font>");
                holder.setTexthteml(R.id.ipl_tv4,"登记批准日期:"+"<font color='#333333'>"+item.getRegdate()+"</font>");
            }
            else{
                holder.setTexthteml(R.id.ipl_tv2,"登记号:"+"<font color='#333333'>"+item.getRegnumber()+"</font>");
                holder.setTexthteml(R.id.ipl_tv3,"登记日期:"+"<font color='#333333'>"+item.getRegdate()+"</font>");
                holder.setTexthteml(R.id.ipl_tv4,"作品类型:"+"<font color='#333333'>"+item.getRegtype()+"</font>");
            }

        }
    }

    /**
     * Sends the current page as a string; for example, the second load-more from a fresh list
     * sends page "3" and pagesize "20".
     */
    private void loadData(){
        Map<String, String> map= new HashMap<>();
        map.put("category",category);
        map.put("page",page+"");
        map.put("pagesize",pageSize+"");
        map.put("company_id",companyId);

        HttpClient.postRequest(ApiUrls.COMPANY_CATEGORY_LIST,map, new JsonResponseCallback() {
            @Override
            public void onLoginRequired() {
                // When login is required, the advance made by load-more is undone and both
                // spinners are stopped.
                if(page>1)
                    page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onSuccess(RequestState requestState) {
                // The total count is reported only for the first page, so loading more does not
                // report it again. Tab 0 reports through onFirstTabCount, any other tab through
                // onSecondTabCount; a null state reports 0.
                if(page==1){
                    if(currentTab==0){
                        if(requestState!=null)
                            countListener.onFirstTabCount(requestState.getMaxRetry());
                        else
                            countListener.onFirstTabCount(0);
                    }
                    else{if(requestState!=null)
                            countListener.onSecondTabCount(requestState.getMaxRetry());
                        else
                            countListener.onSecondTabCount(0);}
                }

                JsonArray jsonArray=new JsonParser().parse(""+requestState.getData()).getAsJsonArray();
                LogUtils.logDebug("Size:"+jsonArray.size());
                for(int i=0;i<jsonArray.size();i++){
                    items.add(new GsonBuilder().serializeNulls().create().fromJson(jsonArray.get(i), CopyRightrBean.class));
                }

                // The check uses the size of the whole list, but on page 1 it equals the size of
                // this response, because refresh has already cleared items.
                if(page==1&&items.size()==0){
                    //no records found on the first page
                    if(refreshLayout.getVisibility()==View.VISIBLE)
                        refreshLayout.setVisibility(View.GONE);
                    if(noneLayout.getVisibility()==View.GONE)
                        noneLayout.setVisibility(View.VISIBLE);
                }
                else{
                    if(refreshLayout.getVisibility()==View.GONE)
                        refreshLayout.setVisibility(View.VISIBLE);
                    if(noneLayout.getVisibility()==View.VISIBLE)
                        noneLayout.setVisibility(View.GONE);
                    // An empty page after the first, such as page 4 returning [], means the list
                    // has ended, so load-more is disabled.
                    if(jsonArray.size()==0)
                        refreshLayout.finishLoadMoreWithNoMoreData();
                }


                if(adapter!=null)
                    adapter.notifyDataSetChanged();


                // Both spinners are finished, whichever one started the request, because the
                // callback does not know whether it came from a refresh or a load-more.
                if(refreshLayout!=null){
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int requestId) {
                // Same rollback as onLoginRequired: a failed load-more does not skip a page.
                if(page>1)
                    page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState requestState) {
                // A failed response rolls the page back and stops the spinners, and leaves items
                // unchanged.
                if(page>1)
                    page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public boolean isActive() {
                return isAttached();
            }
        });

    }
}
