/*
 * Holds a user row and implements Serializable. compareTo sorts by numeric ordernumber in
 * descending order and falls back to pinyininitials on ties. equals(UserBean) compares only the
 * identity and display fields.
 */
package com.quaralia.workplatform.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 存储用户表信息
 */

public class UserBean implements Comparable<UserBean>, Serializable {

    public String userguid;
    public String loginid;
    public String displayname;
    public String ordernumber;
    public String title;
    public String photourl;
    public String pinyininitials;
    public String sequenceid;
    public String ouguid;

    /**
     * Only six fields take part; pinyininitials, sequenceid and ouguid are ignored.
     */
    public boolean equals(UserBean bean) {
        return TextUtils.equals(userguid, bean.userguid)
                && TextUtils.equals(loginid, bean.loginid)
                && TextUtils.equals(displayname, bean.displayname)
                && TextUtils.equals(ordernumber, bean.ordernumber)
                && TextUtils.equals(title, bean.title)
                && TextUtils.equals(photourl, bean.photourl);
    }

    @Override
    public int compareTo(@NonNull UserBean o) {
        int result;

        // Null ordernumber and pinyininitials are replaced by empty strings on both objects, so
        // sorting writes into the beans it compares.
        if (ordernumber == null) {
            ordernumber = "";
        }
        if (o.ordernumber == null) {
            o.ordernumber = "";
        }
        if (pinyininitials == null) {
            pinyininitials = "";
        }
        if (o.pinyininitials == null) {
            o.pinyininitials = "";
        }

        // Equal order numbers, including two empty ones, fall back to ascending pinyininitials.
        if (TextUtils.equals(ordernumber, o.ordernumber)) {
            result = pinyininitials.compareTo(o.pinyininitials);
        } else {
            try {
                // A larger order number sorts first: this "3" against o "10" gives lag 7 and
                // result 1, so "10" comes before "3".
                long thisOrder = Long.parseLong(ordernumber);
                long oOrder = Long.parseLong(o.ordernumber);
                long lag = oOrder - thisOrder;
                if (lag == 0) {
                    result = 0;
                } else {
                    result = lag > 0 ? 1 : -1;
                }
            } catch (Exception e) {
                // A non-numeric or empty order number lands here and is compared as reversed
                // strings; "" against "5" gives "5".compareTo("") = 1, so the empty one sorts
                // after.
                e.printStackTrace();
                result = o.ordernumber.compareTo(ordernumber);
            }
        }
        return result;
    }
}
