/*
 * Holds one record as plain fields with getters and setters and no logic of its own. The id and
 * both timestamps sit inside small nested holder objects, so reading a start time takes two steps,
 * getStart_time() then get$date(), and the first step returns null until a holder is set. Numbers
 * default to 0, is_live to false and every reference field to null.
 */
package android.support.mycode.bean;

public class GetActivityBean {

    private int count;
    private String desc;
    /**
     * The id is not a bare string but an IdBean that holds it under the field $oid; get_id()
     * returns null until set_id is called.
     */
    private IdBean _id;
    private EndTimeBean end_time;
    private boolean is_live;
    private String type;
    private StartTimeBean start_time;
    private int service_time;
    private String coupon_id;

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public IdBean get_id() {
        return _id;
    }

    public void set_id(IdBean _id) {
        this._id = _id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public EndTimeBean getEnd_time() {
        return end_time;
    }

    public void setEnd_time(EndTimeBean end_time) {
        this.end_time = end_time;
    }

    /**
     * The boolean accessor adds the is prefix to a field already named is_live, giving isIs_live,
     * and callers must use that spelling.
     */
    public boolean isIs_live() {
        return is_live;
    }

    public void setIs_live(boolean is_live) {
        this.is_live = is_live;
    }

    public int getService_time() {
        return service_time;
    }

    public void setService_time(int service_time) {
        this.service_time = service_time;
    }

    public StartTimeBean getStart_time() {
        return start_time;
    }

    public void setStart_time(StartTimeBean start_time) {
        this.start_time = start_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static class IdBean {

        private String $oid;

        public String get$oid() {
            return $oid;
        }

        public void set$oid(String $oid) {
            this.$oid = $oid;
        }
    }

    public static class EndTimeBean {

        private long $date;

        public long get$date() {
            return $date;
        }

        public void set$date(long $date) {
            this.$date = $date;
        }
    }

    /**
     * Same shape as EndTimeBean but a separate type, so a start holder cannot be passed where an
     * end holder is expected.
     */
    public static class StartTimeBean {

        private long $date;

        public long get$date() {
            return $date;
        }

        public void set$date(long $date) {
            this.$date = $date;
        }
    }
}
