/*
 * Maps its four string fields to the columns OuGuid, Title, OrderNumber and Mark; mark starts
 * empty, so that column gets an empty string unless it is set.
 */
package com.quaralia.workplatform.bean;

import android.content.ContentValues;

public class SecondOUBean {
    public String secondouguid;
    public String title;
    public String ordernumber;
    public String mark = "";

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("OuGuid", secondouguid);
        cv.put("Title", title);
        cv.put("OrderNumber", ordernumber);
        cv.put("Mark", mark);
        return cv;
    }
}
