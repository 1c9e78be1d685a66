/*
 * An activity screen that shows two CompanyListFragment pages in a ViewPager, switched by a
 * sliding tab strip. onCreate builds the pages, wraps them in VisitPagerAdapter, attaches the
 * adapter to the pager and links the tab strip to it, then styles the tabs.
 */
package com.velletia.inquirewordcan.company.list.visit.record;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.company.list.CompanyListFragment;
import com.velletia.inquirewordcan.company3.SlidingTabLayout2;

import java.util.ArrayList;
import java.util.List;

public class HotBossFragment extends TitleBarActivity {

    private ViewPager viewPager;
    private SlidingTabLayout2 tabLayout;
    private VisitPagerAdapter pagerAdapter;
    private List<CompanyListFragment> fragments;
    /**
     * Tab i labels page i, so this order must match the order of fragments and keep the same
     * length.
     */
    private final String[] titles = {"企业", "人员"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_copyright_list);
        tabLayout = (SlidingTabLayout2) findViewById(R.id.tl_5);
        viewPager = (ViewPager) findViewById(R.id.business_vp);
        bindLeftFinish();
        setTitleText("访问记录");

        tabLayout.setTitles(titles);
        fragments = new ArrayList<>();
        // The page at position 0 is built with 0 and the one at position 1 with 1, matching the
        // titles order.
        fragments.add(CompanyListFragment.newInstance( 0));
        fragments.add(CompanyListFragment.newInstance( 1));
        // The adapter holds this same list, so later changes to it change the pages.
        pagerAdapter = new HotBossFragment.VisitPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager, titles);
        viewPager.setCurrentItem(0);
        // The selected tab's text uses this same colour.
        tabLayout.setIndicatorColor(Color.parseColor( "#1b82d2"));
        tabLayout.setIndicatorHeight(2.0F);
        tabLayout.setIndicatorWidth(19.0F);
        tabLayout.setTextsize(15.0F);
        tabLayout.setTextBold(2);
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setTextSelectColor(Color.parseColor( "#1b82d2"));
        tabLayout.setTextUnselectColor(Color.parseColor( "#666666"));

    }

    public static class  VisitPagerAdapter extends FragmentPagerAdapter {

        private List<CompanyListFragment> fragments;

        public VisitPagerAdapter(FragmentManager fm, List<CompanyListFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            // The pager asks only for positions 0 to getCount() - 1, so i stays inside the list.
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
