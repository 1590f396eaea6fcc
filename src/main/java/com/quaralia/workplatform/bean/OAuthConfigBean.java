/*
 * Four public string fields with no behaviour, each null until the caller assigns it.
 */
package com.quaralia.workplatform.bean;

/**
 * oauth为获取Token保存的信息
 */

public class OAuthConfigBean {
    public String oauthresturl;
    public String oauthclientid;
    public String oauthclientsecret;
    public String oauthscope;
}
