/*
 * Keeps a capped history of viewed companies in the greenDAO CompanySeen table, with one row per
 * company id, and reads it back in pages. saveCompanySeen trims the table, removes older rows for
 * the same company, inserts the new row and posts an EventBus event. getCompanySeenPage rebuilds
 * CompenyMesBean objects from the stored JSON, newest first. Both methods catch every exception
 * and signal failure through their return value.
 */
package com.velletia.inquirewordcan.data;

import android.support.mycode.bean.CompenyMesBean;
import android.support.mycode.greendao.CompanySeenDao;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velletia.inquirewordcan.adapter.Evenbus;
import com.velletia.inquirewordcan.app.VelleTiaApplication;
import com.velletia.inquirewordcan.model.CompanySeen;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CompanySeenRepo {
    private static final int MAX_SEEN_COUNT = 100;

    public static boolean saveCompanySeen(CompanySeen mcommonQuery){

        try {
            int count = (int) VelleTiaApplication.getDaoSession().getCompanySeenDao().queryBuilder().count();
            // Trimming runs before the insert, so it deletes count - 99 rows to leave room for one
            // more. At 100 rows one row goes; at 105 rows six go.
            if (count >= MAX_SEEN_COUNT){
                // 超过最大容量就删除最旧的记录
                CompanySeenDao companySeenDao = VelleTiaApplication.getDaoSession().getCompanySeenDao();
                List<CompanySeen> commonQuerys1 = VelleTiaApplication.getDaoSession().getCompanySeenDao().queryBuilder().list();
                companySeenDao.deleteInTx(commonQuerys1.subList(0, count - MAX_SEEN_COUNT + 1));
            }

            // Deleting earlier rows for the same company id makes a repeat visit reappear as the
            // newest entry. If the table was full, it then ends at 99 rows instead of 100.
            List<CompanySeen> commonQuerys2 = VelleTiaApplication.getDaoSession().getCompanySeenDao().queryBuilder().where(CompanySeenDao.Properties.Company_id.eq(mcommonQuery.getCompanyId())).list();
            if (commonQuerys2 != null && commonQuerys2.size()>0){
                VelleTiaApplication.getDaoSession().getCompanySeenDao().deleteInTx(commonQuerys2);
            }
            List<CompanySeen> commonQuerys3 = new ArrayList<>();
            commonQuerys3.add(mcommonQuery);
            VelleTiaApplication.getDaoSession().getCompanySeenDao().insertInTx(commonQuerys3,true);
            // Subscribers on the default EventBus receive an Evenbus built with 2 after every
            // successful save.
            EventBus.getDefault().post(new Evenbus(2, null, null));
            return true;

        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static List<CompenyMesBean> getCompanySeenPage(int startPage, int pageSize){
        try {
            // Pages start at 1. For example, startPage 2 with pageSize 20 skips 20 rows and
            // returns up to 20, ordered by descending Id so the latest inserts come first.
            List<CompanySeen> commonQuerys = VelleTiaApplication.getDaoSession().getCompanySeenDao().queryBuilder().offset((startPage-1)* pageSize).limit(pageSize).orderDesc(CompanySeenDao.Properties.Id).list();
            if (commonQuerys != null && commonQuerys.size()!=0){
                List<CompenyMesBean> companyMes = new ArrayList<>();
                for (int i = 0; i < commonQuerys.size(); i++) {
                    Gson gson = new GsonBuilder().serializeNulls().create();
                    // The row's stored addTime overwrites whatever the JSON held. If any row
                    // throws here, for example on JSON that cannot be parsed, the whole page comes
                    // back as an empty list.
                    CompenyMesBean mDataBean = gson.fromJson(commonQuerys.get(i).getCompanyJson(), CompenyMesBean.class);
                    mDataBean.setAddTime(commonQuerys.get(i).getAddTime());
                    companyMes.add(mDataBean);
                }
                return companyMes;
            }else {
                return new ArrayList<>();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return new ArrayList<>();
    }


}
