/*
 * Formats the date a number of years back from a given day as yyyy-MM-dd, for search filter
 * ranges.
 */
package com.velletia.inquirewordcan.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates for the search filters' time ranges.
 */
public class DateUtils {

    /** The date the given number of years before date (today when null), as yyyy-MM-dd. */
    public static String getDateYearsAgo(Date date, int years) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // Calendar clamps the day: 2024-02-29 minus 1 year gives 2023-02-28; a negative years
        // value moves forward.
        calendar.add(Calendar.YEAR, -years);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }
}
