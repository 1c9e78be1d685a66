/*
 * Keeps one shared, class-wide list of Chinese strings (company-form words, place names and
 * brackets) that stays empty until populateKeywords fills it, so callers must run that method
 * before reading keywords. passThrough is a standalone helper that does not touch the list.
 */
package com.velletia.inquirewordcan.company2;

import java.util.ArrayList;
import java.util.List;

public class CompanyKeywords {
    /**
     * Public, static and mutable, so every caller reads and changes the same list; entries keep
     * insertion order and need not be unique, for example "云南" is added twice.
     */
    public static List<String> keywords = new ArrayList<String>();

    /**
     * Returns its argument unchanged as the same reference, null included.
     */
    public static String passThrough(String s) {
        return s;
    }

    /**
     * Appends every entry without clearing the list first, so each further call adds the whole set
     * again and duplicates all of it.
     */
    public static void populateKeywords() {
        keywords.add("公司");
        keywords.add("科技");
        keywords.add("股份");
        keywords.add("发展");
        keywords.add("有限");
        keywords.add("集团");
        keywords.add("责任");
        keywords.add("技术");
        keywords.add("管理");
        keywords.add("商业");
        keywords.add("云南");
        keywords.add("控股");
        keywords.add("信息");
        keywords.add("北京市");
        keywords.add("内蒙");
        keywords.add("北京");
        keywords.add("西安");
        keywords.add("深圳");
        keywords.add("安徽");
        keywords.add("天津");
        keywords.add("上海");
        keywords.add("福州");
        keywords.add("石家庄");
        keywords.add("重庆");
        keywords.add("澳门");
        keywords.add("香港");
        // Half-width and full-width parentheses are listed as separate strings.
        keywords.add("(");
        keywords.add(")");
        keywords.add("（");
        keywords.add("）");
        keywords.add("河北省");
        keywords.add("山东省");
        keywords.add("辽宁省");
        keywords.add("黑龙江省");
        keywords.add("甘肃省");
        keywords.add("吉林省");
        keywords.add("青海省");
        keywords.add("河南省");
        keywords.add("江苏省");
        keywords.add("湖北省");
        keywords.add("湖南省");
        keywords.add("浙江省");
        keywords.add("江西省");
        keywords.add("广东省");
        keywords.add("云南省");
        keywords.add("福建省");
        keywords.add("台湾省");
        keywords.add("海南省");
        keywords.add("山西省");
        keywords.add("四川省");
        keywords.add("陕西省");
        keywords.add("贵州省");
        keywords.add("安徽省");
        keywords.add("河北");
        keywords.add("山东");
        keywords.add("辽宁");
        keywords.add("黑龙江");
        keywords.add("甘肃");
        keywords.add("吉林");
        keywords.add("青海");
        keywords.add("河南");
        keywords.add("江苏");
        keywords.add("湖北");
        keywords.add("湖南");
        keywords.add("浙江");
        keywords.add("江西");
        keywords.add("广东");
        keywords.add("云南");
        keywords.add("福建");
        keywords.add("台湾");
        keywords.add("海南");
        keywords.add("山西");
        keywords.add("四川");
        keywords.add("陕西");
        keywords.add("贵州");
        keywords.add("安徽");
        keywords.add("厦门市");
        keywords.add("厦门");
    }

}
