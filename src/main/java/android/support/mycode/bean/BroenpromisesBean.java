/*
 * Holds one record of string fields, each with a plain setter and getter, filled by whatever maps
 * data onto it. Most getters turn a null field into an empty string, so callers can display or
 * concatenate values without null checks. getCompany_id and getOwnername are the exceptions: they
 * return the stored value as is, null included.
 */
package android.support.mycode.bean;

/**
 * @description 失信人对象
 */
public class BroenpromisesBean {

    private String company_id;
    private String actionremark;
    private String anno;
    private String companyname;
    private String duty;
    private String executegov;
    private String executeno;
    private String executestatus;
    private String executeunite;
    private String liandate;
    private String orgno;
    private String ownername;
    private String province;
    private String publicdate;

    public String getActionremark() {
        // Only null becomes "". A stored empty or whitespace string passes through unchanged, so
        // callers cannot tell an unset field from one set to "".
        return actionremark==null?"":actionremark;
    }

    public void setActionremark(String actionremark) {
        this.actionremark = actionremark;
    }

    public String getAnno() {
        return anno==null?"":anno;
    }

    public void setAnno(String anno) {
        this.anno = anno;
    }

    public String getCompany_id() {
        // No null substitution here, so a caller that formats this value must handle null itself.
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompanyname() {
        return companyname==null?"":companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getDuty() {
        return duty==null?"":duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getExecutegov() {
        return executegov==null?"":executegov;
    }

    public void setExecutegov(String executegov) {
        this.executegov = executegov;
    }

    public String getExecuteno() {
        return executeno==null?"":executeno;
    }

    public void setExecuteno(String executeno) {
        this.executeno = executeno;
    }

    public String getExecutestatus() {
        return executestatus==null?"":executestatus;
    }

    public void setExecutestatus(String executestatus) {
        this.executestatus = executestatus;
    }

    public String getExecuteunite() {
        return executeunite==null?"":executeunite;
    }

    public void setExecuteunite(String executeunite) {
        this.executeunite = executeunite;
    }

    public String getLiandate() {
        return liandate==null?"":liandate;
    }

    public void setLiandate(String liandate) {
        this.liandate = liandate;
    }

    public String getOrgno() {
        return orgno==null?"":orgno;
    }

    public void setOrgno(String orgno) {
        this.orgno = orgno;
    }

    public String getOwnername() {
        // Like getCompany_id, this returns null when the field is unset rather than "".
        return ownername;
    }

    public void setOwnername(String ownername) {
        this.ownername = ownername;
    }

    public String getProvince() {
        return province==null?"":province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getPublicdate() {
        // The value is returned exactly as stored; no date parsing or formatting happens here.
        return publicdate==null?"":publicdate;
    }

    public void setPublicdate(String publicdate) {
        this.publicdate = publicdate;
    }
}
