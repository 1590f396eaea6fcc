/*
 * Area record holder; its four string fields start as empty strings rather than null.
 */
package com.quaralia.dld.bean;

public class DLDAreaBean {
    public String rowguid = "";
    public String xzqhname = "";
    public String xzqhcode = "";
    public String xzqhlevel= "";
}
