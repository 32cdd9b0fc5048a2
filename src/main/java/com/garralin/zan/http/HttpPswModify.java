package com.garralin.zan.http;

import com.google.gson.Gson;

/**
 * 修改密码: the reply is PswModifyResponseJson {ret, desc}.
 */
public class HttpPswModify extends HttpClientBase {
	private String user;
	private String password;
	private String newPassword;
	private HttpCallback httpCallback;

	public HttpPswModify(String user, String password, String newPassword, HttpCallback httpCallback) {
		this.user = user;
		this.password = password;
		this.newPassword = newPassword;
		this.httpCallback = httpCallback;
	}

	@Override
	protected String getParamJson() {
		PswModifyInfo info = new PswModifyInfo();
		info.user = user;
		info.password = password;
		info.new_password = newPassword;
		return new Gson().toJson(info);
	}

	@Override
	protected String getAction() {
		return "ModifyPassword";
	}

	@Override
	protected String getVer() {
		return "common";
	}

	@Override
	protected void onPostExecute(String result) {
		httpCallback.OnHttpComplete(result);
	}

	/**
	 * Field names are the JSON keys sent.
	 */
	static class PswModifyInfo {
		public String user;
		public String password;
		public String new_password;
	}
}
