package com.velletia.inquirewordcan.copyright.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.company3.SlidingTabLayout2;

import java.util.ArrayList;
import java.util.List;

public class CopyrightListActivity extends TitleBarActivity {
    private CopyrightPagerAdapter pagerAdapter;
    private List<PatentListFragment> fragments;
    private ViewPager viewPager;
    private SlidingTabLayout2 tabLayout;
    /**
     * Replaced in onCreate by the "companyid" extra, which is null rather than "" when the intent
     * lacks it.
     */
    private String companyId = "";

    /**
     * The same listener instance is given to both fragments.
     */
    CountChangeListener countListener;

    private final String[] titles = {"软件著作权", "作品著作权"};

    /**
     * These hold the last count reported for each tab, and each callback resends both. For
     * example, if the first tab reports 5, the strip gets [5, 0]; if the second tab then reports
     * 3, it gets [5, 3], and the 5 is kept.
     */
    private int selectedCount = 0;
    private int otherCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_copyright_list);

        tabLayout = (SlidingTabLayout2) findViewById(R.id.tl_5);
        viewPager = (ViewPager) findViewById(R.id.business_vp);

        bindLeftFinish();
        adjustTopViewHeight("著作权");
        tabLayout.setTitles(titles);
        companyId = getIntent().getStringExtra("companyid");

        fragments = new ArrayList<>();

        countListener = new CountChangeListener() {
            @Override
            public void onFirstTabCount(int num1) {
                LogUtils.logDebug("num1:" + num1);
                List<Integer> tabNums = new ArrayList<>();
                selectedCount = num1;
                tabNums.add(selectedCount);
                tabNums.add(otherCount);
                tabLayout.setTabCounts(true, tabNums);
            }

            @Override
            public void onSecondTabCount(int num2) {
                LogUtils.logDebug("num2:" + num2);
                List<Integer> tabNums = new ArrayList<>();
                otherCount = num2;
                tabNums.add(selectedCount);
                tabNums.add(otherCount);
                tabLayout.setTabCounts(true, tabNums);
            }
        };
        // The first argument matches the fragment's position in the list, and the company name
        // falls back to "" when absent.
        fragments.add(PatentListFragment.createTab(0, companyId, getIntent().getExtras().getString("companyname", ""),"software_cr", countListener));
        fragments.add(PatentListFragment.createTab(1, companyId, getIntent().getExtras().getString("companyname", ""),"works_cr", countListener));
        if (savedInstanceState != null) {
            // Pages restored by the pager have no query fields or count listener, so they are
            // dropped and the pager adds the instances from this list instead.
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                // FragmentPagerAdapter tags each page as "android:switcher:<pager id>:<position>",
                // so this finds the fragment restored for position i.
                Fragment old = fm.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
                if (old != null) {
                    ft.remove(old);
                }
            }
            ft.commit();
            // The removal is run now, before the adapter exists. Otherwise the adapter would find
            // the old fragment under its tag and reuse it instead of calling getItem.
            fm.executePendingTransactions();
        }
        pagerAdapter = new CopyrightPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager, titles);
        viewPager.setCurrentItem(0);

        tabLayout.setIndicatorColor(Color.parseColor("#1b82d2"));// 设置底部线条颜色
        tabLayout.setIndicatorHeight(2);// 设置线条高度
        tabLayout.setIndicatorWidth(19);// 设置线条长度
        tabLayout.setTextsize(13);// 设置字体大小
        tabLayout.setTabSpaceEqual(true);// 设置平均布局
        tabLayout.setTextBold(2);// 设置字体加粗
        tabLayout.setTextSelectColor(Color.parseColor("#1b82d2"));// 选中字体颜色
        tabLayout.setTextUnselectColor(Color.parseColor("#666666"));// 未选中字体颜色
    }

    /**
     * ViewPager adapter
     */
    public static class CopyrightPagerAdapter extends FragmentPagerAdapter {
        /**
         * This is the activity's own list. getItem hands back those exact instances, and getCount
         * is its size, which is 2 here.
         */
        private List<PatentListFragment> fragments;

        public CopyrightPagerAdapter(FragmentManager fm, List<PatentListFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * There is one callback per tab, each carrying that tab's new count.
     */
    public interface CountChangeListener {

        public void onFirstTabCount(int num1);

        public void onSecondTabCount(int num2);
    }

}
