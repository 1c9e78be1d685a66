/*
 * Holds a liquidation record's manager and member strings.
 */
package android.support.mycode.bean;

/**
 * A liquidation record: the person in charge and the members ("、"-joined).
 */
public class LiquidationBean {
    private String manager;
    /**
     * One string for all members; it is not split here.
     */
    private String member;

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }
}
