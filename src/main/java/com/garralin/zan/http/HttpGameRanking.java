/*
 * Requests the ranking board for a venue and period number. Gson serializes those values, a date
 * and an optional location into the request body, and the raw reply goes to the callback.
 */
package com.garralin.zan.http;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;

public class HttpGameRanking extends HttpClientBase {
	private BDLocation bdLocation;
	private HttpCallback httpCallback;
	private int venue_id;
	private int qihao;
	String date;

	public HttpGameRanking(BDLocation bdLocation, HttpCallback httpCallback,
			int venue_id, int qihao, String date) {
		this.bdLocation = bdLocation;
		this.httpCallback = httpCallback;
		this.venue_id = venue_id;
		this.qihao = qihao;
		this.date = date;
	}

	@Override
	protected String getParamJson() {
		GameRankingRequestJson gameRanking = new GameRankingRequestJson();
		gameRanking.venue_id = venue_id;
		gameRanking.qihao = qihao;
		gameRanking.date = date;
		// Without a location, latitude and longitude stay at 0.0 and are still sent.
		if (bdLocation != null) {
			gameRanking.latitude = bdLocation.getLatitude();
			gameRanking.longitude = bdLocation.getLongitude();

		}
		Gson gson = new Gson();
		// By default Gson leaves out a null date, so that key is absent from the body rather than
		// set to null.
		return gson.toJson(gameRanking);
	}

	@Override
	protected String getAction() {
		return "Billboard";
	}

	@Override
	protected void onPostExecute(String result) {
		// The callback is invoked without a check and must be non-null.
		httpCallback.OnHttpComplete(result);
	}

	@Override
	protected String getVer() {
		return "ddz";
	}

	/**
	 * This is the request body; its field names become the JSON keys.
	 */
	public static class GameRankingRequestJson {
		public int venue_id; // 场馆id
		public int qihao = 0; // 期号
		public String date;// 日期
		public double latitude;// 纬度
		public double longitude;// 经度
	}

}
