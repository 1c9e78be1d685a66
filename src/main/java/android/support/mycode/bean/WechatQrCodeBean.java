/*
 * Wraps the QR code image address in a nested data object.
 */
package android.support.mycode.bean;

/**
 * The WeChat QR code record (skey wechat_qr_code): data.url is the image.
 */
public class WechatQrCodeBean {
    /**
     * Both data and its url start non-null, so getData().getUrl() on a fresh instance gives an
     * empty string.
     */
    private DataBean data = new DataBean();

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String url = "";

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
