/*
 * Holds the full profile of one user. getContentValues writes the nineteen string fields to
 * columns of matching names, and equals(UserDetailBean) compares the same nineteen fields.
 * secondoulist takes part in neither, so it is kept only in memory.
 */
package com.quaralia.workplatform.bean;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.List;

public class UserDetailBean {
    public String userguid;
    public String loginid;
    public String displayname;
    public String ouguid;
    public String ouname;
    public String ordernumber;
    public String title;
    public String telephoneoffice;
    public String telephonehome;
    public String mobile;
    public String email;
    public String sex;
    public String fax;
    public String postaladdress;
    public String postalcode;
    /**
     * The user's secondary units; a change only here is not written by getContentValues and does
     * not affect equals.
     */
    public List<SecondOUBean> secondoulist;
    public String sequenceid;
    public String shortmobile;
    public String photourl;
    public String pinyininitials;

    public ContentValues getContentValues() {
        // Each value is put as a string, nulls included, so a missing field is written as a null
        // column value rather than skipped.
        ContentValues cv = new ContentValues();
        cv.put("UserGuid", userguid);
        cv.put("LoginId", loginid);
        cv.put("DisplayName", displayname);
        cv.put("OuGuid", ouguid);
        cv.put("OuName", ouname);
        cv.put("OrderNumber", ordernumber);
        cv.put("Title", title);
        cv.put("Telephoneoffice", telephoneoffice);
        cv.put("Telephonehome", telephonehome);
        cv.put("Mobile", mobile);
        cv.put("Email", email);
        cv.put("Sex", sex);
        cv.put("Fax", fax);
        cv.put("PostalAddress", postaladdress);
        cv.put("PostalCode", postalcode);
        cv.put("SequenceId", sequenceid);
        cv.put("ShortMobile", shortmobile);
        cv.put("PhotoUrl", photourl);
        cv.put("PinYinInitials", pinyininitials);
        return cv;
    }

    public boolean equals(UserDetailBean bean) {
        // Returns false for a null argument before any field is read; TextUtils.equals treats two
        // nulls as equal, so fields unset on both sides still match.
        return bean != null && TextUtils.equals(userguid, bean.userguid)
                && TextUtils.equals(loginid, bean.loginid)
                && TextUtils.equals(displayname, bean.displayname)
                && TextUtils.equals(ouguid, bean.ouguid)
                && TextUtils.equals(ouname, bean.ouname)
                && TextUtils.equals(ordernumber, bean.ordernumber)
                && TextUtils.equals(title, bean.title)
                && TextUtils.equals(telephoneoffice, bean.telephoneoffice)
                && TextUtils.equals(telephonehome, bean.telephonehome)
                && TextUtils.equals(mobile, bean.mobile)
                && TextUtils.equals(email, bean.email)
                && TextUtils.equals(sex, bean.sex)
                && TextUtils.equals(fax, bean.fax)
                && TextUtils.equals(postaladdress, bean.postaladdress)
                && TextUtils.equals(postalcode, bean.postalcode)
                && TextUtils.equals(sequenceid, bean.sequenceid)
                && TextUtils.equals(shortmobile, bean.shortmobile)
                && TextUtils.equals(photourl, bean.photourl)
                && TextUtils.equals(pinyininitials, bean.pinyininitials);
    }
}
