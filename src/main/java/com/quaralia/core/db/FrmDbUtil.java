/*
 * Static helpers over the shared FrmDbOpenHelper database: string settings are encrypted through
 * AESCrypto with their key and stored as bytes in Frame_KeyValue, and Frame_CrashLog keeps one
 * crash log. Values written with setConfigValue must be read with getConfigValue, which reverses
 * the encoding; getConfigBlob returns the stored bytes as they are.
 */
package com.quaralia.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.core.util.common.DateUtil;
import com.quaralia.core.util.security.AESCrypto;

/**
 * 系统配置文件操作工具类
 *
 */
public class FrmDbUtil {

    /**
     * 设置配置文件值
     *
     * @param key
     * @param value
     */
    public synchronized static void setConfigValue(String key, String value) {
        String pswEncode = null;
        try {
            // The finally block runs even after the catch returns, so when encryption throws or
            // gives an empty result the plain value is stored instead.
            pswEncode = AESCrypto.encryptData(key, value);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            //加密出现异常或为空则使用原数据
            if (TextUtils.isEmpty(pswEncode)) {
                pswEncode = value;
            }
            // Bytes use the platform charset, matching new String in getConfigValue.
            setConfigBlob(key, pswEncode.getBytes());
        }
    }

    /**
     * 获取配置文件值
     *
     * @param key
     * @return
     */
    public synchronized static String getConfigValue(String key) {
        String securityStr = "";
        try {
            byte[] bpw = getConfigBlob(key);
            if (bpw != null) {
                String pswEncode = new String(bpw);
                // A missing key, or any failure while decrypting, leaves the result as the empty
                // string.
                securityStr = AESCrypto.decryptData(key, pswEncode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return securityStr;
    }

    /**
     * 设置二进制配置文件值
     *
     * @param key
     * @param bytes
     */
    private synchronized static void setConfigBlob(String key, byte[] bytes) {
        SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Key", key);
        cv.put("Value", bytes);
        // replace overwrites an existing row with the same Key.
        db.replace("Frame_KeyValue", null, cv);
    }

    /**
     * 获取二进制配置文件值
     *
     * @param key
     * @return
     */
    public synchronized static byte[] getConfigBlob(String key) {
        SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
        String sql = "select value from Frame_KeyValue where Key=?";
        Cursor cursor = db.rawQuery(sql, new String[]{key});
        byte[] b = null;
        // Key is the primary key, so at most one row matches; null means no value.
        while (cursor.moveToNext()) {
            b = cursor.getBlob(0);
        }
        cursor.close();
        return b;
    }

    /**
     * 根据key删除配置文件值
     *
     * @param key
     */
    public static void deleteConfigValue(String key) {
        SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
        String sql = "delete from Frame_KeyValue where key = ?";
        db.execSQL(sql, new String[]{key});
    }

    /**
     * 设置错误日志
     *
     * @param log
     */
    public synchronized static void setErrorLog(String log) {
        String datetime = DateUtil.getCurrentTime();
        SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
        // 目前只保存当前错误日志
        db.delete("Frame_CrashLog", null, null);
        ContentValues cv = new ContentValues();
        cv.put("DateTime", datetime);
        cv.put("ErrorText", log);
        db.insert("Frame_CrashLog", null, cv);
    }

    /**
     * 获取错误日志
     *
     * @return
     */
    public static String getErrorLog() {
        String error = "";
        SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
        Cursor cursor = db.query("Frame_CrashLog", new String[]{"DateTime",
                "ErrorText"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String time = cursor.getString(0);
            String log = cursor.getString(1);
            // Each row adds its time, a newline and its text; an empty table gives an empty
            // string.
            error += time + "\n" + log;
        }
        cursor.close();
        return error;
    }

    /**
     * 删除错误日志
     */
    public synchronized static void deleteErrorLog() {
        FrmDbOpenHelper.getInstance().getWritableDatabase()
                .delete("Frame_CrashLog", null, null);
    }
}
