/*
 * Turns millisecond timestamps into fixed date and time strings, and into relative texts such as
 * minutes, hours or days ago, all in the default locale and time zone. Each method uses one shared
 * static SimpleDateFormat, which is not synchronized, so calls assume one thread at a time.
 * Failures during formatting are logged and give an empty string, except in getYear, which falls
 * back to the current year.
 */
package com.netease.newapp.tools.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 支持不同格式的时间
 */
public class TimeFormatter {

    private static final DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * 月 and 日 are not pattern letters, so they print literally: 1 April gives 04月01日.
     */
    private static final DateFormat monthDayFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
    /**
     * Any year letter count other than two prints the full year, so yyy still gives 2014年02月17日.
     */
    private static final DateFormat yearMonthDayFormat = new SimpleDateFormat("yyy年MM月dd日", Locale.getDefault());

    /**
     * Spaces around the hyphens are kept, giving 2014 - 02 - 17.
     */
    private static final DateFormat dateSpacedFormat = new SimpleDateFormat("yyyy - MM - dd", Locale.getDefault());
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static final DateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * Public, so outside callers share this instance with getYear.
     */
    public static final DateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

    /**
     * unix时间戳转MM月dd日
     *
     * @param timeStamp 时间戳 毫秒
     * @return MM月dd日
     */
    public static String formatMonthDay(long timeStamp) {
        String dateStr = "";
        // Any exception is caught and logged, leaving the empty string as the result.
        try {
            Date date = new Date(timeStamp);
            dateStr = monthDayFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * unix时间戳转 yyyy - MM - dd 格式
     *
     * @param timeStamp 时间戳 毫秒
     * @return yyyy - MM - dd
     */
    public static String formatDateSpaced(long timeStamp) {
        String dateStr = "";
        try {
            Date date = new Date(timeStamp);
            dateStr = dateSpacedFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * 时间戳转换成时间
     *
     * @param timeStamp 时间戳
     * @return "yyyy-MM-dd"格式的时间
     */
    public static String formatDate(long timeStamp) {
        String dateStr = "";
        try {
            // DateFormat.format(Object) takes the boxed long as a Number of milliseconds, so no
            // Date is built here.
            dateStr = dateFormat.format(timeStamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * unix时间戳转HH:mm格式
     *
     * @param timeStamp 时间戳
     * @return String
     */
    public static String formatTime(long timeStamp) {
        String dateStr = "";
        try {
            Date date = new Date(timeStamp);
            dateStr = timeFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * unix时间戳转yyyy-MM-dd HH:mm格式
     *
     * @param timeStamp 时间戳
     * @return 日期字符串
     */
    public static String formatDateMinute(long timeStamp) {
        String dateStr = "";
        try {
            Date date = new Date(timeStamp);
            dateStr = dateMinuteFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }


    /**
     * 获取年份
     *
     * @param timeStamp 时间戳
     * @return 年份Integer
     */
    public static Integer getYear(long timeStamp) {
        Integer year;
        try {
            Date date = new Date(timeStamp);
            // Reads back the four-digit year, e.g. 2014; on failure the current year is used, as
            // Date.getYear counts from 1900.
            year = Integer.parseInt(yearFormat.format(date));
        } catch (Exception e) {
            e.printStackTrace();
            Date date = new Date(System.currentTimeMillis());
            year = date.getYear() + 1900;
        }
        return year;
    }

    /**
     * 刚刚
     * 1 分钟前
     * 2 分钟前
     * ……
     * 59 分钟前
     * 1 小时前
     * 2 小时前
     * ……
     * 23 小时前
     * 1 天前
     * 2 天前
     * ……
     * 29 天前
     * 日期（今年）：04月01日
     * 日期（非今年）：2014年02月17日
     *
     * @param ts 时间戳
     * @return 日期字符串
     */
    public static String formatRelativeTime(long ts) {
        String instr = "";
        long now = System.currentTimeMillis();
        long diff = now - ts;
        // Under 60,000 ms, including future timestamps whose diff is negative, gives the fixed
        // just-now text.
        if (diff < 60000l) {
            instr = "刚刚";
        } else if (diff < 1000 * 60 * 60) {
            // Whole minutes by floor division: 119,999 ms gives 1.
            int diffNum = (int) (diff / (1000 * 60));
            instr = String.format(Locale.getDefault(), "%d 分钟前", diffNum);
        } else if (diff < 1000 * 60 * 60 * 24) {
            // 5,400,000 ms, one and a half hours, gives 1.
            int diffNum = (int) (diff / (1000 * 60 * 60));
            instr = String.format(Locale.getDefault(), "%d 小时前", diffNum);
        } else if (diff < 2592000000l) {
            int diffNum = (int) (diff / (1000 * 60 * 60 * 24));
            instr = String.format(Locale.getDefault(), "%d 天前", diffNum);
        } else {
            try {
                // From 30 days on, dates in the current calendar year omit the year.
                if (isSameYear(ts, now)) {
                    Date date = new Date(ts);
                    instr = monthDayFormat.format(date);
                } else {
                    Date date = new Date(ts);
                    instr = yearMonthDayFormat.format(date);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instr;
    }

    /**
     * Compares the calendar years of both timestamps in the default time zone.
     */
    private static boolean isSameYear(long date1, long date2) {
        Calendar calendar1 = Calendar.getInstance();
        Date d1 = new Date(date1);
        calendar1.setTime(d1);
        int year1 = calendar1.get(Calendar.YEAR);

        Calendar calendar2 = Calendar.getInstance();
        Date d2 = new Date(date2);
        calendar2.setTime(d2);
        int year2 = calendar2.get(Calendar.YEAR);
        return year1 == year2;
    }
}
