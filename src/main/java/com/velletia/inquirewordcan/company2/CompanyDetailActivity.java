/*
 * Shows the detail page for one company, whose id arrives as the "id" intent extra, and lets the
 * user call, mail, map, collect, monitor, report on or screenshot it. onCreate binds the views,
 * starts loadCompanyInfo and builds five category grids whose adapters read per-category counts
 * from the shared companyInfo field, which the request fills before notifying them. A scroll
 * listener and onTabSelect keep the two tab strips and the long scroll view in step: scrolling
 * selects the page whose section was reached, and picking a tab scrolls to that section. Most
 * handlers only act once companyInfo is non-null, and several first go through a permission screen
 * whose result comes back in onActivityResult, keyed by request code.
 */
package com.velletia.inquirewordcan.company2;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.mycode.bean.BaseBean;
import android.support.mycode.bean.CollectListBean;
import android.support.mycode.bean.CompanyMesShowTypeBean;
import android.support.mycode.bean.CompenyMesBean;
import android.support.mycode.bean.MonitorBean;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseMultiItemQuickAdapter;
import com.velletia.inquirewordcan.adapter.BaseViewHolder;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.address.MapActivity;
import com.velletia.inquirewordcan.address.NearbyCompanyActivity;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.chattelmortgage.list.SimpleCardFragment;
import com.velletia.inquirewordcan.company.list2.ErrorCorrectionActivity;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.company.navigation.CompanyNavigator;
import com.velletia.inquirewordcan.config.ui.VipActivity;
import com.velletia.inquirewordcan.data.CompanyTabs;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.dialog.CollectDialog;
import com.velletia.inquirewordcan.dialog.CompanyInvoiceDialog;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.dialog.PhoneListDialog;
import com.velletia.inquirewordcan.dialog.VipDialog2;
import com.velletia.inquirewordcan.model.CompanySeen;
import com.velletia.inquirewordcan.data.CompanySeenRepo;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.invoice.edit.InvoiceListActivity;
import com.velletia.inquirewordcan.report.ReportActivity;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.util.DensityUtil;
import com.velletia.inquirewordcan.util.EmailSender;
import com.velletia.inquirewordcan.util.GlideImageLoader;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.util.StatusBarUtils;
import com.velletia.inquirewordcan.view.CompanyItemView;
import com.velletia.inquirewordcan.view.CompanyLabelView;
import com.velletia.inquirewordcan.view.CustomViewPager;
import com.velletia.inquirewordcan.view.ObservableScrollView;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.Call;
import okhttp3.MultipartBody;
import org.greenrobot.eventbus.EventBus;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for the header, contact and bottom-bar views and as the tab listener
 * for both sliding tab strips, so onClick and onTabSelect receive events from many views and tell
 * them apart by view id or tab position.
 */
public class CompanyDetailActivity extends TitleBarActivity2 implements View.OnClickListener, OnTabSelectListener {
    // 页面Fragment
    public class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Pages come from the outer fragments list and titles from tabTitles. Both hold five
         * entries after onCreate, so getCount, getPageTitle and getItem agree for every position
         * from 0 to 4.
         */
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

    /**
     * Holds whether StatusBarUtils.setImmersive succeeded. onCreate resets it to false and then
     * assigns that result. It is static, so every instance of this activity shares and overwrites
     * it.
     */
    public static boolean isDataLoaded = false;
    public static int pageIndex = 0;
    private LinearLayout tabLayoutOne;
    private ImageView tabImageOne;
    CompanyMesShowTypeBean companyMesShowType;//公司类型默认显示及隐藏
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
    private BaseListAdapter<BaseBean> tabAdapterOne;
    private View tabDividerTwo;
    private TextView tabTextFour;
    private ImageView tabImageFour;
    private CompanyItemView companyItemTwo;
    private ImageView tabImageFive;
    private LinearLayout tabLayoutFive;
    private LinearLayout tabLayoutSix;
    private BaseListAdapter<BaseBean> tabAdapterTwo;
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
    private BaseListAdapter<BaseBean> tabAdapterThree;
    private TextView tabTextEight;
    private MonitorBean.Bean monitorBean;
    private CompanyItemView companyItemThree;
    private TextView tabTextNine;
    private View tabDividerFour;
    private TextView tabTextTen;
    private TextView tabTextEleven;
    private TextView tabTextTwelve;
    private BaseListAdapter<BaseBean> tabAdapterFour;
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
    private BaseListAdapter<BaseBean> tabAdapterFive;
    private String companyKey = "";
    /**
     * The order of these titles is the page order. onTabSelect maps position 0 to 4 onto
     * sectionOne, riskInfoSection, sectionThree, sectionFour and sectionFive, and the scroll
     * listener maps those sections back to the same indexes, so reordering here needs the same
     * change there.
     */
    private final String[] tabTitles = {"基本信息", "风险信息", "知识产权", "企业发展", "经营信息"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private boolean isTabOneSelected = false;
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
    /**
     * Collect groups loaded by fetchCollectList. An empty list makes the collect button fetch the
     * groups first and open the dialog only after they arrive. CollectDialog callbacks replace the
     * list object.
     */
    List<CollectListBean> collectList = new ArrayList<>();
    /**
     * Starts at -1 for the same reason: no item counts as clicked yet.
     */
    // 0: type popup showing, 1: former-name popup showing, -1: none
    private int lastClickedIndex = -1;

    /**
     * Static and set only when immersive mode was applied. Otherwise it stays 0 after onCreate.
     */
    public static int statusBarHeight = 0;
    private ImageView backIcon;

    private View sectionThree;
    private View statusBarSpacer;

    private TextView minNameText;

    private SlidingTabLayout slidingTabLayout;
    private SlidingTabLayout mainTabLayout;
    private CustomViewPager contentPager;
    private TextView topImgInbusiness;
    private TextView topImgUsedName;
    private TextView topImgInvestment;
    private String minName = "";
    private int minImage = 0;
    private LinearLayout expandButton;
    private ImageView dropdownIcon;
    private LinearLayout filterLayout;
    private boolean showMin = false;

    /**
     * Null until the first successful loadCompanyInfo. The grid adapters, click handlers and
     * popups test it before they read counts or names. Each reload replaces it with a newly parsed
     * object.
     */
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

    private ObservableScrollView companyScroll ;

    private boolean isExpanded = false;

    /**
     * Both sentinels stay -1 until the scroll listener first reaches sectionFive. It then measures
     * the sizes once and never again for this activity instance.
     */
    private int screenHeight = -1;
    private int headerHeight = -1;
    private View pagerContainer;
    private View sectionOne;
    private View riskInfoSection;
    private View sectionFive;
    private View sectionFour;

    /**
     * Ordering matters here: views are bound first, the detail request is sent, and then the pager
     * and the five grid adapters are built. Grid clicks are wired last through loadData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_mes);

        // initViews binds every view field. All later steps in this method dereference those
        // fields, so it must come first.
        initViews();
        // The scroll content stays hidden until loadCompanyInfo succeeds and makes it visible, so
        // the page never shows empty labels.
        companyScroll.setVisibility(View.GONE);
        backIcon.setVisibility(View.VISIBLE);

        isDataLoaded = false;
        statusBarHeight = 0;
        isDataLoaded = StatusBarUtils.setImmersive(this,null);
        if (isDataLoaded) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(this);

            // The spacer at the top gets the status bar's height. For example, a 72 px status bar
            // gives a 72 px spacer, which pushes the title row down by that amount.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)statusBarSpacer.getLayoutParams();
            lp.height = statusBarHeight;
            statusBarSpacer.setLayoutParams(lp);

            StatusBarUtils.setStatusBarLightMode(this);
        }

        // Extras read: "id" (default ""), "isshowmin", and, only when that is true, "minname" and
        // "minimg", which default to "" and -1. minImage later picks the placeholder logo through
        // UserNameIcons.
        companyId = getIntent().getExtras().getString("id","");
        showMin = getIntent().getExtras().getBoolean("isshowmin",false);
        if (showMin){
            minName = getIntent().getExtras().getString("minname","");
            minNameText.setText(minName);
            minImage = getIntent().getExtras().getInt("minimg",-1);
            minNameText.setVisibility(View.VISIBLE);
        }else{
            minNameText.setVisibility(View.GONE);
        }
        // Sends the detail request now. Its success callback fills companyInfo and calls
        // notifyDataSetChanged on the five adapters created further down.
        loadCompanyInfo(companyId);

        // Starts in the collapsed state that matches hasMore being false, so the first tap on
        // expandButton expands.
        dropdownIcon.setImageResource(R.drawable.xiala_icon1);
        filterLayout.setVisibility(View.GONE);

        // One fragment per title, so fragments.size() always equals tabTitles.length, which is
        // five.
        for (String title : tabTitles) {
            fragments.add(SimpleCardFragment.newInstance(title));
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        contentPager.setAdapter(pagerAdapter);

        // Both strips are bound to the same contentPager, so a page change shows as selected in
        // either strip.
        slidingTabLayout.setViewPager(contentPager);

        mainTabLayout.setViewPager(contentPager);

        // Cells for tab list 0. Each cell shows the title, a badge, an icon and a count taken from
        // companyInfo for that cell's title.
        basicInfoAdapter = new BaseListAdapter<BaseBean>(this, CompanyTabs.getTabs(0), R.layout.item_company_mes_rv) {
            @Override
            public void convertItem(ViewHolder holder, BaseBean bean, int position) {
                // A user_id of 0 shows one badge image and 1 shows another. Any other value hides
                // the badge view. Only this first grid shows badges; the other four always hide
                // it.
                if (bean.getUser_id() == 0) {
                    holder.setImage(R.id.ihg_btnimg, 0, R.drawable.new_hot_icon);
                } else if (bean.getUser_id() == 1) {
                    holder.setImage(R.id.ihg_btnimg, 0, R.drawable.new_new_icon);
                } else {
                    holder.findView(R.id.ihg_btnimg).setVisibility(View.GONE);
                }

                holder.setText3(R.id.ihg_title,bean.getMes());
                // Before the first load, every cell shows its getAge1 image and no count.
                if (companyInfo == null) {
                    holder.setImage(R.id.ihg_img, 0, bean.getAge1());
                    holder.findView(R.id.ihg_num).setVisibility(View.GONE);
                    holder.setText3(R.id.ihg_num, "");
                }else {
                    holder.findView(R.id.ihg_num).setVisibility(View.VISIBLE);
                    // The count is looked up by the title at this position. A negative count hides
                    // the number and keeps the getAge1 image. Zero switches to the getAge2 image
                    // and shows "0". A positive count, such as 37, shows "37" with the getAge1
                    // image.
                    int data = companyInfo.getFiled_count().getData(CompanyTabs.getTabs(0).get(position).getMes());
                    if (data < 0) {
                        holder.setImage(R.id.ihg_img, 0, bean.getAge1());
                        holder.findView(R.id.ihg_num).setVisibility(View.GONE);
                        holder.setText3(R.id.ihg_num, "");
                    }else if (data == 0) {
                        holder.setImage(R.id.ihg_img, 0, bean.getAge2());
                        holder.findView(R.id.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.id.ihg_num, "0");
                    }else {
                        holder.setImage(R.id.ihg_img, 0, bean.getAge1());
                        holder.findView(R.id.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.id.ihg_num, formatCount(data));
                    }
                }

            }
        };

        companyGridOne.setAdapter(basicInfoAdapter);

        // Same rendering as the first grid for tab list 1, except that the badge view is always
        // hidden.
        riskInfoAdapter = new BaseListAdapter<BaseBean>(this, CompanyTabs.getTabs(1), R.layout.item_company_mes_rv) {
            @Override
            public void convertItem(ViewHolder holder, BaseBean bean, int position) {
                holder.setText3(R.id.ihg_title,bean.getMes());
                holder.findView(R.id.ihg_btnimg).setVisibility(View.GONE);

                if (companyInfo == null) {
                    holder.setImage(R.id.ihg_img, 0, bean.getAge1());
                    holder.findView(R.id.ihg_num).setVisibility(View.GONE);
                    holder.setText3(R.id.ihg_num, "");
                }else {
                    holder.findView(R.id.ihg_num).setVisibility(View.VISIBLE);
                    // Same three cases as the first grid: negative hides the number, 0 shows "0"
                    // with the getAge2 image, and a positive value is shown through formatCount.
                    int data = companyInfo.getFiled_count().getData(CompanyTabs.getTabs(1).get(position).getMes());
                    if (data < 0) {
                        holder.setImage(R.id.ihg_img, 0, bean.getAge1());
                        holder.findView(R.id.ihg_num).setVisibility(View.GONE);
                        holder.setText3(R.id.ihg_num, "");
                    }else if (data == 0) {
                        holder.setImage(R.id.ihg_img, 0, bean.getAge2());
                        holder.findView(R.id.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.id.ihg_num, "0");
                    }else {
                        holder.setImage(R.id.ihg_img, 0, bean.getAge1());
                        holder.findView(R.id.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.id.ihg_num, formatCount(data));
                    }
                }
            }
        };

        // The tab list 1 adapter goes into companyGridThree, and its item click in setListeners
        // also reads tab list 1, so the grid field names don't follow the list indexes.
        companyGridThree.setAdapter(riskInfoAdapter);

        // Same cell rendering as the other grids, for tab list 2.
        intellectualPropertyAdapter = new BaseListAdapter<BaseBean>(this, CompanyTabs.getTabs(2), R.layout.item_company_mes_rv) {
            @Override
            public void convertItem(ViewHolder holder, BaseBean bean, int position) {
                holder.setText3(R.id.ihg_title,bean.getMes());
                holder.findView(R.id.ihg_btnimg).setVisibility(View.GONE);

                if (companyInfo == null) {
                    holder.setImage(R.id.ihg_img, 0, bean.getAge1());
                    holder.findView(R.id.ihg_num).setVisibility(View.GONE);
                    holder.setText3(R.id.ihg_num, "");
                }else {
                    holder.findView(R.id.ihg_num).setVisibility(View.VISIBLE);
                    int data = companyInfo.getFiled_count().getData(CompanyTabs.getTabs(2).get(position).getMes());
                    if (data < 0) {
                        holder.setImage(R.id.ihg_img, 0, bean.getAge1());
                        holder.findView(R.id.ihg_num).setVisibility(View.GONE);
                        holder.setText3(R.id.ihg_num, "");
                    }else if (data == 0) {
                        holder.setImage(R.id.ihg_img, 0, bean.getAge2());
                        holder.findView(R.id.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.id.ihg_num, "0");
                    }else {
                        holder.setImage(R.id.ihg_img, 0, bean.getAge1());
                        holder.findView(R.id.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.id.ihg_num, formatCount(data));
                    }
                }
            }
        };

        // Tab list 2 goes into companyGridFour, and setListeners matches that pairing.
        companyGridFour.setAdapter(intellectualPropertyAdapter);

        // Same cell rendering as the other grids, for tab list 3.
        developAdapter = new BaseListAdapter<BaseBean>(this, CompanyTabs.getTabs(3), R.layout.item_company_mes_rv) {
            @Override
            public void convertItem(ViewHolder holder, BaseBean bean, int position) {
                holder.setText3(R.id.ihg_title,bean.getMes());
                holder.findView(R.id.ihg_btnimg).setVisibility(View.GONE);

                if (companyInfo == null) {
                    holder.setImage(R.id.ihg_img, 0, bean.getAge1());
                    holder.findView(R.id.ihg_num).setVisibility(View.GONE);
                    holder.setText3(R.id.ihg_num, "");
                }else {
                    holder.findView(R.id.ihg_num).setVisibility(View.VISIBLE);
                    int data = companyInfo.getFiled_count().getData(CompanyTabs.getTabs(3).get(position).getMes());
                    if (data < 0) {
                        holder.setImage(R.id.ihg_img, 0, bean.getAge1());
                        holder.findView(R.id.ihg_num).setVisibility(View.GONE);
                        holder.setText3(R.id.ihg_num, "");
                    }else if (data == 0) {
                        holder.setImage(R.id.ihg_img, 0, bean.getAge2());
                        holder.findView(R.id.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.id.ihg_num, "0");
                    }else {
                        holder.setImage(R.id.ihg_img, 0, bean.getAge1());
                        holder.findView(R.id.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.id.ihg_num, formatCount(data));
                    }
                }
            }
        };

        // Tab list 3 goes into companyGridTwo, and setListeners reads tab list 3 for that grid.
        companyGridTwo.setAdapter(developAdapter);

        // Same cell rendering as the other grids, for tab list 4.
        businessAdapter = new BaseListAdapter<BaseBean>(this, CompanyTabs.getTabs(4), R.layout.item_company_mes_rv) {
            @Override
            public void convertItem(ViewHolder holder, BaseBean bean, int position) {
                holder.setText3(R.id.ihg_title,bean.getMes());
                holder.findView(R.id.ihg_btnimg).setVisibility(View.GONE);

                if (companyInfo == null) {
                    holder.setImage(R.id.ihg_img, 0, bean.getAge1());
                    holder.findView(R.id.ihg_num).setVisibility(View.GONE);
                    holder.setText3(R.id.ihg_num, "");
                }else {
                    holder.findView(R.id.ihg_num).setVisibility(View.VISIBLE);
                    int data = companyInfo.getFiled_count().getData(CompanyTabs.getTabs(4).get(position).getMes());
                    if (data < 0) {
                        holder.setImage(R.id.ihg_img, 0, bean.getAge1());
                        holder.findView(R.id.ihg_num).setVisibility(View.GONE);
                        holder.setText3(R.id.ihg_num, "");
                    }else if (data == 0) {
                        holder.setImage(R.id.ihg_img, 0, bean.getAge2());
                        holder.findView(R.id.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.id.ihg_num, "0");
                    }else {
                        holder.setImage(R.id.ihg_img, 0, bean.getAge1());
                        holder.findView(R.id.ihg_num).setVisibility(View.VISIBLE);
                        holder.setText3(R.id.ihg_num, formatCount(data));
                    }
                }
            }
        };

        // companyGridFive's height is also what the scroll listener measures as headerHeight.
        companyGridFive.setAdapter(businessAdapter);

        // Taps on either strip arrive in onTabSelect with the tapped position.
        slidingTabLayout.setOnTabSelectListener(this);
        mainTabLayout.setOnTabSelectListener(this);

        // Runs on every scroll of companyScroll. It shows or hides the pinned mainTabLayout and,
        // while isExpanded is false, moves the pager to the page of the deepest section reached.
        companyScroll.setScrollViewListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

                // Once the inline strip's top has scrolled past y, the pinned strip is shown and y
                // is pushed down by the strip's height, so sections are tested against the strip's
                // lower edge. For example, a top of 600 with y at 650 shows the strip, and a 100
                // px strip makes y 750, so a section at 740 counts as reached.
                if ((slidingTabLayout.getTop()-y)<=0){
                    if (mainTabLayout.getVisibility()==View.GONE){
                        mainTabLayout.setVisibility(View.VISIBLE);
                    }
                    y = y+slidingTabLayout.getHeight();
                }else{
                    // Scrolling back above the inline strip hides the pinned copy. The visibility
                    // checks avoid setting an unchanged state.
                    if (mainTabLayout.getVisibility()==View.VISIBLE){
                        mainTabLayout.setVisibility(View.GONE);
                    }
                }

                if (!isExpanded){
                    // Sections are tested from the lowest up, so the deepest section whose top has
                    // reached y decides the page. Keep this bottom-to-top order, or a higher
                    // section would win first. Page 2 uses sectionThree as its boundary.
                    if ((sectionFive.getTop()-y)<=0){
                        // Measured only the first time, with -1 as the "not yet" marker. For
                        // example, a 1920 px screen and a 600 px companyGridFive give
                        // pagerContainer a height of 1320 when the pinned strip is hidden.
                        if (headerHeight == -1) {
                            headerHeight = companyGridFive.getHeight();
                            screenHeight = getResources().getDisplayMetrics().heightPixels;

                            ViewGroup.LayoutParams params = pagerContainer.getLayoutParams();
                            if (mainTabLayout.getVisibility() == View.VISIBLE) {
                                // With the pinned strip visible, the heights of the inline strip
                                // and of the pager itself are also taken off. With 120 and 200 px,
                                // the example above becomes 1920 − 600 − 120 − 200 = 1000.
                                params.height = screenHeight - headerHeight - slidingTabLayout.getHeight() - contentPager.getHeight();
                            }else {
                                params.height = screenHeight - headerHeight;
                            }
                            pagerContainer.setLayoutParams(params);
                        }

                        contentPager.setCurrentItem(4);
                    } else if ((sectionFour.getTop()-y)<=0){
                        contentPager.setCurrentItem(3);
                    }else if ((sectionThree.getTop()-y)<=0){
                        contentPager.setCurrentItem(2);
                    }else if ((riskInfoSection.getTop()-y)<=0){
                        contentPager.setCurrentItem(1);
                    }else if ((sectionOne.getTop()-y)<=0){
                        contentPager.setCurrentItem(0);
                    }

                }
            }
        });

        loadData();

        topImgInbusiness.setVisibility(View.GONE);
        topImgUsedName.setVisibility(View.GONE);
        topImgInvestment.setVisibility(View.GONE);

    }

    public static int currentPage = 0;
    private LinearLayout mesImageLayoutOne, mesImageLayoutTwo, mesImageLayoutThree;
    private ImageView updateTimeImage;
    private TextView loginTitleName;
    private ImageView topUpIcon;
    private RelativeLayout headerLayout2;
    private ImageView logoImage;
    private TextView topImgInvoice, establishDateView, tradeText, regCapitalView, phoneText2, morePhoneView, websiteText, emailText, moreEmailsView;
    private CompanyLabelView stockRecycler;
    private LinearLayout seniorLayout, ipTabLayout, mesPhoneLayout, companyExtraLayout;
    private TextView updateTimeText,stockCountText,managerCountText,regCapitalText;
    private CompanyLabelView companyLabelView;
    private LinearLayout bomOneLayout,bomTwoLayout,bomFourLayout;
    private ImageView bomZeroImage,collectIcon,bomFourImage;
    private TextView bomZeroText,collectText,bottomTextThree,bomThreeText,bomFourText;
    private LinearLayout bomZeroLayout, bomThreeLayout;
    private ImageView bomThreeImage, topLongImage;
    private TextView isOpenImageText;
    private boolean hasMore = false;

    /**
     * Binds every view field by id and attaches listeners. Most views share this activity's
     * onClick; a few get their own listeners here. onCreate calls it once, before anything else
     * uses the fields.
     */
    private void initViews() {
        seniorLayout = (LinearLayout)findViewById(R.id.acm_bom_5_lin);
        seniorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The report button needs a login first. A user who isn't VIP is sent to
                // VipActivity instead of getting a report.
                if(isLoggedIn()){
                    // The VIP flag comes from shared preferences under MainActivity.KEY_IS_VIP,
                    // defaulting to false, so a missing value counts as not VIP.
                    boolean isVip = (boolean) SharedPrefsUtil.getValue(CompanyDetailActivity.this, MainActivity.KEY_IS_VIP, false);
                    if (!isVip) {
                        startActivity(new Intent(CompanyDetailActivity.this,VipActivity.class));
                    }else{
                        // companyInfo stays null until the company info has loaded. This check
                        // keeps the getEntname() call below from failing.
                        if (companyInfo == null) {
                            showToast("请等待公司信息加载完成");
                            return;
                        }
                        // VIP users still need the storage permissions (the report is saved as a PDF) before a
                        // report opens. Without it, GetPermissionActivity starts with request code
                        // 103 and no report is opened from this click.
                        if (!EasyPermissions.hasPermissions(CompanyDetailActivity.this, GetPermissionActivity.storagePermissions)) {
                            GetPermissionActivity.start("生成公司报告", CompanyDetailActivity.this,
                                    103,
                                    "PERMS_WRITE_READ", false);
                        } else {
                            ReportActivity.start(CompanyDetailActivity.this, companyId, companyInfo.getEntname());
                        }
                    }
                }
            }
        });
        expandButton = (LinearLayout) findViewById(R.id.acm_open_lin);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hasMore is flipped before the branch, so the new value picks the state. True
                // shows filterLayout with the collapse text, and false hides it with the expand
                // text.
                hasMore = !hasMore;
                if (hasMore) {
                    dropdownIcon.setImageResource(R.drawable.company_mes_open1);
                    filterLayout.setVisibility(View.VISIBLE);
                    isOpenImageText.setText("点击收起");
                } else {
                    dropdownIcon.setImageResource(R.drawable.xiala_icon1);
                    filterLayout.setVisibility(View.GONE);
                    isOpenImageText.setText("更多信息");
                }
            }
        });
        // regCapitalText is bound to acm_look_num and later shows the view count. regCapitalView,
        // bound further down, shows the registered capital.
        regCapitalText=(TextView)findViewById(R.id.acm_look_num);
        emptyLayout =(LinearLayout)findViewById(R.id.acm_gugao);
        stockCountText=(TextView)findViewById(R.id.icl_rv_num);
        ipTabLayout =(LinearLayout)findViewById(R.id.acm_gaoguan);
        managerCountText=(TextView)findViewById(R.id.icl_rv_num2);
        companyLabelView =(CompanyLabelView) findViewById(R.id.icl_rv2);
        updateTimeImage = (ImageView) findViewById(R.id.acm_updata_time_img);
        isOpenImageText = (TextView) findViewById(R.id.acm_isopen_img_text);
        hintImage = (ImageView) findViewById(R.id.acm_bg_img);
        statusBarSpacer = findViewById(R.id.login_top_biew);
        backIcon = (ImageView) findViewById(R.id.login_title_return);
        loginTitleName = (TextView) findViewById(R.id.login_title_name);
        topLongImage = (ImageView) findViewById(R.id.acm_top_longimg);
        topUpIcon = (ImageView) findViewById(R.id.acm_top_up);
        contentPager = (CustomViewPager) findViewById(R.id.acm_csVp);
        headerLayout2 = (RelativeLayout) findViewById(R.id.acm_mes_lin);
        companyScroll = (ObservableScrollView) findViewById(R.id.acm_sv);
        headerSpacer = (LinearLayout) findViewById(R.id.acm_lin);
        logoImage = (ImageView) findViewById(R.id.acm_img);
        minNameText = (TextView) findViewById(R.id.acm_text);
        companyNameText = (TextView) findViewById(R.id.acm_name);
        // A long press copies whatever name is currently shown. Returning true consumes the press,
        // so no click follows it.
        companyNameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyToClipboard(companyNameText.getText().toString());

                return true;
            }
        });
        updateTimeText = (TextView) findViewById(R.id.acm_updata_time);

        topImgInbusiness = (TextView) findViewById(R.id.acm_top_img_inbusiness);
        topImgUsedName = (TextView) findViewById(R.id.acm_top_img_usedname);
        topImgInvestment = (TextView) findViewById(R.id.acm_top_img_investmentagency);
        topImgInvoice = (TextView) findViewById(R.id.acm_top_img_invoice);
        legalRepText = (TextView) findViewById(R.id.acm_mes_name);
        establishDateView = (TextView) findViewById(R.id.acm_mes_time);
        tradeText = (TextView) findViewById(R.id.acm_mes_type);
        regCapitalView = (TextView) findViewById(R.id.acm_mes_money);
        mesPhoneLayout = (LinearLayout) findViewById(R.id.acm_mes_phone_lin);
        phoneText2 = (TextView) findViewById(R.id.acm_mes_phone);
        morePhoneView = (TextView) findViewById(R.id.acm_mes_phone_num);
        morePhoneView.setVisibility(View.GONE);
        dropdownIcon = (ImageView) findViewById(R.id.acm_isopen_img);
        filterLayout = (LinearLayout) findViewById(R.id.acm_mes_isOpenOrCloseLin);
        websiteText = (TextView) findViewById(R.id.acm_mes_newwork);
        emailText = (TextView) findViewById(R.id.acm_mes_youxiang);
        moreEmailsView = (TextView) findViewById(R.id.acm_mes_youxiang_num);
        moreEmailsView.setVisibility(View.GONE);
        addressText2 = (TextView) findViewById(R.id.acm_mes_address);
        companyExtraLayout = (LinearLayout) findViewById(R.id.acm_gudons);
        stockRecycler = (CompanyLabelView) findViewById(R.id.icl_rv);

        mesImageLayoutOne = (LinearLayout) findViewById(R.id.cm_mes_img1);
        mesImageLayoutTwo = (LinearLayout) findViewById(R.id.cm_mes_img2);
        mesImageLayoutThree = (LinearLayout) findViewById(R.id.cm_mes_img3);
        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.tl_5);

        sectionOne = findViewById(R.id.vp1);
        companyGridOne = (CompanyItemView) findViewById(R.id.acm_gv1);
        riskInfoSection = findViewById(R.id.vp2);
        companyGridThree = (CompanyItemView) findViewById(R.id.acm_gv2);
        sectionThree = findViewById(R.id.vp3);
        companyGridFour = (CompanyItemView) findViewById(R.id.acm_gv3);
        sectionFour = findViewById(R.id.vp4);
        companyGridTwo = (CompanyItemView) findViewById(R.id.acm_gv4);
        sectionFive = findViewById(R.id.vp5);
        companyGridFive = (CompanyItemView) findViewById(R.id.acm_gv5);
        pagerContainer = findViewById(R.id.acm_mes_view);
        mainTabLayout = (SlidingTabLayout) findViewById(R.id.tl_52);

        bomZeroLayout = (LinearLayout)findViewById(R.id.acm_bom_0_lin);
        bomZeroImage = (ImageView) findViewById(R.id.acm_bom_0_img);
        bomZeroText = (TextView) findViewById(R.id.acm_bom_0_mes);
        bomOneLayout = (LinearLayout) findViewById(R.id.acm_bom_1_lin);
        collectIcon = (ImageView) findViewById(R.id.acm_bom_1_img);
        collectText = (TextView) findViewById(R.id.acm_bom_1_mes);
        bomTwoLayout = (LinearLayout)findViewById(R.id.acm_bom_2_lin);
        bottomIconThree = (ImageView) findViewById(R.id.acm_bom_2_img);
        bottomTextThree = (TextView) findViewById(R.id.acm_bom_2_mes);
        bomThreeLayout = (LinearLayout)findViewById(R.id.acm_bom_3_lin);
        bomThreeImage = (ImageView) findViewById(R.id.acm_bom_3_img);
        bomThreeText = (TextView) findViewById(R.id.acm_bom_3_mes);
        bomFourLayout = (LinearLayout)findViewById(R.id.acm_bom_4_lin);
        bomFourImage = (ImageView) findViewById(R.id.acm_bom_4_img);
        bomFourText = (TextView) findViewById(R.id.acm_bom_4_mes);

        // Every view registered below is handled by the onClick(View) switch, which tells them
        // apart by id.
        phoneText2.setOnClickListener(this);
        websiteText.setOnClickListener(this);
        emailText.setOnClickListener(this);
        addressText2.setOnClickListener(this);
        topImgInbusiness.setOnClickListener(this);
        topImgUsedName.setOnClickListener(this);
        topImgInvestment.setOnClickListener(this);
        topImgInvoice.setOnClickListener(this);
        bomZeroLayout.setOnClickListener(this);
        bomOneLayout.setOnClickListener(this);
        bomTwoLayout.setOnClickListener(this);
        bomThreeLayout.setOnClickListener(this);
        bomFourLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        topUpIcon.setOnClickListener(this);
        topLongImage.setOnClickListener(this);
        mesImageLayoutOne.setOnClickListener(this);
        mesImageLayoutTwo.setOnClickListener(this);
        mesImageLayoutThree.setOnClickListener(this);

        // Starts a refresh only when none is running
        View.OnClickListener toggleListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isUpdating) {
                    toggleUpdateAnimation();
                }
            }
        };
        // The refresh icon and the update-time text share one listener, so a tap on either starts
        // the same refresh.
        updateTimeImage.setOnClickListener(toggleListener);
        updateTimeText.setOnClickListener(toggleListener);
    }

    private boolean isUpdating=false;

    // Spins the refresh icon and reloads the company info after a short delay
    private void toggleUpdateAnimation() {
        // The flag flips on each call. A tap turns false into true, starts the spin and posts the
        // delayed reload. After 2 s the runnable reloads and calls this method again, turning true
        // back to false and stopping the spin.
        isUpdating = !isUpdating;

        if(isUpdating) {
            // The rotation is loaded once and reused. The linear interpolator keeps the spin at an
            // even speed.
            if(animation == null) {
                animation = AnimationUtils.loadAnimation(this, R.anim.my_contacts);
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
            }

            updateTimeImage.setImageResource(R.drawable.gengxin_icon);
            updateTimeImage.startAnimation(animation);

            // The handler is created on the first refresh. onDestroy removes its pending
            // callbacks, so a queued reload does not run after the activity is destroyed.
            if(handler == null) {
                handler = new Handler();
            }
            // The reload runs after 2000 ms. companyId is read when the runnable runs, not when
            // it is posted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCompanyInfo(companyId);
                    toggleUpdateAnimation();
                }
            },2000);
        }else{
            // Resets the same icon after clearAnimation, leaving the image in its resting state.
            updateTimeImage.clearAnimation();
            updateTimeImage.setImageResource(R.drawable.gengxin_icon);
        }
    }

    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;
    private ImageView hintImage;
    private boolean pendingSync = false;
    private String selectedPhone = "";
    private TextView legalRepText;
    private TextView addressText2;

    private TextView companyNameText;

    CompanyMemberAdapter memberAdapter;
    CompanyMemberAdapter stockAdapter;
    LongScreenshotHelper screenshotHelper;
    //弹窗loading
    LoadingDialog2 collectPresenter;

    /**
     * Posts company_id to COMPANY_INFO and, on success, rebuilds the header, contact rows, people
     * strips and grid counts from the response. It serves the first load from onCreate, each
     * refresh and loadCompanyDetail. Every outcome dismisses collectPresenter if one is set, and
     * also the loading dialog when pendingSync is true.
     */
    private void loadCompanyInfo(String companyId) {
        Map<String, String> companyDetailParams = new HashMap<>();
        companyDetailParams.put("company_id", companyId);
        HttpClient.post(ApiUrls.COMPANY_INFO, companyDetailParams, new JsonResponseCallback() {

            @Override
            public void onSuccess(RequestState state) {
                // A successful load is what lets the error-correction button in onClick act. The
                // flag is never reset here.
                canShowFeature = true;
                // Replaces companyInfo. The notify calls then redraw all five grids so their
                // counts reflect the new data.
                companyInfo = fromJson2("" + state.getData(), CompenyMesBean.class);
                basicInfoAdapter.notifyDataSetChanged();
                intellectualPropertyAdapter.notifyDataSetChanged();
                businessAdapter.notifyDataSetChanged();
                developAdapter.notifyDataSetChanged();
                riskInfoAdapter.notifyDataSetChanged();

                // Bottom-bar collect and monitor labels follow the is_collect and is_monitor flags
                // of the fresh data. updateMonitorState needs companyInfo set, which the line
                // above guarantees.
                refreshCollectState();
                updateMonitorState();

                // The former-name badge appears only when getOldname2 is non-empty. Tapping it
                // opens showOldNamePopup with getOldnames.
                if (companyInfo.getOldname2().length() > 0) {
                    topImgUsedName.setVisibility(View.VISIBLE);
                } else {
                    topImgUsedName.setVisibility(View.GONE);
                }
                companyInfo.setShowMin(showMin);
                // 加载企业图片，minImage 对应的图作为占位图
                GlideImageLoader.displayWithPlaceholder(CompanyDetailActivity.this, UserNameIcons.getUserNameIcon(minImage), companyInfo.getCompany_imgurl(), logoImage);
                // 没有图片地址时显示企业简称
                if (companyInfo.getCompany_imgurl().length() == 0) {
                    companyInfo.setShowMim(true);
                    logoImage.setImageResource(UserNameIcons.getUserNameIcon(minImage));
                    companyInfo.setMinImg(minImage);
                    companyInfo.setMinName(CompanyKeywords.passThrough(companyInfo.getEntname()));
                    minNameText.setText(companyInfo.getMinName());
                    minNameText.setVisibility(View.VISIBLE);
                } else {
                    companyInfo.setShowMim(false);
                    minNameText.setVisibility(View.GONE);
                }

                companyNameText.setText(companyInfo.getEntname());
                // The status badge shows getRegstate. Values starting with either of the two
                // checked prefixes get red text on a pink background, any other value gets green,
                // and an empty value hides the badge.
                if (companyInfo.getRegstate().length() > 0) {
                    topImgInbusiness.setText(companyInfo.getRegstate());
                    topImgInbusiness.setVisibility(View.VISIBLE);
                    if (companyInfo.getRegstate().startsWith("注销") || companyInfo.getRegstate().startsWith("吊销")) {
                        topImgInbusiness.setTextColor(Color.parseColor("#C95858"));
                        topImgInbusiness.setBackgroundResource(R.drawable.company_ffe8e8_2);
                    } else {
                        topImgInbusiness.setTextColor(Color.parseColor("#39A947"));
                        topImgInbusiness.setBackgroundResource(R.drawable.company_def5e1_2);
                    }
                } else {
                    topImgInbusiness.setVisibility(View.GONE);
                }

                int i;
                // Each shareholder is wrapped as type 0 with showType 0. If the total count
                // exceeds 4, one extra showType 1 entry follows. For example, a count of 7 with 4
                // listed entries gives 5 items and the label "股东7".
                if (companyInfo.getStockinfo().size() == 0) {
                    companyExtraLayout.setVisibility(View.GONE);
                } else {
                    List<CompenyMesBean.MainmemberAndStockinfoBean> stockDetailList = new ArrayList<>();
                    for (i = 0; i < companyInfo.getStockinfo().size(); i++) {
                        CompenyMesBean.MainmemberAndStockinfoBean detailBean = new CompenyMesBean.MainmemberAndStockinfoBean(0, companyInfo.getStockinfo().get(i));
                        detailBean.setShowType(0);
                        stockDetailList.add(detailBean);
                    }
                    if (companyInfo.getStockinfoCount() > 4) {
                        CompenyMesBean.MainmemberAndStockinfoBean detailBean = new CompenyMesBean.MainmemberAndStockinfoBean(0);
                        detailBean.setShowType(1);
                        stockDetailList.add(detailBean);
                    }
                    companyExtraLayout.setVisibility(View.VISIBLE);

                    // A new adapter and layout manager are built on every load, so a refresh
                    // replaces the strip instead of appending to it.
                    stockAdapter = new CompanyMemberAdapter(CompanyDetailActivity.this, stockDetailList, companyInfo.getEntname());
                    mRvLayoutManager layoutManager = new mRvLayoutManager(CompanyDetailActivity.this);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    stockRecycler.setLayoutManager(layoutManager);
                    stockRecycler.setAdapter(stockAdapter);
                    // The label uses the server's total count, not the number of entries in the
                    // list.
                    stockCountText.setText("股东" + companyInfo.getStockinfoCount());
                }
                // Members follow the same pattern as shareholders but are wrapped as type 1. The
                // extra showType 1 entry appears when getMainmemberCount is above 4.
                if (companyInfo.getMainmember().size() == 0) {
                    ipTabLayout.setVisibility(View.GONE);
                } else {
                    List<CompenyMesBean.MainmemberAndStockinfoBean> mainmemberList = new ArrayList<>();
                    for (i = 0; i < companyInfo.getMainmember().size(); i++) {
                        CompenyMesBean.MainmemberAndStockinfoBean detailBean = new CompenyMesBean.MainmemberAndStockinfoBean(1, companyInfo.getMainmember().get(i));
                        detailBean.setShowType(0);
                        mainmemberList.add(detailBean);
                    }
                    if (companyInfo.getMainmemberCount() > 4) {
                        CompenyMesBean.MainmemberAndStockinfoBean detailBean = new CompenyMesBean.MainmemberAndStockinfoBean(1);
                        detailBean.setShowType(1);
                        mainmemberList.add(detailBean);
                    }
                    ipTabLayout.setVisibility(View.VISIBLE);

                    memberAdapter = new CompanyMemberAdapter(CompanyDetailActivity.this, mainmemberList, companyInfo.getEntname());
                    mRvLayoutManager layoutManager = new mRvLayoutManager(CompanyDetailActivity.this);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    companyLabelView.setLayoutManager(layoutManager);
                    companyLabelView.setAdapter(memberAdapter);
                    managerCountText.setText("高管" + companyInfo.getMainmemberCount());
                }
                // emptyLayout is hidden only when both the shareholder list and the member list
                // are empty. One non-empty list keeps it visible.
                if (companyInfo.getMainmember().size() == 0 && companyInfo.getStockinfo().size() == 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                // Each value is inserted into an HTML snippet, and Html.fromHtml renders the value
                // part in the given font colour.
                String s2 = "注册资本：<font color='#666666'>" + (companyInfo.getRegcapital()) + "</font>";
                regCapitalView.setText(Html.fromHtml(s2));

                String s3 = "成立日期：<font color='#666666'>" + (companyInfo.getEstdate()) + "</font>";
                establishDateView.setText(Html.fromHtml(s3));

                String s4 = "行业：<font color='#666666'>" + (companyInfo.getTradeOne()) + "</font>";
                tradeText.setText(Html.fromHtml(s4));

                // regCapitalText receives the view count here. The registered capital went to
                // regCapitalView above.
                updateTimeText.setText("更新时间：" + companyInfo.getModifieTime());
                regCapitalText.setText("浏览：" + companyInfo.getView_count());

                String s5 = "法定代表人：<font color='#1b82d2'>" + (companyInfo.getDirector()) + "</font>";
                legalRepText.setText(Html.fromHtml(s5));

                // An empty address, phone, email or website shows a grey placeholder starting with
                // "暂无". onClick skips any text starting with "暂无", so a placeholder is never
                // dialled, mailed, opened or mapped.
                if (companyInfo.getAddress().length() == 0) {
                    addressText2.setText("暂无地址");
                    addressText2.setTextColor(Color.parseColor("#999999"));
                } else {
                    addressText2.setText(companyInfo.getAddress());
                    addressText2.setTextColor(Color.parseColor("#1b82d2"));
                }
                if (companyInfo.getContactinfo().getPhonenumber().length() == 0) {
                    phoneText2.setText("暂无电话");
                    phoneText2.setTextColor(Color.parseColor("#999999"));
                } else {
                    phoneText2.setText("" + companyInfo.getContactinfo().getPhonenumber());
                    phoneText2.setTextColor(Color.parseColor("#1b82d2"));
                }
                // The link counts all but one number. For example, 3 numbers show "更多号码(2)", and
                // the dialog receives a copy of the list without its last entry.
                if (companyInfo.getContactinfo().getPhonenumberList().size() > 1) {
                    morePhoneView.setVisibility(View.VISIBLE);
                    morePhoneView.setText("更多号码(" + (companyInfo.getContactinfo().getPhonenumberList().size() - 1) + ")");
                    morePhoneView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PhoneListDialog dialog = new PhoneListDialog();
                            dialog.setListener(new PhoneListDialog.PhoneSelectListener() {
                                @Override
                                public void onPhoneSelected(String number) {
                                    // The picked number is stored in selectedPhone, so
                                    // onActivityResult can dial it after request 102 grants
                                    // permission. The values "" and "- -" are ignored.
                                    selectedPhone = number;
                                    if (!selectedPhone.equals("") && !selectedPhone.equals("- -")) {
                                        // 检查拨打电话权限
                                        if (EasyPermissions.hasPermissions(CompanyDetailActivity.this, GetPermissionActivity.callPhonePermissions)) {
                                            callPhone(selectedPhone);
                                        } else {
                                            GetPermissionActivity.start("拨打电话", CompanyDetailActivity.this, 102, "PERMS_CALL_PHONE", false);
                                        }
                                    }
                                }
                            });
                            // Copying keeps companyInfo's own list intact when the last entry is
                            // removed for the dialog.
                            List<String> phoneList = new ArrayList<>();
                            phoneList.addAll(companyInfo.getContactinfo().getPhonenumberList());
                            phoneList.remove(phoneList.size() - 1);
                            dialog.show(CompanyDetailActivity.this, phoneList);
                        }
                    });
                } else {
                    morePhoneView.setVisibility(View.GONE);
                }
                if (companyInfo.getContactinfo().getEmail().length() == 0) {
                    emailText.setText("暂无邮箱");
                    emailText.setTextColor(Color.parseColor("#999999"));
                } else {
                    emailText.setText("" + companyInfo.getContactinfo().getEmail());
                    emailText.setTextColor(Color.parseColor("#1b82d2"));
                }
                // Same pattern as the phone numbers. For example, 4 addresses show "更多邮箱(3)", and
                // the dialog lists a copy without the last one.
                if (companyInfo.getContactinfo().getEmailList().size() > 1) {
                    moreEmailsView.setVisibility(View.VISIBLE);
                    moreEmailsView.setText("更多邮箱(" + (companyInfo.getContactinfo().getEmailList().size() - 1) + ")");
                    moreEmailsView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            PhoneListDialog dialog = new PhoneListDialog();
                            dialog.setListener(new PhoneListDialog.PhoneSelectListener() {

                                @Override
                                public void onPhoneSelected(String email) {
                                    // The picked address is trimmed. "" and "- -" are ignored, and
                                    // any other value opens a mail app chooser with empty subject
                                    // and body.
                                    String email2 = email.trim();
                                    if (!email2.equals("") && !email2.equals("- -")) {
                                        EmailSender.sendEmail(CompanyDetailActivity.this, email2, "", "", "请选择需要发送电子邮件的程序");
                                    }
                                }
                            });
                            List<String> emailList = new ArrayList<>();
                            emailList.addAll(companyInfo.getContactinfo().getEmailList());
                            emailList.remove(emailList.size() - 1);
                            dialog.show(CompanyDetailActivity.this, emailList);
                        }
                    });
                } else {
                    moreEmailsView.setVisibility(View.GONE);
                }
                if (companyInfo.getContactinfo().getWebsite().length() == 0) {
                    websiteText.setText("暂无网址");
                    websiteText.setTextColor(Color.parseColor("#999999"));
                } else {
                    websiteText.setText("" + companyInfo.getContactinfo().getWebsite());
                    websiteText.setTextColor(Color.parseColor("#1b82d2"));
                }
                // Only now is the content shown and the background image hidden. Before this,
                // onCreate keeps the scroll view gone.
                companyScroll.setVisibility(View.VISIBLE);
                hintImage.setVisibility(View.GONE);
                // save to db
                CompanySeenRepo.saveCompanySeen(new CompanySeen(companyInfo.getCompany_id(), new GsonBuilder().serializeNulls().create().toJson(companyInfo)));
                if (null != collectPresenter) {
                    collectPresenter.dismiss();
                }
                // The success toast appears only when pendingSync is set, after its loading dialog
                // closes.
                if (pendingSync) {
                    dismissLoading();
                    showToast("同步成功");
                }
            }

            @Override
            public void onFail(RequestState state) {
                // A failed response shows a toast and closes any open dialogs, leaving the
                // previous companyInfo and views as they were.
                showToast("请求失败");
                if (null != collectPresenter) {
                    collectPresenter.dismiss();
                }
                if (pendingSync) {
                    dismissLoading();
                }
            }

            @Override
            public void onLoginRequired() {
                if (null != collectPresenter) {
                    collectPresenter.dismiss();
                }
                if (pendingSync) {
                    dismissLoading();
                }
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                // A network error also leaves companyInfo unchanged, so the page keeps showing the
                // previous load, or stays hidden before the first one.
                showToast("网络异常");
                if (null != collectPresenter) {
                    collectPresenter.dismiss();
                }
                if (pendingSync) {
                    dismissLoading();
                }
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    private boolean isTabSwitching = false;

    private View headerSpacer;
    private int contentHeight = -1;

    private int pendingOffset = -1;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On each focus change, headerSpacer copies the current height of headerLayout2. For
        // example, a 540 px header gives a 540 px spacer. Heights are read here because they are
        // only known after layout.
        super.onWindowFocusChanged(hasFocus);

        contentHeight = headerLayout2.getHeight();

        // 设置 spacer 高度
        ViewGroup.LayoutParams lp = headerSpacer.getLayoutParams();
        lp.height = contentHeight;
        headerSpacer.setLayoutParams(lp);

        pendingOffset = -1; // 用完清空
    }

    private void captureLongImage() {

    // Nothing can be captured before the first load, because the helper takes its name text from
    // companyInfo.
    if (companyInfo == null) return;

    // 初始化一次，后续复用
    if (screenshotHelper == null) {
        // The helper is created once. Its name text comes from companyInfo at that moment, so
        // later refreshes don't change it.
        screenshotHelper = new LongScreenshotHelper(this);
        screenshotHelper.setTypeText("企业详情");
        screenshotHelper.setNameText(companyInfo.getEntname(""));
        screenshotHelper.setUseFormalDir(false);
        screenshotHelper.setCallback(new LongScreenshotHelper.Callback() {
            @Override
            public void onSuccess(File file) {
                // Each result resets the helper before anything else, so the next capture starts
                // fresh. A file opens LongImageActivity with its path in the "bitmap" extra.
                screenshotHelper.reset();
                if (file != null) {
                    Intent intent=new Intent(CompanyDetailActivity.this, LongImageActivity.class);
                    intent.putExtra("bitmap", ""+file.getPath());
                    startActivity(intent);
                }else {
                    showToast("截取长图失败");
                }
            }

            @Override
            public void onError2(Throwable e) {
                screenshotHelper.reset();
                // One specific error message is shown word for word. Any other error shows the
                // generic failure toast.
                if ("图片过大,截屏失败".equals(e.getMessage())){
                    showToast("图片过大,截屏失败");
                }else {
                    showToast("截取长图失败");
                }
            }
        });
    }

    // The spacer's top offset inside the scroll content is passed as the header height for the
    // capture.
    int mHeaderHeight =  headerSpacer.getTop();

    // 一键截图
    screenshotHelper.captureScrollViewSafe(companyScroll, mHeaderHeight);
}
    /**
     * Dismisses any open popup, resets the screenshot helper and removes every pending handler
     * callback, so no delayed reload from toggleUpdateAnimation runs after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow != null){
            popupWindow.dismiss();
        }
        if (screenshotHelper!=null) {
            screenshotHelper.reset();
        }

        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Scrolls the content to the section for the tapped page. Each scroll is posted, so it reads
     * section tops after pending layout. The target is the section top minus the height of
     * whichever strip is visible. For example, a top of 1800 with a 120 px pinned strip scrolls to
     * 1680.
     */
    @Override
    public void onTabSelect(int position) {
        isTabSwitching = true;
        switch (position) {
            case 0:
                companyScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        // The pinned strip is checked first because it covers the top of the
                        // scroll view while visible. With neither strip visible, the scroll goes
                        // to the raw top.
                        if (mainTabLayout.getVisibility() == View.VISIBLE) {
                            companyScroll.scrollTo(0, sectionOne.getTop() - mainTabLayout.getHeight());
                        } else if (slidingTabLayout.getVisibility() == View.VISIBLE) {
                            companyScroll.scrollTo(0, sectionOne.getTop() - slidingTabLayout.getHeight());
                        } else {
                            companyScroll.scrollTo(0, sectionOne.getTop());
                        }
                    }
                });
                // Logs this section's top at tap time, before the posted scroll runs.
                LogUtils.logInfo("MVP1:" + sectionOne.getTop());
                break;
            case 1:
                companyScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mainTabLayout.getVisibility() == View.VISIBLE) {
                            companyScroll.scrollTo(0, riskInfoSection.getTop() - mainTabLayout.getHeight());
                        } else if (slidingTabLayout.getVisibility() == View.VISIBLE) {
                            companyScroll.scrollTo(0, riskInfoSection.getTop() - slidingTabLayout.getHeight());
                        } else {
                            companyScroll.scrollTo(0, riskInfoSection.getTop());
                        }
                    }
                });
                break;
            case 2:
                companyScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mainTabLayout.getVisibility() == View.VISIBLE) {
                            companyScroll.scrollTo(0, sectionThree.getTop() - mainTabLayout.getHeight());
                        } else if (slidingTabLayout.getVisibility() == View.VISIBLE) {
                            companyScroll.scrollTo(0, sectionThree.getTop() - slidingTabLayout.getHeight());
                        } else {
                            companyScroll.scrollTo(0, sectionThree.getTop());
                        }
                    }
                });
                LogUtils.logInfo("MVP3:" + sectionThree.getTop());
                break;
            case 3:
                companyScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mainTabLayout.getVisibility() == View.VISIBLE) {
                            companyScroll.scrollTo(0, sectionFour.getTop() - mainTabLayout.getHeight());
                        } else if (slidingTabLayout.getVisibility() == View.VISIBLE) {
                            companyScroll.scrollTo(0, sectionFour.getTop() - slidingTabLayout.getHeight());
                        } else {
                            companyScroll.scrollTo(0, sectionFour.getTop());
                        }
                    }
                });
                LogUtils.logInfo("MVP4:" + sectionFour.getTop());
                break;
            case 4:
                companyScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mainTabLayout.getVisibility() == View.VISIBLE) {
                            companyScroll.scrollTo(0, sectionFive.getTop() - mainTabLayout.getHeight());
                        } else if (slidingTabLayout.getVisibility() == View.VISIBLE) {
                            companyScroll.scrollTo(0, sectionFive.getTop() - slidingTabLayout.getHeight());
                        } else {
                            companyScroll.scrollTo(0, sectionFive.getTop());
                        }
                    }
                });
                LogUtils.logInfo("MVP5:" + sectionFive.getTop());
                break;
            default:
                break;
        }
        isTabSwitching = false;
    }

    @Override
    public void onTabReselect(int position) {
    }

    /**
     * Request codes handled in onActivityResult. Clicks here start GetPermissionActivity with the
     * literals 101, 102 and 103, which match the long image, phone and report constants.
     */
    public static final int SEARCHALL = 99;
    public static final int DIALOG_VIP = 51;
    public static final int PERMISSION_BASIC_INFO = 101;
    public static final int PERMISSION_PHONE = 102;
    public static final int PERMISSION_REPORT = 103;
    public static final int PERMISSION_NEARBY = 201;

    /**
     * Wires the name and the five grid clicks. It is called from loadData at the end of onCreate,
     * after the adapters exist.
     */
    public void setListeners() {
        companyNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the name opens the destination given by the user_id of entry 2 in tab
                // list 0, passing a Gson JSON copy of companyInfo.
                if(companyInfo!=null){
                    CompanyNavigator.navigate(CompanyDetailActivity.this, CompanyTabs.getTabs(0).get(2).getUser_id(), companyId, new GsonBuilder().serializeNulls().create().toJson(companyInfo),companyInfo.getEntname());
                }

            }
        });

        companyGridOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A cell opens its destination when companyInfo is loaded and the count for that
                // title is not exactly 0. A negative count passes this test, and only 0 or a
                // missing load shows the "暂无信息" toast.
                if(companyInfo!=null&&(
                        companyInfo.getFiled_count().getData(CompanyTabs.getTabs(0).get(position).getMes())!=0
                )){
                    CompanyNavigator.navigate(CompanyDetailActivity.this, CompanyTabs.getTabs(0).get(position).getUser_id(), companyId, new GsonBuilder().serializeNulls().create().toJson(companyInfo),companyInfo.getEntname());

                }else {
                    CompanyDetailActivity.this.showToast("暂无信息");
                }
            }
        });
        companyGridThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same test for tab list 1, but this grid passes no JSON copy of companyInfo, only
                // the id and name.
                if(companyInfo!=null&&(
                        companyInfo.getFiled_count().getData(CompanyTabs.getTabs(1).get(position).getMes())!=0
                )){
                    CompanyNavigator.navigate(CompanyDetailActivity.this, CompanyTabs.getTabs(1).get(position).getUser_id(), companyId, companyInfo.getEntname());

                }else {
                    CompanyDetailActivity.this.showToast("暂无信息");
                }
            }
        });
        companyGridFour.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same test for tab list 2, also without the JSON copy.
                if(companyInfo!=null&&(
                        companyInfo.getFiled_count().getData(CompanyTabs.getTabs(2).get(position).getMes())!=0
                )){
                    CompanyNavigator.navigate(CompanyDetailActivity.this, CompanyTabs.getTabs(2).get(position).getUser_id(), companyId, companyInfo.getEntname());

                }else {
                    CompanyDetailActivity.this.showToast("暂无信息");
                }
            }
        });
        companyGridTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same test for tab list 3. Like the first grid, this one passes the JSON copy of
            // companyInfo.
            if(companyInfo!=null&&(
                    companyInfo.getFiled_count().getData(CompanyTabs.getTabs(3).get(position).getMes())!=0
            )){
                CompanyNavigator.navigate(CompanyDetailActivity.this, CompanyTabs.getTabs(3).get(position).getUser_id(), companyId, new GsonBuilder().serializeNulls().create().toJson(companyInfo),companyInfo.getEntname());

            }else {
                CompanyDetailActivity.this.showToast("暂无信息");
            }
            }
        });
        companyGridFive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same test for tab list 4, without the JSON copy.
                if(companyInfo!=null&&(
                        companyInfo.getFiled_count().getData(CompanyTabs.getTabs(4).get(position).getMes())!=0
                )){
                    CompanyNavigator.navigate(CompanyDetailActivity.this, CompanyTabs.getTabs(4).get(position).getUser_id(), companyId, companyInfo.getEntname());

                }else {
                    CompanyDetailActivity.this.showToast("暂无信息");
                }
            }
        });

    }

    /**
     * Results with RESULT_OK are dispatched by request code. DIALOG_VIP shows the VIP dialog. The
     * permission codes resume the action that was waiting for the permission.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == DIALOG_VIP&&resultCode == RESULT_OK){
            VipDialog2 vipDialog2 = new VipDialog2();
                        vipDialog2.showVipDialog(this);
        }else if(resultCode == RESULT_OK){
            if(requestCode == PERMISSION_BASIC_INFO){
                captureLongImage();
            }else if(requestCode == PERMISSION_PHONE){
                // Dials the number saved in selectedPhone when permission was requested, either
                // from the phone text or from the picker dialog.
                callPhone(selectedPhone);
            }else if(requestCode == PERMISSION_REPORT){
                // Request 103 is only started after the report button's null check, so companyInfo
                // is set when this branch runs.
                ReportActivity.start(this, this.companyId, companyInfo.getEntname());
            } else if(requestCode == SEARCHALL){
                finish();
            }else if(requestCode == PERMISSION_NEARBY){
                // The coordinates are ordered longitude first. For example, [120.1, 30.2] sends
                // lat 30.2 and log 120.1. Fewer than two values show "暂无数据".
                List<Double> arraydou = companyInfo.getGeometry().getCoordinates();
                if(arraydou.size() >= 2){
                    Intent intent99 = new Intent(CompanyDetailActivity.this, NearbyCompanyActivity.class);
                    intent99.putExtra("isget",true);
                    intent99.putExtra("lat",arraydou.get(1));
                    intent99.putExtra("log", arraydou.get(0));
                    intent99.putExtra("companyname",companyInfo.getEntname());
                    intent99.putExtra("companyid",companyInfo.getCompany_id());
                    startActivity(intent99);
                }else {
                    showToast("暂无数据");
                }
            }
        }
    }

    private String addHttpPrefix(String web) {
        return web.startsWith("http") ? web : "http://" + web;
    }

    /**
     * ACTION_DIAL opens the dialer with the "tel:" number filled in, and the user places the call
     * there.
     */
    @Override
    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    public static int KEY_IS_VIP = 0;

    private ImageView bottomIconThree;

    private boolean canShowFeature = false; //是否能使用这些功能

    /**
     * A single switch handles every view registered in initViews. Branches that need data either
     * test companyInfo or read the displayed text, which holds a "暂无" placeholder until data
     * exists.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.login_title_return:
                finish();
                break;
            // Capturing needs a login and the storage permissions. Without the permissions,
            // request 101 goes to GetPermissionActivity, and onActivityResult captures once it is
            // granted.
            case R.id.acm_top_longimg://截长图
                if(!isLoggedIn()) {
                    break;
                }
                if (EasyPermissions.hasPermissions(this, GetPermissionActivity.storagePermissions)) {
                    captureLongImage();
                } else {
                    GetPermissionActivity.start("截长图",this, 101, "PERMS_WRITE_READ", false);
                }
                break;
            case R.id.acm_top_img_inbusiness:
                if(companyInfo != null){
                    // Passes the registration state text to loadCompanyData, which looks up its
                    // description and shows it in a popup.
                    loadCompanyData(companyInfo.getRegstate());
                }
                break;
            case R.id.acm_top_img_usedname://曾用名
                if(companyInfo !=null){
                    showOldNamePopup(topImgUsedName,companyInfo.getOldnames());
                }
                break;
            case R.id.acm_top_img_invoice://发票
                if(companyInfo != null){
                    // Opens the invoice dialog filled with name, credit code, phone and address,
                    // plus "- -" for the two bank fields. Confirming posts those values with empty
                    // bank fields, and success opens InvoiceListActivity.
                    CompanyInvoiceDialog.getInstance().setActivity(CompanyDetailActivity.this)
                            .setInfo(companyInfo.getEntname(), companyInfo.getUniscid(),
                                    companyInfo.getContactinfo().getPhonenumber()+"",
                                    companyInfo.getAddress(), "- -", "- -")
                            .setListener(new CompanyInvoiceDialog.OnInvoiceListener() {
                                @Override
                                public void onCancel() {}

                                @Override
                                public void onConfirm() {
                                    Map map = new HashMap();
                                    map.put("uniscid", companyInfo.getUniscid()+"");
                                    map.put("name", companyInfo.getEntname()+"");
                                    map.put("phone",companyInfo.getContactinfo().getPhonenumber()+"");
                                    map.put("address",companyInfo.getAddress()+"");
                                    map.put("bank","");//公司开户行
                                    map.put("bank_account","");//公司开户账号
                                    HttpClient.post(ApiUrls.submitInvoice,buildParams(map),new JsonResponseCallback(201) {
                                        @Override
                                        public void onSuccess(RequestState o) {
                                            startActivity(new Intent(CompanyDetailActivity.this, InvoiceListActivity.class));
                                        }

                                        @Override
                                        public void onFail(RequestState state) {
                                            // Each failure path dismisses loadingDialog and clears
                                            // the field, so later checks see no dialog.
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                                loadingDialog = null;
                                            }
                                            showToast("请求失败");
                                        }

                                        @Override
                                        public void onLoginRequired() {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                                loadingDialog = null;
                                            }
                                        }

                                        @Override
                                        public void onRequestError(Call call, Exception e, int code) {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                                loadingDialog = null;
                                            }
                                            showToast("网络异常");
                                        }

                                        @Override
                                        public boolean isActive() {

                                            return isAlive();
                                        }
                                    });
                                }
                            }).show();
                }
                break;
            case R.id.acm_top_img_investmentagency://对外投资
                if(companyInfo == null){

                }
                break;
            case R.id.acm_mes_phone:
                // The phone number is read from the displayed text into selectedPhone, not taken
                // from companyInfo.
                selectedPhone = phoneText2.getText().toString().trim();
                // Both the text shown before load and the "暂无电话" placeholder make the tap do
                // nothing.
                if (selectedPhone.equals("") || selectedPhone.startsWith("暂无")) {
                    break;
                }
                // With the call permission already granted, the dialer opens at once. Otherwise
                // request 102 goes to GetPermissionActivity, and onActivityResult dials
                // selectedPhone after the grant.
                if (EasyPermissions.hasPermissions(this, GetPermissionActivity.callPhonePermissions)) {
                    callPhone(selectedPhone);
                } else {
                    GetPermissionActivity.start("拨打电话",this, 102, "PERMS_CALL_PHONE", false);
                }
                break;
            case R.id.acm_mes_youxiang:
                String email = emailText.getText().toString().trim();
                if (email.equals("") || email.startsWith("暂无")) {
                    break;
                }
                // Opens a mail app chooser for the displayed address, with empty subject and body.
                EmailSender.sendEmail(this, email, "", "", "请选择需要发送电子邮件的程序");
                break;
            case R.id.acm_mes_newwork:
                String web = websiteText.getText().toString().trim();
                if (web.equals("") || web.startsWith("暂无")) {
                    break;
                }
                // The URL gets an http prefix if it lacks one. Any exception while parsing or
                // starting the view intent is printed, and the tap then does nothing.
                try {
                    Uri uri = Uri.parse(addHttpPrefix(web));
                    intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.acm_mes_address:
                String address = addressText2.getText().toString().trim();
                if(address.equals("") || address.startsWith("暂无")){
                    break;
                }
                //打开地图查看地址
                if (companyInfo == null || companyInfo.getGeometry() == null || companyInfo.getGeometry().getCoordinates() == null || companyInfo.getGeometry().getCoordinates().size() < 2) {
                    showToast("暂无数据");
                    break;
                }
                intent = new Intent(this, MapActivity.class);
                // Index 0 goes out as "lng" and index 1 as "lat", cast to Serializable for
                // putExtra.
                intent.putExtra("lng",(Serializable)companyInfo.getGeometry().getCoordinates().get(0)); //获取经度
                intent.putExtra("caompeny_name",companyInfo.getEntname()); //公司名称
                intent.putExtra("address",companyInfo.getAddress());//公司地址
                intent.putExtra("lat",(Serializable)companyInfo.getGeometry().getCoordinates().get(1)); //获取纬度
                startActivity(intent);
                break;
            case R.id.cm_mes_img1:
                if(companyInfo != null) {
                    // These three shortcuts pass fixed destination codes 6, 9 and 10 to
                    // CompanyNavigator with an empty JSON argument, and act only after load.
                    CompanyNavigator.navigate(CompanyDetailActivity.this, 6, companyId, "", companyInfo.getEntname());
                }
                break;
            case R.id.cm_mes_img2:
                if(companyInfo != null) {
                    CompanyNavigator.navigate(CompanyDetailActivity.this, 9, companyId, "", companyInfo.getEntname());
                }
                break;
            case R.id.cm_mes_img3:
                if(companyInfo != null) {
                    CompanyNavigator.navigate(CompanyDetailActivity.this, 10, companyId, "", companyInfo.getEntname());
                }
                break;
            case R.id.acm_bom_0_lin:
                // Opens MainActivity and closes this page.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.acm_bom_1_lin:
                // Collecting needs loaded data and a login. With no groups cached, the groups are
                // fetched and the dialog opens afterwards. An uncollected company opens the group
                // dialog, and a collected one is removed directly.
                if(companyInfo == null || !isLoggedIn()){
                    break;
                }
                if(collectList.size() == 0){
                    fetchCollectList(true);
                }else {
                    if(!companyInfo.isIs_collect()){
                        initCollectPresenter();
                    }else{
                        changeCollect("",companyId,false);
                    }
                }
                break;
            case R.id.acm_bom_2_lin:
                // Toggles monitoring according to the current is_monitor flag. Both requests
                // update the flag and the bottom bar on success.
                if(companyInfo != null && isLoggedIn()){
                    if(companyInfo.isIs_monitor()){
                        cancelMonitor();
                    }else {
                        startMonitor();
                    }
                }
                break;
            case R.id.acm_bom_3_lin:
                if(companyInfo != null && !isLoggedIn()){

                }
                break;
            case R.id.acm_bom_4_lin:
                if(companyInfo != null && isLoggedIn()) {
                    // Error correction also needs canShowFeature, which only a successful
                    // loadCompanyInfo sets.
                    if(companyInfo != null && canShowFeature){
                        ErrorCorrectionActivity.start(CompanyDetailActivity.this,companyInfo.getEntname(),"");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first character, so "Ab" gives "A". Null or empty gives "".
     */
    public static String firstChar(String s){
        if(s == null || s.length() == 0){
            return "";
        }else {
            return s.substring(0,1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads the collect groups, without opening the dialog, whenever the cached list is empty.
        // fetchCollectList itself returns early when there is no token.
        if(TokenStore.getToken().length() >=0 && collectList.size() == 0){
            fetchCollectList(false);
        }
        LogUtils.logInfo("CompanyMesActivity:3");
    }

    //刷新底部监控状态
    private void updateMonitorState(){
        if(companyInfo.isIs_monitor()){
            bottomIconThree.setImageResource(R.drawable.company_bom_2_false);
            bottomTextThree.setText("已监控");
            bottomTextThree.setTextColor(Color.parseColor("#999999"));
        }else{
            bottomIconThree.setImageResource(R.drawable.company_bom_2_true);
            bottomTextThree.setText("监控");
            bottomTextThree.setTextColor(Color.parseColor("#666666"));
        }
    }

    /**
     * 开始监控
     */
    private void startMonitor() {
        // Sends a one-entry monitor list holding this company's id and name with type "company".
        // On success it posts Evenbus code 12 on the default bus and flips the local flag.
        MonitorBean.Bean bean = new MonitorBean.Bean();
        bean.setId(companyId);
        bean.setName(companyInfo.getEntname());
        bean.setType("company");
        Map map = new HashMap();
        List<MonitorBean.Bean> list = new ArrayList<>();
        list.add(bean);
        map.put("monitor", list);
        map.put("type", "company");
        HttpClient.post(ApiUrls.MONITOR_URL,buildParams(map),new JsonResponseCallback(201) {
            @Override
            public void onSuccess(RequestState o) {
                showToast("监控成功");
                EventBus.getDefault().post(new Evenbus(12, null, null));
                if(companyInfo != null) {
                    companyInfo.setIs_monitor(true);
                }
                updateMonitorState();
            }

            @Override
            public void onLoginRequired() {

            }

            @Override
            public void onFail(RequestState state) {
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int code) {
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    // 收藏相关

    private void cancelMonitor() {
        // Removes monitoring with a multipart form holding id and type. The extra data string uses
        // HttpClient.paramKey("id"), so it reads "<key>=<id>&type=company". Success mirrors
        // startMonitor, with the flag set to false.
        if (companyInfo == null) return;

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("id", companyInfo.getCompany_id());
        builder.addFormDataPart("type", "company");

        MultipartBody requestbody = builder.build(); /* 创建提交对象 */
        String data = HttpClient.paramKey("id") + "=" + companyInfo.getCompany_id() +
                "&type=company";

        String url = ApiUrls.MONITOR_URL;
        HttpClient.postMultipart(url, requestbody, data,
                new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState response) {
                showToast("取消监控成功");
                EventBus.getDefault().post(new Evenbus(12, null, null));
                if (companyInfo != null) {
                    companyInfo.setIs_monitor(false);
                }
                updateMonitorState();
            }

            @Override
            public void onLoginRequired() {}

            @Override
            public void onFail(RequestState response) {
                showToast("请求失败");
            }

            @Override
            public void onRequestError(Call call, Exception e, int id) {
                showToast("网络异常");
            }

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    /**
     * Shows the group picker for collectList. Picking a group collects the company into it, and a
     * group list changed in the dialog replaces collectList.
     */
    private void initCollectPresenter() {
        CollectDialog.getInstance()
            .setActivity(CompanyDetailActivity.this)
            .setCollects(collectList)
            .setCallback(new CollectDialog.Callback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onSelected(List<CollectListBean> selectedItems, int position) {
                    // collectList is replaced by the selected items before indexing. For example,
                    // position 1 with 3 items uses item 1's _id. A position at or past the end
                    // does nothing.
                    CompanyDetailActivity.this.collectList = selectedItems;
                    if (collectList.size() > position) {
                        String id = collectList.get(position).get_id();
                        changeCollect(id, companyId, true);
                    }
                }

                @Override
                public void onCollectsUpdated(List<CollectListBean> updatedCollects) {
                    CompanyDetailActivity.this.collectList = updatedCollects;
                }
            })
            .show();
    }

    /**
     * Updates the collect icon and label when companyInfo is loaded. Evenbus events 4, 5 and 6 are
     * posted on every call, including when companyInfo is null.
     */
    private void refreshCollectState() {
        if (companyInfo != null) {
            if (companyInfo.isIs_collect()) {
                collectIcon.setImageResource(R.drawable.company_bom_1_false);
                collectText.setText("已收藏");
                collectText.setTextColor(Color.parseColor("#999999"));
            } else {
                collectIcon.setImageResource(R.drawable.company_bom_1_true);
                collectText.setText("收藏");
                collectText.setTextColor(Color.parseColor("#666666"));
            }
        }

        EventBus.getDefault().post(new Evenbus(4, "", true));
        EventBus.getDefault().post(new Evenbus(5, "", true));
        EventBus.getDefault().post(new Evenbus(6, "", true));
    }

    private void fetchCollectList(boolean showPresenterAfterLoad) {
        // Without a token, nothing is requested and collectList stays as it was.
        if (TokenStore.getToken().length() == 0) return;

        String testUrl = ApiUrls.collectGroupsUrl;
        HashMap<String, Object> params = new HashMap<>();
        HttpClient.postForm(testUrl, params, new JsonResponseCallback() {
            @Override
            public void onSuccess(RequestState response) {
                JsonParser jsonParser = new JsonParser();
                // The response data is parsed as a JSON array, and each element becomes one
                // CollectListBean.
                JsonArray jsonElements = jsonParser.parse("" + response.getData()).getAsJsonArray();
                // The list is cleared before filling, so a repeated fetch replaces the groups
                // instead of duplicating them. A failed request leaves the list untouched.
                collectList.clear();
                for (int i = 0; i < jsonElements.size(); i++) {
                    CollectListBean collectListBean = new GsonBuilder()
                            .serializeNulls().create()
                            .fromJson(jsonElements.get(i), CollectListBean.class);
                    collectList.add(collectListBean);
                }

                // Only the collect button passes true, so the dialog opens right after its groups
                // arrive. onResume passes false.
                if (showPresenterAfterLoad) {
                    initCollectPresenter();
                }
            }

            @Override
            public void onLoginRequired() {}

            @Override
            public void onFail(RequestState response) {}

            @Override
            public void onRequestError(Call call, Exception e, int id) {}

            @Override
            public boolean isActive() {
                return isAlive();
            }
        });
    }

    /**
     * Adding posts group_id, id and name as a form. Removing posts only id as multipart. A null
     * companyId is sent as "". Either success updates is_collect and the bottom bar.
     */
    private void changeCollect(String groupId, String companyId, boolean isAdd) {
        if (isAdd) {
            Map<String, Object> params = new HashMap<>();
            params.put("group_id", groupId);
            params.put("id", companyId == null ? "" : companyId);
            // Reads companyInfo directly. Both callers reach this only after companyInfo was set.
            params.put("name", companyInfo.getEntname());
            HttpClient.postForm(ApiUrls.collectUrl, buildParams(params), new JsonResponseCallback(201) {
                @Override
                public void onSuccess(RequestState response) {
                    showToast("收藏成功");
                    if (companyInfo != null) {
                        companyInfo.setIs_collect(true);
                    }
                    refreshCollectState();
                }

                @Override
                public void onLoginRequired() {}

                @Override
                public void onFail(RequestState response) {
                    showToast("请求失败");
                }

                @Override
                public void onRequestError(Call call, Exception e, int id) {
                    showToast("网络异常");
                }

                @Override
                public boolean isActive() {
                    return isAlive();
                }
            });
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("id", companyId == null ? "" : companyId);
            MultipartBody requestbody = builder.build();
            String data = new StringBuilder().append(HttpClient.paramKey("id"))
                    .append("=")
                    .append(companyId == null ? "" : companyId)
                    .toString();
            HttpClient.postMultipart(ApiUrls.collectUrl, requestbody, data, new JsonResponseCallback() {
                @Override
                public void onSuccess(RequestState response) {
                    showToast("取消收藏成功");
                    if (companyInfo != null) {
                        companyInfo.setIs_collect(false);
                    }
                    refreshCollectState();
                }

                @Override
                public void onLoginRequired() {}

                @Override
                public void onFail(RequestState response) {
                    showToast("请求失败");
                }

                @Override
                public void onRequestError(Call call, Exception e, int id) {
                    showToast("网络异常");
                }

                @Override
                public boolean isActive() {
                    return isAlive();
                }
            });
        }
    }

    private void copyToClipboard(String text) {
        // Null or empty text is ignored. Otherwise the trimmed text is copied and a toast confirms
        // it.
        if (text == null || text.length() == 0) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text.trim());
        showToast("已复制到剪切板");
    }

    /**
     * Shows the former names in a popup below the view. A second tap while this popup is showing
     * only closes it. A tap while the status popup is showing closes that one and opens this one.
     */
    private void showOldNamePopup(View view, List<String> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        // lastClickedIndex tells which popup is open: 1 for former names, 0 for the status popup.
        // Seeing 1 here means the same badge was tapped again, so the popup closes without
        // reopening and the index resets to -1.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();

            if (lastClickedIndex == 1) {
                lastClickedIndex = -1;
                return;
            }
        }

        View customView = LayoutInflater.from(this).inflate(R.layout.show_company_mes_oldname2, null);
        popupWindow = new PopupWindow(customView);
        ListView listView = (ListView) customView.findViewById(R.id.scmo_lv);
        listView.setAdapter(new BaseListAdapter<String>(this, data, R.layout.item_show_company_oldname_list) {
            @Override
            public void convertItem(ViewHolder viewHolder, String item, int position) {
                viewHolder.setText3(R.id.iscol_tv, item);
            }
        });

        // The popup is 195 dp wide, converted to pixels, and sits 2 px left of and above the
        // anchor's lower edge. The gravity overload of showAsDropDown only exists from KitKat, API
        // 19, so older devices use the three-argument form.
        popupWindow.setWidth(DensityUtil.dpToPx(this, 195.0F));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, -2, -2, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, -2, -2);
        }
        popupWindow.update();
        lastClickedIndex = 1;
    }

    /**
     * Finds the first entry whose type equals the given state and shows its value in a popup. No
     * match, or an empty value, returns before any open popup is touched.
     */
    private void showCompanyTypePopup(View view, String type, CompanyMesShowTypeBean typeData) {
        if (typeData == null) {
            return;
        }
        String value = "";
        for (int i = 0; i < typeData.getData().size(); i++) {
            if (type.equals(typeData.getData().get(i).getType())) {
                value = typeData.getData().get(i).getValue();
                break;
            }
        }

        if (value.length() == 0) {
            return;
        }

        // Same toggle as the former-name popup, with index 0: tapping the status badge twice
        // closes its popup without reopening it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();

            if (lastClickedIndex == 0) {
                lastClickedIndex = -1;
                return;
            }
        }

        View customView = LayoutInflater.from(this).inflate(R.layout.show_company_mes_oldname, null);
        popupWindow = new PopupWindow(customView);
        TextView textView = (TextView) customView.findViewById(R.id.scmo_text);
        textView.setText(value);
        popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(view, -2, -2, Gravity.BOTTOM);
        } else {
            popupWindow.showAsDropDown(view, -2, -2);
        }
        popupWindow.update();
        lastClickedIndex = 0;
    }

    /**
     * The parameter holds the registration state, not a company name. The first call fetches the
     * descriptions for the "regstate" key and caches them in companyMesShowType, and later calls
     * show the popup straight from the cache.
     */
    private void loadCompanyData(String companyName) {
        if(companyMesShowType!=null){
            showCompanyTypePopup(topImgInbusiness, companyName, companyMesShowType);
        }else{
            Map<String, String> params = new HashMap<String, String>();
            params.put("skey", "regstate");
            HttpClient.post(ApiUrls.companyKeysUrl, params, new JsonResponseCallback() {

                @Override
                public boolean isActive() {
                    return CompanyDetailActivity.this.isAlive();
                }

                @Override
                public void onSuccess(RequestState result) {
                    // Caching here means a later tap skips the request. A failed request leaves
                    // the cache null, so the next tap tries again.
                    companyMesShowType = fromJson2( ""+result.getData(), CompanyMesShowTypeBean.class);
                    showCompanyTypePopup(topImgInbusiness, companyName, companyMesShowType);
                }

                @Override
                public void onLoginRequired() {
                }

                @Override
                public void onFail(RequestState error) {
                    showToast("请求失败");
                }

                @Override
                public void onRequestError(Call call, Exception e,
                                              int resId) {
                    showToast("网络异常");
                }
            });
        }
    }
    // Wires the grid and name clicks once the views are bound.
    private void loadData() {
        setListeners();
    }

    /**
     * Reloads the detail for the current companyId through loadCompanyInfo.
     */
    private void loadCompanyDetail() {
        loadCompanyInfo(companyId);
    }

    /**
     * Clears the field after dismissing, so a second call does nothing.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Returns the count as a plain decimal string in both branches. For example, 1500 gives "1500"
     * and 12 gives "12".
     */
    private String formatCount(int count) {
        if (count >= 1000) {
            return (count) + "";
        }
        return count + "";
    }
    //主要人员
    public class CompanyMemberAdapter extends BaseMultiItemQuickAdapter
    {

        private Context context;
        private String companyName;

        @Override
        protected void convert(BaseViewHolder helper, Object item, int position) {
            // Casts each item and its holder, then delegates to bindItem.
            bindItem((mRvBaseViewHolder) helper,
                    (CompenyMesBean.MainmemberAndStockinfoBean) item, position);
        }

        /**
         * Registers two row types: type 0 uses the person card layout and type 1 the trailing
         * "more" layout. Context and the company name are kept for the click intents.
         */
        public CompanyMemberAdapter(Context context,
                                    List<CompenyMesBean.MainmemberAndStockinfoBean> md,
                                    String companyName) {
            super(md);
            addItemType(0, R.layout.item_companymes_rv);
            addItemType(1, R.layout.item_boss_type1_hrv);
            this.context = context;
            this.companyName = companyName;
        }

        /**
         * Binds one row. A view type 1 row only gets a click that opens the full list. Other rows
         * show a person, either a shareholder or a member according to item.getType(), with a
         * click to that person's or company's page.
         */
        protected void bindItem(mRvBaseViewHolder helper,
                                final CompenyMesBean.MainmemberAndStockinfoBean item, final int position) {
            if(helper.getItemViewType()==1){
                helper.getView(R.id.icr_lin).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The "more" row goes to destination 1 for shareholders (type 0)
                                // and 3 for members. Both read companyInfo's name, which the strip
                                // only exists after.
                                if(item.getType()==0){
                                    //股东
                                    CompanyNavigator.navigate(CompanyDetailActivity.this, 1, companyId, companyInfo.getEntname());
                                }else{
                                    //主要人员
                                    CompanyNavigator.navigate(CompanyDetailActivity.this, 3, companyId, companyInfo.getEntname());
                                }
                            }
                        });
            }
            else {
                helper.getView(R.id.icr_top_view).setVisibility(View.GONE);
                // The placeholder icon cycles through 8 entries by position. For example, position
                // 10 uses icon 2, and the same index is passed on as "minimg" or "img" when the
                // row is tapped.
                final int imgIndex = position%8;
                GlideImageLoader.displayWithPlaceholder(context,
                        UserNameIcons.getUserNameIcon(imgIndex), "",
                        (ImageView) helper.getView(R.id.icr_user_img));
                if(item.getType()==0){
                    //股东
                    helper.setText(R.id.icr_name, item.getSb().getName());
                    // Shows the duties when present, and otherwise the stock type.
                    if(item.getSb().getDuties().length()==0){
                        helper.setText(R.id.icr_type, item.getSb().getStocktype());
                    }
                    else{
                        helper.setText(R.id.icr_type, item.getSb().getDuties());
                    }
                    // A large partner shows the extra badge and gets a 43 dp right margin on the
                    // name. Both branches set the margin, so a row never keeps the other branch's
                    // value.
                    if(item.getSb().isLargepartner()){
                        //大股东
                        helper.getView(R.id.icr_big).setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) helper.getView(R.id.icr_name).getLayoutParams();
                        params.setMargins(0, 0, DensityUtil.dpToPx(context, 43.0F),  0);
                        helper.getView(R.id.icr_name).setLayoutParams(params);
                    }
                    else{
                        helper.getView(R.id.icr_big).setVisibility(View.GONE);
                        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) helper.getView(R.id.icr_name).getLayoutParams();
                        params.setMargins(0, 0, 0,  0);
                        helper.getView(R.id.icr_name).setLayoutParams(params);
                    }
                    // The avatar text is the first character of the name, from firstChar.
                    helper.setText(R.id.icr_user_text, firstChar(item.getSb().getName()));
                    // The related-company count and the share ratio are set as HTML, with the
                    // numbers rendered in red.
                    helper.setText(
                            R.id.icr_mes,
                            Html.fromHtml("关联 <font color='#ff0000'>"
                                    + item.getSb().getInfo().getCount() + "</font> 家企业"));
                    helper.setText(
                            R.id.icr_num,
                            Html.fromHtml("持股比例 <font color='#ff0000'>"
                                    + item.getSb().getRate() + "</font>"));
                    helper.getView(R.id.icr_num).setVisibility(View.VISIBLE);
                    helper.getView(R.id.icr_mes).setVisibility(View.VISIBLE);
                    helper.getView(R.id.icr_num2).setVisibility(View.GONE);
                }
                else{
                    //主要人员
                    helper.setText(R.id.icr_name, item.getMb().getName());
                    // Members show their duties as the type line and a related-company count. The
                    // ratio line is filled with a fixed 0% but hidden, and the large partner badge
                    // and name margin are reset.
                    helper.setText(R.id.icr_type, item.getMb().getDuties());
                    helper.setText(
                            R.id.icr_mes,
                            Html.fromHtml("共关联 <font color='#ff0000'>"
                                    + item.getMb().getInfo().getCount() + "</font> 家企业"));
                    helper.setText(
                            R.id.icr_num,
                            Html.fromHtml("持股比例 <font color='#ff0000'>"
                                    + 0 + "%</font>"));
                    helper.getView(R.id.icr_num).setVisibility(View.GONE);
                    helper.getView(R.id.icr_big).setVisibility(View.GONE);
                    LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) helper.getView(R.id.icr_name).getLayoutParams();
                    params.setMargins(0, 0, 0,  0);
                    helper.getView(R.id.icr_name).setLayoutParams(params);
                    helper.setText(R.id.icr_user_text, firstChar(item.getMb().getName()));
                    helper.getView(R.id.icr_mes).setVisibility(View.VISIBLE);
                    helper.getView(R.id.icr_num2).setVisibility(View.GONE);
                }
                helper.getView(R.id.icr_lin).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // A shareholder with a stock id is itself a company, so another
                                // CompanyDetailActivity opens with isshowmin true, an empty short
                                // name and this row's icon index. Otherwise a person id opens
                                // BossDetailActivity. With neither, a toast appears.
                                if (item.getType() == 0) {
                                    if(item.getSb().getStockid().length()>0){
                                        //企业
                                        Intent intent = new Intent(context, CompanyDetailActivity.class);
                                        intent.putExtra("id", item.getSb().getStockid());
                                        intent.putExtra("isshowmin", true);
                                        intent.putExtra("minname", "");
                                        intent.putExtra("minimg", imgIndex);
                                        context.startActivity(intent);
                                    }
                                    else if(
                                            item.getSb().getInfo().getId().length()>0
                                            ){
                                        //股东详情
                                        Intent intent = new Intent(context, BossDetailActivity.class);
                                        intent.putExtra("company_name", companyName);
                                        intent.putExtra("company_type", item.getSb().getDuties());
                                        intent.putExtra("id", item.getSb().getInfo().getId());
                                        intent.putExtra("name", item.getSb().getName());
                                        intent.putExtra("img", position % 8);
                                        intent.putExtra("data", "");
                                        context.startActivity(intent);
                                    }
                                    else{
                                        ToastUtils.showToast(context, "暂无数据");
                                    }
                                }
                                else {
                                    // A member opens BossDetailActivity when it has an id, and
                                    // otherwise shows the "暂无数据" toast.
                                    if(item.getMb().getInfo().getId().length()>0){
                                        //主要人员详情
                                        Intent intent = new Intent(context, BossDetailActivity.class);
                                        intent.putExtra("company_name", companyName);
                                        intent.putExtra("company_type", item.getMb().getDuties());
                                        intent.putExtra("id", item.getMb().getInfo().getId());
                                        intent.putExtra("name", item.getMb().getName());
                                        intent.putExtra("img", position % 8);
                                        intent.putExtra("data", "");
                                        context.startActivity(intent);

                                    }
                                    else{
                                        ToastUtils.showToast(context, "暂无数据");
                                    }
                                }
                            }
                        });
            }
        }
    }

}
