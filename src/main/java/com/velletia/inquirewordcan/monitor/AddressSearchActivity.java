/*
 * Builds a two-page monitor screen: a ViewPager fed by TabPagerAdapter shows a PatentListFragment
 * and a MonitorListFragment under a SlidingTabLayout2. Both pages share one callback that reports
 * item counts back into the tab badges. Tapping the title opens MonitorTypeDialog. Option 3 starts
 * MonitorAddActivity. Any other option updates the title and monitorType and passes the option to
 * both pages through onTabSelected. A successful return from the add screen sends TYPE_ADD to both
 * pages.
 */
package com.velletia.inquirewordcan.monitor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.company3.SlidingTabLayout2;
import com.velletia.inquirewordcan.dialog.MonitorTypeDialog;
import com.velletia.inquirewordcan.monitor.setup.MonitorSetupActivity;
import com.velletia.inquirewordcan.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressSearchActivity extends TitleBarActivity {

    /**
     * These fields are static, so they outlive this instance and are visible to other classes.
     * statusBarHeight is non-zero only while statusBarPadded is true.
     */
    public static boolean statusBarPadded = false;
    public static int statusBarHeight = 0;

    private ImageView backButton;
    private ImageView setupButton;
    private LinearLayout titleLayout;
    private TextView titleText;
    private ImageView titleArrow;
    private View statusBarPlaceholder;
    private SlidingTabLayout2 tabLayout;
    private ViewPager viewPager;

    private final String[] titles = {"监控动态", "监控列表"};

    /**
     * These hold the last count each page reported, so one page's update can redraw both badges.
     */
    private int dynamicCount = 0;
    private int listCount = 0;
    /**
     * Only ever 1 or 2, and it is sent as the "type" extra to the add screen.
     */
    private int monitorType = 1;

    /**
     * List index equals both pager position and the tab index given to newInstance; the dialog and
     * result handlers address pages by index 0 and 1.
     */
    private List<BaseFragment> fragments;
    private TabPagerAdapter pagerAdapter;

    BaseFragment.BaseFragmentCallback tabCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_list);
        statusBarPlaceholder = findViewById(R.id.login_top_biew);
        backButton = findViewById(R.id.aml_top_return);
        titleLayout = findViewById(R.id.aml_top_lin);
        titleText = findViewById(R.id.aml_top_title);
        titleArrow = findViewById(R.id.aml_top_title_img);
        setupButton = findViewById(R.id.aml_top_setup);
        tabLayout = findViewById(R.id.tl_5);
        viewPager = findViewById(R.id.business_vp);

        tabLayout.setTitles(titles);

        // Reset first so values from an earlier instance never survive when setImmersive
        // returns false.
        statusBarPadded = false;
        statusBarHeight = 0;
        statusBarPadded = StatusBarUtils.setImmersive(this, null);

        if (statusBarPadded) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            // The cast requires the placeholder's parent to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) statusBarPlaceholder.getLayoutParams();
            lp.height = statusBarHeight;
            statusBarPlaceholder.setLayoutParams(lp);
            StatusBarUtils.setStatusBarLightMode(this);
        }
        // 各标签数量变化时刷新标签栏，数量为 0 时传 -1
        tabCallback = new BaseFragment.BaseFragmentCallback() {
            @Override
            public void onCountChanged(int tab, int count) {
                // Any tab value other than 0 is treated as the list tab.
                if (tab == 0) {
                    dynamicCount = count;
                } else listCount = count;

                // Example: dynamicCount 5 and listCount 0 give [5, -1].
                List<Integer> list = new ArrayList<>();
                list.add(dynamicCount == 0 ? -1 : dynamicCount);
                list.add(listCount == 0 ? -1 : listCount);
                tabLayout.setTabCounts(true, list);
            }
        };
        fragments = new ArrayList<>();
        fragments.add(PatentListFragment.newInstance(0, tabCallback));
        fragments.add(MonitorListFragment.newInstance(1, tabCallback));
        if (savedInstanceState != null) {
            // Pages restored by the pager have no count callback, so they are dropped and the
            // pager adds the instances from this list instead.
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                // This is the tag FragmentPagerAdapter gives its pages. Once no fragment carries
                // it, the adapter calls getItem and uses the new instances that hold tabCallback.
                Fragment old = fm.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
                if (old != null) {
                    ft.remove(old);
                }
            }
            ft.commit();
            // Runs the removals now, before the adapter is attached, so the pager cannot pick up
            // the old fragments.
            fm.executePendingTransactions();
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager, titles);
        viewPager.setCurrentItem(0);

        tabLayout.setIndicatorColor(Color.parseColor("#1b82d2"));
        tabLayout.setIndicatorHeight(2);
        tabLayout.setIndicatorWidth(20);
        tabLayout.setTextsize(13);
        tabLayout.setTextBold(2);
        tabLayout.setTabSpaceEqual(true);
        tabLayout.setTextSelectColor(Color.parseColor("#1b82d2"));
        tabLayout.setTextUnselectColor(Color.parseColor("#333333"));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow icon swaps while the dialog is open and is restored in onDismiss.
                titleArrow.setImageResource(R.drawable.my_monitor_jiantou);
                MonitorTypeDialog.getInstance()
                        .setActivity(AddressSearchActivity.this)
                        .setListener(new MonitorTypeDialog.OptionCallback() {
                            @Override
                            public void onOptionSelected(int option, String title) {
                                // Option 3 (TYPE_ADD) opens the add screen with the current
                                // monitorType; its outcome arrives in onActivityResult under code
                                // 101.
                                if (option == 3) {
                                    Intent intent = new Intent(AddressSearchActivity.this, MonitorAddActivity.class);
                                    intent.putExtra("type", monitorType);
                                    startActivityForResult(intent, 101);
                                } else {
                                    // Any option other than 2 is stored as 1. For example, option
                                    // 0 sets monitorType to 1, while the pages still receive 0.
                                    monitorType = option == 2 ? option : 1;
                                    titleText.setText(title);
                                    // 通知两个 Fragment
                                    fragments.get(0).onTabSelected(option);
                                    fragments.get(1).onTabSelected(option);
                                }
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                titleArrow.setImageResource(R.drawable.my_monitor_jiantou2);
                            }
                        })
                        .show();
            }
        });

        setupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressSearchActivity.this, MonitorSetupActivity.class);
                startActivityForResult(intent, 102);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both pages are refreshed only when the add screen finishes with RESULT_OK.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // 通知两个 Fragment
            fragments.get(0).onTabSelected(3);
            fragments.get(1).onTabSelected(3);
        }
    }

    /**
     * Being static, it holds no reference to the activity and simply returns the instances in the
     * shared list.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> fragments;

        public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls this only when it finds no existing fragment for the position, which
            // is why onCreate removes restored ones.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
