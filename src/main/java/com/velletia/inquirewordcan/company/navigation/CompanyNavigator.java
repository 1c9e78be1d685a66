/*
 * Turns a numeric section index chosen on a company page into the screen that shows that section,
 * starting it from the given Activity with the company id and name attached. The two public
 * navigate overloads funnel into navigateTo. navigateTo first applies a login gate. It then
 * switches on the index to build an Intent, parsing extraData as JSON for some sections or
 * building graph URLs for others, and a shared tail adds the company extras and starts the screen.
 * checkLogin and checkMemberAccess both read the token from TokenStore, and the member check also
 * reads a VIP flag from SharedPrefsUtil before allowing the equity structure section.
 */
package com.velletia.inquirewordcan.company.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.mycode.bean.CompenyMesBean;

import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.dialog.VipPayDialog;
import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.TokenStore;
import com.velletia.inquirewordcan.ui.MainActivity;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.abnormal.AbnormalListActivity;
import com.velletia.inquirewordcan.announcement.AnnouncementListActivity;
import com.velletia.inquirewordcan.annualreport.AnnualReportListActivity;
import com.velletia.inquirewordcan.bid.ui.BidListActivity;
import com.velletia.inquirewordcan.brokenpromise.list.BrokenPromiseListActivity;
import com.velletia.inquirewordcan.certificate.ui.CertificateListActivity;
import com.velletia.inquirewordcan.changehistory.CompanyChangeActivity;
import com.velletia.inquirewordcan.copyright.detail.CopyrightListActivity;
import com.velletia.inquirewordcan.courtnotice.CourtNoticeListActivity;
import com.velletia.inquirewordcan.equity.structure.EquityStructureActivity;
import com.velletia.inquirewordcan.business.BusinessEventsListActivity;
import com.velletia.inquirewordcan.ui.company.navigation.legal.executor.ExecutorListActivity;
import com.velletia.inquirewordcan.company.navigation.detail.business.financing.FinancingListActivity;
import com.velletia.inquirewordcan.ui.company.detail.info.business.BusinessInfoActivity;
import com.velletia.inquirewordcan.illegality.list.SeriousIllegalityActivity;
import com.velletia.inquirewordcan.ui.company.detail.navigation.stock.CompanyStockActivity;
import com.velletia.inquirewordcan.ui.company.detail.info.invest.InvestActivity;
import com.velletia.inquirewordcan.company.navigation.legal.judgment.activity.JudgmentListActivity;
import com.velletia.inquirewordcan.judicialassist.JudicialAssistListActivity;
import com.velletia.inquirewordcan.judicialauction.JudicialListActivity;
import com.velletia.inquirewordcan.liquidation.LiquidationListActivity;
import com.velletia.inquirewordcan.company.member.MainMemberActivity;
import com.velletia.inquirewordcan.chattelmortgage.list.ChattelMortgageListActivity;
import com.velletia.inquirewordcan.patent.detail.PatentListActivity;
import com.velletia.inquirewordcan.penalty.PenaltyListActivity;
import com.velletia.inquirewordcan.company.navigation.detail.operation.equitypledge.EquitypledgListActivity;
import com.velletia.inquirewordcan.spotcheck.SpotCheckListActivity;
import com.velletia.inquirewordcan.trademark.TrademarkListActivity;
import com.velletia.inquirewordcan.ui.activity.company.info.website.WebsiteListActivity;
import com.velletia.inquirewordcan.address.NearbyCompanyActivity;
import com.velletia.inquirewordcan.register.LoginActivity;
import com.velletia.inquirewordcan.web.X5WebViewActivity;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;

import java.io.Serializable;

/**
 * Stateless holder of static navigation helpers; every method reads its inputs from arguments,
 * TokenStore or shared preferences.
 */
public class CompanyNavigator {

    // 对外提供两个方法：无 extraData 和 有 extraData
    public static void navigate(Activity activity, int fragmentIndex, String companyId, String companyName) {
        // Passes an empty extraData, so Gson returns no bean for the JSON sections 2 and 27 and
        // they show the 暂无数据 toast instead of opening a screen.
        navigateTo(activity, fragmentIndex, companyId, "", companyName);
    }

    public static void navigate(Activity activity, int fragmentIndex, String companyId, String extraData, String companyName) {
        // Note the parameter order: extraData comes before companyName here, while the private
        // method takes them in the same order as this overload.
        navigateTo(activity, fragmentIndex, companyId, extraData, companyName);
    }

    // A screen that is gone or closing takes no more work
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    // 公共登录检查
    public static boolean checkLogin(Context context) {
        // An empty token is treated as logged out; false tells the caller to drop this navigation,
        // and the tap is not replayed after the login screen closes.
        if (TokenStore.getToken().length() == 0) {
            LoginActivity.start(context, true);
            return false;
        }
        return true;
    }

    // 核心分发逻辑
    private static void navigateTo(Activity activity, int fragmentIndex,
                                   String companyId, String extraData, String companyName) {
        Intent intent = null;

        // 列出的类型直接放行，其余类型需先通过登录检查
        if (fragmentIndex == 0 ||
                fragmentIndex == 1 ||
                fragmentIndex == 3 ||
                fragmentIndex == 5 ||
                fragmentIndex == 6 ||
                fragmentIndex == 10 ||
                fragmentIndex == 9 ||
                checkLogin(activity)) {

            // Cases that only assign intent and break rely on the shared tail below to add
            // companyname and companyid and start it; cases 2, 9 and 27 can return early with no
            // screen, and 27, 29 and 30 start their own Intent and return.
            switch (fragmentIndex) {

                case 0:
                    intent = new Intent(activity, BusinessInfoActivity.class);
                    intent.putExtra("data", extraData);
                    break;

                case 1:
                    intent = new Intent(activity, CompanyStockActivity.class);
                    intent.putExtra("data", extraData);
                    break;

                case 2:
                    // Concatenating with "" turns a null extraData into the text "null", which
                    // Gson parses to a null bean, so the null check below covers both missing and
                    // empty input.
                    CompenyMesBean bean = new GsonBuilder()
                            .serializeNulls().create()
                            .fromJson("" + extraData, CompenyMesBean.class);

                    if (bean != null) {
                        // A director id is required to open the person detail; an empty id shows
                        // the 暂无数据 toast and returns without starting anything.
                        if (bean.getDirector_id().length() > 0) {
                            intent = new Intent(activity, BossDetailActivity.class);
                            intent.putExtra("company_name", bean.getEntname());
                            intent.putExtra("company_type", "");
                            intent.putExtra("id", bean.getDirector_id());
                            intent.putExtra("name", bean.getDirector());
                            // The image extra is the int 0; the raw JSON is also forwarded under
                            // "data" so the detail screen can reread the bean.
                            intent.putExtra("img", 0);
                            intent.putExtra("data", extraData);
                        } else {
                            ToastUtils.showToast(activity, "暂无数据");
                            return;
                        }
                    } else {
                        ToastUtils.showToast(activity, "暂无数据");
                        return;
                    }
                    break;

                case 3:
                    intent = new Intent(activity, MainMemberActivity.class);
                    intent.putExtra("data", extraData);
                    break;

                // Placing default before other cases does not change matching; any index without a
                // case, such as 32, lands here, leaves intent null and nothing is started.
                default:
                    break;

                case 4:
                    intent = new Intent(activity, CompanyChangeActivity.class);
                    intent.putExtra("data", extraData);
                    break;
                case 5:
                    intent = new Intent(activity, X5WebViewActivity.class);
                    Bundle bundle5 = new Bundle();
                    bundle5.putString("title", "企业图谱");
                    bundle5.putString("name", companyName);
                    // The URL is plain concatenation, e.g. companyId "abc" gives companyGraphUrl +
                    // "?key=abc", with no escaping of the id.
                    bundle5.putString("url", ApiUrls.companyGraphUrl + "?key=" + companyId);
                    // The "unicode" extra carries the same key=value pair, each side passed
                    // through HttpClient.toUnicode, alongside the plain URL.
                    bundle5.putString("unicode", HttpClient.toUnicode("key")+"="+HttpClient.toUnicode(companyId));
                    intent.putExtras(bundle5);
                    break;
                case 6:
                    intent = new Intent(activity, X5WebViewActivity.class);
                    Bundle bundle6 = new Bundle();
                    bundle6.putString("title", "关联图谱");
                    bundle6.putString("name", companyName);
                    // Same pattern as the enterprise graph, with a fixed second parameter:
                    // companyId "abc" gives relationGraphUrl + "?key=abc&category=company".
                    bundle6.putString("url", ApiUrls.relationGraphUrl + "?key=" + companyId+"&category=company");
                    bundle6.putString("unicode", HttpClient.toUnicode("key")+"="+HttpClient.toUnicode(companyId)+"&"+HttpClient.toUnicode("category")+"="+HttpClient.toUnicode("company"));
                    intent.putExtras(bundle6);
                    break;
                case 7:
                    intent = new Intent(activity, AnnualReportListActivity.class);
                    break;
                case 8:
                    intent = new Intent(activity,InvestActivity.class);
                    break;
                case 9:
                    // Index 9 skips the login gate above because checkMemberAccess does its own
                    // token check and chooses between login and the VIP dialog.
                    if (checkMemberAccess(activity)) {
                        intent = new Intent(activity,EquityStructureActivity.class);
                    }else{
                        return;
                    }
                    break;
                case 10:
                    intent = new Intent(activity, X5WebViewActivity.class);
                    Bundle bundle10 = new Bundle();
                    bundle10.putString("title", "股权穿透图");
                    bundle10.putString("name", companyName);
                    bundle10.putString("url", ApiUrls.shareholderGraphUrl + "?key=" + companyId);
                    bundle10.putString("unicode", HttpClient.toUnicode("key")+"="+HttpClient.toUnicode(companyId));
                    intent.putExtras(bundle10);
                    break;
                case 11:
                    intent = new Intent(activity,BrokenPromiseListActivity.class);
                    break;
                case 12:
                    intent = new Intent(activity,JudgmentListActivity.class);
                    break;
                case 13:
                    intent = new Intent(activity,ExecutorListActivity.class);
                    break;
                case 14:
                    intent = new Intent(activity,CourtNoticeListActivity.class);
                    break;
                case 15:
                    intent = new Intent(activity,AbnormalListActivity.class);
                    break;
                case 16:
                    intent = new Intent(activity,PenaltyListActivity.class);
                    break;
                case 17:
                    intent = new Intent(activity,JudicialAssistListActivity.class);
                    break;
                case 18:
                    intent = new Intent(activity, ChattelMortgageListActivity.class);
                    break;
                case 19:
                    intent = new Intent(activity,JudicialListActivity.class);
                    break;
                case 20:
                    intent = new Intent(activity,PatentListActivity.class);
                    break;
                case 21:
                    intent = new Intent(activity,TrademarkListActivity.class);
                    break;
                case 22:
                    intent = new Intent(activity,CopyrightListActivity.class);
                    break;
                case 23:
                    intent = new Intent(activity,WebsiteListActivity.class);
                    break;
                case 24:
                    intent = new Intent(activity,CertificateListActivity.class);
                    break;
                case 25:
                    intent = new Intent(activity,SpotCheckListActivity.class);
                    break;
                case 26:
                    intent = new Intent(activity,EquitypledgListActivity.class);
                    break;
                case 27:
                    //先判断坐标是否获取到，没获取就提示暂无数据
                    CompenyMesBean compenyMesBean = new GsonBuilder()
                            .serializeNulls().create()
                            .fromJson("" + extraData, CompenyMesBean.class);
                    // At least two coordinates are needed because both element 0 and element 1 are
                    // read below; fewer shows the 暂无数据 toast.
                    if (compenyMesBean != null && compenyMesBean.getGeometry().getCoordinates().size()>=2) {
                        Intent intent1 = new Intent(activity, NearbyCompanyActivity.class);
                        intent1.putExtra("isget", true);
                        // Element 1 of the list is sent as "lat" and element 0 as "log", so the
                        // list order is taken as the second value first for latitude.
                        intent1.putExtra("lat", (Serializable) compenyMesBean.getGeometry().getCoordinates().get(1));
                        intent1.putExtra("log", (Serializable) compenyMesBean.getGeometry().getCoordinates().get(0));
                        intent1.putExtra("companyname", companyName);
                        intent1.putExtra("companyid", companyId);
                        activity.startActivity(intent1);
                    }else{
                        ToastUtils.showToast(activity, "暂无数据");
                    }
                    // Returns rather than breaks because intent1 already carries its own company
                    // extras and has been started; the shared tail would find intent still null
                    // anyway.
                    return;
                case 28:
                    intent = new Intent(activity,SeriousIllegalityActivity.class);
                    break;
                case 29:
                    Intent intent29 = new Intent(activity, AnnouncementListActivity.class);
                    intent29.putExtra("companyname", companyName);
                    intent29.putExtra("companyid", companyId);
                    // Started for a result with request code 99 so the calling Activity can react
                    // when this list closes; case 30 uses the same code, so the caller cannot tell
                    // the two apart by request code alone.
                    activity.startActivityForResult(intent29, 99);
                    return;
                case 30:
                    Intent intent30 = new Intent(activity, LiquidationListActivity.class);
                    intent30.putExtra("companyname", companyName);
                    intent30.putExtra("companyid", companyId);
                    activity.startActivityForResult(intent30, 99);
                    return;
                case 31:
                    intent = new Intent(activity,FinancingListActivity.class);
                    break;
                case 33:
                    intent = new Intent(activity,BidListActivity.class);
                    break;
                case 34:
                    intent = new Intent(activity,BusinessEventsListActivity.class);
                    intent.putExtra("data", extraData);
                    break;

            }

            // A null intent here means the index had no case; every case that reaches this point
            // with an intent gets companyname and companyid added last, overwriting any earlier
            // extras with those keys.
            if (intent != null) {
                intent.putExtra("companyname", companyName);
                intent.putExtra("companyid", companyId);
                activity.startActivity(intent);
            }
        }
    }


    // 会员校验逻辑
    private static boolean checkMemberAccess(Activity activity) {
        // flag encodes the outcome: -1 allows access, 0 means no token, 1 means logged in without
        // VIP; any value above -1 blocks.
        int flag = -1;

        // 1. token 不能为空
        if (TokenStore.getToken().length() == 0) {
            flag = 0;
        } else {
            // 2. 检测会员状态
            boolean isMember =
                    ((Boolean) SharedPrefsUtil.getValue(activity,
                            MainActivity.KEY_IS_VIP, false));
            // The VIP flag comes from shared preferences under MainActivity.KEY_IS_VIP, defaulting
            // to false when it was never stored.
            flag = isMember ? -1 : 1;
        }

        // 3. 非会员/未登录 -> 弹窗
        if (flag > -1) {
            // The token is read again to pick the prompt: logged-out users get the login screen,
            // logged-in non-members get the payment dialog.
            if (TokenStore.getToken().length() == 0) {
                // Started for a result with request code 51 so the caller can tell when login
                // finishes; the equity screen is not opened automatically afterwards.
                LoginActivity.startForResult(activity, true, true, 51);
            } else {
                VipPayDialog dialog = new VipPayDialog();
                dialog.setActivity(activity);
                // The dialog needs the Activity set before showDialog is called, and false is
                // still returned, so the equity screen only opens on a later tap once the VIP flag
                // is true.
                dialog.showDialog();
            }
            return false;
        }

        return true;
    }
}
