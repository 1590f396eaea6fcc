/*
 * Plain name/value pair with public fields. The empty constructor leaves both fields null.
 */
package com.quaralia.workplatform.bean;

/**
 * 模块、菜单、推送中携带的参数（name/value）
 */
public class ParamBean {
    public String name;
    public String value;

    public ParamBean() {
    }

    public ParamBean(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
