/*
 * Holds the page address, title and description to be shared, nested under data.
 */
package android.support.mycode.bean;

/**
 * The share record (skey share): the page to share to WeChat with its title and description.
 */
public class WxMineOpenBean {
    /**
     * Starts as null, unlike the QR code bean's data, so callers must check getData() before
     * reading url, title or desc.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String url;
        private String title;
        private String desc;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
