/*
 * Holds one website record. The string getters turn null into "", while the domain list can be
 * read raw, as its first entry only, or joined into one newline-separated string for display.
 */
package android.support.mycode.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 网站信息
 */
public class WebSiteBean {

    private String checkdate;
    private String company_id;
    private String licensekey;
    private int modifie_at;
    private String title;
    private String website;
    private List<String> domain;

    public String getCheckdate() {
        return checkdate == null ? "" : checkdate;
    }

    public void setCheckdate(String checkdate) {
        this.checkdate = checkdate;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getLicensekey() {
        return licensekey == null ? "" : licensekey;
    }

    public void setLicensekey(String licensekey) {
        this.licensekey = licensekey;
    }

    public int getModifie_at() {
        return modifie_at;
    }

    public void setModifie_at(int modifie_at) {
        this.modifie_at = modifie_at;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWebsite() {
        return website == null ? "" : website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public List<String> getDomain() {
        // Returned raw; null until setDomain or getDomainStrs has run.
        return domain;
    }

    public String getDomainStr() {
        // Only the first domain; null or an empty list gives "".
        return domain == null || domain.size() < 1 ? "" : domain.get(0);
    }

    public String getDomainStrs() {
        // The created empty list is stored, so after this call getDomain no longer returns null.
        if (domain == null) domain = new ArrayList<>();
        String str = "";
        // Newline goes between entries only: ["a", "b"] gives "a\nb", a single entry gives itself,
        // an empty list gives "", and a null element is appended as the text "null".
        for (int i = 0; i < domain.size(); i++) {
            if (i == domain.size() - 1) {
                str += domain.get(i);
            } else {
                str += domain.get(i) + "\n";
            }
        }
        return str;
    }

    public void setDomain(List<String> domain) {
        this.domain = domain;
    }
}
