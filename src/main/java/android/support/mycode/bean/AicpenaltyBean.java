package android.support.mycode.bean;

/**
 * company_id and publicdate map only null to "". The other String getters map null or empty to "-
 * -", so no getter here returns null.
 */
public class AicpenaltyBean {
    private String company_id;
    private String content;
    private String doc_num;
    private String office;
    private String penalty_type;
    private String penaltydate;
    private String publicdate;

    public String getCompany_id() {
        return company_id == null? "" : company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getContent() {
        return content != null && content.length() != 0 ? content : "- -";
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDoc_num() {
        return doc_num != null && doc_num.length() != 0 ? doc_num : "- -";
    }

    public void setDoc_num(String doc_num) {
        this.doc_num = doc_num;
    }

    public String getOffice() {
        return office != null && office.length() != 0 ? office : "- -";
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getPenalty_type() {
        return penalty_type != null && penalty_type.length() != 0 ? penalty_type : "- -";
    }

    public void setPenalty_type(String penalty_type) {
        this.penalty_type = penalty_type;
    }

    public String getPenaltydate() {
        return penaltydate != null && penaltydate.length() != 0 ? penaltydate : "- -";
    }

    public void setPenaltydate(String penaltydate) {
        this.penaltydate = penaltydate;
    }

    /**
     * Unlike penaltydate, an empty publicdate comes back as "" rather than "- -", so the two dates
     * need different emptiness checks.
     */
    public String getPublicdate() {
        return publicdate == null ? "" : publicdate;
    }

    public void setPublicdate(String publicdate) {
        this.publicdate = publicdate;
    }
}
