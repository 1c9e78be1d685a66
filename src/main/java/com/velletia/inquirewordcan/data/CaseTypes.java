/*
 * Supplies the fixed option lists for two pickers, one for case types and one for years. Each call
 * builds a new ArrayList of BaseBean, so a caller can change its copy without affecting later
 * calls. Both lists start with an unrestricted entry at index 0.
 */
package com.velletia.inquirewordcan.data;

import android.support.mycode.bean.BaseBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CaseTypes {
    /**
     * Returns 34 entries in a fixed display order. The first, 案由不限, is the no-filter choice, so
     * the real case types sit at indices 1 to 33.
     */
    public static List<BaseBean> getCaseTypes() {
        List<BaseBean> items = new ArrayList<>();
        items.add(new BaseBean("案由不限",""));
        items.add(new BaseBean("民事借贷纠纷",""));
        items.add(new BaseBean("机动车交通事故责任纠纷",""));
        items.add(new BaseBean("金融借款合同纠纷",""));
        items.add(new BaseBean("物业服务合同纠纷",""));
        items.add(new BaseBean("劳动者争议纠纷",""));
        items.add(new BaseBean("借款合同纠纷",""));
        items.add(new BaseBean("生命权，健康权，身体权纠纷",""));
        items.add(new BaseBean("建设工程施工合同纠纷",""));
        items.add(new BaseBean("金融资租聘合同纠纷",""));
        items.add(new BaseBean("承揽合同纠纷",""));
        items.add(new BaseBean("不当得利纠纷",""));
        items.add(new BaseBean("劳动合同纠纷",""));
        items.add(new BaseBean("建设工程合同纠纷",""));
        items.add(new BaseBean("加工合同纠纷",""));
        items.add(new BaseBean("企业借贷纠纷",""));
        items.add(new BaseBean("债权转让合同纠纷",""));
        items.add(new BaseBean("定作合同纠纷",""));
        items.add(new BaseBean("工伤保险待遇纠纷",""));
        items.add(new BaseBean("分期付款买卖合同纠纷",""));
        items.add(new BaseBean("担保物权纠纷",""));
        items.add(new BaseBean("财产保全",""));
        items.add(new BaseBean("修理合同纠纷",""));
        items.add(new BaseBean("对外追收债权纠纷",""));
        items.add(new BaseBean("债权人代位权纠纷",""));
        items.add(new BaseBean("供电合同纠纷",""));
        items.add(new BaseBean("票据纠纷",""));
        items.add(new BaseBean("票据追索权纠纷",""));
        items.add(new BaseBean("申请确认仲裁协议效力",""));
        items.add(new BaseBean("破产债权确认纠纷",""));
        items.add(new BaseBean("行政纠纷",""));
        items.add(new BaseBean("票据付款请求权纠纷",""));
        items.add(new BaseBean("买卖合同纠纷",""));
        items.add(new BaseBean("其他类型纠纷",""));
        return items;
    }

    //"日期不限"、当前年份及之前的 offset-1 个年份
    public static List<BaseBean> getYearOptions(int offset){
        List<BaseBean> items = new ArrayList<>();
        items.add(new BaseBean("日期不限",""));
        // The current year comes from formatting the device clock in its default time zone, so
        // near the turn of the year the result follows the device's zone setting.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        int year = Integer.parseInt(sdf.format(new Date()));
        items.add(new BaseBean(""+year,""));
        // Example: with offset 3 and current year Y, the list is 日期不限, Y, Y-1, Y-2. An offset of 1
        // or less skips the loop, and the list still holds the no-limit entry and the current
        // year.
        for (int i = 1; i < offset; i++) {
            items.add(new BaseBean(""+(year-i),""));
        }
        return items;
    }
}
