/*
 * Carries a small general-purpose payload: integer id and user_id, integer slots age1 and age2, a
 * name string, a mes string and an arbitrary Object. Overloaded constructors fill different
 * subsets of these and leave the rest at 0 or null. Every field except id, mes, age1 and obj has a
 * setter and getter pair; id, mes, age1 and obj also have both, so any value can be changed after
 * construction.
 */
package android.support.mycode.bean;

/**
 * There is no no-argument constructor, so an instance must come from one of the overloads below.
 */
public class BaseBean {
    private int id;
    private int user_id;
    private String name;//用于带字符串数据的存储
    private String mes;//消息
    private Object obj;
    private int age1;
    private int age2;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge2() {
        return age2;
    }

    public void setAge2(int age2) {
        this.age2 = age2;
    }

    /**
     * user_id is the last parameter, after age1; name and obj stay null and age2 stays 0.
     */
    public BaseBean(int id, String mes, int age1, int user_id) {
        this.id = id;
        this.user_id = user_id;
        this.mes = mes;
        this.age1 = age1;
    }

    public BaseBean(int id, String mes, int age1, int age2, int user_id) {
        this.id = id;
        this.user_id = user_id;
        this.mes = mes;
        this.age1 = age1;
        this.age2 = age2;
    }

    public BaseBean(int id, String mes) {
        this.id = id;
        this.mes = mes;
    }

    public BaseBean(String mes, Object obj) {
        this.obj = obj;
        this.mes = mes;
    }

    /**
     * When both arguments are Strings, Java picks this overload over (String mes, Object obj)
     * because it is more specific. So new BaseBean("a", "b") sets name and mes and leaves obj
     * null; cast the second argument to Object to reach the other overload.
     */
    public BaseBean(String name, String mes) {
        this.name = name;
        this.mes = mes;
    }

    public BaseBean(String name, String mes, Object obj) {
        this.obj = obj;
        this.name = name;
        this.mes = mes;
    }

    public BaseBean(String mes, Object obj, int age1) {
        this.obj = obj;
        this.mes = mes;
        this.age1 = age1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public int getAge1() {
        return age1;
    }

    public void setAge1(int age1) {
        this.age1 = age1;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
