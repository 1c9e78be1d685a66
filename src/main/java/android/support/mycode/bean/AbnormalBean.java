package android.support.mycode.bean;

/**
 * Holds one record's put and remove details. Every String getter except getCompany_id returns "-
 * -" for a null or zero-length value, so callers never see empty text there. The setters store the
 * raw value, so the field itself may still be null.
 */
public class AbnormalBean {
    private String company_id;
    private int modifie_at;
    private String putdate;
    private String putoffice;
    private String putreason;
    private String removedate;
    private String removeoffice;
    private String removereason;

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    /**
     * Returned as stored with no placeholder, so an unset value reads as 0.
     */
    public int getModifie_at() {
        return modifie_at;
    }

    public void setModifie_at(int modifie_at) {
        this.modifie_at = modifie_at;
    }

    public String getPutdate() {
        return putdate != null && putdate.length() != 0 ? putdate : "- -";
    }

    public void setPutdate(String putdate) {
        this.putdate = putdate;
    }

    public String getPutoffice() {
        return putoffice != null && putoffice.length() != 0 ? putoffice : "- -";
    }

    public void setPutoffice(String putoffice) {
        this.putoffice = putoffice;
    }

    public String getPutreason() {
        return putreason != null && putreason.length() != 0 ? putreason : "- -";
    }

    public void setPutreason(String putreason) {
        this.putreason = putreason;
    }

    public String getRemovedate() {
        return removedate != null && removedate.length() != 0 ? removedate : "- -";
    }

    public void setRemovedate(String removedate) {
        this.removedate = removedate;
    }

    public String getRemoveoffice() {
        return removeoffice != null && removeoffice.length() != 0 ? removeoffice : "- -";
    }

    public void setRemoveoffice(String removeoffice) {
        this.removeoffice = removeoffice;
    }

    public String getRemovereason() {
        return removereason != null && removereason.length() != 0 ? removereason : "- -";
    }

    public void setRemovereason(String removereason) {
        this.removereason = removereason;
    }
}
