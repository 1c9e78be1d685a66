/*
 * Wraps a list of (type, value) string pairs that say which company-page sections show.
 */
package android.support.mycode.bean;

import java.util.List;

/**
 * Which sections of the company page show: a list of (type, value).
 */
public class CompanyMesShowTypeBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Both type and value are strings; reading either as a flag or a number is left to the
         * caller.
         */
        private String type;
        private String value;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
