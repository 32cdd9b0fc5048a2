/*
 * Sends a GzonePraiseMblog request that praises one post. The post id and the target user id go
 * out as JSON, and the raw reply is forwarded to the callback. PraiseTwitResponseJson and Data
 * describe the reply: a status code, a description and the updated praise and comment counts.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

public class HttpPraiseTwit extends HttpClientBase {
	private HttpCallback httpCallback;
	private int to_uid;
	private int twit_id;
	
	public HttpPraiseTwit(HttpCallback httpCallback, int twit_id, int to_uid) {
		this.httpCallback = httpCallback;
		this.twit_id = twit_id;
		this.to_uid = to_uid;
	}
	
	@Override
	protected String getParamJson() {
		PraiseTwitRequestJson praiseTwitRequestJson = new PraiseTwitRequestJson();
		// Constructor names differ from the JSON keys: to_uid is sent as comment_to_uid and
		// twit_id as Gzone_id.
		praiseTwitRequestJson.comment_to_uid = to_uid;
		praiseTwitRequestJson.Gzone_id = twit_id;
		Gson gson = new Gson();
		String json = gson.toJson(praiseTwitRequestJson);
		return json;
	}
	

	@Override
	protected String getAction() {
		return "GzonePraiseMblog";
	}

	@Override
	protected void onPostExecute(String result) {
		// A null callback simply discards the result.
		if (this.httpCallback!=null) {
			this.httpCallback.OnHttpComplete(result);
		}
	}
	
	public static class PraiseTwitRequestJson {
		public int comment_to_uid;
		public int Gzone_id;
	}
	
	public static class PraiseTwitResponseJson {
		public String desc;
		public int ret;
		public Data data;
	}
	
	public static class Data {
		public int uid_of_praiser;
		public int praise_num;
		public int comment_num;
	}
}
