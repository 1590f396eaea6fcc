/*
 * Creates the video plugin entry point by reflection and initialises it with the application;
 * getInvoke returns null until initPlugin has produced an instance.
 */
package com.quaralia.baseapp.pluginapi;

import android.app.Application;

import com.quaralia.baseapp.pluginapi.im.IBAVideoInvokeApi;
import com.quaralia.core.util.reflect.ReflectUtil;

public class BAVideoPluginApi {
    private static IBAVideoInvokeApi invokeApi = null;

    public static void initPlugin(Application application) {
        invokeApi = (IBAVideoInvokeApi) ReflectUtil.invokeMethod("com.epointqim.imvideo.api.BAVideoInvokeApi", "newInstance");
        if (invokeApi != null) {
            invokeApi.init(application);
        }
    }

    public static IBAVideoInvokeApi getInvoke() {
        return invokeApi;
    }

}
