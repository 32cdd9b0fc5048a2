/*
 * Builds the common-version Login request. The user id, password and, when known, the Baidu
 * location are serialized with Gson into the parameter JSON. The reply string is handed unchanged
 * to the callback when the task finishes.
 */
package com.garralin.zan.http;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;

public class HttpLogin extends HttpClientBase {
	private String uid;
	private String password;
	private HttpCallback httpCallback;
	private BDLocation bdLocation;
	
	
	public HttpLogin(String uid, String password, BDLocation bdLocation, HttpCallback httpCallback) {
		this.uid = uid;
		this.password = password;
		this.bdLocation = bdLocation;
		this.httpCallback = httpCallback;
	}
	
	@Override
	protected String getParamJson() {
		Gson gson = new Gson();
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.user = uid;
		loginInfo.password = password;
		if (bdLocation != null) {
			loginInfo.latitude = bdLocation.getLatitude();
			loginInfo.longitude = bdLocation.getLongitude();
			
			// The address is copied only when the location carries one; otherwise gpsaddress keeps
			// its initial value.
			if (bdLocation.hasAddr()) {
				loginInfo.gpsaddress = bdLocation.getAddrStr();
			}
		} else {
			// With no location fix both coordinates are sent as 0, and gpsaddress stays at its
			// default.
			loginInfo.latitude = 0;
			loginInfo.longitude = 0;
		}
		
		String jsonString = gson.toJson(loginInfo);
		return jsonString;
	}

	@Override
	protected String getAction() {
		return "Login";
	}

	@Override
	protected String getVer() {
		return "common";
	}
	@Override
	protected void onPostExecute(String result) {
		httpCallback.OnHttpComplete(result);
	}

	static class LoginInfo {
		public String user;
		public String password;
		/**
		 * Initial value that is sent whenever no address is known.
		 */
		public String gpsaddress = "default";
		public double latitude;
		public double longitude;
	}
}
