/*
 * Holds one business-event entry and builds an absolute icon address from icon_url and base_url
 * when it is read.
 */
package android.support.mycode.bean;

/**
 * A business event (product): name, description and icon. base_url is the address icon_url is
 * relative to (set by the caller from the reply).
 */
public class BusinessevebtsBean {
    private String name;
    private String description;
    private String icon_url;
    private String base_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon_url() {
        // A relative path is a file under base_url, so it gets that prefix; null reads as "".
        if (icon_url == null || icon_url.length() == 0) {
            return "";
        }
        // Example: base_url "B" with "a.png" or "/a.png" gives "B/a.png". A value starting with
        // "http" (which covers https) is returned as is, and so is any value when base_url is
        // null.
        return icon_url.startsWith("http") || base_url == null ? icon_url : base_url + (icon_url.startsWith("/") ? "" : "/") + icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getBase_url() {
        return base_url;
    }

    public void setBase_url(String base_url) {
        this.base_url = base_url;
    }
}
