/*
 * Shows one company's business registration record, parsed from a JSON intent extra, as a single
 * scrolling page: a block of basic fields followed by four lists for shareholders, main members,
 * change records and branches. A five-tab strip is bound to a pager of placeholder fragments and
 * mirrors that page in both directions. Tapping a tab scrolls to its section, and scrolling the
 * page selects the tab of the section at the top. A flag keeps the two directions from driving
 * each other. Section heights measured on window focus size a bottom spacer, so that even the last
 * sections can reach the top of the scroll view. A title-bar button captures the scroll view as a
 * long image once storage permission is held, either at once or after the permission screen
 * returns with request code 101.
 */
package com.velletia.inquirewordcan.ui.company.detail.info.business;

import android.content.Intent;
import android.graphics.Rect;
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.company3.SlidingTabLayout2;
import com.velletia.inquirewordcan.adapter.RvBaseViewHolder;
import com.velletia.inquirewordcan.app.LogUtils;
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
 * Activity that owns all views, adapters and the scroll and tab synchronisation state for the
 * business-info page.
 */
public class BusinessInfoActivity extends TitleBarActivity {
    private CustomViewPager viewPager;
    private SlidingTabLayout2 tabLayout;
    /**
     * Tab order is fixed and shared by the switch in onTabSelect, the counts list, the scroll
     * listener's setCurrentItem indexes and getPageTitle. Index 0 is the basic block, and 1 to 4
     * are the four lists in page order.
     */
    private final String[] tabTitles = {"登记信息", "股东信息", "主要人员", "变更记录", "分支机构"};
    /**
     * Holds one placeholder fragment per title. The pager exists only so the tab strip has pages
     * to bind to, while the real content lives in the scroll view.
     */
    private ArrayList<Fragment> tabFragments = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;

    /**
     * Set to true at the start of onTabSelect and cleared inside the posted scroll runnable. While
     * it is true, the scroll listener neither collapses the spacer nor changes the selected page.
     */
    private boolean tabSelectScrolling = false;

    //上部分信息
    private LinearLayout maxHeightLayout;
    /**
     * A value of -1 means not measured yet. onWindowFocusChanged overwrites this and the four
     * section heights on every focus change, and onTabSelect sums them to size the spacer.
     */
    private int maxLayoutHeight = -1;
    private int stockHeight = -1;
    private int mainMemberHeight = -1;
    private int changeHeight = -1;
    private int subComHeight = -1;

    private LinearLayout basicInfoLayout;
    private TextView directorText, establishDateText, regCapitalText, regStateText, insureNumText,
            realCapitalText, econKindText, uniscidText, taxpayerIdText, regNoText,
            orgIdText, englishNameText, oldNameText, tradeText, businessRangeText,
            addressText, termText, checkDateText, regDepartmentText;
    private RecyclerView stockRv;
    private RecyclerView mainMemberRv;
    private RecyclerView changeRv;
    private RecyclerView subComRv;
    private View bottomView;
    private ObservableScrollView companyRv;
    CompenyMesBean companyBean;

    /**
     * Reads the current laid-out heights each time the window gains or loses focus, so returning
     * from another activity refreshes them. These values are the only inputs to the spacer
     * arithmetic in onTabSelect.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //获取单个view的高度：
        maxLayoutHeight = maxHeightLayout.getHeight();
        stockHeight = stockRv.getHeight();
        mainMemberHeight = mainMemberRv.getHeight();
        changeHeight = changeRv.getHeight();
        subComHeight = subComRv.getHeight();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_businessinfromation);
        bindLeftFinish();

        tabLayout = (SlidingTabLayout2) findViewById(R.id.tl_5);
        viewPager = (CustomViewPager) findViewById(R.id.vp);

        maxHeightLayout = (LinearLayout) findViewById(R.id.ac_max_lin);
        companyRv = (ObservableScrollView) findViewById(R.id.apm_sv);
        basicInfoLayout = (LinearLayout) findViewById(R.id.ab_view1);
        directorText = (TextView) findViewById(R.id.ab_mes1);
        establishDateText = (TextView) findViewById(R.id.ab_mes3);
        regCapitalText = (TextView) findViewById(R.id.ab_mes5);
        regStateText = (TextView) findViewById(R.id.ab_mes2);
        insureNumText = (TextView) findViewById(R.id.ab_mes4);
        realCapitalText = (TextView) findViewById(R.id.ab_mes6);
        econKindText = (TextView) findViewById(R.id.ab_mes7);
        uniscidText = (TextView) findViewById(R.id.ab_mes8);
        regNoText = (TextView) findViewById(R.id.ab_mes10);
        taxpayerIdText = (TextView) findViewById(R.id.ab_mes9);
        orgIdText = (TextView) findViewById(R.id.ab_mes11);
        englishNameText = (TextView) findViewById(R.id.ab_mes12);
        oldNameText = (TextView) findViewById(R.id.ab_mes13);
        tradeText = (TextView) findViewById(R.id.ab_mes14);
        businessRangeText = (TextView) findViewById(R.id.ab_mes15);
        addressText = (TextView) findViewById(R.id.ab_mes16);
        termText = (TextView) findViewById(R.id.ab_mes17);
        checkDateText = (TextView) findViewById(R.id.ab_mes18);
        regDepartmentText = (TextView) findViewById(R.id.ab_mes19);
        stockRv = (RecyclerView) findViewById(R.id.ab_gudon_rv);
        mainMemberRv = (RecyclerView) findViewById(R.id.ab_zhuyao_rv);
        changeRv = (RecyclerView) findViewById(R.id.ab_biangen_rv);
        subComRv = (RecyclerView) findViewById(R.id.ab_guanlian_rv);
        bottomView = findViewById(R.id.ab_bom_view);

        tabLayout.setTitles(tabTitles);
        setTitleText("工商信息");

        // The company name defaults to empty. It is passed to person-detail screens and used as
        // the name text on the long screenshot.
        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("companyname", "");
        }

        setRightImage(R.drawable.company_mes_longimg);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures straight away when the storage permissions are already held. Otherwise
                // it opens the permission screen with request code 101, and onActivityResult
                // captures once that screen returns RESULT_OK.
                if(EasyPermissions.hasPermissions(BusinessInfoActivity.this, GetPermissionActivity.storagePermissions)){
                    captureLongScreenshot();
                }else {
                    GetPermissionActivity.start("截长图",BusinessInfoActivity.this,
                            101,
                            "PERMS_WRITE_READ",false);
                }
            }
        });

        Gson gson = new GsonBuilder().serializeNulls().create();
        // Everything below dereferences companyBean and its four lists with no null check. The
        // "data" extra must therefore hold JSON that parses into a bean whose stockinfo,
        // mainmember, changelist and subcom lists are all present.
        companyBean = gson.fromJson(getIntent().getStringExtra("data"), CompenyMesBean.class);

        directorText.setText(companyBean.getDirector());
        regStateText.setText(companyBean.getRegstate());
        establishDateText.setText(companyBean.getEstdate());
        insureNumText.setText(companyBean.getInsure_num());
        regCapitalText.setText(companyBean.getRegcapital());
        realCapitalText.setText(companyBean.getRealcapital());
        econKindText.setText(companyBean.getEconkind());
        uniscidText.setText(companyBean.getUniscid());
        taxpayerIdText.setText(companyBean.getTaxpayer_id());
        regNoText.setText(companyBean.getRegno());
        orgIdText.setText(companyBean.getOrg_id());
        englishNameText.setText(companyBean.getEnglishname());
        oldNameText.setText(companyBean.getOldname());
        tradeText.setText(companyBean.getTradeOne());
        businessRangeText.setText(companyBean.getBusinessrange());
        addressText.setText(companyBean.getAddress());
        // The term is shown as start, the separator character, then end. A null getter result
        // would be concatenated as the text "null".
        termText.setText(companyBean.getTermstart() + "至" + companyBean.getTermend());
        checkDateText.setText(companyBean.getCheckdate());
        regDepartmentText.setText(companyBean.getRegdepartment());

        //股东
        setVerticalLayoutManager(stockRv);
        // This index is reset before the adapter binds anything. StockInfoAdapter increments it on
        // every bind and uses it modulo 8 to cycle avatar backgrounds.
        stockIndex = 0;
        stockAdapter = new StockInfoAdapter(R.layout.item_stokinfo_rv, companyBean.getStockinfo());
        stockRv.setAdapter(stockAdapter);
        stockAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // The position indexes the same stockinfo list that was given to the adapter, so
                // rows and beans line up.
                CompenyMesBean.StockinfoBean bean = companyBean.getStockinfo().get(position);
                //股东为企业
                if (bean.getStockid().length() > 0) {
                    Intent intent = new Intent(BusinessInfoActivity.this, CompanyDetailActivity.class);
                    intent.putExtra("id", bean.getStockid());
                    intent.putExtra("isshowmin", true);
                    intent.putExtra("minname", "");
                    // The extra passes an avatar index from 0 to 7 derived from the row position.
                    // For example, position 10 gives 2.
                    intent.putExtra("minimg", position % 8);
                    startActivity(intent);
                } else { //股东为人
                    if (bean.getInfo().getId().length() > 0) {
                        Intent intent = new Intent(BusinessInfoActivity.this, BossDetailActivity.class);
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

            }
        });
        optimizeRecyclerView(stockRv);

        //主要人员
        setVerticalLayoutManager(mainMemberRv);
        mainMemberIndex = 0;
        mainMemberAdapter = new MainMemberAdapter(R.layout.item_mainmember_item, companyBean.getMainmember());
        mainMemberRv.setAdapter(mainMemberAdapter);
        mainMemberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CompenyMesBean.MainmemberBean bean = companyBean.getMainmember().get(position);
                // A null bean shows the toast. For a non-null bean, getInfo() is dereferenced
                // without a check.
                if (bean != null) {
                    if (bean.getInfo().getId().length() > 0) {
                        Intent intent = new Intent(BusinessInfoActivity.this, BossDetailActivity.class);
                        intent.putExtra("id", bean.getInfo().getId());
                        intent.putExtra("name", bean.getName());
                        intent.putExtra("company_name", companyName);
                        intent.putExtra("company_type", bean.getDuties());
                        intent.putExtra("img", position % 8);
                        intent.putExtra("data", "");
                        startActivity(intent);
                    } else {
                        showToast("暂无数据");
                    }
                } else {
                    showToast("暂无数据");
                }
            }
        });
        optimizeRecyclerView(mainMemberRv);

        //变更记录
        setVerticalLayoutManager(changeRv);
        changeAdapter = new ChangeListAdapter(R.layout.item_changlist_rv, companyBean.getChangelist());
        changeRv.setAdapter(changeAdapter);
        changeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        optimizeRecyclerView(changeRv);

        //关联企业
        setVerticalLayoutManager(subComRv);
        subComAdapter = new SubComAdapter(R.layout.item_guanlian_rv, companyBean.getSubcom());
        subComRv.setAdapter(subComAdapter);
        subComAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The toast is shown only when the branch exists and its company_id is empty.
                // Every other case opens company detail with the same extras used for a company
                // shareholder.
                if (companyBean.getSubcom().get(position) != null && companyBean.getSubcom().get(position).getCompany_id().length() == 0) {
                    showToast("暂无数据");
                } else {
                    Intent intent = new Intent(BusinessInfoActivity.this, CompanyDetailActivity.class);
                    intent.putExtra("id", companyBean.getSubcom().get(position).getCompany_id());
                    intent.putExtra("isshowmin", true);
                    intent.putExtra("minname", "");
                    intent.putExtra("minimg", position % 8);
                    startActivity(intent);
                }
            }
        });
        optimizeRecyclerView(subComRv);


        // Adds one fragment per title, so the pager count always equals tabTitles.length, which is
        // 5.
        for (String title : tabTitles) {
            tabFragments.add(SimpleCardFragment.newInstance(title));
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);


        //设置导航条的标题数量
        List<Integer> list = new ArrayList<>();
        // The list is aligned with tabTitles. It holds -1 for the registration tab, then the sizes
        // of the four lists in tab order.
        list.add(-1);
        list.add(companyBean.getStockinfo().size());
        list.add(companyBean.getMainmember().size());
        list.add(companyBean.getChangelist().size());
        list.add(companyBean.getSubcom().size());
        tabLayout.setTabCounts(true, list);

        //显示底部占位view,以支持定位
        bottomView.setVisibility(View.VISIBLE);

        // Each case pads the spacer if needed and then posts the scroll. Posting defers the
        // scrollTo to a later message, after the spacer's setLayoutParams has requested a new
        // layout.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabSelectScrolling = true;
                switch (position) {
                    case 0:
                        companyRv.post(new Runnable() {
                            public void run() {
                                companyRv.scrollTo(0, basicInfoLayout.getTop());
                                tabSelectScrolling = false;
                            }
                        });
                        break;
                    case 1:
                        // The spacer is padded so that the sections from this one down plus the
                        // spacer add up to maxLayoutHeight. For example, heights of 300, 200, 400
                        // and 100 sum to 1000. With a max of 1500 the spacer becomes 500, and with
                        // a sum of 1500 or more it is left unchanged.
                        int tmpStockHeight = stockHeight + mainMemberHeight + changeHeight + subComHeight;
                        if (tmpStockHeight < maxLayoutHeight) {
                            LogUtils.logInfo("H-->" + tmpStockHeight + " maxH-->" + maxLayoutHeight);
                            ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
                            layoutParams.height = maxLayoutHeight - tmpStockHeight;
                            bottomView.setLayoutParams(layoutParams);
                        }
                        companyRv.post(new Runnable() {
                            public void run() {
                                // scrollTo runs while tabSelectScrolling is still true, and the
                                // flag is cleared only after it.
                                companyRv.scrollTo(0, stockRv.getTop());
                                tabSelectScrolling = false;

                            }
                        });
                        break;
                    case 2:
                        // This is the same padding rule without the shareholder height. For
                        // example, 200 + 400 + 100 = 700 against 1500 gives an 800 spacer.
                        int tmpMainMemberHeight = mainMemberHeight + changeHeight + subComHeight;
                        if (tmpMainMemberHeight < maxLayoutHeight) {
                            LogUtils.logInfo("H-->" + tmpMainMemberHeight + " maxH-->" + maxLayoutHeight);
                            ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
                            layoutParams.height = maxLayoutHeight - tmpMainMemberHeight;
                            bottomView.setLayoutParams(layoutParams);
                        }
                        companyRv.post(new Runnable() {
                            public void run() {
                                companyRv.scrollTo(0, mainMemberRv.getTop());
                                tabSelectScrolling = false;
                            }
                        });
                        break;
                    case 3:
                        // The padding counts only the change and branch sections.
                        int tmpChangeHeight = changeHeight + subComHeight;
                        if (tmpChangeHeight < maxLayoutHeight) {
                            LogUtils.logInfo("H-->" + tmpChangeHeight + " maxH-->" + maxLayoutHeight);
                            ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
                            layoutParams.height = maxLayoutHeight - tmpChangeHeight;
                            bottomView.setLayoutParams(layoutParams);
                        }
                        companyRv.post(new Runnable() {
                            public void run() {
                                companyRv.scrollTo(0, changeRv.getTop());
                                tabSelectScrolling = false;

                            }
                        });
                        break;
                    case 4:
                        // For the last tab, only the branch list's own height is compared with
                        // maxLayoutHeight.
                        int tmpSubComHeight = subComHeight;
                        if (tmpSubComHeight < maxLayoutHeight) {
                            LogUtils.logInfo("H-->" + tmpSubComHeight + " maxH-->" + maxLayoutHeight);
                            ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
                            layoutParams.height = maxLayoutHeight - tmpSubComHeight;
                            bottomView.setLayoutParams(layoutParams);
                        }
                        companyRv.post(new Runnable() {
                            public void run() {
                                companyRv.scrollTo(0, subComRv.getTop());
                                tabSelectScrolling = false;

                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // User scrolls are handled only when no tab-triggered scroll is in progress.
        companyRv.setScrollViewListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (!tabSelectScrolling) {

                    // Once the spacer has some height but no part of it is visible any more, it
                    // collapses back to 0. getLocalVisibleRect returns false when the view is
                    // fully clipped, and it overwrites the rect filled by getHitRect.
                    if (bottomView.getHeight() > 0) {
                        // 获取 rect
                        Rect rect = new Rect();
                        companyRv.getHitRect(rect);
                        if (!bottomView.getLocalVisibleRect(rect)) {
                            ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
                            layoutParams.height = 0;
                            bottomView.setLayoutParams(layoutParams);
                        }
                    }
                    // Sections are tested from the last one upward, so the lowest section whose
                    // top is at or above scroll y wins. For example, with y = 1200 and tops of
                    // 800, 1100 and 1500 for stockRv, mainMemberRv and changeRv, page 2 is
                    // selected.
                    if ((subComRv.getTop() - y) <= 0) { //被推上去看不见了，说明要选中了
                        viewPager.setCurrentItem(4);
                    } else if ((changeRv.getTop() - y) <= 0) {
                        viewPager.setCurrentItem(3);
                    } else if ((mainMemberRv.getTop() - y) <= 0) {
                        viewPager.setCurrentItem(2);
                    } else if ((stockRv.getTop() - y) <= 0) {
                        viewPager.setCurrentItem(1);
                    } else if ((basicInfoLayout.getTop() - y) <= 0) {
                        viewPager.setCurrentItem(0);
                    }
                }
            }
        });

    }


    /**
     * Only request code 101 with RESULT_OK triggers a capture, matching the permission request
     * made by the title-bar button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            if(requestCode == 101){
                captureLongScreenshot();
            }
        }
    }

    /**
     * The helper is created lazily on the first capture and then reused. It is reset after every
     * success or error callback and again in onDestroy.
     */
    LongScreenshotHelper screenshotHelper;
    /**
     * The field initializer runs before onCreate, so the name is empty rather than null when no
     * extras arrive.
     */
    private String companyName = "";
    private void captureLongScreenshot() {
        if (screenshotHelper == null) {
            screenshotHelper = new LongScreenshotHelper(this);
            screenshotHelper.setTypeText("工商信息");
            screenshotHelper.setNameText(companyName);
            screenshotHelper.setUseFormalDir(false);
            screenshotHelper.setCallback(new LongScreenshotHelper.Callback() {
                @Override
                public void onSuccess(File file) {
                    // The helper is reset before the result is handled, so a later tap can capture
                    // again.
                    screenshotHelper.reset();
                    if (file != null)
                    {
                        Intent intent = new Intent(BusinessInfoActivity.this, LongImageActivity.class);
                        // The image is handed over as a file path string under the "bitmap" key,
                        // not as a bitmap object.
                        intent.putExtra("bitmap", "" + file.getPath());
                        startActivity(intent);
                    }else{
                        showToast("截取长图失败");
                    }
                }

                @Override
                public void onError2(Throwable e) {
                    screenshotHelper.reset();
                    // The toast is chosen by exact comparison with one specific error message. Any
                    // other message, including null, shows the generic failure toast.
                    if ("图片过大,截屏失败".equals(e.getMessage())) {
                        showToast("图片过大,截屏失败");
                    } else {
                        showToast("截取长图失败");
                    }
                }
            });
        }
        // The capture uses the whole scroll view and the spacer's current top position as the
        // second argument.
        screenshotHelper.captureScrollViewWithHeader(companyRv, bottomView.getTop());
    }

    @Override
    protected void onDestroy() {
        // Resets the helper only if a capture was ever started.
        super.onDestroy();
        if(screenshotHelper != null){
            screenshotHelper.reset();
        }
    }


    /**
     * 把html中的<em>标签替换为红色字体的<font>标签。
     */
    private String replaceEmTags(String str) {
        // Uses plain, case-sensitive replacement of every occurrence. For example, "a<em>b</em>"
        // becomes "a<font color='#ff0000'>b</font>". A null str throws a NullPointerException.
        String result = str.replace("<em>", "<font color='#ff0000'>");
        result = result.replace("</em>", "</font>");
        return result;
    }

    //股东
    StockInfoAdapter stockAdapter;
    private int stockIndex = 0;

    /**
     * Binds shareholder rows, including the avatar, name, related-company count, badges, rate,
     * type and the should and real payment fields.
     */
    public class StockInfoAdapter extends BaseQuickAdapter<CompenyMesBean.StockinfoBean, RvBaseViewHolder> {

        public StockInfoAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean.StockinfoBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(RvBaseViewHolder helper, CompenyMesBean.StockinfoBean item) {
            bindStock((RvBaseViewHolder) helper, (CompenyMesBean.StockinfoBean) item);
        }

        protected void bindStock(RvBaseViewHolder helper, CompenyMesBean.StockinfoBean item) {
            // The avatar colour comes from the shared stockIndex, not from the row position.
            // Because the index grows on every bind, including rebinds of recycled rows, a row's
            // colour depends on bind order.
            helper.getView(R.id.isr_user_img).setBackgroundResource(UserNameIcons.getUserNameIcon(stockIndex % 8));
            helper.setText(R.id.isr_user_img, CompanyDetailActivity.firstChar(item.getName()));

            helper.setText(R.id.isr_name, item.getName());
            // The related-company count is wrapped in a red font tag inside an HTML string.
            // getInfo() must not be null.
            helper.setTexthteml(R.id.isr_num, "共关联<font color='#ff0000'>" + item.getInfo().getCount() + "</font>家企业");
            // A large partner shows both the isr_img1 and isr_img2 badges, and any other row hides
            // both.
            if (item.isLargepartner()) {
                helper.getView(R.id.isr_img1).setVisibility(View.VISIBLE);
                helper.getView(R.id.isr_img2).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.isr_img1).setVisibility(View.GONE);
                helper.getView(R.id.isr_img2).setVisibility(View.GONE);
            }

            helper.setText(R.id.isr_mes1_1, item.getRate());
            helper.setText(R.id.isr_mes2_1, item.getStocktype());
            // The third badge appears at a realnum of 25 or more. For example, 25 shows it and 24
            // hides it.
            if (item.getRealnum() >= 25) {
                helper.getView(R.id.isr_img3).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.isr_img3).setVisibility(View.GONE);
            }
            // A missing should or real object shows "- -" in both its amount and date fields.
            helper.setText(R.id.isr_mes1_2, item.getShould() == null ? "- -" : item.getShould().getShouldpay());
            helper.setText(R.id.isr_mes2_2, item.getShould() == null ? "- -" : item.getShould().getShoulddate());
            helper.setText(R.id.isr_mes1_3, item.getReal() == null ? "- -" : item.getReal().getRealpay());
            helper.setText(R.id.isr_mes2_3, item.getReal() == null ? "- -" : item.getReal().getRealdate());
            stockIndex++;
        }
    }


    //主要人员
    MainMemberAdapter mainMemberAdapter;
    private int mainMemberIndex = 0;

    /**
     * Binds main-member rows, which show an avatar, name, duties and related-company count.
     */
    private class MainMemberAdapter extends BaseQuickAdapter<CompenyMesBean.MainmemberBean, RvBaseViewHolder> {

        public MainMemberAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean.MainmemberBean> datas) {
            super(layoutResId, datas);
        }

        @Override
        protected void convert(RvBaseViewHolder helper, CompenyMesBean.MainmemberBean item) {
            bindMainMember((RvBaseViewHolder) helper, (CompenyMesBean.MainmemberBean) item);
        }

        protected void bindMainMember(RvBaseViewHolder helper, CompenyMesBean.MainmemberBean item) {
            // The top view is hidden on every row of this list.
            helper.getView(R.id.imi_top_view).setVisibility(View.GONE);
            // The colour cycles with mainMemberIndex modulo 8, which increments once per bind just
            // like stockIndex.
            helper.getView(R.id.imi_img_text).setBackgroundResource(UserNameIcons.getUserNameIcon(mainMemberIndex % 8));
            helper.setText(R.id.imi_img_text, CompanyDetailActivity.firstChar(item.getName()));
            helper.setText(R.id.imi_name, item.getName());
            helper.setText(R.id.imi_type, item.getDuties());
            helper.setTexthteml(R.id.imi_num, "共关联<font color='#ff0000'>" + item.getInfo().getCount() + "</font>家企业");
            mainMemberIndex++;
        }
    }


    //变更记录
    ChangeListAdapter changeAdapter;

    /**
     * Binds change-record rows, which show the item name, the time and the old and new values.
     */
    private class ChangeListAdapter extends BaseQuickAdapter<CompenyMesBean.ChangelistBean, RvBaseViewHolder> {

        public ChangeListAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean.ChangelistBean> datas) {
            super(layoutResId, datas);
        }

        @Override
        protected void convert(RvBaseViewHolder helper, CompenyMesBean.ChangelistBean item) {
            bindChange((RvBaseViewHolder) helper, (CompenyMesBean.ChangelistBean) item);
        }

        protected void bindChange(RvBaseViewHolder helper, CompenyMesBean.ChangelistBean item) {
            helper.setText(R.id.icr_name, item.getItem());
            helper.setText(R.id.icr_time, item.getTime());
            // Both the old and new values pass through replaceEmTags and Html.fromHtml, so
            // emphasised parts render in red. A null value would throw inside replaceEmTags.
            helper.setText(R.id.icr_mes1, Html.fromHtml(replaceEmTags(item.getOld())));
            helper.setText(R.id.icr_mes2, Html.fromHtml(replaceEmTags(item.getNewX())));
        }
    }

    //分支机构
    SubComAdapter subComAdapter;

    /**
     * Binds branch rows, which show the branch name only.
     */
    private class SubComAdapter extends BaseQuickAdapter<CompenyMesBean.SubCom, RvBaseViewHolder> {

        public SubComAdapter(@LayoutRes int layoutResId, @Nullable List<CompenyMesBean.SubCom> datas) {
            super(layoutResId, datas);
        }

        @Override
        protected void convert(RvBaseViewHolder helper, CompenyMesBean.SubCom item) {
            bindSubCom((RvBaseViewHolder) helper, (CompenyMesBean.SubCom) item);
        }

        protected void bindSubCom(RvBaseViewHolder helper, CompenyMesBean.SubCom item) {
            helper.setText(R.id.igr_name, item.getName());
        }
    }


    /* ------------------------------
     * 实现 Tab 容器 PagerAdapter
     * ------------------------------
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Returns the size of the fragment list built in onCreate, which is one entry per tab
            // title.
            return tabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come straight from tabTitles by position, in the same order as the fragments.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }
    }
}
