/*
 * Holds one attachment download task and turns it into ContentValues keyed by column name. The
 * values include Id and the UserGuid that tasks are later filtered by.
 */
package com.quaralia.baseapp.attachmanage;

import android.content.ContentValues;

/**
 * 附件下载任务
 */
public class AttachTaskBean {
    public int id;
    public String name;
    public String url;
    public String path;
    public String type;
    public String userguid;

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("Id", id);
        cv.put("Name", name);
        cv.put("Url", url);
        cv.put("Path", path);
        cv.put("Type", type);
        cv.put("UserGuid", userguid);
        return cv;
    }
}
