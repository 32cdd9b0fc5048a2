/*
 * Requests the goods list with an empty JSON body under the "ddz" version and passes the raw reply
 * to the callback, if one was set.
 */
package com.garralin.zan.http;

import com.garralin.zan.bean.GoodsInfo;

import java.util.List;

public class HttpGetGoosList extends HttpClientBase{
	private HttpCallback httpCallback;
	
    public HttpGetGoosList(HttpCallback httpCallback){
        this.httpCallback=httpCallback;
    }
    
	@Override
	protected String getParamJson() {
		return "{}";
	}

	@Override
	protected String getAction() {
		return "GoodsListNew";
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
	
	/**
	 * Its field name goodses is the JSON key Gson matches when a reply is parsed into this holder;
	 * no method of this class parses the reply itself.
	 */
	public static class GoodsJson {
		public List<GoodsInfo> goodses;
	}

}
