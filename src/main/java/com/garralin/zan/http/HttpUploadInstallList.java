package com.garralin.zan.http;

import com.google.gson.Gson;

import java.util.List;

/**
 * 上传手机已安装的app包名，结果不处理
 */
public class HttpUploadInstallList extends HttpClientBase {

	private List<String> packages;

	public HttpUploadInstallList(List<String> packages) {
		this.packages = packages;
	}

	@Override
	protected String getParamJson() {
		InstallList installList = new InstallList();
		installList.packages = packages;
		return new Gson().toJson(installList);
	}

	@Override
	protected String getAction() {
		return "UploadInstallList";
	}

	@Override
	protected String getVer() {
		return "common";
	}

	@Override
	protected void onPostExecute(String result) {
	}

	static class InstallList {
		public List<String> packages;
	}
}
