/*
 * Saves, lists and removes attachment download tasks in the Frame_AttachTask table through the
 * shared FrmDbOpenHelper database. Rows can be built with AttachTaskBean.toContentValues, whose
 * keys match the columns that getDownloadTask reads back for one user.
 */
package com.quaralia.baseapp.attachmanage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.core.db.FrmDbOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class AttachDbUtil {

    /**
     * Returns the new row id, or -1 when SQLite's insert fails. Insert and delete are both
     * synchronized on the class, so writes from this class don't interleave.
     */
    public static synchronized long addDownloadTask(ContentValues cv) {
        return FrmDbOpenHelper.getInstance().getWritableDatabase().insert("Frame_AttachTask", null, cv);
    }

    public static List<AttachTaskBean> getDownloadTask(String userguid) {
        SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
        Cursor c = db.rawQuery("select Id,Name,Url,Path,Type from Frame_AttachTask where UserGuid = ?", new String[]{userguid});
        List<AttachTaskBean> list = new ArrayList<>();
        try {
            // Reads the cursor from the last row to the first, so the list comes out in reverse of
            // the order the query returns rows. An empty result returns the empty list at once,
            // and the finally block still closes the cursor.
            if (!c.moveToLast()) {
                return list;
            }
            do {
                AttachTaskBean model = new AttachTaskBean();
                // Column indexes follow the select list: Id, Name, Url, Path, Type. userguid is
                // not read back into the bean.
                model.id = c.getInt(0);
                model.name = c.getString(1);
                model.url = c.getString(2);
                model.path = c.getString(3);
                model.type = c.getString(4);
                list.add(model);
            } while (c.moveToPrevious());
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * Returns the number of rows deleted, which is 0 when no task has that id.
     */
    public static synchronized long deleteDownloadTask(int id) {
        SQLiteDatabase db = FrmDbOpenHelper.getInstance().getWritableDatabase();
        String where = "Id=?";
        String[] whereValue = {id + ""};
        return db.delete("Frame_AttachTask", where, whereValue);
    }
}
