/*
 * Formats dates as text with SimpleDateFormat in the device's default locale; both current-time
 * helpers go through convertDate with a fixed pattern.
 */
package com.quaralia.core.util.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 当前时间，格式yyyy-MM-dd HH:mm:ss（按文本排序即按时间排序）
     */
    public static String getCurrentTime() {
        return convertDate(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 按pattern格式化日期
     */
    public static String convertDate(Date date, String pattern) {
        // A new formatter is made on each call, so no formatter state is shared between calls or
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 当前是星期几，如"星期一"（随系统语言）
     */
    public static String getWeektimeOfCurrentTime() {
        // The weekday name follows the default locale, so it is in Chinese only on a device set to
        // Chinese.
        return convertDate(new Date(), "EEEE");
    }
}
