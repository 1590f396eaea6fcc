/*
 * Builds OAuth2 token calls against the OAuth REST URL held in CommonInfo's OAuth config. Client
 * id, secret and scope come from FrmDbUtil config entries. Login and refresh both post a
 * form-encoded field map to IAuthApi.getToken and differ only in grant type and fields, while
 * cancelAuthorize sends the stored access token.
 */
package com.quaralia.workplatform.api;

import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.workplatform.util.CommonInfo;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 认证授权相关接口调用封装
 * 
 */
public class AuthApiCall
{

	/**
	 * Yields "" when no OAuth config is loaded; otherwise it yields the configured URL with a
	 * trailing slash added, so "oauth2/token" resolves beneath it.
	 */
	private static String getOAuthUrl() {
		String oAuthUrl = "";
		if (CommonInfo.getInstance().getOAuthConfigBean() != null) {
			oAuthUrl = CommonInfo.getInstance().getOAuthConfigBean().oauthresturl;
			if (!oAuthUrl.endsWith("/")) {
				oAuthUrl += "/";
			}
		}
		return oAuthUrl;
	}

	/**
	 * 登录获取token
	 * 
	 * @param loginId
	 * @param password
	 */
	public static Call<ResponseBody> getToken(String loginId, String password) {
		return getToken(loginId, password, null);
	}

	public static Call<ResponseBody> getToken(String loginId, String password, Map<String, String> queryMap) {
		String client_id = FrmDbUtil.getConfigValue("oauth-client-id");
		String client_secret = FrmDbUtil.getConfigValue("oauth-client-secret");
		String scope = FrmDbUtil.getConfigValue("oauth-client-scope");
		Map<String, String> params = new HashMap<>();
		params.put("client_id", client_id);
		params.put("client_secret", client_secret);
		params.put("scope", scope);
		params.put("grant_type", "password");
		params.put("username", loginId);
		params.put("password", password);
		params.put("platform", "mobile");
		// Merged after the defaults, so a caller entry with the same key replaces the default; for
		// example, {"platform":"pad"} overrides "mobile".
		if (queryMap != null && !queryMap.isEmpty()) {
			params.putAll(queryMap);
		}
		IAuthApi mApi = OkHttpUtil.getApiWithToken(getOAuthUrl(), IAuthApi.class);
		return mApi.getToken(params);
	}

	public static Call<ResponseBody> refreshToken() {
		return refreshToken(null);
	}

	/**
	 * 刷新token
	 * 
	 */
	public static Call<ResponseBody> refreshToken(Map<String, String> queryMap) {
		String client_id = FrmDbUtil.getConfigValue("oauth-client-id");
		String client_secret = FrmDbUtil.getConfigValue("oauth-client-secret");
		Map<String, String> params = new HashMap<>();
		params.put("client_id", client_id);
		params.put("client_secret", client_secret);
		// Requires a token already stored in CommonInfo from an earlier getToken response; the
		// same oauth2/token endpoint is hit, told apart by grant_type.
		params.put("refresh_token", CommonInfo.getInstance().getToken().refresh_token);
		params.put("grant_type", "refresh_token");
		if (queryMap != null && !queryMap.isEmpty()) {
			params.putAll(queryMap);
		}
		IAuthApi mApi = OkHttpUtil.getApiWithToken(getOAuthUrl(), IAuthApi.class);
		return mApi.getToken(params);
	}

	/**
	 * 注销登录
	 * 
	 */
	public static Call<ResponseBody> cancelAuthorize() {
		IAuthApi mApi = OkHttpUtil.getApiWithToken(getOAuthUrl(), IAuthApi.class);
		// Only the stored access token is posted, as the form field access_token.
		return mApi.cancelAuthorize(CommonInfo.getInstance().getToken().access_token);
	}
}
