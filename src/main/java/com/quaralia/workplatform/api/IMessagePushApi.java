package com.quaralia.workplatform.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 消息推送相关接口
 * 
 */
public interface IMessagePushApi
{

	/**
	 * 获取最后一条消息
	 * 
	 * @param param
	 * 
	 */
	@FormUrlEncoded
	@POST("listfirstmessageeachtype_v7")
	Call<ResponseBody> getLastMsg(@Field("params") String param);

	/**
	 * 获取历史消息
	 * 
	 * @param param
	 * 
	 */
	@FormUrlEncoded
	@POST("listmessagebytype_v7")
	Call<ResponseBody> getHistoryMsg(@Field("params") String param);

	/**
	 * 删除消息
	 * 
	 * @param param
	 * 
	 */
	@FormUrlEncoded
	@POST("delmessage_v7")
	Call<ResponseBody> delete(@Field("params") String param);

	/**
	 * 根据消息类型删除消息
	 * 
	 * @param param
	 * 
	 */
	@FormUrlEncoded
	@POST("delmessagebytype_v7")
	Call<ResponseBody> deleteMsgByTypeId(@Field("params") String param);

	/**
	 * 设置会话置顶
	 * 
	 * @param param
	 * 
	 */
	@FormUrlEncoded
	@POST("setistop_v7")
	Call<ResponseBody> setIsTop(@Field("params") String param);

	/**
	 * 设置忽略某消息类型的消息
	 * 
	 * @param param
	 * 
	 */
	@FormUrlEncoded
	@POST("setisenable_v7")
	Call<ResponseBody> setEnable(@Field("params") String param);

	/**
	 * 获取某消息类型忽略下是否消息
	 * 
	 * @param param
	 * 
	 */
	@FormUrlEncoded
	@POST("getisenable_v7")
	Call<ResponseBody> getEnable(@Field("params") String param);

	/**
	 * 设置消息已读
	 * 
	 * @param param
	 * 
	 */
	@FormUrlEncoded
	@POST("setstatus_v7")
	Call<ResponseBody> ignore(@Field("params") String param);

}
