/*
 * Holds a company name and id pair. Both getters turn null into an empty string, while an empty
 * string passes through unchanged.
 */
package android.support.mycode.bean;

public class PhoneHotBean {

    private String entname;
    private String company_id;

    public String getEntname() {
        return entname == null ? "" : entname;
    }

    public void setEntname(String entname) {
        this.entname = entname;
    }

    public String getCompany_id() {
        return company_id == null ? "" : company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }
}
