package com.velletia.inquirewordcan.company2;

import android.os.Bundle;
import android.support.mycode.bean.BaseBean;
import android.support.mycode.bean.CompenyMesBean;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.data.CompanyTabs;
import com.velletia.inquirewordcan.chattelmortgage.list.SimpleCardFragment;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.view.CompanyItemView;
import com.velletia.inquirewordcan.view.CustomViewPager;
import com.velletia.inquirewordcan.view.ObservableScrollView;
import java.util.ArrayList;

// Company detail screen: sets up the views, tab pages and list adapters, and switches the
// selected tab with the scroll position.
public class CompanyDetailActivity extends TitleBarActivity2 implements View.OnClickListener,
        OnTabSelectListener {


    public static int statusBarHeight = 0;
    private ImageView backIcon;

    private View headerDivider;
    private View statusBarSpacer;

    private TextView minNameText;

    private SlidingTabLayout slidingTabLayout;
    private SlidingTabLayout mainTabLayout;
    private CustomViewPager contentPager;
    private TextView capitalText;
    private TextView emptyHint;
    private TextView extraText;
    private String minName = "";
    private int minImage = 0;
    private LinearLayout expandButton;
    private ImageView dropdownIcon;
    private LinearLayout filterLayout;
    private boolean isFavorite = false;

    CompenyMesBean companyInfo;

    private CompanyItemView companyGridOne;
    private CompanyItemView companyGridTwo;
    private CompanyItemView companyGridThree;
    private CompanyItemView companyGridFour;
    private CompanyItemView companyGridFive;

    private BaseListAdapter<BaseBean> basicInfoAdapter;
    private BaseListAdapter<BaseBean> riskInfoAdapter;
    private BaseListAdapter<BaseBean> intellectualPropertyAdapter;
    private BaseListAdapter<BaseBean> developAdapter;
    private BaseListAdapter<BaseBean> businessAdapter;
    private String companyId = "";

    private final String[] tabTitles = {"基本信息", "风险信息", "知识产权", "企业发展", "经营信息"};

    private ArrayList<Fragment> fragments = new ArrayList<>();

    private TabPagerAdapter pagerAdapter;

    private ObservableScrollView companyScroll ;

    private boolean isExpanded = false;

    private int screenHeight = -1;
    private int headerHeight = -1;
    private View pagerContainer;
    private View basicInfoSection;
    private View riskInfoSection;
    private View businessSection;
    private View developSection;
    public static boolean isDataLoaded = false;


    /**
     * This adapter serves the fragments list in order, with titles taken from tabTitles at the
     * same index.
     */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_mes);

        initViews();
        // The scroll view starts hidden, and the back icon is forced visible regardless of the
        // layout's default.
        companyScroll.setVisibility(View.GONE);
        backIcon.setVisibility(View.VISIBLE);

        // These statics are reset on every creation so values from an earlier instance do not
        // carry over. isDataLoaded ends up holding whether the light status bar mode call
        // succeeded.
        isDataLoaded = false;
        statusBarHeight = 0;
        isDataLoaded = StatusBarUtils.setLightStatusBarMode(this,null);
        // Only when light mode succeeded does the spacer get the real status bar height and the
        // bar become transparent. Otherwise the spacer keeps its layout height and statusBarHeight
        // stays 0.
        if (isDataLoaded) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

            // The cast requires the spacer's parent to be a LinearLayout; any other parent throws
            // ClassCastException here.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)statusBarSpacer.getLayoutParams();
            lp.height = statusBarHeight;
            statusBarSpacer.setLayoutParams(lp);

            StatusBarUtils.setStatusBarTransparent(this);
        }

        // getExtras() must not be null, so the starting intent has to carry extras. A missing "id"
        // becomes "".
        companyId = getIntent().getExtras().getString("id","");
        isFavorite = getIntent().getExtras().getBoolean("isshowmin",false);
        if (isFavorite){
            minName = getIntent().getExtras().getString("minname","");
            minNameText.setText(minName);
            // minImage is -1 when "minimg" is absent. Without "isshowmin" the name label stays
            // hidden and minName stays "".
            minImage = getIntent().getExtras().getInt("minimg",-1);
            minNameText.setVisibility(View.VISIBLE);
        }else{
            minNameText.setVisibility(View.GONE);
        }
        loadCompanyInfo(companyId);

        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Start collapsed: the first dropdown icon is shown and the filter panel is hidden.
        dropdownIcon.setImageResource(R.drawable.xiala_icon1);
        filterLayout.setVisibility(View.GONE);

        // One fragment per title keeps getCount equal to tabTitles.length. getPageTitle indexes
        // tabTitles by the same position, so the two must stay the same length and order.
        for (String title : tabTitles) {
            fragments.add(SimpleCardFragment.newInstance(title));
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(pagerAdapter);

        // Both tab layouts share one pager, so a page change through either one is reflected in
        // both. mainTabLayout is the pinned copy that the scroll listener shows and hides.
        slidingTabLayout.setViewPager(contentPager);

        mainTabLayout.setViewPager(contentPager);


        basicInfoAdapter = new BaseListAdapter<BaseBean>(this, CompanyTabs.getTabs(0), R.layout.item_company_mes_rv) {
            @Override
            public void convertItem(ViewHolder holder, BaseBean bean, int position) {
                // A user_id of 0 or 1 picks the badge icon, and any other value hides the badge.
                // Only this first grid has badges; the other adapters always hide them.
                if (bean.getUser_id() == 0) {
                    holder.setImage(R.ViewIds.ihg_btnimg, 0, R.drawable.new_hot_icon);
                } else if (bean.getUser_id() == 1) {
                    holder.setImage(R.ViewIds.ihg_btnimg, 0, R.drawable.new_new_icon);
                } else {
                    holder.findView(R.ViewIds.ihg_btnimg).setVisibility(View.GONE);
                }

                holder.setText3(R.ViewIds.ihg_title,bean.getMes());
                // Before companyInfo is set, every item shows its first image and no number.
                if (companyInfo == null) {
                    holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge1());
                    holder.findView(R.ViewIds.ihg_num).setVisibility(View.GONE);
                    holder.setText3(R.ViewIds.ihg_num, "");
                }else {
                    holder.findView(R.ViewIds.ihg_num).setVisibility(View.VISIBLE);
                    // The count is looked up by the title of the item at the same position in a
                    // fresh CompanyTabs.getTabs(0) list. This relies on getTabs returning the same
                    // order on every call.
                    int data = companyInfo.getFiled_count().getData(CompanyTabs.getTabs(0).get(position).getMes());
                    // A negative count is shown like "no data yet": the first image and no number.
                    // Zero shows the second image and "0". A positive count shows the first image
                    // and the value through formatCount.
                    if (data < 0) {
                        holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge1());
                        holder.findView(R.ViewIds.ihg_num).setVisibility(View.GONE);
                        holder.setText3(R.ViewIds.ihg_num, "");
                    }else if (data == 0) {
                        holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge2());
                        holder.findView(R.ViewIds.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.ViewIds.ihg_num, "0");
                    }else {
                        holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge1());
                        holder.findView(R.ViewIds.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.ViewIds.ihg_num, formatCount(data));
                    }
                }

            }
        };

        companyGridOne.setAdapter(basicInfoAdapter);


        riskInfoAdapter = new BaseListAdapter<BaseBean>(this, CompanyTabs.getTabs(1), R.layout.item_company_mes_rv) {
            @Override
            public void convertItem(ViewHolder holder, BaseBean bean, int position) {
                holder.setText3(R.ViewIds.ihg_title,bean.getMes());
                holder.findView(R.ViewIds.ihg_btnimg).setVisibility(View.GONE);

                if (companyInfo == null) {
                    holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge1());
                    holder.findView(R.ViewIds.ihg_num).setVisibility(View.GONE);
                    holder.setText3(R.ViewIds.ihg_num, "");
                }else {
                    holder.findView(R.ViewIds.ihg_num).setVisibility(View.VISIBLE);
                    int data = companyInfo.getFiled_count().getData(CompanyTabs.getTabs(1).get(position).getMes());
                    if (data < 0) {
                        holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge1());
                        holder.findView(R.ViewIds.ihg_num).setVisibility(View.GONE);
                        holder.setText3(R.ViewIds.ihg_num, "");
                    }else if (data == 0) {
                        holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge2());
                        holder.findView(R.ViewIds.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.ViewIds.ihg_num, "0");
                    }else {
                        holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge1());
                        holder.findView(R.ViewIds.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.ViewIds.ihg_num, formatCount(data));
                    }
                }
            }
        };

        companyGridThree.setAdapter(riskInfoAdapter);


        intellectualPropertyAdapter = new BaseListAdapter<BaseBean>(this, CompanyTabs.getTabs(2), R.layout.item_company_mes_rv) {
            @Override
            public void convertItem(ViewHolder holder, BaseBean bean, int position) {
                holder.setText3(R.ViewIds.ihg_title,bean.getMes());
                holder.findView(R.ViewIds.ihg_btnimg).setVisibility(View.GONE);

                if (companyInfo == null) {
                    holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge1());
                    holder.findView(R.ViewIds.ihg_num).setVisibility(View.GONE);
                    holder.setText3(R.ViewIds.ihg_num, "");
                }else {
                    holder.findView(R.ViewIds.ihg_num).setVisibility(View.VISIBLE);
                    int data = companyInfo.getFiled_count().getData(CompanyTabs.getTabs(2).get(position).getMes());
                    if (data < 0) {
                        holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge1());
                        holder.findView(R.ViewIds.ihg_num).setVisibility(View.GONE);
                        holder.setText3(R.ViewIds.ihg_num, "");
                    }else if (data == 0) {
                        holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge2());
                        holder.findView(R.ViewIds.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.ViewIds.ihg_num, "0");
                    }else {
                        holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge1());
                        holder.findView(R.ViewIds.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.ViewIds.ihg_num, formatCount(data));
                    }
                }
            }
        };

        companyGridFour.setAdapter(intellectualPropertyAdapter);


        developAdapter = new BaseListAdapter<BaseBean>(this, CompanyTabs.getTabs(3), R.layout.item_company_mes_rv) {
            @Override
            public void convertItem(ViewHolder holder, BaseBean bean, int position) {
                holder.setText3(R.ViewIds.ihg_title,bean.getMes());
                holder.findView(R.ViewIds.ihg_btnimg).setVisibility(View.GONE);


                if (companyInfo == null) {
                    holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge1());
                    holder.findView(R.ViewIds.ihg_num).setVisibility(View.GONE);
                    holder.setText3(R.ViewIds.ihg_num, "");
                }else {
                    holder.findView(R.ViewIds.ihg_num).setVisibility(View.VISIBLE);
                    int data = companyInfo.getFiled_count().getData(CompanyTabs.getTabs(3).get(position).getMes());
                    if (data < 0) {
                        holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge1());
                        holder.findView(R.ViewIds.ihg_num).setVisibility(View.GONE);
                        holder.setText3(R.ViewIds.ihg_num, "");
                    }else if (data == 0) {
                        holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge2());
                        holder.findView(R.ViewIds.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.ViewIds.ihg_num, "0");
                    }else {
                        holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge1());
                        holder.findView(R.ViewIds.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.ViewIds.ihg_num, formatCount(data));
                    }
                }
            }
        };

        // Tab 3 items go into companyGridTwo and tab 1 items into companyGridThree, so the grid
        // numbers do not follow the tab indices.
        companyGridTwo.setAdapter(developAdapter);


        businessAdapter = new BaseListAdapter<BaseBean>(this, CompanyTabs.getTabs(4), R.layout.item_company_mes_rv) {
            @Override
            public void convertItem(ViewHolder holder, BaseBean bean, int position) {
                holder.setText3(R.ViewIds.ihg_title,bean.getMes());
                holder.findView(R.ViewIds.ihg_btnimg).setVisibility(View.GONE);


                if (companyInfo == null) {
                    holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge1());
                    holder.findView(R.ViewIds.ihg_num).setVisibility(View.GONE);
                    holder.setText3(R.ViewIds.ihg_num, "");
                }else {
                    holder.findView(R.ViewIds.ihg_num).setVisibility(View.VISIBLE);
                    int data = companyInfo.getFiled_count().getData(CompanyTabs.getTabs(4).get(position).getMes());
                    if (data < 0) {
                        holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge1());
                        holder.findView(R.ViewIds.ihg_num).setVisibility(View.GONE);
                        holder.setText3(R.ViewIds.ihg_num, "");
                    }else if (data == 0) {
                        holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge2());
                        holder.findView(R.ViewIds.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.ViewIds.ihg_num, "0");
                    }else {
                        holder.setImage(R.ViewIds.ihg_img, 0, bean.getAge1());
                        holder.findView(R.ViewIds.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.ViewIds.ihg_num, formatCount(data));
                    }
                }
            }
        };

        companyGridFive.setAdapter(businessAdapter);

        // Tab selections from both layouts are delivered to this activity.
        slidingTabLayout.setOnTabSelectListener(this);
        mainTabLayout.setOnTabSelectListener(this);

        companyScroll.setScrollViewListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

                // Once the inline tab bar's top has scrolled to or past the top of the viewport,
                // the pinned copy is shown. y is then pushed down by the bar's height so the
                // section tests below measure from under the pinned bar. For example, a bar at top
                // 600 and 40 high with y = 620 gives an effective y of 660.
                if ((slidingTabLayout.getTop()-y)<=0){
                    if (mainTabLayout.getVisibility()==View.GONE){
                        mainTabLayout.setVisibility(View.VISIBLE);
                    }
                    y = y+slidingTabLayout.getHeight();
                }else{
                    if (mainTabLayout.getVisibility()==View.VISIBLE){
                        mainTabLayout.setVisibility(View.GONE);
                    }
                }

                if (!isExpanded){
                    // Sections are tested from the lowest up, so the deepest section whose top has
                    // reached y decides the page. Keep this bottom-to-top order, or a higher
                    // section would win first. Page 2 uses headerDivider as its boundary.
                    if ((businessSection.getTop()-y)<=0){
                        // headerHeight starts at -1, so the pager container is resized only the
                        // first time the business section is reached and never again. For example,
                        // screenHeight 1920 with a 600 high grid gives 1320. When the pinned bar
                        // is showing, its height and the pager's height are also subtracted.
                        if (headerHeight == -1) {
                            headerHeight = companyGridFive.getHeight();

                            ViewGroup.LayoutParams params = pagerContainer.getLayoutParams();
                            if (mainTabLayout.getVisibility() == View.VISIBLE) {
                                params.height = screenHeight - headerHeight - slidingTabLayout.getHeight() - contentPager.getHeight();
                            }else {
                                params.height = screenHeight - headerHeight;
                            }
                            pagerContainer.setLayoutParams(params);
                        }

                        // Page indices 0 to 4 follow the order of tabTitles.
                        contentPager.setCurrentItem(4);
                    } else if ((developSection.getTop()-y)<=0){
                        contentPager.setCurrentItem(3);
                    }else if ((headerDivider.getTop()-y)<=0){
                        contentPager.setCurrentItem(2);
                    }else if ((riskInfoSection.getTop()-y)<=0){
                        contentPager.setCurrentItem(1);
                    }else if ((basicInfoSection.getTop()-y)<=0){
                        contentPager.setCurrentItem(0);
                    }

                }
            }
        });

        loadData();

        // These three labels are hidden after loadData() is called.
        capitalText.setVisibility(View.GONE);
        emptyHint.setVisibility(View.GONE);
        extraText.setVisibility(View.GONE);

    }

}
