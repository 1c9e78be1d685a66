package com.velletia.inquirewordcan.company2;
import android.content.Intent;
import android.os.Handler;
import android.support.mycode.bean.CompenyMesBean;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.view.ObservableScrollView;

import java.io.File;

// Company detail screen: the tab strip kept in step with the scroll position, and the long-screenshot flow.
public class CompanyDetailActivity extends  TitleBarActivity2 implements View.OnClickListener, OnTabSelectListener {

    private SlidingTabLayout slidingTabLayout;
    private SlidingTabLayout stickyTabLayout;
    private ObservableScrollView companyScroll;

    private View sectionOne, sectionThree, sectionFour, sectionFive;
    private View riskInfoSection;
    private boolean isTabSwitching = false;

    private RelativeLayout headerLayout2;
    private View headerSpacer;
    private int contentHeight = -1;

    private int pendingOffset = -1;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Header height is read here because it is only known once the window has been laid out.
        // This runs on every focus change, gained or lost, so the spacer keeps matching the
        // header.
        contentHeight = headerLayout2.getHeight();

        // 设置 spacer 高度
        ViewGroup.LayoutParams lp = headerSpacer.getLayoutParams();
        // The spacer takes the header's height so scroll content starts below the header instead
        // of under it.
        lp.height = contentHeight;
        headerSpacer.setLayoutParams(lp);

        pendingOffset = -1; // 用完清空
    }

    LongScreenshotHelper screenshotHelper;
    private void captureLongImage() {

    if (companyInfo == null) return;

    // 初始化一次，后续复用
    if (screenshotHelper == null) {
        screenshotHelper = new LongScreenshotHelper(this);
        screenshotHelper.setTypeText("企业详情");
        screenshotHelper.setNameText(companyInfo.getEntname(""));
        screenshotHelper.setUseFormalDir(false);
        screenshotHelper.setCallback(new LongScreenshotHelper.Callback() {
            @Override
            public void onSuccess(File file) {
                // Reset before handling the result so the reused helper is ready for the next
                // capture.
                screenshotHelper.reset();
                if (file != null) {
                    Intent intent=new Intent(CompanyDetailActivity.this, LongImageActivity.class);
                    // The "bitmap" extra carries the file path string, not an image. The receiving
                    // screen must read the same key.
                    intent.putExtra("bitmap", ""+file.getPath());
                    startActivity(intent);
                }else {
                    showToast("截取长图失败");
                }
            }

            @Override
            public void onError2(Throwable e) {
                screenshotHelper.reset();
                // The toast is picked by exact message text. If the helper's wording changes, this
                // falls through to the generic failure toast.
                if (e.getMessage().equals("图片过大,截屏失败")){
                    showToast("图片过大,截屏失败");
                }else {
                    showToast("截取长图失败");
                }
            }
        });
    }

    // The spacer's top within its parent is passed as the header height to the capture.
    int mHeaderHeight =  headerSpacer.getTop();

    // 一键截图
    screenshotHelper.captureScrollViewSafe(companyScroll, mHeaderHeight);
}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismiss so the popup's window does not outlive the activity.
        if (popupWindow != null){
            popupWindow.dismiss();
        }
        if (screenshotHelper!=null) {
            screenshotHelper.reset();
        }

        // A null token removes every pending callback and message, so none runs after destroy.
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * Count comes from fragments, but titles are indexed in tabTitles, so tabTitles needs at least
     * fragments.size() entries.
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
    CompenyMesBean companyInfo ;
    PopupWindow popupWindow;

    Handler handler;

    @Override
    public void onTabSelect(int position) {
        // Tab positions map to sections in order: 0 sectionOne, 1 riskInfoSection, 2 sectionThree,
        // 3 sectionFour, 4 sectionFive. Other positions do nothing. Each scroll is posted so it
        // runs after any pending layout. The target is the section top minus the height of
        // whichever tab strip is visible, sticky one first, so the section is not hidden under it.
        // Example: top 1200, strip height 120, so scroll to 1080.
        isTabSwitching = true;
        switch (position) {
            case 0:
                companyScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stickyTabLayout.getVisibility() == View.VISIBLE) {
                            companyScroll.scrollTo(0, sectionOne.getTop() - stickyTabLayout.getHeight());
                        } else if (slidingTabLayout.getVisibility() == View.VISIBLE) {
                            companyScroll.scrollTo(0, sectionOne.getTop() - slidingTabLayout.getHeight());
                        } else {
                            companyScroll.scrollTo(0, sectionOne.getTop());
                        }
                    }
                });
                // Logged when the tab is tapped, before the posted scroll runs.
                LogUtils.logInfo("MVP1:" + sectionOne.getTop());
                break;
            case 1:
                companyScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stickyTabLayout.getVisibility() == View.VISIBLE) {
                            companyScroll.scrollTo(0, riskInfoSection.getTop() - stickyTabLayout.getHeight());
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
                        if (stickyTabLayout.getVisibility() == View.VISIBLE) {
                            companyScroll.scrollTo(0, sectionThree.getTop() - stickyTabLayout.getHeight());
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
                        if (stickyTabLayout.getVisibility() == View.VISIBLE) {
                            companyScroll.scrollTo(0, sectionFour.getTop() - stickyTabLayout.getHeight());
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
                        if (stickyTabLayout.getVisibility() == View.VISIBLE) {
                            companyScroll.scrollTo(0, sectionFive.getTop() - stickyTabLayout.getHeight());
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

}
