package android.support.mycode.bean;

/**
 * A collected company.
 */
public class MyCollectionBean {
    private String company_id;

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }
}
