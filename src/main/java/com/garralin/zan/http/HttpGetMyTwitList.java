/*
 * Requests a user's own post list with action GzoneMyBlog. getParamJson builds {"uid":…,
 * "push_count":…} from the constructor values, and onPostExecute hands the raw, unparsed result
 * string to the callback when one was given.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;
import com.garralin.zan.bean.TwitInfo;

import java.util.List;

public class HttpGetMyTwitList extends HttpClientBase {
	private int uid;
	private int pushCount;
	private HttpCallback httpCallback;

	public static class GetTwitListRequestJson {
		public int uid;
		public int push_count;
	}

	/**
	 * Reply shape a caller can give to Gson: a TwitInfo list under GZone_MyBlog plus an int
	 * exists_next. Nothing in this class parses it.
	 */
	public static class GetTwitListResponsetJson {
		public List<TwitInfo> GZone_MyBlog;
		public int exists_next;
	}

	public HttpGetMyTwitList(int uid, int pushCount, HttpCallback httpCallback) {
		this.uid = uid;
		this.httpCallback = httpCallback;
		this.pushCount = pushCount;
	};

	@Override
	protected String getParamJson() {
		GetTwitListRequestJson getTwitListRequestJson = new GetTwitListRequestJson();
		getTwitListRequestJson.push_count = this.pushCount;
		getTwitListRequestJson.uid = uid;
		Gson gson = new Gson();
		String json = gson.toJson(getTwitListRequestJson);
		return json;

	}

	@Override
	protected String getAction() {
		return "GzoneMyBlog";
	}

	@Override
	protected void onPostExecute(String result) {
		if (httpCallback != null) {
			httpCallback.OnHttpComplete(result);
		}

	}

}
