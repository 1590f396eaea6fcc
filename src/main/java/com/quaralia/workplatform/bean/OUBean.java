/*
 * Carries one organisational unit row. getContentValues writes all eight fields to their columns
 * as strings, and equals(OUBean) compares the same eight fields one by one.
 */
package com.quaralia.workplatform.bean;

import android.content.ContentValues;
import android.text.TextUtils;

/**
 * 存储OU列表信息构造类
 */

public class OUBean {
    public String ouguid;
    public String fullouname;
    public String ouname;
    public String parentouguid;
    public String haschilduser;
    public String haschildou;
    public String ordernum;
    public String usercount;

    /**
     * Counts and flags such as usercount and haschildou are stored as the strings they arrive as,
     * with no conversion.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("OuGuid", ouguid);
        cv.put("FullOuName", fullouname);
        cv.put("OuName", ouname);
        cv.put("ParentOuGuid", parentouguid);
        cv.put("HasChildUser", haschilduser);
        cv.put("HasChildOu", haschildou);
        cv.put("OrderNum", ordernum);
        cv.put("UserCount", usercount);
        return cv;
    }

    public boolean equals(OUBean bean){
        // TextUtils.equals treats two nulls as equal, so fields unset on both sides still match;
        // the argument itself is read directly and must not be null.
        return TextUtils.equals(ouguid, bean.ouguid) && TextUtils.equals(fullouname, bean.fullouname) && TextUtils.equals(ouname, bean.ouname)
                && TextUtils.equals(parentouguid, bean.parentouguid) && TextUtils.equals(haschilduser, bean.haschilduser)
                && TextUtils.equals(haschildou, bean.haschildou) && TextUtils.equals(ordernum, bean.ordernum) && TextUtils.equals(usercount, bean.usercount);
    }
}
