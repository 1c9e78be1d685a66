/*
 * Holds one company's registration record and exposes it in display-ready form. Field names match
 * the JSON keys, and `@SerializedName` covers the one key that clashes with a Java keyword. Most
 * text getters turn null or empty values into the shared placeholder `str` or into "", and list or
 * nested-bean getters create and store an empty instance on first access, so callers rarely
 * null-check. Contact fields and `senior` are loosely typed and are converted on demand: contact
 * values are split into lists or reduced to one entry, and `senior` is parsed once into a cached
 * `SeniorBean` list. `MainmemberAndStockinfoBean` wraps either a member or a shareholder so both
 * can sit in one multi-type list, with the item type taken from its show type.
 */
package android.support.mycode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompenyMesBean {

    private IdBean _id;
    private String address;
    private AreaBean area;
    private String businessrange;
    private String checkdate;
    private String company_id;
    private ContactinfoBean contactinfo;
    private String director;
    private String director_type;
    private String econkind;
    private String englishname;
    private String entname;
    private String enttype;
    private String estdate;
    private String insure_num;
    private String member_num;
    private String modifie_at;
    private String org_id;
    private String pripid;
    private String regstate;
    private String s_ext_nodenum;
    private String realcapital;//实缴资本
    private String regcapital;
    private String regdepartment;
    private String regno;//营业执照号
    private SpidertimeBean spidertime;
    private String taxpayer_id;
    private String termend;
    private String termstart;
    private TradeBean trade;
    private String uniscid;//统一信用代码
    /**
     * The collection getters below create and store an empty `ArrayList` when the field is null
     * and return the stored list itself, so items a caller adds stay on the bean.
     */
    private List<ChangelistBean> changelist;
    private List<MainmemberBean> mainmember;
    private List<String> oldname;
    private List<StockinfoBean> stockinfo;
    private List<SubCom> subcom;
    /**
     * Kept as `Object` because it may hold raw JSON text from `setSenior` or any other structure
     * placed in the field; `getSenior` accepts both forms.
     */
    private Object senior;
    /**
     * Cache that `getSenior` fills from `senior`; once it has entries it is returned as is and
     * never rebuilt.
     */
    List<SeniorBean> list;
    private CompanyNumBerBean filed_count;
    /**
     * Plain stored counts with default 0; nothing in this class derives them from the sizes of
     * `stockinfo` or `mainmember`.
     */
    private int stockinfoCount = 0;
    private int mainmemberCount = 0;
    private boolean is_monitor;
    private boolean is_collect;
    /**
     * Each of these three starts as "", but only `getDirector_id` turns a later null back into "".
     */
    private String order_id = "";
    private String director_id = "";
    private String Company_imgurl = "";
    private AddressListBean.GeometryBean geometry;
    //统计浏览次数
    private int view_count = 0;
    //添加时间
    private String mAddTime;
    //是否显示统计数据界面
    private boolean isShowMin = false;
    private String minName = "";
    private int minImg = -1;
    /**
     * Backs `getMinName` and `setMinName`; `getMinName` can shorten this value in place.
     */
    private String MinName = "";
    /**
     * Backs `getMinImg` and `setMinImg`, starting at -1 until a setter runs.
     */
    private int MinImg = -1;

    public int getStockinfoCount() {
        return stockinfoCount;
    }

    public void setStockinfoCount(int stockinfoCount) {
        this.stockinfoCount = stockinfoCount;
    }

    public int getMainmemberCount() {
        return mainmemberCount;
    }

    public void setMainmemberCount(int mainmemberCount) {
        this.mainmemberCount = mainmemberCount;
    }

    /**
     * Created and stored on first read, so repeated calls return the same object and edits to it
     * persist.
     */
    public CompanyNumBerBean getFiled_count() {
        if (filed_count==null){
            filed_count= new CompanyNumBerBean();
        }
        return filed_count;
    }

    public void setFiled_count(CompanyNumBerBean filed_count) {
        this.filed_count = filed_count;
    }

    public AddressListBean.GeometryBean getGeometry() {
        // When `geometry` is null, each call builds a fresh object without storing it, so edits to
        // that object are not kept and two calls return different instances.
        return geometry==null?new AddressListBean.GeometryBean():geometry;
    }

    public void setGeometry(AddressListBean.GeometryBean geometry) {
        this.geometry = geometry;
    }

    public boolean isIs_monitor() {
        return is_monitor;
    }

    public void setIs_monitor(boolean is_monitor) {
        this.is_monitor = is_monitor;
    }

    public boolean isIs_collect() {
        return is_collect;
    }

    public void setIs_collect(boolean is_collect) {
        this.is_collect = is_collect;
    }



    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getDirector_id() {
        // Null becomes "" so callers can compare or concatenate without a check.
        return director_id==null?"":director_id;
    }

    public void setDirector_id(String director_id) {
        this.director_id = director_id;
    }

    public String getCompany_imgurl() {
        return Company_imgurl;
    }

    public void setCompany_imgurl(String company_imgurl) {
        Company_imgurl = company_imgurl;
    }

    /**
     * `isShowMim` and `isShowMin` are separate flags backed by separate fields; setting one leaves
     * the other unchanged.
     */
    public boolean isShowMim() {
        return isShowMim;
    }

    public void setShowMim(boolean showMim) {
        isShowMim = showMim;
    }

    /**
     * Backs `isShowMim` and `setShowMim`; starts false.
     */
    private boolean isShowMim = false;

    /**
     * Picks a display string from the raw count: 0 or negative gives "1", 1 to 10000 gives the
     * digits (10000 stays "10000"), and anything above is shown in units of ten thousand.
     */
    public String getView_count() {
        if (view_count <= 0) {
            return "1";
        } else if (view_count <= 10000) {
            return view_count + "";
        } else if (view_count > 10000) {
            // Integer division drops the remainder: 25000 gives "2万+", and 19999 gives "1万+".
            return view_count / 10000 + "万+";
        } else {
            return view_count + "";
        }
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public String getAddTime() {
        return mAddTime ;
    }

    public void setAddTime(String addTime) {
        mAddTime = addTime;
    }

    public boolean isShowMin() {
        return isShowMin;
    }

    public void setShowMin(boolean showMin) {
        isShowMin = showMin;
    }

    //最多取四个字，分两行显示
    public String getMinName() {
        // Null is replaced by "" first so the length checks cannot throw.
        if (MinName==null)MinName="";
        if (MinName.length()>2){
            if (MinName.length()>4){
                // The truncation is written back to the field, so text beyond four characters is
                // gone for good after the first call.
                MinName=MinName.substring(0,4);
            }
            // Splits the label over two lines: "ABCDEF" is stored as "ABCD" and returned as
            // "AB\nCD", "ABC" is returned as "AB\nC", and two characters or fewer come back
            // unchanged.
            return MinName.substring(0,2)+"\n"+MinName.substring(2, MinName.length());
        }else {
            return MinName;
        }
    }

    public void setMinName(String minName) {
        MinName = minName;
    }

    public int getMinImg() {
        return MinImg;
    }

    public void setMinImg(int minImg) {
        MinImg = minImg;
    }

    public IdBean get_id() {
        return _id;
    }

    public void set_id(IdBean _id) {
        this._id = _id;
    }

    public String getAddress() {
        // `address` and `regstate` fall back to "" rather than `str`, unlike most of the text
        // getters.
        return address == null || address.length() == 0 ? "" : address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public AreaBean getArea() {
        return area;
    }

    public void setArea(AreaBean area) {
        this.area = area;
    }

    public String getBusinessrange() {
        // The usual pattern for text getters: null or empty returns the shared placeholder `str`,
        // so callers cannot tell a missing value from one that is literally "- -".
        return businessrange == null || businessrange.length() == 0 ? str : businessrange;
    }

    public void setBusinessrange(String businessrange) {
        this.businessrange = businessrange;
    }

    public String getCheckdate() {
        return checkdate == null || checkdate.length() == 0 ? str : checkdate;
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

    public ContactinfoBean getContactinfo() {
        if (contactinfo == null) {
            contactinfo = new ContactinfoBean();
        }
        return contactinfo;
    }

    public void setContactinfo(ContactinfoBean contactinfo) {
        this.contactinfo = contactinfo;
    }

    public String getDirector() {
        return director == null || director.length() == 0 ? str : director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getDirector_type() {
        return director_type;
    }

    public void setDirector_type(String director_type) {
        this.director_type = director_type;
    }

    public String getEconkind() {
        return econkind == null || econkind.length() == 0 ? str : econkind;
    }

    public void setEconkind(String econkind) {
        this.econkind = econkind;
    }

    public String getEnglishname() {
        return englishname == null || englishname.length() == 0 ? str : englishname;
    }

    public void setEnglishname(String englishname) {
        this.englishname = englishname;
    }

    public String getEntname() {
        // Only null is replaced here; an empty name is returned as "", unlike the null-or-empty
        // checks elsewhere.
        return entname == null ? str : entname;
    }

    public String getEntname(String defaultName) {
        // Lets the caller pick the fallback for a null name; an empty name is still returned
        // unchanged.
        return entname == null ? defaultName : entname;
    }

    public void setEntname(String entname) {
        this.entname = entname;
    }

    public String getEnttype() {
        return enttype;
    }

    public void setEnttype(String enttype) {
        this.enttype = enttype;
    }

    public String getEstdate() {
        return estdate == null || estdate.length() == 0 ? str : estdate;
    }

    public void setEstdate(String estdate) {
        this.estdate = estdate;
    }

    public String getInsure_num() {
        return insure_num == null || insure_num.length() == 0 ? str : insure_num;
    }

    public void setInsure_num(String insure_num) {
        this.insure_num = insure_num;
    }

    public String getMember_num() {
        return member_num;
    }

    public void setMember_num(String member_num) {
        this.member_num = member_num;
    }

    public String getModifie_at() {
        // A null value yields `str`, which is not a number, so `getModifieTime` then drops into
        // its fallback.
        return modifie_at == null ? str : modifie_at;
    }

    //modifie_at 为秒级时间戳，解析失败时使用核准日期
    public String getModifieTime() {
        try {
            // Reads through the getter, so a missing timestamp arrives as `str` and throws
            // `NumberFormatException`, which the catch handles.
            long time = Long.parseLong(getModifie_at());
            Calendar calendar = Calendar.getInstance();
            // Converts seconds to milliseconds, e.g. 1000 becomes 1,000,000; the date is formatted
            // in the device's default time zone.
            calendar.setTimeInMillis(time * 1000L);
            return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the approval date, which may itself be `str` if that value is also
            // missing.
            return getCheckdate();
        }
    }

    public void setModifie_at(String modifie_at) {
        this.modifie_at = modifie_at;
    }

    public String getOrg_id() {
        return org_id == null || org_id.length() == 0 ? str : org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public String getPripid() {
        return pripid;
    }

    public void setPripid(String pripid) {
        this.pripid = pripid;
    }

    public String getRealcapital() {
        return realcapital == null || realcapital.length() == 0 ? str : realcapital;
    }

    public void setRealcapital(String realcapital) {
        this.realcapital = realcapital;
    }

    public String getRegcapital() {
        return regcapital == null || regcapital.length() == 0 ? str : regcapital;
    }

    public void setRegcapital(String regcapital) {
        this.regcapital = regcapital;
    }

    public String getRegdepartment() {
        return regdepartment == null || regdepartment.length() == 0 ? str : regdepartment;
    }

    public void setRegdepartment(String regdepartment) {
        this.regdepartment = regdepartment;
    }

    public String getRegno() {
        return regno == null || regno.length() == 0 ? str : regno;
    }

    public void setRegno(String regno) {
        this.regno = regno;
    }

    public String getRegstate() {
        return regstate == null || regstate.length() == 0 ? "" : regstate;
    }

    public void setRegstate(String regstate) {
        this.regstate = regstate;
    }

    public String getS_ext_nodenum() {
        return s_ext_nodenum;
    }

    public void setS_ext_nodenum(String s_ext_nodenum) {
        this.s_ext_nodenum = s_ext_nodenum;
    }

    public SpidertimeBean getSpidertime() {
        return spidertime;
    }

    public void setSpidertime(SpidertimeBean spidertime) {
        this.spidertime = spidertime;
    }

    public String getTaxpayer_id() {
        return taxpayer_id == null || taxpayer_id.length() == 0 ? str : taxpayer_id;
    }

    public void setTaxpayer_id(String taxpayer_id) {
        this.taxpayer_id = taxpayer_id;
    }

    public String getTermend() {
        return termend == null || termend.length() == 0 ? str : termend;
    }

    public void setTermend(String termend) {
        this.termend = termend;
    }

    public String getTermstart() {
        return termstart == null || termstart.length() == 0 ? str : termstart;
    }

    public void setTermstart(String termstart) {
        this.termstart = termstart;
    }

    public TradeBean getTrade() {
        return trade;
    }

    public String getTradeOne() {
        // A null `trade` gives ""; a trade with an empty name gives `str` through
        // `TradeBean.getName`.
        return trade == null ? "" : trade.getName();
    }

    public void setTrade(TradeBean trade) {
        this.trade = trade;
    }

    public String getUniscid() {
        return uniscid == null || uniscid.length() == 0 ? str : uniscid;
    }

    public void setUniscid(String uniscid) {
        this.uniscid = uniscid;
    }

    public List<ChangelistBean> getChangelist() {
        if (changelist == null) {
            changelist = new ArrayList<>();
        }
        return changelist;
    }

    public void setChangelist(List<ChangelistBean> changelist) {
        this.changelist = changelist;
    }

    public List<MainmemberBean> getMainmember() {
        if (mainmember == null) {
            mainmember = new ArrayList<>();
        }
        return mainmember;
    }

    public void setMainmember(List<MainmemberBean> mainmember) {
        this.mainmember = mainmember;
    }

    public String getOldname() {
        // Joins former names with commas and no spaces: ["A","B","C"] gives "A,B,C", one name
        // gives that name, and none gives `str`.
        if (oldname == null || oldname.size() == 0) return str;
        String names = "";
        for (int i = 0; i < oldname.size(); i++) {
            if (i == oldname.size() - 1) {
                names = names + oldname.get(i);
            } else {
                names = names + oldname.get(i) + ",";
            }
        }
        return names;
    }

    public List<String> getOldnames() {
        // When names exist this returns the stored list itself, so changes reach the bean;
        // otherwise it returns a new empty list that is not stored.
        return oldname == null || oldname.size() == 0 ? new ArrayList<>() : oldname;
    }

    public String getOldname2() {
        // Same join as `getOldname`, but an empty or missing list yields "" instead of the
        // placeholder.
        if (oldname == null || oldname.size() == 0) return "";
        String names = "";
        for (int i = 0; i < oldname.size(); i++) {
            if (i == oldname.size() - 1) {
                names = names + oldname.get(i);
            } else {
                names = names + oldname.get(i) + ",";
            }
        }
        return names;
    }

    public void setOldname(List<String> oldname) {
        this.oldname = oldname;
    }

    public List<StockinfoBean> getStockinfo() {
        if (stockinfo == null) {
            stockinfo = new ArrayList<>();
        }
        return stockinfo;
    }

    public void setStockinfo(List<StockinfoBean> stockinfo) {
        this.stockinfo = stockinfo;
    }

    public List<SubCom> getSubcom() {
        if (subcom == null) {
            subcom = new ArrayList<>();
        }
        return subcom;
    }

    public void setSubcom(List<SubCom> subcom) {
        this.subcom = subcom;
    }

    //senior 是以键索引的对象，首次读取时逐项解析为 SeniorBean 并缓存
    public List<SeniorBean> getSenior() {
        if (list == null) {
            list = new ArrayList<>();
        }
        // The cached result is reused only when it has entries; an empty cache means the parse
        // runs again on the next call.
        if (list.size() > 0) {
            return list;
        }
        // `serializeNulls` keeps null members in the JSON, so absent values reach each
        // `SeniorBean` as explicit nulls instead of being dropped.
        Gson gson = new GsonBuilder().serializeNulls().create();
        if (senior == null) {
            return list;
        }
        try {
            // Text from `setSenior` is parsed directly; any other object is first serialized with
            // Gson so `JSONObject` can read it.
            JSONObject object = new JSONObject(senior instanceof String ? (String) senior : gson.toJson(senior));
            // `senior` is an object keyed by index; each key's value becomes one `SeniorBean`, and
            // the keys themselves are discarded.
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String json = object.get(keys.next()).toString();
                list.add(gson.fromJson(json, SeniorBean.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Changes only the source text; once `list` holds entries, `getSenior` keeps returning them,
     * so this must be called before the first successful read.
     */
    public void setSenior(String senior) {
        this.senior = senior;
    }

    /**
     * Region names stored as given, with no defaults.
     */
    public static class AreaBean {
        private String city;
        private String county;
        private String province;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }
    }

    /**
     * Each field is an `Object` because it may arrive as plain text or as a bracketed list. The
     * list getters fall back to a one-element list holding `str`, while the single-value getters
     * fall back to "".
     */
    public static class ContactinfoBean {
        private Object email;
        private Object phonenumber;
        private Object website;

        /**
         * Returns every address: a missing or empty value gives [str], bracketed text is split by
         * `JsonUtils`, and any other text becomes a one-element list.
         */
        public List<String> getEmailList() {
            List<String> email1 = new ArrayList<>();
            try {
                if (email == null) {
                    email1.add(str);
                } else {
                    // String concatenation turns any object into text, so a list value prints in
                    // bracket form, e.g. "[a, b]", and takes the split path.
                    String emailStr= ""+email;
                    if (emailStr.length() == 0) {
                        email1.add(str);
                    } else if (emailStr.startsWith("[") && emailStr.endsWith("]")) {
                        JsonUtils util = new JsonUtils();
                        email1 = util.splitToList(emailStr);
                        // A null or empty split result is replaced with [str], so callers always
                        // get at least one entry.
                        if (email1 == null) {
                            email1 = new ArrayList<>();
                        }
                        if (email1.size() == 0) {
                            email1.add(str);
                        }
                    } else {
                        email1.add(emailStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception discards partial results and leaves exactly [str].
                if (email1 == null) email1 = new ArrayList<>();
                email1.clear();
                email1.add(str);
            }
            return email1;
        }

        /**
         * Reduces the email field to one string: a missing or empty value gives "", plain text is
         * returned as is, and bracketed text yields the last entry of the split list.
         */
        public String getEmail() {
            String email1 = "";
            try {
                if (email == null) {
                    return email1;
                } else {
                    email1 = ""+email;
                    if (email1.length() == 0) {
                        return email1;
                    } else if (email1.startsWith("[") && email1.endsWith("]")) {
                        JsonUtils util = new JsonUtils();
                        List<String> emails = util.splitToList(email1);
                        // An empty split returns the raw bracketed text rather than "".
                        if (emails.size() == 0) {
                            return email1;
                        }
                        email1 = emails.get(emails.size() - 1);
                    } else {
                        return email1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On any exception, including a null split result, this returns the raw text of
                // the field, or "" if the field is null.
                if (email == null) return email1;
                email1 = ""+email;
            }
            if(email1==null||email1.length()==0)return "";
            return email1;
        }

        public void setEmail(Object email) {
            this.email = email;
        }

        /**
         * Same flow as `getEmailList`, applied to the phone field: the result always has at least
         * one entry, using [str] when there is nothing usable.
         */
        public List<String> getPhonenumberList() {
            List<String> telList = new ArrayList<>();
            try {
                if (phonenumber == null) {
                    telList.add(str);
                } else {
                    String telStr= ""+phonenumber;
                    if (telStr.length() == 0) {
                        telList.add(str);
                    } else if (telStr.startsWith("[") && telStr.endsWith("]")) {
                        JsonUtils util = new JsonUtils();
                        telList = util.splitToList(telStr);
                        if (telList == null) {
                            telList = new ArrayList<>();
                        }
                        if (telList.size() == 0) {
                            telList.add(str);
                        }
                    } else {
                        telList.add(telStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (telList == null) telList = new ArrayList<>();
                telList.clear();
                telList.add(str);
            }
            return telList;
        }

        /**
         * Same flow as `getEmail`: "" when missing, plain text as is, or the last entry when the
         * value is a bracketed list.
         */
        public String getPhonenumber() {
            String telList = "";
            try {
                if (phonenumber == null) {
                    return telList;
                } else {
                    telList = ""+phonenumber;
                    if (telList.length() == 0) {
                        return telList;
                    } else if (telList.startsWith("[") && telList.endsWith("]")) {
                        JsonUtils util = new JsonUtils();
                        List<String> contacts = util.splitToList(telList);
                        if (contacts.size() == 0) {
                            return telList;
                        }
                        telList = contacts.get(contacts.size() - 1);
                    } else {
                        return telList;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (phonenumber == null) return telList;
                telList = ""+phonenumber;
            }
            if(telList==null||telList.length()==0)return "";
            return telList;
        }

        public void setPhonenumber(Object phonenumber) {
            this.phonenumber = phonenumber;
        }

        /**
         * Same single-value flow as `getEmail`, applied to the website field; a missing value
         * gives "".
         */
        public String getWebsite() {
            String emailList = "";
            try {
                if (website == null) {
                    return emailList;
                } else {
                    emailList = ""+website;
                    if (emailList.length() == 0) {
                        return emailList;
                    } else if (emailList.startsWith("[") && emailList.endsWith("]")) {
                        JsonUtils util = new JsonUtils();
                        List<String> emails = util.splitToList(emailList);
                        if (emails.size() == 0) {
                            return emailList;
                        }
                        emailList = emails.get(emails.size() - 1);
                    } else {
                        return emailList;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (website == null) return emailList;
                emailList = ""+website;
            }
            if(emailList==null||emailList.length()==0)return "";
            return emailList;
        }

        public void setWebsite(Object website) {
            this.website = website;
        }
    }

    /**
     * `$oid` is a legal Java identifier, so the field name can match its key without an
     * annotation.
     */
    public static class IdBean {
        private String $oid;

        public String get$oid() {
            return $oid;
        }

        public void set$oid(String $oid) {
            this.$oid = $oid;
        }
    }

    /**
     * One string per named section, stored as given; the getters apply no defaults and may return
     * null.
     */
    public static class SpidertimeBean {
        private String abnormal;
        private String aic_license;
        private String aic_penalty;
        private String annual_report;
        private String brokenpromises;
        private String chattel_mortgage;
        private String court_notice;
        private String credit_license;
        private String credit_penalty;
        private String equity_pledge;
        private String executor;
        private String illegality;
        private String intellectual;
        private String judgement;
        private String judicial_assist;
        private String judicial_sale;
        private String owntax_notice;
        private String patent;
        private String software_copyright;
        private String spotcheck;
        private String trademark;
        private String website;
        private String works_copyright;

        public String getAbnormal() {
            return abnormal;
        }

        public void setAbnormal(String abnormal) {
            this.abnormal = abnormal;
        }

        public String getAic_license() {
            return aic_license;
        }

        public void setAic_license(String aic_license) {
            this.aic_license = aic_license;
        }

        public String getAic_penalty() {
            return aic_penalty;
        }

        public void setAic_penalty(String aic_penalty) {
            this.aic_penalty = aic_penalty;
        }

        public String getAnnual_report() {
            return annual_report;
        }

        public void setAnnual_report(String annual_report) {
            this.annual_report = annual_report;
        }

        public String getBrokenpromises() {
            return brokenpromises;
        }

        public void setBrokenpromises(String brokenpromises) {
            this.brokenpromises = brokenpromises;
        }

        public String getChattel_mortgage() {
            return chattel_mortgage;
        }

        public void setChattel_mortgage(String chattel_mortgage) {
            this.chattel_mortgage = chattel_mortgage;
        }

        public String getCourt_notice() {
            return court_notice;
        }

        public void setCourt_notice(String court_notice) {
            this.court_notice = court_notice;
        }

        public String getCredit_license() {
            return credit_license;
        }

        public void setCredit_license(String credit_license) {
            this.credit_license = credit_license;
        }

        public String getCredit_penalty() {
            return credit_penalty;
        }

        public void setCredit_penalty(String credit_penalty) {
            this.credit_penalty = credit_penalty;
        }

        public String getEquity_pledge() {
            return equity_pledge;
        }

        public void setEquity_pledge(String equity_pledge) {
            this.equity_pledge = equity_pledge;
        }

        public String getExecutor() {
            return executor;
        }

        public void setExecutor(String executor) {
            this.executor = executor;
        }

        public String getIllegality() {
            return illegality;
        }

        public void setIllegality(String illegality) {
            this.illegality = illegality;
        }

        public String getIntellectual() {
            return intellectual;
        }

        public void setIntellectual(String intellectual) {
            this.intellectual = intellectual;
        }

        public String getJudgement() {
            return judgement;
        }

        public void setJudgement(String judgement) {
            this.judgement = judgement;
        }

        public String getJudicial_assist() {
            return judicial_assist;
        }

        public void setJudicial_assist(String judicial_assist) {
            this.judicial_assist = judicial_assist;
        }

        public String getJudicial_sale() {
            return judicial_sale;
        }

        public void setJudicial_sale(String judicial_sale) {
            this.judicial_sale = judicial_sale;
        }

        public String getOwntax_notice() {
            return owntax_notice;
        }

        public void setOwntax_notice(String owntax_notice) {
            this.owntax_notice = owntax_notice;
        }

        public String getPatent() {
            return patent;
        }

        public void setPatent(String patent) {
            this.patent = patent;
        }

        public String getSoftware_copyright() {
            return software_copyright;
        }

        public void setSoftware_copyright(String software_copyright) {
            this.software_copyright = software_copyright;
        }

        public String getSpotcheck() {
            return spotcheck;
        }

        public void setSpotcheck(String spotcheck) {
            this.spotcheck = spotcheck;
        }

        public String getTrademark() {
            return trademark;
        }

        public void setTrademark(String trademark) {
            this.trademark = trademark;
        }

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public String getWorks_copyright() {
            return works_copyright;
        }

        public void setWorks_copyright(String works_copyright) {
            this.works_copyright = works_copyright;
        }
    }

    /**
     * Four code/name pairs stored as given; only `getName` substitutes `str` for a null or empty
     * value.
     */
    public static class TradeBean {
        private String code;
        private String code2;
        private String code3;
        private String code4;
        private String name;
        private String name2;
        private String name3;
        private String name4;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getCode2() {
            return code2;
        }

        public void setCode2(String code2) {
            this.code2 = code2;
        }

        public String getCode3() {
            return code3;
        }

        public void setCode3(String code3) {
            this.code3 = code3;
        }

        public String getCode4() {
            return code4;
        }

        public void setCode4(String code4) {
            this.code4 = code4;
        }

        public String getName() {
            return name == null || name.length() == 0 ? str : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName2() {
            return name2;
        }

        public void setName2(String name2) {
            this.name2 = name2;
        }

        public String getName3() {
            return name3;
        }

        public void setName3(String name3) {
            this.name3 = name3;
        }

        public String getName4() {
            return name4;
        }

        public void setName4(String name4) {
            this.name4 = name4;
        }
    }

    public static class ChangelistBean {
        private String item;
        /**
         * The key "new" cannot be a Java field name because it is a reserved word, so it is mapped
         * onto `newX`.
         */
        @SerializedName("new")
        private String newX;
        private String time;
        private String old;

        public String getItem() {
            // Each getter in this class turns null into "", so change rows render without null
            // checks.
            return item == null ? "" : item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public String getNewX() {
            return newX == null ? "" : newX;
        }

        public void setNewX(String newX) {
            this.newX = newX;
        }

        public String getOld() {
            return old == null ? "" : old;
        }

        public void setOld(String old) {
            this.old = old;
        }

        public String getTime() {
            return time == null ? "" : time;
        }

        public void setTime(String time) {
            this.time = time;
        }

    }

    /**
     * A key member entry; `getInfo` creates and stores an empty `InfoBean` on first read.
     */
    public static class MainmemberBean {
        private InfoBean info;
        private String companycount;
        private String duties;
        private String name;

        public InfoBean getInfo() {
            if (info == null) {
                info = new InfoBean();
            }
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public String getCompanycount() {
            // A missing or empty count reads as "0" so it can be shown or parsed as a number.
            return companycount == null || companycount.length() == 0 ? "0" : companycount;
        }

        public void setCompanycount(String companycount) {
            this.companycount = companycount;
        }

        public String getDuties() {
            return duties == null ? "" : duties;
        }

        /**
         * Accumulates duties as a comma-separated set instead of replacing them: with "A" stored,
         * setting "B" gives "A,B", and setting "A" again changes nothing. Null or empty input is
         * ignored.
         */
        public void setDuties(String duties) {
            if (duties == null || duties.length() == 0) return;
            if (this.duties == null) this.duties = "";
            // The duplicate check compares whole comma-separated entries exactly, with no trimming
            // or case folding.
            List<String> duty = Arrays.asList(this.duties.split(","));
            if (duty != null) {
                for (String item : duty) {
                    if (item.equals(duties)) return;
                }
            }
            // A blank current value is replaced outright, so the first duty gets no leading comma.
            if (this.duties.trim().length() == 0) {
                this.duties = duties;
            } else {
                this.duties = this.duties + "," + duties;
            }
        }

        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Static, so it can be created without a member instance; `SeniorBean` reuses this type
         * for its own `info`.
         */
        public static class InfoBean {
            private int count = 0;

            private String id;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getId() {
                return id == null ? "" : id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }

    /**
     * `getCompany_id` turns null into "", but `getName` returns the raw value, which may be null.
     */
    public static class SubCom {
        private String company_id;
        private String name;

        public String getCompany_id() {
            return company_id == null ? "" : company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A shareholder entry with stake rate, subscribed and paid capital, and lazily created info.
     */
    public static class StockinfoBean {
        private InfoBean info;
        private String duties;
        private boolean largepartner;
        private String name;
        private String rate;
        private RealBean real;
        private ShouldBean should;
        private String stockid;
        private String stocktype;

        public String getDuties() {
            return duties == null ? "" : duties;
        }

        /**
         * Same set-like accumulation as `MainmemberBean.setDuties`, and it also logs the stored
         * value before appending.
         */
        public void setDuties(String duties) {
            if (duties == null || duties.length() == 0) return;
            if (this.duties == null) this.duties = "";
            List<String> duty = Arrays.asList(this.duties.split(","));
            if (duty != null) {
                for (String item : duty) {
                    if (item.equals(duties)) return;
                }
            }
            LogUtils.logInfo("职务：set->" + this.duties);
            if (this.duties.trim().length() == 0) {
                this.duties = duties;
            } else {
                this.duties = this.duties + "," + duties;
            }
        }

        public InfoBean getInfo() {
            if (info == null) {
                info = new InfoBean();
            }
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        /**
         * Turns the rate text into a number by removing "%": "12.5%" gives 12.5, while missing or
         * unparsable text gives 0.0.
         */
        public double getRealnum() {
            if(rate==null||rate.length()==0)return 0.0;
            double d = 0.0;
            try {
                // This local `str` shadows the shared placeholder `str` inside this method only.
                String str = rate.replace("%", "");
                d = Double.parseDouble(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return d;
        }

        public boolean isLargepartner() {
            return largepartner;
        }

        public void setLargepartner(boolean largepartner) {
            this.largepartner = largepartner;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRate() {
            // Uses the literal "- -", so reassigning the shared `str` does not change this
            // fallback.
            return rate == null || rate.length() == 0 ? "- -" : rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getStockid() {
            return stockid == null ? "" : stockid;
        }

        public void setStockid(String stockid) {
            this.stockid = stockid;
        }

        public String getStocktype() {
            return stocktype == null || stocktype.length() == 0 ? "- -" : stocktype;
        }

        public void setStocktype(String stocktype) {
            this.stocktype = stocktype;
        }

        public RealBean getReal() {
            return real;
        }

        public void setReal(RealBean real) {
            this.real = real;
        }

        public ShouldBean getShould() {
            // A null `should` yields a new `ShouldBean` on each call without storing it, so edits
            // to it are not kept.
            return should == null ? new ShouldBean() : should;
        }

        public void setShould(ShouldBean should) {
            this.should = should;
        }

        /**
         * A non-static inner class, so each instance is tied to an enclosing `StockinfoBean`;
         * `getInfo` creates it through `this`.
         */
        public class InfoBean {
            private int count = 0;

            private String id;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getId() {
                return id == null ? "" : id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }

        public static class ShouldBean {
            private String investtype;
            private String shoulddate;
            private String shouldpay;

            /**
             * Parses the amount after removing the unit text; a null value or text that still does
             * not parse gives 0.0 and prints the stack trace.
             */
            public double getPay() {
                double d = 0.0;
                try {
                    // Null is first stored as "", so after this call `shouldpay` is no longer
                    // null.
                    if(shouldpay==null)shouldpay="";
                    // The longer suffix must go first: "30万人民币" becomes "30" and parses as 30.0,
                    // whereas removing the shorter suffix first would leave "30万", which fails.
                    // The stripped text is written back, so `getShouldpay` returns it afterwards.
                    shouldpay = shouldpay.replace("万人民币", "");
                    shouldpay = shouldpay.replace("人民币", "");
                    d = Double.parseDouble(shouldpay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return d;
            }

            public String getInvesttype() {
                return investtype == null ? "" : investtype;
            }

            public void setInvesttype(String investtype) {
                this.investtype = investtype;
            }

            public String getShoulddate() {
                return shoulddate == null ? "" : shoulddate;
            }

            public void setShoulddate(String shoulddate) {
                this.shoulddate = shoulddate;
            }

            public String getShouldpay() {
                return shouldpay == null ? "" : shouldpay;
            }

            public void setShouldpay(String shouldpay) {
                this.shouldpay = shouldpay;
            }
        }

        public static class RealBean {
            private String investtype;
            private String realdate;
            private String realpay;

            /**
             * Parses `realpay` as is with no suffix stripping; null or non-numeric text falls into
             * the catch and gives 0.0.
             */
            public double getPay() {
                double d = 0.0;
                try {
                    d = Double.parseDouble(realpay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return d;
            }

            public String getInvesttype() {
                return investtype == null ? "" : investtype;
            }

            public void setInvesttype(String investtype) {
                this.investtype = investtype;
            }

            public String getRealdate() {
                return realdate == null ? "" : realdate;
            }

            public void setRealdate(String realdate) {
                this.realdate = realdate;
            }

            public String getRealpay() {
                return realpay == null ? "" : realpay;
            }

            public void setRealpay(String realpay) {
                this.realpay = realpay;
            }
        }
    }

    /**
     * One entry parsed by `getSenior`; it has its own `RealBean` and `ShouldBean`, separate from
     * those in `StockinfoBean`, and these getters do no parsing or defaulting.
     */
    public static class SeniorBean {
        private MainmemberBean.InfoBean info;
        private String duties;
        private boolean largepartner;
        private String name;
        private String rate;
        private RealBean real;
        private ShouldBean should;
        private String stockid;
        private String stocktype;

        public MainmemberBean.InfoBean getInfo() {
            if (info == null) {
                info = new MainmemberBean.InfoBean();
            }
            return info;
        }

        public void setInfo(MainmemberBean.InfoBean info) {
            this.info = info;
        }

        public String getDuties() {
            // A missing or empty duty falls back to the stock type, which is itself "" when null.
            return duties == null || duties.length() == 0 ? (getStocktype().length() > 0 ? getStocktype() : "") : duties;
        }

        public void setDuties(String duties) {
            this.duties = duties;
        }

        public boolean isLargepartner() {
            return largepartner;
        }

        public void setLargepartner(boolean largepartner) {
            this.largepartner = largepartner;
        }

        public String getName() {
            // A null name shows as "- -"; an empty name is returned unchanged.
            return name == null ? "- -" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public RealBean getReal() {
            return real;
        }

        public void setReal(RealBean real) {
            this.real = real;
        }

        public ShouldBean getShould() {
            return should;
        }

        public void setShould(ShouldBean should) {
            this.should = should;
        }

        public String getStockid() {
            return stockid;
        }

        public void setStockid(String stockid) {
            this.stockid = stockid;
        }

        public String getStocktype() {
            return stocktype == null ? "" : stocktype;
        }

        public void setStocktype(String stocktype) {
            this.stocktype = stocktype;
        }

        public static class RealBean {
            private String investtype;
            private String realdate;
            private String realpay;

            public String getInvesttype() {
                return investtype;
            }

            public void setInvesttype(String investtype) {
                this.investtype = investtype;
            }

            public String getRealdate() {
                return realdate;
            }

            public void setRealdate(String realdate) {
                this.realdate = realdate;
            }

            public String getRealpay() {
                return realpay;
            }

            public void setRealpay(String realpay) {
                this.realpay = realpay;
            }
        }

        public static class ShouldBean {
            private String investtype;
            private String shoulddate;
            private String shouldpay;

            public String getInvesttype() {
                return investtype;
            }

            public void setInvesttype(String investtype) {
                this.investtype = investtype;
            }

            public String getShoulddate() {
                return shoulddate;
            }

            public void setShoulddate(String shoulddate) {
                this.shoulddate = shoulddate;
            }

            public String getShouldpay() {
                return shouldpay;
            }

            public void setShouldpay(String shouldpay) {
                this.shouldpay = shouldpay;
            }
        }
    }

    /**
     * The shared placeholder behind most fallbacks in this file; it is public, static and not
     * final, so reassigning it changes every getter that reads it.
     */
    public static String str = "- -";

    /**
     * Wraps either a `MainmemberBean` or a `StockinfoBean` so both can appear in one multi-item
     * list; the constructor used decides which of the two is set.
     */
    public static class MainmemberAndStockinfoBean implements MultiItemEntity {
        public MainmemberAndStockinfoBean(int type) {
            this.type = type;
        }

        public MainmemberAndStockinfoBean(int type, MainmemberBean mb) {
            this.type = type;
            this.mb = mb;
        }

        public MainmemberAndStockinfoBean(int type, StockinfoBean sb) {
            this.type = type;
            this.sb = sb;
        }

        /**
         * `type` is set by the constructors, while `mShowType` is what `getItemType` reports and
         * must be set separately through `setShowType`, defaulting to 0.
         */
        private int type;
        private int mShowType = 0;

        public int getShowType() {
            return mShowType;
        }

        public void setShowType(int showType) {
            mShowType = showType;
        }

        private MainmemberBean mb;
        private StockinfoBean sb;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public MainmemberBean getMb() {
            // Created and stored on first read, so a wrapper built for a shareholder still returns
            // an empty member instead of null; `getSb` does the same in reverse.
            if (mb == null) {
                mb = new MainmemberBean();
            }
            return mb;
        }

        public void setMb(MainmemberBean mb) {
            this.mb = mb;
        }

        public StockinfoBean getSb() {
            if (sb == null) {
                sb = new StockinfoBean();
            }
            return sb;
        }

        public void setSb(StockinfoBean sb) {
            this.sb = sb;
        }

        /**
         * Reports the show type rather than `type`, so layout selection in the library's
         * multi-item adapters follows `setShowType`.
         */
        @Override
        public int getItemType() {
            return getShowType();
        }
    }
}
