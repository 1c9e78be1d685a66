/*
 * Describes one person row in a list, with lazily created lists of areas and companies and helpers
 * that turn them into short display strings. It implements MultiItemEntity from
 * BaseRecyclerViewAdapterHelper, so a multi-type adapter reads the row type through getItemType,
 * which returns the value stored by setType.
 */
package android.support.mycode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class BossListBean implements MultiItemEntity {

    private int mType = 0;
    private String id;
    private String name;
    /**
     * Starts as "" and getAddtime maps a later null back to "", so readers never receive null.
     */
    private String addtime = "";//任命时间
    private String relater;//关联关系
    private List<String> areas;// 地点
    private List<String> com_list;// 所任职公司
    private int count = 0;

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public String getAddtime() {
        return (addtime == null) ? "" : addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRelater() {
        return relater;
    }

    public void setRelater(String relater) {
        this.relater = relater;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return (name == null) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getAreas() {
        if (areas == null) areas = new ArrayList<>();
        return areas;
    }

    /**
     * getAreas creates an empty list when none is set, so the size checks never see null. Shows at
     * most two areas: [] gives "- -", ["A"] gives "A", ["A", "B", "C"] gives "A、B".
     */
    public String getAddressStr() {
        String s = "";
        if (getAreas().size() == 0) {
            s = "- -";
        }else if (getAreas().size() == 1) {
            s = getAreas().get(0);
        } else if (getAreas().size() > 1) {
            s = getAreas().get(0) + "、" + getAreas().get(1);
        }
        return s;
    }

    public void setAreas(List<String> areas) {
        this.areas = areas;
    }

    public List<String> getCom_list() {
        if (com_list == null) com_list = new ArrayList<>();
        return com_list;
    }

    /**
     * Reads the field directly, so unlike getCom_list it does not create a list. Null or empty
     * gives "- -"; otherwise it returns the first company only.
     */
    public String getCom_One() {
        if (com_list == null || com_list.size() == 0) return "- -";
        else return com_list.get(0);
    }

    public void setCom_list(List<String> com_list) {
        this.com_list = com_list;
    }

    /**
     * Returns mType, which is 0 unless setType was called, so every row falls into view type 0 by
     * default.
     */
    @Override
    public int getItemType() {
        return getType();
    }
}
