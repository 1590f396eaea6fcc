/*
 * Describes an app module as it is stored in a local table and sorted for display. toContentValues
 * maps the stored fields to columns and leaves params out. compareTo puts favourites first, then
 * higher orderNum.
 */
package com.quaralia.workplatform.bean;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import java.util.List;

public class ModuleBean implements Comparable<ModuleBean> {
    public String moduleguid;
    public String modulename;
    public String logo = "";
    public String type = "";
    public String forward = "";
    public List<ParamBean> params;
    public int isFav = 1;
    public int orderNum = 0;
    public int tips = 0;

    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("ModuleId", moduleguid);
        cv.put("Name", modulename);
        cv.put("IconUrl", logo);
        cv.put("Type", type);
        // The forward value is stored under the column key Froward, spelled as written here.
        cv.put("Froward", forward);
        cv.put("OrderNum", orderNum);
        cv.put("IsFav", isFav);
        cv.put("Tips", tips);
        return cv;
    }

    @Override
    public int compareTo(@NonNull ModuleBean o) {
        // Both fields sort in descending order: isFav 1 against 0 gives 0 - 1 = -1, so the
        // favourite comes first; with equal isFav, orderNum 5 against 3 gives 3 - 5 = -2, so 5
        // comes before 3.
        if (o.isFav == isFav) {
            return o.orderNum - orderNum;
        } else {
            return o.isFav - isFav;
        }
    }

    @Override
    public String toString() {
        return "ModuleId:" + moduleguid + " Name:" + modulename + " IconUrl:" + logo + " Type:" + type + " Froward:" + forward + " OrderNum:" + orderNum + " Tips:" + tips + " IsFav:" + isFav;
    }
}
