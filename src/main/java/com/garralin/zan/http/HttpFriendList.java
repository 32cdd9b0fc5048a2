/*
 * Requests the friend list with an empty JSON body under the "gq" version and hands the raw reply
 * string to the callback.
 */
package com.garralin.zan.http;

public class HttpFriendList extends HttpClientBase{
	private HttpCallback httpCallback;
	
	public HttpFriendList(HttpCallback httpCallback){
		this.httpCallback=httpCallback;
	}
	
	@Override
	protected String getParamJson() {
		return "{}";
	}

	@Override
	protected String getAction() {
		return "GetFriList";
	}

	@Override
	protected void onPostExecute(String result) {
		// The callback is called without a check, so the one given to the constructor must not be
		// null.
		httpCallback.OnHttpComplete(result);
	}

	@Override
	protected String getVer() {
		return "gq";
	}

}
