/*
 * Three string fields plus expires_in, a long starting at 0, with no behaviour.
 */
package com.quaralia.workplatform.bean;

/**
 * 存储Token所用的信息构造类
 */

public class TokenBean {
    public String jsessionid;
    public String access_token;
    public String refresh_token;
    public long expires_in;
}
