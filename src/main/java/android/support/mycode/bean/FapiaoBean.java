/*
 * Holds one saved invoice title: a nested id object plus six strings, read and written through
 * plain accessors.
 */
package android.support.mycode.bean;

/**
 * An invoice title: company name, tax number (uniscid), address, phone, bank and account.
 */
public class FapiaoBean {
    /**
     * This is an object, not a string: the id text is _id.get$oid(), and _id is null until set, so
     * callers check it first.
     */
    private IdBean _id;
    private String name;
    private String uniscid;
    private String address;
    private String phone;
    private String bank;
    /**
     * Held as a string, so leading zeros and long digit runs are kept as given.
     */
    private String bank_account;

    public IdBean get_id() {
        return _id;
    }

    public void set_id(IdBean _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUniscid() {
        return uniscid;
    }

    public void setUniscid(String uniscid) {
        this.uniscid = uniscid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    /** A MongoDB id: {"$oid": "..."}. */
    public static class IdBean {
        /**
         * $ is legal in a Java identifier, so the field and its accessors use the key's name
         * unchanged.
         */
        private String $oid;

        public String get$oid() {
            return $oid;
        }

        public void set$oid(String $oid) {
            this.$oid = $oid;
        }
    }
}
