/*
 * Converts dp to whole pixels using the screen density.
 */
package com.quaralia.core.util.device;

import android.content.Context;

/**
 * dp与像素换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 1.5, 3dp gives 4.5 +
        // 0.5 = 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
