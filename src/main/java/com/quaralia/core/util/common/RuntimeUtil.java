/*
 * Reads the app's own package information through the package manager: the version name, the
 * launch intent and the MD5 of the signing certificate. It also copies text to the clipboard. A
 * failed package lookup returns the empty string rather than throwing.
 */
package com.quaralia.core.util.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quaralia.core.util.security.MD5Util;

/**
 * 应用运行信息
 */
public class RuntimeUtil {

    /**
     * 当前应用的版本名称，取不到时为""
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionName can be absent from the manifest, so null is mapped to "" as well.
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 启动本应用的Intent
     */
    public static Intent getLaunchAppIntent(Context context) {
        // The result is null when the package has no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /**
     * 签名证书的MD5（小写十六进制），没有签名时为""
     */
    public static String getSignMd5(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first certificate is hashed; with several signers, the rest are ignored.
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // The hash is taken over the certificate's encoded bytes as returned by toByteArray.
            return MD5Util.md5(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 复制文本到剪贴板
     */
    public static void clipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A null label gives the clip no description, and the new clip replaces whatever was on
        // the clipboard.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
