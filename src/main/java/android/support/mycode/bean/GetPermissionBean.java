/*
 * Holds a title, a message, a max_img number and a list of RvBea entries, each pairing a min_img
 * number with a name. The constructor creates the list empty, so getList() returns a usable list
 * unless setList(null) replaces it.
 */
package android.support.mycode.bean;

import java.util.ArrayList;
import java.util.List;

public class GetPermissionBean {

    private String title;
    private String mes;
    private int max_img;
    private List<RvBea> list;

    public GetPermissionBean() {
        list=new ArrayList<>();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public int getMax_img() {
        return max_img;
    }

    public void setMax_img(int max_img) {
        this.max_img = max_img;
    }

    public List<RvBea> getList() {
        return list;
    }

    public void setList(List<RvBea> list) {
        this.list = list;
    }

    public static class RvBea {
        private int min_img;
        private String name;

        /**
         * This is the only constructor and it takes both values, so every RvBea is built with its
         * min_img and name set; there is no no-argument constructor.
         */
        public RvBea(int min_img, String name) {
            this.min_img = min_img;
            this.name = name;
        }

        public int getMin_img() {
            return min_img;
        }

        public void setMin_img(int min_img) {
            this.min_img = min_img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
