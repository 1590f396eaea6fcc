/*
 * Reads device facts and changes input and window state. It provides an identifier, maker and
 * model text, soft-keyboard show and hide, screen width, full-screen toggling and a tablet test.
 * Each method stands alone; the only stored state is getDeviceId's fallback UUID in the private
 * preferences file named device.
 */
package com.quaralia.core.util.device;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.UUID;

/**
 * 设备信息与输入法、状态栏
 */
public class DeviceUtil {

    /**
     * 设备标识：ANDROID_ID，取不到时为首次生成后保存的随机UUID
     */
    public static String getDeviceId(Context context) {
        // ANDROID_ID is preferred; the stored fallback is used only when it is null or empty.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // The fallback UUID is written once and read back on later calls, so it stays stable until
        // app data is cleared. apply writes in the background, but the value is returned
        // immediately.
        SharedPreferences sp = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = sp.getString("deviceid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("deviceid", id).apply();
        }
        return id;
    }

    /**
     * 厂商与型号，如"MakerA ModelB"
     */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static void hideInputKeyboard(View view) {
        // Uses the view's window token, so the view must be attached to a window; any view in that
        // window will do.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showInputKeyboard(View view) {
        // Focus is requested first because the input method shows for the focused view;
        // SHOW_IMPLICIT marks the request as one the system may ignore.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getPhoneWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics reports the app's usable display area, which can leave out system decorations
        // such as the navigation bar.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 显示或隐藏（全屏）状态栏
     */
    public static void setStatusBarVisibility(Activity activity, boolean visible) {
        // Toggling FLAG_FULLSCREEN on this activity's window hides or shows the status bar for
        // this activity only.
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 大屏（large及以上）视为平板
     */
    public static boolean isTablet(Context context) {
        // The size bits of screenLayout are compared as numbers, so both large and xlarge count; a
        // normal-size phone gives false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
