/*
 * Requests the gq-version Praise_Rank action. The date, praise type, push count and push type are
 * sent as one Gson-serialized object, and the raw reply goes to the callback.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

public class HttpPraiseRank extends HttpClientBase {
	private HttpCallback callback;
	private String date;
	private int praise_type;
	private int push_count;
	private int push_type;
	
	public HttpPraiseRank(HttpCallback callback, String date, int praise_type, int push_count, int push_type) {
		this.callback = callback;
		this.date = date;
		this.praise_type = praise_type;
		this.push_count = push_count;
		this.push_type = push_type;
	}
	
	
	@Override
	protected String getVer() {
		return "gq";
	}

	
	@Override
	protected String getParamJson() {
		Gson gson = new Gson();
		PraiseRankParamJson paramJson = new PraiseRankParamJson();
		// All four constructor values are copied unchanged; a null date is left out of the JSON,
		// since Gson skips null fields by default.
		paramJson.date = date;
		paramJson.praise_type = praise_type;
		paramJson.push_count = push_count;
		paramJson.push_type = push_type;
		return gson.toJson(paramJson);
	}

	
	@Override
	protected String getAction() {
		return "Praise_Rank";
	}

	
	@Override
	protected void onPostExecute(String result) {
		// The callback must be non-null here; no check is made.
		callback.OnHttpComplete(result);
	}

	public static class PraiseRankParamJson {
		public String date;
		public int praise_type;
		public int push_count;
		public int push_type;
	}
	
}
