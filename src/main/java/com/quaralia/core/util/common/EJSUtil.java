/*
 * Stores RESULT_OK and the JSON text under the extra resultData as the activity's result; the
 * result is delivered only once the activity finishes.
 */
package com.quaralia.core.util.common;

import android.app.Activity;
import android.content.Intent;

/**
 * 向打开本页面的EJS页面返回结果（由调用方自行finish）
 */
public class EJSUtil {

    public static void ejsResult(Activity activity, String json) {
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("resultData", json));
    }
}
