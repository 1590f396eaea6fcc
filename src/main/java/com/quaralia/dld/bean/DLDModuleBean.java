/*
 * Module entry holder: num, name and acty strings plus a list of ParamBean parameters.
 */
package com.quaralia.dld.bean;

import com.quaralia.workplatform.bean.ParamBean;

import java.util.List;

public class DLDModuleBean {

    public String num = "";
    public List<ParamBean> params;
    public String name = "";
    public String acty = "";
}
