/*
 * Fetches marquee messages with an empty JSON body under the "ddz" version and passes the raw
 * reply to the callback, if one was set.
 */
package com.garralin.zan.http;

import java.util.ArrayList;
import java.util.List;

public class HttpGetMarqueeInfo extends HttpClientBase{
	private HttpCallback httpCallback;
	
    public HttpGetMarqueeInfo(HttpCallback httpCallback){
        this.httpCallback=httpCallback;
    }
    
	@Override
	protected String getParamJson() {
		return "{}";
	}

	@Override
	protected String getAction() {
		return "Marquee";
	}

	@Override
	protected void onPostExecute(String result) {
		if(httpCallback!=null){
			httpCallback.OnHttpComplete(result);
		}
	}

	@Override
	protected String getVer() {
		return "ddz";
	}

	public static class MarqueeJson {
		/**
		 * Starts as an empty list rather than null, so a holder made by its constructor can be
		 * iterated before anything fills it.
		 */
		public List<String> marquees = new ArrayList<String>();
	}
}
