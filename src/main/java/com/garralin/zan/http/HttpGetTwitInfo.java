/*
 * Fetches a single post by id with action GzoneOneMblog. It sends {"GZone_id": twitId} and gives
 * the raw reply string to the callback when the callback is non-null.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;
import com.garralin.zan.bean.TwitInfo;

public class HttpGetTwitInfo extends HttpClientBase {
	private HttpCallback httpCallback;

	private int twitId;

	public static class GetTwitInfoRequestJson {
		public int GZone_id;
	}

	/**
	 * Expected reply envelope: ret and desc alongside data, where data.GZoneArray is typed as a
	 * single TwitInfo.
	 */
	public static class GetTwitInfoResponseJson {
		public Data data;
		public String desc;
		public int ret;
	}

	public static class Data {
		public TwitInfo GZoneArray;
	}

	public HttpGetTwitInfo(HttpCallback httpCallback, int twitId) {
		this.httpCallback = httpCallback;
		this.twitId = twitId;
	};

	@Override
	protected String getParamJson() {
		GetTwitInfoRequestJson getTwitInfoRequestJson = new GetTwitInfoRequestJson();
		getTwitInfoRequestJson.GZone_id = twitId;
		Gson gson = new Gson();
		String json = gson.toJson(getTwitInfoRequestJson);
		return json;

	}

	@Override
	protected String getAction() {
		return "GzoneOneMblog";
	}

	@Override
	protected void onPostExecute(String result) {
		if (httpCallback != null) {
			httpCallback.OnHttpComplete(result);
		}

	}

}
