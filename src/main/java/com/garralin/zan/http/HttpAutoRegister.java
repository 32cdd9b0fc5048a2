/*
 * Sends the AutoRegister action with version "common" through HttpClientBase, passing a JSON body
 * built from an optional BDLocation and an optional WxAuthorizeUserInfo profile, and hands the raw
 * reply to the callback. The two-argument constructor leaves the profile null, so its requests
 * always use the "auto" login method.
 */
package com.garralin.zan.http;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.garralin.zan.bean.WxAuthorizeUserInfo;

public class HttpAutoRegister extends HttpClientBase{
	private HttpCallback httpCallback;
	private BDLocation bdLocation;
	private WxAuthorizeUserInfo wxAuthorizeUserInfo;
	private String login_methed;
	
	public HttpAutoRegister(BDLocation _bdLocation,HttpCallback _httpCallback){
		this.httpCallback = _httpCallback;
		this.bdLocation = _bdLocation;
	}
	
	public HttpAutoRegister(BDLocation _bdLocation,WxAuthorizeUserInfo _wxAuthorizeUserInfo,HttpCallback _httpCallback,String login_methed){
		this.httpCallback = _httpCallback;
		this.bdLocation = _bdLocation;
		this.wxAuthorizeUserInfo=_wxAuthorizeUserInfo;
		this.login_methed = login_methed;
	}

	@Override
	protected String getParamJson() {
		AutoRegisterRequestJson autoRegisterRequestJson = new AutoRegisterRequestJson();
		// With no location, the coordinates are 0 and gpsaddress keeps its "default" value; the
		// same happens to the address when the location has none.
		if(bdLocation!=null){
		  autoRegisterRequestJson.latitude = bdLocation.getLatitude();
		  autoRegisterRequestJson.longitude = bdLocation.getLongitude();
		  if(bdLocation.hasAddr())
		  autoRegisterRequestJson.gpsaddress = bdLocation.getAddrStr();
		}
		else{
		  autoRegisterRequestJson.latitude = 0;
		  autoRegisterRequestJson.longitude = 0;
		}
		// Profile fields and the caller's login_methed are sent only when a profile was given;
		// otherwise login_methed is "auto".
		if(wxAuthorizeUserInfo!=null){
			autoRegisterRequestJson.nickname=wxAuthorizeUserInfo.nickname;
			autoRegisterRequestJson.sex=wxAuthorizeUserInfo.sex;
			autoRegisterRequestJson.head_url=wxAuthorizeUserInfo.head_url;
			autoRegisterRequestJson.openid=wxAuthorizeUserInfo.openid;
			autoRegisterRequestJson.unionid=wxAuthorizeUserInfo.unionid;
			autoRegisterRequestJson.login_methed = login_methed;
		}
		else{
            autoRegisterRequestJson.login_methed = "auto";
		}
		Gson gson = new Gson();

		String jsonStr = gson.toJson(autoRegisterRequestJson);
		return jsonStr;
	}
	
	@Override
	protected String getAction() {
		return "AutoRegister";
	}

	@Override
	protected void onPostExecute(String result) {
		// The callback is called without a null check, so both constructors need a non-null one.
		httpCallback.OnHttpComplete(result);
	}
	
	@Override
	protected  String getVer(){
		return "common";
	}
	
	class AutoRegisterRequestJson
	{
		public double latitude;
		public double longitude;
		/**
		 * This initial value is what gets sent when no address is available.
		 */
		public String gpsaddress = "default";
		public String nickname;
		public String openid;
		public String head_url;
		public String sex;
		public String unionid;
		public String login_methed;
	}
}
