/*
 * Opens either the company detail screen or the person detail screen for a given id, using the
 * application instance as the context so callers need no Activity. Each method first turns away a
 * null or empty id with a toast, then packs the id, the display name and some fixed values into
 * the Intent and starts the screen.
 */
package com.velletia.inquirewordcan.data;

import android.content.Intent;
import android.os.Bundle;

import com.velletia.inquirewordcan.adapter.ToastUtils;
import com.velletia.inquirewordcan.app.VelleTiaApplication;
import com.velletia.inquirewordcan.bossdetail.BossDetailActivity;
import com.velletia.inquirewordcan.company2.CompanyDetailActivity;

/**
 * 企业跳转工具类
 * 路由控制
 */

public class CompanyLauncher {

    public void openCompanyActivity(String id,String name) {
        // With no id there is nothing to look up, so the user sees "暂无数据" and no screen is opened.
        if(id == null || id.length() == 0) {
            ToastUtils.showToast(VelleTiaApplication.getInstance(), "暂无数据");
            return;
        }
        Intent intent = new Intent(VelleTiaApplication.getInstance(), CompanyDetailActivity.class);
        Bundle bundle = new Bundle();
        // Only name and id change per call; the flag true and the image value 0 are the same on
        // every call.
        bundle.putBoolean("isshowmin", true);
        bundle.putInt("minimg", 0);
        bundle.putString("minname", name);
        bundle.putString("id", id);
        intent.putExtras(bundle);
        // Started from the application context, so it needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VelleTiaApplication.getInstance().startActivity(intent);

    }
    public void openBossActivity(String id,String name,String companyCn,String companyType) {
        if(id == null || id.length() == 0) {
            ToastUtils.showToast(VelleTiaApplication.getInstance(), "暂无数据");
            return;
        }
        Intent intent = new Intent(VelleTiaApplication.getInstance(), BossDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isshowmin", true);
        // These two go straight onto the Intent while the rest go into the Bundle; putExtras below
        // merges the Bundle's keys into the same extras, so the opened screen receives all six.
        intent.putExtra("company_name", companyCn);
        intent.putExtra("company_type", companyType);
        bundle.putString("id", id);
        bundle.putInt("img", 0);
        bundle.putString("name", name);
        intent.putExtras(bundle);
        // Started from the application context, so it needs a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VelleTiaApplication.getInstance().startActivity(intent);
    }
}
