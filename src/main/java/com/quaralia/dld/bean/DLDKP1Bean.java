/*
 * Holder for the kp1 block of home data: a data flag string and three ranking lists that stay null
 * unless DLDModulePresenter parses them.
 */
package com.quaralia.dld.bean;

import java.util.List;

public class DLDKP1Bean {
    public String data = "";
    public List<WangGeBean> rankecurrent;
    public List<WangGeBean> rankfirst;
    public List<WangGeBean> rankelist;

    public static class WangGeBean{
        public String wgcode = "";
        public String wgname = "";
        public String bjs = "";
        public String ranke = "";
    }
}
