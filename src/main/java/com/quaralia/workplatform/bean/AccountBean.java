/*
 * Plain public string fields with no behaviour; every value, including sequenceid and oaversion,
 * is a string and stays null until assigned.
 */
package com.quaralia.workplatform.bean;

/**
 * 当前登录用户的账号信息
 */

public class AccountBean {
    public String loginid;
    public String ouguid;
    public String displayname;
    public String userguid;
    public String photourl;
    public String previewurl;
    public String ouname;
    public String usersignpicture;
    public String sequenceid;
    public String oaversion;
}
