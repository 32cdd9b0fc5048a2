/*
 * Converts a type 4603 group image push into a GroupChatMsgDetail when the object is built.
 * OnInsertToDB stores that record. The push's msg field, the image URL, becomes the record's data.
 * No notification is posted and OnCovertToMsg returns null, so the database row is the only
 * output.
 */
package com.garralin.zan.tcp.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.garralin.zan.bean.GroupChatMsgDetail;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.util.DbUtils;

public class TcpReceiverGroupChatImg extends TcpReceiverBase {

	public GroupChatMsgDetail msgDetail;

	// 接收到的实际返回json
	static class GroupChatImgJson {
		public int cmd; // 协议号
		public int watcher_id;
		public int group_id; // 群ID
		public int from_uid; // 发送用户的ID
		public String msg; // 图片的URL
		public long create_time; // 时间戳
	}

	public TcpReceiverGroupChatImg(String content, Context context) {
		super(content, context);

		Gson gson = new Gson();
		GroupChatImgJson groupChatTextJson = gson.fromJson(content, GroupChatImgJson.class);

		// 转化GroupChatMsgDetail 存DB
		msgDetail = new GroupChatMsgDetail();
		msgDetail.msgData = groupChatTextJson.msg;
		msgDetail.msgGroupID = groupChatTextJson.group_id;
		// Received group image, text and voice messages are all stored with status 1, while the
		// group red packet record starts at 0.
		msgDetail.msgStatus = 1;
		msgDetail.msgTime = groupChatTextJson.create_time;
		msgDetail.msgUid = groupChatTextJson.from_uid;
		msgDetail.msgType = GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_RECIEVE_IMG;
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
		return 4603;
	}

	@Override
	public void OnInsertToDB() {
		DbUtils dbUtils = DbUtils.INSTANCE();
		// Any failure while saving is printed and swallowed. A failed insert drops the message
		// without the caller ever learning of it.
		try {
			if (msgDetail != null) {
				dbUtils.save(msgDetail);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
