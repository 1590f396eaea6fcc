/*
 * Gathers map settings and pluggable callbacks behind one shared instance. Getters and setters
 * pass each setting through FrmDbUtil under a MapConfig key, so values persist there rather than
 * in this object. MapPresenter reads the query, identify, address URLs and the distance to build
 * its requests. The three callback slots are filled by the host app and consulted later; each
 * getter returns null until its setter has been called. hasAMapFile checks a folder for local map
 * files and creates the folder when it is missing.
 */
package com.quaralia.arcgismap.data.api;

import android.text.TextUtils;
import android.view.View;

import com.quaralia.arcgismap.commom.util.MapConfig;
import com.quaralia.arcgismap.di.impl.ImplChangeGps;
import com.quaralia.arcgismap.di.impl.ImplSetAddressInfo;
import com.quaralia.arcgismap.di.impl.ImplSetPartsInfo;
import com.quaralia.core.db.FrmDbUtil;
import com.esri.core.tasks.identify.IdentifyResult;

import java.io.File;

public class MapApi {

    /****************************** 接口配置 *********************************/

    private static MapApi mapApi = new MapApi();

    /**
     * The instance is created when the class loads, so every caller shares the same callbacks set
     * on it.
     */
    public static MapApi getInstance() {
        return mapApi;
    }

    private MapApi() {
        RequestSJViewCode = 10001;
        RequestBJViewCode = 10002;
    }

    public final int RequestSJViewCode;
    public final int RequestBJViewCode;

    public String getMapUrl() {
        return FrmDbUtil.getConfigValue(MapConfig.mapUrl);
    }

    /**
     * Clearing the online flag to an empty string switches the stored state back to a single
     * offline map location.
     */
    public void setOfflineMapUrl(String mapUrl) {
        FrmDbUtil.setConfigValue(MapConfig.mapUrl, mapUrl);
        FrmDbUtil.setConfigValue(MapConfig.isOnlineMap, "");
    }

    /**
     * A null mapUrls array throws NullPointerException at the length check, before anything is
     * stored.
     */
    public void setOnlineMapUrl(String[] mapUrls, int mapLayers, String userName, String password,
            String tokenServiceUrl) {
        StringBuilder sb = new StringBuilder();
        // Each URL is followed by ";", e.g. {"a", "b"} builds "a;b;", which becomes "a;b" after
        // the last separator is dropped.
        for (int i = 0; i < mapUrls.length; i++) {
            String mapUrl = mapUrls[i];
            sb.append(mapUrl).append(";");
        }
        // The guard keeps deleteCharAt(-1) from throwing on an empty array, which instead stores
        // an empty string.
        if (mapUrls.length > 0)
            sb.deleteCharAt(sb.length() - 1);
        FrmDbUtil.setConfigValue(MapConfig.mapUrl, sb.toString());
        // Zero or negative counts, and empty credentials or token URL below, leave any earlier
        // stored value in place.
        if (mapLayers > 0) {
            FrmDbUtil.setConfigValue(MapConfig.mapLayers, mapLayers + "");
        }
        if (!TextUtils.isEmpty(userName)) {
            FrmDbUtil.setConfigValue(MapConfig.userName, userName);
        }
        if (!TextUtils.isEmpty(password)) {
            FrmDbUtil.setConfigValue(MapConfig.password, password);
        }
        if (!TextUtils.isEmpty(tokenServiceUrl)) {
            FrmDbUtil.setConfigValue(MapConfig.tokenServiceUrl, tokenServiceUrl);
        }
        FrmDbUtil.setConfigValue(MapConfig.isOnlineMap, MapConfig.isOnlineMap);

    }

    public String getMapAddressURL() {
        return FrmDbUtil.getConfigValue(MapConfig.addressUrl);
    }

    /**
     * parseInt throws NumberFormatException when the stored value is empty, null or not a whole
     * number.
     */
    public int getMapAddressLayerId() {
        return Integer.parseInt(FrmDbUtil.getConfigValue(MapConfig.addressLayerId));
    }

    public void setMapAddressURL(String addressUrl, int queryLayerId) {
        FrmDbUtil.setConfigValue(MapConfig.addressUrl, addressUrl);
        FrmDbUtil.setConfigValue(MapConfig.addressLayerId, queryLayerId + "");
    }

    /**
     * doQueryTask appends the layer id directly to this value with no separator.
     */
    public String getMapQueryURL() {
        return FrmDbUtil.getConfigValue(MapConfig.queryUrl);
    }

    public void setMapQueryURL(String queryUrl) {
        FrmDbUtil.setConfigValue(MapConfig.queryUrl, queryUrl);
    }

    public String getMapIdentifyURL() {
        return FrmDbUtil.getConfigValue(MapConfig.identifyUrl);
    }

    public void setMapIdentifyURL(String identifyUrl) {
        FrmDbUtil.setConfigValue(MapConfig.identifyUrl, identifyUrl);
    }

    /**
     * Stored as text, e.g. 50 becomes "50.0".
     */
    public void setDistance(double distance) {
        FrmDbUtil.setConfigValue(MapConfig.distance, distance + "");
    }

    public double getDistance() {
        String distance = FrmDbUtil.getConfigValue(MapConfig.distance);
        // A missing or empty value reads as 0, which MapPresenter takes as "search the visible
        // extent" instead of a buffer.
        return TextUtils.isEmpty(distance) ? 0 : Double.parseDouble(distance);
    }

    /*********************************** 回调接口相关 ******************************************/

    private ImplChangeGps implChangeGps;

    /**
     * Returns whatever array the registered callback gives, or null when none is registered.
     */
    public double[] setChangeGps(double loc_x, double loc_y) {
        if (implChangeGps != null)
            return implChangeGps.setChangeGps(loc_x, loc_y);
        return null;
    }

    public void setChangeGps(ImplChangeGps implChangeGps) {
        this.implChangeGps = implChangeGps;
    }

    private ImplSetAddressInfo implSetAddressInfo;

    /**
     * Returns the callback's view for the result, or null when no callback is registered;
     * getPartsInfo below works the same way.
     */
    public View getAddressInfo(IdentifyResult results) {
        if (implSetAddressInfo != null)
            return implSetAddressInfo.setAddressInfo(results);
        return null;
    }

    public void setAddressInfo(ImplSetAddressInfo implSetAddressInfo) {
        this.implSetAddressInfo = implSetAddressInfo;
    }

    private ImplSetPartsInfo implSetPartsInfo;

    public View getPartsInfo(IdentifyResult results) {
        if (implSetPartsInfo != null)
            return implSetPartsInfo.setPartsInfo(results);
        return null;
    }

    public void setPartsInfo(ImplSetPartsInfo implSetPartsInfo) {
        this.implSetPartsInfo = implSetPartsInfo;
    }

    /***********************************
     * 地图文件相关
     *****************************************/

    public boolean hasAMapFile(String folderpath) {
        // Stays false when the folder cannot be listed, is empty, or holds no name ending in
        // ".tpk" or ".xml"; the suffix test is case-sensitive.
        boolean has = false;

        // A missing folder is created first, so a fresh folder is listed as empty and the result
        // is false.
        File file = new File(folderpath);
        if (!file.exists())
            file.mkdirs();

        // listFiles returns null when the path is not a directory or cannot be read, which the
        // null check below covers.
        File[] files = file.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                if (f.getName().endsWith(".tpk") || f.getName().endsWith(".xml"))
                    has = true;
            }
        }
        return has;
    }

}
