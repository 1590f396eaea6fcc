/*
 * must is an int flag defaulting to 0; the other three fields are strings.
 */
package com.quaralia.workplatform.bean;

public class UpdateBean {
    public String versionname;
    public String message;
    public String url;
    public int must = 0;
}
