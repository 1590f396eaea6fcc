/*
 * Holds int constants that callers compare response codes against: six standard HTTP statuses plus
 * 1001, which lies outside the HTTP status range.
 */
package com.quaralia.core.util.common;

public class HttpErrorCode {

	// 网络异常请求失败
	public static final int Http_Exception = 500;
	// 未登录
	public static final int Http_Unlogin = 401;
	// 参数验证失败
	public static final int Http_Security = 400;
	// 禁止访问
	public static final int Http_TokenExpire = 403;
	// 服务不可用
	public static final int Http_ServiceUnavailable = 503;
	// 找不到资源
	public static final int Http_NotFound = 404;

	// 表示需要刷新token
	public static final int Http_IsRefreshToken = 1001;

}
