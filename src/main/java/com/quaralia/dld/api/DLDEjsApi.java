/*
 * Exposes local database lookups to JavaScript in a web view through the bridge interface. Every
 * static method takes the same four arguments and reads its inputs with optString, which yields an
 * empty string for a missing key. Most methods fail through the callback at once when a required
 * input is empty. Otherwise each starts a new thread that queries the shared DLDDbUtil, turns the
 * rows into JSON, and reports the result from that background thread. The fragment and web view
 * arguments are not read by any method here.
 */
package com.quaralia.dld.api;

import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.dld.bean.DLDAreaBean;
import com.quaralia.dld.bean.DLDBaseCodeBean;
import com.quaralia.dld.frm.db.DLDDbUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.IEJSFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DLDEjsApi implements IBridgeImpl {

	public static String RegisterName = "dld_ejs_api";
	/**
	 * A single DLDDbUtil instance shared by every bridge method and all of their worker threads.
	 */
	public static DLDDbUtil dbUtil = new DLDDbUtil();

	/**
	 * Runs an SQL string taken from the page, with optional comma-separated bind arguments. It
	 * replies with code 1, an empty msg and the rows under result, unlike the other methods, which
	 * put their output under data.
	 */
	public static void dbUtil(IEJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
		final String sql = param.optString("sql");
		final String selectionArgs = param.optString("selectionArgs");
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONArray jsonArray;
				if (TextUtils.isEmpty(selectionArgs)) {
					 jsonArray = dbUtil.dbUtil(sql);
				} else {
					 // String.split drops trailing empty parts, so "a,b" gives two arguments but
					 // "a,," gives only one. A value that itself contains a comma cannot be
					 // passed.
					 jsonArray = dbUtil.dbUtil(sql, selectionArgs.split(","));
				}
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("code", 1);
					jsonObject.put("msg", "");
					jsonObject.put("result", jsonArray);
					callback.apply(jsonObject);
				} catch (JSONException e) {
					// Only a failure while building the reply lands here; it reports code 0 with
					// the exception text and an empty object.
					callback.apply(0, e.toString(), new JSONObject());
				}
			}
		}).start();
	}
	
	/**
	 * Returns the dictionary items of one code name as an array of itemvalue and itemtext pairs
	 * under data.
	 */
	public static void getCodeListByName(IEJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
		final String codename = param.optString("codename");
		if(TextUtils.isEmpty(codename)){
			callback.applyFail("参数为空");
		}else{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					List<DLDBaseCodeBean.Items> codeListByName = dbUtil.getCodeListByName(codename);
					JSONArray jarray=new JSONArray();
					// The catch sits outside the loop, so an exception stops at the failing item
					// and the array built so far is still sent as a success.
					try {
						for (DLDBaseCodeBean.Items m : codeListByName) {
							JSONObject jobj=new JSONObject();
							jobj.put("itemvalue", m.itemvalue);
							jobj.put("itemtext", m.itemtext);
							jarray.put(jobj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Map<String, Object> map=new HashMap<>();
					map.put("data", jarray);
					callback.applySuccess(map);
				}
			}).start();
		}
	}
	
	/**
	 * Looks up the value for an item text within one dictionary, and both inputs are required. The
	 * string the database helper returns is sent unchanged as data.
	 */
	public static void getBaseCodeByText(IEJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
		final String itemtext = param.optString("itemtext");
		final String codename = param.optString("codename");
		if(TextUtils.isEmpty(itemtext) || TextUtils.isEmpty(codename)){
			callback.applyFail("参数为空");
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					String itemvalue = dbUtil.getBaseCodeByText(itemtext , codename);
					Map<String, Object> map=new HashMap<>();
					map.put("data", itemvalue);
					callback.applySuccess(map);
				}
			}).start();
		}
	}
	
	/**
	 * The reverse of getBaseCodeByText: it maps an item value to its text within the named
	 * dictionary.
	 */
	public static void getBaseCodeByValue(IEJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
		final String itemvalue = param.optString("itemvalue");
		final String codename = param.optString("codename");
		if(TextUtils.isEmpty(itemvalue) || TextUtils.isEmpty(codename)){
			callback.applyFail("参数为空");
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					String itemtext = dbUtil.getBaseCodeByValue(itemvalue , codename);
					Map<String, Object> map=new HashMap<>();
					map.put("data", itemtext);
					callback.applySuccess(map);
				}
			}).start();
		}
	}

	/**
	 * Returns the areas at one level. Each entry carries rowguid, xzqhname, xzqhcode and
	 * xzqhlevel, the same four fields the other area lookups send.
	 */
	public static void getAreaListByLevel(IEJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
		final String xzqhlevel = param.optString("xzqhlevel");
		if(TextUtils.isEmpty(xzqhlevel) ){
			callback.applyFail("参数为空");
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<DLDAreaBean> list = dbUtil.getAreaListByLevel(xzqhlevel);
					JSONArray jarray=new JSONArray();
					try {
						for (DLDAreaBean m : list) {
							JSONObject jobj=new JSONObject();
							jobj.put("rowguid", m.rowguid);
							jobj.put("xzqhname", m.xzqhname);
							jobj.put("xzqhcode", m.xzqhcode);
							jobj.put("xzqhlevel", m.xzqhlevel);
							jarray.put(jobj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Map<String, Object> map=new HashMap<>();
					map.put("data", jarray);
					callback.applySuccess(map);
				}
			}).start();
		}
	}
	
	/**
	 * Filters areas by code through getAreaListByCode, with the same entry shape and the same
	 * partial-result behavior on an exception as getAreaListByLevel.
	 */
	public static void getAreaListByCode(IEJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
		final String xzqhcode = param.optString("xzqhcode");
		if(TextUtils.isEmpty(xzqhcode) ){
			callback.applyFail("参数为空");
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<DLDAreaBean> list = dbUtil.getAreaListByCode(xzqhcode);
					JSONArray jarray=new JSONArray();
					try {
						for (DLDAreaBean m : list) {
							JSONObject jobj=new JSONObject();
							jobj.put("rowguid", m.rowguid);
							jobj.put("xzqhname", m.xzqhname);
							jobj.put("xzqhcode", m.xzqhcode);
							jobj.put("xzqhlevel", m.xzqhlevel);
							jarray.put(jobj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Map<String, Object> map=new HashMap<>();
					map.put("data", jarray);
					callback.applySuccess(map);
				}
			}).start();
		}
	}
	/**
	 * Also keyed on a code, but calls getAreaByCode instead. Because the helper returns a list,
	 * the reply is always an array, even when a single area matches.
	 */
	public static void getAreaByCode(IEJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
		final String xzqhcode = param.optString("xzqhcode");
		if(TextUtils.isEmpty(xzqhcode) ){
			callback.applyFail("参数为空");
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<DLDAreaBean> list = dbUtil.getAreaByCode(xzqhcode);
					JSONArray jarray=new JSONArray();
					try {
						for (DLDAreaBean m : list) {
							JSONObject jobj=new JSONObject();
							jobj.put("rowguid", m.rowguid);
							jobj.put("xzqhname", m.xzqhname);
							jobj.put("xzqhcode", m.xzqhcode);
							jobj.put("xzqhlevel", m.xzqhlevel);
							jarray.put(jobj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Map<String, Object> map=new HashMap<>();
					map.put("data", jarray);
					callback.applySuccess(map);
				}
			}).start();
		}
	}
	
	
	/**
	 * Looks up areas by name and replies with the same array shape as the code lookups.
	 */
	public static void getAreaByName(IEJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
		final String xzqhname = param.optString("xzqhname");
		if(TextUtils.isEmpty(xzqhname) ){
			callback.applyFail("参数为空");
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<DLDAreaBean> list = dbUtil.getAreaByName(xzqhname);
					JSONArray jarray=new JSONArray();
					try {
						for (DLDAreaBean m : list) {
							JSONObject jobj=new JSONObject();
							jobj.put("rowguid", m.rowguid);
							jobj.put("xzqhname", m.xzqhname);
							jobj.put("xzqhcode", m.xzqhcode);
							jobj.put("xzqhlevel", m.xzqhlevel);
							jarray.put(jobj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Map<String, Object> map=new HashMap<>();
					map.put("data", jarray);
					callback.applySuccess(map);
				}
			}).start();
		}
	}
	
	/**
	 * Unlike DLDApiCall.getUserInfo, which builds a network call, this passes the required name to
	 * the database helper and returns its string as data.
	 */
	public static void getUserInfo(IEJSFragment webLoader, WebView wv, JSONObject param, final Callback callback) {
		final String name = param.optString("name");
		if(TextUtils.isEmpty(name)){
			callback.applyFail("参数为空");
		}else{
			new Thread(new Runnable() {
				@Override
				public void run() {
					String itemtext = dbUtil.getUserInfo(name);
					Map<String, Object> map=new HashMap<>();
					map.put("data", itemtext);
					callback.applySuccess(map);
				}
			}).start();
		}
	}
}
