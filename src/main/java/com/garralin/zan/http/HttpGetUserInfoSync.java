/*
 * Fetches a user's profile on the calling thread, for code that cannot wait for a callback.
 * getUserInfo returns the cached database row if present. Otherwise it builds the query with
 * getRequestParam, does a blocking GET through httpGet, unwraps the envelope with Key.getJsonData,
 * stores the user and its image rows, and returns the user. Failures on these paths yield null.
 */
package com.garralin.zan.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.UserImageInfo;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.bean.UserInfoJson;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.db.sqlite.WhereBuilder;
import com.garralin.zan.http.key.Key;
import com.garralin.zan.pay.Pay;
import com.garralin.zan.util.DbUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpGetUserInfoSync {
	/**
	 * Blocks on network I/O when the user is not cached, so callers should keep it off Android's
	 * main thread.
	 */
	public static UserInfo getUserInfo(int uid, Context context) {
		DbUtils dbUtils = DbUtils.INSTANCE();
		try {
			UserInfo userInfoFromDB = null;
			userInfoFromDB = dbUtils.findById(UserInfo.class, uid);
			if (userInfoFromDB != null) {
				return userInfoFromDB;
			}

			Map<String, String> requestParam = getRequestParam(uid) ;
			String resutl = httpGet(requestParam);
			HttpClientBase.HttpResult responseJson = null;
			try {
				Gson gson = new Gson();
				// The body is an HttpClientBase.HttpResult whose data field Key.getJsonData
				// unwraps. An empty string from httpGet parses to null and fails here, returning
				// null.
				responseJson = gson.fromJson(resutl, HttpClientBase.HttpResult.class);
				resutl = Key.getJsonData(responseJson.data);
			} catch (Exception e) {
				return null;
			}

			// An empty unwrapped payload means there is nothing to store, and the method falls
			// through to return null.
			if (!resutl.equals("")) {
					Gson gson = new Gson();
					UserInfoJson userInfoJson = gson.fromJson(resutl, UserInfoJson.class);
					List<UserInfo.ImageInfo> imageInfos = userInfoJson.data.imagelist;
					dbUtils.saveOrUpdate(userInfoJson.data);

					// Same replace-then-insert as the async path: deleting first keeps this uid's
					// stale image rows out.
					dbUtils.delete(UserImageInfo.class, WhereBuilder.b("uid", "=", uid));
					List<UserImageInfo> lsUserImageInfo = new ArrayList<UserImageInfo>();
					for (UserInfo.ImageInfo imageInfo : imageInfos) {
						UserImageInfo userImageInfo = new UserImageInfo();
						userImageInfo.uid = uid;
						userImageInfo.imageid = imageInfo.imageid;
						userImageInfo.compress_image_url = imageInfo.compress_image_url;
						userImageInfo.original_image_url = imageInfo.original_image_url;
						lsUserImageInfo.add(userImageInfo);
					}
					dbUtils.saveOrUpdateAll(lsUserImageInfo);
					return userInfoJson.data;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the four query parameters action, ver, param and key. param and key are JSON strings
	 * passed through Key.getBuildedParams, and key describes the device from Pay.phoneInfo plus
	 * the session skey.
	 */
	private static Map<String, String> getRequestParam(int uid) {
		XHCApplication globalApp = XHCApplication.getInstance();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("action", "UserInfo");
		parameters.put("ver", "common");
		parameters.put("param", Key.getBuildedParams(getParamJson(uid)));

		HttpClientBase.KeyInfo keyInfo = new HttpClientBase.KeyInfo();
		keyInfo.vercode = "" + Pay.phoneInfo.ver_code;
		keyInfo.android_id = Pay.phoneInfo.android_id;
		keyInfo.ua = Pay.phoneInfo.ua;
		keyInfo.imei = Pay.phoneInfo.imei;
		keyInfo.imsi = Pay.phoneInfo.imsi;
		keyInfo.cid = Pay.phoneInfo.cid;
		keyInfo.channel = Pay.phoneInfo.channel;
		keyInfo.mac = Pay.phoneInfo.mac;
		keyInfo.packname = Pay.phoneInfo.package_name;
		keyInfo.nettype = Pay.phoneInfo.getNetType();
		keyInfo.is_sim = Pay.phoneInfo.is_sim;
		keyInfo.skey = XHCApplication.SKEY;
		// With no logged-in user the key carries uid 0, not the requested uid.
		if (globalApp.getLoginUser() != null) {
			keyInfo.uid = globalApp.getLoginUid();
		} else {
			keyInfo.uid = 0;
		}
		Gson gson = new Gson();
		parameters.put("key", Key.getBuildedParams(gson.toJson(keyInfo)));
		return parameters;
	}

	private static String getParamJson(int uid) {
		Gson gson = new Gson();
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("userid", uid);
		String sendData = gson.toJson(map, new TypeToken<Map<String, Integer>>() {
		}.getType());
		return sendData;
	}

	@SuppressWarnings("deprecation")
	public static String httpGet(Map<String, String> parameters) {
		StringBuilder paramBuilder = new StringBuilder();
		// The system property zan.api.imddz overrides the base address.
		paramBuilder.append(System.getProperty("zan.api.imddz", "http://api.example/imddz/api.php")).append("?");
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			paramBuilder.append(entry.getKey());
			paramBuilder.append("=");
			try {
				paramBuilder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			paramBuilder.append("&");
		}
		// Drops the trailing "&" the loop leaves after the last pair.
		paramBuilder.deleteCharAt(paramBuilder.lastIndexOf("&"));

		String RequestStr = paramBuilder.toString();
		HttpGet httpGet = new HttpGet(RequestStr);
		httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

		String result = "";
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpClient client = new DefaultHttpClient(httpParams);
		try {
			HttpResponse response = client.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				result = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
		} finally {
			// Each call builds its own client, so its connection manager is shut down on every
			// path.
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	public static String UTF8Wrapper(String src) {
		try {
			new String(src.getBytes(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return src;
	}

}
