/*
 * Builds and sends an error report for a started service call that carries the message, JSON and
 * time as string extras. onStartCommand hands those to buildErrorHtml, which pretty-prints the
 * JSON with formatJson, collects device, app and user details, and puts them into an HTML table.
 * As a side effect, before returning the HTML, buildErrorHtml posts the same details as form
 * parameters through sendReport. The HTML then becomes the mail body sent on a new thread, and the
 * service stops itself right after starting that thread.
 */
package com.obnotix;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.velletia.inquirewordcan.http.ApiUrls;
import com.velletia.inquirewordcan.http.HttpClient;
import com.velletia.inquirewordcan.http.RequestState;
import com.velletia.inquirewordcan.http.ResultCallback;
import com.velletia.inquirewordcan.prefs.SharedPrefsUtil;
import com.velletia.inquirewordcan.util.AppHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 报错服务
 */

public class ErrorReportService extends Service {

    /**
     * Passed with errorTitle to MailHelper.createConfig as the recipient and subject of every
     * report mail.
     */
    private final static String recipientIds = "report@mail.example";
    private final static String errorTitle = "错误报告";
 
    public ErrorReportService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Reports are requested only by starting the service, so binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent sintent, int flags, int startId) {
        // Each missing extra falls back to the empty string, so later formatting and concatenation
        // work on "" rather than null.
        String errorMessage = sintent.getExtras().getString("mes", "");
        String errorJson = sintent.getExtras().getString("json", "");
        String time = sintent.getExtras().getString("time", "");
        // 这个类是最后实现发邮件的的类
        final MailConfig config = MailHelper.createConfig(recipientIds, errorTitle, errorMessage);
        // The nickname is set to the raw, unformatted JSON, while the body carries the formatted
        // copy.
        config.setNickname(errorJson);
        // Building the body also triggers the HTTP upload inside buildErrorHtml, so one start
        // sends both the upload and the mail.
        config.setBody(buildErrorHtml(errorMessage, errorJson, time));
        MailSender matilsender = new MailSender();
        // onStartCommand runs on the main thread, where Android rejects network work, so sending
        // is moved to its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                matilsender.sendHtml(config);
            }
        }).start();
        // stopSelf does not wait for the mail thread; that thread keeps running independently of
        // the service.
        stopSelf();
        return super.onStartCommand(sintent,flags, startId);
    }

    private void sendReport(Map<String, String> params) {
        // All four callbacks have empty bodies, so success and failure of the upload are not acted
        // on.
        HttpClient.request(ApiUrls.errorReportUrl, params, new ResultCallback(this) {

            @Override
            public void onSuccess(String string) {

            }

            @Override
            public void handleResponse(Response response, RequestState requestState, int callbackIndex) {

            }

            @Override
            public void onError(Response response, Call call, Exception e, int callbackIndex) {

            }

            @Override
            public void onRequestError(Call call, Exception e, int callbackIndex) {

            }
        });
    }

    private String buildErrorHtml(String errorMessage, String errorJson, String time) {
        // Formatting happens once here and the result feeds both the <pre> cell and the error_json
        // parameter.
        String json = formatJson(errorJson);
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String systemVersion = Build.VERSION.RELEASE;
        // The API level as a string.
        String sdkVersion = Build.VERSION.SDK;
        // The integer version code is turned into text by concatenation with "".
        String appVersion = AppHelper.getVersionCode(this)+ "";
        String versionName = AppHelper.getVersionName(this);
        // Each row pairs a label with a value; the JSON row uses <pre> so the newlines and
        // two-space indents from formatJson show in the mail.
        String emailContent = "" +
                "<table width=\"auto\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"> \n" +
                "<tr> \n" +
                "<td valign=\"top\" style=\"white-space: nowrap;\">产出信息：</td> \n" +
                "<td><font face=\"verdana\" color=\"Black\">From Android - 查询狗</font></td> \n" +
                "</tr> \n" +
                "<tr> \n" +
                "<td valign=\"top\" style=\"white-space: nowrap;\">错误信息：</td> \n" +
                "<td><font face=\"verdana\" color=\"Black\">" + errorMessage + "</font></td> \n" +
                "</tr> \n" +
                "<tr> \n" +
                "<td valign=\"top\" style=\"white-space: nowrap;\">发生时间：</td> \n" +
                "<td><font face=\"verdana\" color=\"Black\">" + time + "</font></td> \n" +
                "</tr> \n" +
                "<tr> \n" +
                "<td valign=\"top\" style=\"white-space: nowrap;\">用户账号：</td> \n" +
                "<td><font face=\"verdana\" color=\"Black\">" + SharedPrefsUtil.getValue(this, "user_name_phone_me", "未登录") + "</font></td> \n" +
                "</tr> \n" +
                "<tr> \n" +
                "<td valign=\"top\" style=\"white-space: nowrap;\">手机品牌：</td> \n" +
                "<td><font face=\"verdana\" color=\"Black\">" + brand + "</font></td> \n" +
                "</tr> \n" +
                "<tr> \n" +
                "<td valign=\"top\" style=\"white-space: nowrap;\">手机型号：</td> \n" +
                "<td><font face=\"verdana\" color=\"Black\">" + model + "</font></td> \n" +
                "</tr> \n" +
                "<tr> \n" +
                "<td valign=\"top\" style=\"white-space: nowrap;\">系统版本：</td> \n" +
                "<td><font face=\"verdana\" color=\"Black\">" + systemVersion + "</font></td> \n" +
                "</tr> \n" +
                "<tr> \n" +
                "<td valign=\"top\" style=\"white-space: nowrap;\">SDK版本：</td> \n" +
                "<td><font face=\"verdana\" color=\"Black\">" + sdkVersion + "</font></td> \n" +
                "</tr> \n" +
                "<tr> \n" +
                "<td valign=\"top\" style=\"white-space: nowrap;\">APP版本：</td> \n" +
                "<td><font face=\"verdana\" color=\"Black\">" + appVersion + "</font></td> \n" +
                "</tr> \n" +
                "<tr> \n" +
                "<td valign=\"top\" style=\"white-space: nowrap;\">版本名称：</td> \n" +
                "<td><font face=\"verdana\" color=\"Black\">" + versionName + "</font></td> \n" +
                "</tr> \n" +
                "<tr> \n" +
                "<td valign=\"top\" style=\"white-space: nowrap;\">错误详情：</td> \n" +
                "<td><font face=\"verdana\" color=\"green\"><pre style=\"margin:2px;\">" + json + "</pre></font></td> \n" +
                "</tr> \n" +
                "</table> ";
        // 上传服务器
        Map<String, String> params = new HashMap<>();
        // The bundle id is a fixed string, not read from the running package.
        params.put("app_bundleid", "com.velletia.inquirewordcan");
        params.put("error_title", errorMessage);
        params.put("str_time", time);
        // Users with no stored account name are reported with the fallback text "未登录".
        params.put("user_name", ""+SharedPrefsUtil.getValue(this, "user_name_phone_me", "未登录"));
        // Brand and model are joined into one value, so brand "A" and model "B" give "A(B)".
        params.put("phone_brand", brand+"("+model+")");
        params.put("system_version", systemVersion);
        params.put("sdk_version", sdkVersion);
        params.put("app_version", appVersion);
        params.put("version_name", versionName);
        params.put("error_json", json);
        params.put("error_html", emailContent);
        // The upload is issued before the body is returned, so it starts even if the mail later
        // fails.
        sendReport(params);
        return emailContent;
    }

    /**
     * Pretty-prints JSON one character at a time, keeping an indent depth in number. { and [ raise
     * it, } and ] lower it, and , and the brackets break lines with two spaces per level. Tracing
     * {"a":[1,2]}: { gives depth 1, : becomes ": ", [ gives depth 2 on a new line, each , starts a
     * new line at four spaces, ] drops to depth 1 and } to 0. The output lines are {, then "a": [,
     * then 1, and 2 at four spaces, then ] at two spaces, then }.
     */
    public static String formatJson(String json) {
        StringBuffer result = new StringBuffer();
        int length = json.length();
        int number = 0;
        char key = 0;

        for (int i = 0; i < length; i++) {
            key = json.charAt(i);
            if (key == '{') {
                // 如果当前字符是前括号
                // 1. 增加缩进尺寸
                // 2. 输出前括号并换行
                // 3. 添加缩进
                number++;// 缩进
                result.append(key + "\n");
                result.append(indent(number));
            } else if (key == '}') {
                // 如果当前字符是后括号
                // 1. 结尾添加换行
                // 2. 缩进
                // 3. 输出后括号
                result.append("\n");
                number--;// 缩进
                result.append(indent(number));
                result.append(key);
            } else if (key == ',') {
                // 如果当前字符是逗号
                // 1. 添加换行和缩进
                result.append(key + "\n");
                result.append(indent(number));
            } else if (key == ':') {
                // 如果当前字符是冒号
                // 1. 添加冒号
                // 2. 添加一个空格
                result.append(key + " ");
            } else if (key == '[') {
                // 如果当前字符是前中括号
                // 1.缩进
                // 2.输出中括号
                // 3. 查看后一个字符是不是后中括号
                // 3.1 是后中括号，输出结尾
                // 3.2 不是后中括号，换行
                number++;
                // Looks one character ahead so an empty array stays "[]" on one line. The depth
                // still rises here and falls again at the matching ].
                char next = json.charAt(i + 1);
                if (next == ']') {
                    result.append(key);
                } else {
                    result.append(key + "\n");
                    result.append(indent(number));
                }
            } else if (key == ']') {
                // 如果当前字符是后中括号
                // 1. 缩进
                // 2. 前一个字符是前中括号时直接输出后中括号，否则换行后输出
                number--;
                // At index 0 there is no previous character, so the char value 0 stands in and the
                // else branch applies.
                char pre = i > 0 ? json.charAt(i - 1) : 0;
                if (pre == '[') {
                    result.append(key);
                } else {
                    result.append("\n" + indent(number) + key);
                }
            } else {
                result.append(key);
            }
        }
        return result.toString();
    }

    /**
     * Gives two spaces per level, so depth 3 gives six spaces; zero or a negative depth gives an
     * empty string.
     */
    private static String indent(int number) {
        // 打印缩进
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < number; i++) {
            result.append("  ");
        }
        return result.toString();
    }

    /**
     * POJO
     */
    static private class ReportBean {

        /**
         * These eleven fields across both groups match the eleven keys put into params in
         * buildErrorHtml, for example phoneBrand for phone_brand.
         */
        private String phoneBrand;
        private String errorTitle;
        private String systemVersion;
        private String errorHtml;

        public String getErrorHtml() {
            return errorHtml;
        }

        public void setErrorHtml(String errorHtml) {
            this.errorHtml = errorHtml;
        }

        public String getSystemVersion() {
            return systemVersion;
        }

        public void setSystemVersion(String systemVersion) {
            this.systemVersion = systemVersion;
        }

        public String getErrorTitle() {
            return errorTitle;
        }

        public void setErrorTitle(String errorTitle) {
            this.errorTitle = errorTitle;
        }

        public String getPhoneBrand() {
            return phoneBrand;
        }

        public void setPhoneBrand(String phoneBrand) {
            this.phoneBrand = phoneBrand;
        }

        /**
         * Together with the fields above, this group completes the set that mirrors the upload
         * parameters one to one.
         */
        private String versionName;
        private String strTime;
        private String appBundleId;
        private String sdkVersion;
        private String userName;
        private String appVersion;
        /**
         * Corresponds to error_json, which holds the formatted JSON rather than the raw extra.
         */
        private String errorJson;

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getStrTime() {
            return strTime;
        }

        public void setStrTime(String strTime) {
            this.strTime = strTime;
        }

        public String getAppBundleId() {
            return appBundleId;
        }

        public void setAppBundleId(String appBundleId) {
            this.appBundleId = appBundleId;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        public void setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getErrorJson() {
            return errorJson;
        }

        public void setErrorJson(String errorJson) {
            this.errorJson = errorJson;
        }

    }
}
