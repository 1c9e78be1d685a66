package android.support.mycode.bean;

import com.velletia.inquirewordcan.http.ApiUrls;

public class CopyRightrBean {

    private String finishdate;
    private String regtype;
    private String author;
    private String catnumber;
    private String company_id;
    private String fullname;
    private String publishdate;
    private String regdate;
    private String regnumber;
    private String simplename;
    private String version;

    public String getFinishdate() {
        return finishdate==null? "" :finishdate;
    }

    public void setFinishdate(String finishdate) {
        this.finishdate = finishdate;
    }

    public String getRegtype() {
        // Only null is replaced; an empty string is returned as is. getSimplename, by contrast,
        // replaces empty strings too.
        return regtype==null? "- -" :regtype;
    }

    public void setRegtype(String regtype) {
        this.regtype = regtype;
    }

    public String getAuthor() {
        return author==null? ApiUrls.placeholderText :author;
    }

    /**
     * Lets a caller choose the text shown for a null author instead of the shared placeholder. An
     * empty author is still returned unchanged, and passing null as the default returns null.
     */
    public String getAuthor(String defaultStr) {
        return author==null? defaultStr :author;
    }
    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCatnumber() {
        // Returned raw, so this getter and getCompany_id may give null.
        return catnumber;
    }

    public void setCatnumber(String catnumber) {
        this.catnumber = catnumber;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getFullname() {
        return fullname==null? ApiUrls.placeholderText :fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getPublishdate() {
        return publishdate==null? ApiUrls.placeholderText :publishdate;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    public String getRegdate() {
        // regdate and regnumber turn null into an empty string rather than a placeholder, so a
        // missing value takes no visible space.
        return regdate==null? "" :regdate;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public String getRegnumber() {
        return regnumber==null? "" :regnumber;
    }

    public void setRegnumber(String regnumber) {
        this.regnumber = regnumber;
    }

    public String getSimplename() {
        return simplename==null ||simplename.length()==0 ?  "- -":simplename;
    }

    public void setSimplename(String simplename) {
        this.simplename = simplename;
    }

    public String getVersion() {
        return version==null? ApiUrls.placeholderText :version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
