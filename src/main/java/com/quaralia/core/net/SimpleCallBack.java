package com.quaralia.core.net;

import android.support.annotation.Nullable;

import com.google.gson.JsonObject;

/**
 * 通用的接口返回参数描述类的封装
 *
 * 用于SimpleRequest调用：public void onResponse(result) or public void onFailure(code, msg, data);
 */
public interface SimpleCallBack<T> {

    /**
     * 当接口返回成功，并按要求解析数据成功时，返回结果类型
     * 
     * @param result 所要求解析的JsonObject数据JsonArray数据或者model类型
     */
    public void onResponse(T result);

    /**
     * 当接口请求成功，但从Response中解析的数据失败. 或者当接口请求失败，解析异常数据为JsonObject
     *
     * @param code                  返回代码Code
     * @param errorText         错误文本信息
     * @param resultJson           返回的原始Json数据
     */
    public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject resultJson);

}
