/*
 * Requests the ddz-version TaskList action with an empty JSON object and hands the raw reply to
 * the callback.
 */
package com.garralin.zan.http;

public class HttpTaskList extends HttpClientBase {
	private HttpCallback callback;
	
	public HttpTaskList(HttpCallback callback) {
		this.callback = callback;
	}

	@Override
	protected String getParamJson() {
		return "{}";
	}

	@Override
	protected String getAction() {
		return "TaskList";
	}
	
	@Override
	protected String getVer() {
		return "ddz";
	}
	
	@Override
	protected void onPostExecute(String result) {
		// The callback must be non-null; it is called without a check.
		callback.OnHttpComplete(result);
	}
	
}
