/*
 * Requests the game rules for one venue, sending its id as venue_id under the "ddz" version, and
 * passes the raw reply to the callback.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

public class HttpGameRule extends HttpClientBase{
	private int vid;
	private HttpCallback httpCallback;
	
	public HttpGameRule(int vid,HttpCallback httpCallback){
		this.vid=vid;
		this.httpCallback=httpCallback;
	}

	@Override
	protected String getVer() {
		return "ddz";
	}

	@Override
	protected String getParamJson() {
		Gson gson=new Gson();
		GameRuleRequestJson gameRuleRequestJson=new GameRuleRequestJson();
		gameRuleRequestJson.venue_id=vid;
		// For example, vid 3 yields the body {"venue_id":3}.
		return gson.toJson(gameRuleRequestJson);
	}

	@Override
	protected String getAction() {
		return "GameRule";
	}

	@Override
	protected void onPostExecute(String result) {
		// The callback is invoked without a check, so it must be non-null.
		httpCallback.OnHttpComplete(result);
	}

	public static class GameRuleRequestJson {
		public int venue_id;
	}
}
