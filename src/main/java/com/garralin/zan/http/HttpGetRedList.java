/*
 * Requests a red-packet list under ver "red" and action "GetRedList". It sends uid and push_count
 * as JSON and passes the raw result string to the callback.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

public class HttpGetRedList extends HttpClientBase{
	
	private int uid;
	private HttpCallback callback;
	private int push_count;
	
	public HttpGetRedList(int uid,HttpCallback callback,int push_count){
		this.uid = uid;
		this.callback = callback;
		this.push_count = push_count;
	}

	@Override
	protected String getParamJson() {
		Gson gson = new Gson();
		GetRedListJson getRedListJson = new GetRedListJson();
		getRedListJson.push_count = this.push_count;
		getRedListJson.uid = this.uid;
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
		// The callback is called without a null check, so the constructor must receive a non-null
		// one.
		callback.OnHttpComplete(result);
	}
	
	public static class GetRedListJson{
		public int uid;
		public int push_count;
	}

}
