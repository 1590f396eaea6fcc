/*
 * Holds a single static switch that starts off and can only be turned on, by calling autoLog.
 */
package com.quaralia.core.util.common;

/**
 * 日志开关，调试版本由AppApplication调用autoLog打开
 */
public class LogUtil {
    private static boolean autoLog = false;

    public static void autoLog() {
        autoLog = true;
    }
}
