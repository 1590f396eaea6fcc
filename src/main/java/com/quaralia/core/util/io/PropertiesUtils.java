/*
 * Loads a Java properties file kept as a raw resource, found by name through ResManager for the
 * given package, and copies its entries into a new String map. getFrameProjectConfigMap fixes the
 * resource name to defaultFrameConfigName, and getFrameProjectConfigValue builds on it, so each
 * value lookup reopens and reparses the whole file.
 */
package com.quaralia.core.util.io;

import android.content.Context;

import com.quaralia.core.util.reflect.ResManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Application Config file loading tool
 */
public class PropertiesUtils {

    public static final String defaultFrameConfigName = "epointmobileconfig";


    /**
     * Load project config file
     */
    public static Map<String, String> getProperty(Context con, String packagename, String propertiesName) {

        Map<String, String> propertyMap = new HashMap<>();
        Properties property = new Properties();
        InputStream inputFile = con.getResources().openRawResource(ResManager.getResourseIdByName(packagename, "raw", propertiesName));
        try {
            // An IOException here is only printed, and the method goes on to return whatever the
            // Properties object holds, which may be an empty map.
            property.load(inputFile);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released whether or not load succeeded.
            try {
                if (inputFile != null) {
                    inputFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Set<?> keyValue = property.keySet();
        for (Object aKeyValue : keyValue) {
            // Keys read by Properties.load are Strings, so this cast holds for a freshly loaded
            // file.
            String key = (String) aKeyValue;
            propertyMap.put(key, property.getProperty(key, ""));
        }
        return propertyMap;
    }

    /**
     * Get project config file key-value map
     */
    public static Map<String, String> getFrameProjectConfigMap(Context con, String packagename) {
        return PropertiesUtils.getProperty(con, packagename, defaultFrameConfigName);
    }

    /**
     * Get Project config file key from map
     */
    public static String getFrameProjectConfigValue(Context con, String packagename, String key) {
        // Returns null when the key is not in the file.
        return getFrameProjectConfigMap(con, packagename).get(key);
    }
}
