/*
 * Requests the ddz-version MatchRewardList action. It sends the venue id, qihao and date as JSON
 * and forwards the raw reply to the callback.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

public class HttpMatchRewardList extends HttpClientBase {
	int vid;
	int qihao;
	String date;
	HttpCallback httpCallback;
	
	public HttpMatchRewardList(HttpCallback httpCallback, int vid, int qihao, String date) {
		this.vid = vid;
		this.httpCallback = httpCallback;
		this.qihao = qihao;
		this.date = date;
	}
	
	@Override
	protected String getParamJson() {
		Gson gson = new Gson();
		MatchRewardListJson matchRewardListJson = new MatchRewardListJson();
		// The vid field goes out under the JSON key venue_id, because Gson names keys after the
		// fields of MatchRewardListJson.
		matchRewardListJson.venue_id = this.vid;
		matchRewardListJson.qihao = qihao;
		matchRewardListJson.date = date;		
		return gson.toJson(matchRewardListJson);
	}
	
	@Override
	protected String getVer() {
		return "ddz";
	}

	@Override
	protected String getAction() {
		return "MatchRewardList";
	}
	
	@Override
	protected void onPostExecute(String result) {
		// The callback must not be null, since it is called without a check.
		httpCallback.OnHttpComplete(result);
	}
	
	public static class MatchRewardListJson {
		public int venue_id;
		public int qihao;
		public String date;
	}


}
