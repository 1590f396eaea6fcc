/*
 * Resolves resource ids from a resource type and name through the application context's
 * Resources.getIdentifier. The app-scoped helpers fill in the app's own package name, and every
 * lookup returns 0 when nothing matches.
 */
package com.quaralia.core.util.reflect;

import android.content.Context;

import com.quaralia.core.ui.app.AppUtil;

/**
 * 按名称查找资源id，找不到时为0
 */
public class ResManager {

    public static int getResourseIdByName(String packageName, String type, String name) {
        // getIdentifier takes its arguments as name, type, package, which is not this method's
        // parameter order.
        return AppUtil.getApplicationContext().getResources().getIdentifier(name, type, packageName);
    }

    /**
     * 本应用中的mipmap资源
     */
    public static int getMipmapInt(String name) {
        return getAppResId("mipmap", name);
    }

    /**
     * 本应用中的string资源
     */
    public static int getStringInt(String name) {
        return getAppResId("string", name);
    }

    private static int getAppResId(String type, String name) {
        Context context = AppUtil.getApplicationContext();
        return getResourseIdByName(context.getPackageName(), type, name);
    }
}
