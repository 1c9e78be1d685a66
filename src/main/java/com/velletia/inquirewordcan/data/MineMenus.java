/*
 * Builds the two fixed item lists of the personal page, a main section and a settings section.
 * Each call returns a new list of MineListBean in display order, with the icon passed directly as
 * a drawable resource.
 */
package com.velletia.inquirewordcan.data;

import android.support.mycode.bean.MineListBean;

import com.velletia.inquirewordcan.R;

import java.util.ArrayList;
import java.util.List;

public class MineMenus {
    public static List<MineListBean> getMineMainItems() {
        List<MineListBean> items = new ArrayList<>();
        // First-argument values are distinct across both lists (0 to 3, 6 and 13 here; 7 to 9, 11
        // and 12 in settings), so each item can be told apart by that number despite the gaps.
        // Only 我的监控 passes "vip" as the fourth argument.
        MineListBean collection = new MineListBean(0, R.drawable.jiankong_icon, "我的监控","vip",0);
        items.add(collection);
        MineListBean visit = new MineListBean(1, R.drawable.shoucang_icon, "我的收藏","",0);
        items.add(visit);
        MineListBean myAlarm = new MineListBean(2, R.drawable.fangwen_icon, "访问记录","",0);
        items.add(myAlarm);
        MineListBean myContacts = new MineListBean(3, R.drawable.tongxunlu_icon, "手机通讯录","",0);
        items.add(myContacts);
        MineListBean cloudBill = new MineListBean(13, R.drawable.saoyisao_icon, "扫名片","",0);
        items.add(cloudBill);
        MineListBean tidingsMes = new MineListBean(6, R.drawable.fenxiang_icon, "我的分享","",0);
        items.add(tidingsMes);

        return items;
    }

    public static List<MineListBean> getMineSettingItems() {
        List<MineListBean> items = new ArrayList<>();
        MineListBean Suggestions = new MineListBean(7, R.drawable.mine_lv_yijian, "意见反馈","",0);
        items.add(Suggestions);
        MineListBean lianXi = new MineListBean(8, R.drawable.mine_lv_lianxi, "联系我们","",0);
        items.add(lianXi);
        // Only 给个好评 and 设置 pass 1 as the last argument; every other item in either list passes 0.
        MineListBean hao = new MineListBean(9, R.drawable.mine_lv_getge, "给个好评","",1);
        items.add(hao);
        MineListBean versioning = new MineListBean(11, R.drawable.mine_lv_updata, "版本更新","",0);
        items.add(versioning);
        MineListBean setup = new MineListBean(12, R.drawable.mine_lv_setup, "设置","",1);
        items.add(setup);
        return items;
    }

}
