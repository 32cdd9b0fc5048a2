/*
 * Requests the ddz-version Share_GiveMoney action with no parameters. A non-null callback receives
 * the raw reply, and ShareReward describes its text and boolean result.
 */
package com.garralin.zan.http;

public class HttpShareReward extends HttpClientBase {
	
	private HttpCallback httpCallback;
	
	public HttpShareReward(HttpCallback httpCallback) {
		this.httpCallback = httpCallback;
	}
	
	@Override
	protected String getParamJson() {
		// No parameters are needed, so an empty JSON object is sent.
		return "{}";
	}

	@Override
	protected String getAction() {
		return "Share_GiveMoney";
	}
	
	@Override
	protected String getVer() {
		return "ddz";
	}

	@Override
	protected void onPostExecute(String result) {
		if (this.httpCallback != null) {
			this.httpCallback.OnHttpComplete(result);
		}
	}

	public static class ShareReward {
		public String text;
		public boolean result;
	}
}
