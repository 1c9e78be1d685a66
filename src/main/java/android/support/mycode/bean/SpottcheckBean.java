/*
 * Holds one spot check as three strings (authority, date and result), none parsed and each null
 * until set.
 */
package android.support.mycode.bean;

/**
 * A spot check: authority, date and result.
 */
public class SpottcheckBean {
    private String auth;
    private String date;
    private String result;

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
