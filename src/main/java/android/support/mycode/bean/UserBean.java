/*
 * Holds the signed-in user's profile as strings plus a VIP flag, and turns a relative avatar path
 * into a full address using url.
 */
package android.support.mycode.bean;

/**
 * The signed-in user's profile. url is the server address the avatar path is relative to (set by
 * the caller from the reply).
 */
public class UserBean {
    private String name;
    private String phone;
    private String avatar;
    private String email;
    private String company;
    private String industry;
    private String position;
    /**
     * A separate field from name; neither getter falls back to the other.
     */
    private String real_name;
    /**
     * False when unset; vip_endtime is a plain string and nothing here checks it against this
     * flag.
     */
    private boolean is_vip;
    private String vip_endtime;
    /**
     * Set this before reading getAvatar, or a relative path comes back without a prefix.
     */
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatar() {
        // A relative path is a file under url, so it gets that prefix; null reads as "".
        if (avatar == null || avatar.length() == 0) {
            return "";
        }
        // Example: url "B" with "a.png" or "/a.png" gives "B/a.png". A value starting with "http"
        // is kept as is, and with url null the raw path is returned. Every other getter returns
        // its field unchanged, null included.
        return avatar.startsWith("http") || url == null ? avatar : url + (avatar.startsWith("/") ? "" : "/") + avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public String getVip_endtime() {
        return vip_endtime;
    }

    public void setVip_endtime(String vip_endtime) {
        this.vip_endtime = vip_endtime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
