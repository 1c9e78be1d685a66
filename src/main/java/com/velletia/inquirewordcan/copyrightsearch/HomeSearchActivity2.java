/*
 * Runs the home search screen: a typed keyword, a history chip or a hot-company tap becomes a
 * request map in performSearch, which is posted to the company search and the person search
 * together. Company results fill companyList behind a RecyclerView with pull-to-refresh and
 * load-more, and a paging cap adds a login or VIP prompt row. Three drop-down popups share one
 * PopupWindow field and set sort, address and extra filters, each change restarting at page 1
 * through resetAndReload. The filter data comes from a cached JSON string in shared preferences,
 * and recent keywords live in five numbered preference slots.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BossListV2Bean;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.HomeSearchBean;
import android.support.mycode.bean.PhoneHotBean;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseMultiItemQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.address.MapActivity;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.company.list2.PersonSearcher;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyKeywords;
import com.velletia.inquirewordcan.config.ui.VipActivity;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.dialog.DeleteConfirmDialog;
import com.velletia.inquirewordcan.dialog.DialogBuilder;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.dialog.VipDialog2;
import com.velletia.inquirewordcan.dialog.VipPayDialog;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.prefs.HomeSearchService;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.util.DateUtils;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.util.GlideImageLoader;
import com.velletia.inquirewordcan.util.SimpleTextWatcher;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.view.FlowLayout;
import com.velletia.inquirewordcan.view.SearchEditText;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.Call;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * UI: 首页 搜索界面
 */
public class HomeSearchActivity2 extends TitleBarActivity2 implements View.OnClickListener{

	
	/**
	 * Placeholder at the top of the layout; onCreate sets its height to the status bar height when
	 * immersive mode is on, so the title bar is not drawn under the status bar.
	 */
	private View topView;
	private LinearLayout topLayout;
	/**
	 * Its IME search action and its text changes both drive performSearch; a cleared box resets
	 * the screen to the history and hot-list state.
	 */
	private SearchEditText searchEditText;			// 搜索框
	private TextView cancelButton;					// 取消按钮
	/**
	 * Tapping it while logged in opens the email dialog, whose confirmed value is passed to
	 * performSearch(email) and turns that search into an export request.
	 */
	private TextView inputText;						// 输入框
	private ImageView typeArrowImage;				// 搜索类型选择按钮
	/**
	 * Bar holding the sort, address and filter headers. Besides being shown and hidden, its
	 * visibility acts as a gate: the company and person response handlers apply results only while
	 * it is VISIBLE, and it is VISIBLE only while a non-empty keyword is searched.
	 */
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
	/**
	 * Shown only when there is stored history and the static isHistoryVisible flag is true; hidden
	 * while results are on screen.
	 */
	private LinearLayout historyLayout;				// 搜索历史 布局 
	private ImageView deleteButton;					// 删除历史记录
	private ImageView deleteHistoryButton;		
	/**
	 * Rebuilt from the preference slots by showSearchHistory each time history changes.
	 */
	private FlowLayout flowGroupView;				// 搜索历史 流式布局
	private TextView resultTitle;
	/**
	 * Holds the hot-company rows; its adapter is built in the hot-list response handler of
	 * loadHotCompanies.
	 */
	private ListView resultListView;
	private RecyclerView recyclerView;				// 企业信息列表
	/**
	 * A CompanyAdapter built in onCreate over companyList; notifyDataSetChanged is called on it
	 * after every change to that list.
	 */
	private BaseQuickAdapter companyAdapter;		// 企业信息列表数据源
	private LinearLayout recommendLayout;			// 热门搜索 布局
	private SmartRefreshLayout refreshLayout;		// 搜索结果刷新
	private RelativeLayout rootLayout;				// 根布局
	/**
	 * Swapped with emptyLayout when a first page returns zero hits, and swapped back when hits
	 * arrive.
	 */
	private LinearLayout dataLayout;				// 关键字为空时，布局隐藏
	private LinearLayout countLayout;				// 搜索结果个数 布局
    private LinearLayout emptyLayout;				// 搜索无结果 布局
	private TextView countText;						// 搜索总结果数目
	private TextView emptyText;
	
    /**
     * Base of the history preference keys; the five slots are this text followed by 0 to 4, e.g.
     * "collection_recording0" up to "collection_recording4".
     */
    private String historyKeyPrefix = "collection_recording";	// 搜索历史记录 存放 key
    /**
     * Number of history slots; saveSearchHistory, showSearchHistory and clearHistory all walk
     * indexes 0 to historyLimit - 1.
     */
    private int historyLimit = 5;				// 搜索历史记录 最大条数
    /**
     * True while the keyword is empty; the hot-list response is applied only while this is true,
     * so a late reply does not show the hot panel over results.
     */
    private boolean isKeywordEmpty = true;			// 关键字是否为空
    /**
     * Sort value sent as sort_by: the second element of the chosen sort entry. An empty value or
     * "-level" is left out of the request.
     */
    private String sortBy = "";
    /**
     * Committed location filter. "全国" (nationwide) for the province and "不限" (no limit) for city
     * or county mean no constraint and are left out of the request.
     */
    private String province = "";
    private String city = "";
    private String county = "";
    /**
     * Raised from 0 to 1 by performSearch when a keyword search runs.
     */
    private int pendingCityIndex = 0;
    /**
     * 1-based page of the company search. Load-more adds one before searching, a failed load-more
     * steps it back, and a new keyword, refresh or filter change sets it to 1.
     */
    private int currentPage = 1;
    /**
     * Total hit count from the last first page, capped at 5000. It is the page size of an export
     * request, and performSearch refuses an export while it is zero or less.
     */
    private int exportCount;
    /**
     * Static, so it is shared by every instance of this screen for the life of the process;
     * resetHistory sets it to false and the hot panel then stays hidden.
     */
    private static boolean isHotVisible = true;
    private static boolean isHistoryVisible = true;
    /**
     * Public and static; onCreate overwrites it with the result of StatusBarUtils.setImmersive,
     * which decides whether the status bar placeholder is sized.
     */
    public static boolean isPickMode = false;
    /**
     * Set from the isGetID extra. While true, a tapped company is returned to the caller with
     * setResult instead of opening its detail page.
     */
    private boolean isPicking = false;
    /**
     * Static, so the current keyword is shared by every instance of this screen; performSearch
     * reads it instead of the text box.
     */
    private static String keyword = "";
	
	/**
	 * Committed filter selections, stored as list indexes in string form into the matching
	 * searchBean lists; performSearch turns them into request parameters. The popup edits the
	 * separate *Labels draft lists and copies them here on confirm.
	 */
	private List<String> selectedSearchRangeIndexes = new ArrayList<>(); 	// 选择 搜索范围
	private List<String> selectedTimeRangeIndexes = new ArrayList<>(); 		// 选择 时间范围类型
	private List<String> selectedCapitalRangeIndexes = new ArrayList<>(); 	// 选择 注册资本范围
	private List<String> selectedCategoryIndexes = new ArrayList<>(); 		// 选择 行业分类
	
    /**
     * Filter and picker data parsed from the cached init_messages preference by loadInitMessages;
     * it stays null until that cache exists, and the three popups return early while it is null.
     */
    HomeSearchBean searchBean;
    /**
     * Rows of the result list. Normal rows have type 0; a type-1 row is the login or VIP prompt,
     * which can be appended at the end by the company response handler.
     */
    List<CompanyBean> companyList = new ArrayList<>();
    /**
     * People matching the same request, filled by requestBossList: page 1 replaces its contents,
     * later pages append.
     */
    List<BossListV2Bean> bossList = new ArrayList<>();
	
    /**
     * 初始化控件
     */
    private void initViews(){
        // Binds the views by id. Must run after setContentView, because onCreate and the handlers
        // use these fields without null checks.
        topView = findViewById(R.id.login_top_biew);
		topLayout = (LinearLayout) findViewById(R.id.as_top_lin);
        searchEditText = (SearchEditText) findViewById(R.id.ahs_sou);
        cancelButton = (TextView) findViewById(R.id.ahs_close);
        typeArrowImage = (ImageView) findViewById(R.id.home_gettype_img);
        historyLayout = (LinearLayout) findViewById(R.id.home_s_jilu_lin);
        deleteButton = (ImageView) findViewById(R.id.ahs_delete);
        flowGroupView = (FlowLayout) findViewById(R.id.home_s_fgv);
        recommendLayout = (LinearLayout) findViewById(R.id.home_s_re_lin);
        resultTitle = (TextView) findViewById(R.id.acs_re_title);
        deleteHistoryButton = (ImageView) findViewById(R.id.ahs_delete2);
        resultListView = (ListView) findViewById(R.id.acs_re_lv);
        searchTypeLayout = (LinearLayout) findViewById(R.id.ahs_searchtype_lin);
        typeLayout1 = (LinearLayout) findViewById(R.id.home_s_type_lin1);
        typeText1 = (TextView) findViewById(R.id.home_s_type_mes1);
        typeImage1 = (ImageView) findViewById(R.id.home_s_type_img1);
        typeLayout2 = (LinearLayout) findViewById(R.id.home_s_type_lin2);
        typeText2 = (TextView) findViewById(R.id.home_s_type_mes2);
        typeImage2 = (ImageView) findViewById(R.id.home_s_type_img2);
        typeLayout3 = (LinearLayout) findViewById(R.id.home_s_type_lin3);
        typeText3 = (TextView) findViewById(R.id.home_s_type_mes3);
        typeImage3 = (ImageView) findViewById(R.id.home_s_type_img3);
        rootLayout = (RelativeLayout) findViewById(R.id.home_s_lin);
        dataLayout = (LinearLayout) findViewById(R.id.home_s_data_lin);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.homepage_refreshLayout);
        countLayout = (LinearLayout) findViewById(R.id.home_s_num_lin);
        countText = (TextView) findViewById(R.id.home_s_num);
        inputText = (TextView) findViewById(R.id.home_s_input);
        emptyText = (TextView) findViewById(R.id.home_s_empty);
        recyclerView = (RecyclerView) findViewById(R.id.boss_rv);
        emptyLayout = (LinearLayout) findViewById(R.id.ahs_none_lin);

        // These four taps go to this class's onClick(View), which dispatches on the view id.
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        typeLayout1.setOnClickListener(this);
        typeLayout2.setOnClickListener(this);
        typeLayout3.setOnClickListener(this);
		// Export entry point: collects an email address, then reruns the current search in export
		// mode.
		inputText.setOnClickListener(new View.OnClickListener()
		{
            @Override
            public void onClick(View v)
            {
                // When isLoggedIn() is false the tap does nothing.
                if(isLoggedIn()) {
                    // DialogBuilder is a shared instance, so the activity and callback are set
                    // again on every tap before show().
                    DialogBuilder.getInstance().setActivity(HomeSearchActivity2.this).setCallback(new DialogBuilder.DialogCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm(String email) {
                            // A non-empty email sends performSearch down its export branch: page 1
                            // with exportCount rows and is_export true.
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
    	// The adapter must exist before this runs; onCreate creates it first and attaches it to
    	// the RecyclerView afterwards.
    	if(companyAdapter != null){
    		companyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Type 1 is the prompt row appended after the capped page; taps on it are
                    // ignored here because its button has its own handler in bindCompany.
                    if (companyList.get(position).getType() == 1) {
                        return;
                    }
                    if(!isPicking){
                        Intent intent = new Intent(HomeSearchActivity2.this, CompanyDetailActivity.class);
                        intent.putExtra("id", companyList.get(position).get_id());
                        // The isshowmin flag and the generated name and icon index are those
                        // bindCompany stored on the bean, so the detail page can show the same
                        // placeholder the row showed.
                        intent.putExtra("isshowmin", companyList.get(position).isShowMim());
                        if (companyList.get(position).isShowMim()) {
                            intent.putExtra("minname", companyList.get(position).getMinName());
                            intent.putExtra("minimg", companyList.get(position).getMinImg());
                    }
                        startActivity(intent);
                    }else{
                        // Pick mode: the caller receives the company id and the whole bean as JSON
                        // with null fields kept, then this screen closes.
                        Intent intent = new Intent();
                        intent.putExtra("id", companyList.get(position).get_id());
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
		// First pass fills the first four slots in order: the keyword goes into the first empty
		// slot among 0 to 3, and the method stops early when any of those slots already holds it.
		for (int i = 0; i < historyLimit - 1; i++) {
			String value = SharedPrefsUtil.getValue(HomeSearchActivity2.this, historyKeyPrefix + i, "").toString().trim();
			if (value == null || value.length() == 0) {
				SharedPrefsUtil.putValue(HomeSearchActivity2.this, historyKeyPrefix + i, keyword);
				return;
			}else if(keyword.equals(value)){
				return;
			}
		}
		// Reached only when slots 0 to 3 are all filled with other keywords; collects the stored
		// keywords from slot 4 down to slot 0.
		List<String> list = new ArrayList<String>();
		// Slot 4 is checked first, so the fifth keyword lands there while it is empty. For slots
		// [a,b,c,d,e] and keyword f this loop collects [e,d,c,b,a] and falls through.
		for (int i = historyLimit - 1; i >= 0; i--) {
			String value = SharedPrefsUtil.getValue(HomeSearchActivity2.this, historyKeyPrefix + i, "").toString().trim();
			if (value == null || value.length() == 0) {
				SharedPrefsUtil.putValue(HomeSearchActivity2.this, historyKeyPrefix + i, keyword);
				return;
			}else if(keyword.equals(value)){
				return;
			}else{
				list.add(value);
			}
		}
		// New order, newest first: the keyword followed by the four most recent entries. With the
		// example above this is [f,e,d,c,b]; the oldest entry a is dropped.
		List<String> resultList = new ArrayList<String>();
		resultList.add(keyword);
		for(int i = 0; i < historyLimit - 1; i++){
			resultList.add(list.get(i));
		}
		
		// Writes slot i from resultList[4 - i]: slot 4 gets f, slot 3 e, slot 2 d, slot 1 c, slot
		// 0 b. Slot 4 thus holds the newest keyword, which showSearchHistory lists first.
		for(int i = historyLimit-1; i >= 0; i--){
			SharedPrefsUtil.putValue(HomeSearchActivity2.this, historyKeyPrefix + i, resultList.get(historyLimit-1 -i));
		}
	}

    private void performSearch(String email){
        // Runs one search for the static keyword, or with an empty keyword returns the screen to
        // its idle history and hot-list state. An empty email means a normal paged search; a
        // non-empty one makes it an export. Callers set currentPage before calling.
        LogUtils.logInfo("mes:::"+keyword);
        	if (keyword.length() == 0){
    			// Lets a pending hot-list response be applied again, since that handler checks
    			// this flag.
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
                // Idle state: the filter bar is hidden, which also makes any late company or
                // person response skip its UI work.
                typeArrowImage.setVisibility(View.INVISIBLE);
				searchTypeLayout.setVisibility(View.GONE);
                dataLayout.setVisibility(View.GONE);
				if(emptyLayout.getVisibility() == View.VISIBLE)
					emptyLayout.setVisibility(View.GONE);
                cancelButton.setText("取消");
                // Rebuilds the history chips and either shows the cached hot list or requests it.
                showSearchHistory();
                loadHotCompanies();
				// Clearing the rows here keeps old results from showing when the next keyword is
				// searched.
				if(companyList != null)
					companyList.clear();
				if(companyAdapter != null)
					companyAdapter.notifyDataSetChanged();
    			// White background for the idle panels; the result state uses #f4f4f4.
    			rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
    		}else{
    			isKeywordEmpty = false;
                if(pendingCityIndex == 0)
                    pendingCityIndex = 1;
				// Showing the bar is what lets the response handlers below apply results, since
				// both check its visibility.
				searchTypeLayout.setVisibility(View.VISIBLE);
    			typeArrowImage.setVisibility(View.INVISIBLE);
				historyLayout.setVisibility(View.GONE);
				recommendLayout.setVisibility(View.GONE);
    			rootLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
		   
    			// 构建请求参数
    			Map<String, String> reqMap = new HashMap<String, String>();
    			// The keyword is the one parameter that is always sent.
    			reqMap.put("key", keyword);
    			// The picker defaults "全国" and "不限" mean no location limit, so those keys are
    			// simply left out of the request.
    			if(!"全国".equals(province))
    				reqMap.put("province", province);
    			if(!"不限".equals(city))
    				reqMap.put("city", city);
    			if(!"不限".equals(county))
    				reqMap.put("county", county);
    			// "" and "-level" both mean the default order, so no sort_by is sent for them.
    			if(!"".equals(sortBy) && !"-level".equals(sortBy))
					reqMap.put("sort_by", sortBy);
    			// 搜索范围
    			if(selectedSearchRangeIndexes != null && selectedSearchRangeIndexes.size() > 0){
					// Each selected index picks an entry of search_range, whose second element is
					// the value sent. Selected ["0","2"] gives "v0,v2", where v0 and v2 are those
					// second elements; the comma goes only between items.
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
					// With no range selected an empty search_range is still sent.
					reqMap.put("search_range", "");
				}
    			// 时间范围类型
    			if(selectedTimeRangeIndexes != null && selectedTimeRangeIndexes.size() > 0){
					// Only the first selected index is used; the popup makes this group
					// single-select.
					List<Integer> list = searchBean.getTime_range().get(Integer.parseInt(selectedTimeRangeIndexes.get(0)));
					if(list.size() >= 2) {
						// The entry's second element becomes start_time and its first element
						// end_time, each passed as a number of years to DateUtils.getDateYearsAgo;
						// an entry with fewer than two elements adds nothing.
						reqMap.put("start_time", DateUtils.getDateYearsAgo(null, list.get(1)));
						reqMap.put("end_time", DateUtils.getDateYearsAgo(null, list.get(0)));
					}
    			}
    			// 注册资本范围
    			if(selectedCapitalRangeIndexes != null && selectedCapitalRangeIndexes.size() > 0){
					// Single-select capital range, read from the first selected index only.
					List<Long> list = searchBean.getCapital_range().get(Integer.parseInt(selectedCapitalRangeIndexes.get(0)));
					if(list.size() >= 2) {
						// A lower bound of 0 is sent as -1. For an entry [0, 1000000] the request
						// gets capital_min "-1" and capital_max "1000000".
						reqMap.put("capital_min", ""+(list.get(0)==0?-1:list.get(0)));
						reqMap.put("capital_max", ""+list.get(1));
					}
    			}
    			// 行业分类
    			if(selectedCategoryIndexes != null && selectedCategoryIndexes.size() > 0){
                    // Category entries are the names themselves, joined with commas, e.g. two
                    // selections give "A,B".
                    String category = "";
                    for(int i = 0; i < selectedCategoryIndexes.size(); i++){
                        if(i < selectedCategoryIndexes.size() - 1)
                            category += searchBean.getCategory().get(Integer.parseInt(selectedCategoryIndexes.get(i))) + ",";
                        else
                            category += searchBean.getCategory().get(Integer.parseInt(selectedCategoryIndexes.get(i)));
                    }
                    reqMap.put("category", category);
                }
    			// Adds the twelve single-select extra filters from the filter popup.
    			fillFilterParams(reqMap);
    			// Export branch: hides the keyboard, checks the count, then asks for every hit in
    			// one page.
    			if (email != null && email.length() > 0) {
    				hideSoftInput();
    				// exportCount is checked after hideSoftInput has run. A count of zero or less
    				// shows a toast and sends no request.
    				if(exportCount <= 0){
    					showToast("导出数据需大于0");
    					return;
    				}
                    reqMap.put("email", email);
                    reqMap.put("is_export", "true");
                    reqMap.put("page", "1");
                    // exportCount is at most 5000, since the first-page handler caps it.
                    reqMap.put("pagesize", exportCount+"");
                }else{
                    // Normal paging, 20 rows per page, at currentPage.
                    reqMap.put("is_export", "false");
                    if(currentPage == 1)
                        countLayout.setVisibility(View.GONE);
                    reqMap.put("page", currentPage+"");
                    reqMap.put("pagesize", "20");
                }
				// hideSoftInput runs on both paths, so an export calls it twice.
				hideSoftInput();
                // The blocking loading dialog appears only for a first page with no rows on
                // screen, e.g. a new keyword or resetAndReload; pull-to-refresh keeps its rows and
                // load-more pages use the refresh layout's own indicator.
                if(currentPage == 1) {
					countLayout.setVisibility(View.GONE);
					if(companyList != null &&companyList.size() == 0){
                        // Dismisses an older dialog first so two loading dialogs never stack.
                        if (statusHolder != null) {
                            statusHolder.dismiss();
                            statusHolder = null;
                        }
                        statusHolder = new LoadingDialog2(HomeSearchActivity2.this, "搜索中...");
                    }
				}
    			// Both requests share the same parameter map; person results go to bossList, while
    			// company results drive the visible list.
    			requestBossList(reqMap);
    			requestCompanyList(reqMap, email);
    		}
    }


    // region Static Fields

    private static boolean firstLoad = true;
    private static boolean enableRefresh = true;
    /**
     * Public and static; stays -1 unless onCreate enables immersive mode, then holds the status
     * bar height in pixels.
     */
    public static int statusBarHeight = -1;

    // endregion

    // region Views





    private ScrollView scrollView;





    private com.velletia.inquirewordcan.view.FlowLayout flowLayout1;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout2;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout3;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout4;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout5;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout6;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout7;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout8;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout9;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout10;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout11;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout12;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout13;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout14;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout15;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout16;

    private com.velletia.inquirewordcan.view.FlowLayout flowLayout17;





    /**
     * The single popup shared by the sort, address and filter pickers; pickerState records which
     * one opened it, so a second tap on the same header only closes it.
     */
    PopupWindow popupWindow;
    BaseAdapter popupAdapter;
    BaseAdapter popupAdapter2;
    BaseAdapter listAdapter;
    ImageView backImage;
    private LinearLayout filterLayout;
    private ImageView clearIcon;
    private ImageView closeIcon;
    private ImageView iconImage;
    private ImageView tipImage;
    private TextView popupTitle;
    private TextView popupSubtitle;
    private TextView popupText;
    private TextView popupText2;
    private TextView popupText3;
    private TextView popupText4;
    private TextView titleText2;
    private LinearLayout popupLayout1;
    private LinearLayout popupLayout2;
    private LinearLayout popupLayout3;
    private LinearLayout popupLayout4;
    private LinearLayout searchLayout;

    /**
     * Vertical layout manager for the company RecyclerView, set up in onCreate.
     */
    mRvLayoutManager layoutManager;

    // endregion

    // region State Variables

    private String searchHintText = "collection_recording";
    private int maxHistory = 5;
    VipPayDialog vipDialog1;

    private boolean isFirstPage = true;
    private int pageOffset = 0;

    private String pageKeyword = "";
    private String pageCity = "";
    private String pageCounty = "";
    private String pageProvince = "";
    private String pageSortKey = "";
    private String pageSortValue = "";
    private String pageAreaKey = "";

    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int countyIndex = 0;
    private int pendingCountyIndex = 0;
    private int pendingProvinceIndex = 0;

    // Hint text
    String hintText = "请输入人名、企业名称及其他信息";

    private final int pageSize = 20;
    private int listPosition = 0;
    List<PhoneHotBean> hotList = new ArrayList<>();
    private int selectedIndex = -1;
    private List<HomeSearchBean.City> cityList = new ArrayList<>();
    private List<String> provinceNameList = new ArrayList<>();
    private boolean hasResult = false;
    private String currentKeyword = "";
    private List<String> countyNameList = new ArrayList<>();
    private List<String> cityNameList = new ArrayList<>();
    private List<String> provinceList = new ArrayList<>();
    private List<String> countyList = new ArrayList<>();
    private List<String> tempCityList = new ArrayList<>();
    private List<String> tempProvinceList = new ArrayList<>();
    private List<String> tempCountyList = new ArrayList<>();
    private List<String> tempNameList = new ArrayList<>();
    private List<String> tempNameList2 = new ArrayList<>();
    private List<String> areaNameList = new ArrayList<>();
    private List<String> historyList = new ArrayList<>();
    private List<String> levelList = new ArrayList<>();
    private List<String> priceList = new ArrayList<>();
    private List<String> regionList = new ArrayList<>();
    private List<String> dateList = new ArrayList<>();
    private List<String> cityLabelList = new ArrayList<>();
    private List<String> provinceLabelList = new ArrayList<>();
    private List<String> countyLabelList = new ArrayList<>();
    private List<String> gradeList = new ArrayList<>();
    private List<String> countList = new ArrayList<>();
    private List<String> sortList = new ArrayList<>();
    private List<String> ratingList = new ArrayList<>();
    private List<String> streetList = new ArrayList<>();
    private List<String> categoryList = new ArrayList<>();
    private List<String> natureList = new ArrayList<>();
    private List<String> moldList = new ArrayList<>();
    private List<String> starList = new ArrayList<>();
    private List<String> costList = new ArrayList<>();
    private List<String> publisherList = new ArrayList<>();
    private List<String> personList = new ArrayList<>();
    private List<String> publishTimeList = new ArrayList<>();
    private List<String> versionList = new ArrayList<>();

    // endregion

    // region Lifecycle

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_collection_search);

        initViews();
        if (getIntent() != null && getIntent().getExtras() != null) {
            // A hint passed by the caller replaces the default hint text.
            hintText = getIntent().getExtras().getString("hint", "请输入人名、企业名称及其他信息");
        }
        searchEditText.setHint(hintText);
        typeArrowImage.setVisibility(View.INVISIBLE);

        isPickMode = false;
        statusBarHeight = -1;
        // isPickMode is reset and then set from the immersive result, so the previous screen's
        // value does not carry over.
        isPickMode = StatusBarUtils.setImmersive(this, null);

        if (isPickMode) {
            // Size the top placeholder view to the status bar height
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            // The cast requires topView's parent to be a LinearLayout; any other parent throws
            // ClassCastException here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topView.getLayoutParams();
            // Sizing the placeholder to the status bar keeps the search bar below the status bar
            // when drawing goes under it.
            params.height = statusBarHeight;
            topView.setLayoutParams(params);
            // Light status bar mode, so the status bar icons stay visible above the white top
            // area.
            StatusBarUtils.setStatusBarLightMode(this);
        }

        // Sets the same idle state that performSearch sets for an empty keyword, without sending
        // any search.
        searchTypeLayout.setVisibility(View.GONE);
        showSearchHistory();
        loadHotCompanies();
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        typeArrowImage.setVisibility(View.INVISIBLE);
        countLayout.setVisibility(View.GONE);
        searchTypeLayout.setVisibility(View.GONE);
        pageOffset = 0;

        // The keyboard's search key starts a new search from page 1.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // keyword is static, so the trimmed keyword is shared by every instance
                    // of this screen.
                    keyword = searchEditText.getText().toString().trim();
                    // A new keyword always starts from the first page.
                    currentPage = 1;
                    performSearch("");
                    // History is saved after the search request goes out; showSearchHistory then
                    // rebuilds the chips from the slots.
                    saveSearchHistory(keyword);
                    showSearchHistory();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        if (getIntent() != null && getIntent().getExtras() != null) {
            // isPicking stays false unless the launching intent sets isGetID.
            isPicking = getIntent().getExtras().getBoolean("isGetID", false);
        }

        hasResult = false;
        // Parses the cached filter data, or starts HomeSearchService and shows a toast when
        // nothing is cached yet.
        loadInitMessages(null);

        layoutManager = new mRvLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter wraps companyList itself, so adding or clearing rows only needs
        // notifyDataSetChanged afterwards.
        companyAdapter = new CompanyAdapter(companyList);
        // initAdapterListener runs after the adapter exists and before it is attached to the RecyclerView.
        initAdapterListener();
        recyclerView.setAdapter(companyAdapter);

        // Pull-to-refresh reloads page 1 without clearing first; the response handler clears
        // companyList when page 1 arrives.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                currentPage = 1;
                performSearch("");
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number is advanced before the load, so performSearch reads the next
                // page. For example, page 1 becomes page 2 on the first load-more.
                currentPage = currentPage + 1;
                performSearch("");
            }
        });

        // Only an empty box triggers a reset; typing text does not search until the search key is
        // pressed.
        searchEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (searchEditText.getText().toString().trim().length() == 0) {
                    keyword = "";
                    currentPage = 1;
                    performSearch("");
                }
            }
        });

        // The popups are created non-focusable, so taps elsewhere close them explicitly here and
        // below.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        dataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // Registration comes last, so companyAdapter and refreshLayout are already assigned when
        // the first event arrives.
        EventBus.getDefault().register(this);
    }

    /**
     * Handles events from the default EventBus. Only code 20 is used: it drops a trailing prompt
     * row and re-enables load-more with the no-more-data state reset, so further pages can be
     * fetched.
     */
    @Subscribe
    public void onEventMainThread(Evenbus addTask) {
        if (addTask.getCode() == 20) {
            // The prompt row, when present, is the last element, so only that position is checked.
            if (companyList != null && companyList.size() > 0 && companyList.get(companyList.size() - 1).getType() == 1) {
                companyList.remove(companyList.size() - 1);
            }
            if (companyAdapter != null) {
                companyAdapter.notifyDataSetChanged();
            }
            if (refreshLayout != null) {
                refreshLayout.setEnableLoadMore(true);
                refreshLayout.resetNoMoreData();
            }
        }
    }

    // endregion
    // Home search screen: loads and shows company search results with paging and
    // export feedback, and renders the recent-search history chips.


    ImageView imageView;


    /**
     * Extra gate for the history panel in showSearchHistory; nothing in this class changes it from
     * true.
     */
    private boolean showHistory = true;
    /**
     * 1 selects the company wording in the count text and gates the company response handlers.
     */
    private int searchType = 1;


    /**
     * Posts the search to companySearchUrl. The second parameter carries the export email; it
     * hides the companyList field, which is why the list is reached as
     * HomeSearchActivity2.this.companyList inside the callback.
     */
    private void requestCompanyList(Map<String, String> params, String companyList) {


        HttpClient.post(ApiUrls.companySearchUrl, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState requestState) {
                // The loading dialog is dismissed on every outcome, before any other check.
                if (null != statusHolder) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }
                // Results are dropped once the keyword was cleared, which hid the filter bar while
                // the request was in flight.
                if (searchTypeLayout.getVisibility() == View.VISIBLE && searchType == 1) {
                    // An export response only shows a toast; the list on screen stays as it is.
                    if(null != companyList && companyList.length() > 0) {
                        showToast("导出成功");
                    }else{
                        // Page 1 replaces the rows; later pages append to them.
                        if (currentPage == 1 && null != HomeSearchActivity2.this.companyList) {
                            HomeSearchActivity2.this.companyList.clear();
                        }

                        // The number from getMaxRetry() is used as the total hit count. Zero on
                        // page 1 shows the empty layout, stops both indicators and returns without
                        // parsing rows.
                        if (requestState.getMaxRetry() == 0 && currentPage == 1) {
                            if (dataLayout.getVisibility() == View.VISIBLE) {
                                dataLayout.setVisibility(View.GONE);
                            }
                            if (emptyLayout.getVisibility() == View.GONE) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            if (null != refreshLayout) {
                                refreshLayout.finishLoadMore();
                                refreshLayout.finishRefresh();
                            }
                            return;
                        }
                        if (dataLayout.getVisibility() == View.GONE) {
                            dataLayout.setVisibility(View.VISIBLE);
                        }
                        if (emptyLayout.getVisibility() == View.VISIBLE) {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        StringBuilder content = new StringBuilder("");
                        if (currentPage == 1) {
                            // Capping example: a total of 12345 sets count and exportCount to 5000
                            // and the text says more than 5000; a total of 300 shows 300 and
                            // allows a 300-row export.
                            int count = requestState.getMaxRetry();
                            exportCount = requestState.getMaxRetry();
                            if (count > 5000) {
                                count = 5000;
                                exportCount = 5000;
                            }

                            if (requestState.getMaxRetry() > 5000) {
                                content.append("为您搜索到超过<font color='#ff0000'>5000</font>"
                                        + (searchType == 1 ? "家企业" : "位同名人"));
                            } else {
                                content.append("为您搜索到<font color='#ff0000'>" + count + "</font>"
                                        + (searchType == 1 ? "家企业" : "位同名人"));
                            }
                            countText.setText(Html.fromHtml(content.toString()));
                            countLayout.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                        }
                        // The data is turned into text with "" + and parsed as a JSON array; each
                        // element maps to one CompanyBean.
                        JsonArray array = new JsonParser().parse("" + requestState.getData()).getAsJsonArray();


                        int showTip = -1;

                        for (int i = 0; i < array.size(); i++) {
                            Gson gson = new GsonBuilder().serializeNulls().create();
                            CompanyBean bean = gson.fromJson(array.get(i), CompanyBean.class);
                            bean.get_source().getRegcapitalToMoney();
                            // Type 0 selects the normal company layout in CompanyAdapter.
                            bean.setType(0);
                            HomeSearchActivity2.this.companyList.add(bean);
                            // The gate fires when the list reaches MainActivity.PAGE_SIZE rows,
                            // or, for a search whose total is at most PAGE_SIZE, when it reaches
                            // that total. For example, with 8 hits and PAGE_SIZE at least 8, the
                            // check runs at the eighth row.
                            if (HomeSearchActivity2.this.companyList.size() == MainActivity.PAGE_SIZE || (HomeSearchActivity2.this.companyList.size() == exportCount && exportCount <= MainActivity.PAGE_SIZE)) {
                                // An empty token means no login, which gives tip 0; a logged-in
                                // user without the KEY_IS_VIP flag gets tip 1. Breaking stops
                                // adding the rest of this page.
                                if (TokenStore.getToken().length() == 0) {
                                    showTip = 0;
                                    break;
                                }
                                Boolean show = (Boolean) SharedPrefsUtil.getValue(HomeSearchActivity2.this, MainActivity.KEY_IS_VIP, false);
                                if (show == false) {
                                    showTip = 1;
                                    break;
                                }
                            }
                        }
                        // Stops both indicators; an empty page also marks that there is no more
                        // data.
                        if (null != refreshLayout) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                            if (array.size() == 0) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                        // Appends the prompt row and disables load-more, so the list cannot page
                        // past the prompt; the code-20 event removes the row again.
                        if (showTip > -1) {
                            CompanyBean bean = new CompanyBean();
                            bean.setType(1);
                            HomeSearchActivity2.this.companyList.add(bean);

                            if (null != refreshLayout) {
                                refreshLayout.setEnableLoadMore(false);
                            }
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                        if (companyAdapter != null) {
                            companyAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFail(RequestState requestState) {
                if (null != statusHolder) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }
                if(null != searchTypeLayout && searchType == 1 && searchTypeLayout.getVisibility() == View.VISIBLE) {
                    // A toast is shown only when getFileName() holds a non-empty value other than
                    // the text "null".
                    if(null != requestState.getFileName() && requestState.getFileName().length() > 0 && !"null".equals(requestState.getFileName())){
                        showToast("请求失败");
                    }
                    // For a normal search past page 1, the page number is stepped back, so a
                    // failed load of page 3 returns to 2 and the next load-more asks for 3 again.
                    // Exports leave it as it is.
                    if ((null == companyList || companyList.length() == 0) && currentPage > 1) {
                        currentPage--;
                    }

                    if (null != refreshLayout) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }

            }

            @Override
            public void onRequestError(Call call, Exception e, int i) {
                if (null != statusHolder) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }
                if(null != searchTypeLayout && searchType == 1 && searchTypeLayout.getVisibility() == View.VISIBLE) {
                    showToast("网络异常");
                    if ((null == companyList || companyList.length() == 0) && currentPage > 1) {
                        currentPage--;
                    }
                    if (null != refreshLayout) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }
            }

            @Override
            public void onLoginRequired() {
                if (null != statusHolder) {
                    statusHolder.dismiss();
                    statusHolder = null;
                }
                if(null != searchTypeLayout && searchType == 1 && searchTypeLayout.getVisibility() == View.VISIBLE) {
                    if (null != refreshLayout) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                    }
                }
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }


    /**
     * Loads the people that match the same parameters into bossList: page 1 replaces it, later
     * pages append.
     */
    private void requestBossList(Map<String, String> params) {
        // Same parameters as the company search, posted to bossSearchUrl. The failure callbacks do
        // nothing, so a failed request leaves bossList as it was.
        HttpClient.post(ApiUrls.bossSearchUrl, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState requestState) {
                // Skipped after the keyword was cleared, like the company handler.
                if (searchTypeLayout.getVisibility() == View.VISIBLE) {
                    if (currentPage == 1) {
                        bossList.clear();
                    }
                    JsonArray array = new JsonParser().parse("" + requestState.getData()).getAsJsonArray();
                    for (int i = 0; i < array.size(); i++) {
                        bossList.add(new GsonBuilder().serializeNulls().create().fromJson(array.get(i), BossListV2Bean.class));
                    }
                }
            }

            @Override
            public void onFail(RequestState requestState) {
            }

            @Override
            public void onRequestError(Call call, Exception e, int i) {
            }

            @Override
            public void onLoginRequired() {
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    /**
     * Reads slot 4 down to 0, so the newest keyword comes first, and skips empty slots.
     */
    private void showSearchHistory() {
        List<String> list = new ArrayList<String>();
        for (int i = historyLimit - 1; i >= 0; i--) {
            String text = (String) SharedPrefsUtil.getValue(this, historyKeyPrefix + i, "");
            if (null != text && text.length() > 0) {
                list.add(text);
            }
        }
        // Removing the old chips first keeps repeated calls from stacking duplicates.
        flowGroupView.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            final int index = i;
            TextView textView = new TextView(this);
            // Chip size: 27dp tall with 10dp right and bottom margins, and 10dp side padding set
            // on the next lines.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(HomeSearchActivity2.this, 27));
            params.setMargins(0, 0, DensityUtil.dpToPx(HomeSearchActivity2.this, 10), DensityUtil.dpToPx(HomeSearchActivity2.this, 10));
            textView.setPadding(DensityUtil.dpToPx(HomeSearchActivity2.this, 10), 0, DensityUtil.dpToPx(HomeSearchActivity2.this, 10), 0);
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // The length filter also applies to setText, so chip text is cut to 15 characters.
            textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            textView.setSingleLine();
            // The drawable set on the next line replaces this background color.
            textView.setBackgroundColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.home_sbg);
            textView.setText(list.get(i));
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(13.0f);
            // A chip tap searches its keyword from page 1 but does not save it to history again.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText fires the text watcher, but the text is not empty, so that watcher
                    // does not reset the screen.
                    searchEditText.setText(list.get(index));
                    searchEditText.setFocusable(true);
                    searchEditText.setFocusableInTouchMode(true);
                    searchEditText.requestFocus();
                    currentPage = 1;
                    searchEditText.setSelection(searchEditText.getText().length());
                    keyword = list.get(index);
                    performSearch("");
                }
            });
            flowGroupView.addView(textView);
        }
        // The panel shows only when there is history, showHistory is set and the static isHistoryVisible flag
        // is true.
        if (list.size() > 0 && showHistory) {
            if (isHistoryVisible == true) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }




    /**
     * Adapters for the province, city and county columns of the address popup, rebuilt by
     * setupChipAdapter.
     */
    BaseAdapter provinceAdapter;
    BaseAdapter cityAdapter;
    BaseAdapter chipAdapter;

    /**
     * Draft address choice inside the open popup. An empty value means nothing is drafted, and the
     * column adapters then fall back to the committed province, city and county for highlighting.
     */
    private String tempProvince = "";
    private String tempCity = "";
    private String tempCounty = "";



    /**
     * 1 for the sort popup, 2 for address and 3 for filters; -1 after a second tap on the same
     * header closed it. A tap on another header closes the open popup and opens the new one.
     */
    private int pickerState;



    /**
     * Lists shown in the city and county columns; loadInitMessages starts them at the first
     * province and its first city.
     */
    private List<HomeSearchBean.City> cities;
    private List<String> counties;

    /**
     * Created on the first tap on a director name and reused after that; onDestroy dismisses its
     * loading state.
     */
    private PersonSearcher legalRepDialog;

    @Override
    protected void onDestroy() {
        // Unregistering balances the EventBus registration at the end of onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (legalRepDialog != null) {
            legalRepDialog.dismissLoading();
            legalRepDialog = null;
        }
    }

    private void showSortPopup(View v) {
        // A second tap on the sort header only closes the popup; a tap while another popup is open
        // closes that one and continues.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // 再次点击同一按钮时只关闭弹窗
            if (pickerState == 1) {
                pickerState = -1;
                return;
            }
        }

        // Sort entries come from searchBean, so nothing opens before the cache is parsed.
        if (searchBean == null) {
            return;
        }

        // A new view and PopupWindow are made on every open.
        View view = LayoutInflater.from(this).inflate(R.layout.show_homesearch_paixu, null);
        view.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(view);
        ListView lv = (ListView) view.findViewById(R.id.shp_lv);
        View mainView = view.findViewById(R.id.shp_view);
        // The dimmed area below the list closes the popup.
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Each sort entry is [label, value]; the label is shown and the value becomes sortBy.
        lv.setAdapter(new BaseListAdapter<List<String>>(HomeSearchActivity2.this,
                searchBean.getSort_by(),
                R.layout.item_showhomesearch_lv) {
            @Override
            public void convertItem(ViewHolder holder, List<String> item, int position) {
                // An entry with fewer than two elements is shown as a blank row, so get(0) cannot
                // fail.
                if (item == null || item.size() <= 1) {
                    item = new ArrayList<>();
                    item.add("");
                    item.add("");
                }
                // The entry whose label matches the sort header text is highlighted as the current
                // choice.
                if (typeText1.getText().toString().trim().equals(item.get(0))) {
                    holder.setTextAndColor(R.id.isl_tv, item.get(0), getResources().getColor(R.color.main_color));
                } else {
                    holder.setTextAndColor(R.id.isl_tv, item.get(0), getResources().getColor(R.color.main_title));
                }
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label is shown even when the entry has no value; sortBy then keeps its
                // previous value.
                typeText1.setText(searchBean.getSort_by().get(position).get(0));
                if (searchBean.getSort_by().get(position).size() >= 2) {
                    sortBy = searchBean.getSort_by().get(position).get(1);
                }
                // A new sort clears the rows and searches page 1.
                resetAndReload();
                popupWindow.dismiss();
            }
        });

        // Whichever way the popup closes, the header returns to its normal color and closed arrow.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText1.setTextColor(getResources().getColor(R.color.main_title));
                typeImage1.setImageResource(R.drawable.home_s_close);
            }
        });
        popupWindow.setWidth(RadioGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);
        // Non-focusable, so the search box and keyboard keep working while the popup is open.
        popupWindow.setFocusable(false);
        // The overload with a gravity argument exists only from KitKat on; older versions use the
        // three-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(v, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(v, 0, 0);
        }
        popupWindow.update();
        pickerState = 1;
        typeText1.setTextColor(getResources().getColor(R.color.main_color));
        typeImage1.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Three cases: hidden by the static flag, already loaded (only visibility is set), or not
     * loaded yet (the panel is hidden and the list is requested once).
     */
    private void loadHotCompanies() {
        if (!isHotVisible) {
            recommendLayout.setVisibility(View.GONE);
        } else if (hotList.size() > 0) {
            if (isHotVisible) {
                recommendLayout.setVisibility(View.VISIBLE);
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        } else {
            recommendLayout.setVisibility(View.GONE);

            Map<String, String> param = new HashMap<>();
            // hotkey "hotcompany" selects the hot-company list.
            param.put("hotkey", "hotcompany");
            HttpClient.post(ApiUrls.hotListUrl, param, new JsonResponseCallback() {
                @Override
                public void onSuccess(RequestState state) {
                    // A reply that arrives after a keyword was entered is ignored and the panel
                    // stays hidden.
                    if (isKeywordEmpty) {
                        JsonParser parser = new JsonParser();
                        JsonArray array = parser.parse("" + state.getData()).getAsJsonArray();
                        // The cached list is replaced, so the next loadHotCompanies call shows it
                        // without a request.
                        hotList.clear();
                        for (int i = 0; i < array.size(); i++) {
                            PhoneHotBean tempBean = new GsonBuilder().serializeNulls().create().fromJson(array.get(i), PhoneHotBean.class);
                            if (tempBean != null) {
                                hotList.add(tempBean);
                            }
                        }
                        BaseListAdapter adapter = new BaseListAdapter<PhoneHotBean>(HomeSearchActivity2.this,
                                hotList,
                                R.layout.item_collection_search_re) {

                            @Override
                            public void convertItem(ViewHolder holder, final PhoneHotBean item, int position) {
                                holder.setText3(R.id.icsr_text, item.getEntname());
                                holder.findView(R.id.icsr_lin).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //点击热门
                                        hideSoftInput();
                                        // Normal mode opens the company detail with no generated
                                        // placeholder name.
                                        if (!isPicking) {
                                            Intent intent = new Intent(HomeSearchActivity2.this, CompanyDetailActivity.class);

                                            intent.putExtra("id", item.getCompany_id());
                                            intent.putExtra("isshowmin", false);
                                            startActivity(intent);
                                        } else {
                                            // Pick mode searches the company name instead, so the
                                            // user chooses from the results, where a tap returns
                                            // the choice through setResult; the name is saved to
                                            // history too.
                                            keyword = item.getEntname();

                                            searchEditText.setText(keyword);
                                            searchEditText.setFocusable(true);
                                            searchEditText.setFocusableInTouchMode(true);
                                            searchEditText.requestFocus();
                                            searchEditText.setSelection(searchEditText.getText().length());

                                            currentPage = 1;

                                            performSearch("");
                                            // 保存搜索历史
                                            saveSearchHistory(keyword);
                                            showSearchHistory();
                                        }
                                    }
                                });
                            }
                        };
                        resultListView.setAdapter(adapter);
                        if (hotList.size() > 0) {
                            if (isHotVisible) {
                                recommendLayout.setVisibility(View.VISIBLE);
                            } else {
                                recommendLayout.setVisibility(View.GONE);
                            }
                        } else {
                            recommendLayout.setVisibility(View.GONE);
                        }
                    } else {
                        recommendLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onLoginRequired() {
                    if (recommendLayout != null)
                        recommendLayout.setVisibility(View.GONE);
                }

                @Override
                public void onFail(RequestState state) {
                    if (recommendLayout != null)
                        recommendLayout.setVisibility(View.GONE);
                }

                @Override
                public void onRequestError(Call call, Exception e, int id) {
                    if (recommendLayout != null)
                        recommendLayout.setVisibility(View.GONE);
                }

                @Override
                public boolean isActive() {
                    return isAlive();
                }
            });
        }
    }

    /**
     * Builds one column adapter: 1 province, 2 city, 3 county. The adapters read the draft and
     * committed fields when rows are bound, not when they are built.
     */
    private void setupChipAdapter(final int type) {
        switch (type) {
            case 1:
                provinceAdapter = new BaseListAdapter<HomeSearchBean.Address>(HomeSearchActivity2.this,
                        searchBean.getAddress(),
                        R.layout.item_showhomesearch_lv) {
                    @Override
                    public void convertItem(ViewHolder holder, HomeSearchBean.Address item, int position) {
                        // A province is highlighted when it is the draft, or when it is the
                        // committed province and no draft exists.
                        if (tempProvince.equals(item.getName())) {
                            holder.setTextAndColor(R.id.isl_tv, item.getName(), getResources().getColor(R.color.main_color));
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                        } else if (province.equals(item.getName()) && tempProvince.length() == 0) {
                            holder.setTextAndColor(R.id.isl_tv, item.getName(), getResources().getColor(R.color.main_color));
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                        } else {
                            holder.setTextAndColor(R.id.isl_tv, item.getName(), getResources().getColor(R.color.main_title));
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#d1d1d1"));
                        }
                    }
                };
                break;
            case 2: {
                cityAdapter = new BaseListAdapter<HomeSearchBean.City>(HomeSearchActivity2.this,
                        cities,
                        R.layout.item_showhomesearch_lv) {

                    @Override
                    public void convertItem(ViewHolder holder, HomeSearchBean.City item, int position) {
                        // Same rule for cities, with white for the chosen row and grey for the
                        // others.
                        if (tempCity.equals(item.getName())) {
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.setTextAndColor(R.id.isl_tv, item.getName(), getResources().getColor(R.color.main_color));
                        } else if (city.equals(item.getName()) && tempCity.length() == 0) {
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#ffffff"));
                            holder.setTextAndColor(R.id.isl_tv, item.getName(), getResources().getColor(R.color.main_color));
                        } else {
                            holder.findView(R.id.isl_tv).setBackgroundColor(Color.parseColor("#f0f0f0"));
                            holder.setTextAndColor(R.id.isl_tv, item.getName(), getResources().getColor(R.color.main_title));
                        }
                    }
                };
                break;
            }
            case 3: {
                chipAdapter = new BaseListAdapter<String>(HomeSearchActivity2.this,
                        counties,
                        R.layout.item_showhomesearch_lv) {

                    @Override
                    public void convertItem(ViewHolder holder, String item, int position) {
                        // A county is highlighted when it is the draft, or when the drafted
                        // province and city equal the committed ones and it is the committed
                        // county while no county is drafted.
                        if (tempCounty.equals(item)) {
                            holder.setTextAndColor(R.id.isl_tv, item, getResources().getColor(R.color.main_color));
                        } else if (city.equals(tempCity) && province.equals(tempProvince) && county.equals(item) && tempCounty.length() == 0) {
                            holder.setTextAndColor(R.id.isl_tv, item, getResources().getColor(R.color.main_color));
                        } else {
                            holder.setTextAndColor(R.id.isl_tv, item, getResources().getColor(R.color.main_title));
                        }
                    }
                };
                break;
            }
        }
    }




    // picker selection state
    private int selectedProvinceIndex = 0, selectedCityIndex = 0, selectedCountyIndex = 0;
    private int tempProvinceIndex = 0, tempCityIndex = 0, tempCountyIndex = 0;

    private void showAddressPopup(final View anchor) {
        // A second tap on the address header only closes the popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (pickerState == 2) { // close on second tap
                pickerState = -1;
                return;
            }
        }
        if (searchBean == null) return;

        View popupView = LayoutInflater.from(this).inflate(R.layout.show_homesearch_getaddress, null);
        popupView.setBackgroundColor(getResources().getColor(R.color.tran));
        popupWindow = new PopupWindow(popupView);

        final ListView lv1 = (ListView) popupView.findViewById(R.id.shg_lv1);
        final ListView lv2 = (ListView) popupView.findViewById(R.id.shg_lv2);
        final ListView lv3 = (ListView) popupView.findViewById(R.id.shg_lv3);
        // Column backgrounds match the row colors used by the adapters, so unselected rows blend
        // into their column.
        lv1.setBackgroundColor(Color.parseColor("#d1d1d1"));
        lv2.setBackgroundColor(Color.parseColor("#f0f0f0"));
        lv3.setBackgroundColor(Color.parseColor("#ffffff"));
        popupView.findViewById(R.id.shg_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { popupWindow.dismiss(); }
        });

        // Adapters are built from the current cities and counties lists, which onDismiss resets to
        // the committed choice.
        setupChipAdapter(2); lv2.setAdapter(cityAdapter);
        setupChipAdapter(1); lv1.setAdapter(provinceAdapter);
        setupChipAdapter(3); lv3.setAdapter(chipAdapter);

        // Province selected
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Row 0 is taken as nationwide: the whole location resets to no limit at once, the
                // popup closes and the search reloads.
                if (position == 0) {
                    tempProvince = searchBean.getAddress().get(position).getName();
                    tempProvinceIndex = 0;
                    tempCounty = "不限"; tempCountyIndex = 0;
                    province = "全国"; selectedProvinceIndex = 0;
                    city = "不限"; county = "不限";
                    selectedCityIndex = 0; selectedCountyIndex = 0;
                    popupWindow.dismiss();
                    typeText2.setText("不限区域");
                    resetAndReload();
                } else {
                    // Any other province is only drafted: the city column switches to its cities
                    // and nothing is searched yet.
                    tempProvince = searchBean.getAddress().get(position).getName();
                    tempProvinceIndex = position;
                    provinceAdapter.notifyDataSetChanged();
                    cities = searchBean.getAddress().get(position).getCitys();
                    // With more than one city the draft starts at index 1, past row 0, which the
                    // city handler treats as the whole province; a single city uses index 0.
                    if (cities.size() > 1) {
                        tempCity = cities.get(1).getName(); tempCityIndex = 1;
                        counties = cities.get(1).getCounty();
                    } else {
                        tempCity = cities.get(0).getName(); tempCityIndex = 0;
                        counties = cities.get(0).getCounty();
                    }
                    // No county is drafted after a province change.
                    tempCountyIndex = 0; tempCounty = "";
                    setupChipAdapter(2); lv2.setAdapter(cityAdapter);
                    setupChipAdapter(3); lv3.setAdapter(chipAdapter);
                }
            }
        });

        // City selected
        lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // City row 0 commits the whole drafted province with city and county set to "不限".
                if (position == 0) {
                    tempCounty = counties.size() > 0 ? counties.get(position) : "不限"; tempCountyIndex = position;
                    province = tempProvince; selectedProvinceIndex = tempProvinceIndex;
                    city = "不限"; county = "不限";
                    selectedCityIndex = position; selectedCountyIndex = tempCountyIndex;
                    popupWindow.dismiss();
                    // The header shows "不限区域" (no area limit) when nothing is limited, otherwise
                    // the province name.
                    String addr = "全国不限".equals(province + city) ? "不限区域" : province;
                    typeText2.setText(addr);
                    resetAndReload();
                } else {
                    // Any other city is only drafted and loads its counties into the third column.
                    tempCity = cities.get(position).getName(); tempCityIndex = position;
                    cityAdapter.notifyDataSetChanged();
                    // A city without counties gets a new empty list, so the column shows no rows.
                    if (cities.get(position).getCounty().size() > 0) {
                        counties = cities.get(position).getCounty();
                    } else {
                        counties = new ArrayList<>();
                    }
                    setupChipAdapter(3); lv3.setAdapter(chipAdapter);
                }
            }
        });

        // County selected
        lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking a county commits province, city and county together and reloads.
                tempCounty = counties.get(position); tempCountyIndex = position;
                province = tempProvince; selectedProvinceIndex = tempProvinceIndex;
                city = tempCity; county = tempCounty;
                selectedCityIndex = tempCityIndex; selectedCountyIndex = tempCountyIndex;
                popupWindow.dismiss();
                // Label example: province P, city C and county row 0 "不限" shows "PC"; the full
                // no-limit text shows "不限区域".
                String addr = province + city + county;
                if ("全国不限不限".equals(addr)) addr = "不限区域";
                else if (position == 0 && "不限".equals(county)) addr = province + city;
                typeText2.setText(addr);
                resetAndReload();
            }
        });

        // Closing puts the columns back to the committed choice and clears the drafts, so an
        // abandoned draft is discarded.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText2.setTextColor(HomeSearchActivity2.this.getResources().getColor(R.color.main_title));
                typeImage2.setImageResource(R.drawable.home_s_close);
                cities = searchBean.getAddress().get(selectedProvinceIndex).getCitys();
                counties = cities.get(selectedCityIndex).getCounty();
                tempProvince = ""; tempProvinceIndex = 0;
                tempCity = ""; tempCityIndex = 0;
                tempCounty = ""; tempCountyIndex = 0;
            }
        });

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(anchor, 0, 0);
        }

        // Scrolls each column to its committed row.
        lv1.setSelection(selectedProvinceIndex);
        lv2.setSelection(selectedCityIndex);
        lv3.setSelection(selectedCountyIndex);
        // Drafts start as the committed values; the list rows are bound during the following
        // layout pass, so they see these values.
        tempProvinceIndex = selectedProvinceIndex; tempCityIndex = selectedCityIndex; tempCountyIndex = selectedCountyIndex;
        tempProvince = province; tempCity = city; tempCounty = county;
        popupWindow.update();
        // Records that the address popup is the one showing.
        pickerState = 2;

        typeText2.setTextColor(getResources().getColor(R.color.main_color));
        typeImage2.setImageResource(R.drawable.home_s_open);
    }

    /**
     * Clearing before the search makes page 1 start empty, which also lets performSearch show its
     * loading dialog.
     */
    private void resetAndReload() {
        currentPage = 1;
        companyList.clear();
        performSearch("");
    }





    private void renderLabelChips(FlowLayout layout, List<List<String>> items, List<String> selectedIds, boolean singleSelect) {
        // Draws one chip per [label, value] entry with the label as text. selectedIds holds
        // indexes in string form; a tap toggles its index, and single-select first clears the
        // rest.
        layout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView tag = new TextView(this);
            final int id = i;
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(this, 27));
            layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 10), DensityUtil.dpToPx(this, 10));
            tag.setPadding(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 10), 0);
            tag.setLayoutParams(layoutParams);
            tag.setGravity(Gravity.CENTER);
            tag.setEllipsize(TextUtils.TruncateAt.END);// 显示前面一部分文字，后面...
            // 设置所允许的最大长度为15
            InputFilter[] filters = {new InputFilter.LengthFilter(15)};
            tag.setFilters(filters);
            tag.setSingleLine();
            // Selected chips are white on the main-color background; others are dark grey on the
            // plain chip background.
            if (selectedIds.contains(id + "")) {
                tag.setTextColor(Color.parseColor("#ffffff"));
                tag.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                tag.setTextColor(Color.parseColor("#333333"));
                tag.setBackgroundResource(R.drawable.home_sbg);
            }
            tag.setText(items.get(i).get(0));
            tag.setTextSize(13);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 切换选中状态，然后重绘并刷新筛选
                    if (selectedIds.contains(id + "")) {
                        selectedIds.remove(id + "");
                    } else {
                        // Single-select example: selected ["2"] and a tap on chip 4 gives ["4"];
                        // in multi-select the same tap gives ["2","4"]. A tap on a selected chip
                        // removes it.
                        if (singleSelect) {
                            selectedIds.clear();
                        }
                        selectedIds.add(id + "");
                    }
                    // The whole group is redrawn to update the colors, then the icon state is
                    // refreshed.
                    renderLabelChips(layout, items, selectedIds, singleSelect);
                    refreshClearIcon();
                }
            });
            layout.addView(tag);

        }
    }

    private void renderYearChips(FlowLayout layout, List<List<Integer>> items, List<String> selectedIds, boolean singleSelect) {
        // Like renderLabelChips but for [from, to] year pairs, with labels built from the numbers.
        layout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView tag = new TextView(this);
            final int id = i;
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(this, 27));
            layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 10), DensityUtil.dpToPx(this, 10));
            tag.setPadding(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 10), 0);
            tag.setLayoutParams(layoutParams);
            tag.setGravity(Gravity.CENTER);
            tag.setEllipsize(TextUtils.TruncateAt.END);// 显示前面一部分文字，后面...
            // 设置所允许的最大长度为15
            InputFilter[] filters = {new InputFilter.LengthFilter(15)};
            tag.setFilters(filters);
            tag.setSingleLine();
            if (selectedIds.contains(id + "")) {
                tag.setTextColor(Color.parseColor("#ffffff"));
                tag.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                tag.setTextColor(Color.parseColor("#333333"));
                tag.setBackgroundResource(R.drawable.home_sbg);
            }
            // First chip "N年内" (within N years) uses the upper bound, the last "N年以上" (over N
            // years) the lower one, the rest "a-b年". For [[0,1],[1,3],[3,5]] the labels are "1年内",
            // "1-3年" and "3年以上".
            if(i==0){
                tag.setText(items.get(i).get(1) + "年内");
            }else if(items.size() - 1==i) {
                tag.setText(items.get(i).get(0)+"年以上");
            }else {
                tag.setText(items.get(i).get(0)+"-"+items.get(i).get(1)+"年");
            }
            tag.setTextSize(13);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 切换选中状态，然后重绘并刷新筛选
                    if (selectedIds.contains(id + "")) {
                        selectedIds.remove(id + "");
                    } else {
                        if (singleSelect) {
                            selectedIds.clear();
                        }
                        selectedIds.add(id + "");
                    }
                    renderYearChips(layout, items, selectedIds, singleSelect);
                    refreshClearIcon();
                }
            });
            layout.addView(tag);

        }
    }

    private void renderAmountChips(FlowLayout layout, List<List<Long>> items, List<String> selectedIds, boolean title, String symbol,int init) {
        // Like renderYearChips but for amounts. The title argument acts as the single-select flag,
        // and init is the item count, so init - 1 is the last chip.
        layout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView tag = new TextView(this);
            final int id = i;
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(this, 27));
            layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 10), DensityUtil.dpToPx(this, 10));
            tag.setPadding(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 10), 0);
            tag.setLayoutParams(layoutParams);
            tag.setGravity(Gravity.CENTER);
            tag.setEllipsize(TextUtils.TruncateAt.END);// 显示前面一部分文字，后面...
            // 设置所允许的最大长度为15
            InputFilter[] filters = {new InputFilter.LengthFilter(15)};
            tag.setFilters(filters);
            tag.setSingleLine();
            if (selectedIds.contains(id + "")) {
                tag.setTextColor(Color.parseColor("#ffffff"));
                tag.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                tag.setTextColor(Color.parseColor("#333333"));
                tag.setBackgroundResource(R.drawable.home_sbg);
            }
            // With "万" (ten thousand) amounts are divided by 10000 in long arithmetic: [0,1000000]
            // gives "100万以下", [1000000,5000000] gives "100-500万", and 15000 shows as 1.
            if ("万".equals(symbol)) {
                if(i==0){
                    tag.setText(items.get(i).get(1)/10000 + symbol + "以下");
                }else if(init - 1==i) {
                    tag.setText(items.get(i).get(0)/10000+symbol+"以上");
                }else {
                    tag.setText(items.get(i).get(0)/10000+"-"+items.get(i).get(1)/10000+symbol);
                }
            } else {
                // Other units, such as "人" (people) for the insured count, show the raw numbers.
                if(i==0){
                    tag.setText(items.get(i).get(1) + symbol + "以下");
                }else if(init - 1==i) {
                    tag.setText(items.get(i).get(0)+symbol+"以上");
                }else {
                    tag.setText(items.get(i).get(0)+"-"+items.get(i).get(1)+symbol);
                }
            }
            tag.setTextSize(13);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 切换选中状态，然后重绘并刷新筛选
                    if (selectedIds.contains(id + "")) {
                        selectedIds.remove(id + "");
                    } else {
                        if (title) {
                            selectedIds.clear();
                        }
                        selectedIds.add(id + "");
                    }
                    renderAmountChips(layout, items, selectedIds, title, symbol,init);
                    refreshClearIcon();
                }
            });
            layout.addView(tag);

        }
    }

    private void renderTextChips(FlowLayout layout, List<String> items, List<String> selectedIds, boolean singleSelect) {
        // Like renderLabelChips for entries that are plain strings, shown as they are.
        layout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView tag = new TextView(this);
            final int id = i;
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(this, 27));
            layoutParams.setMargins(0, 0, DensityUtil.dpToPx(this, 10), DensityUtil.dpToPx(this, 10));
            tag.setPadding(DensityUtil.dpToPx(this, 10), 0, DensityUtil.dpToPx(this, 10), 0);
            tag.setLayoutParams(layoutParams);
            tag.setGravity(Gravity.CENTER);
            tag.setEllipsize(TextUtils.TruncateAt.END);// 显示前面一部分文字，后面...
            // 设置所允许的最大长度为15
            InputFilter[] filters = {new InputFilter.LengthFilter(15)};
            tag.setFilters(filters);
            tag.setSingleLine();
            if (selectedIds.contains(id + "")) {
                tag.setTextColor(Color.parseColor("#ffffff"));
                tag.setBackgroundResource(R.drawable.main_color_btn_3);
            } else {
                tag.setTextColor(Color.parseColor("#333333"));
                tag.setBackgroundResource(R.drawable.home_sbg);
            }
            tag.setText(items.get(i));
            tag.setTextSize(13);
            tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 切换选中状态，然后重绘并刷新筛选
                    if (selectedIds.contains(id + "")) {
                        selectedIds.remove(id + "");
                    } else {
                        if (singleSelect) {
                            selectedIds.clear();
                        }
                        selectedIds.add(id + "");
                    }
                    renderTextChips(layout, items, selectedIds, singleSelect);
                    refreshClearIcon();
                }
            });
            layout.addView(tag);

        }
    }

    /**
     * Clears the draft selections of all sixteen filter groups inside the filter popup.
     */
    private void clearGroupOne() {
        searchRangeLabels.clear();
        timeRangeLabels.clear();
        capitalRangeLabels.clear();
        categoryLabels.clear();
        regstateLabels.clear();
        insureLabels.clear();
        telephoneLabels.clear();
        phoneLabels.clear();
        emailLabels.clear();
        websiteLabels.clear();
        trademarkLabels.clear();
        patentLabels.clear();
        softwareCopyrightLabels.clear();
        worksCopyrightLabels.clear();
        financingLabels.clear();
        brokenPromisesLabels.clear();
    }

    /**
     * Clears the committed selections that performSearch and fillFilterParams read.
     */
    private void clearGroupTwo() {
        selectedSearchRangeIndexes.clear();
        selectedTimeRangeIndexes.clear();
        selectedCapitalRangeIndexes.clear();
        selectedCategoryIndexes.clear();
        selectedRegstateIndexes.clear();
        selectedInsureIndexes.clear();
        selectedTelephoneIndexes.clear();
        selectedPhoneIndexes.clear();
        selectedEmailIndexes.clear();
        selectedWebsiteIndexes.clear();
        selectedTrademarkIndexes.clear();
        selectedPatentIndexes.clear();
        selectedSoftwareCopyrightIndexes.clear();
        selectedWorksCopyrightIndexes.clear();
        selectedFinancingIndexes.clear();
        selectedBrokenPromisesIndexes.clear();
    }


    /**
     * Draft lists edited by the filter chips; they are copied into the matching selected*Indexes
     * lists when the filter popup is confirmed.
     */
    private List<String> searchRangeLabels = new ArrayList<>();
    private List<String> timeRangeLabels = new ArrayList<>();
    private List<String> capitalRangeLabels = new ArrayList<>();
    private List<String> categoryLabels = new ArrayList<>();
    private List<String> regstateLabels = new ArrayList<>();
    private List<String> selectedRegstateIndexes = new ArrayList<>();
    private List<String> insureLabels = new ArrayList<>();
    private List<String> selectedInsureIndexes = new ArrayList<>();
    private List<String> telephoneLabels = new ArrayList<>();
    private List<String> selectedTelephoneIndexes = new ArrayList<>();
    private List<String> phoneLabels = new ArrayList<>();
    private List<String> selectedPhoneIndexes = new ArrayList<>();
    private List<String> emailLabels = new ArrayList<>();
    private List<String> selectedEmailIndexes = new ArrayList<>();
    private List<String> websiteLabels = new ArrayList<>();
    private List<String> selectedWebsiteIndexes = new ArrayList<>();
    private List<String> trademarkLabels = new ArrayList<>();
    private List<String> selectedTrademarkIndexes = new ArrayList<>();
    private List<String> patentLabels = new ArrayList<>();
    private List<String> selectedPatentIndexes = new ArrayList<>();
    private List<String> softwareCopyrightLabels = new ArrayList<>();
    private List<String> selectedSoftwareCopyrightIndexes = new ArrayList<>();
    private List<String> worksCopyrightLabels = new ArrayList<>();
    private List<String> selectedWorksCopyrightIndexes = new ArrayList<>();
    private List<String> financingLabels = new ArrayList<>();
    private List<String> selectedFinancingIndexes = new ArrayList<>();
    private List<String> brokenPromisesLabels = new ArrayList<>();
    private List<String> selectedBrokenPromisesIndexes = new ArrayList<>();
    private FlowLayout timeRangeLayout;
    private FlowLayout capitalRangeLayout;
    private FlowLayout categoryLayout;
    private FlowLayout regstateLayout;
    private FlowLayout insureLayout;

    private FlowLayout phoneLayout;
    private FlowLayout emailLayout;
    private FlowLayout websiteLayout;
    private FlowLayout trademarkLayout;
    private FlowLayout patentLayout;
    private FlowLayout softwareCopyrightLayout;
    private FlowLayout worksCopyrightLayout;
    private FlowLayout financingLayout;
    private FlowLayout brokenPromisesLayout;

    private void copySelectedToLabels() {
        // Seeds the drafts from the committed filters; callers clear the drafts first, since
        // addAll appends.
        searchRangeLabels.addAll(selectedSearchRangeIndexes);
        timeRangeLabels.addAll(selectedTimeRangeIndexes);
        capitalRangeLabels.addAll(selectedCapitalRangeIndexes);
        categoryLabels.addAll(selectedCategoryIndexes);
        regstateLabels.addAll(selectedRegstateIndexes);
        insureLabels.addAll(selectedInsureIndexes);
        telephoneLabels.addAll(selectedTelephoneIndexes);
        phoneLabels.addAll(selectedPhoneIndexes);
        emailLabels.addAll(selectedEmailIndexes);
        websiteLabels.addAll(selectedWebsiteIndexes);
        trademarkLabels.addAll(selectedTrademarkIndexes);
        patentLabels.addAll(selectedPatentIndexes);
        softwareCopyrightLabels.addAll(selectedSoftwareCopyrightIndexes);
        worksCopyrightLabels.addAll(selectedWorksCopyrightIndexes);
        financingLabels.addAll(selectedFinancingIndexes);
        brokenPromisesLabels.addAll(selectedBrokenPromisesIndexes);
    }

    private void applyFilters() {
        // Replaces the committed filters with the drafts; clearing first keeps addAll from adding
        // duplicates.
        clearGroupTwo();
        copyLabelsToSelected();
    }

    private void copyLabelsToSelected() {
        selectedSearchRangeIndexes.addAll(searchRangeLabels);
        selectedTimeRangeIndexes.addAll(timeRangeLabels);
        selectedCapitalRangeIndexes.addAll(capitalRangeLabels);
        selectedCategoryIndexes.addAll(categoryLabels);
        selectedRegstateIndexes.addAll(regstateLabels);
        selectedInsureIndexes.addAll(insureLabels);
        selectedTelephoneIndexes.addAll(telephoneLabels);
        selectedPhoneIndexes.addAll(phoneLabels);
        selectedEmailIndexes.addAll(emailLabels);
        selectedWebsiteIndexes.addAll(websiteLabels);
        selectedTrademarkIndexes.addAll(trademarkLabels);
        selectedPatentIndexes.addAll(patentLabels);
        selectedSoftwareCopyrightIndexes.addAll(softwareCopyrightLabels);
        selectedWorksCopyrightIndexes.addAll(worksCopyrightLabels);
        selectedFinancingIndexes.addAll(financingLabels);
        selectedBrokenPromisesIndexes.addAll(brokenPromisesLabels);
    }

    private void fillFilterParams(Map<String, String> params) {
        // Each extra filter is single-select, so only the first index is read. Values are element
        // 1 of the entry, except regstate, which sends the string itself.
        if (selectedRegstateIndexes.size() > 0) {
            int index = Integer.parseInt(selectedRegstateIndexes.get(0));
            params.put("regstate", searchBean.getRegstate().get(index));
        }
        if (selectedInsureIndexes.size() > 0) {
            int index = Integer.parseInt(selectedInsureIndexes.get(0));
            // Insured-count entries send both bounds: an entry [10, 50] gives insure_min "10" and
            // insure_max "50".
            params.put("insure_min", searchBean.getInsure_num().get(index).get(0) + "");
            params.put("insure_max", searchBean.getInsure_num().get(index).get(1) + "");
        }
        if (selectedTelephoneIndexes.size() > 0) {
            int index = Integer.parseInt(selectedTelephoneIndexes.get(0));
            params.put("ex_telephone", searchBean.getEx_telephone().get(index).get(1) + "");
        }
        if (selectedPhoneIndexes.size() > 0) {
            int index = Integer.parseInt(selectedPhoneIndexes.get(0));
            params.put("ex_phonenumber", searchBean.getEx_phone().get(index).get(1) + "");
        }
        if (selectedEmailIndexes.size() > 0) {
            int index = Integer.parseInt(selectedEmailIndexes.get(0));
            params.put("ex_email", searchBean.getEx_email().get(index).get(1) + "");
        }
        if (selectedWebsiteIndexes.size() > 0) {
            int index = Integer.parseInt(selectedWebsiteIndexes.get(0));
            params.put("ex_website", searchBean.getEx_website().get(index).get(1) + "");
        }
        if (selectedTrademarkIndexes.size() > 0) {
            int index = Integer.parseInt(selectedTrademarkIndexes.get(0));
            params.put("ex_trademark", searchBean.getEx_trademark().get(index).get(1) + "");
        }
        if (selectedPatentIndexes.size() > 0) {
            int index = Integer.parseInt(selectedPatentIndexes.get(0));
            params.put("ex_patent", searchBean.getEx_patent().get(index).get(1) + "");
        }
        if (selectedSoftwareCopyrightIndexes.size() > 0) {
            int index = Integer.parseInt(selectedSoftwareCopyrightIndexes.get(0));
            params.put("ex_software_copyright", searchBean.getEx_software_copyright().get(index).get(1) + "");
        }
        if (selectedWorksCopyrightIndexes.size() > 0) {
            int index = Integer.parseInt(selectedWorksCopyrightIndexes.get(0));
            params.put("ex_works_copyright", searchBean.getEx_works_copyright().get(index).get(1) + "");
        }
        if (selectedFinancingIndexes.size() > 0) {
            int index = Integer.parseInt(selectedFinancingIndexes.get(0));
            params.put("ex_financing", searchBean.getEx_financing().get(index).get(1) + "");
        }
        if (selectedBrokenPromisesIndexes.size() > 0) {
            int index = Integer.parseInt(selectedBrokenPromisesIndexes.get(0));
            params.put("ex_broken_promises", searchBean.getEx_broken_promises().get(index).get(1) + "");
        }
    }


    private boolean refreshClearIcon() {
        // Recomputes the drafts and updates the icon's visibility.
        return updateClearIcon(false);
    }

    private boolean updateClearIcon(boolean force) {
        int visibility;
        boolean returnValue;
        // Only the twelve extra groups count here; search range, time, capital and category drafts
        // do not.
        if (regstateLabels.size() > 0 || insureLabels.size() > 0 || telephoneLabels.size() > 0 || phoneLabels.size() > 0 ||
                emailLabels.size() > 0 || websiteLabels.size() > 0 || trademarkLabels.size() > 0 || patentLabels.size() > 0 ||
                softwareCopyrightLabels.size() > 0 || worksCopyrightLabels.size() > 0 || financingLabels.size() > 0 || brokenPromisesLabels.size() > 0) {
            visibility = View.VISIBLE;
            returnValue = true;
        } else {
            visibility = View.GONE;
            returnValue = false;
        }
        // With force true the icon is left alone and only the answer is returned; the confirm
        // button uses that.
        if (!force && clearIcon != null && clearIcon.getVisibility() != visibility) {
            clearIcon.setVisibility(visibility);
        }
        return returnValue;
    }

    private void renderFilterChips() {
        // Search range is the one multi-select group; all other groups are single-select.
        renderLabelChips(searchRangeLayout, searchBean.getSearch_range(), searchRangeLabels, false);
        renderYearChips(timeRangeLayout, searchBean.getTime_range(), timeRangeLabels, true);
        renderAmountChips(capitalRangeLayout, searchBean.getCapital_range(), capitalRangeLabels, true, "万", searchBean.getCapital_range().size());
        renderTextChips(categoryLayout, searchBean.getCategory(), categoryLabels, true);
        renderTextChips(regstateLayout, searchBean.getRegstate(), regstateLabels, true);
        renderAmountChips(insureLayout, searchBean.getInsure_num(), insureLabels, true, "人", searchBean.getInsure_num().size());
        renderLabelChips(exTelephoneLayout, searchBean.getEx_telephone(), telephoneLabels, true);
        renderLabelChips(phoneLayout, searchBean.getEx_phone(), phoneLabels, true);
        renderLabelChips(emailLayout, searchBean.getEx_email(), emailLabels, true);
        renderLabelChips(websiteLayout, searchBean.getEx_website(), websiteLabels, true);
        renderLabelChips(trademarkLayout, searchBean.getEx_trademark(), trademarkLabels, true);
        renderLabelChips(patentLayout, searchBean.getEx_patent(), patentLabels, true);
        renderLabelChips(softwareCopyrightLayout, searchBean.getEx_software_copyright(), softwareCopyrightLabels, true);
        renderLabelChips(worksCopyrightLayout, searchBean.getEx_works_copyright(), worksCopyrightLabels, true);
        renderLabelChips(financingLayout, searchBean.getEx_financing(), financingLabels, true);
        renderLabelChips(brokenPromisesLayout, searchBean.getEx_broken_promises(), brokenPromisesLabels, true);
    }

    private void showVipPayDialog() {
        // The dialog is created once and shown again on later calls.
        if (vipPayDialog == null) {
            vipPayDialog = new VipPayDialog();
            vipPayDialog.setActivity(this);
        }
        vipPayDialog.showDialog();
    }
    VipPayDialog vipPayDialog;



    private FlowLayout searchRangeLayout;
    private FlowLayout exTelephoneLayout;

    /**
     * The filter popup's view is inflated once and reused, so its FlowLayout fields and button
     * listeners are bound only once.
     */
    private View popupView;
    /**
     * Kept from the last phone tap, so onActivityResult can place the call after the permission
     * screen grants it.
     */
    private String phoneNumber;
    // 3 while the filter popup is showing
    private boolean dataLoaded;

    private void showFilterPopup(View view) {
        // A second tap on the filter header only closes the popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            if (pickerState == 3) {
                pickerState = -1;
                return;
            }
        }
        if (searchBean == null) {
            return;
        }

        // The first open inflates the view and binds its groups and buttons; later opens reuse
        // them.
        if (popupView == null) {
            popupView = View.inflate(this, R.layout.show_home_search_adds, null);
            popupView.setBackgroundColor(getResources().getColor(R.color.tran));
            searchRangeLayout = popupView.findViewById(R.id.shsa_gv1);
            timeRangeLayout = popupView.findViewById(R.id.shsa_gv2);
            capitalRangeLayout = popupView.findViewById(R.id.shsa_gv3);
            categoryLayout = popupView.findViewById(R.id.shsa_gv4);
            regstateLayout = popupView.findViewById(R.id.shsa_gv5);
            insureLayout = popupView.findViewById(R.id.shsa_gv6);
            exTelephoneLayout = popupView.findViewById(R.id.shsa_gv7);
            phoneLayout = popupView.findViewById(R.id.shsa_gv8);
            emailLayout = popupView.findViewById(R.id.shsa_gv9);
            websiteLayout = popupView.findViewById(R.id.shsa_gv10);
            trademarkLayout = popupView.findViewById(R.id.shsa_gv11);
            patentLayout = popupView.findViewById(R.id.shsa_gv12);
            softwareCopyrightLayout = popupView.findViewById(R.id.shsa_gv13);
            worksCopyrightLayout = popupView.findViewById(R.id.shsa_gv14);
            financingLayout = popupView.findViewById(R.id.shsa_gv15);
            brokenPromisesLayout = popupView.findViewById(R.id.shsa_gv16);

            TextView btn_init = popupView.findViewById(R.id.shsa_btn_init);

            LinearLayout btn = popupView.findViewById(R.id.shsa_btn);
            clearIcon = popupView.findViewById(R.id.show_vip_btn_img);
            scrollView = popupView.findViewById(R.id.shsa_sv);
            // The bottom area closes the popup and clears the field, so the next open builds a new
            // PopupWindow.
            popupView.findViewById(R.id.show4_bom_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    popupWindow = null;
                }
            });

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Login and VIP checks apply only when one of the twelve extra groups is
                    // drafted; the four basic groups can be applied by anyone.
                    if (updateClearIcon(true)) {
                        if (!checkLogin(true)) return;
                        // A logged-in user who lacks the KEY_IS_VIP flag gets the prompt instead of
                        // the filters, and the popup is closed first.
                        if (!(Boolean) SharedPrefsUtil.getValue(HomeSearchActivity2.this, MainActivity.KEY_IS_VIP, false)) {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                            popupWindow = null;
                            showVipPayDialog();
                            return;
                        }
                    }
                    // Drafts become the committed filters before the dismiss below clears the
                    // drafts, then the search reloads from page 1.
                    applyFilters();
                    hideSoftInput();
                    popupWindow.dismiss();
                    resetAndReload();
                }
            });

            // Reset clears only the drafts; the committed filters change only when confirm is
            // pressed.
            btn_init.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clearGroupOne();
                    renderFilterChips();
                    refreshClearIcon();

                }
            });
        }

        // Each open starts from the committed filters.
        clearGroupOne();
        copySelectedToLabels();
        renderFilterChips();
        refreshClearIcon();

        if (scrollView != null) {
            // Scrolls the filter list back near its top on every open.
            scrollView.smoothScrollTo(0, 20);
            scrollView.setFocusable(true);
        }

        popupWindow = new PopupWindow(popupView);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText3.setTextColor(getResources().getColor(R.color.main_title));
                typeImage3.setImageResource(R.drawable.home_s_close);
                // Clearing the drafts on dismiss discards any selection that was not confirmed.
                clearGroupOne();
            }
        });

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, 0, 0);
        }
        popupWindow.update();
        pickerState = 3;
        typeText3.setTextColor(getResources().getColor(R.color.main_color));
        typeImage3.setImageResource(R.drawable.home_s_open);
    }

    /**
     * 清空本地缓存记录
     **/
    public void clearHistory() {
        // Removes all five history slots, then hides the empty panel by rebuilding it.
        for (int i = 0; i < historyLimit; i++) {
            SharedPrefsUtil.removeValue(this, historyKeyPrefix + i);
        }
        showSearchHistory();
    }

    public void resetHistory() {
        // The static flag hides the hot panel for this and any later instance in the process.
        isHotVisible = false;
        loadHotCompanies();
    }

    /*** init数据 点击事件 **/
    public void onViewClicked2(View view) {
        hideSoftInput();
        // A header tap first has loadInitMessages parse the cached data if it has not yet, and is
        // ignored only while nothing is cached. All three popups drop down from searchTypeLayout.
        if (!dataLoaded) loadInitMessages(null);
        if (!dataLoaded) return;

        // All three popups drop down from the filter bar, not from the tapped header.
        switch (view.getId()) {
            case R.id.home_s_type_lin1:
                showSortPopup(searchTypeLayout);
                break;
            case R.id.home_s_type_lin2:
                showAddressPopup(searchTypeLayout);
                break;
            case R.id.home_s_type_lin3:
                showFilterPopup(searchTypeLayout);
                break;
        }
    }

    private void loadInitMessages(View view) {
        // Cached filter data written under init_messages.
        String messages = (String) SharedPrefsUtil.getValue(this, "init_messages", "");
        // Nothing cached yet: HomeSearchService is started and dataLoaded stays false, so the next
        // header tap tries again.
        if (messages.length() == 0) {
            Intent it = new Intent(this, HomeSearchService.class);
            startService(it);
            showToast("正在获取数据请稍后");
        } else {
            // A null parse result is replaced by an empty bean so the code below can call its
            // getters.
            searchBean = new GsonBuilder().serializeNulls().create().fromJson(messages, HomeSearchBean.class);
            if (searchBean == null) {
                searchBean = new HomeSearchBean();
            }
            // Location resets to no limit with all picker indexes at 0.
            province = "全国";
            city = "不限";
            county = "不限";
            selectedProvinceIndex = 0;
            selectedCityIndex = 0;
            selectedCountyIndex = 0;
            // The city and county columns start at the first address entry and its first city, so
            // the data must have at least one of each.
            cities = ((HomeSearchBean.Address) searchBean.getAddress().get(0)).getCitys();
            counties = cities.get(0).getCounty();

            // The first sort entry becomes the default when at least two entries exist; otherwise
            // the header is blank.
            if (searchBean.getSort_by() != null && searchBean.getSort_by().size() >= 2) {
                typeText1.setText(searchBean.getSort_by().get(0).get(0));
                sortBy = searchBean.getSort_by().get(0).get(1);
            } else {
                typeText1.setText("");
            }
            // Both callers in this class pass null, so this branch does not run from here.
            if (view != null && searchBean != null) onViewClicked2(view);
            dataLoaded = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel button closes the screen.
            case R.id.ahs_close:
                finish();
                break;
            case R.id.home_s_type_lin1:
            case R.id.home_s_type_lin2:
            case R.id.home_s_type_lin3:
                onViewClicked2(v);
                break;
            // Clearing history and hiding the hot list both ask for confirmation first.
            case R.id.ahs_delete:
                DeleteConfirmDialog.getInstance().setActivity(this).setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                    @Override
                    public void onConfirm() {
                        clearHistory();
                    }
                }).show();
                break;
            case R.id.ahs_delete2:
                DeleteConfirmDialog.getInstance().setActivity(this).setListener(new DeleteConfirmDialog.DeleteConfirmListener() {
                    @Override
                    public void onConfirm() {
                        resetHistory();
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 51 is the login started from the prompt row; success shows the VIP dialog.
        if (requestCode == 51 && resultCode == RESULT_OK) {
            VipDialog2 dlg = new VipDialog2();
            dlg.showVipDialog(this);
        } else if (resultCode == RESULT_OK && requestCode == 102) {
            if (phoneNumber != null && phoneNumber.length() > 0 && !phoneNumber.equals("- -")) {
                callPhone(phoneNumber);
            }
        }
    }

    ImageView ico;

    protected void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window's decor exists, so the keyboard is hidden
        // only when there is a window token.
        View v = getWindow().peekDecorView();
         if(null != v){
             inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);
        }

    }

    /**
     * Multi-type adapter over companyList: type 0 draws a company row, type 1 the login or VIP
     * prompt.
     */
    private class CompanyAdapter extends BaseMultiItemQuickAdapter{


        @Override
        protected void convert(BaseViewHolder helper, Object item, int i) {
            bindCompany((mRvBaseViewHolder) helper, (CompanyBean) item,i);


        }

        public CompanyAdapter(List<CompanyBean> data) {
            super(data);
            // Registers each row type's layout; the type comes from CompanyBean.getType().
            addItemType(0, R.layout.item_company_list);
            addItemType(1, R.layout.item_not_vip_1);
        }

        protected void bindCompany(final mRvBaseViewHolder holder, final CompanyBean company,final int position) {
            // Prompt row: the text advertises VIP access to all 5000+ companies.
            if(holder.getItemViewType()==1){
                holder.setText(R.id.not_vip_text, Html.fromHtml("成为<font color='#e3bd69'>VIP会员</font>， 可查看全部5000+企业"));
              // The button image depends on login state: a register image when logged out, an
              // open-VIP image when logged in.
              if(!checkLogin(false)){
                  holder.setImageResource(R.id.not_vip_btn,R.drawable.zhuce_sonvip_icon);
              }else
                  holder.setImageResource(R.id.not_vip_btn,R.drawable.open_vip_hahahah);

                (holder.getView(R.id.not_vip_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logged-in users go to the VIP page; others log in with request 51,
                        // handled in onActivityResult.
                        if(checkLogin(false)){
                            startActivity(new Intent(HomeSearchActivity2.this,VipActivity.class));
                        }else {
                            LoginActivity.startForResult(HomeSearchActivity2.this,true,true,51);
                        }

                    }
                });

            }else {
                holder.getView(R.id.icl_top).setVisibility(View.GONE);
                // Without a logo a generated icon and short name are used. The first bind stores
                // them on the bean, so the row keeps the same look when rebound or opened;
                // position 13 gives icon 13 % 8 = 5.
                if(company.getCompany_imgurl().length()==0){
                    if(company.isShowMim()){

                        holder.getView(R.id.acm_text).setVisibility(View.VISIBLE);
                        holder.setText(R.id.acm_text,company.getMinName());
                        holder.setImageResource(R.id.icl_img, UserNameIcons.getUserNameIcon(company.getMinImg()));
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
                    // With a logo the image is loaded from its URL, with the generated icon for
                    // that position as placeholder.
                    company.setShowMim(false);
                    holder.getView(R.id.acm_text).setVisibility(View.GONE);
                    GlideImageLoader.displayWithPlaceholder(HomeSearchActivity2.this, UserNameIcons.getUserNameIcon(position%8), company.getCompany_imgurl(), (ImageView) holder.getView(R.id.icl_img));

                }
                // The company name is parsed as HTML before display.
                holder.setText(R.id.icl_name,Html.fromHtml( company.getCompantName()));
                holder.setText(R.id.icl_state,company.get_source().getRegstate());
                // An empty status hides the badge; a status starting with "吊销" (revoked) is red,
                // others orange.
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




                // Fixed text for the top row, which this binding hides further down.
                holder.setText(R.id.icl_top_type,"新三板");
                holder.setText(R.id.icl_top_mes,"示例企业(000000）");
                // The director name is clickable and opens a person search for that company with
                // the role "法定代表人" (legal representative) and the row's icon index.
                holder.setTexthteml(R.id.icl_mes1_name,company.get_source().getDirector());
                holder.getView(R.id.icl_mes1_name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            if (legalRepDialog == null) {
                                legalRepDialog = new PersonSearcher(HomeSearchActivity2.this);
                            }

                            legalRepDialog.searchPerson( company.get_id(),(company.get_source().getDirector()), position % 8, (company.get_source().getEntname()), "法定代表人");



                    }
                });

                holder.setText(R.id.icl_mes1_time,company.get_source().getEstdate());
                holder.setText(R.id.icl_mes1_money,company.get_source().getRegcapital());

                holder.setText(R.id.icl_mes2_type,"行业：");
                // The phone number goes through Html.fromHtml as well.
                holder.setText(R.id.icl_mes2_phone, Html.fromHtml("联系电话："+company.get_source().getContactinfo().getPhonenumber()));
                holder.setText(R.id.icl_mes2_address,company.get_source().getAddress());



                // Hides the top row, the center title and the inner list for search results.
                holder.getView(R.id.icl_top_lin).setVisibility(View.GONE);
                holder.getView(R.id.icl_centitle).setVisibility(View.GONE);
                holder.getView(R.id.icl_rv).setVisibility(View.GONE);


                (holder.getView(R.id.phone_lin_img)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The number is saved in a field so the permission result can still dial
                        // it.
                        phoneNumber=company.get_source().getContactinfo().getPhonenumber();
                        // An empty number or the "- -" placeholder does nothing.
                        if(phoneNumber.equals("") || phoneNumber.equals("- -")){
                            return;
                        }
                        // With call permission the call is placed at once; otherwise the
                        // permission screen opens with request 102.
                        if (EasyPermissions.hasPermissions(HomeSearchActivity2.this,GetPermissionActivity.callPhonePermissions)) {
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
                        // The map needs a real address and at least two coordinates; otherwise a
                        // toast reports an invalid address.
                        if(address.equals("") || address.equals("- -") || company.get_source().getGeometry().size()<2){
                            showToast("无效地址");
                            return;
                        }
                        Intent intent=new Intent(HomeSearchActivity2.this, MapActivity.class);
                        // Coordinate 0 is passed as lng and coordinate 1 as lat.
                        intent.putExtra("lng",(Serializable) company.get_source().getGeometry().get(0));
                        intent.putExtra("caompeny_name",company.get_source().getEntname());
                        intent.putExtra("address",company.get_source().getAddress());
                        intent.putExtra("lat",(Serializable) company.get_source().getGeometry().get(1));
                        startActivity(intent);
                    }
                });

                // Long-pressing the name, phone or address copies it to the clipboard with a
                // matching label.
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
