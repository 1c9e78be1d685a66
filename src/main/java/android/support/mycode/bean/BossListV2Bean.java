/*
 * Describes one person row whose companies arrive as an unconverted nested value and are converted
 * on demand into CompanyMinBean objects. The conversion in getCom_list is triggered by any reader,
 * including getCom_listOneName, and stores its result in list. Like BossListBean, it implements
 * MultiItemEntity so a multi-type adapter can read the row type set through setType.
 */
package android.support.mycode.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.velletia.inquirewordcan.app.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class BossListV2Bean implements MultiItemEntity {

    private int mType = 0;
    private String id;
    private String name;
    private String addtime = "";//任命时间
    private List<CompanyMinBean> list = new ArrayList<>();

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

    private int count = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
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

    /**
     * Holds the value given to setCom_list in unconverted form; list holds the CompanyMinBean
     * objects built from it.
     */
    private Object com_list;//json

    //解析成数据
    public List<CompanyMinBean> getCom_list() {
        // Converts only when raw data exists and list is still empty. A source that yields no
        // entries is therefore parsed again on every call.
        if (com_list != null && list.size() <= 0) {
            list.clear();
            // Each entry is expected to have the shape [address, [name, count]]. The entry is
            // stringified and parsed again, and item 1 is parsed once more for the name and count.
            // If either inner list has fewer than two items, get throws IndexOutOfBoundsException.
            List<Object> objects = new JsonUtils().parseList("" + com_list, Object.class);
            for (int i = 0; i < objects.size(); i++) {
                List<Object> objects1 = new JsonUtils().parseList("" + objects.get(i).toString(), Object.class);
                CompanyMinBean companyMinBean = new CompanyMinBean();
                // If the address item is null, string concatenation stores the text "null", which
                // CompanyMinBean.getAddress turns into "- -".
                companyMinBean.setAddress(""+objects1.get(0));//地址
                List<Object> objects2 = new JsonUtils().parseList("" + objects1.get(1), Object.class);
                companyMinBean.setCompany_name(""+objects2.get(0) );//名字
                // The count is read through Double.parseDouble and then truncated to int, so "3"
                // or "3.0" gives 3 and "2.9" gives 2. Text that is not a number throws
                // NumberFormatException.
                companyMinBean.setNumber((int)Double.parseDouble(objects2.get(1).toString()));//关联公司数
                list.add(companyMinBean);
            }

        }
        return list;
    }

    public String getCom_listOneName() {
        // Calls getCom_list, so it may run the conversion. It returns the first company's name, or
        // "" when there are none.
        return (getCom_list().size() > 0) ? getCom_list().get(0).getCompany_name() : "";
    }

    public void setCom_list(List<String> com_list) {
        this.com_list = com_list;
    }

    @Override
    public int getItemType() {
        return getType();
    }


    /**
     * An inner, non-static class: each instance keeps a reference to the BossListV2Bean that
     * created it in getCom_list.
     */
    public class CompanyMinBean {

        private String address;
        private int number;
        private String company_name;

        public String getAddress() {
            // null or the literal text "null" both give "- -", because the parser above stores
            // null addresses as the string "null".
            return (address == null) ? "- -" : ("null".equals(address) ? "- -" : address);
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCompany_name() {
            return (company_name == null) ? "" : company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

    }

}
