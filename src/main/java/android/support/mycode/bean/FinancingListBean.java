package android.support.mycode.bean;

import java.util.List;

/**
 * Financing record. getFinancingMoney falls back to "金额未知" for null or empty. getInvestor may
 * return null, while getInvestorStr handles it.
 */
public class FinancingListBean {

    private String MoneyCurrency;
    private String content;
    private String company_id;
    private String financingDate;
    private String financingMoney;
    private String financingRound;
    private String productName;
    private List<String> investor;

    public String getContent() {
        return content==null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMoneyCurrency() {
        return MoneyCurrency;
    }

    public void setMoneyCurrency(String MoneyCurrency) {
        this.MoneyCurrency = MoneyCurrency;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getFinancingDate() {
        return financingDate;
    }

    public void setFinancingDate(String financingDate) {
        this.financingDate = financingDate;
    }

    public String getFinancingMoney() {
        return financingMoney==null ||financingMoney.length()==0? "金额未知" :financingMoney;
    }

    public void setFinancingMoney(String financingMoney) {
        this.financingMoney = financingMoney;
    }

    public String getFinancingRound() {
        return financingRound;
    }

    public void setFinancingRound(String financingRound) {
        this.financingRound = financingRound;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public List<String> getInvestor() {
        return investor;
    }
    /** Joins the investors with an em-space entity; a fallback label when there are none. */
    public String getInvestorStr() {
        String s;
        if (investor==null ||investor.size()==0){
            s="投资方未知";
        }else {
            s="";
            // The separator goes only between entries, so ["A", "B"] gives "A&#8195;B". The entity
            // becomes a space only where the text is parsed as HTML, and shown as plain text it
            // stays literal. A null entry is concatenated as "null".
            for (int i = 0; i < investor.size(); i++) {
                if (i==investor.size()-1){
                    s+=investor.get(i);
                }else {
                    s+=investor.get(i)+"&#8195;";
                }

            }

        }
        return s;
    }

    public void setInvestor(List<String> investor) {
        this.investor = investor;
    }
}
