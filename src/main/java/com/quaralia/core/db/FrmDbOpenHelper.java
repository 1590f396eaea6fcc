/*
 * Opens the framework's single SQLite database through one lazily built SQLiteOpenHelper and
 * creates its built-in tables: users, organisation units, secondary units, crash log, key-value
 * store, app config, collections and attachment tasks. An app can add its own tables by passing an
 * IDbOpenHelper and version to init, whose hooks run after the built-in ones. init must come
 * before the first getInstance, because the version and hook are fixed when the instance is built.
 */
package com.quaralia.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.quaralia.core.ui.app.AppUtil;

/**
 * 框架数据库初始化类
 */
public class FrmDbOpenHelper extends SQLiteOpenHelper {
    private static String DBNAME = "epointbaseframe";
    /**
     * Read only by the constructor, so changing it after the instance exists has no effect.
     */
    public static int VERSION = 1;

    /**
     * 单例实现数据库操作
     */
    private static FrmDbOpenHelper instance;

    /**
     * Optional hook set by init; stays null unless init ran before the instance was built.
     */
    private static IDbOpenHelper openHelper;

    private FrmDbOpenHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    public static FrmDbOpenHelper getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two instances.
            synchronized (FrmDbOpenHelper.class) {
                if (instance == null) {
                    instance = new FrmDbOpenHelper(AppUtil.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * 使用自定义数据库，初始化数据库实现类和升级版本号
     *
     * @param myOpenHelper
     * @param myVersion
     */
    public static void init(IDbOpenHelper myOpenHelper, int myVersion) {
        if (FrmDbOpenHelper.instance != null) {
            // Too late: the helper and version are ignored and the existing instance keeps its
            // settings.
            Log.e(FrmDbOpenHelper.class.getName(), "请在所有数据库操作之前初始化自定义数据库");
        } else {
            FrmDbOpenHelper.openHelper = myOpenHelper;
            FrmDbOpenHelper.VERSION = myVersion;
            // Builds the instance now with the new version; the database file is opened, and
            // onCreate or onUpgrade run, only on the first getWritableDatabase.
            getInstance();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String userSql = "CREATE TABLE IF NOT EXISTS Frame_User "
                + "(UserGuid TEXT NOT NULL PRIMARY KEY,LoginId TEXT,"
                + "DisplayName TEXT,OuGuid TEXT,OuName TEXT,"
                + "OrderNumber INTEGER,Title TEXT,Telephoneoffice TEXT,"
                + "Telephonehome TEXT,Mobile TEXT,Email TEXT,Sex TEXT,Fax TEXT,"
                + "PostalAddress TEXT,PostalCode TEXT,SequenceId TEXT,"
                + "ShortMobile TEXT,PinYinInitials TEXT,PhotoUrl TEXT)";
        db.execSQL(userSql);

        String ouSql = "CREATE TABLE IF NOT EXISTS Frame_OU "
                + "(OuGuid TEXT NOT NULL PRIMARY KEY,FullOuName TEXT,OuName TEXT,"
                + "ParentOuGuid TEXT,HasChildUser TEXT,HasChildOu TEXT,"
                + "OrderNum TEXT,UserCount TEXT)";
        db.execSQL(ouSql);

        String groupSql = "CREATE TABLE IF NOT EXISTS Frame_SecondOU "
                + "(RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,UserGuid TEXT,OuGuid TEXT,"
                + "Title TEXT,OrderNumber INTEGER,Mark TEXT)";
        db.execSQL(groupSql);

        String crashSql = "CREATE TABLE IF NOT EXISTS Frame_CrashLog "
                + "(DateTime TEXT NOT NULL PRIMARY KEY,ErrorText TEXT)";
        db.execSQL(crashSql);

        // Key is the primary key, which lets FrmDbUtil overwrite a value with replace.
        db.execSQL("CREATE TABLE IF NOT EXISTS Frame_KeyValue "
                + "(Key TEXT NOT NULL PRIMARY KEY,Value BLOB)");

        String appConfigSql = "CREATE TABLE IF NOT EXISTS Frame_AppConfig "
                + "(RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                + "PF_InitImageUrl TEXT,IntroImageUrl1 TEXT,IntroImageUrl2 TEXT,"
                + "IntroImageUrl3 TEXT,IntroImageUrl4 TEXT,IntroImageUrl5 TEXT,"
                + "AdUrl TEXT,AdDuration TEXT,ThemeColor TEXT)";
        db.execSQL(appConfigSql);

        // 收藏 用户暂存本地
        String collectionSql = "CREATE TABLE IF NOT EXISTS Frame_Collection ("
                + "RowId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "userGuid TEXT, "
                + "msgGuid TEXT, "
                + "title TEXT, "
                + "dateTime TEXT,"
                + "publisher TEXT, "
                + "type TEXT ,"
                + "forward TEXT, "
                + "remark TEXT, "
                + "flag TEXT, "
                + "collectionTime TEXT)";

        db.execSQL(collectionSql);

        // Id is an INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite assigns it when omitted
        // but may reuse ids of deleted rows.
        String attachTaskSql = "CREATE TABLE IF NOT EXISTS Frame_AttachTask (Id INTEGER NOT NULL PRIMARY KEY,Name TEXT, Url TEXT,Path TEXT,Type TEXT, UserGuid TEXT)";

        db.execSQL(attachTaskSql);

        // Custom tables are created after the built-in ones, in the same call.
        if (openHelper != null) {
            openHelper.onCreate(db);
        }
    }

    /**
     * On a version bump, e.g. 1 to 2, rerunning onCreate adds any built-in table missing from the
     * old file without touching existing ones; columns of existing tables are not changed. Since
     * the hook's onCreate also runs here, it must tolerate tables that already exist.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 创建尚不存在的表
        onCreate(db);

        if (openHelper != null) {
            openHelper.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
