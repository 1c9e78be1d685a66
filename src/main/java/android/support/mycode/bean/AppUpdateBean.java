/*
 * Holds the update record: one data object with an int version code and two strings, read through
 * plain getters and setters.
 */
package android.support.mycode.bean;

/**
 * The app version record (skey android_version): data holds the newest version code, what it
 * changes and where to download it.
 */
public class AppUpdateBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * 0 when the record has no value; the strings default to null, and data itself is null
         * until set.
         */
        private int versionCode;
        private String update_content;
        private String download_link;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getUpdate_content() {
            return update_content;
        }

        public void setUpdate_content(String update_content) {
            this.update_content = update_content;
        }

        public String getDownload_link() {
            return download_link;
        }

        public void setDownload_link(String download_link) {
            this.download_link = download_link;
        }
    }
}
