package com.belmebex.cnt.gwc.driver.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date and time texts. Formats are made per call (SimpleDateFormat is not thread-safe).
 */
public class TimeUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Today for the home screen, e.g. "12月17日 星期四".
     */
    public static String StringData() {
        return new SimpleDateFormat("M月d日 EEEE", Locale.CHINA).format(new Date());
    }

    public static String formatDateTime(long time) {
        return formatDateTime(time, DATE_TIME);
    }

    public static String formatDateTime(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String formatDateStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static Date gainCurrentDate() {
        return new Date();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" to epoch milliseconds.
     */
    public static long stringParserLong(String time) throws ParseException {
        return new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(time).getTime();
    }

    /**
     * The date that many hours earlier.
     */
    public static Date subDateTime(Date date, double hours) {
        return new Date(date.getTime() - (long) (hours * 3600 * 1000));
    }

    /** Monday 00:00:00 to Sunday 23:59:59 of this week. */
    public static List<String> thisWeek() {
        Calendar monday = monday();
        return range(monday, 6);
    }

    public static List<String> lastWeek() {
        Calendar monday = monday();
        monday.add(Calendar.DAY_OF_MONTH, -7);
        return range(monday, 6);
    }

    /** First day 00:00:00 to last day 23:59:59 of this month. */
    public static List<String> thisMonth() {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        return range(first, first.getActualMaximum(Calendar.DAY_OF_MONTH) - 1);
    }

    public static List<String> lastMonth() {
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.add(Calendar.MONTH, -1);
        return range(first, first.getActualMaximum(Calendar.DAY_OF_MONTH) - 1);
    }

    public static String getFormateDate() {
        return formatDateTime(System.currentTimeMillis());
    }

    public static String getCurrentDate() {
        return formatDateTime(System.currentTimeMillis());
    }

    /**
     * Now in milliseconds, as text.
     */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * This week's Monday; a Sunday belongs to the week that began the Monday before.
     */
    private static Calendar monday() {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        int back = (c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7;
        c.add(Calendar.DAY_OF_MONTH, -back);
        return c;
    }

    /**
     * The first day at 00:00:00 and the day "days" later at 23:59:59.
     */
    private static List<String> range(Calendar first, int days) {
        List<String> list = new ArrayList<>();
        list.add(formatDateStr(first.getTime(), "yyyy-MM-dd") + " 00:00:00");
        first.add(Calendar.DAY_OF_MONTH, days);
        list.add(formatDateStr(first.getTime(), "yyyy-MM-dd") + " 23:59:59");
        return list;
    }
}
