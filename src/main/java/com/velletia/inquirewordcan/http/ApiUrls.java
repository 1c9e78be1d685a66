/*
 * Holds the app's endpoint URLs as public static strings fetched from the native JniTool library.
 * Every URL field stays null until loadUrls runs, so it must be called with a Context before any
 * request reads a field; it asks JniTool for one URL per numeric index and stores each in its
 * field. getBaseUrl2 reads the base address the same way but returns it without storing it. Both
 * pass isTestMode, so that one value selects which set of addresses the library returns.
 */
package com.velletia.inquirewordcan.http;

import android.content.Context;
import android.support.mycode.jni.JniTool;

public class ApiUrls {



  public static boolean useFallback = false;


  /**
   * Builds a new JniTool on every call instead of reusing one, and keeps nothing, so each call
   * goes to the native library again.
   */
  public static String getBaseUrl2(Context context) {
    return new JniTool().getBaseUrl(context, isTestMode());
  }


  /**
   * Public and not final: a reassignment anywhere changes the text for every reader.
   */
  public static String placeholderText = "暂无数据";



  // Fetches every endpoint URL from the native library by its index.
  public static void loadUrls(Context context, JniTool jniTool) {
    // The mode is read once, so all URLs come from the same mode. Index N fills one field (see
    // the field list). A new endpoint needs both a field and a matching call here.
    boolean testMode = isTestMode();
    // Indexes run from 1 to 54 with each used exactly once, so a duplicated or mistyped index
    // leaves a field holding the URL of another index.
    LOGIN = jniTool.getUrl(context, testMode, 1);
    LOGIN_BY_TOKEN = jniTool.getUrl(context, testMode, 2);
    registerUrl = jniTool.getUrl(context, testMode, 3);
    SEND_SMS_CODE = jniTool.getUrl(context, testMode, 4);
    resetPasswordUrl = jniTool.getUrl(context, testMode, 5);
    logoutUrl = jniTool.getUrl(context, testMode, 6);
    userInfoUrl = jniTool.getUrl(context, testMode, 7);
    aboutUsUrl = jniTool.getUrl(context, testMode, 8);
    shareUrl = jniTool.getUrl(context, testMode, 9);
    versionUrl = jniTool.getUrl(context, testMode, 10);
    HOME_SEARCH_URL = jniTool.getUrl(context, testMode, 11);
    WECHAT_QR_CODE = jniTool.getUrl(context, testMode, 12);
    activityListUrl = jniTool.getUrl(context, testMode, 13);
    couponUseUrl = jniTool.getUrl(context, testMode, 14);
    VIP_PRICE_LIST = jniTool.getUrl(context, testMode, 15);
    WX_PAY_ORDER = jniTool.getUrl(context, testMode, 16);
    ALIPAY_ORDER = jniTool.getUrl(context, testMode, 17);
    errorReportUrl = jniTool.getUrl(context, testMode, 18);
    hotListUrl = jniTool.getUrl(context, testMode, 19);
    companySearchUrl = jniTool.getUrl(context, testMode, 20);
    companyKeysUrl = jniTool.getUrl(context, testMode, 21);
    bossKeysUrl = jniTool.getUrl(context, testMode, 22);
    bossSearchUrl = jniTool.getUrl(context, testMode, 23);
    COMPANY_LIST = jniTool.getUrl(context, testMode, 24);
    personSearchUrl = jniTool.getUrl(context, testMode, 25);
    COMPANY_INFO = jniTool.getUrl(context, testMode, 26);
    NEARBY_COMPANIES = jniTool.getUrl(context, testMode, 27);
    investList = jniTool.getUrl(context, testMode, 28);
    investDetail = jniTool.getUrl(context, testMode, 29);
    COMPANY_CATEGORY_LIST = jniTool.getUrl(context, testMode, 30);
    DETAIL_URL = jniTool.getUrl(context, testMode, 31);
    SEARCH_URL = jniTool.getUrl(context, testMode, 32);
    collectGroupsUrl = jniTool.getUrl(context, testMode, 33);
    groupCompaniesUrl = jniTool.getUrl(context, testMode, 34);
    collectUrl = jniTool.getUrl(context, testMode, 35);
    MONITOR_URL = jniTool.getUrl(context, testMode, 36);
    SETUP_URL = jniTool.getUrl(context, testMode, 37);
    contactsUrl = jniTool.getUrl(context, testMode, 38);
    addContactUrl = jniTool.getUrl(context, testMode, 39);
    updateContactUrl = jniTool.getUrl(context, testMode, 40);
    DELETE_CONTACT = jniTool.getUrl(context, testMode, 41);
    invoiceUrl = jniTool.getUrl(context, testMode, 42);
    submitInvoice = jniTool.getUrl(context, testMode, 43);
    saveFapiaoUrl = jniTool.getUrl(context, testMode, 44);
    feedbackUrl = jniTool.getUrl(context, testMode, 45);
    companyGraphUrl = jniTool.getUrl(context, testMode, 46);
    relationGraphUrl = jniTool.getUrl(context, testMode, 47);
    shareholderGraphUrl = jniTool.getUrl(context, testMode, 48);
    EQUITY_URL = jniTool.getUrl(context, testMode, 49);
    shareholdersUrl = jniTool.getUrl(context, testMode, 50);
    investmentUrl = jniTool.getUrl(context, testMode, 51);
    REPORT_URL = jniTool.getUrl(context, testMode, 52);
    userAgreementUrl = jniTool.getUrl(context, testMode, 53);
    privacyPolicyUrl = jniTool.getUrl(context, testMode, 54);
  }

  /**
   * Returns a fixed false, so getBaseUrl2 and loadUrls both request the non-test addresses;
   * changing it switches both at once, and loadUrls picks up the change on its next run.
   */
  private static boolean isTestMode() {
    return false;
  }



  /**
   * Declaration order does not follow the index order in loadUrls, so match a field to its index
   * by its assignment there, not by its position. All fields start null and none is final, so a
   * read before loadUrls gives null and any code may overwrite one.
   */
  public static String userInfoUrl    =  null;
  public static String WECHAT_QR_CODE  =  null;
  public static String  LOGIN      =  null;
  public static String  registerUrl      =  null;
  public static String  SEND_SMS_CODE      =  null;
  public static String  resetPasswordUrl      =  null;
  public static String  logoutUrl      =  null;
  public static String  aboutUsUrl      =  null;
  public static String  shareUrl      =  null;
  public static String  versionUrl    =  null;
  public static String  HOME_SEARCH_URL    =  null;
  public static String  activityListUrl    =  null;
  public static String  couponUseUrl    =  null;
  public static String  VIP_PRICE_LIST    =  null;
  public static String  WX_PAY_ORDER    =  null;
  public static String  ALIPAY_ORDER    =  null;
  public static String  errorReportUrl    =  null;
  public static String  hotListUrl    =  null;
  public static String  companySearchUrl    =  null;
  public static String  companyKeysUrl    =  null;
  public static String  bossSearchUrl    =  null;
  public static String  COMPANY_LIST    =  null;
  public static String  personSearchUrl    =  null;
  public static String  COMPANY_INFO    =  null;
  public static String  NEARBY_COMPANIES    =  null;
  public static String  investList    =  null;
  public static String  investDetail    =  null;
  public static String  COMPANY_CATEGORY_LIST    =  null;
  public static String  DETAIL_URL    =  null;
  public static String  SEARCH_URL    =  null;
  public static String  collectGroupsUrl    =  null;
  public static String  groupCompaniesUrl    =  null;
  public static String  collectUrl    =  null;
  public static String  MONITOR_URL    =  null;
  public static String  SETUP_URL    =  null;
  public static String  contactsUrl    =  null;
  public static String  addContactUrl    =  null;
  public static String  updateContactUrl    =  null;
  public static String  DELETE_CONTACT    =  null;
  public static String  invoiceUrl    =  null;
  public static String  submitInvoice    =  null;
  public static String  saveFapiaoUrl    =  null;
  public static String  feedbackUrl    =  null;
  public static String  companyGraphUrl    =  null;
  public static String  relationGraphUrl    =  null;
  public static String  shareholderGraphUrl    =  null;
  public static String  EQUITY_URL    =  null;
  public static String  shareholdersUrl    =  null;
  public static String  investmentUrl    =  null;
  public static String  REPORT_URL    =  null;
  /**
   * Filled by index 2 even though it is declared near the end of the list.
   */
  public static String  LOGIN_BY_TOKEN  =  null;
  /**
   * Filled by index 22, between companyKeysUrl and bossSearchUrl.
   */
  public static String  bossKeysUrl  =  null;
  /**
   * This field and privacyPolicyUrl take indexes 53 and 54, the last two that loadUrls fills.
   */
  public static String  userAgreementUrl  =  null;
  public static String  privacyPolicyUrl  =  null;

}
