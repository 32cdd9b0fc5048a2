/*
 * Turns a type 4703 group voice push into a GroupChatMsgDetail, which OnInsertToDB stores. The
 * push's msg field is itself a JSON string, so it is parsed twice. The first pass reads the outer
 * envelope. The second reads msg as a TcpGroupChatVoiceSender.GroupVoiceDetail, whose URL and
 * length go into the record. No notification or chat message is produced.
 */
package com.garralin.zan.tcp.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.garralin.zan.bean.GroupChatMsgDetail;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.sender.TcpGroupChatVoiceSender;
import com.garralin.zan.util.DbUtils;

public class TcpReceiverGroupChatVoice extends TcpReceiverBase {

	public GroupChatMsgDetail msgDetail;
	private String dataStr;

	// 接收到的实际返回json
	static class GroupChatVoiceJson {
		public int cmd; // 协议号
		public int watcher_id;
		public int group_id; // 群ID
		public int from_uid; // 发送用户的ID
		public String msg; // 语音详情json
		public long create_time; // 时间戳
	}

	private GroupChatVoiceJson groupChatVoiceJson;

	public TcpReceiverGroupChatVoice(String content, Context context) {
		super(content, context);
		dataStr = content;
		Gson gson = new Gson();
		groupChatVoiceJson = gson.fromJson(dataStr, GroupChatVoiceJson.class);

		// 转化GroupChatMsgDetail 存DB
		msgDetail = new GroupChatMsgDetail();
		// The raw nested JSON sits here only until the voice URL below overwrites it.
		msgDetail.msgData = groupChatVoiceJson.msg;
		msgDetail.msgGroupID = groupChatVoiceJson.group_id;
		msgDetail.msgStatus = 1;
		msgDetail.msgTime = groupChatVoiceJson.create_time;
		msgDetail.msgUid = groupChatVoiceJson.from_uid;
		msgDetail.msgType = GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_RECIEVE_VOICE;

		// If msg holds an object whose url is a link and whose msgVoiceLength is 5, msgData
		// becomes that link and msgVoiceLength becomes 5. msg must contain such an object, because
		// a null msg makes Gson return null and reading url then throws.
		TcpGroupChatVoiceSender.GroupVoiceDetail voiceDetail = gson.fromJson(groupChatVoiceJson.msg,
				TcpGroupChatVoiceSender.GroupVoiceDetail.class);
		msgDetail.msgData = voiceDetail.url;
		msgDetail.msgVoiceLength = voiceDetail.msgVoiceLength;
	}

	@Override
	public void OnNotification(NotificationManager notificationMgr) {
	}

	@Override
	public MsgDetail OnCovertToMsg() {
		return null;
	}

	@Override
	public int GetMessageType() {
		return 4703;
	}

	@Override
	public void OnInsertToDB() {
		DbUtils dbUtils = DbUtils.INSTANCE();
		// A save error is printed and swallowed, so the caller cannot tell whether the voice row
		// was written.
		try {
			if (msgDetail != null) {
				dbUtils.save(msgDetail);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
