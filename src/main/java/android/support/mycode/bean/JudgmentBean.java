/*
 * Holds one court judgment record as strings. The getters for casename, caseno, casereason and
 * judgedate turn null into an empty string, while company_id, content, court and identity are
 * returned as stored and can be null, so callers displaying those must check.
 */
package android.support.mycode.bean;

public class JudgmentBean {
    private String casename;//案件标题
    private String caseno;//案号
    private String casereason;//案由
    private String company_id;//公司id
    private String content;
    private String court;//法院
    private String identity;//地位
    private String judgedate;//裁判日期

    public String getCasename() {
        return casename == null ? "" : casename;
    }

    public void setCasename(String casename) {
        this.casename = casename;
    }


    /**
     * Returns "" for null but keeps an empty string as is, so callers see the two cases as the
     * same.
     */
    public String getCaseno() {
        return caseno == null ? "" : caseno;
    }

    public void setCaseno(String caseno) {
        this.caseno = caseno;
    }

    public String getCasereason() {
        return casereason == null ? "" : casereason;
    }

    public void setCasereason(String casereason) {
        this.casereason = casereason;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCourt() {
        return court;
    }

    public void setCourt(String court) {
        this.court = court;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getJudgedate() {
        return judgedate == null ? "" : judgedate;
    }

    public void setJudgedate(String judgedate) {
        this.judgedate = judgedate;
    }

}
