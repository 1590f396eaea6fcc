/*
 * Builds Retrofit calls to the message push REST service. Each public method packs its arguments
 * into a Gson JsonObject and serialises it to a string. It then gets an IMessagePushApi from
 * OkHttpUtil.getApiWithToken, using the base URL from getMessagePushUrl, and returns the matching
 * Call without running it, so the caller must execute or enqueue it. getLastMsg, getHistoryMsg,
 * setEnable and getEnable also add the channelid from the shared CommonInfo message config, and
 * send an empty string when no config is loaded.
 */
package com.quaralia.workplatform.api;

import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.workplatform.util.CommonInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class MessagePushApiCall {
    /**
     * UrlBase
     */
    private static String getMessagePushUrl() {
        // Stays empty when no message config is loaded, so the API is then requested with an empty
        // base URL.
        String messagepushurl = "";
        if (CommonInfo.getInstance().getMessageConfigBean() != null) {
            messagepushurl = CommonInfo.getInstance().getMessageConfigBean().messageresturl;
            // Retrofit resolves relative paths against the base URL, so a trailing slash is added
            // when missing; for example "rest" becomes "rest/", while "rest/" is left as it is.
            if (!messagepushurl.endsWith("/")) {
                messagepushurl = messagepushurl + "/";
            }
        }
        return messagepushurl;
    }

    /**
     * 获取个人所有消息接接口
     */
    public static Call<ResponseBody> getLastMsg() {
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        // When no API instance can be built, this method returns null instead of a Call, so
        // callers must check the result before running it.
        if (api == null) return null;
        JsonObject object = new JsonObject();
        // Defaults to an empty string so the request always carries a channelid key, even without
        // a config.
        String channelid = "";
        if (CommonInfo.getInstance().getMessageConfigBean() != null) {
            channelid = CommonInfo.getInstance().getMessageConfigBean().channelid;
        }
        object.addProperty("channelid", channelid);
        return api.getLastMsg(object.toString());
    }

    /**
     * 获取单个模块的历史消息接口
     */
    public static Call<ResponseBody> getHistoryMsg(String typeId, int currentPageIndex, int pageSize) {
        // Paging values are passed through unchanged; typeid selects the module whose history is
        // read.
        JsonObject object = new JsonObject();
        object.addProperty("typeid", typeId);
        object.addProperty("currentpageindex", currentPageIndex);
        object.addProperty("pagesize", pageSize);
        String channelid = "";
        if (CommonInfo.getInstance().getMessageConfigBean() != null) {
            channelid = CommonInfo.getInstance().getMessageConfigBean().channelid;
        }
        object.addProperty("channelid", channelid);
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        return api.getHistoryMsg(object.toString());
    }

    /**
     * 设置模块是否置顶
     */
    public static Call<ResponseBody> setIsTop(String typeid, int istop) {
        // Sends only typeid and istop; no channelid is added here.
        JsonObject object = new JsonObject();
        object.addProperty("typeid", typeid);
        object.addProperty("istop", istop);
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        return api.setIsTop(object.toString());
    }

    /**
     * 设置单条消息已读接口
     */
    public static Call<ResponseBody> ignore(String messageguid) {
        // Marks one message by its guid with a fixed status of 1.
        JsonObject object = new JsonObject();
        object.addProperty("messageguid", messageguid);
        object.addProperty("status", 1);
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        return api.ignore(object.toString());
    }

    /**
     * 批量删除消息
     */
    public static Call<ResponseBody> delete(String[] messagesguid) {
        // Each guid is copied in order into a JSON array; an empty input array gives an empty
        // messageguids list, and status is fixed at 1.
        JsonArray array = new JsonArray();
        for (String s : messagesguid) {
            array.add(s);
        }
        JsonObject object = new JsonObject();
        object.add("messageguids", array);
        object.addProperty("status", 1);
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        return api.delete(object.toString());
    }

    /**
     * 设置模块是否消息推送
     */
    public static Call<ResponseBody> setEnable(String typeId, int isEnable) {
        // Unlike setIsTop, the enable switch is sent together with the channelid.
        JsonObject object = new JsonObject();
        object.addProperty("typeid", typeId);
        object.addProperty("isenable", isEnable);
        String channelid = "";
        if (CommonInfo.getInstance().getMessageConfigBean() != null) {
            channelid = CommonInfo.getInstance().getMessageConfigBean().channelid;
        }
        object.addProperty("channelid", channelid);
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        return api.setEnable(object.toString());
    }

    /**
     * 获取模块是否消息推送
     */
    public static Call<ResponseBody> getEnable(String typeId) {
        // Sends typeid and channelid only; the current setting comes back in the response body.
        JsonObject object = new JsonObject();
        object.addProperty("typeid", typeId);
        String channelid = "";
        if (CommonInfo.getInstance().getMessageConfigBean() != null) {
            channelid = CommonInfo.getInstance().getMessageConfigBean().channelid;
        }
        object.addProperty("channelid", channelid);
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        return api.getEnable(object.toString());
    }

    /**
     * 根据TypeId删除消息推送
     */
    public static Call<ResponseBody> deleteMsgByTypeId(String typeId) {
        // Sends only the typeid, with no channelid or status field.
        JsonObject object = new JsonObject();
        object.addProperty("typeid", typeId);
        IMessagePushApi api = OkHttpUtil.getApiWithToken(getMessagePushUrl(), IMessagePushApi.class);
        return api.deleteMsgByTypeId(object.toString());
    }
}
