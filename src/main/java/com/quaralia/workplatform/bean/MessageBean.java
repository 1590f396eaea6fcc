/*
 * Holds one push message, kept in memory and in a local table. compareTo sets list order: types
 * without the "im_" prefix come first, then pinned messages, then the newest sendtime.
 * toContentValues maps each stored field to its column, writes pushinfo as Gson JSON and leaves
 * moduleBean out.
 */
package com.quaralia.workplatform.bean;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

/**
 * 消息结构类
 */

public class MessageBean implements Comparable<MessageBean> {
    public String messageguid;
    public String typeid = "";
    public String typename = "";
    public String moduleguid;
    public PushInfoBean pushinfo;
    public String sendtime;
    public String fromusername;
    public int istop = 0;
    public int isenable = 1;
    public int tips = 0;
    public int isShow = 1;
    //模块使用对象
    public ModuleBean moduleBean;

    @Override
    public int compareTo(@NonNull MessageBean o) {
        // The "im_" rule applies only when both typeids are non-null; otherwise the order falls
        // through to istop and sendtime.
        if (typeid != null && o.typeid != null) {
            if (typeid.startsWith("im_") && !o.typeid.startsWith("im_")) {
                return 1;
            } else if (!typeid.startsWith("im_") && o.typeid.startsWith("im_")) {
                return -1;
            }
        }

        // A larger istop sorts first: istop 1 against 0 gives 0 - 1 = -1, so the pinned message
        // comes before the other.
        if (istop != o.istop) {
            return o.istop - istop;
        } else {
            // The reversed string comparison puts the lexicographically larger sendtime first.
            return o.sendtime.compareTo(sendtime);
        }
    }

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("MessageId", messageguid);
        cv.put("TypeId", typeid);
        cv.put("TypeName", typename);
        cv.put("ModuleId", moduleguid);
        cv.put("PushInfo", new Gson().toJson(pushinfo, PushInfoBean.class));
        cv.put("Sendtime", sendtime);
        cv.put("FromUsername", fromusername);
        cv.put("IsTop", istop);
        // isenable is stored under the IsNotify column.
        cv.put("IsNotify", isenable);
        cv.put("Tips", tips);
        cv.put("IsShow", isShow);
        return cv;
    }
}
