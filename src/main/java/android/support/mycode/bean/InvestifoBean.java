/*
 * Holds a list of InBean items, each with a name, from and to strings and an optional link to
 * another InBean, plus a separate static bean type for display rows. The bean getters replace null
 * or empty text with "- -", or with an empty string for entname and regstate. getRateNum and
 * getRegcapitalNum parse the raw stored text into numbers and fall back to 0.
 */
package android.support.mycode.bean;

import java.util.ArrayList;
import java.util.List;

public class InvestifoBean {
    private List<InBean> detailList;

    /**
     * Creates and stores an empty list on first read, so callers can add to the result without a
     * null check.
     */
    public List<InBean> getDetailList() {
        if (detailList == null) {
            detailList = new ArrayList<>();
        }
        return detailList;
    }

    public void setDetailList(List<InBean> detailList) {
        this.detailList = detailList;
    }

    /**
     * Declared as an inner class, not static, so every InBean is tied to an InvestifoBean instance
     * and must be created as outer.new InBean().
     */
    public class InBean {
        private String name;
        /**
         * Points at another InBean, so items can form a chain that is followed through getIb()
         * until null; nothing stops a chain from looping back.
         */
        private InBean ib;
        private String from;
        private String to;

        public InBean getIb() {
            return ib;
        }

        public void setIb(InBean ib) {
            this.ib = ib;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFrom() {
            return from;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public String getTo() {
            return to;
        }

        public void setTo(String to) {
            this.to = to;
        }

    }

    public static class bean {

        private String director;
        private String entname;
        private String pay;
        private String company_id;
        private String rate;


        private String regcapital;

        private String regstate;

        public String getCompany_id() {
            return company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public String getDirector() {
            // Both null and an empty string display as "- -".
            return director == null ? "- -" : director.length() == 0 ? "- -" : director;
        }

        public void setDirector(String director) {
            this.director = director;
        }

        public String getEntname() {
            return entname == null ? "" : entname;
        }

        public void setEntname(String entname) {
            this.entname = entname;
        }

        public String getPay() {
            return pay == null ? "- -" : pay.length() == 0 ? "- -" : pay;

        }

        public void setPay(String pay) {
            this.pay = pay;
        }

        public String getRate() {
            return rate == null ? "- -" : rate.length() == 0 ? "- -" : rate;
        }

        /**
         * Strips every % and parses the rest, so "12.5%" gives 12.5. Null, empty or unparseable
         * text gives 0, the same as a real zero rate.
         */
        public double getRateNum() {
            double v = 0;
            if (rate == null) {
                return v;
            } else if (rate.length() == 0) {
                return v;
            } else {
                try {
                    return Double.parseDouble(rate.replace("%", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return v;
            }
        }


        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getRegcapital() {
            return regcapital == null ? "- -" : regcapital.length() == 0 ? "- -" : regcapital;
           }

        public double getRegcapitalNum() {
            double v = 0;
            if (regcapital == null) {
                return v;
            } else if (regcapital.length() == 0) {
                return v;
            } else {
                try {
                    // Removes the unit suffix 万元人民币 first and then 万人民币, so "100万元人民币" gives
                    // 100.0. Any other unit or text fails to parse, is logged, and yields 0.
                    return Double.parseDouble(regcapital.replace("万元人民币", "").replace("万人民币", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return v;
            }
         }

        public void setRegcapital(String regcapital) {
            this.regcapital = regcapital;
        }

        public String getRegstate() {
            return regstate == null ? "" : regstate;

        }

        public void setRegstate(String regstate) {
            this.regstate = regstate;
        }
    }
}
