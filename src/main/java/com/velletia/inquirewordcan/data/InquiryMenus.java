/*
 * Builds the menu lists for the home screen and for three category screens: enterprise, court and
 * intellectual property. It also maps menu type numbers to drawable icons. Each getter returns a
 * new list of HomeTab items in display order. The second constructor argument of every item
 * matches a case in getIconRes, so a tab's icon can be looked up from that value. An entry can
 * appear in more than one list; for example, 查商标 is on both the home and intellectual property
 * screens.
 */
package com.velletia.inquirewordcan.data;

import com.velletia.inquirewordcan.R;
import com.velletia.inquirewordcan.model.HomeTab;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 查询菜单及图标
 */
public class InquiryMenus {
    /**
     * These constants cover only 0 to 2. Other calls pass the numbers 3 to 6 directly in the same
     * first argument.
     */
    public final static int KIND_BASIC = 0;
    public final static int KIND_ENTERPRISE = 1;
    public final static int KIND_INTELLECTUAL = 2;

    // 首页菜单
    public static List<HomeTab> getHomeMenus() {
        // Only the home list passes true as the fourth argument, and its last argument counts from
        // 0 to 6 in list order. The category lists pass false and 0 in those positions.
        List<HomeTab> items = new ArrayList<>();

        HomeTab boss = new HomeTab( KIND_BASIC, 0, "查老板", true,0,0);
        items.add(boss);
        HomeTab phone = new HomeTab( KIND_INTELLECTUAL, 2, "查电话",true,0,1);
        items.add(phone);
        HomeTab trademark = new HomeTab( KIND_INTELLECTUAL, 10, "查商标",true,2,2);
        items.add(trademark);
        HomeTab nearByComp = new HomeTab( 5, 12, "附近企业",true,0,3);
        items.add(nearByComp);
        HomeTab billTitle = new HomeTab( 4, 11, "发票抬头",true,0,4);
        items.add(billTitle);
        HomeTab tenderbidmenu = new HomeTab( 6, 13, "招投标",true,0,5);
        items.add(tenderbidmenu);
        HomeTab lostLetter = new HomeTab( KIND_BASIC, 5, "查失信",true,1,6);
        items.add(lostLetter);

        return items;
    }

    // 企业类菜单
    public static List<HomeTab> getEnterpriseMenus() {
        List<HomeTab> items = new ArrayList<>();

        HomeTab boss = new HomeTab( KIND_BASIC, 0, "查老板", false,0,0);
        items.add(boss);
        HomeTab searchenterprise = new HomeTab( KIND_ENTERPRISE, 1, "搜企业", false,0,0);
        items.add(searchenterprise);
        HomeTab phone = new HomeTab( KIND_INTELLECTUAL, 2, "查电话", false,0,0);
        items.add(phone);
        HomeTab companyRelationship = new HomeTab( 3, 4, "企业监控", false,0,0);
        items.add(companyRelationship);
        HomeTab billTitle = new HomeTab( 4, 11, "发票抬头", false,0,0);
        items.add(billTitle);
        HomeTab nearByComp = new HomeTab( 5, 12, "附近企业", false,0,0);
        items.add(nearByComp);
        HomeTab tenderbidmenu = new HomeTab( 6, 13, "招投标", false,0,0);
        items.add(tenderbidmenu);

        return items;
    }

    public static List<HomeTab> getCourtMenus() {
        List<HomeTab> items = new ArrayList<>();

        // Every court item passes 1 as the fifth argument, the same value the home list gives 查失信.
        // Intellectual property items pass 2, as 查商标 does on the home list, and enterprise items
        // pass 0.
        HomeTab lostLetter = new HomeTab( KIND_BASIC, 5, "查失信", false,1,0);
        items.add(lostLetter);
        HomeTab court = new HomeTab( 1, 6, "裁判文书", false,1,0);
        items.add(court);
        HomeTab judgement = new HomeTab( 2, 7, "被执行人", false,1,0);
        items.add(judgement);

        return items;
    }

    public static List<HomeTab> getIpMenus() {
        List<HomeTab> items = new ArrayList<>();
        HomeTab copyright = new HomeTab( KIND_BASIC, 8, "著作权", false,2,0);
        items.add(copyright);
        HomeTab patent = new HomeTab( 1, 9, "查专利", false,2,0);
        items.add(patent);
        HomeTab trademark = new HomeTab( 2, 10, "查商标", false,2,0);
        items.add(trademark);

        return items;
    }

    /**
     * 根据类型返回图标资源
     */
    public static int getIconRes(int type) {
        // Example: getIconRes(10) gives home_titlr_trademark and -101 gives home_add. A number
        // with no case, such as 15, falls back to app_logo_bg, so every input yields a drawable
        // id.
        int resId = 0;
        switch (type) {
            case -101:
                resId = R.drawable.home_add;
                break;
            case 0:
                resId = R.drawable.home_title_boss;
                break;
            case 1:
                resId = R.drawable.home_title_nearbycompany;
                break;
            case 2:
                resId = R.drawable.home_title_phone;
                break;
            case 3:
                resId = R.drawable.home_title_relationship;
                break;
            case 4:
                resId = R.drawable.home_title_monitor;
                break;
            case 5:
                resId = R.drawable.home_title_lostletter;
                break;
            case 6:
                resId = R.drawable.home_title_referee;
                break;
            case 7:
                resId = R.drawable.home_title_executedperson;
                break;
            case 8:
                resId = R.drawable.home_title_copyright;
                break;
            case 9:
                resId = R.drawable.home_title_patent;
                break;
            case 10:
                resId = R.drawable.home_titlr_trademark;
                break;
            case 11:
                resId = R.drawable.fapiaotaitou_icon;
                break;
            case 12:
                resId = R.drawable.fujinqiye_icon;
                break;
            case 13:
                resId = R.drawable.zhaotoubiao_icon;
                break;
            case 14:
                resId = R.drawable.jingyingfanwei_icon;
                break;
            default:
                resId = R.drawable.app_logo_bg;
                break;
        }
        return resId;
    }
}
