/*
 * Opens a per-user SQLite database through a lazily created singleton, naming the file after the
 * current account's login id, or after a fixed shared id once sharePersonalDb() has been called.
 * getInstance() returns null and logs an error when no id can be found, so callers must check the
 * result. cleanInstance() closes the helper and drops it, letting the next getInstance() open the
 * file for whoever is logged in then. onCreate builds five tables, and onUpgrade adds a column to
 * the message table when an older file is opened.
 */
package com.quaralia.workplatform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.workplatform.util.CommonInfo;

public class WplDbOpenHelper extends SQLiteOpenHelper {
    /**
     * Shared helper, created on first successful getInstance() and cleared by cleanInstance().
     */
    private static WplDbOpenHelper instance;
    /**
     * Id used to name the database file; empty or null means it is read from the account on the
     * next creation.
     */
    private static String loginid = "";
    private static final String DBNAME = "epointworkplatform";
    public static final int VERSION = 2;

    /**
     * A non-empty id left from sharePersonalDb() or an earlier instance wins over the account's
     * login id.
     */
    public static WplDbOpenHelper getInstance() {
        if (instance == null) {
            synchronized (WplDbOpenHelper.class) {
                if (instance == null) {
                    if (TextUtils.isEmpty(loginid)) {
                        loginid = CommonInfo.getInstance().getAccount().loginid;
                    }
                    if (TextUtils.isEmpty(loginid)) {
                        Log.e("WplDbOpenHelper", "用户名获取失败，私有数据库初始化失败!如果想要共享私有数据库请先调用sharePersonalDb().");
                        return null;
                    }
                    instance = new WplDbOpenHelper(AppUtil.getApplicationContext(), loginid);
                }
            }
        }
        return instance;
    }

    /**
     * 共享私有数据库
     */
    public static void sharePersonalDb() {
        // Only affects the next instance created; an already open helper keeps its file until
        // cleanInstance() runs.
        loginid = "share";
    }

    /**
     * 清理实例
     */
    public static void cleanInstance() {
        if (instance != null) {
            instance.close();
            // Resetting the id makes the next getInstance() read the account again. An id set by
            // sharePersonalDb() is kept, so the next instance opens the shared file.
            if (!"share".equals(loginid)) {
                loginid = null;
            }
            instance = null;
        }
    }

    private WplDbOpenHelper(Context context, String username) {
        // The file name joins the base name and the id, e.g. id "u01" gives
        // "epointworkplatform_u01", and the shared id gives "epointworkplatform_share".
        super(context, DBNAME+"_"+username, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets these statements run against a file that already holds some of the
        // tables without failing.
        String frame_SearchRecord = "CREATE TABLE IF NOT EXISTS Frame_SearchRecord (" + "RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "Keyword TEXT NOT NULL ," + "SearchTime TEXT," + "SearchType TEXT" + ")";
        db.execSQL(frame_SearchRecord);
        String frame_CurrentContact = "CREATE TABLE IF NOT EXISTS Frame_CurrentContact (" + "UserGuid TEXT NOT NULL PRIMARY KEY," + "PhotoUrl TEXT," + "DisplayName TEXT," + "Title TEXT," + "DateTime TEXT" + ")";
        db.execSQL(frame_CurrentContact);
        String frame_Module = "CREATE TABLE IF NOT EXISTS Frame_Module (" + "ModuleId TEXT NOT NULL PRIMARY KEY," + "Name TEXT," + "IconUrl TEXT," + "Type TEXT," + "Froward TEXT," + "OrderNum INTEGER," + "Tips TEXT," + "IsFav TEXT" + ")";
        db.execSQL(frame_Module);
        String frame_ModuleParam = "CREATE TABLE IF NOT EXISTS Frame_ModuleParam (" + "RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "ModuleId TEXT," + "Key TEXT," + "Value TEXT" + ")";
        db.execSQL(frame_ModuleParam);
        String frame_Message = "CREATE TABLE IF NOT EXISTS Frame_Message (" + "RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," + "MessageId TEXT," + "TypeId TEXT," + "TypeName TEXT," + "ModuleId TEXT," + "PushInfo TEXT," + "Sendtime TEXT," + "FromUsername TEXT," + "IsTop TEXT," + "Tips TEXT," + "IsShow TEXT," + "IsNotify TEXT," + "TopTime TEXT" + ")";
        db.execSQL(frame_Message);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls onUpgrade only when the stored version is below VERSION, so with
        // VERSION 2 this runs for version-1 files; new files get IsNotify from onCreate instead.
        if (newVersion == 2) {
            /*
            Frame_Message表增加列IsNotify
             */
            String sql = "ALTER TABLE Frame_Message ADD IsNotify TEXT";
            db.execSQL(sql);
        }
    }
}
