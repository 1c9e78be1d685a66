/*
 * Holds the fields of one executor record as strings; ExecutorSearchBean uses it as the _source of
 * a search hit. Every getter except getCompany_id turns null into an empty string and returns an
 * empty string unchanged, so values can be shown without null checks. getCompany_id returns the
 * field raw and may give null.
 */
package android.support.mycode.bean;

/**
 * No constructor is declared, so all fields start null, and until a setter is called every getter
 * except getCompany_id returns "".
 */
public class ExecutorBean {

    private String anno;
    private String biaodi;
    private String company_id;
    private String companyname;
    private String executegov;
    private String liandate;
    private String partycardnum;

    public String getAnno() {
        return anno==null ? "" : anno;
    }

    public void setAnno(String anno) {
        this.anno = anno;
    }

    public String getBiaodi() {
        return biaodi==null ? "" : biaodi;
    }

    public void setBiaodi(String biaodi) {
        this.biaodi = biaodi;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompanyname() {
        return companyname==null ? "" : companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public String getExecutegov() {
        return executegov==null ? "" : executegov;
    }

    public void setExecutegov(String executegov) {
        this.executegov = executegov;
    }

    public String getLiandate() {
        return liandate==null ? "" : liandate;
    }

    public void setLiandate(String liandate) {
        this.liandate = liandate;
    }

    public String getPartycardnum() {
        return partycardnum==null ? "" : partycardnum;
    }

    public void setPartycardnum(String partycardnum) {
        this.partycardnum = partycardnum;
    }
}
