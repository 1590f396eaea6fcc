/*
 * Reaches an optional plugin class by name through ReflectUtil instead of by direct reference,
 * covering availability, opening a page and building an Intent.
 */
package com.quaralia.baseapp.pluginapi;

import android.content.Context;
import android.content.Intent;

import com.quaralia.core.util.reflect.ReflectUtil;

public class EJSPluginApi {
    public static final String CLASS_NAME = "com.quaralia.ejs.api.EJSReflectApi";

    /**
     * 检测插件是否可用
     *
     * @return boolean 是否可用true, false
     */
    public static boolean pluginEnable() {
        // Availability is judged only by getVersion returning a non-null value.
        Object version = ReflectUtil.invokeMethod(CLASS_NAME, "getVersion");
        return version != null;
    }

    public static void openPage(Context context, String url) {
        // The Class array selects the method taking a Context and a String.
        ReflectUtil.invokeMethod(CLASS_NAME, "openPage", new Class[]{Context.class, String.class}, new Object[]{context, url});
    }

    public static Intent getIntent(Context context, String url) {
        return (Intent) ReflectUtil.invokeMethod(CLASS_NAME, "getIntent", new Class[]{Context.class, String.class}, new Object[]{context, url});
    }
}
