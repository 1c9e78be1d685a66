/*
 * Holds one contact and derives display values from it. getPhoneOne and getPhonelike pick a phone,
 * the text getters turn null into "", and getImg and getBusiness_card put url in front of relative
 * paths. The lists start empty, but setters may replace them with null, which the phone helpers
 * tolerate. The nested types are the contact's id, its linked companies, and bean, a
 * name-and-numbers pair used by the sync.
 */
package android.support.mycode.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact of the user's contact book: name, phones, e-mails, position, industry, address, photo
 * (img), business-card image and the companies linked to the contact. url is the server address
 * the image paths are relative to (set by the caller from the reply). pinyin is the list's index
 * letter; pinyins and pinyinsone are the name's full pinyin and initials (set by the list, for
 * search).
 */
public class MyContartsBean {
    private IdBean _id;
    private String name;
    /**
     * Starts as an empty list so a record without phones reads as having none; setPhone stores
     * whatever list it gets, null included.
     */
    private List<String> phone = new ArrayList<>();
    private List<String> email = new ArrayList<>();
    private String position;
    private String industry;
    private String address;
    private String img;
    private String business_card;
    /**
     * Empty by default, like phone and email; getCompanys returns the live list, not a copy.
     */
    private List<CompanysBean> companys = new ArrayList<>();
    /**
     * Must be set before the image getters are read, or relative paths come back without a prefix.
     */
    private String url;
    /**
     * Unlike name, the pinyin getters return null when unset.
     */
    private String pinyin;
    private String pinyins;
    private String pinyinsone;

    /** The first phone number, "" when there is none. */
    public String getPhoneOne() {
        // Example: ["138", "159"] gives "138"; an empty or null list gives "".
        return phone == null || phone.isEmpty() ? "" : phone.get(0);
    }

    /** The first phone number that contains keyword, else the first one. */
    public String getPhonelike(String keyword) {
        if (phone != null) {
            for (String p : phone) {
                // Example: ["138", "159"] with keyword "59" gives "159"; with "7" nothing matches,
                // so "138" comes back from getPhoneOne.
                if (p != null && p.contains(keyword)) {
                    return p;
                }
            }
        }
        return getPhoneOne();
    }

    public IdBean get_id() {
        return _id;
    }

    public void set_id(IdBean _id) {
        this._id = _id;
    }

    public String getName() {
        // Null becomes "", so callers can compare or join the value without a check; position,
        // industry and address do the same.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPhone() {
        return phone;
    }

    public void setPhone(List<String> phone) {
        this.phone = phone;
    }

    public List<String> getEmail() {
        return email;
    }

    public void setEmail(List<String> email) {
        this.email = email;
    }

    public String getPosition() {
        return position == null ? "" : position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getIndustry() {
        return industry == null ? "" : industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getAddress() {
        return address == null ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImg() {
        // A relative path is a file under url, so it gets that prefix; null reads as "".
        if (img == null || img.length() == 0) {
            return "";
        }
        // Example: url "B" with "p.jpg" or "/p.jpg" gives "B/p.jpg". A value starting with "http"
        // is kept as is, and with url null the raw path comes back.
        return img.startsWith("http") || url == null ? img : url + (img.startsWith("/") ? "" : "/") + img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBusiness_card() {
        // A relative path is a file under url, so it gets that prefix; null reads as "".
        if (business_card == null || business_card.length() == 0) {
            return "";
        }
        // Applies the same rule as getImg to the card image path.
        return business_card.startsWith("http") || url == null ? business_card : url + (business_card.startsWith("/") ? "" : "/") + business_card;
    }

    public void setBusiness_card(String business_card) {
        this.business_card = business_card;
    }

    public List<CompanysBean> getCompanys() {
        return companys;
    }

    public void setCompanys(List<CompanysBean> companys) {
        this.companys = companys;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPinyins() {
        return pinyins;
    }

    public void setPinyins(String pinyins) {
        this.pinyins = pinyins;
    }

    public String getPinyinsone() {
        return pinyinsone;
    }

    public void setPinyinsone(String pinyinsone) {
        this.pinyinsone = pinyinsone;
    }

    public static class IdBean {
        /**
         * The contact's id text. $ is legal in a Java identifier, so the key's name is used
         * unchanged.
         */
        private String $oid;

        public String get$oid() {
            return $oid;
        }

        public void set$oid(String $oid) {
            this.$oid = $oid;
        }
    }

    /** A company linked to the contact. */
    public static class CompanysBean {
        /**
         * Both strings, null until set; no link back to the contact is kept.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /** A phone-book entry as the sync compares and uploads it: a name and its numbers. */
    public static class bean {
        private String name;
        private List<String> phone = new ArrayList<>();

        /**
         * Stores the given list itself, not a copy, so later changes to that list show here; the
         * empty list the field starts with is replaced.
         */
        public bean(String name, List<String> phone) {
            this.name = name;
            this.phone = phone;
        }

        public String getName() {
            return name;
        }

        public List<String> getPhone() {
            return phone;
        }
    }
}
