/*
 * Holds one record of strings plus an optional nested DetailBean, read and written through plain
 * getter and setter pairs. Every String getter in both classes turns a null or empty value into
 * the placeholder "- -", so a screen can bind the result directly. Setters store input unchanged,
 * so the placeholder exists only when a value is read. The detail object and the hasdetail flag
 * are set separately, and nothing here keeps the two in agreement.
 */
package android.support.mycode.bean;

public class JudicialassistBean {

    private String company_id;
    private String court;
    private String notice_num;
    private String equity_amount;
    private String executed_person; //被执行人
    private String status;
    /**
     * May be null. getDetail returns it exactly as stored, with no default object, so callers must
     * check for null before reading detail fields.
     */
    private DetailBean detail;
    /**
     * Kept apart from detail: a true value does not make getDetail non-null, because no method
     * ties the two together.
     */
    private boolean hasdetail;

    public String getCompany_id() {
        // Example: null or "" gives "- -", while " " (one space) has length 1 and is returned
        // unchanged. The same test is repeated in every String getter below.
        return company_id== null || company_id.length() == 0 ? "- -" : company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCourt() {
        return court== null || court.length() == 0 ? "- -" : court;
    }

    public void setCourt(String court) {
        this.court = court;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public String getEquity_amount() {
        return equity_amount== null || equity_amount.length() == 0 ? "- -" : equity_amount;
    }

    public void setEquity_amount(String equity_amount) {
        this.equity_amount = equity_amount;
    }

    public String getExecuted_person() {
        return executed_person== null || executed_person.length() == 0 ? "- -" : executed_person;
    }

    public void setExecuted_person(String executed_person) {
        this.executed_person = executed_person;
    }

    public boolean isHasdetail() {
        return hasdetail;
    }

    public void setHasdetail(boolean hasdetail) {
        this.hasdetail = hasdetail;
    }

    public String getNotice_num() {
        return notice_num== null || notice_num.length() == 0 ? "- -" : notice_num;
    }

    public void setNotice_num(String notice_num) {
        this.notice_num = notice_num;
    }

    public String getStatus() {
        return status== null || status.length() == 0 ? "- -" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Nested record for the detail section. Its getters apply the same "- -" fallback as the outer
     * class.
     */
    public static class DetailBean {

        private String period;
        private String todate;
        private String execute_matter;
        private String licensenum;
        private String licensetype;
        private String ordernum;
        private String publicdate;
        private String removedate;

        /**
         * The fallback is computed on each read. The field itself stays null or empty, so the next
         * read still sees it as unset.
         */
        public String getPeriod() {
            return period== null || period.length() == 0 ? "- -" : period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getTodate() {
            return todate== null || todate.length() == 0 ? "- -" : todate;
        }

        public void setTodate(String todate) {
            this.todate = todate;
        }

        public String getExecute_matter() {
            return execute_matter== null || execute_matter.length() == 0 ? "- -" : execute_matter;
        }

        public void setExecute_matter(String execute_matter) {
            this.execute_matter = execute_matter;
        }

        public String getLicensenum() {
            return licensenum== null || licensenum.length() == 0 ? "- -" : licensenum;
        }

        public void setLicensenum(String licensenum) {
            this.licensenum = licensenum;
        }

        public String getLicensetype() {
            return licensetype== null || licensetype.length() == 0 ? "- -" : licensetype;
        }

        public void setLicensetype(String licensetype) {
            this.licensetype = licensetype;
        }

        public String getOrdernum() {
            return ordernum== null || ordernum.length() == 0 ? "- -" : ordernum;
        }

        public void setOrdernum(String ordernum) {
            this.ordernum = ordernum;
        }

        public String getPublicdate() {
            return publicdate== null || publicdate.length() == 0 ? "- -" : publicdate;
        }

        public void setPublicdate(String publicdate) {
            this.publicdate = publicdate;
        }

        public String getRemovedate() {
            return removedate== null || removedate.length() == 0 ? "- -" : removedate;

        }

        public void setRemovedate(String removedate) {
            this.removedate = removedate;
        }
    }


}
