/*
 * Carries the signed fields a WeChat Pay request needs, as plain strings set and read through
 * accessors.
 */
package android.support.mycode.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A WeChat Pay order as the server prepares it, the fields of the SDK's PayReq.
 */
public class WxPalyBean {
    /**
     * Every value, the time stamp included, is kept as text, the form the pay request's fields
     * take.
     */
    private String appid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * The JSON key is package, a Java keyword, so the field takes another name and this annotation
     * maps Gson's key to it.
     */
    @SerializedName("package")
    private String packageX;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackageX() {
        return packageX;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
