/*
 * Shows a paged list of companies that a server returns for a search key, a related person's name
 * and a company name, with pull-to-refresh and load-more. newInstance stores the query values in
 * fields. onCreateView builds the views and starts the first request when the list is empty.
 * loadCompanies posts the current page and appends the parsed rows to the shared companies list,
 * which the adapter draws. Each outcome is also reported to the inherited listener. getGson turns
 * either the empty view or the whole list into a bitmap.
 */
package com.velletia.inquirewordcan.bossdetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BosscompanyBean;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.app.JsonUtils;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.company.list2.PersonSearcher;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyKeywords;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 公司列表
 */

public class CompanyListFragment extends ShareBaseActivity {

    /**
     * The inflated layout is kept across onCreateView calls, so the views and the already loaded
     * rows survive when the view is rebuilt.
     */
    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView newsListRv;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private ImageView newsBgImage;

    private BaseQuickAdapter adapter;
    String searchKey = "";
    int categoryIndex = -1;
    private String companyName = "";
    private String relaterName = "";
    private TextView emptyMessage1, emptyMessage2;

    /**
     * Created on the first click on a director name and shared by all rows; onDestroyView
     * dismisses it and clears it.
     */
    private PersonSearcher directorDialog;

    /**
     * The query values are written straight into fields, and loadCompanies reads them on every
     * request.
     */
    public static CompanyListFragment newInstance(String key, String companyName, int categoryIndex, String relaterName, ResultCallback listener){
        CompanyListFragment fragment = new CompanyListFragment();
        fragment.searchKey = key;
        fragment.relaterName = relaterName;
        fragment.companyName = companyName;
        fragment.listener = listener;
        fragment.categoryIndex = categoryIndex;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate only once; later calls reuse the same view tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_rv, null);
        }
        // A View may have only one parent, so it is detached from the previous container before
        // being returned; re-adding it while still attached throws IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.homepage_refreshLayout);
        newsListRv = (RecyclerView) rootView.findViewById(R.id.fr_rv);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.none_lin);
        emptyImage = (ImageView) rootView.findViewById(R.id.none_img);
        emptyMessage1 = (TextView) rootView.findViewById(R.id.none_mes1);
        emptyMessage2 = (TextView) rootView.findViewById(R.id.none_mes2);
        newsBgImage = (ImageView) rootView.findViewById(R.id.fr_img);
        setLinearLayout(newsListRv);
        // The adapter wraps the same companies list object, so rows added in loadCompanies appear
        // after notifyDataSetChanged without passing a new list.
        adapter = new CompanyAdapter(R.layout.item_company_list, companies);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), CompanyDetailActivity.class);
                intent.putExtra("id", companies.get(position).getCompany_id());
                intent.putExtra("isshowmin", true);
                intent.putExtra("minname", "");
                // position % 8 is the same icon index convert uses for the row avatar, e.g.
                // position 10 gives 2, so the detail screen gets the index of the icon the user
                // saw.
                intent.putExtra("minimg", position % 8);
                startActivity(intent);
            }
        });

        newsListRv.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; onFail and onRequestError step it back
                // so the next load-more asks for the same page again.
                page++;
                loadCompanies();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 makes onSuccess clear the list, so a refresh replaces the
                // rows instead of appending.
                page = 1;
                loadCompanies();
            }
        });
        // The first load runs only when nothing is loaded yet; the refresh layout stays hidden
        // until the first success shows it.
        if (companies.isEmpty()) {
            refreshLayout.setVisibility(View.GONE);
            loadCompanies();
        }
        return rootView;
    }

    /**
     * page starts at 1 and is sent together with pageSize as text, e.g. page=2, pagesize=20.
     */
    private int page = 1, pageSize = 20;
    List<BosscompanyBean> companies = new ArrayList<>();

    private void loadCompanies(){
        Map<String, String> map = new HashMap<>();
        map.put("key", searchKey);
        map.put("relater", relaterName);
        map.put("name", companyName);
        map.put("page", "" + page);
        map.put("pagesize", "" + pageSize);
        HttpClient.post(ApiUrls.COMPANY_LIST, map, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState response) {
                // Page 1 replaces the list and later pages append to it.
                if (page == 1 && companies != null) {
                    companies.clear();
                }
                JsonParser parser = new JsonParser();  //创建JSON解析器
                // The response data is turned into a string and parsed as a JSON array; each
                // element is written back to text and mapped to a BosscompanyBean.
                JsonArray array = parser.parse("" + response.getData()).getAsJsonArray();
                for (int i = 0; i < array.size(); i++) {
                    if (companies != null) {
                        companies.add(new JsonUtils().fromJson4(array.get(i) + "", BosscompanyBean.class));
                    }
                }
                // Only for the first page, four integers go out in a fixed order: attempts,
                // timeout, error code, page count. The receiver has to read them by index.
                if (listener != null && page == 1) {
                    List<Integer> valList = new ArrayList<>();
                    valList.add(response.getAttempts());
                    valList.add(response.getTimeout());
                    valList.add(response.getErrorCode());
                    valList.add(response.getPageCount());
                    listener.onResult(valList);
                }
                // After the first successful load the background image gives way to the list.
                if (newsBgImage != null && newsBgImage.getVisibility() == View.VISIBLE) {
                    newsBgImage.setVisibility(View.GONE);
                }
                if (refreshLayout != null && refreshLayout.getVisibility() == View.GONE) {
                    refreshLayout.setVisibility(View.VISIBLE);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // One callback serves both refresh and load-more, so both are finished and
                // whichever gesture is running ends.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }

                // Only a page with no items stops further load-more; a short page, e.g. 7 of 20,
                // still allows another request.
                if (array.size() == 0 && refreshLayout != null) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

                // The empty view follows the total list, not this page: an empty page 3 after 40
                // loaded rows keeps the rows visible.
                if (companies.size() == 0) {
                    if (emptyLayout != null) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (emptyLayout != null) {
                        emptyLayout.setVisibility(View.GONE);
                    }
                }
                // Afterwards the listener gets the loading flag, then whether a payload came back,
                // with the payload as text when present.
                if (listener != null) {
                    listener.onResult(response.isLoading());
                    if (response.getPayload() != null) {
                        listener.onResult(true, "" + response.getPayload());
                    } else {
                        listener.onResult(false, null);
                    }
                }
            }

            @Override
            public void onLoginRequired() {
                if (listener != null) {
                    listener.onResult(false, null);
                }
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(RequestState response) {
                showToast("加载失败");
                // Page 1 is never lowered, so a failed first load or refresh retries page 1.
                if (page > 1) page--;
                if (listener != null) {
                    listener.onResult(false, null);
                }
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                showToast("网络异常");
                if (page > 1) page--;
                if (listener != null) {
                    listener.onResult(false, null);
                }
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.GONE);
                }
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

    /**
     * Binds one BosscompanyBean to a row of item_company_list and hides the row parts that this
     * list does not use.
     */
    private class CompanyAdapter extends BaseQuickAdapter<BosscompanyBean, mRvBaseViewHolder> {

        public CompanyAdapter(@LayoutRes int layoutResId, @Nullable List<BosscompanyBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(mRvBaseViewHolder helper, BosscompanyBean item, int position) {
            helper.setText(R.id.icl_state, item.getRegstate());
            // An empty registration state hides the badge. A state starting with "吊销" gets the red
            // style and any other state gets the orange style.
            if (item.getRegstate().length() == 0) {
                helper.getView(R.id.icl_state).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.icl_state).setVisibility(View.VISIBLE);
                if (item.getRegstate().startsWith("吊销")) {
                    helper.getTextView(R.id.icl_state).setTextColor(Color.parseColor("#FF5353"));
                    helper.getTextView(R.id.icl_state).setBackgroundResource(R.drawable.feeeee_3);
                } else {
                    helper.getTextView(R.id.icl_state).setTextColor(Color.parseColor("#FF954C"));
                    helper.getTextView(R.id.icl_state).setBackgroundResource(R.drawable.fff4e3_3);
                }
            }

            helper.getView(R.id.icl_top).setVisibility(View.GONE);
            // The avatar is chosen by position % 8, e.g. position 9 uses icon 1. The same index
            // goes to the detail screen and to the director search.
            GlideImageLoader.displayWithPlaceholder(getActivity(), UserNameIcons.getUserNameIcon(position % 8), "", (ImageView) helper.getView(R.id.icl_img));
            helper.setText(R.id.acm_text, CompanyKeywords.passThrough(item.getEntname()));
            helper.getView(R.id.acm_text).setVisibility(View.VISIBLE);

            helper.setText(R.id.icl_name,item.getEntname());
            helper.setText(R.id.icl_mes1_name, item.getDirector());
            helper.getView(R.id.icl_mes1_name).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(directorDialog==null)
                        directorDialog = new PersonSearcher(getActivity());
                    // Searches for the director of this company, labelled "法定代表人", passing the
                    // row's icon index.
                    directorDialog.searchPerson(item.getCompany_id(), item.getDirector(), position % 8, item.getEntname(), "法定代表人");
                }
            });

            helper.setText(R.id.icl_mes1_time, item.getEstdate());
            helper.setText(R.id.icl_mes1_money, item.getRegcapital());
            helper.getView(R.id.phone_lin).setVisibility(View.GONE);
            helper.getView(R.id.address_lin).setVisibility(View.GONE);
            helper.getView(R.id.icl_top_lin).setVisibility(View.GONE);
            helper.getView(R.id.icl_centitle).setVisibility(View.GONE);
            helper.getView(R.id.icl_rv).setVisibility(View.GONE);

            // A long press on the name copies the company name to the clipboard under the label
            // "企业名称" and consumes the event.
            helper.getView(R.id.icl_name).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    copyToClipboard(item.getEntname(), "企业名称");
                    return true;
                }
            });
        }
    }

    @Override
    public Bitmap getGson() {
        Bitmap bitmap;
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            bitmap = new LongScreenshotHelper(getActivity()).captureView(emptyLayout); //截取
        } else {
            bitmap = new LongScreenshotHelper(getActivity()).captureRecyclerView(newsListRv, 60); //截取
        }
        return bitmap;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any loading shown by the dialog is dismissed and the reference dropped, so a click after
        // the view is rebuilt creates a new PersonSearcher.
        if(directorDialog !=null){
            directorDialog.dismissLoading();
            directorDialog = null;
        }
    }

}
