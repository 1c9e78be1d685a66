package com.velletia.inquirewordcan.company2;

import android.graphics.Color;
import android.support.mycode.bean.BaseBean;
import android.support.mycode.bean.CollectListBean;
import android.support.mycode.bean.CompenyMesBean;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.dialog.LoadingDialog2;
import com.velletia.inquirewordcan.dialog.PhoneListDialog;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;
import com.velletia.inquirewordcan.company.list2.LongScreenshotHelper;
import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.adapter.mRvLayoutManager;
import com.velletia.inquirewordcan.app.BaseListAdapter;
import com.velletia.inquirewordcan.app.TitleBarActivity2;
import com.velletia.inquirewordcan.entity.CompanySeen;
import com.velletia.inquirewordcan.helper.CompanyIconHelper;
import com.velletia.inquirewordcan.helper.SQLiteDatabaseHelper;
import com.velletia.inquirewordcan.ApiClient;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.JsonResponseCallback;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.util.GlideImageLoader;
import com.velletia.inquirewordcan.util.EmailSender;
import com.velletia.inquirewordcan.view.CompanyLabelView;
import com.velletia.inquirewordcan.view.ObservableScrollView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Company detail screen that loads one company by id and fills the header, shareholder and
 * executive strips, and contact rows from the response.
 */
public class CompanyDetailActivity extends TitleBarActivity2 implements View.OnClickListener, OnTabSelectListener {

    private ObservableScrollView scrollView;
    private LinearLayout companyExtraLayout;
    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;
    private boolean showMin = false;
    private ImageView logoImage;
    private ImageView hintImage;
    private int defaultImageRes = 0;
    private boolean pendingSync = false;
    private boolean dataLoaded = false;
    private String selectedPhone = "";
    List<CollectListBean> collectList = new ArrayList<>();
    private TextView updateTimeText;
    private TextView legalRepText;
    private TextView regCapitalView;
    private TextView establishDateView;
    private TextView tradeText;
    private TextView addressText2;
    private TextView phoneText2;
    private TextView emailText;
    private TextView websiteText;

    private TextView minNameText;
    private TextView companyNameText;
    private TextView companyPhoneView;
    private TextView morePhoneView;
    private TextView moreEmailsView;
    private TextView stockCountText;
    private TextView regCapitalText;
    private TextView emptyHint;

    private BaseListAdapter<BaseBean> basicInfoAdapter;
    private BaseListAdapter<BaseBean> companyAdapter;
    private BaseListAdapter<BaseBean> holderAdapter;
    private BaseListAdapter<BaseBean> developAdapter;
    private BaseListAdapter<BaseBean> riskInfoAdapter;

    private LinearLayout ipTabLayout;

    private CompanyLabelView companyLabelView;
    CompanyMemberAdapter memberAdapter;
    private TextView managerCountText;
    private CompanyLabelView stockRecycler;
    CompanyMemberAdapter stockAdapter;
    CompenyMesBean companyInfo;
    Animation animation;
    LongScreenshotHelper screenshotHelper;
    //弹窗loading
    LoadingDialog2 collectPresenter;

    /**
     * Pager adapter over the enclosing activity's fragments and tabTitles; tabTitles must have at
     * least as many entries as fragments, or getPageTitle goes out of bounds.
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
            return (Fragment) fragments.get(position);
        }
    }

    /**
     * Posts company_id to the company info endpoint; every view on the page is filled only in
     * onSuccess, and each outcome closes the loading dialogs.
     */
    private void loadCompanyInfo(String companyId) {
        Map<String, String> companyDetailParams = new HashMap<>();
        companyDetailParams.put("company_id", companyId);
        ApiClient.post(ApiUrls.COMPANY_INFO, companyDetailParams, new JsonResponseCallback() {

            @Override
            public void onSuccess(RequestState state) {
                dataLoaded = true;
                // The "" + concatenation turns the response data into a string first, so null data
                // reaches the parser as the text "null".
                companyInfo = fromJson2("" + state.getData(), CompenyMesBean.class);
                basicInfoAdapter.notifyDataSetChanged();
                companyAdapter.notifyDataSetChanged();
                holderAdapter.notifyDataSetChanged();
                developAdapter.notifyDataSetChanged();
                riskInfoAdapter.notifyDataSetChanged();

                refreshCollectState();
                updateMonitorState();

                // The hint is shown only when getOldname2 is non-empty.
                if (companyInfo.getOldname2().length() > 0) {
                    emptyHint.setVisibility(View.VISIBLE);
                } else {
                    emptyHint.setVisibility(View.GONE);
                }
                companyInfo.setShowMin(showMin);
                // 加载企业图片，defaultImageRes 对应的图作为占位图
                GlideImageLoader.displayWithPlaceholder(CompanyDetailActivity.this, CompanyIconHelper.getIconRes(defaultImageRes), companyInfo.getCompany_imgurl(), logoImage);
                // 没有图片地址时显示企业简称
                if (companyInfo.getCompany_imgurl().length() == 0) {
                    companyInfo.setShowMim(true);
                    logoImage.setImageResource(CompanyIconHelper.getIconRes(defaultImageRes));
                    companyInfo.setMinImg(defaultImageRes);
                    companyInfo.setMinName(CompanyNameHelper.getShortName(companyInfo.getEntname()));
                    minNameText.setText(companyInfo.getMinName());
                    minNameText.setVisibility(View.VISIBLE);
                } else {
                    companyInfo.setShowMim(false);
                    minNameText.setVisibility(View.GONE);
                }

                companyNameText.setText(companyInfo.getEntname());
                if (companyInfo.getRegstate().length() > 0) {
                    companyPhoneView.setText(companyInfo.getRegstate());
                    companyPhoneView.setVisibility(View.VISIBLE);
                    // A status starting with 注销 or 吊销 gets red text on a pink background; any
                    // other non-empty status gets green.
                    if (companyInfo.getRegstate().startsWith("注销") || companyInfo.getRegstate().startsWith("吊销")) {
                        companyPhoneView.setTextColor(Color.parseColor("#C95858"));
                        companyPhoneView.setBackgroundResource(R.drawable.company_ffe8e8_2);
                    } else {
                        companyPhoneView.setTextColor(Color.parseColor("#39A947"));
                        companyPhoneView.setBackgroundResource(R.drawable.company_def5e1_2);
                    }
                } else {
                    companyPhoneView.setVisibility(View.GONE);
                }

                // The same counter is reused by both loops below.
                int i;
                if (companyInfo.getStockinfo().size() == 0) {
                    companyExtraLayout.setVisibility(View.GONE);
                } else {
                    List<CompenyMesBean.MainmemberAndStockinfoBean> stockDetailList = new ArrayList<>();
                    for (i = 0; i < companyInfo.getStockinfo().size(); i++) {
                        // Stock entries pass 0 as the first constructor argument and executive
                        // entries pass 1, so one adapter class serves both strips.
                        CompenyMesBean.MainmemberAndStockinfoBean detailBean = new CompenyMesBean.MainmemberAndStockinfoBean(0, companyInfo.getStockinfo().get(i));
                        detailBean.setShowType(0);
                        stockDetailList.add(detailBean);
                    }
                    // The server count, not the list size, decides the trailing showType 1 item.
                    // For example, a count of 7 with 4 entries adds one extra item after them.
                    if (companyInfo.getStockinfoCount() > 4) {
                        CompenyMesBean.MainmemberAndStockinfoBean detailBean = new CompenyMesBean.MainmemberAndStockinfoBean(0);
                        detailBean.setShowType(1);
                        stockDetailList.add(detailBean);
                    }
                    companyExtraLayout.setVisibility(View.VISIBLE);

                    stockAdapter = new CompanyMemberAdapter(CompanyDetailActivity.this, stockDetailList, companyInfo.getEntname());
                    mRvLayoutManager layoutManager = new mRvLayoutManager(CompanyDetailActivity.this);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    stockRecycler.setLayoutManager(layoutManager);
                    stockRecycler.setAdapter(stockAdapter);
                    // The label shows the server's total, which can exceed the number of entries
                    // in the strip.
                    stockCountText.setText("股东" + companyInfo.getStockinfoCount());
                }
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
                // The section stays visible when either list has entries and is hidden only when
                // both are empty.
                if (companyInfo.getMainmember().size() == 0 && companyInfo.getStockinfo().size() == 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                // Each labelled value goes through Html.fromHtml, so the label renders plain and
                // the value takes the font color. Values are inserted without escaping.
                String s2 = "注册资本：<font color='#666666'>" + (companyInfo.getRegcapital()) + "</font>";
                regCapitalView.setText(Html.fromHtml(s2));

                String s3 = "成立日期：<font color='#666666'>" + (companyInfo.getEstdate()) + "</font>";
                establishDateView.setText(Html.fromHtml(s3));

                String s4 = "行业：<font color='#666666'>" + (companyInfo.getTradeOne()) + "</font>";
                tradeText.setText(Html.fromHtml(s4));

                updateTimeText.setText("更新时间：" + companyInfo.getModifieTime());
                regCapitalText.setText("浏览：" + companyInfo.getView_count());

                String s5 = "法定代表人：<font color='#1b82d2'>" + (companyInfo.getDirector()) + "</font>";
                legalRepText.setText(Html.fromHtml(s5));

                // Rows with data use blue #1b82d2, and empty rows use a gray placeholder, #999999.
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
                // The button appears only with two or more numbers. Its count is size - 1, so
                // three numbers give "更多号码(2)".
                if (companyInfo.getContactinfo().getPhonenumberList().size() > 1) {
                    morePhoneView.setVisibility(View.VISIBLE);
                    morePhoneView.setText("更多号码(" + (companyInfo.getContactinfo().getPhonenumberList().size() - 1) + ")");
                    morePhoneView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PhoneListDialog dialog = new PhoneListDialog();
                            dialog.setOnItemSelectedListener(new PhoneListDialog.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(String number) {
                                    selectedPhone = number;
                                    // Empty entries and the "- -" placeholder are ignored. Dialing
                                    // needs the call permission, and without it a request with
                                    // code 102 is started.
                                    if (!selectedPhone.equals("") && !selectedPhone.equals("- -")) {
                                        // 检查拨打电话权限
                                        if (EasyPermissions.hasPermissions(CompanyDetailActivity.this, GetPermissionActivity.CALL_PHONE_PERMS)) {
                                            callPhone(selectedPhone);
                                        } else {
                                            GetPermissionActivity.request("拨打电话", CompanyDetailActivity.this, 102, "PERMS_CALL_PHONE", false);
                                        }
                                    }
                                }
                            });
                            List<String> phoneList = new ArrayList<>();
                            phoneList.addAll(companyInfo.getContactinfo().getPhonenumberList());
                            // The dialog gets a copy with its last entry dropped, which matches
                            // the size - 1 count on the button. Because size > 1 here, at least
                            // one entry remains.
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
                if (companyInfo.getContactinfo().getEmailList().size() > 1) {
                    moreEmailsView.setVisibility(View.VISIBLE);
                    moreEmailsView.setText("更多邮箱(" + (companyInfo.getContactinfo().getEmailList().size() - 1) + ")");
                    moreEmailsView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            PhoneListDialog dialog = new PhoneListDialog();
                            dialog.setOnItemSelectedListener(new PhoneListDialog.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(String email) {
                                    // The address is trimmed before the empty and "- -" checks, so
                                    // whitespace-only entries are skipped too.
                                    String email2 = email.trim();
                                    if (!email2.equals("") && !email2.equals("- -")) {
                                        EmailSender.sendEmail(CompanyDetailActivity.this, email2, "", "", "请选择需要发送电子邮件的程序");
                                    }
                                }
                            });
                            List<String> emailList = new ArrayList<>();
                            emailList.addAll(companyInfo.getContactinfo().getEmailList());
                            // The same rule as the phone list: the last entry is dropped from the
                            // copy so the dialog matches the size - 1 count.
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
                // The content appears and the hint image hides only after every field has been
                // filled.
                scrollView.setVisibility(View.VISIBLE);
                hintImage.setVisibility(View.GONE);
                // save to db
                SQLiteDatabaseHelper.saveHistory(new CompanySeen(companyInfo.getCompany_id(), new GsonBuilder().serializeNulls().create().toJson(companyInfo)));
                if (null != collectPresenter) {
                    collectPresenter.dismiss();
                }
                // Only a successful load during a pending sync reports "同步成功". The other outcomes
                // just close the loading state. pendingSync is not cleared here.
                if (pendingSync) {
                    dismissLoading();
                    showToast("同步成功");
                }
            }

            @Override
            public void onFail(RequestState state) {
                showToast("请求失败");
                if (null != collectPresenter) {
                    collectPresenter.dismiss();
                }
                if (pendingSync) {
                    dismissLoading();
                }
            }

            @Override
            public void onCancel() {
                if (null != collectPresenter) {
                    collectPresenter.dismiss();
                }
                if (pendingSync) {
                    dismissLoading();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常");
                if (null != collectPresenter) {
                    collectPresenter.dismiss();
                }
                if (pendingSync) {
                    dismissLoading();
                }
            }

            @Override
            public boolean isAlive() {
                // Tells the client whether the activity is still active when the response arrives.
                return isActive();
            }
        });
    }
}
