/*
 * Holds the values MessagePushApiCall reads: messageresturl as the base URL and channelid for
 * requests.
 */
package com.quaralia.workplatform.bean;

public class MessageConfigBean {
    public String messageresturl;
    public String mqttserveruri;
    public String username;
    public String password;
    public String channelid;
}
