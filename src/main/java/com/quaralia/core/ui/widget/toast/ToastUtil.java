/*
 * Shows a short or long toast for a piece of text, and does nothing when the text is empty or the
 * context is null.
 */
package com.quaralia.core.ui.widget.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    /**
     * 显示短时间的消息
     *
     * @param context
     * @param text
     */
    public static void toastShort(Context context, String text) {
        // Callers may pass unchecked values: null or empty text, or a null context, turn the call
        // into a no-op.
        if (!TextUtils.isEmpty(text) && context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示较长时间的消息
     *
     * @param context
     * @param text
     */
    public static void toastLong(Context context, String text) {
        if (!TextUtils.isEmpty(text) && context != null) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        }
    }
}
