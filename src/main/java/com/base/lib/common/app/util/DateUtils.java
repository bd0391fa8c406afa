/*
 * Formats dates with Locale.CHINA in a pattern the caller passes: today, yesterday, and the first
 * and last day of the current month. Each helper starts from Calendar.getInstance, moves the
 * calendar as needed and hands it to the private format, which builds a new SimpleDateFormat for
 * every call.
 */
package com.base.lib.common.app.util;

import android.util.Pair;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {

    public static final SimpleDateFormat WORK_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static final SimpleDateFormat TODAY = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static String today(String pattern) {
        return format(Calendar.getInstance(), pattern);
    }

    public static String yesterday(String pattern) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so on 1 March this yields the last
        // day of February.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return format(calendar, pattern);
    }

    /**
     * The first and the last day of the current month.
     */
    public static Pair<String, String> dateRange(String pattern) {
        Calendar calendar = Calendar.getInstance();
        // Using the actual minimum and maximum fits every month length, e.g. the 1st and the 29th
        // in a leap-year February.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        String first = format(calendar, pattern);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new Pair<>(first, format(calendar, pattern));
    }

    private static String format(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
    }
}
