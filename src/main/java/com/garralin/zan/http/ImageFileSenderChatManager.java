package com.garralin.zan.http;

/**
 * 上传聊天图片 (私聊传对方uid, 群聊传场馆id).
 */
public class ImageFileSenderChatManager extends FileSenderChatManager {

	public ImageFileSenderChatManager(int targetID, String localPath, UploadListener uploadListener) {
		super(targetID, localPath, uploadListener);
	}

	@Override
	public String getAction() {
		return "ChatImageUpload";
	}
}
