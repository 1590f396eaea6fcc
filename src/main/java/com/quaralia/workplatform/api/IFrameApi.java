package com.quaralia.workplatform.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * 框架基础数据接口
 * 
 */
public interface IFrameApi
{

	/**
	 * 登录用户信息
	 * 
	 * @param params
	 */
	@FormUrlEncoded
	@POST("getuserinfo_guid_v7")
	Call<ResponseBody> getUserInfo(@Field("params") String params);

	/**
	 * 异步获取全量单位列表数据
	 * 
	 * @param params
	 */
	@FormUrlEncoded
	@POST("address_getalloulist_v7")
	Call<ResponseBody> getAllOuList(@Field("params") String params);

	/**
	 * 异步获取全量用户列表数据
	 * 
	 * @param params
	 */
	@FormUrlEncoded
	@POST("address_getalluserlist_v7")
	Call<ResponseBody> getAllUserList(@Field("params") String params);

	/**
	 * 异步获取单位列表数据
	 * 
	 * @param params
	 */
	@FormUrlEncoded
	@POST("address_getoulistwithuser_v7")
	Call<ResponseBody> getOuList(@Field("params") String params);

	/**
	 * 获取用户详细信息
	 * 
	 * @param params
	 */
	@FormUrlEncoded
	@POST("address_getuserdetail_v7")
	Call<ResponseBody> getUserDetail(@Field("params") String params);

	/**
	 * 获取上级单位信息
	 * 
	 * @param params
	 */
	@FormUrlEncoded
	@POST("address_getallparentou_v7")
	Call<ResponseBody> getAllParentOU(@Field("params") String params);

	/**
	 * 获取增量单位列表
	 * 
	 * @param params
	 */
	@FormUrlEncoded
	@POST("org_makesame_ou_v7")
	Call<ResponseBody> getMakeOuList(@Field("params") String params);

	/**
	 * 获取增量用户列表
	 * 
	 * @param params
	 */
	@FormUrlEncoded
	@POST("org_makesame_user_v7")
	Call<ResponseBody> getMakeUserList(@Field("params") String params);

	/**
	 * 异步获取人员列表的数据,后台根据部件查找人员
	 * 
	 * @param params
	 */
	@FormUrlEncoded
	@POST("address_searchuserbycondition_v7")
	Call<ResponseBody> searchUserList(@Field("params") String params);

	/**
	 * 获得个人信息详情
	 * 
	 * @param params
	 */
	@FormUrlEncoded
	@POST("personal_getdetail_v7")
	Call<ResponseBody> getPersonalDetail(@Field("params") String params);

	/**
	 * 编辑个人属性用户信息
	 * 
	 * @param params
	 */
	@FormUrlEncoded
	@POST("personalinfo_edit_v7")
	Call<ResponseBody> editPersonalInfo(@Field("params") String params);

	/**
	 * 修改用户图像
	 * 
	 * @param params
	 */
	@FormUrlEncoded
	@POST("personalphoto_edit_v7")
	Call<ResponseBody> editPersonalPhoto(@Field("params") String params);

	/**
	 * 修改密码
	 * 
	 * @param params
	 */
	@FormUrlEncoded
	@POST("personalpasswod_edit_v7")
	Call<ResponseBody> editPersonalPwd(@Field("params") String params);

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
	@Multipart
	@POST("uploadattach_v7")
	Call<ResponseBody> uploadAttach(@Part("attachfilename") RequestBody attachfilename,
			@Part("contenttype") RequestBody contenttype, @Part("documenttype") RequestBody documenttype,
			@Part("clienttag") RequestBody clienttag, @Part("clientinfo") RequestBody clientinfo,
			@Part("clientguid") RequestBody clientguid, @Part MultipartBody.Part file);

	/**
	 * 获取模块提示信息
	 * 
	 * @param url
	 */
	@GET
	Call<ResponseBody> getModuleTips(@Url String url);

}
