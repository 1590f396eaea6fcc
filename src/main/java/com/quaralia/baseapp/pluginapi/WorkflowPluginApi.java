/*
 * Checks the workflow flag in CommonInfo and opens the workflow screen by class name, passing the
 * page address as the "url" extra.
 */
package com.quaralia.baseapp.pluginapi;

import android.content.Context;
import android.content.Intent;

import com.quaralia.workplatform.util.CommonInfo;

public class WorkflowPluginApi {
    public static final String STRING_NAME = "workflow_enable";
    public static final String CLASS_NAME = "com.quaralia.android.workflow.container.EpointWorkflowActivity";

    /**
     * 检测插件是否可用
     *
     * @return boolean 是否可用true, false
     */
    public static boolean pluginEnable() {
        return CommonInfo.getInstance().pluginEnable(STRING_NAME);
    }

    public static void openPage(Context context, String url) {
        try {
            // The activity is loaded by name, so there is no compile-time reference to it; if the
            // class is absent, the exception is only printed and nothing opens.
            Class clazz = Class.forName(CLASS_NAME);
            Intent intent = new Intent(context, clazz);
            intent.putExtra("url", url);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
