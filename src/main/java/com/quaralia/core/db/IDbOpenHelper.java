/*
 * Hooks FrmDbOpenHelper runs after its own tables; onCreate is also rerun on each upgrade.
 */
package com.quaralia.core.db;

import android.database.sqlite.SQLiteDatabase;

public interface IDbOpenHelper {

    /**
     * 自定义数据库初始化
     *
     * @param db
     */
    void onCreate(SQLiteDatabase db);

    /**
     * 自定义数据库版本升级更新
     *
     * @param newVersion
     */
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
