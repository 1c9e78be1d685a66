/*
 * Shows one chattel mortgage record, parsed from the JSON in the "mes" intent extra, as four
 * sections stacked in a single scroll view. A tab strip is kept in step with the scroll position
 * in both directions. Tapping a tab posts a scroll to that section's anchor view. Scrolling finds
 * the last section whose anchor has reached the top and selects that page on the view pager the
 * tab strip is bound to. A spacer view at the bottom is sized from the content height so the last
 * section can scroll up to the top. The title bar's right image takes a long screenshot of the
 * scroll view once the storage permission is held.
 */
package com.velletia.inquirewordcan.chattelmortgage.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.mycode.bean.ChattelmortgageBean;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.view.CustomViewPager;
import com.velletia.inquirewordcan.view.ObservableScrollView;

import java.io.File;
import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 动产抵押
 */
public class ChattelmortgageActivity extends  TitleBarActivity {

    private SlidingTabLayout tabLayout;
    private CustomViewPager viewPager;
    private LinearLayout contentLayout3;
    private ObservableScrollView scrollView;

    /**
     * Anchor views mark where each section starts; their getTop values are the scroll targets for
     * tabs and the thresholds the scroll listener compares against.
     */
    private View section1Anchor;
    private View section2Anchor;
    private View section3Anchor;
    private View section4Anchor;
    private TextView regNumText;
    private TextView regDateText;
    private TextView officeText;

    private TextView pledgeeName;
    private TextView pledgeeLicenseNum;
    private TextView pledgeeLicenseType;
    private TextView pledgeeAddress;

    private TextView typeText;
    private TextView beAmountText;
    private TextView beTermText;
    private TextView beScopeText;
    private TextView remarkText;

    private LinearLayout bottomLayout;
    private TextView changeDateText;
    private TextView changeMesText;
    /**
     * Spacer below the last section: full content height after a focus change, then shrunk once
     * section 4 reaches the top.
     */
    private View bottomView;
    ChattelmortgageBean mortgageBean;

    /**
     * Section order is fixed: tab position i maps to the anchor of section i+1 in both listeners,
     * and the adapter reads titles by the same position.
     */
    private final String[] titles = {"登记信息", "抵押权人信息", "被担保债权信息", "注销信息" };
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * The scroll listener leaves the pager alone while this is true; it is set before and cleared
     * after the switch in onTabSelect.
     */
    private boolean tabSwitching = false;
    /**
     * Stays -1 until the first window focus change, then holds contentLayout3's measured height,
     * which is the base for the spacer size.
     */
    private int screenHeight = -1;
    /**
     * -1 means bottomLayout has not been measured since the last focus change; the scroll listener
     * measures it once and then shrinks the spacer.
     */
    private int bottomLayoutHeight = -1;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs after layout, so the height is real rather than 0, and it runs again on each focus
        // gain or loss, each time setting the spacer back to the full height.
        screenHeight = contentLayout3.getHeight();
        ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
        layoutParams.height = screenHeight;
        bottomView.setLayoutParams(layoutParams);
        // Cleared so the spacer is shrunk again the next time section 4 reaches the top.
        bottomLayoutHeight = -1;
    }

    private ChattelmortgagePagerAdapter pagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_chattelmortgage);


        bindLeftFinish();
        tabLayout = (SlidingTabLayout) this.findViewById(R.id.tl_5);
        viewPager = (CustomViewPager) findViewById(R.id.vp);
        contentLayout3 = (LinearLayout) findViewById(R.id.ac_max_lin);
        scrollView = (ObservableScrollView) findViewById(R.id.apm_sv);

        section1Anchor = findViewById(R.id.ac_view1);
        regNumText =(TextView) findViewById(R.id.ac_number);
        regDateText =(TextView) findViewById(R.id.ac_date);
        officeText =(TextView) findViewById(R.id.ac_office);

        section2Anchor = findViewById(R.id.ac_view2);
        pledgeeName=(TextView)findViewById(R.id.ac_2_name);
        pledgeeLicenseNum=(TextView)findViewById(R.id.ac_2_num);
        pledgeeLicenseType=(TextView)findViewById(R.id.ac_2_type);
        pledgeeAddress=(TextView)findViewById(R.id.ac_2_address);

        section3Anchor = findViewById(R.id.ac_view3);
        typeText=(TextView)findViewById(R.id.ac_3_type);
        beAmountText=(TextView)findViewById(R.id.ac_3_number);
        beTermText=(TextView)findViewById(R.id.ac_3_date);
        beScopeText=(TextView)findViewById(R.id.ac_3_fanwei);
        remarkText=(TextView)findViewById(R.id.ac_3_beizhu);

        section4Anchor = findViewById(R.id.ac_view4);
        bottomLayout =(LinearLayout)findViewById(R.id.ac_bom_lin);
        changeDateText=(TextView)findViewById(R.id.ac_4_date);
        changeMesText=(TextView)findViewById(R.id.ac_4_mes);
        bottomView = findViewById(R.id.ac_bom_view);

        adjustTopViewHeight("抵押详情");
        setRightImage(R.drawable.company_mes_longimg);
        if(getIntent().getExtras()!=null ){
            // Stays "" when there are no extras; it is only used as the name line on the
            // screenshot.
            companyName=getIntent().getExtras().getString("companyname","");
        }
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (EasyPermissions.hasPermissions(ChattelmortgageActivity.this, GetPermissionActivity.storagePermissions)) {
                    captureLongImage();
                } else {
                    // Without the permission, the permission screen is opened with request code
                    // 101, and onActivityResult resumes the capture on success.
                    GetPermissionActivity.start("截长图", ChattelmortgageActivity.this, 101, "PERMS_WRITE_READ", false);
                }
            }
        });

        // Parsed once here; the setText calls below and captureLongImage both read this bean.
        mortgageBean = new GsonBuilder().serializeNulls().create().fromJson(getIntent().getStringExtra("mes"),ChattelmortgageBean.class);

        // One placeholder page per title, so the pager count (4) matches the tabs and the pager
        // positions match the section indexes.
        for (String title : titles) {
            fragments.add(SimpleCardFragment.newInstance(title));
        }

        pagerAdapter = new ChattelmortgagePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Binding the pager makes the tab strip follow the setCurrentItem calls that the scroll
        // listener makes.
        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabSwitching = true;
                switch (position){
                    case 0:
                        // Posting defers the scroll to the view's message queue, so getTop is read
                        // when the Runnable runs rather than during the tap.
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, section1Anchor.getTop());
                            }
                        });
                        break;
                    case 1:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, section2Anchor.getTop());
                            }
                        });
                        break;
                    case 2:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, section3Anchor.getTop());
                            }
                        });
                        break;
                    case 3:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, section4Anchor.getTop());
                            }
                        });
                        break;
                }
                tabSwitching = false;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Each bean field fills the matching view in its section, in section order 1 to 4.
        regNumText.setText(mortgageBean.getRegnum());
        regDateText.setText(mortgageBean.getRegdate());
        officeText.setText(mortgageBean.getRegoffice());
        pledgeeName.setText(mortgageBean.getPledgeelist_name());
        pledgeeAddress.setText(mortgageBean.getPledgeelist_address());
        pledgeeLicenseNum.setText(mortgageBean.getPledgeelist_licensenum());
        pledgeeLicenseType.setText(mortgageBean.getPledgeelist_licensetype());
        typeText.setText(mortgageBean.getBetype());
        beAmountText.setText(mortgageBean.getBeamount());
        beTermText.setText(mortgageBean.getBeterm());
        beScopeText.setText(mortgageBean.getBescope());
        remarkText.setText(mortgageBean.getBeremark());
        changeDateText.setText(mortgageBean.getChangeinfo_date());
        changeMesText.setText(mortgageBean.getChangeinfo_mes());

        scrollView.setScrollViewListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView view, int x, int y, int oldx, int oldy) {
                if (!tabSwitching) {
                    // Sections are checked from last to first, and the first anchor whose top is
                    // at or above scroll offset y wins. For example, with anchors at 0, 600, 1400
                    // and 2100 and y=1500: 2100-1500 > 0, but 1400-1500 <= 0, so page 2 is
                    // selected.
                    if (section4Anchor.getTop() - y <= 0) {
                        // On the first arrival at section 4 since a focus change, the spacer
                        // becomes screenHeight minus bottomLayout's height. For example, 1800 -
                        // 500 = 1300, which is just enough room for section 4 to reach the top.
                        if (bottomLayoutHeight == -1) {
                            bottomLayoutHeight = bottomLayout.getHeight();
                            ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
                            layoutParams.height = screenHeight - bottomLayoutHeight;
                            bottomView.setLayoutParams(layoutParams);
                        }
                        viewPager.setCurrentItem(3);
                    } else if (section3Anchor.getTop() - y <= 0) {
                        viewPager.setCurrentItem(2);
                    } else if (section2Anchor.getTop() - y <= 0) {
                        viewPager.setCurrentItem(1);
                    } else if (section1Anchor.getTop() - y <= 0) {
                        viewPager.setCurrentItem(0);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code given to the permission screen; only RESULT_OK triggers the
        // capture.
        if (resultCode == RESULT_OK && requestCode == 101) {
            captureLongImage();
        }
    }

    /**
     * Created on the first capture and reused after that; it is reset after every result and in
     * onDestroy.
     */
    LongScreenshotHelper screenshotHelper;
    private String companyName = "";
    /**
     * 截长图
     */
    private void captureLongImage() {
        // Nothing is captured until the record has been parsed.
        if(mortgageBean!=null){
            if(screenshotHelper==null){
                screenshotHelper = new LongScreenshotHelper(this);
                screenshotHelper.setTypeText("动产抵押");
                screenshotHelper.setNameText(companyName);
                screenshotHelper.setUseFormalDir(false);
                screenshotHelper.setCallback(new LongScreenshotHelper.Callback() {
                    @Override
                    public void onSuccess(File file) {
                        // Reset happens before the result is handled, so a later tap can start a
                        // new capture with the same helper.
                        screenshotHelper.reset();
                        if(file!=null) {
                            Intent intent = new Intent(ChattelmortgageActivity.this, LongImageActivity.class);
                            // The image is passed as a file path string under the "bitmap" key,
                            // not as a bitmap.
                            intent.putExtra("bitmap", ""+file.getPath());
                            startActivity(intent);
                        }else {
                            showToast("截取长图失败");
                        }
                    }

                    @Override
                    public void onError2(Throwable e) {
                        screenshotHelper.reset();
                        // Only an exact match on this message gives the specific toast; any other
                        // error shows the generic failure text.
                        if("图片过大,截屏失败".equals(e.getMessage())){
                            showToast("图片过大,截屏失败");
                        }else{
                            showToast("截取长图失败");
                        }
                    }
                });
            }
            screenshotHelper.captureScrollViewWithHeader(scrollView,0);
        }
    }




    /**
     * Inner class, so it reads the activity's fragments and titles directly; getCount uses
     * fragments, and getPageTitle indexes titles, which has the same length of 4.
     */
    public class ChattelmortgagePagerAdapter extends FragmentPagerAdapter {
        public ChattelmortgagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a helper that was created by a capture needs to be reset.
        if(screenshotHelper!=null) {
            screenshotHelper.reset();
        }
    }


}
