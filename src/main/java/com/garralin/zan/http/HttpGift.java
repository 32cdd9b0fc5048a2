/*
 * Sends a gift request under ver "gq" and action "Gift", with uid, gift_state and list_id as JSON,
 * and passes the raw reply to the callback.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;

public class HttpGift extends HttpClientBase {

	public static class GetGiftJson {
		public int uid;
		public int gift_state;
		public int list_id;
	}

	private int uid;
	private HttpCallback callback;
	private int gift_state;
	private int list_id;

	public HttpGift(int uid, HttpCallback callback, int gift_state, int list_id) {
		this.callback = callback;
		this.uid = uid;
		this.gift_state = gift_state;
		this.list_id = list_id;
	}

	@Override
	protected String getParamJson() {
		Gson gson = new Gson();
		GetGiftJson getGiftJson = new GetGiftJson();
		getGiftJson.uid = this.uid;
		getGiftJson.gift_state = this.gift_state;
		getGiftJson.list_id = this.list_id;
		return gson.toJson(getGiftJson);
	}

    @Override
    protected String getVer() {
        return "gq";
    }
	@Override
	protected String getAction() {
		return "Gift";
	}

	@Override
	protected void onPostExecute(String result) {
		// The callback is called without a null check, so the constructor needs a non-null one.
		callback.OnHttpComplete(result);
	}
}
