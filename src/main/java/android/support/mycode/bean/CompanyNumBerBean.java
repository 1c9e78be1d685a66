package android.support.mycode.bean;

/**
 * No constructor is declared, so a new instance has every count at 0 until its setters are called.
 */
public class CompanyNumBerBean {
    /**
     * The fields are ints, so a count that was never set reads as 0 rather than as missing, and
     * getData cannot tell the two apart.
     */
    private int abnormal;//经营异常
    private int aic_license;//行政许可
    private int aic_penalty;//行政处罚
    private int annual_report;//企业年报
    private int broken_promises;//查失信
    private int chattel_mortgage;//动产抵押
    private int company_app;//企业业务
    private int court_notice;//法院公告
    private int credit_license;
    private int credit_penalty;
    private int equity_pledge;//股权出质
    private int executor;//被执行人
    private int financing;//融资信息
    private int illegality;//严重违法
    private int intellectual;
    private int judgment;//裁判文书
    private int judicial_assist;//司法协助
    private int judicial_sale;//司法拍卖
    private int liquidation;//清算信息
    private int owntax_notice;//欠税公告
    private int patent;//专利
    private int software_copyright;
    private int spotcheck;//抽查检查
    private int tender;//招投标
    private int trademark;//商标
    private int website;//注册网站
    private int works_copyright;


    /**
     * Returns the count for the given category label, or -1 for an unknown label.
     * "著作权" is the sum of software and works copyrights.
     */
    public int getData(String name) {
        int i = 0;
        // A String switch matches with equals, so a label must match exactly, with no trimming or
        // case folding. A null name throws NullPointerException before any case is tried.
        switch (name) {
            case "企业年报":
                // Each case calls the getter instead of reading the field, so a subclass that
                // overrides a getter changes what getData returns for that label.
                i = getAnnual_report();
                break;
            case "查失信":
                i = getBroken_promises();
                break;
            case "裁判文书":
                i = getJudgment();
                break;
            case "被执行人":
                i = getExecutor();
                break;
            case "法院公告":
                i = getCourt_notice();
                break;
            case "经营异常":
                i = getAbnormal();
                break;
            case "行政处罚":
                i = getAic_penalty();
                break;
            case "司法协助":
                i = getJudicial_assist();
                break;
            case "动产抵押":
                i = getChattel_mortgage();
                break;
            case "司法拍卖":
                i = getJudicial_sale();
                break;
            case "股权出质":
                i = getEquity_pledge();
                break;
            case "严重违法":
                i = getIllegality();
                break;
            case "欠税公告":
                i = getOwntax_notice();
                break;
            case "清算信息":
                i = getLiquidation();
                break;
            case "专利":
                i = getPatent();
                break;
            case "商标":
                i = getTrademark();
                break;
            case "著作权":
                // Both getters are read twice. For example, software 3 and works 2 give 5. If the
                // sum is 0 or below, i keeps its starting 0, so this label never yields -1, even
                // for negative stored counts. A very large pair can overflow int and wrap
                // negative, and that case also returns 0.
                if (getSoftware_copyright() + getWorks_copyright() > 0) {
                    i = getSoftware_copyright() + getWorks_copyright();
                }
                break;
            case "融资信息":
                i = getFinancing();
                break;
            case "企业业务":
                i = getCompany_app();
                break;
            case "注册网站":
                i = getWebsite();
                break;
            case "行政许可":
                i = getAic_license();
                break;
            case "抽查检查":
                i = getSpotcheck();
                break;
            case "招投标":
                i = getTender();
                break;


            // Reached only for labels outside the cases above, so -1 separates an unknown label
            // from a known one whose count is 0. Callers should test for a negative result before
            // showing it.
            default:
                i= -1;
                break;
        }
        return i;
    }


    public int getSoftware_copyright() {
        return software_copyright;
    }

    public void setSoftware_copyright(int software_copyright) {
        this.software_copyright = software_copyright;
    }

    public int getPatent() {
        return patent;
    }

    public void setPatent(int patent) {
        this.patent = patent;
    }

    public int getBroken_promises() {
        return broken_promises;
    }

    public void setBroken_promises(int broken_promises) {
        this.broken_promises = broken_promises;
    }

    public int getJudgment() {
        return judgment;
    }

    public void setJudgment(int judgment) {
        this.judgment = judgment;
    }

    public int getEquity_pledge() {
        return equity_pledge;
    }

    public void setEquity_pledge(int equity_pledge) {
        this.equity_pledge = equity_pledge;
    }

    public int getExecutor() {
        return executor;
    }

    public void setExecutor(int executor) {
        this.executor = executor;
    }

    public int getIllegality() {
        return illegality;
    }

    public void setIllegality(int illegality) {
        this.illegality = illegality;
    }

    public int getIntellectual() {
        return intellectual;
    }

    public void setIntellectual(int intellectual) {
        this.intellectual = intellectual;
    }

    public int getWorks_copyright() {
        return works_copyright;
    }

    public void setWorks_copyright(int works_copyright) {
        this.works_copyright = works_copyright;
    }

    public int getLiquidation() {
        return liquidation;
    }

    public void setLiquidation(int liquidation) {
        this.liquidation = liquidation;
    }

    public int getCourt_notice() {
        return court_notice;
    }

    public void setCourt_notice(int court_notice) {
        this.court_notice = court_notice;
    }

    public int getTrademark() {
        return trademark;
    }

    public void setTrademark(int trademark) {
        this.trademark = trademark;
    }

    public int getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(int abnormal) {
        this.abnormal = abnormal;
    }

    public int getSpotcheck() {
        return spotcheck;
    }

    public void setSpotcheck(int spotcheck) {
        this.spotcheck = spotcheck;
    }

    public int getWebsite() {
        return website;
    }

    public void setWebsite(int website) {
        this.website = website;
    }

    public int getChattel_mortgage() {
        return chattel_mortgage;
    }

    public void setChattel_mortgage(int chattel_mortgage) {
        this.chattel_mortgage = chattel_mortgage;
    }

    public int getJudicial_assist() {
        return judicial_assist;
    }

    public void setJudicial_assist(int judicial_assist) {
        this.judicial_assist = judicial_assist;
    }

    public int getAnnual_report() {
        return annual_report;
    }

    public void setAnnual_report(int annual_report) {
        this.annual_report = annual_report;
    }

    public int getJudicial_sale() {
        return judicial_sale;
    }

    public void setJudicial_sale(int judicial_sale) {
        this.judicial_sale = judicial_sale;
    }

    public int getOwntax_notice() {
        return owntax_notice;
    }

    public void setOwntax_notice(int owntax_notice) {
        this.owntax_notice = owntax_notice;
    }

    public int getFinancing() {
        return financing;
    }

    public void setFinancing(int financing) {
        this.financing = financing;
    }

    public int getCompany_app() {
        return company_app;
    }

    public void setCompany_app(int company_app) {
        this.company_app = company_app;
    }

    public int getTender() {
        return tender;
    }

    public void setTender(int tender) {
        this.tender = tender;
    }

    public int getAic_penalty() {
        return aic_penalty;
    }

    public void setAic_penalty(int aic_penalty) {
        this.aic_penalty = aic_penalty;
    }

    public int getCredit_penalty() {
        return credit_penalty;
    }

    public void setCredit_penalty(int credit_penalty) {
        this.credit_penalty = credit_penalty;
    }

    public int getCredit_license() {
        return credit_license;
    }

    public void setCredit_license(int credit_license) {
        this.credit_license = credit_license;
    }

    public int getAic_license() {
        return aic_license;
    }

    public void setAic_license(int aic_license) {
        this.aic_license = aic_license;
    }
}
