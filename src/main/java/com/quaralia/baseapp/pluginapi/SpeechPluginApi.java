/*
 * Bridges to an optional speech plugin by reflection. initPlugin passes the application context
 * and an app id read from a resource. getPresenter creates a plugin-side object, and startSpeech
 * hands that object back to the plugin.
 */
package com.quaralia.baseapp.pluginapi;

import android.content.Context;

import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.quaralia.workplatform.util.CommonInfo;

/**
 * 语音识别插件api
 */

public class SpeechPluginApi {

    public static final String CLASS_NAME = "com.quaralia.msc.api.SpeechReflectApi";
    public static final String STRING_NAME = "speech_enable";

    /**
     * 检测插件是否可用
     *
     * @return boolean 是否可用true, false
     */
    public static boolean pluginEnable() {
        return CommonInfo.getInstance().pluginEnable(STRING_NAME);
    }

    public static void initPlugin() {
        if (pluginEnable()) {
            // Stays empty when the resource is missing, and init is still called with the empty
            // value.
            String appid = "";
            // The string is looked up by name in the com.quaralia.app package. An id of 0 is treated
            // as not found.
            int id = ResManager.getResourseIdByName("com.quaralia.app", "string", "speech_appid");
            if (id != 0) {
                appid = AppUtil.getApplicationContext().getString(id);
            }
            ReflectUtil.invokeMethod(CLASS_NAME, "init", new Class[]{Context.class, String.class}, new Object[]{AppUtil.getApplicationContext(), appid});

        }
    }


    /**
     * The returned object is opaque to this class and is only passed back to startSpeech;
     * onResponse is forwarded to the plugin.
     */
    public static Object getPresenter(Context context, OnResponseListener onResponse) {
        return ReflectUtil.invokeMethod(CLASS_NAME, "getPresenter", new Class[]{Context.class, OnResponseListener.class}, new Object[]{context, onResponse});
    }

    public static void startSpeech(Object presenter) {
        // The parameter type is given as Object, so the presenter is passed on without this class
        // knowing its actual type.
        ReflectUtil.invokeMethod(CLASS_NAME, "startSpeech", new Class[]{Object.class}, new Object[]{presenter});
    }


}
