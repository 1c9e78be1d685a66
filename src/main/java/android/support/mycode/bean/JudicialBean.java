/*
 * Holds one judicial auction as four strings; saledate stays unparsed text and every field is null
 * until set.
 */
package android.support.mycode.bean;

/**
 * A judicial auction: title, court, sale date and content.
 */
public class JudicialBean {
    private String title;
    private String court;
    private String saledate;
    /**
     * The full content as received; no trimming or length limit is applied here.
     */
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourt() {
        return court;
    }

    public void setCourt(String court) {
        this.court = court;
    }

    public String getSaledate() {
        return saledate;
    }

    public void setSaledate(String saledate) {
        this.saledate = saledate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
