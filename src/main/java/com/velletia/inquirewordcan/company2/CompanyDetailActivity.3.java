package com.velletia.inquirewordcan.company2;

import android.content.Intent;
import android.os.Handler;
import android.support.mycode.bean.CompenyMesBean;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.report.ReportActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.config.ui.VipActivity;
import com.velletia.inquirewordcan.util.SharedPrefsUtil;
import com.velletia.inquirewordcan.view.CompanyItemView;
import com.velletia.inquirewordcan.view.CompanyLabelView;
import com.velletia.inquirewordcan.view.CustomViewPager;
import com.velletia.inquirewordcan.view.ObservableScrollView;

import pub.devrel.easypermissions.EasyPermissions;

// Company detail screen: view fields, click and long-click wiring,
// and the spinning update-time animation.
public class CompanyDetailActivity extends TitleBarActivity2 implements View.OnClickListener, OnTabSelectListener {
    /**
     * Static, so the value is shared by every instance of this activity and outlives any single
     * one.
     */
    public static int currentPage = 0;
    private LinearLayout mesImageLayoutOne, mesImageLayoutTwo, mesImageLayoutThree;
    private ImageView updateTimeImage;
    private View updateTimeView;
    private TextView loginTitleName;
    private ImageView topUpIcon;
    private CustomViewPager contentPager;
    private RelativeLayout mesLayout;
    private ObservableScrollView scrollView;
    private ImageView imageView;
    private TextView textView, topImgInbusiness, topImgUsedName, topImgInvestment, topImgInvoice, mesTimeText, mesTypeText, mesMoneyText,
            mesPhoneText, mesPhoneNumText,
            mesNetworkText, mesEmailText, mesEmailNumText;
    private CompanyLabelView labelRecycler;
    private LinearLayout seniorLayout, bottomLayoutTwo, gaoguanLayout, isOpenLayout, mesPhoneLayout, gudongsLayout;
    private TextView updateTimeText,updateNumText,gaoguanNumText2,lookNumText;
    private CompanyLabelView seniorGrid;
    private SlidingTabLayout tabLayoutFive;
    private CompanyItemView gridView1;
    private CompanyItemView gridView3;
    private CompanyItemView gridView4;
    private CompanyItemView gridView5;
    private ImageView isOpenImage;
    private View mesView;
    private SlidingTabLayout tabLayoutFiveTwo;
    private LinearLayout bomOneLayout,bomTwoLayout,bomFourLayout;
    private ImageView bomZeroImage,bomOneImage,bomFourImage;
    private TextView bomZeroText,bomOneText,bomTwoText,bomThreeText,bomFourText;
    private View pagerView2, pagerView3, pagerView5;
    CompenyMesBean companyMes;

    private void initViews() {
        seniorLayout = (LinearLayout)findViewById(R.id.acm_bom_5_lin);
        seniorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users who are not logged in get no response from this click.
                if(isLoggedIn()){
                    // A missing flag counts as not VIP, since the default passed is false.
                    boolean isVip = (boolean) SharedPrefsUtil.getValue(CompanyDetailActivity.this, MainActivity.KEY_IS_VIP, false);
                    if (!isVip) {
                        startActivity(new Intent(CompanyDetailActivity.this,VipActivity.class));
                    }else{
                        // companyMes stays null until the company info has loaded. This check
                        // keeps the getEntname() call below from failing.
                        if (companyMes == null) {
                            showToast("请等待公司信息加载完成");
                            return;
                        }
                        // VIP users still need GetPermissionActivity.callPhonePermission before a
                        // report opens. Without it, GetPermissionActivity starts with request code
                        // 103 and no report is opened from this click.
                        if (!EasyPermissions.hasPermissions(CompanyDetailActivity.this, GetPermissionActivity.callPhonePermission)) {
                            GetPermissionActivity.start("生成公司报告", CompanyDetailActivity.this,
                                    103,
                                    "PERMS_WRITE_READ", false);
                        } else {
                            ReportActivity.start(CompanyDetailActivity.this, companyName, companyMes.getEntname());
                        }
                    }
                }
            }
        });
        bottomLayoutTwo = (LinearLayout) findViewById(R.id.acm_open_lin);
        bottomLayoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hasMore is flipped before the branch, so the new value picks the state. True
                // shows isOpenLayout with the collapse text, and false hides it with the expand
                // text.
                hasMore = !hasMore;
                if (hasMore) {
                    isOpenImage.setImageResource(R.drawable.company_mes_open1);
                    isOpenLayout.setVisibility(View.VISIBLE);
                    isOpenImageText.setText("点击收起");
                } else {
                    isOpenImage.setImageResource(R.drawable.xiala_icon1);
                    isOpenLayout.setVisibility(View.GONE);
                    isOpenImageText.setText("更多信息");
                }
            }
        });
        lookNumText=(TextView)findViewById(R.id.acm_look_num);
        gugaoText =(LinearLayout)findViewById(R.id.acm_gugao);
        updateNumText=(TextView)findViewById(R.id.icl_rv_num);
        gaoguanLayout =(LinearLayout)findViewById(R.id.acm_gaoguan);
        gaoguanNumText2=(TextView)findViewById(R.id.icl_rv_num2);
        seniorGrid =(CompanyLabelView) findViewById(R.id.icl_rv2);
        updateTimeImage = (ImageView) findViewById(R.id.acm_updata_time_img);
        isOpenImageText = (TextView) findViewById(R.id.acm_isopen_img_text);
        bgImage = (ImageView) findViewById(R.id.acm_bg_img);
        updateTimeView = findViewById(R.id.login_top_biew);
        loginReturnIcon = (ImageView) findViewById(R.id.login_title_return);
        loginTitleName = (TextView) findViewById(R.id.login_title_name);
        topLongImage = (ImageView) findViewById(R.id.acm_top_longimg);
        topUpIcon = (ImageView) findViewById(R.id.acm_top_up);
        contentPager = (CustomViewPager) findViewById(R.id.acm_csVp);
        mesLayout = (RelativeLayout) findViewById(R.id.acm_mes_lin);
        scrollView = (ObservableScrollView) findViewById(R.id.acm_sv);
        linLayout = (LinearLayout) findViewById(R.id.acm_lin);
        imageView = (ImageView) findViewById(R.id.acm_img);
        textView = (TextView) findViewById(R.id.acm_text);
        nameText = (TextView) findViewById(R.id.acm_name);
        nameText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                copyToClipboard(nameText.getText().toString());

                // Returning true consumes the long press, so no normal click fires after the copy.
                return true;
            }
        });
        updateTimeText = (TextView) findViewById(R.id.acm_updata_time);

        topImgInbusiness = (TextView) findViewById(R.id.acm_top_img_inbusiness);
        topImgUsedName = (TextView) findViewById(R.id.acm_top_img_usedname);
        topImgInvestment = (TextView) findViewById(R.id.acm_top_img_investmentagency);
        topImgInvoice = (TextView) findViewById(R.id.acm_top_img_invoice);
        mesNameText = (TextView) findViewById(R.id.acm_mes_name);
        mesTimeText = (TextView) findViewById(R.id.acm_mes_time);
        mesTypeText = (TextView) findViewById(R.id.acm_mes_type);
        mesMoneyText = (TextView) findViewById(R.id.acm_mes_money);
        mesPhoneLayout = (LinearLayout) findViewById(R.id.acm_mes_phone_lin);
        mesPhoneText = (TextView) findViewById(R.id.acm_mes_phone);
        mesPhoneNumText = (TextView) findViewById(R.id.acm_mes_phone_num);
        // The phone number label starts hidden.
        mesPhoneNumText.setVisibility(View.GONE);
        isOpenImage = (ImageView) findViewById(R.id.acm_isopen_img);
        isOpenLayout = (LinearLayout) findViewById(R.id.acm_mes_isOpenOrCloseLin);
        mesNetworkText = (TextView) findViewById(R.id.acm_mes_newwork);
        mesEmailText = (TextView) findViewById(R.id.acm_mes_youxiang);
        mesEmailNumText = (TextView) findViewById(R.id.acm_mes_youxiang_num);
        // The email number label starts hidden.
        mesEmailNumText.setVisibility(View.GONE);
        mesAddressText = (TextView) findViewById(R.id.acm_mes_address);
        gudongsLayout = (LinearLayout) findViewById(R.id.acm_gudons);
        labelRecycler = (CompanyLabelView) findViewById(R.id.icl_rv);

        mesImageLayoutOne = (LinearLayout) findViewById(R.id.cm_mes_img1);
        mesImageLayoutTwo = (LinearLayout) findViewById(R.id.cm_mes_img2);
        mesImageLayoutThree = (LinearLayout) findViewById(R.id.cm_mes_img3);
        tabLayoutFive = (SlidingTabLayout) findViewById(R.id.tl_5);

        pagerView1 = findViewById(R.id.vp1);
        gridView1 = (CompanyItemView) findViewById(R.id.acm_gv1);
        pagerView2 = findViewById(R.id.vp2);
        gridView2 = (CompanyItemView) findViewById(R.id.acm_gv2);
        pagerView3 = findViewById(R.id.vp3);
        gridView3 = (CompanyItemView) findViewById(R.id.acm_gv3);
        pagerView4 = findViewById(R.id.vp4);
        gridView4 = (CompanyItemView) findViewById(R.id.acm_gv4);
        pagerView5 = findViewById(R.id.vp5);
        gridView5 = (CompanyItemView) findViewById(R.id.acm_gv5);
        mesView = findViewById(R.id.acm_mes_view);
        tabLayoutFiveTwo = (SlidingTabLayout) findViewById(R.id.tl_52);

        bomZeroLayout = (LinearLayout)findViewById(R.id.acm_bom_0_lin);
        bomZeroImage = (ImageView) findViewById(R.id.acm_bom_0_img);
        bomZeroText = (TextView) findViewById(R.id.acm_bom_0_mes);
        bomOneLayout = (LinearLayout) findViewById(R.id.acm_bom_1_lin);
        bomOneImage = (ImageView) findViewById(R.id.acm_bom_1_img);
        bomOneText = (TextView) findViewById(R.id.acm_bom_1_mes);
        bomTwoLayout = (LinearLayout)findViewById(R.id.acm_bom_2_lin);
        bomTwoImage = (ImageView) findViewById(R.id.acm_bom_2_img);
        bomTwoText = (TextView) findViewById(R.id.acm_bom_2_mes);
        bomThreeLayout = (LinearLayout)findViewById(R.id.acm_bom_3_lin);
        bomThreeImage = (ImageView) findViewById(R.id.acm_bom_3_img);
        bomThreeText = (TextView) findViewById(R.id.acm_bom_3_mes);
        bomFourLayout = (LinearLayout)findViewById(R.id.acm_bom_4_lin);
        bomFourImage = (ImageView) findViewById(R.id.acm_bom_4_img);
        bomFourText = (TextView) findViewById(R.id.acm_bom_4_mes);


        // All these views share this activity's onClick, which has to tell them apart by view.
        mesPhoneText.setOnClickListener(this);
        mesNetworkText.setOnClickListener(this);
        mesEmailText.setOnClickListener(this);
        mesAddressText.setOnClickListener(this);
        topImgInbusiness.setOnClickListener(this);
        topImgUsedName.setOnClickListener(this);
        topImgInvestment.setOnClickListener(this);
        topImgInvoice.setOnClickListener(this);
        bomZeroLayout.setOnClickListener(this);
        bomOneLayout.setOnClickListener(this);
        bomTwoLayout.setOnClickListener(this);
        bomThreeLayout.setOnClickListener(this);
        bomFourLayout.setOnClickListener(this);
        loginReturnIcon.setOnClickListener(this);
        topUpIcon.setOnClickListener(this);
        topLongImage.setOnClickListener(this);
        mesImageLayoutOne.setOnClickListener(this);
        mesImageLayoutTwo.setOnClickListener(this);
        mesImageLayoutThree.setOnClickListener(this);

        // Starts a refresh only when none is running
        View.OnClickListener toggleListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks during a running refresh are ignored, so this listener only ever starts a
                // refresh. A second tap can neither stop the spin nor queue another reload.
                if(!isUpdating) {
                    toggleUpdateAnimation();
                }
            }
        };
        updateTimeImage.setOnClickListener(toggleListener);
        updateTimeText.setOnClickListener(toggleListener);
    }

    private boolean isUpdating=false;
    Animation animation;

    // Spins the refresh icon and reloads the company info after a short delay
    private void toggleUpdateAnimation() {
        // Flipping the flag first decides the branch: a call while idle starts the spin and
        // schedules a reload, and a call while running stops it. After the reload is posted,
        // isUpdating stays true until this method is called again.
        isUpdating = !isUpdating;

        if(isUpdating) {
            // Loaded once and reused on later refreshes. The linear interpolator keeps the spin at
            // a constant speed instead of easing at each cycle.
            if(animation == null) {
                animation = AnimationUtils.loadAnimation(this, R.anim.my_contacts);
                LinearInterpolator lin = new LinearInterpolator();
                animation.setInterpolator(lin);
            }

            updateTimeImage.setImageResource(R.drawable.gengxin_icon);
            updateTimeImage.startAnimation(animation);

            // A Handler built with no arguments binds to the current thread's Looper. This runs
            // from a click, so that is the main thread, and the reload runs there too.
            if(handler == null) {
                handler = new Handler();
            }
            // The reload runs after 2000 ms. companyName is read when the runnable runs, not when
            // it is posted.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadCompanyInfo(companyName);
                }
            },2000);
        }else{
            updateTimeImage.clearAnimation();
            updateTimeImage.setImageResource(R.drawable.gengxin_icon);
        }
    }

    /**
     * Supplies the tab pages. The count comes from fragments, and each title comes from tabTitles
     * at the same position.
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
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a position that has no fragment yet.
            // Fragments it has created are kept by the FragmentManager.
            return (Fragment) fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tabTitles by pager position, so tabTitles needs at least fragments.size()
            // entries or this throws ArrayIndexOutOfBoundsException.
            return tabTitles[position];
        }

    }

    Handler handler;
    private String companyName="";
}
