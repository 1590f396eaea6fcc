/*
 * Holder for the kp2 block of home data: a data flag and a list of items, each with name, url and
 * num strings.
 */
package com.quaralia.dld.bean;

import java.util.List;

public class DLDKP2Bean {
    public String data = "";
    public List<ItemBean> array;

    public static class ItemBean{
        public String name = "";
        public String url = "";
        public String num = "";
    }
}
