package com.quaralia.workplatform.api;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 认证接口
 * 
 */
public interface IAuthApi
{

	/**
	 * 获取token
	 * 
	 * @param params
	 */
	@FormUrlEncoded
	@POST("oauth2/token")
	Call<ResponseBody> getToken(@FieldMap Map<String, String> params);

	/**
	 * 注销登录
	 * 
	 * @param access_token
	 */
	@FormUrlEncoded
	@POST("oauth2/cancelauthorize")
	Call<ResponseBody> cancelAuthorize(@Field("access_token") String access_token);

}
