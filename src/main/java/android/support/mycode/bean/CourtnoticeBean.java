/*
 * Holds one court notice as five strings: court, publish date, category, party and content. None
 * is parsed or given a default.
 */
package android.support.mycode.bean;

/**
 * A court notice.
 */
public class CourtnoticeBean {
    private String court;
    private String publishdate;
    private String category;
    /**
     * A single string even when a notice names several parties; any splitting is left to the
     * caller.
     */
    private String party;
    private String content;

    public String getCourt() {
        return court;
    }

    public void setCourt(String court) {
        this.court = court;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getParty() {
        return party;
    }

    public void setParty(String party) {
        this.party = party;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
