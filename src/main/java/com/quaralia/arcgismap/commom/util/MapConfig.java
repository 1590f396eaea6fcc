/*
 * Holds the string keys under which MapApi stores and reads map settings through FrmDbUtil, plus
 * two fixed integer scale values. The isOnlineMap key is also written as its own value to mark
 * online mode, and offline mode stores an empty string under it.
 */
package com.quaralia.arcgismap.commom.util;

public class MapConfig {
    public static final String userName = "MAP_USERNAME";
    public static final String password = "MAP_PASSWORD";
    public static final String mapUrl = "MAP_URL";
    public static final String mapLayers = "MAP_LAYERS";
    public static final String isOnlineMap = "MAP_ONLINE";
    public static final String addressUrl = "MAP_ADDRESS_URL";
    public static final String addressLayerId = "MAP_ADDRESS_LAYERID";
    public static final String queryUrl = "MAP_QUERY_URL";
    public static final String identifyUrl = "MAP_IDENTIFY_URL";
    public static final String distance = "MAP_DISTANCE";
    public static final String tokenServiceUrl = "MAP_TOKEN_SERVICE_URL";
    /**
     * 此处配置token的clientId
     */
    public static final String CLIENTID = "YOUR_CLIENT_ID";
    /**
     * 放大倍数
     */
    public static final int mapscale = 5000;
    /**
     * 手机自身地位放大倍数
     */
    public static final int automapscale = 30000;
}
