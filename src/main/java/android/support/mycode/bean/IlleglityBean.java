/*
 * Holds one record of a company id, an int created_at, and paired put and remove entries, each
 * with a date, an office and a reason, all kept as strings. There is no logic: every getter
 * returns the field as stored, null when unset, and created_at defaults to 0.
 */
package android.support.mycode.bean;

public class IlleglityBean {
    private String company_id;
    private int created_at;
    private String putdate;
    private String putoffice;
    private String putreason;
    /**
     * The three remove fields mirror the three put fields; the reason's accessors are
     * getRomovereason and setRomovereason, matching the field name.
     */
    private String removedate;
    private String removeoffice;
    private String romovereason;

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

    public String getPutdate() {
        return putdate;
    }

    public void setPutdate(String putdate) {
        this.putdate = putdate;
    }

    public String getPutoffice() {
        return putoffice;
    }

    public void setPutoffice(String putoffice) {
        this.putoffice = putoffice;
    }

    public String getPutreason() {
        return putreason;
    }

    public void setPutreason(String putreason) {
        this.putreason = putreason;
    }

    public String getRemovedate() {
        return removedate;
    }

    public void setRemovedate(String removedate) {
        this.removedate = removedate;
    }

    public String getRemoveoffice() {
        return removeoffice;
    }

    public void setRemoveoffice(String removeoffice) {
        this.removeoffice = removeoffice;
    }

    public String getRomovereason() {
        return romovereason;
    }

    public void setRomovereason(String romovereason) {
        this.romovereason = romovereason;
    }
}
