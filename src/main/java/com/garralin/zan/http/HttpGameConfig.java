/*
 * Fetches game configuration data with an empty JSON body under the "common" version and passes
 * the raw reply to the callback, if one was given.
 */
package com.garralin.zan.http;

public class HttpGameConfig extends HttpClientBase{
	private HttpCallback httpCallback;
	
    public HttpGameConfig(final HttpCallback httpCallback){
        this.httpCallback=httpCallback;
    }

	@Override
	protected String getVer() {
		return "common";
	}

	@Override
	protected String getParamJson() {
		return "{}";
	}

	@Override
	protected String getAction() {
		return "GameConfigData";
	}

	@Override
	protected void onPostExecute(final String result) {
		// With a null callback the reply is discarded instead of throwing.
		if (httpCallback != null) {
			httpCallback.OnHttpComplete(result);
		}
	}


}
