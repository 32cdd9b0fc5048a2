/*
 * Requests the friends' post feed with action GzoneGetFriendsMblog. Only push_count is sent, with
 * no uid, and the raw reply string goes to the callback if present.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;
import com.garralin.zan.bean.TwitInfo;

import java.util.List;

public class HttpGetTwitList extends HttpClientBase {
	private int pushCount;
	private HttpCallback httpCallback;

	public static class GetTwitListRequestJson {
		public int push_count;
	}

	/**
	 * Reply shape for callers: the posts come under GZone_friends plus an int exists_next. This
	 * class never parses it.
	 */
	public static class GetTwitListResponsetJson {
		public List<TwitInfo> GZone_friends;
		public int exists_next;
	}

	public HttpGetTwitList(int pushCount, HttpCallback httpCallback) {
		this.httpCallback = httpCallback;
		this.pushCount = pushCount;
	};

	@Override
	protected String getParamJson() {
		GetTwitListRequestJson getFriendTwitRequestJson = new GetTwitListRequestJson();
		getFriendTwitRequestJson.push_count = pushCount;
		Gson gson = new Gson();
		String json = gson.toJson(getFriendTwitRequestJson);
		return json;

	}

	@Override
	protected String getAction() {
		return "GzoneGetFriendsMblog";
	}

	@Override
	protected void onPostExecute(String result) {
		if (httpCallback != null) {
			httpCallback.OnHttpComplete(result);
		}

	}

}
