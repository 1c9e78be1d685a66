/*
 * Plain holder of one purchasable VIP option, filled and read through its setters and getters.
 */
package android.support.mycode.bean;

/**
 * One VIP product: price, original price and description.
 */
public class VipMoneyTypeBean {
    private String product_id;
    /**
     * Prices stay as text exactly as set; nothing here parses or compares them.
     */
    private String price;
    private String ori_price;
    private String desc;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOri_price() {
        return ori_price;
    }

    public void setOri_price(String ori_price) {
        this.ori_price = ori_price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
