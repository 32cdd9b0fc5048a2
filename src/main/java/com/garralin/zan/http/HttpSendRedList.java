/*
 * Requests the red-version SendRedList action, sending a user id and push_count as JSON and giving
 * the raw reply to the callback.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

public class HttpSendRedList extends HttpClientBase {

	private HttpCallback callback;
	private int uid;
	private int push_count;
	
	public HttpSendRedList(HttpCallback callback, int uid, int push_count) {
		this.callback = callback;
		this.uid = uid;
		this.push_count = push_count;
	}
	
	
	@Override
	protected String getParamJson() {
		Gson gson = new Gson();
		SendRedListJson sendRedListJson = new SendRedListJson();
		sendRedListJson.uid = uid;
		sendRedListJson.push_count = push_count;
		return gson.toJson(sendRedListJson);
	}

	
	@Override
	protected String getAction() {
		return "SendRedList";
	}

	@Override
	protected String getVer() {
		return "red";
	}
	
	@Override
	protected void onPostExecute(String result) {
		// The callback must be non-null; it is invoked unconditionally.
		callback.OnHttpComplete(result);
	}
	
	public static class SendRedListJson {
		public int uid;
		public int push_count;
	}

}
