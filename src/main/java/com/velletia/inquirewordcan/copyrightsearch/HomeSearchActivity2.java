package com.velletia.inquirewordcan.copyrightsearch;

import android.content.Intent;
import android.graphics.Color;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.HomeSearchBean;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.velletia.inquirewordcan.R.ViewIds;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.dialog.DialogBuilder;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.util.DateUtils;
import com.velletia.inquirewordcan.util.PrefsUtil;
import com.velletia.inquirewordcan.view.FlowLayout;
import com.velletia.inquirewordcan.view.SearchEditText;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * UI: 首页 搜索界面
 */
public class HomeSearchActivity2 extends TitleBarActivity2 implements View.OnClickListener{
	
	private View topView;
	private LinearLayout topLayout;
	private SearchEditText searchEditText;			// 搜索框
	private TextView cancelButton;					// 取消按钮
	private TextView inputText;						// 输入框
	private ImageView typeArrowImage;				// 搜索类型选择按钮
	private LinearLayout searchTypeLayout;	
	private LinearLayout typeLayout1;				// 搜索类型 (可选择类型)
	private TextView typeText1;
	private ImageView typeImage1;
	private LinearLayout typeLayout2;				// 搜索类型 (可选择类型)
	private TextView typeText2;
	private ImageView typeImage2;
	private LinearLayout typeLayout3;				// 搜索类型 (可选择类型)
	private TextView typeText3;
	private ImageView typeImage3;
	private LinearLayout historyLayout;				// 搜索历史 布局 
	private ImageView deleteButton;					// 删除历史记录
	private ImageView deleteHistoryButton;		
	private FlowLayout flowGroupView;				// 搜索历史 流式布局
	private TextView resultTitle;
	private ListView resultListView;
	private RecyclerView recyclerView;				// 企业信息列表
	private BaseQuickAdapter companyAdapter;		// 企业信息列表数据源
	private LinearLayout recommendLayout;			// 热门搜索 布局
	private SmartRefreshLayout refreshLayout;		// 搜索结果刷新
	private RelativeLayout rootLayout;				// 根布局
	private LinearLayout dataLayout;				// 关键字为空时，布局隐藏
	private LinearLayout countLayout;				// 搜索结果个数 布局
    private LinearLayout emptyLayout;				// 搜索无结果 布局
	private TextView countText;						// 搜索总结果数目
	
    private String historyKeyPrefix = "collection_recording";	// 搜索历史记录 存放 key
    /**
     * Also the number of slots saveSearchHistory reads and rotates.
     */
    private int historyLimit = 5;				// 搜索历史记录 最大条数
    private boolean isKeywordEmpty = true;			// 关键字是否为空
    private String sortBy = "";
    private String province = "";
    private String city = "";
    private String county = "";
    private int pendingCityIndex = 0;
    private int currentPage = 1;
    private int exportCount;
    /**
     * These flags and keyword are static, so their values are shared by every instance of this
     * screen and outlive any one of them.
     */
    private static boolean isHotVisible = true;
    private static boolean isHistoryVisible = true;
    public static boolean isPickMode = false;
    private boolean isPicking = false;
    private static String keyword = "";
	
	private List<String> selectedSearchRangeIndexes; 	// 选择 搜索范围
	private List<String> selectedTimeRangeIndexes; 		// 选择 时间范围类型
	private List<String> selectedCapitalRangeIndexes; 	// 选择 注册资本范围
	private List<String> selectedCategoryIndexes; 		// 选择 行业分类
	
    HomeSearchBean searchBean;
    List<CompanyBean> companyList = new ArrayList<>();
	
    /**
     * 初始化控件
     */
    private void initViews(){
        topView = findViewById(ViewIds.login_top_biew);
		topLayout = (LinearLayout) findViewById(ViewIds.as_top_lin);
        searchEditText = (SearchEditText) findViewById(ViewIds.ahs_sou);
        cancelButton = (TextView) findViewById(ViewIds.ahs_close);
        typeArrowImage = (ImageView) findViewById(ViewIds.home_gettype_img);
        historyLayout = (LinearLayout) findViewById(ViewIds.home_s_jilu_lin);
        deleteButton = (ImageView) findViewById(ViewIds.ahs_delete);
        flowGroupView = (FlowLayout) findViewById(ViewIds.home_s_fgv);
        recommendLayout = (LinearLayout) findViewById(ViewIds.home_s_re_lin);
        resultTitle = (TextView) findViewById(ViewIds.acs_re_title);
        deleteHistoryButton = (ImageView) findViewById(ViewIds.ahs_delete2);
        resultListView = (ListView) findViewById(ViewIds.acs_re_lv);
        searchTypeLayout = (LinearLayout) findViewById(ViewIds.ahs_searchtype_lin);
        typeLayout1 = (LinearLayout) findViewById(ViewIds.home_s_type_lin1);
        typeText1 = (TextView) findViewById(ViewIds.home_s_type_mes1);
        typeImage1 = (ImageView) findViewById(ViewIds.home_s_type_img1);
        typeLayout2 = (LinearLayout) findViewById(ViewIds.home_s_type_lin2);
        typeText2 = (TextView) findViewById(ViewIds.home_s_type_mes2);
        typeImage2 = (ImageView) findViewById(ViewIds.home_s_type_img2);
        typeLayout3 = (LinearLayout) findViewById(ViewIds.home_s_type_lin3);
        typeText3 = (TextView) findViewById(ViewIds.home_s_type_mes3);
        typeImage3 = (ImageView) findViewById(ViewIds.home_s_type_img3);
        rootLayout = (RelativeLayout) findViewById(ViewIds.home_s_lin);
        dataLayout = (LinearLayout) findViewById(ViewIds.home_s_data_lin);
        refreshLayout = (SmartRefreshLayout) findViewById(ViewIds.homepage_refreshLayout);
        countLayout = (LinearLayout) findViewById(ViewIds.home_s_num_lin);
        countText = (TextView) findViewById(ViewIds.home_s_num);
        inputText = (TextView) findViewById(ViewIds.home_s_input);
        recyclerView = (RecyclerView) findViewById(ViewIds.boss_rv);
        emptyLayout = (LinearLayout) findViewById(ViewIds.ahs_none_lin);

        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        typeLayout1.setOnClickListener(this);
        typeLayout2.setOnClickListener(this);
        typeLayout3.setOnClickListener(this);
		inputText.setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View v)
            {
                // The export dialog opens only for a logged-in user. Confirming it reruns the
                // current keyword with the entered email.
                if(isLoggedIn()) {
                    DialogBuilder.getInstance().setActivity(HomeSearchActivity2.this).setCallback(new DialogBuilder.DialogCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm(String email) {
                            performSearch(email);
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * 企业列表 Item点击监听事件
     */
    private void initAdapterListener(){
    	if(companyAdapter != null){
    		companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // In pick mode a tap returns the company to the caller and closes the screen
                    // instead of opening its detail page.
                    if(!isPicking){
                        Intent intent = new Intent(HomeSearchActivity2.this, CompanyDetailActivity.class);
                        intent.putExtra("id", companyList.get(position).get_id());
                        intent.putExtra("isshowmin", companyList.get(position).isShowMim());
                        if (companyList.get(position).isShowMim()) {
                            // The min name and image are only passed when isShowMim is set for the
                            // item.
                            intent.putExtra("minname", companyList.get(position).getMinName());
                            intent.putExtra("minimg", companyList.get(position).getMinImg());
                    }
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("id", companyList.get(position).get_id());
                        // Nulls are serialized, so the returned JSON carries every field of the
                        // bean, even empty ones.
                        intent.putExtra("data", new GsonBuilder().serializeNulls().create().toJson(companyList.get(position)));
                        setResult(RESULT_OK, intent);
						finish();
                    }
                }
            });
    	}
    }

    /////////////////////////////////////////////////////////搜索//////////////////////////////////////////////////////////////

    /**
     * 存储历史搜索记录
     * @param keyword
     */
    private void saveSearchHistory(String keyword) {
		// History lives in slots historyKeyPrefix+0 to historyKeyPrefix+(historyLimit-1). This
		// pass looks at all slots but the last. It stores the keyword in the first empty one, or
		// returns if the keyword is met first, so nothing past the first empty slot is checked.
		for (int i = 0; i < historyLimit - 1; i++) {
			String value = PrefsUtil.getString(HomeSearchActivity2.this, historyKeyPrefix + i, "").toString().trim();
			if (value == null || value.length() == 0) {
				PrefsUtil.putString(HomeSearchActivity2.this, historyKeyPrefix + i, keyword);
				return;
			}else if(keyword.equals(value)){
				return;
			}
		}
		List<String> list = new ArrayList<String>();
		// Reached only when the first historyLimit-1 slots are full. This pass fills the last slot
		// if it is empty. Otherwise it collects every slot from last to first, so list ends up
		// holding exactly historyLimit values.
		for (int i = historyLimit - 1; i >= 0; i--) {
			String value = PrefsUtil.getString(HomeSearchActivity2.this, historyKeyPrefix + i, "").toString().trim();
			if (value == null || value.length() == 0) {
				PrefsUtil.putString(HomeSearchActivity2.this, historyKeyPrefix + i, keyword);
				return;
			}else if(keyword.equals(value)){
				return;
			}else{
				list.add(value);
			}
		}
		// Rotates the history. With slots A,B,C,D,E and new keyword F, resultList is F,E,D,C,B and
		// the write below gives B,C,D,E,F. The oldest entry A drops out and the newest lands in
		// the last slot.
		List<String> resultList = new ArrayList<String>();
		resultList.add(keyword);
		for(int i = 0; i < historyLimit - 1; i++){
			resultList.add(list.get(i));
		}
		
		for(int i = historyLimit-1; i >= 0; i--){
			PrefsUtil.putString(HomeSearchActivity2.this, historyKeyPrefix + i, resultList.get(historyLimit-1 -i));
		}
	}

    /**
     * Searches on the static keyword, not on a parameter. A non-empty email switches the request
     * to an export sent to that address.
     */
    private void performSearch(String email){
        LogUtils.logInfo("mes:::"+keyword);
        	// With an empty keyword the screen goes back to history and hot searches, and the
        	// result list and adapter are cleared.
        	if (keyword.length() == 0){
    			isKeywordEmpty = true;
    			if(isHistoryVisible){
					historyLayout.setVisibility(View.VISIBLE);
    			}else{
					historyLayout.setVisibility(View.GONE);
    			}
    			if(isHotVisible){
					recommendLayout.setVisibility(View.VISIBLE);
    			}else{
					recommendLayout.setVisibility(View.GONE);
    			}
                typeArrowImage.setVisibility(View.INVISIBLE);
				searchTypeLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.GONE);
				if(emptyLayout.getVisibility() == View.VISIBLE)
					emptyLayout.setVisibility(View.GONE);
                cancelButton.setText("取消");
                showSearchHistory();
                loadBossList();
				if(companyList != null)
					companyList.clear();
				if(companyAdapter != null)
					companyAdapter.notifyDataSetChanged();
    			rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
    		}else{
    			isKeywordEmpty = false;
                // A city index of 0 is bumped to 1 once a keyword is present.
                if(pendingCityIndex == 0)
                    pendingCityIndex = 1;
				searchTypeLayout.setVisibility(View.VISIBLE);
    			typeArrowImage.setVisibility(View.INVISIBLE);
				historyLayout.setVisibility(View.GONE);
				recommendLayout.setVisibility(View.GONE);
    			rootLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
		   
    			// 构建请求参数
    			Map<String, String> reqMap = new HashMap<String, String>();
    			reqMap.put("key", keyword);
    			// The "whole country" and "no limit" choices mean no filter, so those keys are
    			// left out of the request.
    			if(!"全国".equals(province))
    				reqMap.put("province", province);
    			if(!"不限".equals(city))
    				reqMap.put("city", city);
    			if(!"不限".equals(county))
    				reqMap.put("county", county);
    			// An empty sort or "-level" sends no sort_by.
    			if(!"".equals(sortBy) && !"-level".equals(sortBy))
					reqMap.put("sort_by", sortBy);
    			// 搜索范围
    			if(selectedSearchRangeIndexes != null && selectedSearchRangeIndexes.size() > 0){
					// Joins element 1 of each selected search_range entry with commas. For
					// example, indexes "0","2" give "x0,x2".
					String selectRange = "";
					for(int i = 0; i < selectedSearchRangeIndexes.size(); i++){
						if(i < selectedSearchRangeIndexes.size()-1)
							selectRange += searchBean.getSearch_range().get(Integer.parseInt(selectedSearchRangeIndexes.get(i))).get(1) + ",";
						else
							selectRange += searchBean.getSearch_range().get(Integer.parseInt(selectedSearchRangeIndexes.get(i))).get(1);
					}
					if(selectRange.length() > 0) {
						reqMap.put("search_range", selectRange);
					}
    			}else{
					// With nothing selected, search_range is still sent, as an empty string.
					reqMap.put("search_range", "");
				}
    			// 时间范围类型
    			if(selectedTimeRangeIndexes != null && selectedTimeRangeIndexes.size() > 0){
					// Only the first selected time range is used. Its second element builds
					// start_time and its first builds end_time. Entries with fewer than two values
					// add no time filter.
					List<Integer> list = searchBean.getTime_range().get(Integer.parseInt(selectedTimeRangeIndexes.get(0)));
					if(list.size() >= 2) {
						reqMap.put("start_time", DateUtils.getDateYearsAgo(null, list.get(1)));
						reqMap.put("end_time", DateUtils.getDateYearsAgo(null, list.get(0)));
					}
    			}
    			// 注册资本范围
    			if(selectedCapitalRangeIndexes != null && selectedCapitalRangeIndexes.size() > 0){
					List<Long> list = searchBean.getCapital_range().get(Integer.parseInt(selectedCapitalRangeIndexes.get(0)));
					if(list.size() >= 2) {
						// A minimum capital of 0 is sent as -1. Entries with fewer than two values
						// add no capital filter.
						reqMap.put("capital_min", ""+(list.get(0)==0?-1:list.get(0)));
						reqMap.put("capital_max", ""+list.get(1));
					}
    			}
    			// 行业分类
    			if(selectedCategoryIndexes != null && selectedCategoryIndexes.size() > 0){
                    // Category names are joined with commas, in the order the indexes were
                    // selected.
                    String category = "";
                    for(int i = 0; i < selectedCategoryIndexes.size(); i++){
                        if(i < selectedCategoryIndexes.size() - 1)
                            category += searchBean.getCategory().get(Integer.parseInt(selectedCategoryIndexes.get(i))) + ",";
                        else
                            category += searchBean.getCategory().get(Integer.parseInt(selectedCategoryIndexes.get(i)));
                    }
                    reqMap.put("category", category);
                }
    			if (email != null && email.length() > 0) {
    				prepareSearch();
    				// exportCount is checked after prepareSearch has run. A count of zero or less
    				// shows a toast and sends no request.
    				if(exportCount <= 0){
    					showToast("导出数据需大于0");
    					return;
    				}
                    reqMap.put("email", email);
                    reqMap.put("is_export", "true");
                    // An export asks for everything in a single page of exportCount rows. A normal
                    // search pages 20 rows at a time from currentPage.
                    reqMap.put("page", "1");
                    reqMap.put("pagesize", exportCount+"");
                }else{
                    reqMap.put("is_export", "false");
                    if(currentPage == 1)
                        countLayout.setVisibility(View.GONE);
                    reqMap.put("page", currentPage+"");
                    reqMap.put("pagesize", "20");
                }
				// prepareSearch runs on both paths, so an export calls it twice.
				prepareSearch();
                if(currentPage == 1) {
					countLayout.setVisibility(View.GONE);
					if(companyList != null &&companyList.size() == 0){
                        // The dialog only shows for the first page of an empty list. Any earlier
                        // dialog is dismissed first, so only one stays referenced.
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        loadingDialog = new LoadingDialog2(HomeSearchActivity2.this, "搜索中...");
                    }
				}
    			// Both requests receive the same parameter map.
    			requestBossList(reqMap);
    			requestCompanyList(reqMap, email);
    		}
    }
}
