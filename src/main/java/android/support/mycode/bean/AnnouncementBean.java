package android.support.mycode.bean;

/**
 * A plain holder with no fallbacks. Every String getter returns null when the field was never set,
 * unlike the "- -" and "" defaults of the other beans in this package.
 */
public class AnnouncementBean {
    private String company_id;
    /**
     * An int, so an unset value reads as 0 and cannot be told apart from a stored 0.
     */
    private int created_at;
    private String department;
    private String legalperson;
    private String legalperson_num;
    private String location;
    /**
     * The balance and amount fields are kept as text, and nothing here parses or checks them. Any
     * arithmetic needs parsing by the caller, which must handle null and non-numeric text.
     */
    private String new_owntax_balance;
    private String owntax_amount;
    private String owntax_balance;
    private String publishdate;
    private String tax_category;
    private String taxpayer_num;
    private String taxpayer_type;

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getLegalperson() {
        return legalperson;
    }

    public void setLegalperson(String legalperson) {
        this.legalperson = legalperson;
    }

    public String getLegalperson_num() {
        return legalperson_num;
    }

    public void setLegalperson_num(String legalperson_num) {
        this.legalperson_num = legalperson_num;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNew_owntax_balance() {
        return new_owntax_balance;
    }

    public void setNew_owntax_balance(String new_owntax_balance) {
        this.new_owntax_balance = new_owntax_balance;
    }

    public String getOwntax_amount() {
        return owntax_amount;
    }

    public void setOwntax_amount(String owntax_amount) {
        this.owntax_amount = owntax_amount;
    }

    public String getOwntax_balance() {
        return owntax_balance;
    }

    public void setOwntax_balance(String owntax_balance) {
        this.owntax_balance = owntax_balance;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    public String getTax_category() {
        return tax_category;
    }

    public void setTax_category(String tax_category) {
        this.tax_category = tax_category;
    }

    public String getTaxpayer_num() {
        return taxpayer_num;
    }

    public void setTaxpayer_num(String taxpayer_num) {
        this.taxpayer_num = taxpayer_num;
    }

    public String getTaxpayer_type() {
        return taxpayer_type;
    }

    public void setTaxpayer_type(String taxpayer_type) {
        this.taxpayer_type = taxpayer_type;
    }
}
