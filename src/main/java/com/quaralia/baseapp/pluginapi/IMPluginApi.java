/*
 * Chooses and starts one chat plugin by reflection, based on two enable flags from CommonInfo, and
 * keeps the created instance in a static field for getInvoke.
 */
package com.quaralia.baseapp.pluginapi;

import com.quaralia.baseapp.pluginapi.im.IIMInvoke;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.workplatform.util.CommonInfo;

public class IMPluginApi {
    private static IIMInvoke imInvoke = null;

    /**
     * Set only by initPlugin, to the class of the chosen plugin; it holds null before that.
     */
    public static String CLASS_NAME;


    public static final String STRING_NAME_BIGANT = "qim_enable";
    public static final String STRING_NAME_FASTMSG = "fastmsg_enable";
    public static final String STRING_NAME_BIGANT_VIDEO = "qimvideo_enable";

    public static final int IM_TYPE_BIGANT = 0;
    public static final int IM_TYPE_FASTMSG = 1;


    /**
     * 检测插件是否可用
     *
     * @return boolean 是否可用true, false
     */
    public static boolean pluginEnable() {
        return CommonInfo.getInstance().pluginEnable(STRING_NAME_BIGANT) || CommonInfo.getInstance().pluginEnable(STRING_NAME_FASTMSG);
    }


    public static IIMInvoke getInvoke() {
        return imInvoke;
    }

    public static void initPlugin() {
        if (pluginEnable()) {
            // When both flags are enabled the first one wins, because its branch is tested first.
            if (CommonInfo.getInstance().pluginEnable(IMPluginApi.STRING_NAME_BIGANT)) {
                CLASS_NAME = "com.epointqim.im.v7.api.BAInvokeApi";
            } else if (CommonInfo.getInstance().pluginEnable(IMPluginApi.STRING_NAME_FASTMSG)) {
                CLASS_NAME = "com.quaralia.im.api.IMInvokeApi";
            }
            // The instance comes from the chosen class's newInstance method; if the result is
            // null, init is skipped and getInvoke keeps returning null.
            imInvoke = (IIMInvoke) ReflectUtil.invokeMethod(CLASS_NAME, "newInstance");
            if (imInvoke != null) {
                imInvoke.init(AppUtil.getApplicationContext());
            }
        }
    }
}
