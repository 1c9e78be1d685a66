/*
 * Models one record with scalar string fields and three lists of nested records, and exposes every
 * value as display-ready text. Each scalar getter except getCompany_id replaces a null or
 * zero-length value with the placeholder "- -". The flattened getters such as getPawninfo_Name
 * read only the first element of their list and delegate to that element's own getter, which
 * applies the same placeholder rule, so a view can bind one row without looping. When a list is
 * null or empty, the flattened getter returns "- -" itself; further elements are reachable only
 * through the raw list getters.
 */
package android.support.mycode.bean;

import java.util.List;

/**
 * @description 动产抵押
 */
public class ChattelmortgageBean {

    /**
     * Values are stored as received and none is parsed, so numeric or date formatting is left to
     * callers.
     */
    private String beamount;
    private String beremark;
    private String bescope;
    private String beterm;
    private String betype;
    private String company_id;
    private String regdate;
    private String regnum;
    private String regoffice;
    /**
     * The three lists are held by reference as set and may be null.
     */
    private List<Changeinfo> changeinfo;
    private List<Pawninfo> pawninfo;
    private List<PledgeelistBean> pledgeelist;

    public String getBeamount() {
        // Null and "" both map to "- -", while a string of spaces counts as non-empty and is
        // returned as is. Example: beamount "" gives "- -", and "100" gives "100".
        if (beamount==null || beamount.length() == 0){
            return "- -";
        }
        return beamount;
    }

    public void setBeamount(String beamount) {
        this.beamount = beamount;
    }

    public String getBeremark() {
        if (beremark==null || beremark.length() == 0){
            return "- -";
        }
        return beremark;
    }

    public void setBeremark(String beremark) {
        this.beremark = beremark;
    }

    public String getBescope() {
        if (bescope==null || bescope.length() == 0){
            return "- -";
        }
        return bescope;
    }

    public void setBescope(String bescope) {
        this.bescope = bescope;
    }

    public String getBeterm() {
        if (beterm==null || beterm.length() == 0){
            return "- -";
        }
        return beterm;
    }

    public void setBeterm(String beterm) {
        this.beterm = beterm;
    }

    public String getBetype() {
        if (betype==null || betype.length() == 0){
            return "- -";
        }
        return betype;
    }

    public void setBetype(String betype) {
        this.betype = betype;
    }

    public String getCompany_id() {
        // Unlike the other scalar getters, this has no placeholder, so an unset value returns
        // null.
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getRegdate() {
        if (regdate==null || regdate.length() == 0){
            return "- -";
        }
        return regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getRegnum() {
        if (regnum==null || regnum.length() == 0){
            return "- -";
        }
        return regnum;
    }

    public void setRegnum(String regnum) {
        this.regnum = regnum;
    }

    public String getRegoffice() {
        if (regoffice==null || regoffice.length() == 0){
            return "- -";
        }
        return regoffice;
    }

    public void setRegoffice(String regoffice) {
        this.regoffice = regoffice;
    }

    public List<Changeinfo> getChangeinfo() {
        return changeinfo;
    }

    public String getChangeinfo_date(){
        // Only index 0 is consulted. Example: with two change entries only the first entry's date
        // is shown; with an empty list the result is "- -" and Changeinfo is never touched.
        if (changeinfo!=null&&changeinfo.size()>0){
            // Changeinfo.getChangedate applies its own placeholder, so a first entry with a blank
            // date also yields "- -".
            return changeinfo.get(0).getChangedate();
        }
        return "- -";
    }
    public String getChangeinfo_mes(){
        if (changeinfo!=null&&changeinfo.size()>0){
            return changeinfo.get(0).getContent();
        }
        return "- -";
    }
    public void setChangeinfo(List<Changeinfo> changeinfo) {
        this.changeinfo = changeinfo;
    }

    public List<Pawninfo> getPawninfo() {
        return pawninfo;
    }

    /**
     * Uses the same first-element pattern as getChangeinfo_date. The outer check covers a null or
     * empty list, and Pawninfo.getPawnname covers a blank name inside the first entry.
     */
    public String getPawninfo_Name(){
        if (pawninfo!=null && pawninfo.size()>0){
            return pawninfo.get(0).getPawnname();
        }
        return "- -";
    }

    public String getPawninfo_ownership(){
        if (pawninfo!=null && pawninfo.size()>0){
            return pawninfo.get(0).getOwnership();
        }
        return "- -";
    }

    public String getPawninfo_detail(){
        if (pawninfo!=null && pawninfo.size()>0){
            return pawninfo.get(0).getDetail();
        }
        return "- -";
    }

    public String getPawninfo_remark(){
        if (pawninfo!=null && pawninfo.size()>0){
            return pawninfo.get(0).getRemark();
        }
        return "- -";
    }
    public void setPawninfo(List<Pawninfo> pawninfo) {
        this.pawninfo = pawninfo;
    }


    /**
     * Returns the list as stored, possibly null, whereas the flattened getters below return "- -"
     * for a null or empty list.
     */
    public List<PledgeelistBean> getPledgeelist() {
        return pledgeelist;
    }

    public void setPledgeelist(List<PledgeelistBean> pledgeelist) {
        this.pledgeelist = pledgeelist;
    }

    /**
     * Reads the first pledgee entry only; an entry whose address is null still returns "- -"
     * through PledgeelistBean.getAddress.
     */
    public String getPledgeelist_address(){
        if (pledgeelist!=null && pledgeelist.size()>0){
            return pledgeelist.get(0).getAddress();
        }
        return "- -";
    }

    public String getPledgeelist_licensenum(){
        if (pledgeelist!=null && pledgeelist.size()>0){
            return pledgeelist.get(0).getLicensenum();
        }
        return "- -";
    }

    public String getPledgeelist_licensetype(){
        if (pledgeelist!=null && pledgeelist.size()>0){
            return pledgeelist.get(0).getLicensetype();
        }
        return "- -";
    }

    public String getPledgeelist_name(){
        if (pledgeelist!=null && pledgeelist.size()>0){
            return pledgeelist.get(0).getName();
        }
        return "- -";
    }

    /**
     * Nested record for list elements. Its getters follow the same null-or-empty to "- -" rule as
     * the outer class, so the outer flattened getters never return null for a non-null element.
     */
    public static class Pawninfo {

        private String detail;
        private String ownership;
        private String pawnname;
        private String remark;

        public String getPawnname() {
            if (pawnname==null || pawnname.length() == 0){
                return "- -";
            }
            return pawnname;
        }

        public void setPawnname(String pawnname) {
            this.pawnname = pawnname;
        }

        public String getOwnership() {
            if (ownership==null || ownership.length() == 0){
                return "- -";
            }
            return ownership;
        }

        public void setOwnership(String ownership) {
            this.ownership = ownership;
        }

        public String getDetail() {
            if (detail==null || detail.length() == 0){
                return "- -";
            }
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getRemark() {
            if (remark==null || remark.length() == 0){
                return "- -";
            }
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * Nested record read by getChangeinfo_date and getChangeinfo_mes; both of its fields default
     * to "- -" when null or empty.
     */
    public static class Changeinfo {

        private String changedate;
        private String content;

        public String getChangedate() {
            if (changedate==null || changedate.length() == 0){
                return "- -";
            }
            return changedate;
        }

        public void setChangedate(String changedate) {
            this.changedate = changedate;
        }

        public String getContent() {
            if (content==null || content.length() == 0){
                return "- -";
            }
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Nested record behind the four getPledgeelist_ getters; each of its getters returns "- -" in
     * place of a null or empty value.
     */
    public static class PledgeelistBean {

        private String address;
        private String licensenum;
        private String licensetype;
        private String name;

        public String getAddress() {
            if (address==null || address.length() == 0){
                return "- -";
            }
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLicensenum() {
            if (licensenum==null || licensenum.length() == 0){
                return "- -";
            }
            return licensenum;
        }

        public void setLicensenum(String licensenum) {
            this.licensenum = licensenum;
        }

        public String getLicensetype() {
            if (licensetype==null || licensetype.length() == 0){
                return "- -";
            }
            return licensetype;
        }

        public void setLicensetype(String licensetype) {
            this.licensetype = licensetype;
        }

        public String getName() {
            if (name==null || name.length() == 0){
                return "- -";
            }
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
