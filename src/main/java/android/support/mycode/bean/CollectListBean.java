/*
 * Holds one collection group row: the server's fields plus the guanli flag that the list sets
 * itself.
 */
package android.support.mycode.bean;

/**
 * A collection group: id, name and how many companies it holds. is_del marks a group the user
 * may rename or delete; guanli marks the list's own "manage groups" row (not from the server).
 */
public class CollectListBean {
    private String _id;
    private String group_name;
    /**
     * 0 when absent.
     */
    private int count;
    private boolean is_del;
    /**
     * False unless set, so only the row the list adds itself carries true.
     */
    private boolean guanli;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The getter is named is_del(), not isIs_del(); it returns false unless set.
     */
    public boolean is_del() {
        return is_del;
    }

    public void setIs_del(boolean is_del) {
        this.is_del = is_del;
    }

    public boolean isGuanli() {
        return guanli;
    }

    public void setGuanli(boolean guanli) {
        this.guanli = guanli;
    }
}
