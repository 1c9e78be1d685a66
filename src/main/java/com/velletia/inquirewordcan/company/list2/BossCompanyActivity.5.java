package com.velletia.inquirewordcan.company.list2;

import android.support.mycode.bean.BossListV2Bean;
import android.support.mycode.bean.BossNewBean;
import android.support.mycode.bean.CompanyBean;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.company.CompanyConstants;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class BossCompanyActivity extends TitleBarActivity2 implements View.OnClickListener{


    private LinearLayout stickyHeader;

    private LinearLayout countyPanel;
    private LinearLayout loadingPanel;
    private TextView countText;
    private TextView totalText;
    private TextView emptyText;

    private TextView summaryText;

    private TextView tipText;
    private LinearLayout sortHeader;

    private SmartRefreshLayout refreshLayout;

    private LinearLayout bossEmptyLayout;

    private BaseQuickAdapter companyAdapter;
    private BaseQuickAdapter bossAdapter;
    private RecyclerView recyclerView;

    mRvLayoutManager layoutManager;
    List<CompanyBean> companyList=new ArrayList<>();
    List<BossListV2Bean> bossList=new ArrayList<>();

    private LinearLayout filterPanel;
    ImageView clearButton;


    private int pageIndex=1;
    private LoadingDialog2 loadingDialog;

    private RelativeLayout rootLayout;


    private int exportCount;
    BaseAdapter cityAdapter;
    private int bossCount;
    private ImageView backIcon;
    private String pendingKeyword;
    private void searchCompany(Map<String, String> postBody, String key, boolean isKeyWord, boolean isKeyWord2){
        reportEvent(pendingKeyword);
        // Each search gets a fresh id that tags both the request and its callback, so only the
        // newest reply is applied. The previous id is reported first, before it is overwritten.
        pendingKeyword = createRequestId();
        if(!isKeyWord2){
            // The dialog is shown only for a first page with an empty list. Any earlier dialog is
            // dismissed first so that only one is open.
            if(pageIndex==1 && companyList!=null && companyList.size()==0){
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog=null;
                }
                loadingDialog = new LoadingDialog2(BossCompanyActivity.this,"搜索中...");
            }
        }

        HttpClient.post(ApiUrls.searchUrl,postBody, pendingKeyword, new JsonResponseCallback(pendingKeyword){
            @Override
            public void onSuccess(RequestState result){
                LogUtils.logInfo("GetTime-->获取到");
                // A response whose tag is not the latest request id is stale, as when a newer
                // search has started, and is dropped before it can touch the lists.
                if (!pendingKeyword.equals(getTag())) {
                    // Every exit passes its own code to onSearchFinished, from 2 for stale through
                    // 8 for a network error.
                    onSearchFinished(2);
                    return;
                }
                if(isKeyWord){
                    backIcon.setVisibility(View.GONE);
                }
                // Results that arrive while filterPanel is hidden are discarded.
                if(filterPanel.getVisibility()!=View.VISIBLE){
                    onSearchFinished(3);
                    return;
                }
                // A non-empty key marks an export call: it only shows a toast and leaves the lists
                // alone.
                if(key!=null && key.length()>0){
                    showToast("导出成功");
                    onSearchFinished(4);
                    return;
                }


                // The first page replaces the list instead of appending to it.
                if (pageIndex == 1 && companyList!=null){
                    companyList.clear();
                }

                // The count from getMaxRetry() is used as the result total. Zero on the first page
                // means nothing was found, so the result panel is swapped for loadingPanel and the
                // list stays empty.
                if(result.getMaxRetry()==0 && pageIndex==1){
                    //获取不到数据
                    if(countyPanel.getVisibility()==View.VISIBLE){
                        countyPanel.setVisibility(View.GONE);
                    }
                    if(loadingPanel.getVisibility()==View.GONE){
                        loadingPanel.setVisibility(View.VISIBLE);
                    }

                    if(refreshLayout!=null){
                        refreshLayout.finishLoadMore(0);
                    }
                    onSearchFinished(5);
                    return;
                }

                refreshLayout.setEnableLoadMore(true);
                if(countyPanel.getVisibility()==View.GONE){
                    countyPanel.setVisibility(View.VISIBLE);
                }
                if(loadingPanel.getVisibility()==View.VISIBLE){
                    loadingPanel.setVisibility(View.GONE);
                }

                // The summary header and the page count are built only on the first page. Later
                // pages just append rows.
                if(pageIndex==1){
                    //首次进入为吸顶部分添加内容
                    exportCount = result.getMaxRetry();
                    if(result.getMaxRetry()>5000){
                        exportCount=5000;
                    }

                    String summaryStr = result.getMaxRetry()>5000?"为您搜索到超过<font color='#ff0000'>5000</font>家企业":"为您搜索到<font color='#ff0000'>"+exportCount+"</font>家企业";
                    summaryText.setText(Html.fromHtml(summaryStr));


                    stickyHeader.setTag("sticky");
                    stickyHeader.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    //设置总页数
                    int page = (int) Math.ceil(exportCount / 20F);
                    countText.setText("第1/"+page+"页");
                    if(result.getExtra()!=null){
                        // The extra payload holds namesake people. The old list is cleared and
                        // shown empty before it is refilled.
                        BossNewBean bossNewBean=fromJson2(result.getExtra()+"",BossNewBean.class);
                        if(bossNewBean!=null){
                            if(bossList!=null){
                                bossList.clear();
                            }
                            if(bossAdapter!=null){
                                //修改UI
                                bossAdapter.notifyDataSetChanged();
                            }
                            bossCount=bossNewBean.getTotal();
                            String summaryStr2 = bossCount>5000?"为您搜索到超过<font color='#ff0000'>5000</font>位同名人":"为您搜索到<font color='#ff0000'>"+bossCount+"</font>位同名人";
                            totalText.setText(Html.fromHtml(summaryStr2));
                            if(bossCount==0){
                                if(bossEmptyLayout.getVisibility()== View.VISIBLE){
                                    bossEmptyLayout.setVisibility(View.GONE);
                                }
                            }else {
                                bossList.addAll(bossNewBean.getData());
                                // With more than 10 people, a type-1 marker row follows the
                                // received entries and tipText is shown.
                                if(bossCount>10){
                                    BossListV2Bean bossListV2Bean1=new BossListV2Bean();
                                    bossListV2Bean1.setType(1);
                                    bossList.add(bossListV2Bean1);
                                    tipText.setVisibility(View.VISIBLE);
                                }else {
                                    tipText.setVisibility(View.GONE);
                                }

                                if(bossAdapter!=null){
                                    //修改UI
                                    bossAdapter.notifyDataSetChanged();
                                }

                                if(bossEmptyLayout.getVisibility()== View.GONE){
                                    bossEmptyLayout.setVisibility(View.VISIBLE);
                                    sortHeader.setTag("sticky");
                                }
                            }
                        }
                    }
                }

                JsonParser parser = new JsonParser();
                JsonArray jsonArr = parser.parse(result.getData()+"").getAsJsonArray();
                int starCount=-1;
                for (int i = 0; i < jsonArr.size(); i++) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    CompanyBean companyBean = gson.fromJson(jsonArr.get(i), CompanyBean.class);

                    companyBean.get_source().getRegcapitalToMoney();

                    // Type 2 marks a company row, and type 1 marks the marker row added after the
                    // loop.
                    companyBean.setType(2);
                    companyList.add(companyBean);
                    // Stop point: the list has reached PAGE_SIZE_CONSTANTS rows, or the whole
                    // result fits in one page and every row is in. Without a token, or with
                    // KEY_FLAG false, the loop breaks here and the rest of this response is
                    // dropped.
                    if(companyList.size() == CompanyConstants.PAGE_SIZE_CONSTANTS
                            || (companyList.size() == exportCount && exportCount <= CompanyConstants.PAGE_SIZE_CONSTANTS)) {
                        //当前的是最后一条的时候,或者当前页面所有数据已经请求好了
                        //判断token,没有直接添加线
                        if(TokenStore.getToken().length()==0){
                            starCount=i;
                            break;
                        }
                        Object isFlag= SharedPrefsUtil.getValue(BossCompanyActivity.this,CompanyConstants.KEY_FLAG,false);
                        if(!(boolean)isFlag){
                            starCount=i;
                            break;
                        }
                    }


                }

                // Once rows were cut off, a type-1 row is appended after the last company and
                // load-more is turned off, so no later pages are fetched.
                if (starCount>-1) {
                    CompanyBean companyBean = new CompanyBean();
                    companyBean.setType(1);
                    companyList.add(companyBean);
                    if (refreshLayout != null) {
                        refreshLayout.setEnableLoadMore(false);
                    }
                }

                if(refreshLayout!=null){
                    refreshLayout.finishLoadMore(0);

                    // An empty page means the server has nothing more, so load-more shows the
                    // no-more-data state.
                    if (jsonArr.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                onSearchFinished(6);

                LogUtils.logInfo("GetTime-->获取结束");
                LogUtils.logInfo("GetTime-->开始刷新数据");
                if(companyAdapter!=null){
                    //修改UI
                    companyAdapter.notifyDataSetChanged();
                }
                LogUtils.logInfo("GetTime-->刷新数据完成");
                // The posted runnable runs only after the current UI work and the adapter refresh
                // queued before it.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {

                        LogUtils.logInfo("GetTime-->Runnable");
                    }
                });


            }
            @Override
            public void onLoginRequired() {
                if(filterPanel!=null && filterPanel.getVisibility()==View.VISIBLE){
                    if(refreshLayout!=null){
                        refreshLayout.finishLoadMore(0);

                    }
                    if (loadingDialog!=null){
                        loadingDialog.dismiss();
                        loadingDialog=null;
                    }
                }
            }

            @Override
            public void onFail(RequestState result) {
                if(filterPanel!=null && filterPanel.getVisibility()==View.VISIBLE){
                    if(pendingKeyword!=null && pendingKeyword.length()!=0
                            && (pendingKeyword!=null || pendingKeyword.length()<=0 || pendingKeyword.equals(getTag()))){
                        if(result.getErrorMessage()!=null && result.getErrorMessage().length()>0 && !"null".equals(result.getErrorMessage())){
                            //显示提示信息
                            if(result.getStatus()==419){
                                showToast("请购买VIP");
                            }else {
                                showToast("请求失败");
                            }

                        }
                        if(refreshLayout!=null){
                            refreshLayout.finishLoadMore(0);
                        }
                        LogUtils.logInfo("SearchKEY data"+result.getData()+" uuid:"+getTag()+" uuid:"+pendingKeyword);
                        onSearchFinished(7);


                        if (loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog=null;
                        }
                    }
                }
            }


            @Override
            public void onRequestError(Call call, Exception e, int id) {

                // Export calls (non-empty key) and a hidden filterPanel get no error handling
                // here.
                if(filterPanel!=null  && (key==null || key.length()<=0)){

                    if(filterPanel.getVisibility()==View.VISIBLE){
                        if( pendingKeyword!=null && pendingKeyword.length()>0){
                            // When the latest request fails, its id is reported and cleared, so no
                            // later response can match it.
                            if(pendingKeyword.equals(getTag())){
                                BossCompanyActivity.reportEvent(pendingKeyword);
                                pendingKeyword="";
                            }

                        }
                        // A "Socket closed" message gets neither a log nor a toast.
                        if(!"Socket closed".equals(e.getMessage())){
                            LogUtils.logInfo("网络异常--》"+ e.getMessage());
                            showToast("网络异常");
                        }


                        if(refreshLayout!=null){
                            refreshLayout.finishLoadMore(0);
                        }
                        onSearchFinished(8);
                        if (loadingDialog!=null){
                            loadingDialog.dismiss();
                            loadingDialog=null;
                        }
                    }

                }
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

}
