/*
 * Requests the red-version RedInfo action, sending uid, to_uid and id as JSON and handing the raw
 * reply to the callback.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

public class HttpRedInfo extends HttpClientBase{
	private int uid;
	private int to_uid;
	private int id;
	private HttpCallback callback;
	
	/**
	 * Argument order differs from the JSON field order: uid comes first, then the callback, to_uid
	 * and id.
	 */
	public HttpRedInfo(int uid,HttpCallback callback, int to_uid, int id) {
		this.uid = uid;
		this.callback = callback;
		this.to_uid = to_uid;
		this.id = id;
	}
	
	
	@Override
	protected String getParamJson() {
		Gson gson = new Gson();
		RedPacketsInfoJson redInfoJson = new RedPacketsInfoJson();
		redInfoJson.uid = uid;
		redInfoJson.to_uid = to_uid;
		redInfoJson.id = id;
		return gson.toJson(redInfoJson);
	}
	
	
	@Override
	protected String getVer() {
		return "red";
	}
	
	@Override
	protected String getAction() {
		return "RedInfo";
	}
	
	@Override
	protected void onPostExecute(String result) {
		// The callback is called without a null check, so one must be supplied.
		callback.OnHttpComplete(result);
	}
	
	public static class RedPacketsInfoJson{
		public int id;
		public int uid;
		public int to_uid;
	}

}
