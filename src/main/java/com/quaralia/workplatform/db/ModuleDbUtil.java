/*
 * Stores and reads modules in Frame_Module and their key/value parameters in Frame_ModuleParam,
 * linked by ModuleId, through the WplDbOpenHelper instance, with methods static and synchronized
 * on this class. updateModules replaces both tables, while updateModulesOrder and updateModuleTips
 * change columns of existing module rows. The readers build ModuleBean objects and fill each one's
 * params list with a second query per module. getCanSearchModules finds module ids whose
 * can-search parameter is "1" and loads each one through getModuleById, which MessageDbUtil also
 * calls to attach a module to a message.
 */
package com.quaralia.workplatform.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.workplatform.bean.ModuleBean;
import com.quaralia.workplatform.bean.ParamBean;

import java.util.ArrayList;
import java.util.List;

public class ModuleDbUtil {
	/**
	 * 保存模块序列
	 * 
	 * @param data
	 * @return
	 */
	public synchronized static long updateModulesOrder(List<ModuleBean> data) {
		// The result is 1 for a non-empty list and -1 for null or empty; it does not say how many
		// rows matched, and ids with no row are skipped by update without error.
		long id = -1;
		if (data != null && data.size() > 0) {
			WplDbOpenHelper dbHelper = WplDbOpenHelper.getInstance();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			id = 1;
			try {
				for (int i = 0; i < data.size(); i++) {
					ContentValues cv = new ContentValues();
					// Only OrderNum and IsFav change; every other column of the module row is
					// kept.
					cv.put("OrderNum", data.get(i).orderNum);
					cv.put("IsFav", data.get(i).isFav);
					db.update("Frame_Module", cv, "ModuleId=?", new String[] { data.get(i).moduleguid });

				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
		return id;
	}

	/**
	 * 清空后重新保存模块及其参数
	 * 
	 * @param newModules
	 * @return
	 */
	public synchronized static long updateModules(List<ModuleBean> newModules) {
		// Null input touches nothing and returns -1; an empty list clears both tables and returns
		// 1.
		long id = -1;
		if (newModules != null) {
			WplDbOpenHelper dbHelper = WplDbOpenHelper.getInstance();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			db.delete("Frame_Module", null, null);
			// Parameters are cleared together with modules, so no parameter rows remain for
			// modules absent from the new list.
			db.delete("Frame_ModuleParam", null, null);
			id = 1;
			if (newModules.size() > 0) {
				for (int i = 0; i < newModules.size(); i++) {
					// The insert results are not checked, so a failed row does not change the
					// return value.
					db.insert("Frame_Module", null, newModules.get(i).toContentValues());
					String mduleId = newModules.get(i).moduleguid;
					List<ParamBean> params = newModules.get(i).params;
					if (params != null) {
						for (ParamBean bean : params) {
							ContentValues cv = new ContentValues();
							// Each parameter row stores ParamBean.name under Key and value under
							// Value; the readers map them back the same way.
							cv.put("ModuleId", mduleId);
							cv.put("Key", bean.name);
							cv.put("Value", bean.value);
							db.insert("Frame_ModuleParam", null, cv);
						}
					}
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return id;
	}

	public synchronized static long updateModuleTips(ModuleBean bean) {
		long id = -1;
		if (bean != null) {
			WplDbOpenHelper dbHelper = WplDbOpenHelper.getInstance();
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("Tips", bean.tips);
			// Becomes the number of updated rows, 0 when no module has that id; -1 is returned
			// only for a null bean.
			id = db.update("Frame_Module", cv, "ModuleId=?", new String[] { bean.moduleguid });
		}
		return id;
	}

	/**
	 * 查询所有模块
	 * 
	 * @return
	 */
	public synchronized static List<ModuleBean> getAllModules() {
		WplDbOpenHelper dbHelper = WplDbOpenHelper.getInstance();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Favourites come first (IsFav descending), then higher OrderNum values.
		String sql = "SELECT ModuleId,Name,IconUrl,Type,Froward,OrderNum,IsFav,Tips FROM Frame_Module Order By IsFav desc,OrderNum desc";
		Cursor c = db.rawQuery(sql, null);
		List<ModuleBean> data = new ArrayList<ModuleBean>();
		while (c.moveToNext()) {
			ModuleBean m = new ModuleBean();
			m.moduleguid = c.getString(0);
			m.modulename = c.getString(1);
			m.logo = c.getString(2);
			m.type = c.getString(3);
			m.forward = c.getString(4);
			// Null or empty numeric columns leave the ModuleBean defaults.
			if (!TextUtils.isEmpty(c.getString(5))) {
				m.orderNum = c.getInt(5);
			}
			if (!TextUtils.isEmpty(c.getString(6))) {
				m.isFav = c.getInt(6);
			}
			if (!TextUtils.isEmpty(c.getString(7))) {
				m.tips = c.getInt(7);
			}
			// With no ORDER BY, parameters come back in whatever order SQLite returns them; params
			// is always a list, empty when the module has none.
			sql = "SELECT Key,Value FROM Frame_ModuleParam WHERE ModuleId=?";
			Cursor cs = db.rawQuery(sql, new String[] { m.moduleguid });
			List<ParamBean> params = new ArrayList<ParamBean>();
			while (cs.moveToNext()) {
				ParamBean bean = new ParamBean();
				bean.name = cs.getString(0);
				bean.value = cs.getString(1);
				params.add(bean);
			}
			cs.close();
			m.params = params;
			data.add(m);
		}
		c.close();
		return data;
	}

	/**
	 * 按照id获取模块信息
	 * 
	 * @param moduleId
	 * @return
	 */
	public synchronized static ModuleBean getModuleById(String moduleId) {
		WplDbOpenHelper dbHelper = WplDbOpenHelper.getInstance();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "SELECT ModuleId,Name,IconUrl,Type,Froward,OrderNum,IsFav,Tips FROM Frame_Module WHERE ModuleId=?";
		Cursor c = db.rawQuery(sql, new String[] { moduleId });
		// Stays null when no row matches; if several rows share the id, only the first is used.
		ModuleBean m = null;
		if (c.moveToNext()) {
			m = new ModuleBean();
			m.moduleguid = c.getString(0);
			m.modulename = c.getString(1);
			m.logo = c.getString(2);
			m.type = c.getString(3);
			m.forward = c.getString(4);
			if (!TextUtils.isEmpty(c.getString(5))) {
				m.orderNum = c.getInt(5);
			}
			if (!TextUtils.isEmpty(c.getString(6))) {
				m.isFav = c.getInt(6);
			}
			if (!TextUtils.isEmpty(c.getString(7))) {
				m.tips = c.getInt(7);
			}

			sql = "SELECT Key,Value FROM Frame_ModuleParam WHERE ModuleId=?";
			Cursor cs = db.rawQuery(sql, new String[] { m.moduleguid });
			List<ParamBean> params = new ArrayList<ParamBean>();
			while (cs.moveToNext()) {
				ParamBean bean = new ParamBean();
				bean.name = cs.getString(0);
				bean.value = cs.getString(1);
				params.add(bean);
			}
			cs.close();
			m.params = params;
		}
		c.close();
		return m;
	}

	/**
	 * 查询应用模块，并封装集合
	 * 
	 * @param isFav
	 * @return
	 */
	public synchronized static List<ModuleBean> getModules(String isFav) {
		WplDbOpenHelper dbHelper = WplDbOpenHelper.getInstance();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// IsFav is compared against the bound string argument, and results are sorted by OrderNum
		// descending only.
		String sql = "SELECT ModuleId,Name,IconUrl,Type,Froward,OrderNum,IsFav,Tips" + " FROM Frame_Module WHERE IsFav=? Order By OrderNum desc";
		Cursor c = db.rawQuery(sql, new String[] { isFav });
		List<ModuleBean> data = new ArrayList<ModuleBean>();
		while (c.moveToNext()) {
			ModuleBean m = new ModuleBean();
			m.moduleguid = c.getString(0);
			m.modulename = c.getString(1);
			m.logo = c.getString(2);
			m.type = c.getString(3);
			m.forward = c.getString(4);
			if (!TextUtils.isEmpty(c.getString(5))) {
				m.orderNum = c.getInt(5);
			}
			// No empty check is needed here because the WHERE clause already matched a value in
			// IsFav.
			m.isFav = c.getInt(6);
			if (!TextUtils.isEmpty(c.getString(7))) {
				m.tips = c.getInt(7);
			}
			sql = "SELECT Key,Value FROM Frame_ModuleParam WHERE ModuleId=?";
			Cursor cs = db.rawQuery(sql, new String[] { m.moduleguid });
			List<ParamBean> params = new ArrayList<ParamBean>();
			while (cs.moveToNext()) {
				ParamBean bean = new ParamBean();
				bean.name = cs.getString(0);
				bean.value = cs.getString(1);
				params.add(bean);
			}
			cs.close();
			m.params = params;
			data.add(m);
		}
		c.close();
		return data;
	}

	/**
	 * 查询可搜索模块
	 * 
	 * @return
	 */
	public synchronized static List<ModuleBean> getCanSearchModules() {
		WplDbOpenHelper dbHelper = WplDbOpenHelper.getInstance();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<ModuleBean> data = new ArrayList<>();
		String sql = "SELECT ModuleId FROM Frame_ModuleParam WHERE Key=? AND Value=?";
		// Value must equal exactly "1"; any other value leaves the module out.
		Cursor cs = db.rawQuery(sql, new String[] { "can-search", "1" });
		while (cs.moveToNext()) {
			String moduleid = cs.getString(0);
			// Each hit costs another lookup. A parameter row whose module is missing is dropped,
			// and two matching rows for the same module add it twice.
			ModuleBean moduleById = getModuleById(moduleid);
			if (moduleById != null) {
				data.add(moduleById);
			}
		}
		cs.close();
		return data;
	}

}
