package com.velletia.inquirewordcan.company2;

import android.os.Handler;
import android.support.mycode.bean.BaseBean;
import android.support.mycode.bean.CollectListBean;
import android.support.mycode.bean.CompanyMesShowTypeBean;
import android.support.mycode.bean.CompenyMesBean;
import android.support.mycode.bean.MonitorBean;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.velletia.inquirewordcan.base.CommonAdapter;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.view.CompanyLabelView;
import com.velletia.inquirewordcan.view.CustomViewPager;
import com.velletia.inquirewordcan.view.ObservableScrollView;
import com.velletia.inquirewordcan.view.CompanyItemView;
import java.util.ArrayList;
import java.util.List;

public class CompanyDetailActivity extends TitleBarActivity2 implements View.OnClickListener, OnTabSelectListener {

    // 页面Fragment
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows fragments, not tabTitles. If fragments changes after the
            // adapter is set on a pager, notifyDataSetChanged must be called, or ViewPager throws
            // on the count mismatch.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the fixed five-entry tabTitles, so fragments must hold at most five
            // pages, in title order; a sixth page would make this index out of range.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its fragment manager holds no fragment for
            // the position, and then reuses that instance. Replacing an entry in fragments does
            // not change a page that was already created.
            return fragments.get(position);
        }
    }

    /**
     * These two fields are static, so they are shared by every instance of this activity and live
     * for the whole process, not just one screen.
     */
    public static boolean isDataLoaded = false;
    public static int pageIndex = 0;
    private LinearLayout tabLayoutOne;
    private ImageView tabImageOne;
    CompanyMesShowTypeBean companyMesShowType;
    private LinearLayout tabLayoutTwo;
    private ImageView tabImageTwo;
    private CompanyItemView companyItemOne;
    private LinearLayout tabLayoutThree;
    private View tabDividerOne;
    LoadingDialog2 loadingDialog;
    private ImageView tabImageThree;
    private LinearLayout tabLayoutFour;
    private TextView tabTextOne;
    private TextView tabTextTwo;
    private TextView tabTextThree;
    LongScreenshotHelper longScreenshotHelper;
    private CommonAdapter<BaseBean> tabAdapterOne;
    private View tabDividerTwo;
    private TextView tabTextFour;
    private ImageView tabImageFour;
    private CompanyItemView companyItemTwo;
    private ImageView tabImageFive;
    CompenyMesBean companyDataBean;
    private LinearLayout tabLayoutFive;
    private LinearLayout tabLayoutSix;
    private CommonAdapter<BaseBean> tabAdapterTwo;
    private TextView tabTextFive;
    private LinearLayout tabLayoutSeven;
    private LinearLayout tabLayoutEight;
    private ObservableScrollView scrollViewOne;
    private LinearLayout tabLayoutNine;
    private TextView tabTextSix;
    private SlidingTabLayout slidingTabOne;
    Animation animation;
    private TextView tabTextSeven;
    private View tabDividerThree;
    private CompanyLabelView labelView;
    PopupWindow popupWindow;
    private CommonAdapter<BaseBean> tabAdapterThree;
    private TextView tabTextEight;
    private MonitorBean.Bean monitorBean;
    private CompanyItemView companyItemThree;
    private TextView tabTextNine;
    private View tabDividerFour;
    private TextView tabTextTen;
    private TextView tabTextEleven;
    private TextView tabTextTwelve;
    private CommonAdapter<BaseBean> tabAdapterFour;
    private TextView tabTextThirteen;
    private TextView tabTextFourteen;
    private TabPagerAdapter pagerAdapter;
    private TextView tabTextFifteen;
    private ObservableScrollView scrollViewTwo;
    private TextView tabTextSixteen;
    private ImageView tabImageSix;
    private ImageView tabImageSeven;
    private CustomViewPager companyPagerView;
    private TextView tabTextSeventeen;
    private TextView tabTextEighteen;
    CompanyMemberAdapter companyMemberAdapterOne;
    private TextView tabTextNineteen;
    CompanyMemberAdapter companyMemberAdapterTwo;
    private View tabDividerFive;
    private CompanyItemView companyItemFour;
    private LinearLayout tabLayoutTen;
    private RelativeLayout white_layout;
    private TextView tabTextTwenty;
    private SlidingTabLayout slidingTabTwo;
    private TextView tabTextTwentyOne;
    private TextView tabTextTwentyTwo;
    private TextView tabTextTwentyThree;
    private LinearLayout tabLayoutEleven;
    private LinearLayout tabLayoutTwelve;
    private LinearLayout tabLayoutThirteen;
    private ImageView tabImageEight;
    Handler handler;
    private TextView tabTextTwentyFour;
    private TextView tabTextTwentyFive;
    private LinearLayout tabLayoutFourteen;
    private ImageView tabImageNine;
    private LinearLayout tabLayoutFifteen;
    private ImageView tabImageTen;
    private ImageView tabImageEleven;
    private View tabDividerSix;
    private TextView tabTextTwentySix;
    private CompanyItemView companyItemFive;
    private View tabDividerSeven;
    private TextView tabTextTwentySeven;
    private LinearLayout tabLayoutSixteen;
    private ImageView tabImageTwelve;
    private CommonAdapter<BaseBean> tabAdapterFive;
    private String companyKey = "";
    /**
     * This sets the tab order; the pager reads page titles from this array by position.
     */
    private final String[] tabTitles = {"基本信息", "风险信息", "知识产权", "企业发展", "经营信息"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private boolean isTabOneSelected = false;
    /**
     * -1 is never a valid position, so it stands for nothing chosen until a real index is stored.
     */
    private int tabOneIndex = -1;
    private int tabTwoIndex = -1;
    private boolean isTabTwoSelected = false;
    private String searchKey = "";
    private int tabCount = 0;
    private boolean isTabThreeSelected = false;
    private boolean isTabFourSelected = false;
    List<CompenyMesBean.MainmemberAndStockinfoBean> lastState = new ArrayList<>();
    private boolean isTabFiveSelected = false;
    private String companyName = "";
    private List<MonitorBean.Bean> monitorList = new ArrayList<>();
    List<CollectListBean> collectList = new ArrayList<>();
    /**
     * Starts at -1 for the same reason: no item counts as clicked yet.
     */
    private int lastClickedIndex = -1;
}
