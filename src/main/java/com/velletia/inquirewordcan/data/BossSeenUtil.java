/*
 * Keeps a capped history of viewed boss entries in a greenDAO table and reads it back one page at
 * a time. saveBossSeen trims the table, removes any earlier row for the same boss id, inserts the
 * new row and posts an EventBus event with code 3. listBossSeenPage reads rows by Id, newest
 * first, and turns each stored row's JSON back into a BossListBean.
 */
package com.velletia.inquirewordcan.data;

import android.support.mycode.bean.BossListBean;
import android.support.mycode.greendao.BossSeenDao;
import android.util.Log;

import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.app.JsonUtils;
import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.VelleTiaApplication;
import com.velletia.inquirewordcan.model.BossSeen;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BossSeenUtil {

    /**
     * Row cap: trimming runs before the insert, so the table holds at most this many rows once
     * saveBossSeen finishes.
     */
    private static final int MAX_ROWS = 100;

    public static boolean saveBossSeen(BossSeen seen) {
        boolean code = true;
        try {
            // 越过“MAX_ROWS”则最近最远的一条时间记录将被删除
            int count = (int) VelleTiaApplication.getDaoSession().getBossSeenDao().queryBuilder().count();


            // With 100 rows this deletes subList(0, 1), one row, leaving 99 before the insert;
            // list() has no ordering, so which rows are removed depends on the order the database
            // returns them in.
            if (count > MAX_ROWS - 1) {
                BossSeenDao dao = VelleTiaApplication.getDaoSession().getBossSeenDao();
                List<BossSeen> seens = VelleTiaApplication.getDaoSession().getBossSeenDao().queryBuilder().list();
                dao.deleteInTx(seens.subList(0, count - MAX_ROWS + 1));
            }


            // Deleting every row with this boss id before inserting leaves at most one row per
            // boss.
            List<BossSeen> li = VelleTiaApplication.getDaoSession().getBossSeenDao()
                    .queryBuilder().where(BossSeenDao.Properties.Boss_id.eq(seen.getBossId())).list();
            if (li != null && li.size() > 0) {
                VelleTiaApplication.getDaoSession().getBossSeenDao().deleteInTx(li);
            }
            List<BossSeen> l = new ArrayList<>();
            l.add(seen);
            // The true flag has greenDAO write the generated key back into seen.
            VelleTiaApplication.getDaoSession().getBossSeenDao().insertInTx(l, true);
            EventBus.getDefault().post(new Evenbus(3, null, null));
        } catch (Exception e) {
            code = false;
            e.printStackTrace();
        }
        return code;
    }

    /**
     * page is 1-based: page 2 with 20 per page skips 20 rows and returns rows 21 to 40. Entries
     * whose parsed name is empty are dropped, so a page can hold fewer items, and any exception
     * inside the try yields an empty list.
     */
    public static List<BossListBean> listBossSeenPage(int page, int seenCountPerPage) {
        int tud = (int)VelleTiaApplication.getDaoSession().getBossSeenDao().queryBuilder().count();
        Log.e("查看老板总数：",""+tud);
        List<BossListBean> list=null;
        try {
            List<BossSeen> li = null;
            li = VelleTiaApplication.getDaoSession().getBossSeenDao()
                    .queryBuilder()
                    .offset((page - 1) * seenCountPerPage)
                    .limit(seenCountPerPage)
                    .orderDesc(BossSeenDao.Properties.Id)
                    .list();
            if (null == li || li.size() == 0) {
                list = new ArrayList<BossListBean>();
            }else{
                Log.e("查看老板总数：","li->"+li.size());
                list = new ArrayList<BossListBean>();
                JsonUtils jsonUtils = new JsonUtils();
                for(int i=0;i<li.size();i++){
                    LogUtils.logInfo("查看老板总数"+li.get(i).getJson());
                    BossListBean item = jsonUtils.fromJson4(li.get(i).getJson(), BossListBean.class);
                    // The row's own addtime replaces any value parsed from the JSON.
                    item.setAddtime(li.get(i).getAddtime());
                    if(item.getName().length()>0){
                        list.add(item);
                    }

                }
                Log.e("查看老板总数：","list->"+list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }

}
