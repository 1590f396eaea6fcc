/*
 * Declares the Retrofit endpoints used by DLDApiCall. Each is a form-encoded POST to a path
 * relative to the base URL, carrying a JSON string in the single field "params".
 */
package com.quaralia.dld.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IDLDApi {
	
	/**
	 * 获取字典表
	 */
	@FormUrlEncoded
	@POST("getcodeitemslist")
	Call<ResponseBody> getBaseCode(@Field("params") String params);

	/**
	 * 获取区划表
	 */
	@FormUrlEncoded
	@POST("getxzqhlist")
	Call<ResponseBody> getAreaCode(@Field("params") String params);

	/**
	 * 获取用户当前区划
	 */
	@FormUrlEncoded
	@POST("getsystemconfig")
	Call<ResponseBody> getUserInfo(@Field("params") String params);
	
	/**
	 * 更新用户anychatid
	 */
	@FormUrlEncoded
	@POST("getanychatid")
	Call<ResponseBody> setAnyChatId(@Field("params") String params);
	
	/**
	 * 上传移动轨迹
	 */
	@FormUrlEncoded
	@POST("reportmaproute")
	Call<ResponseBody> reportLocation(@Field("params") String params);
	
	
	/**
	 * Besides the params field, this endpoint takes app_key and session_id as URL query
	 * parameters, so they travel in the query string while params stays in the form body.
	 */
	@FormUrlEncoded
	@POST("sessionLoad")
	Call<ResponseBody> getSessionInfo(@Field("params") String params,@Query("app_key") String app_key,@Query("session_id") String session_id);
	
	
	/**
	 * 获取点位列表
	 */
	@FormUrlEncoded
	@POST("getpointslist")
	Call<ResponseBody> getPointsList(@Field("params") String params);
	
	/**
	 * 主页--待办，待阅，已办，已阅
	 */
	@FormUrlEncoded
	@POST("gethomedata")
	Call<ResponseBody> getHomeDatas(@Field("params") String params);
  
}
