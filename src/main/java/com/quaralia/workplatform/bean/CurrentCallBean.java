/*
 * Five public string fields and no behaviour; each stays null until assigned.
 */
package com.quaralia.workplatform.bean;

public class CurrentCallBean {
    public String userguid;
    public String displayname;
    public String title;
    public String photourl;
    public String datetime;
}
