/*
 * Extracts the text between two markers in a string.
 */
package com.quaralia.core.util.common;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 取src中第一个start与其后最后一个end之间的内容，如"List<com.x.Bean>"取"<"和">"之间得"com.x.Bean"；找不到时为""
     */
    public static String get2AttMid(String src, String start, String end) {
        int from = src.indexOf(start);
        int to = src.lastIndexOf(end);
        // The check rejects a missing end marker and one lying inside or before start; for
        // example, "a<b" with < and > gives "" because lastIndexOf returns -1.
        if (from < 0 || to < from + start.length()) {
            return "";
        }
        return src.substring(from + start.length(), to);
    }
}
