package com.garralin.zan.http;

/**
 * 领取更新版本的奖励，无参数
 */
public class UpdateAward extends HttpClientBase {

	private HttpCallback httpCallback;

	public UpdateAward(HttpCallback httpCallback) {
		this.httpCallback = httpCallback;
	}

	@Override
	protected String getParamJson() {
		return "{}";
	}

	@Override
	protected String getAction() {
		return "UpdateAward";
	}

	@Override
	protected String getVer() {
		return "common";
	}

	@Override
	protected void onPostExecute(String result) {
		if (httpCallback != null) {
			httpCallback.OnHttpComplete(result);
		}
	}

	/**
	 * message为1时表示发放了奖励：money为奖励后的金币总数，send_money为赠送的金币
	 */
	public static class UpdateMoney {
		public int message;
		public int money;
		public int send_money;
	}
}
