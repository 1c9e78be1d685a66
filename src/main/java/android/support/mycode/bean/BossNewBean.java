/*
 * One page of person rows plus a separate total count.
 */
package android.support.mycode.bean;

import java.util.List;

/**
 * A page of people: the rows and the total.
 */
public class BossNewBean {
    /**
     * Stored as sent, not derived from data.size(); it defaults to 0 and data to null.
     */
    private int total;
    private List<BossListV2Bean> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<BossListV2Bean> getData() {
        return data;
    }

    public void setData(List<BossListV2Bean> data) {
        this.data = data;
    }
}
