/*
 * Queries the gift store under ver "gq" and action "GiftStore", sending uid and gift_id as JSON.
 * The raw reply goes to the callback.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

public class HttpGiftStore extends HttpClientBase {
	
	private int uid;
	private int gift_id;
	private HttpCallback callback;
	
	public HttpGiftStore(int uid,int gift_id,HttpCallback callback){
		this.uid = uid;
		this.gift_id = gift_id;
		this.callback = callback;
	}

    @Override
    protected String getVer() {
        return "gq";
    }
	@Override
	protected String getParamJson() {
		Gson gson = new Gson();
		GetGiftStoreInfo getGiftStoreInfo = new GetGiftStoreInfo();
		getGiftStoreInfo.gift_id = this.gift_id;
		getGiftStoreInfo.uid = this.uid;
		return gson.toJson(getGiftStoreInfo);
	}

	@Override
	protected String getAction() {
		return "GiftStore";
	}

	@Override
	protected void onPostExecute(String result) {
		// There is no null check here, so the constructor's callback must be non-null.
		callback.OnHttpComplete(result);
	}

	public static class GetGiftStoreInfo{
		public int uid;
		public int gift_id;
	}
	
}
