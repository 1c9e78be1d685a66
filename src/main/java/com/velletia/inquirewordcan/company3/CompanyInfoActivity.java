/*
 * Shows a company's registration record, parsed from a JSON intent extra, as one long scroll view
 * with five sections: a block of basic fields, then the stock, main-member, change-list and
 * sub-company lists. A tab strip is bound to a ViewPager of placeholder fragments, and it mirrors
 * those sections in both directions. Picking a tab scrolls to the top of the matching section, and
 * scrolling selects the pager item of the deepest section reached. Rows in the stock, member and
 * sub-company lists open detail screens for the linked company or person, or show a toast when the
 * row has no id. A title-bar button captures the whole scroll view as a long image, first asking
 * for storage permission and retrying when the permission screen returns OK.
 */
package com.velletia.inquirewordcan.company3;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.CompenyMesBean;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.RvBaseViewHolder;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.data.UserNameIcons;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;
import com.velletia.inquirewordcan.chattelmortgage.list.SimpleCardFragment;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.view.CustomViewPager;
import com.velletia.inquirewordcan.view.ObservableScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Holds the views of all five sections, the parsed bean they read from, and the state that keeps
 * tabs and scrolling in step. All view lookup, binding and listener wiring happens once, in
 * onCreate.
 */
public class CompanyInfoActivity extends TitleBarActivity {


    private LinearLayout maxLayout;

    private SlidingTabLayout2 tabLayout;
    private CustomViewPager viewPager;
    private ObservableScrollView scrollView;

    private LinearLayout baseInfoLayout;

    private RecyclerView stockRecyclerView;
    private RecyclerView mainMemberRecyclerView;
    private RecyclerView changeRecyclerView;
    private RecyclerView subComRecyclerView;

    private TextView directorText, regStateText, estDateText, insureNumText, regCapitalText, regCapitalText2,
            econKindText, uniscIdText, taxpayerIdText, regNoText, orgIdText, englishNameText, oldNameText,
            tradeText, businessRangeText, addressText, termText, checkDateText, regDepartmentText;

    CompenyMesBean companyBean;

    /**
     * The order here fixes each section's index everywhere else. The tab switch, the scroll
     * listener's setCurrentItem values, the count list and the fragment list all assume 0 is the
     * basic block, followed by the stock, main-member, change and sub-company lists.
     */
    private final String[] tabTitles = {"登记信息", "股东信息", "主要人员", "变更记录", "分支机构"};
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;
    /**
     * While this is true, the scroll listener returns without touching the pager. onTabSelect sets
     * it at its start and clears it at its end, both on the same call.
     */
    private boolean tabSelecting = false;
    private int lastTabIndex = -1;
    private int lastScrollIndex = -1;
    /**
     * These counters advance by one on every row bind, and count % 8 picks the avatar background.
     * For example, the 4th stock bind uses icon 3 and the 9th uses 8 % 8 = 0. Both are reset to 0
     * in onCreate before their adapters are built.
     */
    private int stockCount = 0;
    private int mainMemberCount = 0;
    /**
     * Stays empty when the intent has no extras or no "companyname" key. It is forwarded to
     * BossDetailActivity and used as the name text on the screenshot.
     */
    private String companyName = "";


    /**
     * Created on the first capture and reused afterwards. It is reset after every success or error
     * callback and again in onDestroy.
     */
    LongScreenshotHelper screenshotHelper;

    /**
     * Its top offset is handed to the capture call in saveLongScreenshot.
     */
    private View bottomView;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content layout must be set before any of the findViewById lookups below, or they
        // would find nothing.
        setContentLayout(R.layout.activity_businessinfromation);
        bindLeftFinish();




        tabLayout = (SlidingTabLayout2) findViewById(R.id.tl_5);
        viewPager = (CustomViewPager) findViewById(R.id.vp);

        maxLayout = (LinearLayout) findViewById(R.id.ac_max_lin);
        scrollView = (ObservableScrollView) findViewById(R.id.apm_sv);

        baseInfoLayout = (LinearLayout) findViewById(R.id.ab_view1);

        directorText = (TextView) findViewById(R.id.ab_mes1);
        estDateText = (TextView) findViewById(R.id.ab_mes3);
        regCapitalText = (TextView) findViewById(R.id.ab_mes5);

        regStateText = (TextView) findViewById(R.id.ab_mes2);
        insureNumText = (TextView) findViewById(R.id.ab_mes4);
        regCapitalText2 = (TextView) findViewById(R.id.ab_mes6);

        econKindText = (TextView) findViewById(R.id.ab_mes7);
        uniscIdText = (TextView) findViewById(R.id.ab_mes8);
        taxpayerIdText = (TextView) findViewById(R.id.ab_mes9);

        regNoText = (TextView) findViewById(R.id.ab_mes10);
        orgIdText = (TextView) findViewById(R.id.ab_mes11);
        englishNameText = (TextView) findViewById(R.id.ab_mes12);

        oldNameText = (TextView) findViewById(R.id.ab_mes13);
        tradeText = (TextView) findViewById(R.id.ab_mes14);
        businessRangeText = (TextView) findViewById(R.id.ab_mes15);

        addressText = (TextView) findViewById(R.id.ab_mes16);
        termText = (TextView) findViewById(R.id.ab_mes17);
        checkDateText = (TextView) findViewById(R.id.ab_mes18);

        regDepartmentText = (TextView) findViewById(R.id.ab_mes19);

        stockRecyclerView = (RecyclerView) findViewById(R.id.ab_gudon_rv);
        mainMemberRecyclerView = (RecyclerView) findViewById(R.id.ab_zhuyao_rv);
        changeRecyclerView = (RecyclerView) findViewById(R.id.ab_biangen_rv);
        subComRecyclerView = (RecyclerView) findViewById(R.id.ab_guanlian_rv);

        bottomView = findViewById(R.id.ab_bom_view);


        tabLayout.setTitles(tabTitles);
        adjustTopViewHeight("工商信息");

        // Without the null check, launching with no extras would throw. companyName then keeps its
        // empty default.
        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("companyname", "");
        }

        setRightImage(R.drawable.company_mes_longimg);
        // If storage permission is already held, the capture runs at once. Otherwise the
        // permission screen opens with request code 101, and onActivityResult uses that code to
        // resume the capture.
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (EasyPermissions.hasPermissions(CompanyInfoActivity.this, GetPermissionActivity.storagePermissions)) {
                    saveLongScreenshot();
                } else {
                    GetPermissionActivity.start("截长图",CompanyInfoActivity.this, 101, "PERMS_WRITE_READ", false);
                }

            }
        });


        // Every setText and adapter below reads from companyBean, so the "data" extra must hold
        // JSON in the shape of CompenyMesBean.
        companyBean = new GsonBuilder().serializeNulls().create().fromJson(getIntent().getStringExtra("data"), CompenyMesBean.class);

        directorText.setText(companyBean.getDirector());
        regStateText.setText(companyBean.getRegstate());
        estDateText.setText(companyBean.getEstdate());
        insureNumText.setText(companyBean.getInsure_num());
        // The same registered-capital value fills two text views.
        regCapitalText.setText(companyBean.getRegcapital());
        regCapitalText2.setText(companyBean.getRegcapital());
        econKindText.setText(companyBean.getEconkind());
        uniscIdText.setText(companyBean.getUniscid());
        taxpayerIdText.setText(companyBean.getTaxpayer_id());
        regNoText.setText(companyBean.getRegno());
        orgIdText.setText(companyBean.getOrg_id());
        englishNameText.setText(companyBean.getEnglishname());
        oldNameText.setText(companyBean.getOldname());
        tradeText.setText(companyBean.getTradeOne());
        businessRangeText.setText(companyBean.getBusinessrange());
        addressText.setText(companyBean.getAddress());
        // The term cell joins the start and end values with a separator literal. Java string
        // concatenation turns a null part into the text "null".
        termText.setText(companyBean.getTermstart() + "至" + companyBean.getTermend());
        checkDateText.setText(companyBean.getCheckdate());
        regDepartmentText.setText(companyBean.getRegdepartment());


        // Each of the four lists follows the same steps: vertical layout manager, an adapter over
        // the bean's list, a click listener, then optimizeRecyclerView. The avatar counter is
        // zeroed before the adapter that advances it is created.
        setVerticalLayoutManager(stockRecyclerView);
        stockCount = 0;

        stockAdapter = new StockAdapter(R.layout.item_stokinfo_rv, companyBean.getStockinfo());
        stockRecyclerView.setAdapter(stockAdapter);
        stockAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


                // The click is resolved in a fixed order. A non-empty stockid opens
                // CompanyDetailActivity for that company; otherwise a non-empty info id opens
                // BossDetailActivity for that person; otherwise a toast is shown. position % 8
                // sends an avatar index, so row 10 sends 2.
                CompenyMesBean.StockinfoBean bean = companyBean.getStockinfo().get(position);
                if (bean.getStockid().length() > 0) {
                    Intent intent = new Intent(CompanyInfoActivity.this, CompanyDetailActivity.class);
                    intent.putExtra("id", bean.getStockid());
                    intent.putExtra("isshowmin", true);
                    intent.putExtra("minname", "");
                    intent.putExtra("minimg", position % 8);
                    startActivity(intent);
                } else if (bean.getInfo().getId().length() > 0) {
                    Intent intent = new Intent(CompanyInfoActivity.this, BossDetailActivity.class);
                    intent.putExtra("id", bean.getInfo().getId());
                    intent.putExtra("company_name", companyName);
                    intent.putExtra("company_type", bean.getDuties());
                    intent.putExtra("name", bean.getName());
                    intent.putExtra("img", position % 8);
                    intent.putExtra("data", "");
                    startActivity(intent);

                } else {
                    showToast("暂无数据");
                }


            }
        });
        optimizeRecyclerView(stockRecyclerView);


        setVerticalLayoutManager(mainMemberRecyclerView);
        mainMemberCount = 0;
        mainMemberAdapter = new MainMemberAdapter(R.layout.item_mainmember_item, companyBean.getMainmember());
        mainMemberRecyclerView.setAdapter(mainMemberAdapter);
        mainMemberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // A null row, or one whose info id is empty, only shows a toast. Any other row
                // opens BossDetailActivity with the same extras as the stock list's person branch.
                CompenyMesBean.MainmemberBean bean = companyBean.getMainmember().get(position);
                if ((bean == null) || (bean.getInfo().getId().length() == 0)) {
                    showToast("暂无数据");
                } else {
                    Intent intent = new Intent(CompanyInfoActivity.this, BossDetailActivity.class);
                    intent.putExtra("id", bean.getInfo().getId());
                    intent.putExtra("name", bean.getName());
                    intent.putExtra("company_name", companyName);
                    intent.putExtra("company_type", bean.getDuties());
                    intent.putExtra("img", position % 8);
                    intent.putExtra("data", "");
                    startActivity(intent);
                }
            }
        });
        optimizeRecyclerView(mainMemberRecyclerView);

        setVerticalLayoutManager(changeRecyclerView);
        changeAdapter = new ChangeListAdapter(R.layout.item_changlist_rv, companyBean.getChangelist());
        changeRecyclerView.setAdapter(changeAdapter);
        changeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        optimizeRecyclerView(changeRecyclerView);

        setVerticalLayoutManager(subComRecyclerView);
        subComAdapter = new SubComAdapter(R.layout.item_guanlian_rv, companyBean.getSubcom());
        subComRecyclerView.setAdapter(subComAdapter);
        subComAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null entry or an empty company_id shows a toast. Otherwise the company screen
                // opens with the same extras as the stock list's company branch.
                if ((companyBean.getSubcom().get(position) == null) || (companyBean.getSubcom().get(position).getCompany_id().length() == 0))
                    showToast("暂无数据");
                else {
                    Intent intent = new Intent(CompanyInfoActivity.this, CompanyDetailActivity.class);
                    intent.putExtra("id", companyBean.getSubcom().get(position).getCompany_id());
                    intent.putExtra("isshowmin", true);
                    intent.putExtra("minname", "");
                    intent.putExtra("minimg", position % 8);
                    startActivity(intent);
                }
            }
        });
        optimizeRecyclerView(subComRecyclerView);


        //fragment初始化
        for (String title : tabTitles) {
            fragments.add(SimpleCardFragment.newInstance(title));
        }


        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // The scroll listener below changes only viewPager's current item, never the tab layout
        // directly, so it depends on this binding.
        tabLayout.setViewPager(viewPager);
        // Index 0 holds -1 because the basic block is not a list. Indexes 1 to 4 hold the sizes of
        // the four lists, in tab order.
        List<Integer> list = new ArrayList<>();
        list.add(-1);
        list.add(companyBean.getStockinfo().size());
        list.add(companyBean.getMainmember().size());
        list.add(companyBean.getChangelist().size());
        list.add(companyBean.getSubcom().size());

        tabLayout.setTabCounts(true,list);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabSelecting = true;
                // Each case posts its scroll, so it runs on a later pass of the UI thread and
                // reads the section's getTop() at that time. The scroll y is then set to that top
                // offset.
                switch (position) {
                    case 0:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, baseInfoLayout.getTop());
                            }
                        });

                        break;
                    case 1:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, stockRecyclerView.getTop());
                            }
                        });
                        break;
                    case 2:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, mainMemberRecyclerView.getTop());
                            }
                        });
                        break;
                    case 3:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, changeRecyclerView.getTop());
                            }
                        });
                        break;
                    case 4:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, subComRecyclerView.getTop());
                            }
                        });
                        break;
                }
                tabSelecting = false;


            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Select the tab of the section that has scrolled up to the top.
        scrollView.setScrollViewListener(new ObservableScrollView.OnScrollChangedListener() {

            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Skipped while a tab selection is in progress.
                if (tabSelecting) return;

                // Checks run from the last section upward, so the deepest section whose top has
                // reached the scroll position wins. For example, with y = 1200, the stock top at
                // 800 and the main-member top at 1500, the first three checks fail and the stock
                // test (800 - 1200 <= 0) selects item 1. When no section top has been reached,
                // nothing changes.
                if (subComRecyclerView.getTop() - y <= 0) {
                    viewPager.setCurrentItem(4);
                } else if (changeRecyclerView.getTop() - y <= 0) {
                    viewPager.setCurrentItem(3);
                } else if (mainMemberRecyclerView.getTop() - y <= 0) {
                    viewPager.setCurrentItem(2);
                } else if (stockRecyclerView.getTop() - y <= 0) {
                    viewPager.setCurrentItem(1);
                } else if (baseInfoLayout.getTop() - y <= 0) {
                    viewPager.setCurrentItem(0);
                }

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code 101 matches the one passed to GetPermissionActivity.start. Only a RESULT_OK
        // return triggers the capture; a cancel does nothing.
        if (resultCode == RESULT_OK && requestCode == 101) {
            saveLongScreenshot();
        }
    }

    private void saveLongScreenshot() {
        // The helper and its callback are configured only on the first call, and later calls go
        // straight to the capture.
        if (screenshotHelper == null) {
            screenshotHelper = new LongScreenshotHelper(CompanyInfoActivity.this);
            screenshotHelper.setTypeText("工商信息");
            screenshotHelper.setNameText(companyName);
            screenshotHelper.setUseFormalDir(false);
            screenshotHelper.setCallback(new LongScreenshotHelper.Callback() {
                @Override
                public void onSuccess(File file) {
                    // The reset comes first on both paths, so a later capture starts from a fresh
                    // helper state.
                    screenshotHelper.reset();
                    if (file != null) {
                        Intent intent = new Intent(CompanyInfoActivity.this, LongImageActivity.class);
                        // The file path is passed as a String extra under the key "bitmap". A null
                        // file shows the failure toast instead.
                        intent.putExtra("bitmap", "" + file.getPath());
                        startActivity(intent);
                    } else {
                        showToast("截取长图失败");
                    }
                }

                @Override
                public void onError2(Throwable e) {
                    screenshotHelper.reset();


                    // An exact message match selects the specific toast. Any other error,
                    // including one with a null message, gets the generic failure toast, because
                    // equals on a literal returns false for null.
                    if ("图片过大,截屏失败".equals(e.getMessage())) {

                        showToast("图片过大,截屏失败");

                    } else {
                        showToast("截取长图失败");
                    }


                }
            });
        }

        // Runs on every call, whether the helper was just created or reused.
        screenshotHelper.captureScrollViewWithHeader(scrollView, bottomView.getTop());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is still null if no capture was ever started.
        if (screenshotHelper != null) screenshotHelper.reset();
    }

    /**
     * Page i takes fragments.get(i) and its title from tabTitles[i], so both lists must keep the
     * same length and order.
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


    /**
     * Rows of the change list. Item name and time are set as plain text, while the old and new
     * values go through Html.fromHtml so any markup they contain is rendered.
     */
    private class ChangeListAdapter extends BaseQuickAdapter<CompenyMesBean.ChangelistBean, RvBaseViewHolder> {
        @Override
        protected void convert(RvBaseViewHolder helper, CompenyMesBean.ChangelistBean item) {
            bindChange(helper, item);
        }

        public ChangeListAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean.ChangelistBean> listBeans) {
            super(layoutResId, listBeans);
        }

        protected void bindChange(RvBaseViewHolder helper, CompenyMesBean.ChangelistBean bean) {
            helper.setText(R.id.icr_name, bean.getItem());
            helper.setText(R.id.icr_time, bean.getTime());
            helper.setText(R.id.icr_mes1, Html.fromHtml(bean.getOld()));
            helper.setText(R.id.icr_mes2, Html.fromHtml(bean.getNewX()));
        }
    }


    /**
     * Rows of the sub-company list. Only the name is bound; clicks are handled in onCreate.
     */
    private class SubComAdapter extends BaseQuickAdapter<CompenyMesBean.SubCom, RvBaseViewHolder> {
        @Override
        protected void convert(RvBaseViewHolder helper, CompenyMesBean.SubCom item) {
            bindSubCom(helper, item);
        }

        public SubComAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean.SubCom> subComs) {
            super(layoutResId, subComs);
        }

        protected void bindSubCom(RvBaseViewHolder helper, CompenyMesBean.SubCom bean) {
            helper.setText(R.id.igr_name, bean.getName());
        }
    }

    private class MainMemberAdapter extends BaseQuickAdapter<CompenyMesBean.MainmemberBean, RvBaseViewHolder> {
        @Override
        protected void convert(RvBaseViewHolder helper, CompenyMesBean.MainmemberBean item) {
            bindMainMember(helper, item);
        }

        public MainMemberAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean.MainmemberBean> listBeans) {
            super(layoutResId, listBeans);
        }

        /**
         * The top view is hidden on every row. The avatar shows the first character of the name,
         * from CompanyDetailActivity.firstChar, over a background chosen by mainMemberCount % 8.
         * The related-company count is wrapped in a red font tag and set as HTML.
         */
        protected void bindMainMember(RvBaseViewHolder helper, CompenyMesBean.MainmemberBean bean) {
            helper.getView(R.id.imi_top_view).setVisibility(View.GONE);
            helper.getView(R.id.imi_img_text).setBackgroundResource(UserNameIcons.getUserNameIcon(mainMemberCount % 8));
            helper.setText(R.id.imi_img_text, CompanyDetailActivity.firstChar(bean.getName()));
            helper.setText(R.id.imi_name, bean.getName());
            helper.setText(R.id.imi_type, bean.getDuties());
            helper.setTexthteml(R.id.imi_num, "共关联<font color='#ff0000'>" + bean.getInfo().getCount() + "</font>家企业");
            // The counter advances on every bind, so a row that is re-bound after scrolling can
            // pick a different icon.
            mainMemberCount++;
        }
    }

    /**
     * Assigned once each in onCreate and then attached to their RecyclerViews.
     */
    StockAdapter stockAdapter;
    MainMemberAdapter mainMemberAdapter;
    ChangeListAdapter changeAdapter;
    SubComAdapter subComAdapter;

    /**
     * Rows of the stock list: avatar, name, related-company count, rate, stock type, badges, and
     * the pledged and paid amounts and dates.
     */
    public class StockAdapter extends BaseQuickAdapter<CompenyMesBean.StockinfoBean, RvBaseViewHolder> {
        @Override
        protected void convert(RvBaseViewHolder helper, CompenyMesBean.StockinfoBean item) {
            bindStock(helper, item);
        }

        public StockAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean.StockinfoBean> listBeans) {
            super(layoutResId, listBeans);
        }

        protected void bindStock(RvBaseViewHolder helper, CompenyMesBean.StockinfoBean bean) {
            helper.getView(R.id.isr_user_img).setBackgroundResource(UserNameIcons.getUserNameIcon(stockCount % 8));
            helper.setText(R.id.isr_user_img, CompanyDetailActivity.firstChar(bean.getName()));

            helper.setText(R.id.isr_name, bean.getName());
            helper.setTexthteml(R.id.isr_num, "共关联<font color='#ff0000'>" + bean.getInfo().getCount() + "</font>家企业");

            // Both branches set both badges on purpose. Holders are recycled, so a badge left
            // visible by an earlier row has to be hidden explicitly.
            if (bean.isLargepartner()) {
                helper.getView(R.id.isr_img1).setVisibility(View.VISIBLE);
                helper.getView(R.id.isr_img2).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.isr_img1).setVisibility(View.GONE);
                helper.getView(R.id.isr_img2).setVisibility(View.GONE);

            }

            helper.setText(R.id.isr_mes1_1, bean.getRate());
            helper.setText(R.id.isr_mes2_1, bean.getStocktype());

            // The third badge shows at 25.0 or above, so 25.0 shows it and 24.9 hides it. Like the
            // other badges, it is set on both branches for recycled holders.
            if (bean.getRealnum() >= 25.0) {
                helper.getView(R.id.isr_img3).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.isr_img3).setVisibility(View.GONE);
            }

            // When the should or real object is missing, its amount and date cells both show the
            // "- -" placeholder instead of a value.
            helper.setText(R.id.isr_mes1_2, bean.getShould() == null ? "- -" : bean.getShould().getShouldpay());
            helper.setText(R.id.isr_mes2_2, bean.getShould() == null ? "- -" : bean.getShould().getShoulddate());
            helper.setText(R.id.isr_mes1_3, bean.getReal() == null ? "- -" : bean.getReal().getRealpay());
            helper.setText(R.id.isr_mes2_3, bean.getReal() == null ? "- -" : bean.getReal().getRealdate());


            // The increment comes last, so this row used the count as it was before the bind.
            stockCount++;
        }
    }
}
