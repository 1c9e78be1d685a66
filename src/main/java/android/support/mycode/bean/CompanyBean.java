/*
 * Represents one company entry shaped like a search-engine hit. The top-level metadata (_id,
 * _index, _score, _type, sort) wraps a SourceBean with the company's details and a HighlightBean
 * with highlighted fragments. It implements MultiItemEntity, so a multi-item list adapter from
 * com.chad.library can pick a row layout from getItemType, which forwards the value stored by
 * setType. Display getters lazily create missing nested objects and lists, or return "" or the
 * shared placeholder str, so views can chain calls. getCompantName prefers the first highlighted
 * name and falls back to the source name. UI state such as distance, added time and the show flags
 * sits beside the data and is set by callers.
 */
package android.support.mycode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velletia.inquirewordcan.app.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @description 公司对象
 */
public class CompanyBean implements MultiItemEntity {

    /**
     * Shared placeholder returned by the contact getters when a value is missing. Because it is
     * public, static and not final, reassigning it changes what every ContactinfoBean returns.
     */
    public static String str = "- -";

    /**
     * Company detail payload. Getters for the fields views concatenate or bind directly return "",
     * an empty list or a new object instead of null; the remaining getters return stored values as
     * is.
     */
    public static class SourceBean {

        private String company_id;
        private String address;
        private String businessrange;
        private String city;
        private ContactinfoBean contactinfo;
        private String country;
        private String director;
        private String econkind;
        private String entname;
        private int enttype;
        private String estdate;
        private int level;
        private String mainmember;
        private int modifie_at;
        private String oldname;
        private String province;
        private String regcapital;
        private String regstate;
        private String stockinfo;
        private int t_modifie_at;
        private List<String> trade;
        private List<Double> location;
        private int w_modifie_at;

        /**
         * Exposes the location field under the name geometry. A null list yields a fresh empty
         * list that is not stored, so adding to the returned list leaves this bean unchanged.
         */
        public List<Double> getGeometry() {
            return location == null ? new ArrayList<Double>() : location;
        }

        public void setGeometry(List<Double> geometry) {
            this.location = geometry;
        }

        public String getCompany_id() {
            return company_id == null ? "" : company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public String getAddress() {
            return address == null ? "" : address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getBusinessrange() {
            return businessrange;
        }

        public void setBusinessrange(String businessrange) {
            this.businessrange = businessrange;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public ContactinfoBean getContactinfo() {
            // Created on first access and kept, so later calls and the caller's edits share one
            // instance. The new object's fields are all null, which its getters turn into str.
            if (contactinfo==null){
                contactinfo = new ContactinfoBean();
            }
            return contactinfo;
        }

        public void setContactinfo(ContactinfoBean contactinfo) {
            this.contactinfo = contactinfo;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getDirector() {
            return director;
        }

        public void setDirector(String director) {
            this.director = director;
        }

        public String getEconkind() {
            return econkind;
        }

        public void setEconkind(String econkind) {
            this.econkind = econkind;
        }

        public String getEntname() {
            return entname == null ? "" : entname;
        }

        /**
         * Builds a short two-line label from the given name, not from entname: it keeps at most
         * four characters and breaks after the second. Example: "ABCDEF" is cut to "ABCD" and
         * returns "AB\nCD", and "ABC" gives "AB\nC". Names of two characters or fewer come back
         * unchanged, and null comes back as "".
         */
        public String getMinName(String name) {
            String tag = name;
            if (tag == null){
                tag = "";
            }
            if (tag.length()>2){
                if (tag.length()>4){
                    tag = tag.substring(0,4);
                }
                tag = tag.substring(0,2)+"\n"+tag.substring(2,tag.length());
            }
            return tag;
        }

        public void setEntname(String entname) {
            this.entname = entname;
        }

        public int getEnttype() {
            return enttype;
        }

        public void setEnttype(int enttype) {
            this.enttype = enttype;
        }

        public String getEstdate() {
            return estdate;
        }

        public void setEstdate(String estdate) {
            this.estdate = estdate;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getMainmember() {
            return mainmember;
        }

        public void setMainmember(String mainmember) {
            this.mainmember = mainmember;
        }

        public int getModifie_at() {
            return modifie_at;
        }

        public void setModifie_at(int modifie_at) {
            this.modifie_at = modifie_at;
        }

        public String getOldname() {
            return oldname;
        }

        public void setOldname(String oldname) {
            this.oldname = oldname;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getRegcapital() {
            return regcapital == null ? "" : regcapital;
        }

        public String getRegcapitalToMoney(){
            // Converts a whole-number string of at least 10000 into units of ten thousand with the
            // 万人民币 suffix, dropping the remainder by integer division. The result is written back
            // into regcapital. Example: "1250000" becomes "125万人民币", and "9999" is returned
            // unchanged.
            String result = regcapital;
            try {
                if (Long.parseLong(getRegcapital()) < 10000L) {
                    result = regcapital;
                } else {
                    // Because the converted text replaces the field, a second call fails to parse
                    // it, and the catch returns the already converted value, so repeated calls
                    // give the same text.
                    setRegcapital(Long.parseLong(getRegcapital()) / 10000L + "万人民币");
                    result = regcapital;
                }
            }catch (Exception e){
                // Any non-numeric value lands here and is returned as stored. This includes ""
                // from a null field and text with decimals; for a null field the return value is
                // null, not "".
                e.printStackTrace();
                result = regcapital;
            }
            return result;
        }

        public void setRegcapital(String regcapital) {
            this.regcapital = regcapital;
        }

        public String getRegstate() {
            return regstate;
        }

        public void setRegstate(String regstate) {
            this.regstate = regstate;
        }

        public String getStockinfo() {
            return stockinfo;
        }

        public void setStockinfo(String stockinfo) {
            this.stockinfo = stockinfo;
        }

        public int getT_modifie_at() {
            return t_modifie_at;
        }

        public void setT_modifie_at(int t_modifie_at) {
            this.t_modifie_at = t_modifie_at;
        }

        public int getW_modifie_at() {
            return w_modifie_at;
        }

        public void setW_modifie_at(int w_modifie_at) {
            this.w_modifie_at = w_modifie_at;
        }

        public List<String> getTrade() {
            if (trade == null) {
                trade = new ArrayList<>();
            }
            return trade;
        }

        public String getTradeStr() {
            // Joins the trade entries with commas and no spaces. Example: ["A", "B"] gives "A,B",
            // and an empty or null list gives "". Calling getTrade also stores an empty list when
            // the field was null.
            String tradeStr = "";
            for (int i = 0; i < getTrade().size(); i++) {
                if (i == getTrade().size() - 1) {
                    tradeStr += getTrade().get(i);
                } else {
                    tradeStr += getTrade().get(i) + ",";
                }
            }

            return tradeStr;
        }

        public void setTrade(List<String> trade) {
            this.trade = trade;
        }

        public static class ContactinfoBean {

            private Object email;
            private Object phonenumber;
            private Object website;

            /**
             * Handles two stored shapes. A plain value returns its string form; a value whose
             * string form is bracketed returns only the first element produced by
             * JsonUtils.splitToList. Missing, empty or element-less values give str.
             */
            public String getEmail() {
                String email_r = CompanyBean.str;
                try {

                    if (null != email) {
                        email_r = "" + email;
                        if (email_r.length() == 0) {
                            email_r = CompanyBean.str;
                        } else {
                            if (email_r.startsWith("[") && email_r.endsWith("]")) {
                                JsonUtils jsonUtils = new JsonUtils();
                                List<String> stringList = jsonUtils.splitToList(email_r);
                                if (stringList.size() == 0) {
                                    email_r = CompanyBean.str;
                                } else {
                                    email_r = stringList.get(0);
                                }
                            }
                        }
                    } else {
                        email_r = CompanyBean.str;
                    }
                } catch (Exception e) {
                    // If handling the bracketed form throws, the raw string form is returned
                    // rather than str.
                    e.printStackTrace();
                    if (Objects.nonNull(email)) {
                        return "" + email;
                    } else {
                        return CompanyBean.str;
                    }
                }
                return email_r;
            }


            public void setEmail(Object email) {
                this.email = email;
            }

            /**
             * Applies the same rules as getEmail to phonenumber.
             */
            public String getPhonenumber() {

                String phone = CompanyBean.str;
                try {
                    if (null != phonenumber) {
                        phone = "" + phonenumber;
                        if (phone.length() == 0) {
                            phone = CompanyBean.str;
                        } else {
                            if (phone.startsWith("[") && phone.endsWith("]")) {
                                JsonUtils jsonUtils = new JsonUtils();
                                List<String> stringList = jsonUtils.splitToList(phone);
                                if (stringList.size() == 0) {
                                    phone = CompanyBean.str;
                                } else {
                                    phone = stringList.get(0);
                                }
                            }
                        }
                    } else {
                        phone = CompanyBean.str;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (Objects.nonNull(phonenumber)) {
                        return "" + phonenumber;
                    } else {
                        return CompanyBean.str;
                    }
                }
                return phone;
            }


            public void setPhonenumber(Object phonenumber) {
                this.phonenumber = phonenumber;
            }

            /**
             * Applies the same rules as getEmail to website.
             */
            public String getWebsite() {
                String email_r = CompanyBean.str;
                try {

                    if (null != website) {
                        email_r = "" + website;
                        if (email_r.length() == 0) {
                            email_r = CompanyBean.str;
                        } else {
                            if (email_r.startsWith("[") && email_r.endsWith("]")) {
                                JsonUtils jsonUtils = new JsonUtils();
                                List<String> stringList = jsonUtils.splitToList(email_r);
                                if (stringList.size() == 0) {
                                    email_r = CompanyBean.str;
                                } else {
                                    email_r = stringList.get(0);
                                }
                            }
                        }

                    } else {
                        email_r = CompanyBean.str;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (Objects.nonNull(website)) {
                        return "" + website;
                    } else {
                        return CompanyBean.str;
                    }
                }
                return email_r;
            }


            public void setWebsite(Object website) {
                this.website = website;
            }

            /**
             * The no-argument getter is called up to three times. It returns str rather than ""
             * for a missing or empty number, so in those cases the result is str, not name.
             */
            public String getPhonenumber(String name) {
                if (getPhonenumber()==null || getPhonenumber().length()==0){
                    return name;
                }
                return getPhonenumber();
            }
        }
    }

    /**
     * Holds highlighted fragments per field. Each list is created empty on first read and kept,
     * and the Str getters return its first element or "".
     */
    public static class HighlightBean {
        private List<String> entname;
        private List<String> title;

        public List<String> getTitle() {
            if (title == null) {
                title = new ArrayList<>();
            }
            return title;
        }

        public String getTitleStr() {
            return getTitle().size() == 0 ? "" : getTitle().get(0);
        }

        public void setTitle(List<String> title) {
            this.title = title;
        }

        public String getEntnameStr() {
            return getEntname().size() == 0 ? "" : getEntname().get(0);
        }

        public List<String> getEntname() {
            if (entname == null) {
                entname = new ArrayList<>();
            }
            return entname;
        }

        public void setEntname(List<String> entname) {
            this.entname = entname;
        }
    }

    /**
     * Starts as "", so the getter returns null only if a caller sets null.
     */
    private String Company_imgurl = "";

    public String getCompany_imgurl() {
        return Company_imgurl;
    }

    public void setCompany_imgurl(String company_imgurl) {
        Company_imgurl = company_imgurl;
    }

    private boolean isShowMim = false;

    public boolean isShowMim() {
        return isShowMim;
    }

    public void setShowMim(boolean showMim) {
        isShowMim = showMim;
    }

    private String mAddTime;

    public String getAddTime() {
        return mAddTime;
    }

    public void setAddTime(String addTime) {
        mAddTime = addTime;
    }

    private boolean isShowMin;
    public boolean isShowMin() {
        return isShowMin;
    }

    public void setShowMin(boolean showMin) {
        isShowMin = showMin;
    }

    private String minName = "";
    private int minImg = -1;

    private String MinName = "";

    public String getMinName() {
        return MinName;
    }

    public void setMinName(String minName) {
        MinName = minName;
    }

    private int MinImg = -1;

    public int getMinImg() {
        return MinImg;
    }

    public void setMinImg(int minImg) {
        MinImg = minImg;
    }

    private String distance;

    public String getDistance() {
        // Null becomes "" so a row shows nothing when no distance has been set.
        if (distance==null){
            return "";
        }
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * 用来接收高亮数据的内部类
     */
    private HighlightBean highlight;

    public HighlightBean getHighlight() {
        // Created on demand and kept, so getCompantName can call getEntnameStr without checking
        // for a missing highlight.
        if (highlight == null) {
            highlight = new HighlightBean();
        }
        return highlight;
    }

    public void setHighlight(HighlightBean highlight) {
        this.highlight = highlight;
    }

    /**
     * Starts at 0, so every bean reports item type 0 until setType changes it.
     */
    private int mType = 0;

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    @Override
    public int getItemType() {
        // The adapter reads this value to choose the layout for the row.
        return getType();
    }

    /**
     * Top-level hit metadata stored as received; nothing here is derived or validated.
     */
    private String _id;
    private String _index;
    private double _score;
    private SourceBean _source;
    private String _type;
    private List<Integer> sort;

    /**
     * @return 获取公司名称
     */
    public String getCompantName() {
        String name;
        // A non-empty first highlighted name wins. Otherwise the source's entname is used, which
        // requires _source to be set and gives "" for a null entname.
        if (getHighlight().getEntnameStr().length() > 0) {
            name = getHighlight().getEntnameStr();
        } else {
            name = get_source().getEntname();
        }
        return name;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_index() {
        return _index;
    }

    public void set_index(String _index) {
        this._index = _index;
    }

    public double get_score() {
        return _score;
    }

    public void set_score(double _score) {
        this._score = _score;
    }

    public SourceBean get_source() {
        return _source;
    }

    public void set_source(SourceBean _source) {
        this._source = _source;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public List<Integer> getSort() {
        return sort;
    }

    public void setSort(List<Integer> sort) {
        this.sort = sort;
    }
}
