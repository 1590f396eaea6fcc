/*
 * Payload of a message; MessageBean and MqttBean write it as Gson JSON into their PushInfo column,
 * and title starts empty.
 */
package com.quaralia.workplatform.bean;

import java.util.List;

public class PushInfoBean {
    public String title = "";
    public String content;
    public String url;
    public String icon;
    public List<ParamBean> params;
}
