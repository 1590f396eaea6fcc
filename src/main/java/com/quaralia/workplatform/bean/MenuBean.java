/*
 * menulogo is typed Object and starts as an empty string; params starts null.
 */
package com.quaralia.workplatform.bean;

import java.util.List;

public class MenuBean {
    public String menuguid;
    public String menuname;
    public Object menulogo = "";
    public List<ParamBean> params;
}
