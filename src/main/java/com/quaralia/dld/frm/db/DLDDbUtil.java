/*
 * Reads and writes the three tables made by DLDDbOpenHelper. Bulk setters fill code items, area
 * rows and user name/value pairs, using one transaction per call. Lookup methods turn query rows
 * back into beans or single strings. Each method gets the writable database from the shared
 * helper, and the lookups close their cursor in a finally block. hasSynData reports whether any
 * code rows exist, and the two dbUtil overloads run caller-supplied SQL and return the rows as a
 * JSON array.
 */
package com.quaralia.dld.frm.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.quaralia.dld.bean.DLDAreaBean;
import com.quaralia.dld.bean.DLDBaseCodeBean;
import com.quaralia.dld.bean.DLDUserInfoBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DLDDbUtil {

    /**
     * The shared singleton helper; a DLDDbUtil holds no other state, so any number of instances
     * see the same database.
     */
    private DLDDbOpenHelper db;

    public DLDDbUtil() {
        db = DLDDbOpenHelper.getInstance();
    }

    /**
     * 是否已同步
     *
     * @return
     */
    public boolean hasSynData() {
        // 默认打开数据库
        boolean flag = false;
        // Checks only DLDBaseCode and returns true as soon as one row exists, so the area and user
        // tables may still be empty when this is true.
        SQLiteDatabase mDatabase = db.getWritableDatabase();
        Cursor c = mDatabase.rawQuery("select * from DLDBaseCode", null);
        if (c.moveToNext()) {
            //存在数据
            flag = true;
        }
        c.close();
        return flag;
    }

    /**
     * 保存代码项列表
     *
     * @param codeList
     */
    public void setBaseCode(ArrayList<DLDBaseCodeBean> codeList) {
        // Each Items entry becomes one row that carries its parent's codename; a bean with two
        // items yields two rows. The table has no key or uniqueness constraint, so calling this
        // again with the same list adds duplicate rows.
        SQLiteDatabase sql = db.getWritableDatabase();
        // One transaction wraps all the inserts, so they commit together rather than one write per
        // row.
        sql.beginTransaction();
        for (DLDBaseCodeBean m : codeList) {
            for (DLDBaseCodeBean.Items item : m.items) {
                ContentValues cv = new ContentValues();
                cv.put("codename", m.codename);
                cv.put("itemvalue", item.itemvalue);
                cv.put("itemtext", item.itemtext);
                sql.insert("DLDBaseCode", null, cv);
            }
        }
        // Without this call, endTransaction rolls back every insert made since beginTransaction.
        sql.setTransactionSuccessful();
        sql.endTransaction();
    }

    /**
     * 保存行政区划
     *
     * @param arealist
     */
    public void setAreaCode(ArrayList<DLDAreaBean> arealist) {
        // Writes one row per bean with its fields copied as they are; existing rows are kept, so
        // repeated calls append duplicates.
        SQLiteDatabase sql = db.getWritableDatabase();
        sql.beginTransaction();
        for (DLDAreaBean m : arealist) {
            ContentValues cv = new ContentValues();
            cv.put("rowguid", m.rowguid);
            cv.put("xzqhname", m.xzqhname);
            cv.put("xzqhcode", m.xzqhcode);
            cv.put("xzqhlevel", m.xzqhlevel);
            sql.insert("DLDAreaCode", null, cv);
        }
        sql.setTransactionSuccessful();
        sql.endTransaction();
    }

    /**
     * 保存用户信息
     *
     * @param arealist
     */
    public void setUserInfo(ArrayList<DLDUserInfoBean> arealist) {
        // Stores each name/value pair as a new row. An existing row with the same name is not
        // replaced, and getUserInfo then returns the last matching row it reads.
        SQLiteDatabase sql = db.getWritableDatabase();
        sql.beginTransaction();
        for (DLDUserInfoBean m : arealist) {
            ContentValues cv = new ContentValues();
            cv.put("name", m.name);
            cv.put("value", m.value);
            sql.insert("DLDUserInfo", null, cv);
        }
        sql.setTransactionSuccessful();
        sql.endTransaction();
    }

    /**
     * 根据code name获取集合
     *
     * @param codename
     * @return
     */
    public List<DLDBaseCodeBean.Items> getCodeListByName(String codename) {
        List<DLDBaseCodeBean.Items> list = new ArrayList<>();
        // A null or empty codename returns an empty list without opening the database.
        if (!TextUtils.isEmpty(codename)) {
            SQLiteDatabase sql = db.getWritableDatabase();
            Cursor cursor = null;
            try {
                cursor = sql.rawQuery("select * from DLDBaseCode where codename = ? ", new String[]{codename});
                while (cursor != null && cursor.moveToNext()) {
                    DLDBaseCodeBean.Items model = new DLDBaseCodeBean.Items();
                    // Column indexes follow the CREATE TABLE order: 0 codename, 1 itemvalue, 2
                    // itemtext.
                    model.itemvalue = cursor.getString(1);
                    model.itemtext = cursor.getString(2);
                    list.add(model);
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * 根据itemtext获取itemvalue
     *
     * @param itemtext
     * @return
     */
    public String getBaseCodeByText(String itemtext, String codename) {
        String res = "";
        // Returns "" when itemtext is empty or when no row matches both itemtext and codename.
        if (!TextUtils.isEmpty(itemtext)) {
            SQLiteDatabase sql = db.getWritableDatabase();
            Cursor cursor = null;
            try {
                cursor = sql.rawQuery("select * from DLDBaseCode where itemtext = ? and codename = ? ", new String[]{itemtext, codename});
                // The loop overwrites res on each row, so when several rows match, the value from
                // the last row read is returned.
                while (cursor != null && cursor.moveToNext()) {
                    res = cursor.getString(1);
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return res;
    }

    /**
     * 根据itemvalue获取itemtext
     *
     * @param itemvalue
     * @return
     */
    public String getBaseCodeByValue(String itemvalue, String codename) {
        String res = "";
        if (!TextUtils.isEmpty(itemvalue)) {
            SQLiteDatabase sql = db.getWritableDatabase();
            Cursor cursor = null;
            try {
                cursor = sql.rawQuery("select * from DLDBaseCode where itemvalue = ? and codename = ? ", new String[]{itemvalue, codename});
                while (cursor != null && cursor.moveToNext()) {
                    // Index 2 is itemtext; here too the last matching row wins.
                    res = cursor.getString(2);
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return res;
    }

    /**
     * 根据行政区划级别获取列表
     *
     * @param xzqhlevel
     * @return
     */
    public List<DLDAreaBean> getAreaListByLevel(String xzqhlevel) {
        List<DLDAreaBean> list = new ArrayList<>();
        // Matches the level text exactly. There is no ORDER BY, so rows come back in SQLite's scan
        // order.
        if (!TextUtils.isEmpty(xzqhlevel)) {
            SQLiteDatabase sql = db.getWritableDatabase();
            Cursor cursor = null;
            try {
                cursor = sql.rawQuery("select * from DLDAreaCode where xzqhlevel = ?", new String[]{xzqhlevel});
                while (cursor != null && cursor.moveToNext()) {
                    DLDAreaBean model = new DLDAreaBean();
                    // Indexes 0 to 3 follow the DLDAreaCode column order: rowguid, xzqhname,
                    // xzqhcode, xzqhlevel.
                    model.rowguid = cursor.getString(0);
                    model.xzqhname = cursor.getString(1);
                    model.xzqhcode = cursor.getString(2);
                    model.xzqhlevel = cursor.getString(3);
                    list.add(model);
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * 根据行政区划代码前缀获取列表
     *
     * @param xzqhcode
     * @return
     */
    public List<DLDAreaBean> getAreaListByCode(String xzqhcode) {
        List<DLDAreaBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(xzqhcode)) {
            SQLiteDatabase sql = db.getWritableDatabase();
            Cursor cursor = null;
            try {
                // Prefix match: the input "32" matches the codes "32", "3201" and "320101". Any %
                // or _ in the input also acts as a LIKE wildcard.
                cursor = sql.rawQuery("select * from DLDAreaCode where xzqhcode like ?", new String[]{xzqhcode + "%"});
                while (cursor != null && cursor.moveToNext()) {
                    DLDAreaBean model = new DLDAreaBean();
                    model.rowguid = cursor.getString(0);
                    model.xzqhname = cursor.getString(1);
                    model.xzqhcode = cursor.getString(2);
                    model.xzqhlevel = cursor.getString(3);
                    list.add(model);
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            //删除第一个
            if (list.size() > 0) {
                list.remove(0);
            }
        }
        return list;
    }

    /**
     * 根据row code获取列表
     *
     * @param xzqhcode
     * @return
     */
    public List<DLDAreaBean> getAreaByCode(String xzqhcode) {
        List<DLDAreaBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(xzqhcode)) {
            SQLiteDatabase sql = db.getWritableDatabase();
            Cursor cursor = null;
            try {
                // The input is a ";"-separated list of codes, each looked up exactly. For example,
                // "A;B" runs two queries and appends A's rows, then B's. A repeated code adds its
                // rows again, and String.split drops trailing empty parts.
                List<String> xzqhcodeList = Arrays.asList(xzqhcode.split(";"));
                for (String s : xzqhcodeList) {
                    // Closes the previous code's cursor before the next query replaces it; the
                    // finally block then has only the last cursor to close.
                    if (null != cursor) {
                        cursor.close();
                    }
                    cursor = sql.rawQuery("select * from DLDAreaCode where xzqhcode = ?", new String[]{s});
                    while (cursor != null && cursor.moveToNext()) {
                        DLDAreaBean model = new DLDAreaBean();
                        model.rowguid = cursor.getString(0);
                        model.xzqhname = cursor.getString(1);
                        model.xzqhcode = cursor.getString(2);
                        model.xzqhlevel = cursor.getString(3);
                        list.add(model);
                    }
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * 根据row name获取列表
     *
     * @param xzqhname
     * @return
     */
    public List<DLDAreaBean> getAreaByName(String xzqhname) {
        List<DLDAreaBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(xzqhname)) {
            SQLiteDatabase sql = db.getWritableDatabase();
            Cursor cursor = null;
            try {
                // Uses the same split-and-append scheme as getAreaByCode, but matches on xzqhname.
                List<String> xzqhnameList = Arrays.asList(xzqhname.split(";"));
                for (String s : xzqhnameList) {
                    if (null != cursor) {
                        cursor.close();
                    }
                    cursor = sql.rawQuery("select * from DLDAreaCode where xzqhname = ?", new String[]{s});
                    while (cursor != null && cursor.moveToNext()) {
                        DLDAreaBean model = new DLDAreaBean();
                        model.rowguid = cursor.getString(0);
                        model.xzqhname = cursor.getString(1);
                        model.xzqhcode = cursor.getString(2);
                        model.xzqhlevel = cursor.getString(3);
                        list.add(model);
                    }
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * 根据name获取用户信息value
     *
     * @param name
     * @return
     */
    public String getUserInfo(String name) {
        String res = "";
        // Returns "" for an empty name or when nothing matches; if a name is stored more than
        // once, the last row read wins.
        if (!TextUtils.isEmpty(name)) {
            SQLiteDatabase sql = db.getWritableDatabase();
            Cursor cursor = null;
            try {
                cursor = sql.rawQuery("select * from DLDUserInfo where name = ?", new String[]{name});
                while (cursor != null && cursor.moveToNext()) {
                    res = cursor.getString(1);
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return res;
    }

    /**
     * Runs whatever SQL text is given and returns one JSONObject per row, keyed by column name,
     * with every value read as a string.
     */
    public JSONArray dbUtil(String sql) {
        JSONArray array = new JSONArray();
        if (!TextUtils.isEmpty(sql)) {
            SQLiteDatabase sqlite = db.getWritableDatabase();
            Cursor cursor = null;
            try {
                cursor = sqlite.rawQuery(sql, null);
                String[] columnNames = cursor.getColumnNames();
                while (cursor != null && cursor.moveToNext()) {
                    JSONObject obj = new JSONObject();
                    for (String name : columnNames) {
                        // For a column holding SQL NULL, getString returns null, and
                        // JSONObject.put with a null value removes the key, so that column is
                        // absent from the row's object. Duplicate column names collapse into one
                        // key.
                        obj.put(name, cursor.getString(cursor.getColumnIndex(name)));
                    }
                    array.put(obj);
                }
            } catch (Exception e) {
                Log.i("dld_db", "sql error,please check sql is right");
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return array;
    }

    /**
     * Works like dbUtil(String), but binds selectionArgs as strings to the ? placeholders, in
     * order.
     */
    public JSONArray dbUtil(String sql, String[] selectionArgs) {
        JSONArray array = new JSONArray();
        if (!TextUtils.isEmpty(sql)) {
            SQLiteDatabase sqlite = db.getWritableDatabase();
            Cursor cursor = null;
            try {
                cursor = sqlite.rawQuery(sql, selectionArgs);
                String[] columnNames = cursor.getColumnNames();
                while (cursor != null && cursor.moveToNext()) {
                    JSONObject obj = new JSONObject();
                    for (String name : columnNames) {
                        obj.put(name, cursor.getString(cursor.getColumnIndex(name)));
                    }
                    array.put(obj);
                }
            } catch (Exception e) {
                Log.i("dld_db", "sql error,please check sql is right");
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return array;
    }
}
