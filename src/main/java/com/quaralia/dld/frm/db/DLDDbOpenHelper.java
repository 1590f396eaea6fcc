/*
 * Keeps one process-wide SQLiteOpenHelper for a fixed database name, and creates three text-only
 * tables: code items, area rows and name/value pairs. SQLiteOpenHelper calls onCreate on first
 * open and onUpgrade when VERSION rises.
 */
package com.quaralia.dld.frm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.core.ui.app.AppUtil;

public class DLDDbOpenHelper extends SQLiteOpenHelper {

    private static String DBNAME = "epointbasedld";
    public static final int VERSION = 1;

    /**
     * Shared by every caller; getInstance builds it once, under a class lock, from the application
     * context.
     */
    private static DLDDbOpenHelper instance;

    private DLDDbOpenHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    public static DLDDbOpenHelper getInstance() {
        if (instance == null) {
            synchronized (DLDDbOpenHelper.class) {
                if (instance == null) {
                    instance = new DLDDbOpenHelper(AppUtil.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS DLDBaseCode(codename TEXT, itemvalue TEXT, itemtext TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS DLDAreaCode(rowguid TEXT, xzqhname TEXT, xzqhcode TEXT, xzqhlevel TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS DLDUserInfo(name TEXT, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Re-running the IF NOT EXISTS statements keeps existing tables and their rows as they
        // are, and adds only the tables that are absent.
        onCreate(db);
    }

}
