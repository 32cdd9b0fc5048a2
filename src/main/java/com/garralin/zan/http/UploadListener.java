package com.garralin.zan.http;

/**
 * 聊天文件上传的回调, 都在UI线程执行.
 */
public interface UploadListener {
	// 开始上传
	public void onStart();

	// 上传结束: result 是服务器返回的结果(json), 失败时为空字符串; localPath 是上传的本地文件
	public void onResult(String result, String localPath);
}
