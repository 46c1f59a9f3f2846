/*
 * Formats the current time and turns a stored timestamp into a relative Chinese label, both
 * through one shared formatter with the "yyyy-MM-dd HH:mm:ss" pattern.
 */
package com.valvolor.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarTime {

    static final String TAG = "CalendarTime";
    static final String TIMEFORMAT = "yyyy-MM-dd HH:mm:ss";
    @SuppressLint("SimpleDateFormat")
    static final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
            TIMEFORMAT);

    public static String getSystemTime() {
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String nowTime = mSimpleDateFormat.format(curDate);

        return nowTime;
    }

    /**
     * nd is 86,400,000, which still fits in int arithmetic before it is widened to long.
     */
    static long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
    static long nh = 1000 * 60 * 60;// 一小时的毫秒数
    static long nm = 1000 * 60;// 一分钟的毫秒数
    static long ns = 1000;// 一秒钟的毫秒数

    public static String getTimeDifference(String startTime) {

        try {

            long lstart = mSimpleDateFormat.parse(startTime).getTime();
            // The current time is formatted and then parsed, so both ends are whole seconds.
            long lend = mSimpleDateFormat.parse(getSystemTime()).getTime();

            long diff = lend - lstart;

            String sTimeDiffrence = null;

            long day = diff / nd;// 计算差多少天
            long hour = diff % nd / nh;// 计算差多少小时
            long min = diff % nd % nh / nm;// 计算差多少分钟

            // Only the largest nonzero unit is shown: 90,061,000 ms gives day 1 and "1天前", and
            // 5,400,000 ms gives hour 1 and "1小时前". A start in the future gives no positive unit,
            // so the label is "刚刚".
            if (day > 0) {

                sTimeDiffrence = day + "天前";
            } else if (hour > 0) {

                sTimeDiffrence = hour + "小时前";
            } else if (min > 0) {

                sTimeDiffrence = min + "分钟前";
            } else {

                sTimeDiffrence = "刚刚";
            }

            return sTimeDiffrence;
        } catch (Exception e) {

            MyLog.e(TAG, "getTimeDifference()");
            return null;
        }

    }

}
