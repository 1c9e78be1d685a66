package com.velletia.inquirewordcan.company.list2;

import android.content.Intent;
import android.os.Build;
import android.support.mycode.bean.CompanyBean;
import android.support.mycode.bean.HomeSearchBean;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.prefs.HomeSearchService;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.util.PrefsUtil;
import com.velletia.inquirewordcan.view.FlowLayout;
import java.util.ArrayList;
import java.util.List;

public class BossCompanyActivity extends TitleBarActivity2 implements View.OnClickListener {
	public static boolean isImmersive = false;
	//综合筛选部分控件
	private LinearLayout typeRow;
	private ImageView arrowIcon;
	private TextView sortText;
	private TextView sortLabel;
	// 状态变量
	private int cityIndex = 0;
	private int categoryIndex = 0;
	// 列表 adapter
	BaseAdapter categoryAdapter;
	BaseAdapter cityAdapter;
	BaseAdapter countyAdapter;
	private View popupView;
	PopupWindow popupWindow;
	private ScrollView scrollView;
	List<CompanyBean> companyList = new ArrayList<>();
	mRvLayoutManager layoutManager;
	private int popupState;
	ImageView clearButton;
	// 筛选后台数据
	HomeSearchBean searchBean;
	private String sortKey = "";          // sort_by 的 key
	private List<HomeSearchBean.City> cities;     // 第一项 address 的城市列表
	private List<String> counties;

	private String fallbackProvince = "";        // fallback 省份，如 "全国"

	private String fallbackCounty = "";          // fallback 区县，如 "不限"
	private String defaultTime = "";              // 默认成立时间，如 "不限"
	private int sortIndex = 0;

	private boolean hasPendingSearch;    // 缓存数据是否已加载（控制点击筛选是否可触发）
	// 筛选弹框中的全部 FlowLayout 引用（在 showFilterPopup 里一次性填充）
	private FlowLayout grid1, grid2, grid3, grid4, grid5, grid6, grid7, grid8,
			grid9, grid10, grid11, grid12, grid13, grid14, grid15, grid16;

	private void showFilterPopup(View anchor) {

		// A second tap while the filter popup is open only closes it. Another popup that is open
		// is closed, and then this one is built.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			if (popupState == 3) {
				popupState = -1;
				return;
			}
		}
		if (searchBean == null) return;
		// The grids and buttons are looked up here only, so they stay null until the filter popup
		// has been shown once.
		if (popupView == null) {
			popupView = LayoutInflater.from(this).inflate(R.layout.show_home_search_adds, null);
			popupView.setBackgroundColor(getResources().getColor(R.color.tran));
			grid1 = popupView.findViewById(R.ViewIds.shsa_gv1);
			grid2 = popupView.findViewById(R.ViewIds.shsa_gv2);
			grid3 = popupView.findViewById(R.ViewIds.shsa_gv3);
			grid4 = popupView.findViewById(R.ViewIds.shsa_gv4);
			grid5 = popupView.findViewById(R.ViewIds.shsa_gv5);
			grid6 = popupView.findViewById(R.ViewIds.shsa_gv6);
			grid7 = popupView.findViewById(R.ViewIds.shsa_gv7);
			grid8 = popupView.findViewById(R.ViewIds.shsa_gv8);
			grid9 = popupView.findViewById(R.ViewIds.shsa_gv9);
			grid10 = popupView.findViewById(R.ViewIds.shsa_gv10);
			grid11 = popupView.findViewById(R.ViewIds.shsa_gv11);
			grid12 = popupView.findViewById(R.ViewIds.shsa_gv12);
			grid13 = popupView.findViewById(R.ViewIds.shsa_gv13);
			grid14 = popupView.findViewById(R.ViewIds.shsa_gv14);
			grid15 = popupView.findViewById(R.ViewIds.shsa_gv15);
			grid16 = popupView.findViewById(R.ViewIds.shsa_gv16);
			TextView resetBtn = popupView.findViewById(R.ViewIds.shsa_btn_init);
			LinearLayout applyBtn = popupView.findViewById(R.ViewIds.shsa_btn);
			clearButton = popupView.findViewById(R.ViewIds.show_vip_btn_img);
			scrollView = popupView.findViewById(R.ViewIds.shsa_sv);
			popupView.findViewById(R.ViewIds.show4_bom_view).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (popupWindow != null)
						popupWindow.dismiss();
					// Clearing the field makes the next showFilterPopup skip the toggle check and
					// open again.
					popupWindow = null;
				}
			});
			applyBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When updateClearButtonVisibility(true) returns true, checkVipStatus must
					// pass. If the MainActivity.prefKey flag is false, the popup closes and
					// loadPresenterData runs instead of the search.
					if (updateClearButtonVisibility(true)) {
						if (!checkVipStatus()) return;
						if (!(Boolean) SharedPrefsUtil.getValue(BossCompanyActivity.this, MainActivity.prefKey, false))
						{
							if (popupWindow != null) popupWindow.dismiss();
							popupWindow = null;
							loadPresenterData();
							return;
						}
					}
					// 搜索执行逻辑
					applyFilters();
					refreshFilterLabels();
					// The dismiss listener calls resetSelection, so applyFilters and
					// refreshFilterLabels must run before this.
					popupWindow.dismiss();
					reload(false);
				}
			});

			resetBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resetSelection();
					bindSortOptions();
					hasAnySelection();
				}
			});
		}
		// 筛选项初始化
		resetSelection();
		bindCategories();
		bindSortOptions();
		hasAnySelection();
		// 筛选列表滚回顶部附近
		if (scrollView != null) {
			scrollView.smoothScrollTo(0, 20);
			scrollView.setFocusable(true);
		}
		// 弹窗显示
		PopupWindow window = new PopupWindow(popupView);
		this.popupWindow = window;

		// Any choice not applied is dropped on close, and the header goes back to its closed look.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				sortLabel.setTextColor(getResources().getColor(R.color.main_title));
				arrowIcon.setImageResource(R.drawable.home_s_close);
				resetSelection();
			}
		});
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(false);
		// showAsDropDown with a gravity argument needs API 19 or higher.
		if (Build.VERSION.SDK_INT >= 19)
			window.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM);
		else
			window.showAsDropDown(anchor, 0, 0);
		window.update();
		// State 3 marks the filter popup as open for the toggle check above.
		popupState = 3;
		sortLabel.setTextColor(getResources().getColor(R.color.main_color));
		arrowIcon.setImageResource(R.drawable.home_s_open);
	}

	/**
	 * 清除缓存的录音记录，并清空搜索结果列表。
	 */
	public void clearRecordings() {
		// This removes the keys recording0 through recording4.
		for (int i = 0; i < 5; i++) {
			PrefsUtil.removeValue(this, "recording" + i);
		}
		clearCompanyResults();
	}

	/**
	 * 点击事件分发。
	 */
	public void onViewClicked2(View view) {
		hideKeyboard();
		// Taps are ignored until loadCachedSearch has parsed the cached data.
		if (!hasPendingSearch) return;
		switch (view.getId()) {
			case R.ViewIds.home_s_type_lin1:
				showSortPopup(typeRow);
				break;
			case R.ViewIds.home_s_type_lin2:
				showAddressPopup(typeRow);
				break;
			case R.ViewIds.home_s_type_lin3:
				showFilterPopup(typeRow);
				break;
		}
	}

	private void loadCachedSearch(View anchor) {
		String searchCache = (String) SharedPrefsUtil.getValue(this, "init_messages", "");
		// With no cache, the service is started and the method returns, so hasPendingSearch stays
		// false.
		if (searchCache.length() == 0) {
			startService(new Intent(this, HomeSearchService.class));
			showToast("正在获取数据请稍后");
			return;
		}
		searchBean = new GsonBuilder().serializeNulls().create().fromJson(searchCache, HomeSearchBean.class);
		// An empty bean stands in when parsing yields null.
		if (searchBean == null) {
			searchBean = new HomeSearchBean();
		}
		fallbackProvince = "全国";
		fallbackCounty = "不限";
		defaultTime = "不限";
		sortIndex = 0;
		cityIndex = 0;
		categoryIndex = 0;
		// 地区数据提取 (取第一项 address 的 city 列表)
		cities = searchBean.getAddress().get(0).getCitys();
		counties = cities.get(0).getCounty();
		// 排序选项初始化
		if (searchBean.getSort_by() != null && searchBean.getSort_by().size() >= 2) {
			sortText.setText(searchBean.getSort_by().get(0).get(0));
			sortKey = searchBean.getSort_by().get(0).get(1);
		} else {
			sortText.setText("");
		}
		if (anchor != null && searchBean != null) {
			onViewClicked2(anchor);
		}
		hasPendingSearch = true;
	}

	/**
	 * 隐藏软键盘。
	 */
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View view = this.getWindow().peekDecorView();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
