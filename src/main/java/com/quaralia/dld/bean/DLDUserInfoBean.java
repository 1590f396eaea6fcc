/*
 * Name/value pair; the user info response is parsed into a list of these.
 */
package com.quaralia.dld.bean;

public class DLDUserInfoBean {
    public String name = "";
    public String value = "";
}
