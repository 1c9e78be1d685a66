/*
 * Maps a home menu title to the screen it opens and starts that screen from the given Activity.
 * Most titles start their page directly. Two of them depend on CompanyNavigator.checkLogin, and
 * the nearby-company title first checks the location permissions in
 * GetPermissionActivity.locationPermissions. The class keeps no state, so callers only need a live
 * Activity.
 */
package com.velletia.inquirewordcan.copyrightsearch;

import android.app.Activity;
import android.content.Intent;

import com.velletia.inquirewordcan.company.navigation.CompanyNavigator;
import com.velletia.inquirewordcan.address.NearbyCompanyActivity;
import com.velletia.inquirewordcan.invoice.edit.InvoiceListActivity;
import com.velletia.inquirewordcan.monitor.AddressSearchActivity;
import com.velletia.inquirewordcan.ui.permission.GetPermissionActivity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Has no fields, and openPage is static, so nothing needs to be set up before routing.
 */
public class ActivityRouter {

    // Opens the page that belongs to a home menu title
    public static void openPage(Activity context, String title) {
        // intent is only assigned and started inside a case, so a title that matches no case label
        // leaves the switch and starts nothing.
        Intent intent = null;
        // Labels are compared with String.equals, so the caller's title must match a label
        // exactly. A null title makes the switch throw NullPointerException.
        switch (title) {
            case "查老板":
                intent = new Intent(context, HomeSearchActivity.class);
                context.startActivity(intent);
                break;
            case "搜企业":
                intent = new Intent(context, HomeSearchActivity2.class);
                context.startActivity(intent);
                break;
            case "查电话":
                intent = new Intent(context, CopyrightSearchActivity4.class);
                context.startActivity(intent);
                break;
            case "著作权":
                intent = new Intent(context, CopyrightSearchActivity.class);
                context.startActivity(intent);
                break;
            case "被执行人":
                intent = new Intent(context, CopyrightSearchActivity3.class);
                context.startActivity(intent);
                break;
            case "查失信":
                intent = new Intent(context, CopyrightSearchActivity5.class);
                context.startActivity(intent);
                break;
            case "查专利":
                intent = new Intent(context, PatentSearchActivity.class);
                context.startActivity(intent);
                break;
            case "查商标":
                intent = new Intent(context, TrademarkSearchActivity.class);
                context.startActivity(intent);
                break;
            case "裁判文书":
                intent = new Intent(context, CopyrightSearchActivity2.class);
                context.startActivity(intent);
                break;
            case "招投标":
                intent = new Intent(context, CopyrightBidDetail.class);
                context.startActivity(intent);
                break;
            case "企业监控":
                // The monitor page starts only when checkLogin returns true. Otherwise this method
                // starts nothing.
                if (CompanyNavigator.checkLogin(context)) {
                    intent = new Intent(context, AddressSearchActivity.class);
                    context.startActivity(intent);
                }
                break;
            case "查关系":
                intent = new Intent(context, SearchRelationActivity.class);
                context.startActivity(intent);
                break;
            case "发票抬头":
                // Uses the same login check as the monitor entry, so the invoice list opens only
                // when checkLogin returns true.
                if (CompanyNavigator.checkLogin(context)) {
                    intent = new Intent(context, InvoiceListActivity.class);
                    context.startActivity(intent);
                }
                break;
            case "附近企业":
                // Starts the nearby page only when hasPermissions reports that every permission in
                // locationPermissions is already granted.
                if (EasyPermissions.hasPermissions(context, GetPermissionActivity.locationPermissions)) {
                    intent = new Intent(context, NearbyCompanyActivity.class);
                    context.startActivity(intent);
                } else {
                    // Without the permission, control passes to GetPermissionActivity.start with
                    // this title, request code 201 and the permission name, and the nearby page is
                    // not started here.
                    GetPermissionActivity.start("附近企业", context, 201, "ACCESS_FINE_LOCATION");
                }
                break;
        }
    }
}
