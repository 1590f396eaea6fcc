/*
 * Code table holder with an id, a name and a list of value/text items; the items list starts null
 * until Gson fills it.
 */
package com.quaralia.dld.bean;

import java.util.ArrayList;

public class DLDBaseCodeBean {
    public String codeid = "";
    public String codename = "";
    public ArrayList<DLDBaseCodeBean.Items> items;

    public static class Items{
        public String itemvalue = "";
        public String itemtext = "";
    }
}
