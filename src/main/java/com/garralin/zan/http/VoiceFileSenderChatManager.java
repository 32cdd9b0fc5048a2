package com.garralin.zan.http;

/**
 * 上传聊天语音 (私聊传对方uid, 群聊传场馆id).
 */
public class VoiceFileSenderChatManager extends FileSenderChatManager {

	public VoiceFileSenderChatManager(int targetID, String localPath, UploadListener uploadListener) {
		super(targetID, localPath, uploadListener);
	}

	@Override
	public String getAction() {
		return "ChatVoiceUpload";
	}
}
