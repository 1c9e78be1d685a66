/*
 * Holds one trademark record as strings, a goods list and a list of flow-status entries, filled
 * through setters and read by display code. Most text getters swap a null or empty value for "-
 * -", while the rest pass null through. getImageurl turns a relative image path into a full one by
 * prepending BaseUrl, writing the result back into the field, so setBaseUrl has to run before the
 * first getImageurl call. Both list getters create and store an empty list when none is set, and
 * getFlowstatusMes reads the status of the first flow entry.
 */
package android.support.mycode.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商标列表
 */

public class TrademarkListBean {
    /**
     * Prefix that getImageurl puts in front of relative image paths. Because the combined path is
     * saved into imageurl, changing this value after a path starting with "http" has been stored
     * has no effect on that path.
     */
    private String BaseUrl = "";

    private String address_cn;
    private String address_en;
    private String agency;
    private String application_date;
    private String application_num;
    private String company_id;
    private String cs_date;
    private String cs_number;
    private String exclusive_term;
    private String imageurl;
    private String international_code;
    private String international_regdate;
    private String is_common;
    private String latedate;
    private String modifie_at;
    private String reg_date;
    private String similar_group;
    private String status;
    private String trademark_form;
    private String trademark_name;
    private String trademark_type;
    private String applicant_cn;
    private String applicant_en;
    private String reg_number;
    private String prioritydate;
    private List<String> goodslist;
    /**
     * Ordered flow-status entries; getFlowstatusMes looks only at index 0.
     */
    private List<FlowstatusBean> flowstatus;

    public String getBaseUrl() {
        return BaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        BaseUrl = baseUrl;
    }

    public String getAddress_cn() {
        return address_cn == null || address_cn.length() == 0 ? "- -" : address_cn;
    }

    public void setAddress_cn(String address_cn) {
        this.address_cn = address_cn;
    }

    public String getAddress_en() {
        return address_en;
    }

    public void setAddress_en(String address_en) {
        this.address_en = address_en;
    }

    public String getAgency() {
        return agency == null || agency.length() == 0 ? "- -" : agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

    public String getApplicant_cn() {
        return applicant_cn == null || applicant_cn.length() == 0 ? "- -" : applicant_cn;
    }

    /**
     * Same test as the no-argument version, but with the caller's fallback: null or "" yields
     * defaultStr, which may itself be null.
     */
    public String getApplicant_cn(String defaultStr) {
        return applicant_cn == null || applicant_cn.length() == 0 ? defaultStr : applicant_cn;
    }

    public void setApplicant_cn(String applicant_cn) {
        this.applicant_cn = applicant_cn;
    }

    public String getApplicant_en() {
        return applicant_en;
    }

    public void setApplicant_en(String applicant_en) {
        this.applicant_en = applicant_en;
    }

    public String getApplication_date() {
        return application_date == null || application_date.length() == 0 ? "- -" : application_date;
    }

    public void setApplication_date(String application_date) {
        this.application_date = application_date;
    }

    public String getApplication_num() {
        return application_num == null || application_num.length() == 0 ? "- -" : application_num;
    }

    public void setApplication_num(String application_num) {
        this.application_num = application_num;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCs_date() {
        return cs_date == null || cs_date.length() == 0 ? "- -" : cs_date;
    }

    public void setCs_date(String cs_date) {
        this.cs_date = cs_date;
    }

    public String getCs_number() {
        return cs_number == null || cs_number.length() == 0 ? "- -" : cs_number;
    }

    public void setCs_number(String cs_number) {
        this.cs_number = cs_number;
    }

    public String getExclusive_term() {
        return exclusive_term == null || exclusive_term.length() == 0 ? "- -" : exclusive_term;
    }

    public void setExclusive_term(String exclusive_term) {
        this.exclusive_term = exclusive_term;
    }

    public String getImageurl() {
        // Stays "" when imageurl is null or empty, and in that case the field is left untouched.
        String str = "";
        if (imageurl != null && imageurl.length() != 0) {
            // relative paths are prefixed with the base url and stored back
            if (!imageurl.startsWith("http")) imageurl = BaseUrl + imageurl;
            // When BaseUrl itself starts with http, the stored result does too, so later calls
            // return it unchanged; with the default empty BaseUrl a relative path comes back as
            // is.
            str = imageurl;
        }
        return str == null ? "" : str;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getInternational_code() {
        // Only null becomes ""; an empty string passes through.
        return international_code == null ? "" : international_code;
    }

    public void setInternational_code(String international_code) {
        this.international_code = international_code;
    }

    public String getInternational_regdate() {
        return international_regdate;
    }

    public void setInternational_regdate(String international_regdate) {
        this.international_regdate = international_regdate;
    }

    public String getIs_common() {
        return is_common;
    }

    public void setIs_common(String is_common) {
        this.is_common = is_common;
    }

    public String getLatedate() {
        return latedate;
    }

    public void setLatedate(String latedate) {
        this.latedate = latedate;
    }

    public String getModifie_at() {
        return modifie_at;
    }

    public void setModifie_at(String modifie_at) {
        this.modifie_at = modifie_at;
    }

    public String getPrioritydate() {
        return prioritydate;
    }

    public void setPrioritydate(String prioritydate) {
        this.prioritydate = prioritydate;
    }

    public String getReg_date() {
        return reg_date == null || reg_date.length() == 0 ? "- -" : reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public String getReg_number() {
        return reg_number == null || reg_number.length() == 0 ? "- -" : reg_number;
    }

    public void setReg_number(String reg_number) {
        this.reg_number = reg_number;
    }

    public String getSimilar_group() {
        return similar_group;
    }

    public void setSimilar_group(String similar_group) {
        this.similar_group = similar_group;
    }

    public String getStatus() {
        return status == null || status.length() == 0 ? "- -" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTrademark_form() {
        return trademark_form;
    }

    public void setTrademark_form(String trademark_form) {
        this.trademark_form = trademark_form;
    }

    public String getTrademark_name() {
        return trademark_name == null || trademark_name.length() == 0 ? "- -" : trademark_name;
    }

    public void setTrademark_name(String trademark_name) {
        this.trademark_name = trademark_name;
    }

    public String getTrademark_type() {
        return trademark_type == null || trademark_type.length() == 0 ? "- -" : trademark_type;
    }

    public void setTrademark_type(String trademark_type) {
        this.trademark_type = trademark_type;
    }

    public List<FlowstatusBean> getFlowstatus() {
        // The empty list is stored, so entries added through the returned reference persist in
        // this record.
        if (flowstatus == null) flowstatus = new ArrayList<>();
        return flowstatus;
    }

    public String getFlowstatusMes() {
        // Does not create the list, unlike getFlowstatus. Example: a null or empty list gives "-
        // -"; for entries [status "", status "X"] the result is "- -", taken from the first
        // entry's own placeholder, and "X" is never reached.
        return flowstatus == null || flowstatus.size() == 0 ? "- -" : flowstatus.get(0).getStatus();
    }

    public void setFlowstatus(List<FlowstatusBean> flowstatus) {
        this.flowstatus = flowstatus;
    }

    public List<String> getGoodslist() {
        // Lazily created and stored, so the same list instance is returned on every call until
        // setGoodslist replaces it.
        if (goodslist == null) goodslist = new ArrayList<>();
        return goodslist;
    }

    public void setGoodslist(List<String> goodslist) {
        this.goodslist = goodslist;
    }

    /**
     * Element type of the flowstatus list; both getters give "- -" for a null or empty value.
     */
    public static class FlowstatusBean {

        private String datetime;
        private String status;

        public String getDatetime() {
            return datetime == null || datetime.length() == 0 ? "- -" : datetime;
        }

        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }

        public String getStatus() {
            return status == null || status.length() == 0 ? "- -" : status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
