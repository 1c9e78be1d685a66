/*
 * Builds a category search screen: a grid of the user's chosen shortcut menus above three menu
 * grids (hot, court/risk, IP), with two tab bars bound to one ViewPager that act as section
 * anchors inside a scroll view. onCreate binds views and listeners, then loadTabData reads saved
 * selections through greenDAO, marks the matching menu items and builds all four adapters. The
 * adapters draw their badges from the shared editMode flag and the shared HomeTab objects.
 * Scrolling picks the pager page from section positions, and tapping a tab scrolls back to its
 * section. Leaving edit mode rewrites the stored selection and posts an EventBus event.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.greendao.HomeTabDao;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.app.VelleTiaApplication;
import com.velletia.inquirewordcan.data.InquiryMenus;
import com.velletia.inquirewordcan.model.HomeTab;
import com.velletia.inquirewordcan.address.NearbyCompanyActivity;
import com.velletia.inquirewordcan.chattelmortgage.list.SimpleCardFragment;
import com.velletia.inquirewordcan.view.CustomViewPager;
import com.velletia.inquirewordcan.view.ObservableScrollView;
import com.velletia.inquirewordcan.company3.SlidingTabLayout2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 查询Activity
 */
public class HomeTitleActivity extends TitleBarActivity implements OnTabSelectListener {

    /**
     * Grid adapter for courtItems; the three menu-grid adapters are created in loadTabData, so the
     * edit toggle must not run before it.
     */
    HomeTabGridAdapter riskAdapter;
    HomeTabGridAdapter hotAdapter;
    HomeTabGridAdapter ipAdapter;
    /**
     * Adapter over selectedTabs, the list that is saved to the database when edit mode ends.
     */
    TabBadgeAdapter selectedAdapter;
    private RecyclerView selectedGridView;
    private SlidingTabLayout2 topTabLayout;
    private SlidingTabLayout2 stickyTabLayout;
    /**
     * Page titles; the pager creates one fragment per title, and the tab bars read titles back by
     * the same index.
     */
    private final String[] tabTitles = {"热门服务", "风险信息", "知识产权"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private CustomViewPager contentPager;
    private ObservableScrollView scrollView;
    /**
     * Section anchors whose getTop() values drive both the scroll-to-page mapping and the tab-tap
     * scroll targets.
     */
    private View riskSection, hotSection, ipSection;
    private TabPagerAdapter pagerAdapter;//分类搜索适配器
    private RecyclerView riskGridView, hotGridView, ipGridView;      //分类搜索View
    private boolean editMode = false;    //默认分类搜索为不可编辑
    /**
     * Set in onWindowFocusChanged; stays -1 until the window first gains focus.
     */
    private int headerHeight = -1;        //父布局的高度（RelativeLayout）
    private RelativeLayout headerLayout;
    private View bottomView;     //动态修改高度的的View
    /**
     * -1 means the bottom padding has not yet been recomputed since the last focus change.
     */
    private int cachedListHeight = -1;
    /**
     * Menu items appear in selectedTabs as the same objects as in hotItems, courtItems or ipItems,
     * so a selected flag set in one list is seen through the other.
     */
    private List<HomeTab> selectedTabs,hotItems,courtItems,ipItems;       //所有已选中的菜单
    /**
     * Gates the page switching in the scroll listener; onTabSelect sets it and clears it within
     * the same call.
     */
    private boolean tabSwitching = false;  //点击Tab切换时为true


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_home_title);
        bindLeftFinish();
        contentPager = (CustomViewPager) findViewById(R.id.acm_csVp);
        headerLayout = (RelativeLayout) findViewById(R.id.aht_lin);
        scrollView = (ObservableScrollView) findViewById(R.id.aht_sv);
        selectedGridView = (RecyclerView) findViewById(R.id.aht_gv1);
        topTabLayout = (SlidingTabLayout2) findViewById(R.id.tl_5);
        riskSection = findViewById(R.id.vp1);
        hotGridView = (RecyclerView) findViewById(R.id.aht_gv2);
        ipSection = findViewById(R.id.vp2);
        riskGridView = (RecyclerView) findViewById(R.id.aht_gv3);
        hotSection = findViewById(R.id.vp3);
        ipGridView = (RecyclerView) findViewById(R.id.aht_gv4);
        bottomView = findViewById(R.id.aht_bom_view);
        // Second copy of the tab bar, shown only once the first one scrolls out of view.
        stickyTabLayout = (SlidingTabLayout2) findViewById(R.id.tl_6);
        //调整页面
        setBarVisibility(View.GONE);
        // Hides the default bar and titles the screen; the right-hand button is reused as the
        // edit/done toggle.
        adjustTopViewHeight("分类搜索");
        setRightText("编辑");
        //初始化分类搜索
        for (String title : tabTitles) {
            fragments.add(SimpleCardFragment.newInstance(title));
        }
        // Both tab bars share one pager, so selecting a tab in either keeps the other in step.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(pagerAdapter);
        topTabLayout.setViewPager(contentPager);
        stickyTabLayout.setViewPager(contentPager);
        topTabLayout.setOnTabSelectListener(this);
        stickyTabLayout.setOnTabSelectListener(this);
        //初始化列表
        setGridLayoutManager(selectedGridView, 4);
        setGridLayoutManager(hotGridView, 4);
        setGridLayoutManager(riskGridView, 4);
        setGridLayoutManager(ipGridView, 4);
        optimizeRecyclerView(selectedGridView);
        optimizeRecyclerView(hotGridView);
        optimizeRecyclerView(riskGridView);
        optimizeRecyclerView(ipGridView);
        // Must run after the grids have layout managers, because it attaches the adapters.
        loadTabData();
        //点击事件
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done: the whole table is cleared before the insert, so the stored rows always
                // equal selectedTabs. Num is renumbered 0..n-1, so the orderAsc query in
                // loadTabData gets this order back. Example: removing the middle of three tabs
                // leaves nums 0 and 1.
                editMode = !editMode;
                if (editMode) {
                    setRightText("完成");
                } else {
                    setRightText("编辑");
                    //更新数据库
                    VelleTiaApplication.getDaoSession().getHomeTabDao().deleteAll();
                    for (int i = 0; i < selectedTabs.size(); i++) {
                        selectedTabs.get(i).setNum((long) i);
                    }
                    VelleTiaApplication.getDaoSession().getHomeTabDao().insertInTx(selectedTabs);
                    EventBus.getDefault().post(new Evenbus(1, null, null));
                }
                // All four adapters are refreshed because every badge depends on editMode.
                selectedAdapter.notifyDataSetChanged();
                hotAdapter.notifyDataSetChanged();
                riskAdapter.notifyDataSetChanged();
                ipAdapter.notifyDataSetChanged();
            }
        });
        //分类搜索滚动监听
        scrollView.setScrollViewListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView who, int l, int t, int oldl, int oldt) {
                //切换布局的滑动监听
                if (topTabLayout.getTop() - t <= 0) {
                    if (stickyTabLayout.getVisibility() == View.GONE) {
                        stickyTabLayout.setVisibility(View.VISIBLE);
                    }
                    t += topTabLayout.getHeight();
                } else {
                    if (stickyTabLayout.getVisibility() == View.VISIBLE) {
                        stickyTabLayout.setVisibility(View.GONE);
                    }
                }
                //点击切换后就不监听子页面的滚动事件
                if (!tabSwitching) {
                    //底部View高度的设定
                    if (hotSection.getTop() - t <= 0) {
                        // The bottom spacer is sized only once per focus change. Example:
                        // headerHeight 1200 and an ipGridView height of 400 give 800 when the
                        // sticky bar is hidden. When the sticky bar is visible, its height and the
                        // pager height are subtracted as well.
                        if (cachedListHeight == -1) {
                            cachedListHeight = ipGridView.getHeight();
                            ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
                            if (stickyTabLayout.getVisibility() == View.VISIBLE) {
                                layoutParams.height = headerHeight - cachedListHeight - topTabLayout.getHeight() - contentPager.getHeight();
                            } else {
                                layoutParams.height = headerHeight - cachedListHeight;
                            }
                            bottomView.setLayoutParams(layoutParams);
                        }
                        contentPager.setCurrentItem(2);
                    } else if (ipSection.getTop() - t <= 0) {
                        contentPager.setCurrentItem(1);

                    } else if (riskSection.getTop() - t <= 0) {
                        contentPager.setCurrentItem(0);
                    }
                }
            }
        });

    }

    /**
     * 获取数据库数据
     */

    private void loadTabData() {
        // Loads saved selections in stored order; this list becomes the data of the selected grid.
        selectedTabs = VelleTiaApplication.getDaoSession().getHomeTabDao().queryBuilder().orderAsc(HomeTabDao.Properties.Num).list();
        hotItems = InquiryMenus.getEnterpriseMenus();
        courtItems = InquiryMenus.getCourtMenus();
        ipItems = InquiryMenus.getIpMenus();
        //    更新页面显示，哪些是选中状态
        for (int i = 0; i < selectedTabs.size(); i++) {
            switch (selectedTabs.get(i).getKind()) {
                case 0:
                    hotItems.get(selectedTabs.get(i).getMenuId()).setSelected(true);
                    hotItems.get(selectedTabs.get(i).getMenuId()).setNum(selectedTabs.get(i).getNum());
                    break;
                case 1:
                    courtItems.get(selectedTabs.get(i).getMenuId()).setSelected(true);
                    courtItems.get(selectedTabs.get(i).getMenuId()).setNum(selectedTabs.get(i).getNum());
                    break;
                case 2:
                    ipItems.get(selectedTabs.get(i).getMenuId()).setSelected(true);
                    ipItems.get(selectedTabs.get(i).getMenuId()).setNum(selectedTabs.get(i).getNum());
                    break;
            }
        }
        selectedAdapter = new TabBadgeAdapter(R.layout.item_hometitletab_gvs, selectedTabs);
        selectedGridView.setAdapter(selectedAdapter);
        selectedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Outside edit mode a tap opens the page for the title. In edit mode it removes
                // the tab and clears the selected flag on its source list by kind and menuId, so
                // that the item can be added again.
                HomeTab homeTab = selectedTabs.get(position);
                if (!editMode) {
                    ActivityRouter.openPage(HomeTitleActivity.this, homeTab.getTitle());

                } else {
                    selectedTabs.remove(homeTab);
                    selectedAdapter.notifyDataSetChanged();
                    switch (homeTab.getKind()) {
                        case 0:
                            hotItems.get(homeTab.getMenuId()).setSelected(false);
                            hotAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            courtItems.get(homeTab.getMenuId()).setSelected(false);
                            riskAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            ipItems.get(homeTab.getMenuId()).setSelected(false);
                            ipAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            }
        });
        setupHotGrid();
        setupRiskGrid();
        setupIpGrid();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 201 with RESULT_OK continues to NearbyCompanyActivity.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(this, NearbyCompanyActivity.class);
            startActivity(intent);
        }
    }

    private void setupHotGrid() {
        hotAdapter = new HomeTabGridAdapter(R.layout.item_hometitletab_gvs, hotItems);
        hotGridView.setAdapter(hotAdapter);
        hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeTab homeTab = hotItems.get(position);
                // An already selected item is ignored in edit mode, which keeps duplicates out of
                // selectedTabs.
                if (!homeTab.isSelected() && editMode) {
                    homeTab.setSelected(true);
                    selectedTabs.add(homeTab);
                    selectedAdapter.notifyDataSetChanged();
                    hotAdapter.notifyDataSetChanged();
                } else if (!editMode) {
                    ActivityRouter.openPage(HomeTitleActivity.this, homeTab.getTitle());
                }
            }
        });
    }

    private void setupRiskGrid() {
        riskAdapter = new HomeTabGridAdapter(R.layout.item_hometitletab_gvs, courtItems);
        riskGridView.setAdapter(riskAdapter);
        riskAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeTab homeTab = courtItems.get(position);
                // Same add-or-open rule as the hot grid, applied to courtItems.
                if (!homeTab.isSelected() && editMode) {
                    homeTab.setSelected(true);
                    selectedTabs.add(homeTab);
                    selectedAdapter.notifyDataSetChanged();
                    riskAdapter.notifyDataSetChanged();
                } else if (!editMode) {
                    ActivityRouter.openPage(HomeTitleActivity.this, homeTab.getTitle());
                }
            }
        });
    }

    private void setupIpGrid() {
        ipAdapter = new HomeTabGridAdapter(R.layout.item_hometitletab_gvs, ipItems);
        ipGridView.setAdapter(ipAdapter);
        ipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HomeTab homeTab = ipItems.get(position);
                // Same add-or-open rule as the hot grid, applied to ipItems.
                if (!homeTab.isSelected() && editMode) {
                    homeTab.setSelected(true);
                    selectedTabs.add(homeTab);
                    selectedAdapter.notifyDataSetChanged();
                    ipAdapter.notifyDataSetChanged();
                } else if (!editMode) {
                    ActivityRouter.openPage(HomeTitleActivity.this, homeTab.getTitle());
                }
            }
        });
    }

    /**
     * Only calls through to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //上方Tab点击事件
    @Override
    public void onTabSelect(int position) {
        // The scroll is posted to the scroll view's queue, so it runs after this method returns
        // and has already cleared the flag.
        tabSwitching = true;
        switch (position) {
            case 0://热门服务
                // The offset subtracts the height of whichever tab bar is visible, so the
                // section's top sits right under that bar.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stickyTabLayout.getVisibility() == View.VISIBLE) {
                            scrollView.scrollTo(0, riskSection.getTop() - stickyTabLayout.getHeight());
                        } else if (topTabLayout.getVisibility() == View.VISIBLE) {
                            scrollView.scrollTo(0, riskSection.getTop() - topTabLayout.getHeight());
                        } else {
                            scrollView.scrollTo(0, riskSection.getTop());
                        }
                    }
                });
                break;
            case 1://风险信息
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stickyTabLayout.getVisibility() == View.VISIBLE) {
                            scrollView.scrollTo(0, ipSection.getTop() - stickyTabLayout.getHeight());
                        } else if (topTabLayout.getVisibility() == View.VISIBLE) {
                            scrollView.scrollTo(0, ipSection.getTop() - topTabLayout.getHeight());
                        } else {
                            scrollView.scrollTo(0, ipSection.getTop());
                        }
                    }
                });
                break;
            case 2://知识产权
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stickyTabLayout.getVisibility() == View.VISIBLE) {
                            // The +1 makes the scroll listener's hotSection.getTop() - t <= 0 test
                            // pass. Example: top 900 and bar height 40 scroll to 861; the listener
                            // adds 40 to get 901.
                            scrollView.scrollTo(0, hotSection.getTop() - stickyTabLayout.getHeight() + 1);
                        } else if (topTabLayout.getVisibility() == View.VISIBLE) {
                            scrollView.scrollTo(0, hotSection.getTop() - topTabLayout.getHeight() + 1);
                        } else {
                            scrollView.scrollTo(0, hotSection.getTop() + 1);
                        }
                    }
                });
                break;
        }
        tabSwitching = false;
    }

    /**
     * Reselecting the current tab does nothing.
     */
    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Heights are read here because the views have been measured by the time focus changes.
        // The spacer is reset to the full header height, and the cache is cleared so the scroll
        // listener sizes it again.
        headerHeight = headerLayout.getHeight();
        ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
        layoutParams.height = headerHeight;
        bottomView.setLayoutParams(layoutParams);
        cachedListHeight = -1;
    }

    //分类搜索FragmentPager
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    //已选菜单的适配器

    private class TabBadgeAdapter extends BaseQuickAdapter{
        public TabBadgeAdapter(@LayoutRes int layoutResId, @Nullable List<HomeTab> datas) {
            super(layoutResId, datas);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, Object item, int position) {
            // Casts assume BaseQuickAdapter creates mRvBaseViewHolder holders and that the data is
            // HomeTab.
            convertItem((mRvBaseViewHolder) viewHolder, (HomeTab) item, position);
        }

        protected void convertItem(mRvBaseViewHolder helper, HomeTab item, int pos) {
            // In edit mode every selected tab shows the type_num_1 badge. Otherwise only hot-menu
            // items 0 and 1 carry their icons, and every other badge is hidden.
            if (editMode) {
                helper.getView(R.id.ihg_btnimg).setVisibility(View.GONE);
                helper.getView(R.id.ihg_btnimg2).setVisibility(View.VISIBLE);
                helper.setImageResource(R.id.ihg_btnimg2, R.drawable.type_num_1);
            } else {
                helper.getView(R.id.ihg_btnimg2).setVisibility(View.GONE);
                if (item.getMenuId() == 0 && item.getKind() == 0) {
                    helper.getView(R.id.ihg_btnimg).setVisibility(View.VISIBLE);
                    helper.setImageResource(R.id.ihg_btnimg, R.drawable.new_hot_icon);
                } else if (item.getMenuId() == 1 && item.getKind() == 0) {
                    helper.getView(R.id.ihg_btnimg).setVisibility(View.VISIBLE);
                    helper.setImageResource(R.id.ihg_btnimg, R.drawable.new_new_icon);
                } else {
                    helper.getView(R.id.ihg_btnimg).setVisibility(View.GONE);
                }
            }
            // The icon comes from the item's icon type through InquiryMenus, not from its
            // position.
            helper.setImageResource(R.id.ihg_img, InquiryMenus.getIconRes(item.getIconType()));
            helper.setText(R.id.ihg_title, item.getTitle());
        }

    }

    private class HomeTabGridAdapter extends BaseQuickAdapter {

        public HomeTabGridAdapter(@LayoutRes int layoutResId, @Nullable List<HomeTab> datas) {
            super(layoutResId, datas);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, Object item, int position) {
            convertItem((mRvBaseViewHolder) viewHolder, (HomeTab) item, position);
        }

        protected void convertItem(mRvBaseViewHolder helper, HomeTab item, int pos) {
            // In edit mode the badge shows type_num_2 for items already chosen and type_num_3 for
            // the rest. The ihg_btnimg badge is always hidden in these grids.
            if (editMode) {
                if (item.isSelected()) {
                    helper.setImageResource(R.id.ihg_btnimg2, R.drawable.type_num_2);
                    helper.getView(R.id.ihg_btnimg2).setVisibility(View.VISIBLE);
                } else {
                    helper.setImageResource(R.id.ihg_btnimg2, R.drawable.type_num_3);
                    helper.getView(R.id.ihg_btnimg2).setVisibility(View.VISIBLE);
                }
            } else {
                helper.getView(R.id.ihg_btnimg2).setVisibility(View.GONE);
            }
            helper.getView(R.id.ihg_btnimg).setVisibility(View.GONE);
            helper.setImageResource(R.id.ihg_img, InquiryMenus.getIconRes(item.getIconType()));
            helper.setText(R.id.ihg_title, item.getTitle());
        }
    }
}
