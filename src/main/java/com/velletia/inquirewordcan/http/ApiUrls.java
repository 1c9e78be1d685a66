package com.velletia.inquirewordcan.http;

import android.content.Context;
import android.support.mycode.jni.JniTool;

/**
 * Endpoint URLs held in static fields. Every field stays null until loadUrls has run, and reading
 * one earlier yields null.
 */
public class ApiUrls {



  public static boolean useFallback = false;


  /**
   * Calls the native library on every invocation. The result is not cached in a field.
   */
  public static String getBaseUrl2(Context context) {
    return new JniTool().getBaseUrl(context, isTestMode());
  }


  public static String placeholderText = "暂无数据";



  // Fetches every endpoint URL from the native library by its index.
  public static void loadUrls(Context context, JniTool jniTool) {
    // The mode is read once, so all 51 URLs come from the same mode. Index N fills apiUrlN. A new
    // endpoint needs both a field and a matching call here.
    boolean testMode = isTestMode();
    apiUrl1 = jniTool.getUrl(context, testMode, 1);
    apiUrl2 = jniTool.getUrl(context, testMode, 2);
    apiUrl3 = jniTool.getUrl(context, testMode, 3);
    apiUrl4 = jniTool.getUrl(context, testMode, 4);
    apiUrl5 = jniTool.getUrl(context, testMode, 5);
    apiUrl6 = jniTool.getUrl(context, testMode, 6);
    apiUrl7 = jniTool.getUrl(context, testMode, 7);
    apiUrl8 = jniTool.getUrl(context, testMode, 8);
    apiUrl9 = jniTool.getUrl(context, testMode, 9);
    apiUrl10 = jniTool.getUrl(context, testMode, 10);
    apiUrl11 = jniTool.getUrl(context, testMode, 11);
    apiUrl12 = jniTool.getUrl(context, testMode, 12);
    apiUrl13 = jniTool.getUrl(context, testMode, 13);
    apiUrl14 = jniTool.getUrl(context, testMode, 14);
    apiUrl15 = jniTool.getUrl(context, testMode, 15);
    apiUrl16 = jniTool.getUrl(context, testMode, 16);
    apiUrl17 = jniTool.getUrl(context, testMode, 17);
    apiUrl18 = jniTool.getUrl(context, testMode, 18);
    apiUrl19 = jniTool.getUrl(context, testMode, 19);
    apiUrl20 = jniTool.getUrl(context, testMode, 20);
    apiUrl21 = jniTool.getUrl(context, testMode, 21);
    apiUrl22 = jniTool.getUrl(context, testMode, 22);
    apiUrl23 = jniTool.getUrl(context, testMode, 23);
    apiUrl24 = jniTool.getUrl(context, testMode, 24);
    apiUrl25 = jniTool.getUrl(context, testMode, 25);
    apiUrl26 = jniTool.getUrl(context, testMode, 26);
    apiUrl27 = jniTool.getUrl(context, testMode, 27);
    apiUrl28 = jniTool.getUrl(context, testMode, 28);
    apiUrl29 = jniTool.getUrl(context, testMode, 29);
    apiUrl30 = jniTool.getUrl(context, testMode, 30);
    apiUrl31 = jniTool.getUrl(context, testMode, 31);
    apiUrl32 = jniTool.getUrl(context, testMode, 32);
    apiUrl33 = jniTool.getUrl(context, testMode, 33);
    apiUrl34 = jniTool.getUrl(context, testMode, 34);
    apiUrl35 = jniTool.getUrl(context, testMode, 35);
    apiUrl36 = jniTool.getUrl(context, testMode, 36);
    apiUrl37 = jniTool.getUrl(context, testMode, 37);
    apiUrl38 = jniTool.getUrl(context, testMode, 38);
    apiUrl39 = jniTool.getUrl(context, testMode, 39);
    apiUrl40 = jniTool.getUrl(context, testMode, 40);
    apiUrl41 = jniTool.getUrl(context, testMode, 41);
    apiUrl42 = jniTool.getUrl(context, testMode, 42);
    apiUrl43 = jniTool.getUrl(context, testMode, 43);
    apiUrl44 = jniTool.getUrl(context, testMode, 44);
    apiUrl45 = jniTool.getUrl(context, testMode, 45);
    apiUrl46 = jniTool.getUrl(context, testMode, 46);
    apiUrl47 = jniTool.getUrl(context, testMode, 47);
    apiUrl48 = jniTool.getUrl(context, testMode, 48);
    apiUrl49 = jniTool.getUrl(context, testMode, 49);
    apiUrl50 = jniTool.getUrl(context, testMode, 50);
    apiUrl51 = jniTool.getUrl(context, testMode, 51);
  }

  private static boolean isTestMode() {
    // Hard-coded, so loadUrls and getBaseUrl2 always request non-test URLs.
    return false;
  }



  /**
   * apiUrl7 and apiUrl12 are private, so only code inside this class can read them, unlike the
   * other URL fields.
   */
  private static String apiUrl7    =  null;
  private static String apiUrl12  =  null;
  public static String  apiUrl1      =  null;
  public static String  apiUrl3      =  null;
  public static String  apiUrl4      =  null;
  public static String  apiUrl5      =  null;
  public static String  apiUrl6      =  null;
  public static String  apiUrl8      =  null;
  public static String  apiUrl9      =  null;
  public static String  apiUrl10    =  null;
  public static String  apiUrl11    =  null;
  public static String  apiUrl13    =  null;
  public static String  apiUrl14    =  null;
  public static String  apiUrl15    =  null;
  public static String  apiUrl16    =  null;
  public static String  apiUrl17    =  null;
  public static String  apiUrl18    =  null;
  public static String  apiUrl19    =  null;
  public static String  apiUrl20    =  null;
  public static String  apiUrl21    =  null;
  public static String  apiUrl23    =  null;
  public static String  apiUrl24    =  null;
  public static String  apiUrl25    =  null;
  public static String  apiUrl26    =  null;
  public static String  apiUrl27    =  null;
  public static String  apiUrl28    =  null;
  public static String  apiUrl29    =  null;
  public static String  apiUrl30    =  null;
  public static String  apiUrl31    =  null;
  public static String  apiUrl32    =  null;
  public static String  apiUrl33    =  null;
  public static String  apiUrl34    =  null;
  public static String  apiUrl35    =  null;
  public static String  apiUrl36    =  null;
  public static String  apiUrl37    =  null;
  public static String  apiUrl38    =  null;
  public static String  apiUrl39    =  null;
  public static String  apiUrl40    =  null;
  public static String  apiUrl41    =  null;
  public static String  apiUrl42    =  null;
  public static String  apiUrl43    =  null;
  public static String  apiUrl44    =  null;
  public static String  apiUrl45    =  null;
  public static String  apiUrl46    =  null;
  public static String  apiUrl47    =  null;
  public static String  apiUrl48    =  null;
  public static String  apiUrl49    =  null;
  public static String  apiUrl50    =  null;
  public static String  apiUrl51    =  null;
  public static String  apiUrl2  =  null;
  public static String  apiUrl22  =  null;

}
