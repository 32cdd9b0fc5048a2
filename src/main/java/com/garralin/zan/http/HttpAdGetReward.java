/*
 * Sends the ADGetReward action with version "ddz" through HttpClientBase, passing ad_id and state
 * as JSON, and hands the raw reply string to the callback. AdGetRewardResponsetJson lists the
 * fields a caller can parse from that reply.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

public class HttpAdGetReward extends HttpClientBase{

	private HttpCallback httpCallback;
	private int ad_id;
	private int state;
		
	public HttpAdGetReward(int ad_id, int state,HttpCallback _httpCallback){
		this.httpCallback = _httpCallback;
		this.ad_id = ad_id;
		this.state = state;
	}
	
	@Override
	protected String getParamJson(){
		AdGetRewardRequestJson adGetRewardRequestJson = new AdGetRewardRequestJson();
		adGetRewardRequestJson.ad_id = ad_id;
		adGetRewardRequestJson.state = state;
		Gson gson = new Gson();
		String json = gson.toJson(adGetRewardRequestJson);
		return json;
	}
	
	@Override
	protected String getVer() {
		return "ddz";
	}

	@Override
	protected String getAction() {
		return "ADGetReward";
	}
	
	@Override
	protected void onPostExecute(String result) {
		// A null callback is allowed; the result is then dropped.
		if(httpCallback!=null)
		httpCallback.OnHttpComplete(result);
	}
	
	public static class AdGetRewardRequestJson{
		public int ad_id;
		public int state;
	}
	
	public static class AdGetRewardResponsetJson{
		public String down_url;
		public int coin;
		public int money;
		public int state;
		public int add_coin;
		public int add_money;
	}
}
