/*
 * Builds one menu entry from five values in the constructor; the setters can change them
 * afterwards.
 */
package android.support.mycode.bean;

/**
 * An entry of the "mine" tab's menu: id, icon, name, tag text and whether a gap follows it
 * (bom_show 1).
 */
public class MineListBean {
    private int id;
    private int img;
    private String name;
    private String mes;
    /**
     * Only 1 means a gap follows; 0 or any other value means none.
     */
    private int bom_show;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public int getBom_show() {
        return bom_show;
    }

    public void setBom_show(int bom_show) {
        this.bom_show = bom_show;
    }

    /**
     * This is the only constructor, so every entry is created with all five values, in the order
     * id, img, name, mes, bom_show.
     */
    public MineListBean(int id, int img, String name, String mes, int bom_show) {
        this.id = id;
        this.img = img;
        this.name = name;
        this.mes = mes;
        this.bom_show = bom_show;
    }
}
