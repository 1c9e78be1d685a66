/*
 * Holds one company's annual report for one year as a tree of plain data holders: identifiers and
 * dates at the top, single sections for assets, base details and social insurance, and lists of
 * change, investment, guarantee, stock change, stock and website records. The nested classes are
 * static, so each can be built and filled on its own, without a parent report. Several getters
 * avoid handing out null. Most list getters and getInsureinfo create and keep an empty container
 * on first access, getYear returns an empty string, and many string getters in the nested records
 * return the placeholder "- -" for null or empty text. Setters store whatever they are given, null
 * included, so a later getter call may create a fresh container again.
 */
package android.support.mycode.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the implicit no-argument constructor exists, so every field starts as null until a setter
 * runs.
 */
public class AnnualreportBean {

    /**
     * company_id, publicdate and year are kept as raw strings with no parsing or format check; any
     * text passed to their setters comes back unchanged, except that a null year reads back as an
     * empty string.
     */
    private String company_id;
    private String publicdate;
    private String year;
    /**
     * assetinfo and baseinfo get no lazy default, unlike insureinfo, so their getters return null
     * for a report where those sections were never set.
     */
    private AssetinfoBean assetinfo;
    private BaseinfoBean baseinfo;
    private List<Changeinfo> changeinfo;
    private InsureinfoBean insureinfo;
    private List<InvestinfoBean> investinfo;
    /**
     * 对外提供担保记录
     */
    private List<ProvideGuarantee> provide_guarantee;
    /**
     * 股权变更信息
     */
    private List<StockChange> stockchange;
    private List<Stockinfo> stockinfo;
    private List<Website> website;

    /**
     * Returns the stored object itself, so changes made through it show up in this report; null
     * until setAssetinfo is called.
     */
    public AssetinfoBean getAssetinfo() {
        return assetinfo;
    }

    public void setAssetinfo(AssetinfoBean assetinfo) {
        this.assetinfo = assetinfo;
    }

    /**
     * Same rule as getAssetinfo: no empty section is created here, so callers must check for null
     * before reading base details.
     */
    public BaseinfoBean getBaseinfo() {
        return baseinfo;
    }

    public void setBaseinfo(BaseinfoBean baseinfo) {
        this.baseinfo = baseinfo;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    /**
     * On the first call with no section set, this creates an empty InsureinfoBean and keeps it, so
     * repeated calls return the same object. A fresh one reads "- -" from every getter except
     * getOwe_syu, which returns null.
     */
    public InsureinfoBean getInsureinfo() {
        if (insureinfo == null) insureinfo = new InsureinfoBean();
        return insureinfo;
    }

    /**
     * Passing null clears the section; the next getInsureinfo call then creates a new empty one.
     */
    public void setInsureinfo(InsureinfoBean insureinfo) {
        this.insureinfo = insureinfo;
    }

    public String getPublicdate() {
        return publicdate;
    }

    public void setPublicdate(String publicdate) {
        this.publicdate = publicdate;
    }

    /**
     * Null is mapped to an empty string only on read; the field stays null. An empty year that was
     * set explicitly also comes back empty, so "" does not tell the two cases apart.
     */
    public String getYear() {
        return (year == null) ? "" : year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Creates and stores an empty ArrayList when none is set, so callers can iterate or add
     * without a null check. Items added to the returned list become part of this report, because
     * the same list instance is kept and returned on every later call.
     */
    public List<Changeinfo> getChangeinfo() {
        if (changeinfo == null) changeinfo = new ArrayList<>();
        return changeinfo;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getChangeinfo; passing null makes the next getter call start a new empty list.
     */
    public void setChangeinfo(List<Changeinfo> changeinfo) {
        this.changeinfo = changeinfo;
    }

    /**
     * Unlike the other list getters, this creates no empty list, so it returns null when no
     * investment records were set.
     */
    public List<InvestinfoBean> getInvestinfo() {
        return investinfo;
    }

    public void setInvestinfo(List<InvestinfoBean> investinfo) {
        this.investinfo = investinfo;
    }

    /**
     * Same lazy empty-list rule as getChangeinfo: the list is created once, stored and shared with
     * every caller until replaced by the setter.
     */
    public List<ProvideGuarantee> getProvide_guarantee() {
        if (provide_guarantee == null) provide_guarantee = new ArrayList<>();
        return provide_guarantee;
    }

    public void setProvide_guarantee(List<ProvideGuarantee> provide_guarantee) {
        this.provide_guarantee = provide_guarantee;
    }

    /**
     * Lazily creates and keeps an empty list, so a report with no stock changes yields size 0
     * rather than null.
     */
    public List<StockChange> getStockchange() {
        if (stockchange == null) stockchange = new ArrayList<>();
        return stockchange;
    }

    public void setStockchange(List<StockChange> stockchange) {
        this.stockchange = stockchange;
    }

    /**
     * Follows the same create-once-and-keep rule; callers get a live list, not a copy.
     */
    public List<Stockinfo> getStockinfo() {
        if (stockinfo == null) stockinfo = new ArrayList<>();
        return stockinfo;
    }

    public void setStockinfo(List<Stockinfo> stockinfo) {
        this.stockinfo = stockinfo;
    }

    /**
     * Returns the outer list of Website records, created empty on first access when unset; not to
     * be confused with Website.getWebsite, which returns one record's own text.
     */
    public List<Website> getWebsite() {
        if (website == null) website = new ArrayList<>();
        return website;
    }

    public void setWebsite(List<Website> website) {
        this.website = website;
    }

    /**
     * <p>
     * 社保
     */
    public static class InsureinfoBean {
        /**
         * Twenty text fields in four groups: the actual_, company_ and owe_ prefixes and the _ins
         * suffix. Each group covers the same five parts: gs, medical, sye, syu and yl. None is
         * parsed as a number.
         */
        private String actual_gs;
        private String actual_medical;
        private String actual_sye;
        private String actual_syu;
        private String actual_yl;
        private String company_gs;
        private String company_medical;
        private String company_sye;
        private String company_syu;
        private String company_yl;
        private String gs_ins;
        private String medical_ins;
        private String owe_gs;
        private String owe_medical;
        private String owe_sye;
        private String owe_syu;
        private String owe_yl;
        private String sye_ins;
        private String syu_ins;
        private String yl_ins;

        /**
         * Returns "- -" when the value is null or has length zero, so a blank value still shows a
         * placeholder. A value made only of spaces has non-zero length and is returned unchanged.
         * Examples: null gives "- -", "" gives "- -", "1200" gives "1200".
         */
        public String getActual_gs() {
            return (actual_gs == null || actual_gs.length() == 0) ? "- -" : actual_gs;
        }

        public void setActual_gs(String actual_gs) {
            this.actual_gs = actual_gs;
        }

        public String getActual_medical() {
            return (actual_medical == null || actual_medical.length() == 0) ? "- -" : actual_medical;
        }

        public void setActual_medical(String actual_medical) {
            this.actual_medical = actual_medical;
        }

        public String getActual_sye() {
            return (actual_sye == null || actual_sye.length() == 0) ? "- -" : actual_sye;
        }

        public void setActual_sye(String actual_sye) {
            this.actual_sye = actual_sye;
        }

        public String getActual_syu() {
            return (actual_syu == null || actual_syu.length() == 0) ? "- -" : actual_syu;
        }

        public void setActual_syu(String actual_syu) {
            this.actual_syu = actual_syu;
        }

        public String getActual_yl() {
            return (actual_yl == null || actual_yl.length() == 0) ? "- -" : actual_yl;
        }

        public void setActual_yl(String actual_yl) {
            this.actual_yl = actual_yl;
        }

        /**
         * The company_ getters apply the same null-or-empty to "- -" rule as the actual_ ones;
         * setters store the raw value, so the placeholder never goes into the field.
         */
        public String getCompany_gs() {
            return (company_gs == null || company_gs.length() == 0) ? "- -" : company_gs;
        }

        public void setCompany_gs(String company_gs) {
            this.company_gs = company_gs;
        }

        public String getCompany_medical() {
            return (company_medical == null || company_medical.length() == 0) ? "- -" : company_medical;
        }

        public void setCompany_medical(String company_medical) {
            this.company_medical = company_medical;
        }

        public String getCompany_sye() {
            return (company_sye == null || company_sye.length() == 0) ? "- -" : company_sye;
        }

        public void setCompany_sye(String company_sye) {
            this.company_sye = company_sye;
        }

        public String getCompany_syu() {
            return (company_syu == null || company_syu.length() == 0) ? "- -" : company_syu;
        }

        public void setCompany_syu(String company_syu) {
            this.company_syu = company_syu;
        }

        public String getCompany_yl() {
            return (company_yl == null || company_yl.length() == 0) ? "- -" : company_yl;
        }

        public void setCompany_yl(String company_yl) {
            this.company_yl = company_yl;
        }

        /**
         * The _ins getters follow the same placeholder rule, for example gs_ins = "" reads as "-
         * -".
         */
        public String getGs_ins() {
            return (gs_ins == null || gs_ins.length() == 0) ? "- -" : gs_ins;
        }

        public void setGs_ins(String gs_ins) {
            this.gs_ins = gs_ins;
        }

        public String getMedical_ins() {
            return (medical_ins == null || medical_ins.length() == 0) ? "- -" : medical_ins;
        }

        public void setMedical_ins(String medical_ins) {
            this.medical_ins = medical_ins;
        }

        /**
         * The owe_ getters use the same placeholder rule, with the single exception of getOwe_syu
         * below.
         */
        public String getOwe_gs() {
            return (owe_gs == null || owe_gs.length() == 0) ? "- -" : owe_gs;
        }

        public void setOwe_gs(String owe_gs) {
            this.owe_gs = owe_gs;
        }

        public String getOwe_medical() {
            return (owe_medical == null || owe_medical.length() == 0) ? "- -" : owe_medical;
        }

        public void setOwe_medical(String owe_medical) {
            this.owe_medical = owe_medical;
        }

        public String getOwe_sye() {
            return (owe_sye == null || owe_sye.length() == 0) ? "- -" : owe_sye;
        }

        public void setOwe_sye(String owe_sye) {
            this.owe_sye = owe_sye;
        }

        /**
         * Returns the stored value unchanged, with no "- -" substitution, so null or an empty
         * string reaches the caller; no other getter in this class behaves this way.
         */
        public String getOwe_syu() {
            return owe_syu;
        }

        public void setOwe_syu(String owe_syu) {
            this.owe_syu = owe_syu;
        }

        public String getOwe_yl() {
            return (owe_yl == null || owe_yl.length() == 0) ? "- -" : owe_yl;
        }

        public void setOwe_yl(String owe_yl) {
            this.owe_yl = owe_yl;
        }

        public String getSye_ins() {
            return (sye_ins == null || sye_ins.length() == 0) ? "- -" : sye_ins;
        }

        public void setSye_ins(String sye_ins) {
            this.sye_ins = sye_ins;
        }

        public String getSyu_ins() {
            return (syu_ins == null || syu_ins.length() == 0) ? "- -" : syu_ins;
        }

        public void setSyu_ins(String syu_ins) {
            this.syu_ins = syu_ins;
        }

        public String getYl_ins() {
            return (yl_ins == null || yl_ins.length() == 0) ? "- -" : yl_ins;
        }

        public void setYl_ins(String yl_ins) {
            this.yl_ins = yl_ins;
        }

    }


    /**
     * <p>
     * 基础信息
     */
    public static class BaseinfoBean {
        /**
         * Every field is a string returned exactly as stored, with no default or placeholder, so
         * every getter here returns null when unset. The has_ and is_ fields are text rather than
         * booleans, so this class imposes no set of allowed values on them.
         */
        private String address;
        private String business_scope;
        private String company_name;
        private String contact_number;
        private String creditcode;
        private String email;
        private String has_newstock;
        /**
         * 是否对外提供担保
         */
        private String has_provide_assurance;
        private String has_website;
        private String holdstatus;
        private String is_stockright_transfer;
        private String membernum;
        private String postcode;
        private String regno;
        private String status;
        private String womennum;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getBusiness_scope() {
            return business_scope;
        }

        public void setBusiness_scope(String business_scope) {
            this.business_scope = business_scope;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getContact_number() {
            return contact_number;
        }

        public void setContact_number(String contact_number) {
            this.contact_number = contact_number;
        }

        public String getCreditcode() {
            return creditcode;
        }

        public void setCreditcode(String creditcode) {
            this.creditcode = creditcode;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getHas_newstock() {
            return has_newstock;
        }

        public void setHas_newstock(String has_newstock) {
            this.has_newstock = has_newstock;
        }

        public String getHas_provide_assurance() {
            return has_provide_assurance;
        }

        public void setHas_provide_assurance(String has_provide_assurance) {
            this.has_provide_assurance = has_provide_assurance;
        }

        public String getHas_website() {
            return has_website;
        }

        public void setHas_website(String has_website) {
            this.has_website = has_website;
        }

        public String getHoldstatus() {
            return holdstatus;
        }

        public void setHoldstatus(String holdstatus) {
            this.holdstatus = holdstatus;
        }

        public String getIs_stockright_transfer() {
            return is_stockright_transfer;
        }

        public void setIs_stockright_transfer(String is_stockright_transfer) {
            this.is_stockright_transfer = is_stockright_transfer;
        }

        public String getMembernum() {
            return membernum;
        }

        public void setMembernum(String membernum) {
            this.membernum = membernum;
        }

        public String getPostcode() {
            return postcode;
        }

        public void setPostcode(String postcode) {
            this.postcode = postcode;
        }

        public String getRegno() {
            return regno;
        }

        public void setRegno(String regno) {
            this.regno = regno;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getWomennum() {
            return womennum;
        }

        public void setWomennum(String womennum) {
            this.womennum = womennum;
        }
    }

    /**
     * <p>
     * 资产信息
     */
    static public class AssetinfoBean {
        /**
         * Financial amounts are kept as strings, so no arithmetic, rounding or unit handling
         * happens here. Callers that need numbers must parse them and handle null themselves,
         * since none of these getters supplies a default.
         */
        private String gross_operating_income;
        private String main_income;
        private String net_profit;
        private String total_assets;
        private String total_liabilities;
        private String total_owner_equity;
        private String total_profit;
        private String total_tax_amount;

        public String getGross_operating_income() {
            return gross_operating_income;
        }

        public void setGross_operating_income(String gross_operating_income) {
            this.gross_operating_income = gross_operating_income;
        }

        public String getMain_income() {
            return main_income;
        }

        public void setMain_income(String main_income) {
            this.main_income = main_income;
        }

        public String getNet_profit() {
            return net_profit;
        }

        public void setNet_profit(String net_profit) {
            this.net_profit = net_profit;
        }

        public String getTotal_assets() {
            return total_assets;
        }

        public void setTotal_assets(String total_assets) {
            this.total_assets = total_assets;
        }

        public String getTotal_liabilities() {
            return total_liabilities;
        }

        public void setTotal_liabilities(String total_liabilities) {
            this.total_liabilities = total_liabilities;
        }

        public String getTotal_owner_equity() {
            return total_owner_equity;
        }

        public void setTotal_owner_equity(String total_owner_equity) {
            this.total_owner_equity = total_owner_equity;
        }

        public String getTotal_profit() {
            return total_profit;
        }

        public void setTotal_profit(String total_profit) {
            this.total_profit = total_profit;
        }

        public String getTotal_tax_amount() {
            return total_tax_amount;
        }

        public void setTotal_tax_amount(String total_tax_amount) {
            this.total_tax_amount = total_tax_amount;
        }
    }

    /**
     * <p>
     * 变更信息
     */
    public static class Changeinfo {
        /**
         * changedate and changename are returned as stored, possibly null, while before and after
         * read as "- -" when null or empty.
         */
        private String after;
        private String before;
        private String changedate;
        private String changename;

        public String getChangename() {
            return changename;
        }

        public void setChangename(String changename) {
            this.changename = changename;
        }

        /**
         * Example: before = null or "" reads as "- -"; before = "old name" reads as "old name".
         */
        public String getBefore() {
            return (before == null || before.length() == 0) ? "- -" : before;
        }

        public void setBefore(String before) {
            this.before = before;
        }

        public String getAfter() {
            return (after == null || after.length() == 0) ? "- -" : after;
        }

        public void setAfter(String after) {
            this.after = after;
        }

        public String getChangedate() {
            return changedate;
        }

        public void setChangedate(String changedate) {
            this.changedate = changedate;
        }
    }

    /**
     * <p>
     * 投资信息
     */
    public static class InvestinfoBean {
        /**
         * Holds only a name and a regno string; neither getter substitutes a default, so both
         * return null when unset.
         */
        private String name;
        private String regno;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRegno() {
            return regno;
        }

        public void setRegno(String regno) {
            this.regno = regno;
        }
    }

    /**
     * Every field is plain text with no default or placeholder; amount and the terms are not
     * parsed, so a blank or null entry reaches the caller unchanged.
     */
    public static class ProvideGuarantee {
        //担保合同约定的债务人
        private String creditor;
        //担保合同约定的债权人
        private String creditee;
        //担保方式
        private String type;
        //债权数额
        private String amount;
        //履行债务的期限
        private String credito_term;
        //保证的方式
        private String guarantee_term;
        //保证担保的范围
        private String guarantee_scope;

        public String getCreditor() {
            return creditor;
        }

        public void setCreditor(String creditor) {
            this.creditor = creditor;
        }

        public String getCreditee() {
            return creditee;
        }

        public void setCreditee(String creditee) {
            this.creditee = creditee;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCredito_term() {
            return credito_term;
        }

        public void setCredito_term(String credito_term) {
            this.credito_term = credito_term;
        }

        public String getGuarantee_term() {
            return guarantee_term;
        }

        public void setGuarantee_term(String guarantee_term) {
            this.guarantee_term = guarantee_term;
        }

        public String getGuarantee_scope() {
            return guarantee_scope;
        }

        public void setGuarantee_scope(String guarantee_scope) {
            this.guarantee_scope = guarantee_scope;
        }
    }

    /**
     * Has the same shape as Changeinfo, but its label field is called name; getBefore and getAfter
     * write the null-or-empty test the other way round with the same outcome.
     */
    public static class StockChange {
        private String name;
        private String before;
        private String after;
        private String changedate;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Example: before = "" gives "- -", before = "30%" gives "30%"; the stored field is never
         * changed by this read.
         */
        public String getBefore() {
            return (before != null && before.length() != 0) ? before : "- -";
        }

        public void setBefore(String before) {
            this.before = before;
        }

        public String getAfter() {
            return (after != null && after.length() != 0) ? after : "- -";
        }

        public void setAfter(String after) {
            this.after = after;
        }

        public String getChangedate() {
            return changedate;
        }

        public void setChangedate(String changedate) {
            this.changedate = changedate;
        }
    }


    /**
     * <p>
     * 股权信息
     */
    public static class Stockinfo {

        /**
         * Seven strings: stockname plus two parallel groups, should (pay, date, type) and real
         * (pay, date, type). None is parsed or defaulted, so comparing what was due with what was
         * paid is left to callers.
         */
        private String realdate;
        private String realpay;
        private String realtype;
        private String shoulddate;
        private String shouldpay;
        private String shouldtype;
        private String stockname;

        public String getStockname() {
            return stockname;
        }

        public void setStockname(String stockname) {
            this.stockname = stockname;
        }

        public String getShouldpay() {
            return shouldpay;
        }

        public void setShouldpay(String shouldpay) {
            this.shouldpay = shouldpay;
        }

        public String getShoulddate() {
            return shoulddate;
        }

        public void setShoulddate(String shoulddate) {
            this.shoulddate = shoulddate;
        }

        public String getShouldtype() {
            return shouldtype;
        }

        public void setShouldtype(String shouldtype) {
            this.shouldtype = shouldtype;
        }

        public String getRealpay() {
            return realpay;
        }

        public void setRealpay(String realpay) {
            this.realpay = realpay;
        }

        public String getRealdate() {
            return realdate;
        }

        public void setRealdate(String realdate) {
            this.realdate = realdate;
        }

        public String getRealtype() {
            return realtype;
        }

        public void setRealtype(String realtype) {
            this.realtype = realtype;
        }
    }

    /**
     * <p>
     * 网站信息
     */
    public static class Website {
        /**
         * type, name and website are returned exactly as set. This getWebsite returns one record's
         * text field and is not the list getter of the same name on the outer report.
         */
        private String type;
        private String name;
        private String website;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }
    }
}
