/*
 * Holds one contact-information record: an identifier wrapped in its own object, a category
 * string, and a nested block of contact fields. The nested block's getters turn null into an empty
 * string. The outer getters and the identifier return whatever was set, including null.
 */
package android.support.mycode.bean;

public class ContactUsBean {

    /**
     * The id is kept as a nested object with one string member rather than as a plain string.
     * Reading it takes get_id().get$oid(), and get_id() itself may return null.
     */
    private IdBean _id;
    private String category;
    private DataBean data;

    public IdBean get_id() {
        return _id;
    }

    public void set_id(IdBean _id) {
        this._id = _id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Returns the stored block as is. A record created without data gives null here, so callers
     * must check before calling the DataBean getters.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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

    /**
     * Every getter here turns null into an empty string and leaves an empty string unchanged, so
     * text can be filled in without null checks. A caller cannot tell an unset field from one set
     * to empty.
     */
    public static class DataBean {

        private String activity_wechat;
        private String business_mailbox;
        private String consumer_hotline;
        private String contact_address;
        private String customer_service_qq;
        private String open_official_website;

        public String getActivity_wechat() {
            return activity_wechat==null ? "" : activity_wechat;
        }

        public void setActivity_wechat(String activity_wechat) {
            this.activity_wechat = activity_wechat;
        }

        public String getBusiness_mailbox() {
            return business_mailbox==null ? "" : business_mailbox;
        }

        public void setBusiness_mailbox(String business_mailbox) {
            this.business_mailbox = business_mailbox;
        }

        public String getConsumer_hotline() {
            return consumer_hotline==null ? "" : consumer_hotline;
        }

        public void setConsumer_hotline(String consumer_hotline) {
            this.consumer_hotline = consumer_hotline;
        }

        public String getContact_address() {
            return contact_address==null ? "" : contact_address;
        }

        public void setContact_address(String contact_address) {
            this.contact_address = contact_address;
        }

        public String getCustomer_service_qq() {
            return customer_service_qq==null ? "" : customer_service_qq;
        }

        public void setCustomer_service_qq(String customer_service_qq) {
            this.customer_service_qq = customer_service_qq;
        }

        public String getOpen_official_website() {
            return open_official_website==null ? "" : open_official_website;
        }

        public void setOpen_official_website(String open_official_website) {
            this.open_official_website = open_official_website;
        }
    }
}
