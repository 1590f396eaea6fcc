/*
 * Builds absolute, slash-terminated paths of named subfolders under the app's external files
 * directory. When external storage is unavailable and getExternalFilesDir returns null, it uses
 * the internal files directory instead. getFolder runs mkdirs on every call and returns the path
 * whether or not the creation succeeded.
 */
package com.quaralia.workplatform.util;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.util.io.FileUtil;

import java.io.File;

/**
 * 文件存放目录，位于应用的外部文件目录（无外部存储时为内部文件目录）下，
 * 每个目录都以"/"结尾，取用时自动创建
 */
public class FileSavePath {

    private static String getFolder(String name) {
        Context context = AppUtil.getApplicationContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File folder = new File(root, name);
        folder.mkdirs();
        return folder.getAbsolutePath() + "/";
    }

    /**
     * 临时文件目录
     */
    public static String getTempFolder() {
        return getFolder("temp");
    }

    /**
     * 安装包下载目录
     */
    public static String getUpgradeFolder() {
        return getFolder("upgrade");
    }

    /**
     * 附件下载目录
     */
    public static String getAttachFolder() {
        return getFolder("attach");
    }

    /**
     * 附件下载目录下按类型区分的子目录，类型为空时即附件目录
     */
    public static String getAttachFolder(String type) {
        // Example: type "img" gives <root>/attach/img/, while a null or empty type gives
        // <root>/attach/.
        return TextUtils.isEmpty(type) ? getAttachFolder() : getFolder("attach/" + type);
    }

    /**
     * 日志目录
     */
    public static String getLogFolder() {
        return getFolder("log");
    }

    /**
     * 临时文件大小
     */
    public static String getTempFileSize() {
        // Going through getTempFolder here also recreates the temp folder if it was removed.
        return FileUtil.formetFileSize(FileUtil.getDirSize(new File(getTempFolder())));
    }

    /**
     * 清空临时文件
     */
    public static void clearTempFile() {
        FileUtil.deleteFile(new File(getTempFolder()));
    }
}
