package com.garralin.zan.adapter;

import android.widget.ImageView;

import com.garralin.zan.bean.GroupChatMsgDetail;

/**
 * 群聊里的语音消息: 播放方式与私聊相同 (同一时间只播一条).
 */
public class GroupRecordPlayClickListener extends RecordPlayClickListener {

	/**
	 * 接收的语音: path 是下载到本地的文件
	 */
	public GroupRecordPlayClickListener(GroupChatMsgDetail msg, ImageView iv_voice, String path) {
		super(iv_voice, path);
	}

	/**
	 * 自己发的语音: msgData 就是录音文件的本地路径
	 */
	public GroupRecordPlayClickListener(GroupChatMsgDetail msg, ImageView iv_voice, boolean isSend) {
		super(iv_voice, msg.msgData);
	}
}
