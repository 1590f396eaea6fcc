/*
 * Holds a message received over MQTT, with the same fields as MessageBean except isenable.
 * compareTo orders only by the "im_" prefix and the pinned state. toContentValues writes the same
 * columns as MessageBean minus IsNotify, with pushinfo as Gson JSON.
 */
package com.quaralia.workplatform.bean;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

/**
 * mqtt消息结构类
 */

public class MqttBean implements Comparable<MqttBean> {
    public String messageguid;
    public String typeid = "";
    public String typename = "";
    public String moduleguid;
    public PushInfoBean pushinfo;
    public String sendtime;
    public String fromusername;
    public int istop = 0;
    public int tips = 0;
    public int isShow = 1;
    //模块使用对象
    public ModuleBean moduleBean;

    /**
     * Non-"im_" typeids sort before "im_" ones. Only istop == 1 counts as top, and a top item
     * sorts before a non-top one. Two items with the same top state return 0.
     */
    @Override
    public int compareTo(@NonNull MqttBean o) {
        int result = 1;

        // If either typeid is null, the prefix rule is skipped and only the top state decides.
        if (typeid != null && o.typeid != null) {
            if (typeid.startsWith("im_") && !o.typeid.startsWith("im_")) {
                return 1;
            } else if (!typeid.startsWith("im_") && o.typeid.startsWith("im_")) {
                return -1;
            }
        }

        // The top state is tested against 1 exactly, so istop 2 against 0 counts as both non-top
        // and returns 0, where MessageBean would order them by value.
        if (istop == 1 && o.istop != 1) {
            result = -1;
        } else if (istop != 1 && o.istop == 1) {
            result = 1;
        } else if (istop == 1 && o.istop == 1) {
            result = 0;
        } else if (istop != 1 && o.istop != 1) {
            result = 0;
        }

        // sendtime is not looked at, so items that tie here keep their earlier relative order
        // under a stable sort such as Collections.sort.
        return result;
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
        cv.put("Tips", tips);
        cv.put("IsShow", isShow);
        return cv;
    }
}
