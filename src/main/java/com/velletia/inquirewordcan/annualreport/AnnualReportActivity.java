/*
 * Shows one company's annual report, parsed with Gson from the JSON string in the "mes" intent
 * extra, as a single scroll view of sections tied to a strip of ten tabs. In onCreate, fixed label
 * lists built in the constructor and lists from the report feed one adapter per section. Each
 * ListView is then stretched to its full content height so the outer ObservableScrollView does all
 * the scrolling. Picking a tab scrolls to that section's top, and scrolling moves the pager, which
 * the tab strip is bound to, to the section now at the top. A title-bar button captures the whole
 * scroll view as one long image, first asking for storage permission if it is missing.
 */
package com.velletia.inquirewordcan.annualreport;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.mycode.bean.AnnualreportBean;
import android.support.mycode.bean.BaseBean;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.BaseQuickAdapter;
import com.velletia.inquirewordcan.adapter.mRvBaseViewHolder;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.TitleBarActivity;
import com.velletia.inquirewordcan.app.ViewHolder;
import com.velletia.inquirewordcan.company.list2.LongImageActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.chattelmortgage.list.SimpleCardFragment;
import com.velletia.inquirewordcan.company3.SlidingTabLayout2;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.view.CustomViewPager;
import com.velletia.inquirewordcan.view.ObservableScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Section order in the layout, the titles array, the counts list, the onTabSelect cases and the
 * scroll listener's chain must all agree, because each uses plain tab indices 0 to 9.
 */
public class AnnualReportActivity extends TitleBarActivity {
    /**
     * Tab order is shared by the fragments list, the counts passed to setTabCounts, the cases in
     * onTabSelect and the indices set by the scroll listener. Reordering titles means changing all
     * of them together.
     */
    private final String[] titles = {"基本信息", "网站信息", "股东及出资信息", "资产状况", "对外投资", "股权变更", "修改记录", "行政许可证", "对外提供保证担保信息", "社保信息"};
    private CustomViewPager viewPager;
    private SlidingTabLayout2 tabLayout;
    private ObservableScrollView scrollView;
    private ListView networkListView, stockListView, assetListView, investListView, stockChangeListView;
    private RecyclerView changeInfoRecyclerView;
    private ListView administrativeListView;
    private ListView guaranteeListView;
    private ListView insureInfo1ListView;
    private ListView insureInfo2ListView;
    private View bottomView;
    private LinearLayout maxLayout;
    private LinearLayout baseInfoView;
    private TextView regNoText;
    private TextView creditCodeText;
    private TextView statusText;
    private TextView memberNumText;
    private TextView stockTransferText;
    private TextView newStockText;
    private TextView contactText;
    private TextView emailText;
    private TextView postcodeText;
    private TextView addressText;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private int lastTab = -1;
    /**
     * Set to true at the start of onTabSelect and back to false at its end; the scroll listener
     * changes the current page only while this is false.
     */
    private boolean isTabSelecting;
    private int pendingTab = -1;
    /**
     * Created on the first capture and then reused, so its year and company name are set only once
     * per activity.
     */
    LongScreenshotHelper longScreenshotHelper;
    /**
     * Stays empty when the intent has no extras; it is passed to the screenshot helper as the name
     * text.
     */
    private String companyName = "";
    /**
     * Read by every adapter and value lookup below, so it must be assigned in onCreate before any
     * adapter binds an item.
     */
    AnnualreportBean report;
    private BaseListAdapter<AnnualreportBean.Website> websiteAdapter;
    private BaseListAdapter<AnnualreportBean.Stockinfo> stockAdapter;
    private BaseListAdapter<String> assetAdapter;
    private BaseListAdapter<AnnualreportBean.InvestinfoBean> investAdapter;
    private BaseListAdapter<AnnualreportBean.StockChange> stockChangeAdapter;
    private BaseListAdapter<AnnualreportBean.Changeinfo> changeInfoListAdapter;
    /**
     * Fixed asset row labels; the index of each label must match the case number in getAssetValue
     * that returns its value.
     */
    private List<String> assetKeys = new ArrayList<>();
    private BaseListAdapter<String> insureInfo1Adapter;
    /**
     * Five insurance labels whose order must match the cases 0 to 4 in getInsureValue.
     */
    private List<String> insureKeys;
    private BaseListAdapter<BaseBean> insureInfo2Adapter;
    /**
     * Fifteen rows in three groups of five, each group in the same insurance order; only the first
     * row of each group carries a heading, which the adapter shows as a title.
     */
    private List<BaseBean> insureItems;
    private SectionPagerAdapter pagerAdapter;

    /**
     * The label lists are filled here, before onCreate, so they are complete when the adapters and
     * the counts list read them.
     */
    public AnnualReportActivity() {
        assetKeys.add("资产总额");
        assetKeys.add("所有者权益合计");
        assetKeys.add("销售总额");
        assetKeys.add("利润总额");
        assetKeys.add("主营业务收入");
        assetKeys.add("净利润");
        assetKeys.add("纳税总额");
        assetKeys.add("负债总额");
        insureKeys = new ArrayList<>();
        insureKeys.add("城镇职工基本养老基金");
        insureKeys.add("职工基本医疗保险");
        insureKeys.add("生育保险");
        insureKeys.add("失业保险");
        insureKeys.add("工伤保险");
        insureItems = new ArrayList<>();
        insureItems.add(new BaseBean("单位参加城镇职工基本养老保险缴费基数", "单位缴费基数", 10));
        insureItems.add(new BaseBean("单位参加职工基本医疗保险缴费基数", null, 10));
        insureItems.add(new BaseBean("单位参加生育保险缴费基数", null, 12));
        insureItems.add(new BaseBean("单位参加失业保险缴费基数", null, 12));
        insureItems.add(new BaseBean("单位参加工伤保险缴费基数", null, 12));
        insureItems.add(new BaseBean("参加城镇职工基本养老保险本期实际缴费金额", "本期实际缴费基数", 10));
        insureItems.add(new BaseBean("参加职工基本医疗保险本期实际缴费金额", null, 10));
        insureItems.add(new BaseBean("参加生育保险本期实际缴费基数", null, 12));
        insureItems.add(new BaseBean("参加失业保险本期实际缴费基数", null, 12));
        insureItems.add(new BaseBean("参加工伤保险本期实际缴费基数", null, 12));
        insureItems.add(new BaseBean("单位参加城镇职工基本养老保险累计欠款金额", "单位累计欠款金额", 10));
        insureItems.add(new BaseBean("单位参加职工基本医疗保险累计欠款金额", null, 10));
        insureItems.add(new BaseBean("单位参加生育保险累计欠款金额", null, 12));
        insureItems.add(new BaseBean("单位参加失业保险累计欠款金额", null, 12));
        insureItems.add(new BaseBean("单位参加工伤保险累计欠款金额", null, 12));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_annialreport_mes);
        bindLeftFinish();
        tabLayout = (SlidingTabLayout2) findViewById(R.id.tl_5);
        viewPager = (CustomViewPager) findViewById(R.id.vp);
        maxLayout = (LinearLayout) findViewById(R.id.ac_max_lin);
        scrollView = (ObservableScrollView) findViewById(R.id.apm_sv);
        baseInfoView = (LinearLayout) findViewById(R.id.ab_view1);
        regNoText = (TextView) findViewById(R.id.ab_mes1);
        creditCodeText = (TextView) findViewById(R.id.ab_mes2);
        statusText = (TextView) findViewById(R.id.ab_mes3);
        memberNumText = (TextView) findViewById(R.id.ab_mes4);
        stockTransferText = (TextView) findViewById(R.id.ab_mes5);
        newStockText = (TextView) findViewById(R.id.ab_mes6);
        contactText = (TextView) findViewById(R.id.ab_mes7);
        emailText = (TextView) findViewById(R.id.ab_mes8);
        postcodeText = (TextView) findViewById(R.id.ab_mes9);
        addressText = (TextView) findViewById(R.id.ab_mes10);
        networkListView = (ListView) findViewById(R.id.aam_network_lv);
        stockListView = (ListView) findViewById(R.id.aam_stockinfo_lv);
        assetListView = (ListView) findViewById(R.id.aam_assetinfo_lv);
        investListView = (ListView) findViewById(R.id.aam_investinfo_lv);
        stockChangeListView = (ListView) findViewById(R.id.aam_stockchange_lv);
        changeInfoRecyclerView = (RecyclerView) findViewById(R.id.aam_changeinfo_lv);
        administrativeListView = (ListView) findViewById(R.id.aam_administrative_lv);
        guaranteeListView = (ListView) findViewById(R.id.aam_provide_guarantee_lv);
        insureInfo1ListView = (ListView) findViewById(R.id.aam_insureinfo1_lv);
        insureInfo2ListView = (ListView) findViewById(R.id.aam_insureinfo2_lv);
        bottomView = findViewById(R.id.ab_bom_view);

        setRightImage(R.drawable.company_mes_longimg);
        setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With storage permission already granted the capture runs at once; otherwise the
                // permission screen is opened with request code 101, and onActivityResult retries
                // the capture when that screen returns RESULT_OK.
                if (EasyPermissions.hasPermissions(AnnualReportActivity.this, GetPermissionActivity.storagePermissions)) {
                    saveLongScreenshot();
                } else {
                    GetPermissionActivity.start("截长图", AnnualReportActivity.this, 101, "PERMS_WRITE_READ", false);
                }
            }
        });
        // getString with a default keeps companyName non-null when the extras lack "companyname".
        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("companyname", "");
        }
        // Everything below reads this object, so the "mes" extra must hold JSON that parses into
        // an AnnualreportBean.
        report = new GsonBuilder().serializeNulls().create().fromJson(getIntent().getStringExtra("mes"), AnnualreportBean.class);
        adjustTopViewHeight("" + report.getYear());
        // One SimpleCardFragment per title, so fragments.size() equals titles.length, which
        // SectionPagerAdapter depends on when it indexes both by the same position.
        for (String title1 : titles) {
            fragments.add(SimpleCardFragment.newInstance(title1));
        }
        tabLayout.setTitles(titles);

        pagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Binding the tab strip to the pager is what lets the scroll listener update the selected
        // tab by calling viewPager.setCurrentItem.
        tabLayout.setViewPager(viewPager);

        // The base-info block is made of plain text views filled once from report.getBaseinfo(),
        // not a list.
        regNoText.setText(report.getBaseinfo().getRegno());
        creditCodeText.setText(report.getBaseinfo().getCreditcode());
        statusText.setText(report.getBaseinfo().getStatus());
        memberNumText.setText(report.getBaseinfo().getMembernum());
        stockTransferText.setText(report.getBaseinfo().getIs_stockright_transfer());
        newStockText.setText(report.getBaseinfo().getHas_newstock());
        contactText.setText(report.getBaseinfo().getContact_number());
        emailText.setText(report.getBaseinfo().getEmail());
        postcodeText.setText(report.getBaseinfo().getPostcode());
        addressText.setText(report.getBaseinfo().getAddress());

        // One row per website entry, with the entry's name and address placed in two text views.
        websiteAdapter = new BaseListAdapter<AnnualreportBean.Website>(this, report.getWebsite(), R.layout.item_annialerport_web) {

            @Override
            public void convertItem(ViewHolder helper, AnnualreportBean.Website item, int position) {
                helper.setText3(R.id.iaw_name, item.getName());
                helper.setText3(R.id.iaw_mes, item.getWebsite());
                if (position == report.getWebsite().size() - 1) {
                    helper.findView(R.id.bom_view05).setVisibility(View.GONE);
                    helper.findView(R.id.bom_view10).setVisibility(View.VISIBLE);
                } else {
                    helper.findView(R.id.bom_view05).setVisibility(View.GONE);
                    helper.findView(R.id.bom_view10).setVisibility(View.VISIBLE);
                }
            }
        };
        networkListView.setAdapter(websiteAdapter);
        // Shareholder contribution rows showing amounts, dates and types both due and paid in.
        stockAdapter = new BaseListAdapter<AnnualreportBean.Stockinfo>(this, report.getStockinfo(), R.layout.item_annialrport_stockinfo_lv) {

            @Override
            public void convertItem(ViewHolder helper, AnnualreportBean.Stockinfo item, int position) {
                // The last row shows bom_view10 and hides bom_view05; every other row does the
                // reverse. With three shareholders, positions 0 and 1 show bom_view05 and position
                // 2 shows bom_view10.
                if (position == report.getStockinfo().size() - 1) {
                    helper.findView(R.id.bom_view05).setVisibility(View.GONE);
                    helper.findView(R.id.bom_view10).setVisibility(View.VISIBLE);
                } else {
                    helper.findView(R.id.bom_view05).setVisibility(View.VISIBLE);
                    helper.findView(R.id.bom_view10).setVisibility(View.GONE);
                }
                helper.setText3(R.id.iasl_name, item.getStockname());
                helper.setText3(R.id.ab_mes1, item.getShouldpay());
                helper.setText3(R.id.ab_mes2, item.getRealpay());
                helper.setText3(R.id.ab_mes3, item.getShoulddate());
                helper.setText3(R.id.ab_mes4, item.getRealdate());
                helper.setText3(R.id.ab_mes5, item.getShouldtype());
                helper.setText3(R.id.ab_mes6, item.getRealtype());

                // The click listener is set again on each bind, so a recycled row never keeps a
                // stale one; it only shows a fixed toast.
                helper.findView(R.id.iasl_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showToast("暂无数据");
                    }
                });
            }
        };
        stockListView.setAdapter(stockAdapter);
        // Rows come from the fixed assetKeys, not from the report, so this list always has eight
        // rows; getAssetValue turns each row position into the matching value.
        assetAdapter = new BaseListAdapter<String>(this, assetKeys, R.layout.item_annialrport_stockonfo) {
            @Override
            public void convertItem(ViewHolder helper, String item, int position) {
                helper.setText3(R.id.ias_title, item);
                helper.setText3(R.id.ias_mes, getAssetValue(position));
                if (position == assetKeys.size() - 1) {
                    helper.findView(R.id.bom_view05).setVisibility(View.GONE);
                    helper.findView(R.id.bom_view10).setVisibility(View.VISIBLE);
                } else {
                    helper.findView(R.id.bom_view05).setVisibility(View.VISIBLE);
                    helper.findView(R.id.bom_view10).setVisibility(View.GONE);
                }
            }
        };
        assetListView.setAdapter(assetAdapter);
        // Reuses the website row layout and overwrites its two caption views so the same layout
        // shows company name and registration number.
        investAdapter = new BaseListAdapter<AnnualreportBean.InvestinfoBean>(this, report.getInvestinfo(), R.layout.item_annialerport_web) {

            @Override
            public void convertItem(ViewHolder helper, AnnualreportBean.InvestinfoBean item, int position) {
                helper.setText3(R.id.iaw_name, item.getName());
                helper.setText3(R.id.iaw_mes, item.getRegno());
                helper.setText3(R.id.iaw_name_title, "企业名称");
                helper.setText3(R.id.iaw_mes_title, "统一社会信用代码 / 注册号");
                if (position == report.getInvestinfo().size() - 1) {
                    helper.findView(R.id.bom_view05).setVisibility(View.GONE);
                    helper.findView(R.id.bom_view10).setVisibility(View.VISIBLE);
                } else {
                    helper.findView(R.id.bom_view05).setVisibility(View.GONE);
                    helper.findView(R.id.bom_view10).setVisibility(View.VISIBLE);
                }
            }
        };
        investListView.setAdapter(investAdapter);

        // Reuses the change-list row layout; before and after values go through setHtmlText, and
        // the captions are replaced with ones about share ratios.
        stockChangeAdapter = new BaseListAdapter<AnnualreportBean.StockChange>(this, report.getStockchange(), R.layout.item_changlist_rv) {

            @Override
            public void convertItem(ViewHolder helper, AnnualreportBean.StockChange item, int position) {
                helper.setText3(R.id.icr_name, item.getName());
                helper.setText3(R.id.icr_time, item.getChangedate());
                helper.setHtmlText(R.id.icr_mes1, item.getBefore());
                helper.setHtmlText(R.id.icr_mes2, item.getAfter());
                helper.setText3(R.id.icr_mes1_title, "变更前股权比例");
                helper.setText3(R.id.icr_mes2_title, "变更后股权比例");
                if (position == report.getStockchange().size() - 1) {
                    helper.findView(R.id.bom_view05).setVisibility(View.GONE);
                    helper.findView(R.id.bom_view10).setVisibility(View.VISIBLE);
                } else {
                    helper.findView(R.id.bom_view05).setVisibility(View.GONE);
                    helper.findView(R.id.bom_view10).setVisibility(View.VISIBLE);
                }
            }
        };
        stockChangeListView.setAdapter(stockChangeAdapter);
        // The change records use a RecyclerView with BaseQuickAdapter, so setListHeights does not
        // size it; it takes ListView only.
        setVerticalLayoutManager(changeInfoRecyclerView);
        changeInfoAdapter = new ChangeInfoAdapter(R.layout.item_changlist_rv, report.getChangeinfo());
        changeInfoRecyclerView.setAdapter(changeInfoAdapter);
        optimizeRecyclerView(changeInfoRecyclerView);

        // Five fixed insurance rows; getInsureValue maps each position to the report field for
        // that insurance type.
        insureInfo1Adapter = new BaseListAdapter<String>(this, insureKeys, R.layout.item_annialrport_stockonfo) {
            @Override
            public void convertItem(ViewHolder helper, String item, int position) {
                helper.setText3(R.id.ias_title, item);
                helper.setText3(R.id.ias_mes, getInsureValue(position));
                if (position == insureKeys.size() - 1) {
                    helper.findView(R.id.bom_view05).setVisibility(View.GONE);
                    helper.findView(R.id.bom_view10).setVisibility(View.VISIBLE);
                } else {
                    helper.findView(R.id.bom_view05).setVisibility(View.VISIBLE);
                    helper.findView(R.id.bom_view10).setVisibility(View.GONE);
                }
            }
        };
        insureInfo1ListView.setAdapter(insureInfo1Adapter);
        // Fifteen rows built from insureItems; the value comes from getCompanyInsureValue by
        // position, and the label comes from the item itself.
        insureInfo2Adapter = new BaseListAdapter<BaseBean>(this, insureItems, R.layout.item_annialreport_insureinfo2) {
            @Override
            public void convertItem(ViewHolder helper, BaseBean item, int position) {
                helper.setText3(R.id.iai_mes, getCompanyInsureValue(position));
                // Only the first row of each group of five has a non-null obj, so positions 0, 5
                // and 10 show a heading and the other rows hide it.
                if (item.getObj() != null) {
                    helper.setText3(R.id.iai_title, item.getObj() + "");
                    helper.findView(R.id.iai_title).setVisibility(View.VISIBLE);
                } else {
                    helper.setText3(R.id.iai_title, "");
                    helper.findView(R.id.iai_title).setVisibility(View.GONE);
                }
                helper.setText3(R.id.iai_name10, item.getMes());
                helper.findView(R.id.iai_name10).setVisibility(View.VISIBLE);
                // a divider after every group of five items
                if ((position + 1) % 5 == 0) {
                    helper.findView(R.id.iai_bom_view).setVisibility(View.VISIBLE);
                } else {
                    helper.findView(R.id.iai_bom_view).setVisibility(View.GONE);
                }
            }
        };
        insureInfo2ListView.setAdapter(insureInfo2Adapter);
        // Must run after every setAdapter call above, because setListViewHeight returns early on a
        // list with no adapter. administrativeListView and guaranteeListView have none set here,
        // so their heights are left as the layout gives them.
        setListHeights();
        // One entry per tab in tab order; tabs 1 to 6 take their counts from the report lists or
        // from assetKeys, and the other entries are fixed values.
        List<Integer> counts = new ArrayList<>();
        counts.add(-1);
        counts.add(report.getWebsite().size());
        counts.add(report.getStockinfo().size());
        counts.add(assetKeys.size());
        counts.add(report.getInvestinfo().size());
        counts.add(report.getStockchange().size());
        counts.add(report.getChangeinfo().size());
        counts.add(0);
        counts.add(0);
        counts.add(20);


        tabLayout.setTabCounts(true, counts);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(final int position) {
                isTabSelecting = true;
                switch (position) {
                    case 0:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, baseInfoView.getTop());
                            }
                        });
                        break;
                    case 1:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, networkListView.getTop());
                            }
                        });
                        break;
                    case 2:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, stockListView.getTop());
                            }
                        });
                        break;
                    case 3:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, assetListView.getTop());
                            }
                        });
                        break;
                    case 4:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, investListView.getTop());
                            }
                        });
                        break;
                    case 5:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, stockChangeListView.getTop());
                            }
                        });
                        break;
                    case 6:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, changeInfoRecyclerView.getTop());
                            }
                        });
                        break;
                    case 7:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, administrativeListView.getTop());
                            }
                        });
                        break;
                    case 8:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, guaranteeListView.getTop());
                            }
                        });
                        break;
                    case 9:
                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.scrollTo(0, insureInfo1ListView.getTop());
                            }
                        });

                        break;
                }
                isTabSelecting = false;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Walks the sections from the bottom one upward and selects the first whose top has
        // scrolled to or above the current offset y. For example, with investListView at top 800,
        // stockChangeListView at top 1200 and y = 900, every check above fails and 800 − 900 ≤ 0
        // picks page 4.
        scrollView.setScrollViewListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (!isTabSelecting) {
                    // The insurance section has no height test, unlike the four sections after it.
                    if (insureInfo1ListView.getTop() - y <= 0) {
                        viewPager.setCurrentItem(9);
                    } else if (guaranteeListView.getTop() - y <= 0 && guaranteeListView.getHeight() > 0) {
                        viewPager.setCurrentItem(8);
                    } else if (administrativeListView.getTop() - y <= 0 && administrativeListView.getHeight() > 0) {
                        viewPager.setCurrentItem(7);
                    } else if (changeInfoRecyclerView.getTop() - y <= 0 && changeInfoRecyclerView.getHeight() > 0) {
                        viewPager.setCurrentItem(6);
                    } else if (stockChangeListView.getTop() - y <= 0 && stockChangeListView.getHeight() > 0) {
                        viewPager.setCurrentItem(5);
                    } else if (investListView.getTop() - y <= 0) {
                        viewPager.setCurrentItem(4);
                    } else if (assetListView.getTop() - y <= 0) {
                        viewPager.setCurrentItem(3);
                    } else if (stockListView.getTop() - y <= 0) {
                        viewPager.setCurrentItem(2);
                    } else if (networkListView.getTop() - y <= 0) {
                        viewPager.setCurrentItem(1);
                    } else if (baseInfoView.getTop() - y <= 0) {
                        viewPager.setCurrentItem(0);
                    }
                }

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Sizes nine ListViews, one per list section except the RecyclerView, so each shows all of its
     * rows inside the scroll view.
     */
    private void setListHeights() {
        setListViewHeight(insureInfo1ListView);
        setListViewHeight(guaranteeListView);
        setListViewHeight(networkListView);
        setListViewHeight(stockListView);
        setListViewHeight(assetListView);
        setListViewHeight(administrativeListView);
        setListViewHeight(investListView);
        setListViewHeight(stockChangeListView);
        setListViewHeight(insureInfo2ListView);
    }

    /**
     * Returns "- -" when report is null or the position is outside 0 to 7; otherwise it returns
     * the getter's result, which may be null if that field was missing in the JSON.
     */
    private String getAssetValue(int position) {
        String v = "- -";
        if (report == null) {
            return v;
        }
        switch (position) {
            case 0:
                v = report.getAssetinfo().getTotal_assets();
                break;
            case 1:
                v = report.getAssetinfo().getTotal_owner_equity();
                break;
            case 2:
                v = report.getAssetinfo().getGross_operating_income();
                break;
            case 3:
                v = report.getAssetinfo().getTotal_profit();
                break;
            case 4:
                v = report.getAssetinfo().getMain_income();
                break;
            case 5:
                v = report.getAssetinfo().getNet_profit();
                break;
            case 6:
                v = report.getAssetinfo().getTotal_tax_amount();
                break;
            case 7:
                v = report.getAssetinfo().getTotal_liabilities();
                break;
        }
        return v;
    }

    /**
     * The case order follows insureKeys, so adding or moving a label there needs the same change
     * here.
     */
    private String getInsureValue(int position) {
        String v = "- -";
        if (report == null) {
            return v;
        }
        switch (position) {
            case 0:
                v = report.getInsureinfo().getYl_ins();
                break;
            case 1:
                v = report.getInsureinfo().getMedical_ins();
                break;
            case 2:
                v = report.getInsureinfo().getSyu_ins();
                break;
            case 3:
                v = report.getInsureinfo().getSye_ins();
                break;
            case 4:
                v = report.getInsureinfo().getGs_ins();
                break;
        }
        return v;
    }

    /**
     * Cases 0–4 hold the contribution bases, 5–9 the amounts actually paid and 10–14 the arrears,
     * each block in the same insurance order as insureItems. Row 7, for example, is the third row
     * of the second group.
     */
    private String getCompanyInsureValue(int position) {
        String v = "- -";
        if (report == null) {
            return v;
        }
        switch (position) {
            case 0:
                v = report.getInsureinfo().getCompany_yl();
                break;
            case 1:
                v = report.getInsureinfo().getCompany_medical();
                break;
            case 2:
                v = report.getInsureinfo().getCompany_syu();
                break;
            case 3:
                v = report.getInsureinfo().getCompany_sye();
                break;
            case 4:
                v = report.getInsureinfo().getCompany_gs();
                break;
            case 5:
                v = report.getInsureinfo().getActual_yl();
                break;
            case 6:
                v = report.getInsureinfo().getActual_medical();
                break;
            case 7:
                v = report.getInsureinfo().getActual_syu();
                break;
            case 8:
                v = report.getInsureinfo().getActual_sye();
                break;
            case 9:
                v = report.getInsureinfo().getActual_gs();
                break;
            case 10:
                v = report.getInsureinfo().getOwe_yl();
                break;
            case 11:
                v = report.getInsureinfo().getOwe_medical();
                break;
            case 12:
                v = report.getInsureinfo().getOwe_syu();
                break;
            case 13:
                v = report.getInsureinfo().getOwe_sye();
                break;
            case 14:
                v = report.getInsureinfo().getOwe_gs();
                break;
        }
        return v;
    }

    /**
     * Sets the list's height to the sum of its items' heights so it shows fully inside the scroll view.
     */
    public static void setListViewHeight(ListView lv) {
        // A null list or a list with no adapter is left untouched.
        if (lv == null)
            return;
        int totalHeight = 0;
        ListAdapter ls = lv.getAdapter();
        if (ls == null) {
            return;
        } else {
            int count = ls.getCount();
            // measure(0, 0) passes an UNSPECIFIED spec of size 0 for both sides, so each row
            // reports its natural height. Three rows of 40, 60 and 40 px give a total of 140.
            for (int i = 0; i < count; i++) {
                // A null convertView makes the adapter build a fresh row each time, so measuring
                // never disturbs rows already on screen.
                View listItem = ls.getView(i, null, lv);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
        }

        // The summed height replaces the list's layout height, so the list itself has nothing left
        // to scroll.
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        params.height = totalHeight;
        lv.setLayoutParams(params);
    }

    /**
     * Does nothing while report is null; otherwise it configures the helper on first use and
     * captures the whole scroll view.
     */
    private void saveLongScreenshot() {
        if (report != null) {
            if (longScreenshotHelper == null) {
                longScreenshotHelper = new LongScreenshotHelper(this);
                longScreenshotHelper.setTypeText(report.getYear());
                longScreenshotHelper.setNameText(companyName);
                longScreenshotHelper.setUseFormalDir(false);
                longScreenshotHelper.setCallback(new LongScreenshotHelper.Callback() {
                    @Override
                    public void onSuccess(File f) {
                        // The helper is reset before the result is handled, on success and on
                        // error alike, so the next tap starts a new capture.
                        longScreenshotHelper.reset();
                        if (f != null) {
                            // The saved file's path goes to LongImageActivity under the "bitmap"
                            // extra; a null file shows the generic failure toast instead.
                            Intent intent = new Intent(AnnualReportActivity.this, LongImageActivity.class);
                            intent.putExtra("bitmap", f.getPath() + "");
                            startActivity(intent);
                        } else {
                            showToast("截取长图失败");
                        }
                    }

                    @Override
                    public void onError2(Throwable e) {
                        longScreenshotHelper.reset();
                        // Only this exact error message is shown as is; any other error shows the
                        // generic failure toast.
                        if ("图片过大,截屏失败".equals(e.getMessage())) {
                            showToast("图片过大,截屏失败");
                        } else {
                            showToast("截取长图失败");
                        }
                    }
                });
            }
            longScreenshotHelper.captureScrollViewWithHeader(scrollView, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the helper when the activity ends, if a capture was ever started.
        if (longScreenshotHelper != null) {
            longScreenshotHelper.reset();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is the one used when the permission screen is opened from the title-bar
        // button.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                saveLongScreenshot();
            }
        }
    }

    ChangeInfoAdapter changeInfoAdapter;

    /**
     * Binds change records for the RecyclerView. It is given the same list that
     * report.getChangeinfo() returns, which is why convert compares position with that list's
     * size.
     */
    private class ChangeInfoAdapter extends BaseQuickAdapter<AnnualreportBean.Changeinfo, mRvBaseViewHolder> {
        /**
         * @param layoutResId The layout resource id of each item.
         * @param data        The change records to show.
         */
        public ChangeInfoAdapter(@LayoutRes int layoutResId, @Nullable List<AnnualreportBean.Changeinfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(mRvBaseViewHolder helper, AnnualreportBean.Changeinfo item, int position) {
            helper.setText(R.id.icr_name, item.getChangename());
            helper.setText(R.id.icr_time, item.getChangedate());
            helper.setTexthteml(R.id.icr_mes1, item.getBefore());
            helper.setTexthteml(R.id.icr_mes2, item.getAfter());
            // The last record shows bom_view10 and hides bom_view05; every other record does the
            // reverse, in the same way as the shareholder list.
            if (position == report.getChangeinfo().size() - 1) {
                helper.getView(R.id.bom_view05).setVisibility(View.GONE);
                helper.getView(R.id.bom_view10).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.bom_view05).setVisibility(View.VISIBLE);
                helper.getView(R.id.bom_view10).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Supplies one placeholder fragment per tab so the tab strip has a pager to follow; the report
     * content itself lives in the scroll view, not in these pages.
     */
    public class SectionPagerAdapter extends FragmentPagerAdapter {

        public SectionPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles directly, which holds only because fragments was filled with one
            // entry per title.
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
