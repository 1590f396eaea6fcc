/*
 * Keeps a search-history table of keyword and type pairs with timestamps, capped in size.
 * addSearchRecord first deletes any identical pair through deleteSearchRecord, inserts it again
 * with the current time so it moves to the newest position, and trims old rows only when the row
 * count grew. The delete and read methods filter by pair, by type, or take everything, and every
 * method returns a neutral value when WplDbOpenHelper has no instance.
 */
package com.quaralia.workplatform.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.core.util.common.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索数据库操作类
 */
public class SearchDbUtil
{
	/**
	 * 添加搜索记录
	 * 
	 * @param keyWord
	 * @param type
	 * @return
	 */
	public static synchronized long addSearchRecord(String keyWord, String type)
	{
		WplDbOpenHelper dbHelper = WplDbOpenHelper.getInstance();
		if (dbHelper == null)
		{
			return -1;
		}
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		// Removing an equal pair first keeps one row per keyword and type and makes a repeated
		// search count as newest.
		long delecount = deleteSearchRecord(keyWord, type);
		String searchTime = DateUtil.getCurrentTime();
		ContentValues cv = new ContentValues();
		cv.put("KeyWord", keyWord);
		cv.put("SearchTime", searchTime);
		cv.put("SearchType", type);
		// insert returns the new row id, or -1 on failure, which is passed back to the caller.
		long insertcount = sqLiteDatabase.insert("Frame_SearchRecord", null, cv);
		// 保证只有50条数据
		if (delecount < 1)
		{
			// The cap of 50 covers all types together. Example: 51 rows gives offset 50, so the
			// single oldest row by SearchTime is deleted.
			String sql = "delete from Frame_SearchRecord "
					+ "where (select count(Rowid) from Frame_SearchRecord"
					+ ")>50 and Rowid in " + "(select Rowid from Frame_SearchRecord"
					+ " order by SearchTime desc limit (select count(Rowid) from "
					+ "Frame_SearchRecord) offset 50)";
			sqLiteDatabase.execSQL(sql);
		}
		return insertcount;
	}
	
	/**
	 * 根据关键字和类型删除某一条搜索记录，为了避免重复。
	 * 
	 * @return 删除条数
	 */
	public static synchronized long deleteSearchRecord(String keyWord, String type)
	{
		WplDbOpenHelper dbHelper = WplDbOpenHelper.getInstance();
		if (dbHelper == null)
		{
			return 0;
		}
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		return sqLiteDatabase.delete("Frame_SearchRecord", "KeyWord=? AND SearchType=?",
				new String[] {
					keyWord, type
				});
	}
	
	/**
	 * 删除所有搜索记录
	 * 
	 * @return 删除条数
	 */
	public static synchronized long deleteAllSearchRecord()
	{
		WplDbOpenHelper dbHelper = WplDbOpenHelper.getInstance();
		if (dbHelper == null)
		{
			return 0;
		}
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		
		return sqLiteDatabase.delete("Frame_SearchRecord", null, null);
	}
	
	/**
	 * 根据搜索类型删除记录。
	 * 
	 * @return 删除条数
	 */
	public static synchronized long deleteSearchRecordByType(String type)
	{
		WplDbOpenHelper dbHelper = WplDbOpenHelper.getInstance();
		if (dbHelper == null)
		{
			return 0;
		}
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		
		return sqLiteDatabase.delete("Frame_SearchRecord", "SearchType=?",
				new String[] {
					type
				});
	}
	
	/**
	 * 根据类型获取搜索记录
	 * 
	 * @param type
	 * @return String.
	 */
	public static List<String> getSearchRecordByType(String type)
	{
		WplDbOpenHelper dbHelper = WplDbOpenHelper.getInstance();
		if (dbHelper == null)
		{
			return new ArrayList<String>();
		}
		SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
		// Keywords for one type, most recent search first.
		String sql = "select Keyword from Frame_SearchRecord where SearchType =? order by SearchTime desc";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[] {
			type
		});
		List<String> list = new ArrayList<String>();
		while (cursor.moveToNext())
		{
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}
	
}
