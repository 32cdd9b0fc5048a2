/*
 * Requests the venue list under ver "ddz" and action "VenueList", with an empty JSON object as
 * parameters. The raw reply goes to the callback if set, and VenueListJson gives its shape: ret,
 * desc and data.venues.
 */
package com.garralin.zan.http;

import com.garralin.zan.bean.VenueInfo;

import java.util.List;

public class HttpGetVenueList extends HttpClientBase {

	public static class VenueListData {
		public List<VenueInfo> venues;
	}

	public static class VenueListJson {
		public VenueListData data;
		public String desc;
		public int ret;
	}

	private HttpCallback httpCallback;

	public HttpGetVenueList(HttpCallback httpCallback) {
		this.httpCallback = httpCallback;
	};

	@Override
	protected String getParamJson() {
		return "{}";
	}

	@Override
	protected String getAction() {
		return "VenueList";
	}

	@Override
	protected void onPostExecute(String result) {
		if (httpCallback != null) {
			httpCallback.OnHttpComplete(result);
		}

	}

	@Override
	protected String getVer() {
		return "ddz";
	}

}
