/*
 * Requests the GetBlackList action with an empty JSON object and no getVer override, then passes
 * the reply to the callback.
 */
package com.garralin.zan.http;

public class HttpShiledList extends HttpClientBase {
	private HttpCallback httpCallback;

	public HttpShiledList(HttpCallback httpCallback){
		this.httpCallback = httpCallback;
	}
	@Override
	protected void onPostExecute(String result) {
		// The callback is called without a null check.
		httpCallback.OnHttpComplete(result);

	}

	@Override
	protected String getParamJson() {
		return "{}";
	}

	@Override
	protected String getAction() {
		return "GetBlackList";
	}

}
