/*
 * Plain holder for one tender notice's five string fields; nothing is parsed or checked.
 */
package android.support.mycode.bean;

/**
 * A tender notice: title, detail, project type, publish date and area.
 */
public class BidCompanyBean {
    private String title;
    private String detail;
    /**
     * Free text, not an enum, so it can only be compared as a string.
     */
    private String protype;
    /**
     * Kept as the text received with no date parsing here; like every field, it is null when
     * unset.
     */
    private String pubdate;
    private String area;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getProtype() {
        return protype;
    }

    public void setProtype(String protype) {
        this.protype = protype;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
