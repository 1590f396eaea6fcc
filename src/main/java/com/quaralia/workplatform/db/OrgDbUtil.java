/*
 * Static helpers that keep a local SQLite copy of the organisation directory and a short history
 * of recent contacts. Frame_User, Frame_OU and Frame_SecondOU are reached through FrmDbOpenHelper
 * and are written in batches by the synchronized incremental update methods, each batch inside one
 * transaction. Frame_CurrentContact is reached through WplDbOpenHelper. Each read method runs one
 * query, copies the cursor columns by position into bean fields, closes the cursor and returns a
 * bean, list or string. Users link to their main department by OuGuid, and Frame_SecondOU adds
 * extra department memberships per UserGuid that the department member listing merges in.
 */
package com.quaralia.workplatform.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.core.db.FrmDbOpenHelper;
import com.quaralia.workplatform.bean.CurrentCallBean;
import com.quaralia.workplatform.bean.OUBean;
import com.quaralia.workplatform.bean.SecondOUBean;
import com.quaralia.workplatform.bean.UserBean;
import com.quaralia.workplatform.bean.UserDetailBean;
import com.quaralia.workplatform.util.CommonInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 与通讯录、通话历史等人员信息相关的数据库操作类
 */
public class OrgDbUtil
{
	/**
	 * 更新全部用户（增量）
	 * 
	 * @param addList
	 *            增加
	 * @param updateList
	 *            修改
	 * @param deleteList
	 *            删除
	 */
	public static synchronized void updateUserList(List<UserDetailBean> addList, List<UserDetailBean> updateList,
			List<UserDetailBean> deleteList)
	{
		SQLiteDatabase sqlDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
		// All three lists are applied in one transaction, so a failure part-way leaves Frame_User
		// and Frame_SecondOU as they were before the call.
		sqlDatabase.beginTransaction();
		try
		{
			if (addList != null)
			{
				for (UserDetailBean userInfo : addList)
				{
					// Rows are added in list order, then each user's secondary departments are
					// rewritten from the same bean so both tables stay in step.
					sqlDatabase.insert("Frame_User", null, userInfo.getContentValues());
					updateSecondOU(sqlDatabase, userInfo);
				}
			}
			if (updateList != null)
			{
				for (UserDetailBean userInfo : updateList)
				{
					sqlDatabase.update("Frame_User", userInfo.getContentValues(), "UserGuid=?", new String[] {
						userInfo.userguid
					});
					// An updated user with a null secondoulist keeps its old secondary-department
					// rows, because updateSecondOU does nothing in that case.
					updateSecondOU(sqlDatabase, userInfo);
				}
			}
			if (deleteList != null)
			{
				for (UserDetailBean userInfo : deleteList)
				{
					sqlDatabase.delete("Frame_User", "UserGuid=?", new String[] {
						userInfo.userguid
					});
					// Deleting a user also removes all of that user's Frame_SecondOU rows so no
					// secondary membership is left pointing at a missing user.
					sqlDatabase.delete("Frame_SecondOU", "UserGuid=?", new String[] {
						userInfo.userguid
					});
				}
			}
			// Only reached when no insert, update or delete threw; without this mark
			// endTransaction rolls the whole batch back.
			sqlDatabase.setTransactionSuccessful();
		}
		finally
		{
			// Runs on both success and exception so the transaction is always closed on this
			// connection.
			sqlDatabase.endTransaction();
		}
	}
	
	/**
	 * Replaces, rather than merges, the secondary departments of one user; must run inside the
	 * caller's transaction and on the caller's database handle.
	 */
	private static void updateSecondOU(SQLiteDatabase sqlDatabase, UserDetailBean userdetail)
	{
		// A null list means "leave as is", while an empty list clears every existing row for the
		// user because the delete still runs and nothing is inserted.
		if (userdetail.secondoulist != null)
		{
			// 先清除该用户原有的挂职部门，再逐条写入
			sqlDatabase.delete("Frame_SecondOU", "UserGuid=?", new String[] {
				userdetail.userguid
			});
			for (SecondOUBean secondOUBean : userdetail.secondoulist)
			{
				ContentValues contentValues = secondOUBean.getContentValues();
				// The bean's own values carry no owner, so the user's guid is added to every row
				// before insert.
				contentValues.put("UserGuid", userdetail.userguid);
				sqlDatabase.insert("Frame_SecondOU", null, contentValues);
			}
		}
	}
	
	/**
	 * 更新所有部门（增量）
	 * 
	 * @param addList
	 *            增加
	 * @param updateList
	 *            修改
	 * @param deleteList
	 *            删除
	 */
	public static synchronized void updateOuList(List<OUBean> addList, List<OUBean> updateList, List<OUBean> deleteList)
	{
		SQLiteDatabase sqlDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
		// Same transaction pattern as updateUserList; deleting a department here does not touch
		// users or secondary memberships that still refer to it.
		sqlDatabase.beginTransaction();
		try
		{
			if (addList != null)
			{
				for (OUBean ouinfo : addList)
				{
					sqlDatabase.insert("Frame_OU", null, ouinfo.getContentValues());
				}
			}
			if (updateList != null)
			{
				for (OUBean ouinfo : updateList)
				{
					sqlDatabase.update("Frame_OU", ouinfo.getContentValues(), "OuGuid=?",
							new String[] {
								ouinfo.ouguid
							});
				}
			}
			if (deleteList != null)
			{
				for (OUBean ouinfo : deleteList)
				{
					sqlDatabase.delete("Frame_OU", "OuGuid=?", new String[] {
						ouinfo.ouguid
					});
				}
			}
			sqlDatabase.setTransactionSuccessful();
		}
		finally
		{
			sqlDatabase.endTransaction();
		}
	}
	
	/**
	 * Empties all three directory tables with separate delete calls, so the next incremental
	 * update starts from nothing.
	 */
	public static synchronized void clearOrg()
	{
		SQLiteDatabase sqlDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
		sqlDatabase.delete("Frame_User", null, null);
		sqlDatabase.delete("Frame_OU", null, null);
		sqlDatabase.delete("Frame_SecondOU", null, null);
	}
	
	/**
	 * 获取某一用户详细信息
	 * 
	 * @param userguid
	 * @return
	 */
	public static UserDetailBean getUserDetail(String userguid)
	{
		UserDetailBean m = null;
		SQLiteDatabase sqLiteDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
		// Column order in this select must match the getString indexes below, 0 for UserGuid
		// through 17 for PhotoUrl.
		String selectsql = "select UserGuid,LoginId,DisplayName,OuGuid,OuName,OrderNumber,Title,"
				+ "Telephoneoffice,Telephonehome,Mobile,Email,Sex,Fax,PostalAddress,PostalCode,"
				+ "SequenceId,ShortMobile,PhotoUrl from Frame_User Where UserGuid = ?";
		Cursor cursor = sqLiteDatabase.rawQuery(selectsql, new String[] {
			userguid
		});
		// Only the first matching row is read; returns null when no user has this guid.
		if (cursor.moveToNext())
		{
			m = new UserDetailBean();
			m.userguid = cursor.getString(0);
			m.loginid = cursor.getString(1);
			m.displayname = cursor.getString(2);
			m.ouguid = cursor.getString(3);
			m.ouname = cursor.getString(4);
			m.ordernumber = cursor.getString(5);
			m.title = cursor.getString(6);
			m.telephoneoffice = cursor.getString(7);
			m.telephonehome = cursor.getString(8);
			m.mobile = cursor.getString(9);
			m.email = cursor.getString(10);
			m.sex = cursor.getString(11);
			m.fax = cursor.getString(12);
			m.postaladdress = cursor.getString(13);
			m.postalcode = cursor.getString(14);
			m.sequenceid = cursor.getString(15);
			m.shortmobile = cursor.getString(16);
			m.photourl = cursor.getString(17);
		}
		cursor.close();
		return m;
	}
	
	/**
	 * 获取某人的挂职部门
	 * 
	 * @param userguid
	 * @return
	 */
	public static List<OUBean> getSecondOu(final String userguid)
	{
		SQLiteDatabase sqLiteDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
		// Finds departments whose OuGuid appears in the user's Frame_SecondOU rows; the result is
		// empty when the user has none.
		String selectsql = "select OuGuid,FullOuName,OuName,ParentOuGuid,HasChildUser,HasChildOu,OrderNum,UserCount"
				+ " from Frame_OU Where OuGuid in (Select OuGuid From Frame_SecondOU Where UserGuid=?)";
		Cursor cursor = sqLiteDatabase.rawQuery(selectsql, new String[] {
			userguid
		});
		List<OUBean> listOusInfos = new ArrayList<OUBean>();
		while (cursor.moveToNext())
		{
			OUBean oUBean = new OUBean();
			oUBean.ouguid = cursor.getString(0);
			oUBean.fullouname = cursor.getString(1);
			oUBean.ouname = cursor.getString(2);
			oUBean.parentouguid = cursor.getString(3);
			oUBean.haschilduser = cursor.getString(4);
			oUBean.haschildou = cursor.getString(5);
			oUBean.ordernum = cursor.getString(6);
			oUBean.usercount = cursor.getString(7);
			listOusInfos.add(oUBean);
		}
		cursor.close();
		return listOusInfos;
	}
	
	/**
	 * 根据用户所属部门guid获取该部门所有的从顶部到该部门的路径树
	 */
	public static List<OUBean> getAllParentOu(String ouguid, OUBean topParent)
	{
		List<OUBean> list = new ArrayList<OUBean>();
		list.add(topParent);
		// Empty guid yields just [topParent] without querying.
		if (TextUtils.isEmpty(ouguid))
		{
			return list;
		}
		OUBean m = getOuInfo(ouguid);
		if (m != null)
		{
			// The target department goes in at index 1; each ancestor found afterwards is also
			// inserted at index 1, pushing earlier entries right.
			list.add(m);
			// Walks up ParentOuGuid until a department has an empty parent or its parent is
			// missing from Frame_OU. Example: C under B under A gives [top, C], then [top, B, C],
			// then [top, A, B, C].
			while (m != null && !TextUtils.isEmpty(m.parentouguid))
			{
				m = getOuInfo(m.parentouguid);
				if (m != null)
				{
					list.add(1, m);
				}
			}
		}
		return list;
	}
	
	/**
	 * 根据上级部门guid获取下级部门列表
	 * 
	 * @param parentOuguid
	 * @return
	 */
	public static List<OUBean> getOuListByParentOuguid(String parentOuguid)
	{
		List<OUBean> listOusInfos = new ArrayList<OUBean>();
		
		SQLiteDatabase sqLiteDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
		// Direct children only, ordered by OrderNum descending; an unknown parent guid gives an
		// empty list.
		Cursor cursor = sqLiteDatabase.query("Frame_OU", new String[] {
			"OuGuid", "FullOuName", "OuName",
			"ParentOuGuid", "HasChildUser", "HasChildOu",
			"OrderNum", "UserCount"
		}, "ParentOuGuid=?", new String[] {
			parentOuguid
		}, null, null, "OrderNum desc");
		
		while (cursor.moveToNext())
		{
			
			OUBean oUBean = new OUBean();
			oUBean.ouguid = cursor.getString(0);
			oUBean.fullouname = cursor.getString(1);
			oUBean.ouname = cursor.getString(2);
			oUBean.parentouguid = cursor.getString(3);
			oUBean.haschilduser = cursor.getString(4);
			oUBean.haschildou = cursor.getString(5);
			oUBean.ordernum = cursor.getString(6);
			oUBean.usercount = cursor.getString(7);
			listOusInfos.add(oUBean);
		}
		cursor.close();
		
		return listOusInfos;
	}
	
	/**
	 * 获取人员头像链接、姓名、部门guid
	 * 
	 * @param userGuid
	 * @return
	 */
	public static UserBean getUserInfoByUserGuid(String userGuid)
	{
		SQLiteDatabase sqLiteDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
		Cursor cursor = sqLiteDatabase.query("Frame_User", new String[] {
			"LoginId", "DisplayName", "OrderNumber",
			"Title", "PhotoUrl", "OuGuid",
			"SequenceId"
		}, "UserGuid=?", new String[] {
			userGuid
		}, null, null, null);
		
		UserBean m = null;
		if (cursor.moveToNext())
		{
			m = new UserBean();
			// UserGuid is not selected, so it is copied from the argument; returns null when no
			// row matches.
			m.userguid = userGuid;
			m.loginid = cursor.getString(0);
			m.displayname = cursor.getString(1);
			m.ordernumber = cursor.getString(2);
			m.title = cursor.getString(3);
			m.photourl = cursor.getString(4);
			m.ouguid = cursor.getString(5);
			m.sequenceid = cursor.getString(6);
		}
		cursor.close();
		return m;
	}
	
	/**
	 * 根据序列号id获取用户信息
	 * 
	 * @param sequenceId
	 * @return
	 */
	public static UserBean getUserInfoBySequenceId(String sequenceId)
	{
		SQLiteDatabase sqLiteDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
		Cursor cursor = sqLiteDatabase.query("Frame_User", new String[] {
			"UserGuid", "LoginId", "DisplayName",
			"OrderNumber", "Title", "PhotoUrl",
			"OuGuid"
		}, "SequenceId=?", new String[] {
			sequenceId
		}, null, null, null);
		
		UserBean m = null;
		if (cursor.moveToNext())
		{
			m = new UserBean();
			m.userguid = cursor.getString(0);
			m.loginid = cursor.getString(1);
			m.displayname = cursor.getString(2);
			m.ordernumber = cursor.getString(3);
			m.title = cursor.getString(4);
			m.photourl = cursor.getString(5);
			m.ouguid = cursor.getString(6);
			// SequenceId is taken from the argument for the same reason; only the first matching
			// user is returned.
			m.sequenceid = sequenceId;
		}
		cursor.close();
		return m;
	}

	/**
	 * 根据序列号id获取用户guid
	 */
	public static String getUserGuidBySequenceId(String sequenceId)
	{
		String userguid = null;
		SQLiteDatabase sqLiteDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
		Cursor cursor = sqLiteDatabase.query("Frame_User", new String[]{"UserGuid"},
				"SequenceId=?", new String[]{sequenceId}, null, null, null);
		// Null when no user carries this SequenceId.
		if(cursor.moveToNext())
		{
			userguid = cursor.getString(0);
		}
		cursor.close();
		return userguid;
	}
	
	/**
	 * 根据部门guid获取人员信息列表，须按照orderNumber倒序排列
	 * 
	 * @param ouguid
	 * @return
	 */
	public static List<UserBean> getUserListByOuguid(String ouguid)
	{
		List<UserBean> listUserInfos = new ArrayList<UserBean>();
		
		SQLiteDatabase sqLiteDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
		// First pass: users whose main department is this one, with OrderNumber and Title from
		// Frame_User.
		Cursor cursor = sqLiteDatabase.query("Frame_User", new String[] {
			"UserGuid", "LoginId", "DisplayName",
			"OrderNumber", "Title", "PhotoUrl",
			"PinYinInitials", "SequenceId"
		}, "OuGuid=? ", new String[] {
			ouguid
		}, null, null, "OrderNumber desc");
		
		while (cursor.moveToNext())
		{
			UserBean m = new UserBean();
			m.userguid = cursor.getString(0);
			m.loginid = cursor.getString(1);
			m.displayname = cursor.getString(2);
			m.ordernumber = cursor.getString(3);
			m.title = cursor.getString(4);
			m.photourl = cursor.getString(5);
			m.pinyininitials = cursor.getString(6);
			m.sequenceid = cursor.getString(7);
			m.ouguid = ouguid;
			listUserInfos.add(m);
		}
		cursor.close();
		
		// 获取二级部门人员列表
		String selectsql = "Select a.UserGuid,a.LoginId,a.DisplayName,a.PinYinInitials,b.OrderNumber,b.Title,"
				+ "a.PhotoUrl,a.SequenceId From Frame_User a Join (Select * From Frame_SecondOU Where OuGuid=?) b"
				+ " On a.UserGuid=b.UserGuid";
		cursor = sqLiteDatabase.rawQuery(selectsql, new String[] {
			ouguid
		});
		while (cursor.moveToNext())
		{
			UserBean m = new UserBean();
			m.userguid = cursor.getString(0);
			m.loginid = cursor.getString(1);
			m.displayname = cursor.getString(2);
			m.pinyininitials = cursor.getString(3);
			m.ordernumber = cursor.getString(4);
			m.title = cursor.getString(5);
			m.photourl = cursor.getString(6);
			m.sequenceid = cursor.getString(7);
			// Both passes tag the bean with the queried department guid, not the user's stored
			// OuGuid.
			m.ouguid = ouguid;
			listUserInfos.add(m);
		}
		cursor.close();
		
		// The two passes are concatenated, so the SQL ordering of the first pass does not survive;
		// final order comes from UserBean's natural ordering.
		Collections.sort(listUserInfos);
		
		return listUserInfos;
	}
	
	/**
	 * 获取全部用户信息
	 * 
	 * @return
	 */
	public static List<UserBean> getAllUserList()
	{
		List<UserBean> list = new ArrayList<UserBean>();
		SQLiteDatabase sqLiteDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
		// Empty selection with null arguments returns every row of Frame_User, ordered by
		// OrderNumber descending.
		Cursor cursor = sqLiteDatabase.query("Frame_User", new String[] {
			"UserGuid", "LoginId", "DisplayName",
			"OrderNumber", "Title", "PhotoUrl",
			"OuGuid", "SequenceId"
		}, "", null, null, null, "OrderNumber desc");
		
		while (cursor.moveToNext())
		{
			UserBean userBean = new UserBean();
			userBean.userguid = cursor.getString(0);
			userBean.loginid = cursor.getString(1);
			userBean.displayname = cursor.getString(2);
			userBean.ordernumber = cursor.getString(3);
			userBean.title = cursor.getString(4);
			userBean.photourl = cursor.getString(5);
			userBean.ouguid = cursor.getString(6);
			userBean.sequenceid = cursor.getString(7);
			list.add(userBean);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 根据关键字获取匹配用户，可带分页参数
	 * 
	 * @param keyWord
	 * @param pageSize
	 *            为0时默认不分页
	 * @param pageIndex
	 *            为0时默认不分页
	 * @return list
	 */
	public static List<UserBean> getUserListByKeyword(String keyWord, int pageSize, int pageIndex)
	{
		// Wraps the keyword in % so each of the six columns matches it as a substring.
		final String keyword = "%" + keyWord + "%";
		List<UserBean> listUserInfos = new ArrayList<UserBean>();
		
		String selection = "DisplayName like ? or PinYinInitials like ? or Mobile like ? or Telephoneoffice"
				+ " like ? or Telephonehome like ? or ShortMobile like ?";
		String[] selectionArg = new String[] {
			keyword, keyword, keyword, keyword, keyword, keyword
		};
		String limitStr = null;
		// Paging only applies when pageIndex is at least 1 and pageSize above 0; pageIndex counts
		// from 1. Example: pageIndex 3, pageSize 10 gives "20,10", skipping 20 rows and returning
		// at most 10.
		if (pageIndex - 1 >= 0 && pageSize > 0)
		{
			limitStr = (pageIndex - 1) * pageSize + "," + pageSize;
		}
		
		SQLiteDatabase sqLiteDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
		Cursor cursor = sqLiteDatabase.query("Frame_User", new String[] {
			"UserGuid", "LoginId", "DisplayName",
			"OrderNumber", "Title", "PhotoUrl",
			"OuGuid", "SequenceId"
		}, selection, selectionArg, null, null, null, limitStr);
		
		while (cursor.moveToNext())
		{
			UserBean userBean = new UserBean();
			userBean.userguid = cursor.getString(0);
			userBean.loginid = cursor.getString(1);
			userBean.displayname = cursor.getString(2);
			userBean.ordernumber = cursor.getString(3);
			userBean.title = cursor.getString(4);
			userBean.photourl = cursor.getString(5);
			userBean.ouguid = cursor.getString(6);
			userBean.sequenceid = cursor.getString(7);
			listUserInfos.add(userBean);
		}
		cursor.close();
		return listUserInfos;
	}
	
	public static List<UserBean> getUserListByKeyword(String keyWord)
	{
		// Zero paging values skip the LIMIT clause and return all matches.
		return getUserListByKeyword(keyWord, 0, 0);
	}
	
	/**
	 * 通过用户ID查找用户头像
	 * 
	 * @param usrguid
	 * @return
	 */
	public static String getHeadUrlByUserguid(String usrguid)
	{
		// Empty string, not null, when the user is not found.
		String url = "";
		SQLiteDatabase sqLiteDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
		Cursor cursor = sqLiteDatabase.query("Frame_User", new String[] {
			"PhotoUrl"
		}, "UserGuid=?", new String[] {
			usrguid
		}, null, null, null);
		if (cursor.moveToNext())
		{
			url = cursor.getString(0);
		}
		cursor.close();
		return url;
	}
	
	/**
	 * 通过用户序列号ID查找用户头像
	 * 
	 * @param sequenceId
	 * @return
	 */
	public static String getHeadUrlBySequenceId(String sequenceId)
	{
		// Empty string, not null, when no user has this SequenceId.
		String url = "";
		SQLiteDatabase sqLiteDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
		Cursor cursor = sqLiteDatabase.query("Frame_User", new String[] {
			"PhotoUrl"
		}, "SequenceId=?", new String[] {
			sequenceId
		}, null, null, null);
		if (cursor.moveToNext())
		{
			url = cursor.getString(0);
		}
		cursor.close();
		return url;
	}
	
	/**
	 * 根据部门guid获取部门名称等信息
	 * 
	 * @param ouguid
	 * @return
	 */
	public static OUBean getOuInfo(String ouguid)
	{
		OUBean ouInfo = null;
		// Null or empty guid returns null without a query; getAllParentOu relies on this to stop
		// its walk.
		if (!TextUtils.isEmpty(ouguid))
		{
			SQLiteDatabase sqLiteDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
			Cursor cursor = sqLiteDatabase.query("Frame_OU", new String[] {
				"OuGuid", "FullOuName", "OuName",
				"ParentOuGuid", "HasChildUser", "HasChildOu",
				"OrderNum", "UserCount"
			}, "OuGuid=?", new String[] {
				ouguid
			}, null, null, null);
			if (cursor.moveToNext())
			{
				ouInfo = new OUBean();
				ouInfo.ouguid = cursor.getString(0);
				ouInfo.fullouname = cursor.getString(1);
				ouInfo.ouname = cursor.getString(2);
				ouInfo.parentouguid = cursor.getString(3);
				ouInfo.haschilduser = cursor.getString(4);
				ouInfo.haschildou = cursor.getString(5);
				ouInfo.ordernum = cursor.getString(6);
				ouInfo.usercount = cursor.getString(7);
			}
			cursor.close();
		}
		return ouInfo;
	}
	
	/**
	 * 根据用户guid获取部门guid
	 * 
	 * @param userguid
	 * @return
	 */
	public static String getOuGuid(String userguid)
	{
		// Three outcomes: null for an empty argument, empty string when no user row matches,
		// otherwise the stored OuGuid.
		String ouguid = null;
		if (!TextUtils.isEmpty(userguid))
		{
			SQLiteDatabase sqLiteDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
			Cursor cursor = sqLiteDatabase.query("Frame_User", new String[] {
				"OuGuid"
			}, "UserGuid=?", new String[] {
				userguid
			}, null, null, null);
			ouguid = "";
			if (cursor.moveToNext())
			{
				ouguid = cursor.getString(0);
			}
			cursor.close();
		}
		return ouguid;
	}
	
	/**
	 * 根据用户guid获取部门名称
	 * 
	 * @param userguid
	 * @return
	 */
	public static String getOuName(String userguid)
	{
		// Same three-way result as getOuGuid: null, empty string, or the stored OuName.
		String ouname = null;
		if (!TextUtils.isEmpty(userguid))
		{
			SQLiteDatabase sqLiteDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
			Cursor cursor = sqLiteDatabase.query("Frame_User",
					new String[] {"OuName"}, "UserGuid=?",
					new String[] {userguid}, null, null, null);
			ouname = "";
			if (cursor.moveToNext())
			{
				ouname = cursor.getString(0);
			}
			cursor.close();
		}
		return ouname;
	}
	
	/**
	 * 添加最近联系人。添加到CurrentContact表中。当表中记录超过20条时，删除其余记录，只保留最近20条。
	 * 
	 */
	public static synchronized void addCurrentContact(CurrentCallBean m)
	{
		// Contact history is opened through WplDbOpenHelper, not the FrmDbOpenHelper used for the
		// directory tables.
		SQLiteDatabase sqLiteDatabase = WplDbOpenHelper.getInstance().getWritableDatabase();
		// 添加最近联系人
		ContentValues cv = new ContentValues();
		cv.put("UserGuid", m.userguid);
		cv.put("PhotoUrl", m.photourl);
		cv.put("DisplayName", m.displayname);
		cv.put("Title", m.title);
		cv.put("DateTime", m.datetime);
		// replace inserts, or overwrites a row that clashes on a unique constraint, and returns -1
		// on error, in which case no trimming is done.
		long result = sqLiteDatabase.replace("Frame_CurrentContact", null, cv);
		if (result > -1)
		{
			// 控制最多添加20条历史记录
			String sql = "delete from Frame_CurrentContact where (select count(UserGuid) from Frame_CurrentContact)>20"
					+ " and UserGuid in (select UserGuid from Frame_CurrentContact order by DateTime desc limit"
					+ " (select count(UserGuid) from Frame_CurrentContact) offset 20)";
			sqLiteDatabase.execSQL(sql);
		}
	}
	
	/**
	 * 更新某用户信息
	 * 
	 * @param userInfo
	 * @return
	 */
	public static synchronized long updateUserDetail(UserDetailBean userInfo)
	{
		// Returns -1 for null input without touching either table.
		if (userInfo == null)
		{
			return -1;
		}
		// 更新通话历史表
		SQLiteDatabase sqLiteDatabase = WplDbOpenHelper.getInstance().getWritableDatabase();
		ContentValues cv = new ContentValues();
        cv.put("PhotoUrl",userInfo.photourl);
        cv.put("DisplayName",userInfo.displayname);
        // The history row stores department and job together, e.g. ouname "Finance" and title
        // "Manager" become "Finance-Manager".
        cv.put("Title", userInfo.ouname+"-"+ userInfo.title);
		// The count from this update is not used; only the Frame_User result is returned.
		sqLiteDatabase.update("Frame_CurrentContact", cv, "UserGuid=?",
				new String[] {
					userInfo.userguid
				});
		
		// 更新全局人员列表
		SQLiteDatabase sqlDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
		// Returns the number of Frame_User rows changed, so 0 means the guid was not in the
		// directory.
		return sqlDatabase.update("Frame_User", userInfo.getContentValues(), "UserGuid=?",
				new String[] {
					userInfo.userguid
				});
	}
	
	/**
	 * 获取最近联系人列表，从CURRENTCONTACT表中获取，最多获取前20条记录。
	 * 
	 * @return List<UserBean>
	 */
	public static synchronized List<UserBean> getRecentlyContacts()
	{
		SQLiteDatabase sqLiteDatabase = WplDbOpenHelper.getInstance().getWritableDatabase();
		// 查询通话历史
		String sql = "SELECT UserGuid,DisplayName,Title,PhotoUrl FROM Frame_CurrentContact Order by DateTime desc";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		List<UserBean> currentContactBeans = new ArrayList<UserBean>();
		while (cursor.moveToNext())
		{
			UserBean m = new UserBean();
			m.userguid = cursor.getString(0);
			m.displayname = cursor.getString(1);
			m.title = cursor.getString(2);
			m.photourl = cursor.getString(3);
			currentContactBeans.add(m);
		}
		cursor.close();
		
		return currentContactBeans;
	}
	
	/**
	 * 获取通话记录列表，从CURRENTCONTACT表中获取，最多获取前20条记录。
	 * 
	 * @return List<CurrentCallBean>
	 */
	public static synchronized List<CurrentCallBean> getCurrentContacts()
	{
		SQLiteDatabase sqLiteDatabase = WplDbOpenHelper.getInstance().getWritableDatabase();
		// 查询通话历史
		String sql = "SELECT UserGuid,DisplayName,Title,DateTime,PhotoUrl FROM Frame_CurrentContact"
				+ " Order by DateTime desc";
		// Same ordering as getRecentlyContacts but also returns DateTime.
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		List<CurrentCallBean> currentContactBeans = new ArrayList<CurrentCallBean>();
		while (cursor.moveToNext())
		{
			CurrentCallBean m = new CurrentCallBean();
			m.userguid = cursor.getString(0);
			m.displayname = cursor.getString(1);
			m.title = cursor.getString(2);
			m.datetime = cursor.getString(3);
			m.photourl = cursor.getString(4);
			currentContactBeans.add(m);
		}
		cursor.close();
		
		return currentContactBeans;
	}
	
	/**
	 * 获取最近通话记录，从CURRENTCONTACT表中获取最近一条记录。
	 * 
	 * @return
	 */
	public static synchronized CurrentCallBean getCurrentContact()
	{
		SQLiteDatabase sqLiteDatabase = WplDbOpenHelper.getInstance().getWritableDatabase();
		// 查询通话历史
		String sql = "SELECT UserGuid,DisplayName,Title,DateTime,PhotoUrl FROM Frame_CurrentContact"
				+ " Order by DateTime desc limit 1";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		CurrentCallBean m = null;
		while (cursor.moveToNext())
		{
			m = new CurrentCallBean();
			m.userguid = cursor.getString(0);
			m.displayname = cursor.getString(1);
			m.title = cursor.getString(2);
			m.datetime = cursor.getString(3);
			m.photourl = cursor.getString(4);
		}
		cursor.close();
		return m;
	}
	
	/**
	 * 删除某个最近联系人
	 * 
	 * @param userguid
	 * @return
	 */
	public static synchronized long delCurrentContact(String userguid)
	{
		SQLiteDatabase sqLiteDatabase = WplDbOpenHelper.getInstance().getWritableDatabase();
		// Returns how many rows were removed, 0 when the guid had no history row.
		return sqLiteDatabase.delete("Frame_CurrentContact", "UserGuid=?",
				new String[] {
					userguid
				});
	}
	
	/**
	 * 删除所有最近联系人
	 * 
	 * @return
	 */
	public static synchronized long delAllCurrentContact()
	{
		SQLiteDatabase sqLiteDatabase = WplDbOpenHelper.getInstance().getWritableDatabase();
		return sqLiteDatabase.delete("Frame_CurrentContact", null, null);
	}
	
	/**
	 * 更新当前用户的头像地址。更新表Frame_User中当前用户的头像字段。
	 * 
	 * @param myHeadeUrl
	 */
	public static synchronized void updateMyHeadeUrl(String myHeadeUrl)
	{
		SQLiteDatabase sqLiteDatabase = FrmDbOpenHelper.getInstance().getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("PhotoUrl", myHeadeUrl);
		// Matches on the logged-in account's loginid from CommonInfo, so it needs an account to be
		// set before the call.
		sqLiteDatabase.update("Frame_User", cv, "LoginId=?", new String[] {
			CommonInfo.getInstance().getAccount().loginid
		});
	}
}
