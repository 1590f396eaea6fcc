/*
 * Builds Retrofit calls for the platform's app-management endpoints. Each public method packs its
 * inputs into a Gson JsonObject, adding the app key, device details and version data read from
 * CommonInfo and the Android runtime. It serializes that object to one JSON string and passes it
 * to the matching IAppManageApi method, which posts it as a single form field. The base URL is
 * re-read from CommonInfo on every call, and the returned Call is not executed here, so the caller
 * chooses whether to run it synchronously or enqueue it.
 */
package com.quaralia.workplatform.api;

import android.os.Build;

import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.workplatform.bean.AccountBean;
import com.quaralia.workplatform.util.CommonInfo;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 系统管理相关接口调用封装
 * 
 */
public class AppManageApiCall
{

	/**
	 * Relative endpoint paths such as "checkUser" resolve against this base, so it needs a
	 * trailing slash: a base ending in "/rest" becomes "/rest/", and the request lands on
	 * "/rest/checkUser" instead of replacing the "rest" segment.
	 */
	private static String getBaseUrl() {
		String baseUrl = CommonInfo.getInstance().getPlatformRestUrl();
		if (!baseUrl.endsWith("/")) {
			baseUrl += "/";
		}
		return baseUrl;
	}

	/**
	 * 校验用户
	 * 
	 * @param loginid
	 * @param userguid
	 * @param displayname
	 */
	public static Call<ResponseBody> checkUser(String loginid, String userguid, String displayname) {
		JsonObject param = new JsonObject();
		param.addProperty("loginid", loginid);
		// The userguid argument travels under the key "userid", not "userguid".
		param.addProperty("userid", userguid);
		param.addProperty("displayname", displayname);
		param.addProperty("deviceid", DeviceUtil.getDeviceId(AppUtil.getApplicationContext()));
		String appguid = CommonInfo.getInstance().getAppKey();
		param.addProperty("appguid", appguid);
		String versionName = RuntimeUtil.getVersionName(AppUtil.getApplicationContext());
		param.addProperty("appversion", versionName);
		// Manufacturer and model joined by a single space.
		String deviceinfo = Build.MANUFACTURER + " " + Build.MODEL;
		param.addProperty("deviceinfo", deviceinfo);
		IAppManageApi mApi = OkHttpUtil.getApiWithToken(getBaseUrl(), IAppManageApi.class);
		return mApi.checkUser(param.toString());
	}

	/**
	 * 获取模块列表
	 * 
	 */
	public static Call<ResponseBody> getModuleList() {
		JsonObject param = new JsonObject();
		param.addProperty("appguid", CommonInfo.getInstance().getAppKey());
		// The "platform" string resource is looked up by name through ResManager, so its value
		// comes from the app's resources; update sends the same appguid and platform pair.
		param.addProperty("platform", AppUtil.getApplicationContext().getString(
				ResManager.getStringInt("platform")));
		IAppManageApi mApi = OkHttpUtil.getApiWithToken(getBaseUrl(), IAppManageApi.class);
		return mApi.modulelist(param.toString());
	}

	/**
	 * 意见反馈
	 * 
	 * @param content
	 */
	public static Call<ResponseBody> feedback(String content) {
		JsonObject param = new JsonObject();
		param.addProperty("userid", CommonInfo.getInstance().getAccount().userguid);
		param.addProperty("content", content);
		param.addProperty("appguid", CommonInfo.getInstance().getAppKey());
		param.addProperty("deviceinfo", DeviceUtil.getDeviceInfo());
		param.addProperty("displayname", CommonInfo.getInstance().getAccount().displayname);
		IAppManageApi mApi = OkHttpUtil.getApiWithToken(getBaseUrl(), IAppManageApi.class);
		return mApi.feedback(param.toString());
	}

	/**
	 * 上传异常日志
	 * 
	 * @param logContent
	 */
	public static Call<ResponseBody> uploaderrorlog(String logContent) {
		// The account fields read below are each replaced by "" when null, so userid, loginid and
		// displayname always carry a string value.
		AccountBean account = CommonInfo.getInstance().getAccount();
		JsonObject param = new JsonObject();
		param.addProperty("appguid", CommonInfo.getInstance().getAppKey());
		param.addProperty("logcontent", logContent);
		param.addProperty("appversion", RuntimeUtil.getVersionName(AppUtil.getApplicationContext()));
		param.addProperty("systemversion", Build.VERSION.RELEASE);
		param.addProperty("devicemodel", Build.MODEL);
		param.addProperty("manufacturer", Build.MANUFACTURER);
		param.addProperty("userid", account.userguid == null ? "" : account.userguid);
		param.addProperty("loginid", account.loginid == null ? "" : account.loginid);
		param.addProperty("displayname", account.displayname == null ? "" : account.displayname);
		IAppManageApi mApi = OkHttpUtil.getApiWithToken(getBaseUrl(), IAppManageApi.class);
		// IAppManageApi.uploaderrorlog posts this JSON under the form field "param", while every
		// other endpoint here uses "params".
		return mApi.uploaderrorlog(param.toString());
	}

	/**
	 * 获取平台配置信息
	 * 
	 */
	public static Call<ResponseBody> getAppConfig() {
		JsonObject param = new JsonObject();
		param.addProperty("appguid", CommonInfo.getInstance().getAppKey());
		IAppManageApi mApi = OkHttpUtil.getApiWithToken(getBaseUrl(), IAppManageApi.class);
		// Only the app key is sent for the configuration lookup.
		return mApi.getAppParams(param.toString());
	}

	/**
	 * 应用自动升级
	 * 
	 */
	public static Call<ResponseBody> update() {
		JsonObject param = new JsonObject();
		param.addProperty("appguid", CommonInfo.getInstance().getAppKey());
		param.addProperty("platform", AppUtil.getApplicationContext().getString(
				ResManager.getStringInt("platform")));
		IAppManageApi mApi = OkHttpUtil.getApiWithToken(getBaseUrl(), IAppManageApi.class);
		return mApi.update(param.toString());
	}
}
