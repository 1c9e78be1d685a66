/*
 * Turns a range label into a cutoff date string in yyyy-MM-dd form by stepping back from the
 * current time by a day, week, month or years. It keeps no shared state.
 */
package com.velletia.inquirewordcan.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateRangeHelper {
    // 根据日期范围字符串计算截止日期
    public static String cutoffDate(String rangeStr) {
        String beginDate;
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // A switch on a String throws NullPointerException when rangeStr is null.
        switch (rangeStr) {
            case "1天内":
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, -1);
                beginDate = sdf.format(calendar.getTime());
                break;
            case "一周内":
                calendar.setTime(new Date());
                calendar.add(Calendar.DATE, -7);
                beginDate = sdf.format(calendar.getTime());
                break;
            case "一月内":
                calendar.setTime(new Date());
                // Calendar clamps the day of the month, so March 31 minus one month lands on the
                // last day of February.
                calendar.add(Calendar.MONTH, -1);
                beginDate = sdf.format(calendar.getTime());
                break;
            case "一年内":
                calendar.setTime(new Date());
                calendar.add(Calendar.YEAR, -1);
                beginDate = sdf.format(calendar.getTime());
                break;
            case "2年内":
                calendar.setTime(new Date());
                calendar.add(Calendar.YEAR, -2);
                beginDate = sdf.format(calendar.getTime());
                break;
            case "5年内":
                calendar.setTime(new Date());
                calendar.add(Calendar.YEAR, -5);
                beginDate = sdf.format(calendar.getTime());
                break;
            case "5年以上":
                calendar.setTime(new Date());
                calendar.add(Calendar.YEAR, -5);
                // This uses the same five-year cutoff and is the only result prefixed with a minus
                // sign.
                beginDate = "-" + sdf.format(calendar.getTime());
                break;
            default:
                // Any unrecognized label gets this fixed date instead of a computed one.
                beginDate = "1890-01-01";
        }
        return beginDate;
    }
}
