/*
 * Static helpers over the Frame_Collection table, all reached through the shared FrmDbOpenHelper
 * singleton: a paged list for one user, save, delete one, delete all for a user, and an existence
 * check. Rows are treated as unique per (userGuid, msgGuid). saveLocalCollection first asks
 * isCollection and, on a hit, calls delLocalCollection, so saving again replaces the old row
 * instead of adding a second one. The three writing methods are synchronized on the class so that
 * check, delete and insert do not interleave with each other; getLocalCollections and isCollection
 * are not synchronized.
 */
package com.quaralia.baseapp.collectionmanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.core.db.FrmDbOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionDbUtil
{
	/**
	 * 获取本地收藏列表
	 * 
	 * @param pageSize
	 *            每页条数
	 * @param currentPage
	 *            当前页码
	 */
	public static List<Map<String, String>> getLocalCollections(
			String userGuid, int pageSize, int currentPage)
	{
		SQLiteDatabase database = FrmDbOpenHelper.getInstance()
				.getWritableDatabase();
		// 查询语句
		String sql = "SELECT msgGuid,title,dateTime,publisher,type,forward,remark,flag,"
				+ "collectionTime FROM Frame_Collection"
				+" WHERE userGuid = ? limit " + pageSize + " offset " + (currentPage - 1) * pageSize;
		// Pages count from 1: pageSize 20 with currentPage 3 gives limit 20 offset 40, which
		// returns rows 41 to 60. pageSize and currentPage are ints, so only userGuid goes through
		// a bound argument.
		Cursor cursor = database
				.rawQuery(sql, new String[] { userGuid });
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// 获取查询字段
		String[] unames = cursor.getColumnNames();
		Map<String, String> map;
		String value;
		while (cursor.moveToNext())
		{
			map = new HashMap<String, String>();
			for (String name : unames)
			{
				value = cursor.getString((cursor.getColumnIndex(name)));
				// Null or empty column values are left out of the map, so a caller sees a missing
				// key rather than an empty string for that field.
				if (!TextUtils.isEmpty(value))
				{
					map.put(name, value);
				}
			}
			list.add(map);
		}
		cursor.close();
		return list;
	}

	/**
	 * 保存收藏到本地数据库
	 * 
	 * @param values
	 *            内容
	 * @return
	 */
	public static synchronized long saveLocalCollection(ContentValues values)
	{
		String userGuid = values.getAsString("userGuid");
		String msgGuid = values.getAsString("msgGuid");
		if (isCollection(userGuid, msgGuid))
		{
			delLocalCollection(userGuid, msgGuid);
		}
		SQLiteDatabase database = FrmDbOpenHelper.getInstance()
				.getWritableDatabase();
		// Passing msgGuid as the null column hack lets an empty values set still insert a row; the
		// result is the new row id, or -1 if the insert fails.
		return database.insert("Frame_Collection", "msgGuid",
				values);
	}

	/**
	 * 删除本地收藏
	 * 
	 * @param userGuid
	 *            用户guid
	 * @param msgGuid
	 *            收藏guid
	 * @return
	 */
	public static synchronized int delLocalCollection(String userGuid,
			String msgGuid)
	{
		SQLiteDatabase database = FrmDbOpenHelper.getInstance()
				.getWritableDatabase();
		String whereClause = "userGuid=? and msgGuid=?";
		String[] whereArgs = new String[] { userGuid, msgGuid };
		// Returns how many rows were removed, 0 when the pair had no saved row.
		return database.delete("Frame_Collection",
				whereClause, whereArgs);
	}

	/**
	 * 删除该用户本地所有收藏
	 * 
	 * @param userGuid
	 *            用户guid
	 * @return
	 */
	public static synchronized int delAllLocalCollections(String userGuid)
	{
		SQLiteDatabase database = FrmDbOpenHelper.getInstance()
				.getWritableDatabase();
		String whereClause = "userGuid=?";
		String[] whereArgs = new String[] { userGuid };
		return database.delete("Frame_Collection",
				whereClause, whereArgs);
	}

	/**
	 * 判断该消息时候是否该用户已收藏
	 * 
	 * @param userGuid
	 *            用户guid
	 * @param msgGuid
	 *            消息guid
	 * @return
	 */
	public static boolean isCollection(String userGuid, String msgGuid)
	{
		SQLiteDatabase database = FrmDbOpenHelper.getInstance()
				.getWritableDatabase();
		String sql = "SELECT msgGuid FROM Frame_Collection WHERE userGuid = ? and msgGuid = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { userGuid,
				msgGuid });
		boolean result = true;
		// Only the row count matters here; the cursor is closed on both branches before the result
		// is returned.
		if (cursor.getCount() > 0)
		{
			cursor.close();
			result = true;
		}
		else
		{
			cursor.close();
			result = false;
		}
		return result;
	}
}
