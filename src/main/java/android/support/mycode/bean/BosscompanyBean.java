/*
 * Holds one company row for a person: id, name, registration state, director, founding date and
 * registered capital, all as strings.
 */
package android.support.mycode.bean;

/**
 * A company a person holds a role in.
 */
public class BosscompanyBean {
    /**
     * Null until set, like the other fields; no getter here adds a default.
     */
    private String company_id;
    private String entname;
    private String regstate;
    private String director;
    /**
     * The date and the capital stay unparsed strings, so any formatting or arithmetic is left to
     * the caller.
     */
    private String estdate;
    private String regcapital;

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getEntname() {
        return entname;
    }

    public void setEntname(String entname) {
        this.entname = entname;
    }

    public String getRegstate() {
        return regstate;
    }

    public void setRegstate(String regstate) {
        this.regstate = regstate;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getEstdate() {
        return estdate;
    }

    public void setEstdate(String estdate) {
        this.estdate = estdate;
    }

    public String getRegcapital() {
        return regcapital;
    }

    public void setRegcapital(String regcapital) {
        this.regcapital = regcapital;
    }
}
