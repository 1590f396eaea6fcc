/*
 * Builds Retrofit calls for the business framework's organization, user and personal-profile
 * endpoints, using the business REST URL from CommonInfo as the base. Most methods serialize a
 * small JsonObject into the single "params" form field of the matching IFrameApi method. Directory
 * queries come in full variants and in incremental variants keyed by a last-sync time string. The
 * photo and attachment uploads obtain the interface through OkHttpUtil's upload-file variant
 * instead of getApiWithToken, and uploadAttach builds a multipart request from text parts plus a
 * file part. No call is executed here; each Call is returned to the caller.
 */
package com.quaralia.workplatform.api;

import android.text.TextUtils;

import com.quaralia.core.net.FileRequestBody;
import com.quaralia.core.net.OkHttpUtil;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.workplatform.util.CommonInfo;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.UUID;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 框架相关接口调用封装
 * 
 */

public class FrameApiCall
{

	/**
	 * A null business URL is passed through as null; otherwise a missing trailing slash is
	 * appended so relative endpoint paths resolve beneath the base.
	 */
	private static String getDefalutBaseUrl() {
		String baseUrl = CommonInfo.getInstance().getBusinessRestUrl();
		if (baseUrl != null && !baseUrl.endsWith("/")) {
			baseUrl += "/";
		}
		return baseUrl;
	}

	/**
	 * 获取登录用户信息
	 * 
	 */
	public static Call<ResponseBody> getUserInfo() {
		IFrameApi mApi = OkHttpUtil.getApiWithToken(getDefalutBaseUrl(), IFrameApi.class);
		JsonObject param = new JsonObject();

		// The device id is sent under the key "devicenumber".
		String deviceNumber = DeviceUtil.getDeviceId(AppUtil.getApplicationContext());
		param.addProperty("devicenumber", deviceNumber);
		return mApi.getUserInfo(param.toString());
	}

	/**
	 * @discription 全量单位列表
	 * 
	 */
	public static Call<ResponseBody> getAllOUList() {
		IFrameApi mApi = OkHttpUtil.getApiWithToken(getDefalutBaseUrl(), IFrameApi.class);
		// The params field carries an empty object, "{}".
		return mApi.getAllOuList(new JsonObject().toString());
	}

	/**
	 * @discription 全量用户列表
	 * 
	 */
	public static Call<ResponseBody> getAllUserList(int currentpageindex, int pagesize) {
		JsonObject param = new JsonObject();
		// Parent unit and keyword are sent as empty strings, so only the page index and page size
		// vary between calls.
		param.addProperty("parentouguid", "");
		param.addProperty("keyword", "");
		param.addProperty("currentpageindex", currentpageindex);
		param.addProperty("pagesize", pagesize);
		IFrameApi mApi = OkHttpUtil.getApiWithToken(getDefalutBaseUrl(), IFrameApi.class);
		return mApi.getAllUserList(param.toString());
	}

	/**
	 * @discription 增量单位列表
	 * 
	 * @param lasttime
	 */
	public static Call<ResponseBody> getMakeOUList(String lasttime) {
		JsonObject param = new JsonObject();
		// Both incremental lists send only the caller's last-sync time string, unchanged.
		param.addProperty("lasttime", lasttime);
		IFrameApi mApi = OkHttpUtil.getApiWithToken(getDefalutBaseUrl(), IFrameApi.class);
		return mApi.getMakeOuList(param.toString());
	}

	/**
	 * @discription 增量用户列表
	 * 
	 * @param lasttime
	 */
	public static Call<ResponseBody> getMakeUserList(String lasttime) {
		JsonObject param = new JsonObject();
		param.addProperty("lasttime", lasttime);
		IFrameApi mApi = OkHttpUtil.getApiWithToken(getDefalutBaseUrl(), IFrameApi.class);
		return mApi.getMakeUserList(param.toString());
	}

	/**
	 * @discription 获取子单位列表及用户列表
	 * 
	 * @param ouguid
	 */
	public static Call<ResponseBody> getOUList(String ouguid) {
		JsonObject param = new JsonObject();
		param.addProperty("ouguid", ouguid);
		IFrameApi mApi = OkHttpUtil.getApiWithToken(getDefalutBaseUrl(), IFrameApi.class);
		return mApi.getOuList(param.toString());
	}

	/**
	 * @discription 获取上级单位列表及用户列表
	 * 
	 * @param ouguid
	 */
	public static Call<ResponseBody> getAllparentOU(String ouguid) {
		JsonObject param = new JsonObject();
		param.addProperty("ouguid", ouguid);
		IFrameApi mApi = OkHttpUtil.getApiWithToken(getDefalutBaseUrl(), IFrameApi.class);
		return mApi.getAllParentOU(param.toString());
	}

	/**
	 * @discription 获取用户详细信息
	 * 
	 * @param userguid
	 */
	public static Call<ResponseBody> getUserDetail(String userguid) {
		JsonObject param = new JsonObject();
		param.addProperty("userguid", userguid);
		IFrameApi mApi = OkHttpUtil.getApiWithToken(getDefalutBaseUrl(), IFrameApi.class);
		return mApi.getUserDetail(param.toString());
	}

	/**
	 * @discription 用户搜索接口
	 * 
	 * @param keyword
	 * @param currentpageindex
	 * @param pagesize
	 */
	public static Call<ResponseBody> searchUserList(String keyword, int currentpageindex, int pagesize) {
		JsonObject param = new JsonObject();
		param.addProperty("keyword", keyword);
		param.addProperty("currentpageindex", currentpageindex);
		param.addProperty("pagesize", pagesize);
		IFrameApi mApi = OkHttpUtil.getApiWithToken(getDefalutBaseUrl(), IFrameApi.class);
		return mApi.searchUserList(param.toString());
	}

	/**
	 * 获得个人信息详情
	 * 
	 */
	public static Call<ResponseBody> getPersonalDetail() {
		IFrameApi mApi = OkHttpUtil.getApiWithToken(getDefalutBaseUrl(), IFrameApi.class);
		return mApi.getPersonalDetail(new JsonObject().toString());
	}

	/**
	 * 编辑个人属性用户信息
	 * 
	 * @param key
	 * @param value
	 */
	public static Call<ResponseBody> editPersonalInfo(String key, String value) {
		JsonObject param = new JsonObject();
		// The caller's key becomes the JSON property name, so editPersonalInfo("mobile", "123")
		// sends {"mobile":"123"}; one property changes per call.
		param.addProperty(key, value);
		IFrameApi mApi = OkHttpUtil.getApiWithToken(getDefalutBaseUrl(), IFrameApi.class);
		return mApi.editPersonalInfo(param.toString());
	}

	/**
	 * 修改密码
	 * 
	 * @param oldpwd
	 * @param newpwd
	 */
	public static Call<ResponseBody> editPersonalPwd(String oldpwd, String newpwd) {
		JsonObject param = new JsonObject();
		// loginid comes from the logged-in account in CommonInfo, not from a parameter.
		param.addProperty("loginid", CommonInfo.getInstance().getAccount().loginid);
		param.addProperty("oldpwd", oldpwd);
		param.addProperty("newpwd", newpwd);
		IFrameApi mApi = OkHttpUtil.getApiWithToken(getDefalutBaseUrl(), IFrameApi.class);
		return mApi.editPersonalPwd(param.toString());
	}

	/**
	 * 修改用户图像
	 * 
	 * @param piccontentType
	 * @param piccontentStr
	 */
	public static Call<ResponseBody> editPersonalPhoto(String piccontentType, String piccontentStr) {
		JsonObject param = new JsonObject();
		param.addProperty("piccontenttype", piccontentType);
		param.addProperty("piccontent", piccontentStr);

		// Uses OkHttpUtil's upload-file API variant, though the body is still a form-encoded JSON
		// string carrying the picture content inline.
		IFrameApi mApi = OkHttpUtil.getUploadFileApiWithToken(getDefalutBaseUrl(), IFrameApi.class);
		return mApi.editPersonalPhoto(param.toString());
	}

	/**
	 * 上传附件接口
	 * 
	 * @param attachfilename
	 *            文件名称
	 * @param documenttype
	 *            文件后缀
	 * @param clienttag
	 *            客户端标识
	 * @param clientinfo
	 *            客户端信息
	 * @param clientguid
	 *            客户端guid
	 * @param file
	 *            文件
	 */
	public static Call<ResponseBody> uploadAttach(String attachfilename, String documenttype, String clienttag,
			String clientinfo, String clientguid, File file) {
		// 根据文件路径读取文件, 创建 RequestBody
		if (TextUtils.isEmpty(attachfilename) || (TextUtils.isEmpty(documenttype) && !attachfilename.contains("."))
				|| !file.exists()) {
			// Returns null instead of a Call in three cases: the name is empty, neither a document
			// type nor a dot in the name gives a file type, or the file does not exist. For
			// example, ("report", "", …) gets null while ("report.pdf", "", …) continues, so
			// callers must check for null.
			return null;
		}

		RequestBody attachfilenameBody = OkHttpUtil.getRequestBody(attachfilename);
		// The MIME type is derived from the file itself by FileUtil, independently of
		// documenttype.
		RequestBody contenttypeBody = OkHttpUtil.getRequestBody(FileUtil.getMIMEType(file));
		RequestBody documenttypeBody = OkHttpUtil.getRequestBody(documenttype);
		// Null client fields become "", so all six text parts are always sent.
		RequestBody clienttagBody = OkHttpUtil.getRequestBody(clienttag == null ? "" : clienttag);
		RequestBody clientinfoBody = OkHttpUtil.getRequestBody(clientinfo == null ? "" : clientinfo);
		RequestBody clientguidBody = OkHttpUtil.getRequestBody(clientguid == null ? "" : clientguid);

		RequestBody requestFile = FileRequestBody.create(OkHttpUtil.CONTENT_TYPE_File, file);
		// 创建 RequestBody，用于封装上传附件
		String key = UUID.randomUUID().toString();
		// A fresh random UUID names the form part while attachfilename is given as its filename,
		// so the part name differs on every upload.
		MultipartBody.Part body = MultipartBody.Part.createFormData(key, attachfilename, requestFile);

		IFrameApi mApi = OkHttpUtil.getUploadFileApiWithToken(getDefalutBaseUrl(), IFrameApi.class);
		return mApi.uploadAttach(attachfilenameBody, contenttypeBody, documenttypeBody, clienttagBody, clientinfoBody,
				clientguidBody, body);
	}

	/**
	 * 获取模块提示信息
	 * 
	 * @param url
	 */
	public static Call<ResponseBody> getModuleTips(String url) {
		IFrameApi mApi = OkHttpUtil.getApiWithToken(getDefalutBaseUrl(), IFrameApi.class);
		// With @Url, the given url replaces the endpoint path of this GET; Retrofit uses an
		// absolute url as is and resolves a relative one against the base from getDefalutBaseUrl.
		return mApi.getModuleTips(url);
	}
}
