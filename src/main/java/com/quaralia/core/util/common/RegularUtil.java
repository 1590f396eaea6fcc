/*
 * Checks whole strings against fixed regular expressions; null always gives false.
 */
package com.quaralia.core.util.common;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularUtil {

    /**
     * MQTT服务地址，如tcp://host:1883（tcp/ssl/ws/wss）
     */
    public static boolean isMqttUri(String uri) {
        return uri != null && Pattern.matches("^(tcp|ssl|ws|wss)://[^\\s:/]+(:\\d{1,5})?(/\\S*)?$", uri);
    }

    /**
     * 11位手机号码
     */
    public static boolean isMobileNum(String num) {
        // Matches a 1 followed by exactly ten digits.
        return num != null && Pattern.matches("^1\\d{10}$", num);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }
}
