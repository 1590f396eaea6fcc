/*
 * Reads and writes the Frame_Message table through the shared WplDbOpenHelper instance, with every
 * method static and synchronized on this class so calls from different threads run one at a time.
 * getLastMessageList turns visible rows into MessageBean objects, parses the stored PushInfo JSON
 * with Gson and attaches the related module through ModuleDbUtil.getModuleById. updateMessage
 * replaces the whole table in one transaction but first carries over the hidden state of messages
 * that were hidden before. The remaining methods update IsShow, IsTop, IsNotify or Tips by
 * MessageId or TypeId, or delete rows, and return the affected row count.
 */
package com.quaralia.workplatform.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.workplatform.bean.MessageBean;
import com.quaralia.workplatform.bean.PushInfoBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MessageDbUtil {
    /**
     * 获取最新消息列表 排序规则 是否置顶、最新时间
     *
     * @return
     */
    public static synchronized List<MessageBean> getLastMessageList() {
        SQLiteDatabase db = WplDbOpenHelper.getInstance().getWritableDatabase();
        // Pinned rows come first because IsTop is sorted descending, and within each IsTop value
        // the largest Sendtime comes first.
        String sql = "select MessageId,TypeId,TypeName,ModuleId,PushInfo,Sendtime,FromUsername,IsTop,Tips"
                + " FROM Frame_Message Where IsShow=? Order By IsTop Desc, Sendtime Desc";
        // Only rows whose IsShow equals 1 are returned; hidden messages stay in the table.
        Cursor c = db.rawQuery(sql, new String[]{"1"});
        List<MessageBean> list = new ArrayList<MessageBean>();
        while (c.moveToNext()) {
            MessageBean bean = new MessageBean();
            bean.messageguid = c.getString(0);
            // A null TypeId becomes an empty string, while the other text columns may stay null.
            bean.typeid = c.getString(1) == null ? "" : c.getString(1);
            bean.typename = c.getString(2);
            bean.moduleguid = c.getString(3);
            String pushinfoStr = c.getString(4);
            // PushInfo is optional JSON: null or empty leaves pushinfo unset, and malformed JSON
            // makes fromJson throw out of this method.
            if (!TextUtils.isEmpty(pushinfoStr)) {
                bean.pushinfo = new Gson().fromJson(pushinfoStr, PushInfoBean.class);
            }
            bean.sendtime = c.getString(5);
            bean.fromusername = c.getString(6);
            bean.istop = c.getInt(7);
            if (!TextUtils.isEmpty(c.getString(7))) {
                bean.istop = c.getInt(7);
            }
            // A null or empty Tips column leaves the bean's default tips value.
            if (!TextUtils.isEmpty(c.getString(8))) {
                bean.tips = c.getInt(8);
            }
            // 消息关联的模块
            if (!TextUtils.isEmpty(bean.moduleguid)) {
                // This runs one extra query per row that has a module id, and moduleBean stays
                // null when no Frame_Module row has that id.
                bean.moduleBean = ModuleDbUtil.getModuleById(bean.moduleguid);
            }
            list.add(bean);
        }
        c.close();
        return list;
    }

    /**
     * 更新消息列表，并设置消息列表是否显示
     * 1、清空消息
     * 2、重置消息
     *
     * @param datas 传入消息列表
     * @return
     */
    public static synchronized int updateMessage(List<MessageBean> datas) {
        // Holds the number of rows actually inserted; null or empty input returns 0 and leaves the
        // table unchanged.
        int count = 0;
        if (datas != null && !datas.isEmpty()) {
            WplDbOpenHelper dbHelper = WplDbOpenHelper.getInstance();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                // This check must run before the delete below, because afterwards the old hidden
                // state is gone. Example: an old row (T1, M1, IsShow 0) and an incoming bean (T1,
                // M1) give a bean with isShow 0, so the row is reinserted still hidden.
                for (MessageBean bean : datas) {// 判断是否原本已经为隐藏的类型消息
                    Cursor c = db.query("Frame_Message", new String[]{"TypeId"}, "TypeId=? And MessageId=? And IsShow=?",
                            new String[]{bean.typeid, bean.messageguid, "0"}, null, null, null);
                    if (c.getCount() > 0) {// 存在，则设置不显示
                        bean.isShow = 0;
                    }
                    c.close();
                }
                // Every old row is removed, so a message missing from datas disappears from the
                // table.
                db.delete("Frame_Message", null, null);// 清空所有消息
                for (MessageBean bean : datas) {// 重新插入
                    long flag = db.insert("Frame_Message", null, bean.toContentValues());
                    // insert returns -1 on failure; such a row is not counted, but the transaction
                    // still commits.
                    if (flag > -1) {
                        count += 1;
                    }
                }
                // Without this call, endTransaction would roll back the delete and all inserts
                // together.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return count;
    }

    /**
     * 按照消息唯一ID更新消息的是否取消角标(Tips)
     *
     * @param messageguid
     * @param tips
     */
    public synchronized static int setTips(String messageguid, int tips) {
        SQLiteDatabase db = WplDbOpenHelper.getInstance().getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Tips is stored as the text of the int (1 becomes "1") and is read back with getInt in
        // getLastMessageList.
        cv.put("Tips", tips + "");
        return db.update("Frame_Message", cv, "MessageId=?", new String[]{messageguid});
    }

    /**
     * 按照消息类别id显示 并且按照messageguid进行隐藏
     *
     * @param typeid
     * @param messageguid
     */
    public synchronized static int hideMessageById(String typeid, String messageguid) {
        SQLiteDatabase db = WplDbOpenHelper.getInstance().getWritableDatabase();
        ContentValues cv1 = new ContentValues();
        cv1.put("IsShow", 1);
        // Every message of the type is shown again before the given MessageId is hidden. Example:
        // rows M1 and M2 of type T with M1 hidden; calling with (T, M2) shows M1 and hides M2. The
        // two updates are not in a transaction, and the return value counts only the second one.
        db.update("Frame_Message", cv1, "TypeId=?", new String[]{typeid});// 设置该类别消息为显示
        ContentValues cv = new ContentValues();
        cv.put("IsShow", 0);
        return db.update("Frame_Message", cv, "MessageId=?", new String[]{messageguid});
    }

    /**
     * 按照消息类别id删除
     *
     * @param typeId
     */
    public synchronized static int deleteMessageByType(String typeId) {
        SQLiteDatabase db = WplDbOpenHelper.getInstance().getWritableDatabase();
        return db.delete("Frame_Message", "TypeId=?", new String[]{typeId});
    }

    /**
     * 清空数据
     *
     * @return
     */
    public synchronized static int deleteAllMessage() {
        SQLiteDatabase db = WplDbOpenHelper.getInstance().getWritableDatabase();
        return db.delete("Frame_Message", null, null);
    }

    /**
     * 设置消息置顶
     *
     * @param TypeId
     * @param isTop
     */
    public synchronized static int setTopMessage(String TypeId, int isTop) {
        SQLiteDatabase db = WplDbOpenHelper.getInstance().getWritableDatabase();
        ContentValues cv1 = new ContentValues();
        cv1.put("IsTop", isTop);
        // Applies to every row of the type; getLastMessageList sorts larger IsTop values first.
        return db.update("Frame_Message", cv1, "TypeId=?", new String[]{TypeId});
    }

    /**
     * 设置消息免打扰
     *
     * @param TypeId
     * @param IsNotify
     * @return
     */
    public synchronized static int setSilenceMessage(String TypeId, int IsNotify) {
        SQLiteDatabase db = WplDbOpenHelper.getInstance().getWritableDatabase();
        ContentValues cv1 = new ContentValues();
        cv1.put("IsNotify", IsNotify);
        return db.update("Frame_Message", cv1, "TypeId=?", new String[]{TypeId});
    }

    /**
     * 设置消息置顶和免打扰
     *
     * @param TypeId
     * @param IsNotify
     * @return
     */
    public synchronized static int setTopSilenceMessage(String TypeId, int isTop, int IsNotify) {
        SQLiteDatabase db = WplDbOpenHelper.getInstance().getWritableDatabase();
        ContentValues cv1 = new ContentValues();
        // Both flags are written in a single update over all rows of the type.
        cv1.put("IsNotify", IsNotify);
        cv1.put("IsTop", isTop);
        return db.update("Frame_Message", cv1, "TypeId=?", new String[]{TypeId});
    }

    /**
     * 获取该消息列表默认置顶和免打扰信息
     *
     * @param TypeId
     * @return
     */
    public synchronized static MessageBean getDefTopSilence(String TypeId) {
        SQLiteDatabase db = WplDbOpenHelper.getInstance().getWritableDatabase();
        String sql = "select IsTop,IsNotify FROM Frame_Message Where TypeId=?";
        Cursor c = db.rawQuery(sql, new String[]{TypeId});
        // With no matching row this returns a fresh bean with default values; when several rows
        // share the TypeId, each row overwrites the bean and the last row read wins. IsNotify is
        // stored into isenable.
        MessageBean bean = new MessageBean();
        while (c.moveToNext()) {
            bean.istop = c.getInt(0);
            bean.isenable = c.getInt(1);
        }
        c.close();
        return bean;
    }
}
