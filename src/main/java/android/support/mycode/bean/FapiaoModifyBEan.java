/*
 * Holds a single string, the company's tax number as its records give it; null until set.
 */
package android.support.mycode.bean;

/**
 * A company's invoice data as its records give it: the tax number.
 */
public class FapiaoModifyBEan {
    private String uniscid;

    public String getUniscid() {
        return uniscid;
    }

    public void setUniscid(String uniscid) {
        this.uniscid = uniscid;
    }
}
