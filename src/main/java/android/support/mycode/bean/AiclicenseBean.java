package android.support.mycode.bean;

/**
 * Two fallbacks are in use. Content, name, number and office turn only null into "", so an empty
 * string passes through unchanged. The validity dates turn both null and empty into "- -".
 * company_id is returned as stored.
 */
public class AiclicenseBean {
    private String company_id;
    private String license_content;
    private String license_name;
    private String license_num;
    private String license_office;
    private String validity_from;
    private String validity_to;

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getLicense_content() {
        return license_content == null? "" : license_content;
    }

    public void setLicense_content(String license_content) {
        this.license_content = license_content;
    }

    public String getLicense_name() {
        return license_name == null? "" : license_name;
    }

    public void setLicense_name(String license_name) {
        this.license_name = license_name;
    }

    public String getLicense_num() {
        return license_num == null? "" : license_num;
    }

    public void setLicense_num(String license_num) {
        this.license_num = license_num;
    }

    public String getLicense_office() {
        return license_office == null ? "" : license_office;
    }

    public void setLicense_office(String license_office) {
        this.license_office = license_office;
    }

    /**
     * "- -" is display text, not a parseable date, so check for it before parsing.
     */
    public String getValidity_from() {
        return validity_from != null && validity_from.length() != 0 ? validity_from : "- -";
    }

    public void setValidity_from(String validity_from) {
        this.validity_from = validity_from;
    }

    public String getValidity_to() {
        return validity_to != null && validity_to.length() != 0 ? validity_to : "- -";
    }

    public void setValidity_to(String validity_to) {
        this.validity_to = validity_to;
    }
}
