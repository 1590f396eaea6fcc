/*
 * Builds Retrofit calls for the IDLDApi endpoints, packing each method's arguments into a JSON
 * string sent as the form field "params". Base URLs come from configuration keys through getDLDUrl
 * or getSessionUrl. Each method creates its service through OkHttpUtil.getApiWithToken and returns
 * an unexecuted Call, so the caller must execute or enqueue it.
 */
package com.quaralia.dld.api;

import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.workplatform.util.CommonInfo;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 短连短 网络请求类
 */

public class DLDApiCall {
	
	public static String getDLDUrl() {
		String url = FrmDbUtil.getConfigValue("dld_url");
		if (!url.endsWith("/")) {
			url +="/";
		}
		return url;
	}
	
	/**
	 * Applies the same normalization as getDLDUrl to the "session_url" value, which only
	 * getSessionInfo uses.
	 */
	public static String getSessionUrl() {
		String url = FrmDbUtil.getConfigValue("session_url");
		if (!url.endsWith("/")) {
			url +="/";
		}
		return url;
	}


	/**
	 * 获取字典表
	 */
	public Call<ResponseBody> getBaseCode() {
		IDLDApi service = OkHttpUtil.getApiWithToken(getDLDUrl(), IDLDApi.class);
		// Sends an empty JSON object "{}" as params, because this request carries no arguments.
		return service.getBaseCode(new JsonObject().toString());
	}

	/**
	 * 获取区划表
	 */
	public Call<ResponseBody> getAreaCode() {
		IDLDApi service = OkHttpUtil.getApiWithToken(getDLDUrl(), IDLDApi.class);
		return service.getAreaCode(new JsonObject().toString());
	}

	/**
	 * 获取用户当前区划
	 */
	public Call<ResponseBody> getUserInfo() {
		IDLDApi service = OkHttpUtil.getApiWithToken(getDLDUrl(), IDLDApi.class);
		return service.getUserInfo(new JsonObject().toString());
	}
	
	public Call<ResponseBody> setAnyChatId(String anychatid) {
		IDLDApi service = OkHttpUtil.getApiWithToken(getDLDUrl(), IDLDApi.class);
		JsonObject param = new JsonObject();
		// The user guid is read at call time from the account held by CommonInfo, not passed in by
		// the caller.
		param.addProperty("userguid", CommonInfo.getInstance().getAccount().userguid);
		param.addProperty("anychatid", anychatid);
		return service.setAnyChatId(param.toString());

	}
	
	/**
	 * 上报记录移动轨迹
	 * @param x 经度
	 * @param y 纬度
	 */
	public Call<ResponseBody> reportLocation(double x, double y) {
		IDLDApi service = OkHttpUtil.getApiWithToken(getDLDUrl(), IDLDApi.class);
		JsonObject param = new JsonObject();
		// routetype is always the string "1", while gisx and gisy are added as numbers.
		param.addProperty("routetype", "1");
		param.addProperty("gisx", x);
		param.addProperty("gisy", y);
		return service.reportLocation(param.toString());
	}
	
	public Call<ResponseBody> getSessionInfo(String session) {
		IDLDApi service = OkHttpUtil.getApiWithToken(getSessionUrl(), IDLDApi.class);
		// Uses the session base URL instead of the main one. app_key is fixed to "a" and the
		// session id goes into the query string, while params stays an empty JSON object.
		return service.getSessionInfo(new JsonObject().toString(), "a", session);
	}
	
	
	/**
	 * 获取点位列表
	 * @param x 经度
	 * @param y 纬度
	 */
	public Call<ResponseBody> getPointsList(double x, double y) {
		IDLDApi service = OkHttpUtil.getApiWithToken(getDLDUrl(), IDLDApi.class);
		JsonObject param = new JsonObject();
		param.addProperty("gisx", x);
		param.addProperty("gisy", y);
		return service.getPointsList(param.toString());
	}
	
	
	/**
	 * 主页--待办，待阅，已办，已阅
	 */
	public Call<ResponseBody> getHomeDatas() {
		IDLDApi service = OkHttpUtil.getApiWithToken(getDLDUrl(), IDLDApi.class);
		JsonObject param = new JsonObject();
		param.addProperty("loginid", CommonInfo.getInstance().getAccount().loginid);
		return service.getHomeDatas(param.toString());
	}
}
