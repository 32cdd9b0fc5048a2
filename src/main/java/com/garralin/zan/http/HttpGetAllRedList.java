/*
 * Sends the user id for the GetRedList action under the "red" version and passes the raw reply to
 * the callback.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

public class HttpGetAllRedList extends HttpClientBase{
	private int uid;
	private HttpCallback callback;
	
	public HttpGetAllRedList(int uid, HttpCallback callback){
		this.uid=uid;
		this.callback=callback;
	}

	@Override
	protected String getParamJson() {
		Gson gson=new Gson();
		GetAllRedListJson getRedListJson=new GetAllRedListJson();
		getRedListJson.uid=uid;
		// For example, uid 42 yields the body {"uid":42}.
		return gson.toJson(getRedListJson);
	}

	@Override
	protected String getVer() {
		return "red";
	}

	@Override
	protected String getAction() {
		return "GetRedList";
	}

	@Override
	protected void onPostExecute(String result) {
		// The callback is called without a check, so it must not be null.
		callback.OnHttpComplete(result);
	}
	
	public static class GetAllRedListJson {
		public int uid;//用户id
	}

}
