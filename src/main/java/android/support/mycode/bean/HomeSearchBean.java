/*
 * Holds a set of search filters, mostly as lists of lists, and turns a nested JSON region object
 * into a tree of regions, cities and counties. The static getAddress(Object) reads a JSON object
 * whose keys are region names and whose values are arrays of objects mapping city names to arrays
 * of county strings. It hands each array element to getCtiys and flattens the results into one
 * city list per region. Every level gets a leading "不限" entry, and the tree starts with a "全国"
 * region. Address and City create their lists on first read, and MoresBean pairs any object with a
 * click flag.
 */
package android.support.mycode.bean;

import com.velletia.inquirewordcan.app.LogUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeSearchBean {

    /**
     * Held as Object so it can carry whatever shape is set; getArea() substitutes an empty string
     * for null, so callers may receive a String even when another type is expected.
     */
    private Object area;
    private String item_type;
    private List<String> category;
    private List<?> industry;
    private List<List<String>> search_range;
    private List<List<String>> sort_by;
    private List<String> regstate;
    private List<List<Integer>> time_range;
    private List<List<Long>> capital_range;
    /**
     * Read and written through getAddress() and setAddress(), not through the static
     * getAddress(Object), which builds a fresh list and never touches this field.
     */
    private List<Address> Myaddress;

    private List<List<String>> ex_broken_promises;//	失信人
    private List<List<String>> ex_chattel_mortgage;//	动产抵押
    private List<List<String>> ex_email;//		邮箱
    private List<List<String>> ex_financing;//		融资
    private List<List<String>> ex_liquidation;//	清算信息
    private List<List<String>> ex_patent;//	专利
    private List<List<String>> ex_phone;//	手机号
    private List<List<String>> ex_software_copyright;// 软件著作权
    private List<List<String>> ex_telephone;//	固定电话
    private List<List<String>> ex_tender;//	招投标
    private List<List<String>> ex_trademark;//	商标
    private List<List<String>> ex_website;//	网址
    private List<List<String>> ex_works_copyright;//	作品著作权
    private List<List<Long>> insure_num;//	参保数


    public Object getArea() {
        return area == null ? "" : area;
    }

    public void setArea(Object area) {
        this.area = area;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public List<List<Long>> getCapital_range() {
        return capital_range;
    }

    public void setCapital_range(List<List<Long>> capital_range) {
        this.capital_range = capital_range;
    }

    public List<String> getCategory() {
        return category;
    }

    public void setCategory(List<String> category) {
        this.category = category;
    }

    public List<?> getIndustry() {
        return industry;
    }

    public void setIndustry(List<?> industry) {
        this.industry = industry;
    }

    public List<List<String>> getSearch_range() {
        return search_range;
    }

    public void setSearch_range(List<List<String>> search_range) {
        this.search_range = search_range;
    }

    public List<List<String>> getSort_by() {
        return sort_by;
    }

    public void setSort_by(List<List<String>> sort_by) {
        this.sort_by = sort_by;
    }

    public List<List<Integer>> getTime_range() {
        return time_range;
    }

    public void setTime_range(List<List<Integer>> time_range) {
        this.time_range = time_range;
    }

    /**
     * Builds a new list on each call. The input must be non-null, because toString() is called on
     * it outside the try block, and its text must be a JSON object. Example:
     * {"A":[{"a1":["x","y"]}]} gives 全国 with city 不限 (county 不限), then A with city 不限 (county 不限)
     * and city a1 with counties 不限, x, y.
     */
    public static List<Address> getAddress(Object address) {
        LogUtils.logDebug("开始");

        List<Address> list = new ArrayList<>();
        // The 全国 entry, with a single 不限 city whose only county is 不限, is added before any
        // parsing, so it stays first and is returned even when the input cannot be parsed.
        Address myaddress = new Address();
        myaddress.setName("全国");
        List<City> city2 = new ArrayList<>();
        City city = new City();
        city.setName("不限");
        List<String> strings = new ArrayList<>();
        strings.add("不限");
        city.setCounty(strings);
        city2.add(city);
        myaddress.setCitys(city2);
        list.add(myaddress);
        String data = address.toString();

        try {
            //创建json对象
            JSONObject json = new JSONObject(data);
            HashMap<String, Object> gsonMap = new HashMap<String, Object>();

            //创建Iterator遍历map集合
            Iterator it = json.keys();
            // Regions are appended after the 全国 entry, in the order json.keys() yields them.
            while (it.hasNext()) {
                Address addres = new Address();
                String key = it.next().toString();
                addres.setName(key);
                // Each value is turned back into text and re-read with Gson's JsonParser.
                // getAsJsonArray throws IllegalStateException if the value is not an array; that
                // is not a JSONException, so it is not caught here and leaves this method.
                String asJsonArray = json.get(key).toString();


                JsonParser parser2 = new JsonParser();
                JsonArray array2 = parser2.parse(asJsonArray).getAsJsonArray();
                List<City> city1 = new ArrayList<>();
                // Every region's city list begins with its own 不限 city, holding a single 不限
                // county, ahead of the parsed cities.
                City city0 = new City();
                city0.setName("不限");
                List<String> strings1 = new ArrayList<>();
                strings1.add("不限");
                city0.setCounty(strings1);
                city1.add(city0);
                // Each array element is parsed as its own object of cities. Cities from all
                // elements are appended into one flat list in element order, so two elements
                // naming the same city give two City entries.
                for (int j = 0; j < array2.size(); j++) {
                    List<City> citys = getCtiys(array2.get(j).toString());
                    for (int i = 0; i < citys.size(); i++) {
                        city1.add(citys.get(i));
                    }
                }
                addres.setCitys(city1);
                list.add(addres);
            }
        } catch (JSONException e) {
            LogUtils.logDebug("key:" + "error");
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses a JSON object of city name to an array of counties into City objects, one per key in
     * keys() order, and each county list starts with 不限. A JSONException, for input that is not an
     * object, is logged and the cities built so far are returned; that is an empty list if parsing
     * failed at once.
     */
    private static List<City> getCtiys(Object city) {
        List<City> list = new ArrayList<>();
        String data = city.toString();

        try {
            //创建json对象
            JSONObject json = new JSONObject(data);

            //创建Iterator遍历map集合
            Iterator it = json.keys();
            while (it.hasNext()) {
                City object = new City();
                String key = it.next().toString();
                object.setName(key);
                String asJsonArray = json.get(key).toString();


                JsonParser parser2 = new JsonParser();
                JsonArray array2 = parser2.parse(asJsonArray).getAsJsonArray();
                List<String> conties = new ArrayList<>();
                conties.add("不限");
                for (int j = 0; j < array2.size(); j++) {
                    // Converting each element through Gson to String strips the JSON quoting, so
                    // an element "x" becomes x rather than the quoted text that array2.get(j) + ""
                    // alone would give.
                    Gson g = new GsonBuilder().serializeNulls().create();
                    String user1 = g.fromJson(array2.get(j) + "", String.class);
                    conties.add(user1);

                }
                object.setCounty(conties);
                list.add(object);
            }
        } catch (JSONException e) {
            LogUtils.logDebug("key:" + "error");
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Instance getter for the stored field; it returns null when nothing was set, unlike the
     * static overload, which returns a freshly built list.
     */
    public List<Address> getAddress() {
        return Myaddress;
    }

    public void setAddress(List<Address> address) {
        this.Myaddress = address;
    }

    public List<List<String>> getEx_broken_promises() {
        return ex_broken_promises;
    }

    public void setEx_broken_promises(List<List<String>> ex_broken_promises) {
        this.ex_broken_promises = ex_broken_promises;
    }

    public List<List<String>> getEx_chattel_mortgage() {
        return ex_chattel_mortgage;
    }

    public void setEx_chattel_mortgage(List<List<String>> ex_chattel_mortgage) {
        this.ex_chattel_mortgage = ex_chattel_mortgage;
    }

    public List<List<String>> getEx_email() {
        return ex_email;
    }

    public void setEx_email(List<List<String>> ex_email) {
        this.ex_email = ex_email;
    }

    public List<List<String>> getEx_financing() {
        return ex_financing;
    }

    public void setEx_financing(List<List<String>> ex_financing) {
        this.ex_financing = ex_financing;
    }

    public List<List<String>> getEx_liquidation() {
        return ex_liquidation;
    }

    public void setEx_liquidation(List<List<String>> ex_liquidation) {
        this.ex_liquidation = ex_liquidation;
    }

    public List<List<String>> getEx_patent() {
        return ex_patent;
    }

    public void setEx_patent(List<List<String>> ex_patent) {
        this.ex_patent = ex_patent;
    }

    public List<List<String>> getEx_phone() {
        return ex_phone;
    }

    public void setEx_phone(List<List<String>> ex_phone) {
        this.ex_phone = ex_phone;
    }

    public List<List<String>> getEx_software_copyright() {
        return ex_software_copyright;
    }

    public void setEx_software_copyright(List<List<String>> ex_software_copyright) {
        this.ex_software_copyright = ex_software_copyright;
    }

    public List<List<String>> getEx_telephone() {
        return ex_telephone;
    }

    public void setEx_telephone(List<List<String>> ex_telephone) {
        this.ex_telephone = ex_telephone;
    }

    public List<List<String>> getEx_tender() {
        return ex_tender;
    }

    public void setEx_tender(List<List<String>> ex_tender) {
        this.ex_tender = ex_tender;
    }

    public List<List<String>> getEx_trademark() {
        return ex_trademark;
    }

    public void setEx_trademark(List<List<String>> ex_trademark) {
        this.ex_trademark = ex_trademark;
    }

    public List<List<String>> getEx_website() {
        return ex_website;
    }

    public void setEx_website(List<List<String>> ex_website) {
        this.ex_website = ex_website;
    }

    public List<List<String>> getEx_works_copyright() {
        return ex_works_copyright;
    }

    public void setEx_works_copyright(List<List<String>> ex_works_copyright) {
        this.ex_works_copyright = ex_works_copyright;
    }

    public List<List<Long>> getInsure_num() {
        return insure_num;
    }

    public void setInsure_num(List<List<Long>> insure_num) {
        this.insure_num = insure_num;
    }

    public List<String> getRegstate() {
        return regstate;
    }

    public void setRegstate(List<String> regstate) {
        this.regstate = regstate;
    }

    public static class Address {

        private String name;
        private List<City> citys;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Creates and stores an empty list on first read when none was set, so the result is never
         * null and items added to it are kept in this Address.
         */
        public List<City> getCitys() {
            if (citys == null) {
                citys = new ArrayList<>();
            }
            return citys;
        }

        public void setCitys(List<City> citys) {
            this.citys = citys;
        }


    }

    public static class City {

        private String name;
        private List<String> county;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Same lazy creation as Address.getCitys: a missing county list becomes a stored empty
         * list on first read.
         */
        public List<String> getCounty() {
            if (county == null) {
                county = new ArrayList<>();
            }
            return county;
        }

        public void setCounty(List<String> county) {
            this.county = county;
        }
    }

    /**
     * Pairs any object with a click flag; the no-argument constructor leaves obj null and isclick
     * false. The fields have package access, so code in this package can read them directly as
     * well as through the accessors.
     */
    public static class MoresBean {
        boolean isclick;
        Object obj;

        public MoresBean(Object obj, boolean isclick) {
            this.obj = obj;
            this.isclick = isclick;
        }

        public MoresBean() {

        }

        public Object getObj() {
            return obj;
        }

        public void setObj(Object obj) {
            this.obj = obj;
        }

        public boolean isclick() {
            return isclick;
        }

        public void setIsclick(boolean isclick) {
            this.isclick = isclick;
        }
    }
}
