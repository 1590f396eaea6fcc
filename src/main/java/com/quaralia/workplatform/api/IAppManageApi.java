package com.quaralia.workplatform.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 系统管理接口
 * 
 */
public interface IAppManageApi
{

	/**
	 * 校验用户
	 * 
	 * @param params
	 */
	@FormUrlEncoded
	@POST("checkUser")
	Call<ResponseBody> checkUser(@Field("params") String params);

	/**
	 * 获取模块列表
	 * 
	 * @param params
	 */
	@FormUrlEncoded
	@POST("modulelist")
	Call<ResponseBody> modulelist(@Field("params") String params);

	/**
	 * 意见反馈
	 * 
	 * @param params
	 */
	@FormUrlEncoded
	@POST("feedback")
	Call<ResponseBody> feedback(@Field("params") String params);

	/**
	 * 上传日志
	 * 
	 * @param param
	 */
	@FormUrlEncoded
	@POST("uploaderrorlog")
	Call<ResponseBody> uploaderrorlog(@Field("param") String param);

	/**
	 * 获取平台配置信息
	 * 
	 * @param params
	 * 
	 */
	@FormUrlEncoded
	@POST("getAppParams")
	Call<ResponseBody> getAppParams(@Field("params") String params);

	/**
	 * 应用自动升级
	 * 
	 * @param params
	 * 
	 */
	@FormUrlEncoded
	@POST("update")
	Call<ResponseBody> update(@Field("params") String params);
}
