/*
 * Shows a company's chattel mortgage records as a paged list with pull-to-refresh and load-more.
 * Both gestures adjust pageNo and call loadData, which posts one page request and appends the
 * parsed records to beanList, the list the adapter was built over. After the rows are added, the
 * reply decides whether the list or the empty-state layout is shown, and it ends the refresh and
 * load-more indicators. Tapping a row sends that record as JSON to the detail screen.
 */
package com.velletia.inquirewordcan.chattelmortgage.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.ChattelmortgageBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ChattelMortgageListActivity extends TitleBarActivity {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    ChattelMortgageAdapter adapter;
    /**
     * Replaced in onCreate by the "companyid" intent extra. It is null when that extra is absent,
     * and it is sent to the server as the company_id parameter.
     */
    private String companyId="";
    /**
     * Shared between the adapter and loadData: loadData appends each returned page here and the
     * refresh listener empties it, and each change is followed by notifyDataSetChanged.
     */
    List<ChattelmortgageBean> beanList=new ArrayList<>();
    //none
    private LinearLayout noneLayout;
    private ImageView noneImageView;
    private TextView noneMessage1View;
    private TextView noneMessage2View;
    /**
     * One-based page sent with each request. Load-more raises it before the request, and the
     * failure callbacks lower it again.
     */
    private int pageNo=1;//页数
    private final int pageSize=20;//条数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_patent_list);

        refreshLayout = findViewById(R.id.homepage_refreshLayout);
        recyclerView = findViewById(R.id.apl_lv);
        noneLayout = findViewById(R.id.none_lin);
        noneImageView = findViewById(R.id.none_img);
        noneMessage1View = findViewById(R.id.none_mes1);
        noneMessage2View = findViewById(R.id.none_mes2);
        bindLeftFinish();
        adjustTopViewHeight("动产抵押");

        companyId=getIntent().getStringExtra("companyid");

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request so loadData asks for the next page; for
                // example, going from 2 to 3 requests page 3.
                pageNo++;
                loadData();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset to the first page, and drop the rows already shown before requesting,
                // because loadData only appends.
                pageNo=1;
                beanList.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });
        setVerticalLayoutManager(recyclerView);

        adapter=new ChattelMortgageAdapter(R.layout.item_judgment_lv,beanList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent=new Intent(ChattelMortgageListActivity.this, ChattelmortgageActivity.class);
                // Position indexes beanList directly. serializeNulls keeps null fields in the JSON
                // as explicit nulls.
                intent.putExtra("mes",new GsonBuilder().serializeNulls().create().toJson(beanList.get(position)));
                // Forwards the company name to the detail screen, falling back to an empty string.
                intent.putExtra("companyname",getIntent().getExtras().getString("companyname",""));
                startActivity(intent);

            }
        });

        // The first request uses pageNo 1.
        loadData();
    }

    private void loadData(){
        Map map=new HashMap<>();
        map.put("category", "chattel_m");
        map.put("page",pageNo+"");
        // The page size is sent as a fixed string.
        map.put("pagesize","20");
        map.put("company_id",companyId);

        HttpClient.post(ApiUrls.COMPANY_CATEGORY_LIST, map, new JsonResponseCallback(){

            @Override
            public void onSuccess(RequestState requestState) {
                // The response data is turned into a string and parsed as a JSON array; each
                // element is then mapped onto a ChattelmortgageBean and added to the list.
                String mData = "" + requestState.getData();
                JsonParser parser = new JsonParser();
                JsonArray array = parser.parse(mData).getAsJsonArray();

                LogUtils.logDebug("Size:"+array.size());
                for(int i=0;i<array.size();i++){
                    beanList.add(new GsonBuilder().serializeNulls().create().fromJson(array.get(i), ChattelmortgageBean.class));
                }

                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }

                // The empty state appears only when the first page leaves the list with no rows:
                // the list is hidden and the empty layout is shown.
                if(pageNo == 1 && beanList.size() == 0) {
                    if(refreshLayout.getVisibility() == View.VISIBLE) {
                        refreshLayout.setVisibility(View.GONE);
                    }

                    if(noneLayout.getVisibility() == View.GONE) {
                        noneLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (refreshLayout.getVisibility() == View.GONE) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }

                    if (noneLayout.getVisibility() == View.VISIBLE) {
                        noneLayout.setVisibility(View.GONE);
                    }

                    // A later page that comes back empty, such as page 3 returning [], tells the
                    // layout there is no more data, so load-more stops.
                    if(array.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }


                // Both indicators are finished because one callback serves both refresh and
                // load-more.
                if(refreshLayout!=null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onLoginRequired() {
                // Undoes the load-more increment so the next attempt asks for the same page again;
                // a load-more from 2 to 3 that fails leaves pageNo at 2. Page 1 is never lowered.
                if(pageNo>1) {
                    pageNo--;
                }
                if(refreshLayout!=null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState requestState) {
                // Same rollback as for a login requirement, so a failed page can be requested
                // again.
                if(pageNo>1) {
                    pageNo--;
                }
                if(refreshLayout!=null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                // Network errors also show a toast before the same rollback.
                showToast("网络异常");
                if(pageNo>1) {
                    pageNo--;
                }
                if(refreshLayout!=null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public boolean isActive() {
                // Reports the activity's own active state to the HTTP callback.
                return ChattelMortgageListActivity.this.isActive();
            }
        });
    }


    /**
     * Binds each record into the shared item row layout.
     */
    private class ChattelMortgageAdapter extends BaseQuickAdapter<ChattelmortgageBean, RvBaseViewHolder> {

        public ChattelMortgageAdapter(@LayoutRes int layoutResId, @Nullable List<ChattelmortgageBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder helper, ChattelmortgageBean item) {
            bindItem(helper,item);
        }

        protected void bindItem(RvBaseViewHolder helper, ChattelmortgageBean item) {
            // The texts are set as HTML so that each value is colored apart from its label. The
            // third text view is hidden because a record fills only three fields, and the amount
            // is shown with its currency unit.
            helper.setTexthteml(R.id.ipl_tv1, "登记编号:<font color='#333333'>"+item.getRegnum()+"</font>");
            helper.setTexthteml(R.id.ipl_tv2, "被担保债权数额:<font color='#333333'>"+item.getBeamount()+"万元人民币</font>");
            helper.getView(R.id.ipl_tv3).setVisibility(View.GONE);
            helper.setTexthteml(R.id.ipl_tv4, "登记日期:<font color='#333333'>"+item.getRegdate()+"</font>");
        }
    }
}
