/*
 * Keeps a capped history of relationship records keyed by a pair of ids. saveSeen trims the table,
 * removes rows matching both ids of the new record and inserts it. listSeenPage pages through rows
 * by Time, newest first, and clearAllSeen empties the table. Each method catches its own
 * exceptions and reports false or an empty list instead.
 */
package com.velletia.inquirewordcan.data;

import android.support.mycode.greendao.RelationshipSeenDao;

import com.velletia.inquirewordcan.app.LogUtils;
import com.velletia.inquirewordcan.app.VelleTiaApplication;
import com.velletia.inquirewordcan.bean.RelationshipSeen;

import java.util.ArrayList;
import java.util.List;

public class RelationshipSeenUtil {

    private static final int MAX_ROWS = 100;

    public static boolean saveSeen(RelationshipSeen seen) {
        boolean code = true;
        try {
            // 越过“MAX_ROWS”则最近最远的一条时间记录将被删除
            int count = (int) VelleTiaApplication.getDaoSession().getRelationshipSeenDao().queryBuilder().count();
            // At 100 or more rows, the first count - 99 rows of an unordered list() are deleted,
            // so the table holds at most 100 rows after the insert.
            if (count > MAX_ROWS - 1) {
                RelationshipSeenDao dao = VelleTiaApplication.getDaoSession().getRelationshipSeenDao();
                List<RelationshipSeen> seens = VelleTiaApplication.getDaoSession().getRelationshipSeenDao().queryBuilder().
                        list();
                dao.deleteInTx(seens.subList(0, count - MAX_ROWS + 1));
            }
            // A row counts as a duplicate only when both Id_one and Id_two match; the same pair
            // stored in the other order stays as a separate row.
            List<RelationshipSeen> li = VelleTiaApplication.getDaoSession().getRelationshipSeenDao()
                    .queryBuilder().where(RelationshipSeenDao.Properties.Id_one.eq(seen.getFirstId()), RelationshipSeenDao.Properties.Id_two.eq(seen.getSecondId())).list();
            if (li != null && li.size() > 0) {
                VelleTiaApplication.getDaoSession().getRelationshipSeenDao().deleteInTx(li);
            }
            // li was fetched before the delete, so this logs how many duplicate rows were removed.
            LogUtils.logInfo("size:::" + li.size());
            List<RelationshipSeen> l = new ArrayList<>();
            l.add(seen);
            // true writes the generated key back into seen.
            VelleTiaApplication.getDaoSession().getRelationshipSeenDao().insertInTx(l, true);
        } catch (Exception e) {
            code = false;
            e.printStackTrace();
        }
        return code;
    }


    /**
     * 查询 page 页的历史记录
     */
    public static List<RelationshipSeen> listSeenPage(int page, int seenCountPerPage) {
        List<RelationshipSeen> list = null;
        try {
            list = VelleTiaApplication.getDaoSession().getRelationshipSeenDao()
                    .queryBuilder()
                    .offset((page - 1) * seenCountPerPage)
                    .limit(seenCountPerPage)
                    .orderDesc(RelationshipSeenDao.Properties.Time)
                    .list();
            if (null == list || list.size() == 0) {
                list = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;
    }


    /**
     * 清除所有历史
     */
    public static boolean clearAllSeen(){
        boolean code = true;
        try {
                VelleTiaApplication.getDaoSession().getRelationshipSeenDao().deleteAll();
        } catch (Exception e) {
            code = false;
            e.printStackTrace();
        }
        return code;
    }


}
