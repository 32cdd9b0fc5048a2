/*
 * Handles a type 5803 push for a red packet sent into a group. The constructor parses it with Gson
 * and saves a RedPacketInfo record to the database straight away. It also prepares a
 * GroupChatMsgDetail whose data is the red packet id as text, and that record is saved only when
 * OnInsertToDB runs. Building the object therefore already writes to the database, and every
 * construction calls save for the packet.
 */
package com.garralin.zan.tcp.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.garralin.zan.bean.GroupChatMsgDetail;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.RedPacketInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.util.DbUtils;

public class TcpReceiverGroupRedPacket extends TcpReceiverBase {

	private String dataStr;
	public GroupChatMsgDetail msgDetail;

	// 接收到的实际返回json
	static class RedPacketGroupReciveJson {
		public int cmd;
		public int watcher_id; // 群用户ID
		public int group_id;
		public int from_uid;
		public int type;
		public int red_id;
		public String content;
		public long create_time;
	}

	private RedPacketGroupReciveJson redPacketGroupReciveJson;

	public TcpReceiverGroupRedPacket(String content, Context context) {
		super(content, context);
		dataStr = content;
		Gson gson = new Gson();
		redPacketGroupReciveJson = gson.fromJson(dataStr,
				RedPacketGroupReciveJson.class);

		msgDetail = new GroupChatMsgDetail();
		// The id is stored as text, so red_id 305 becomes "305". This is the same value used below
		// as the RedPacketInfo id.
		msgDetail.msgData = String.valueOf(redPacketGroupReciveJson.red_id);
		msgDetail.msgGroupID = redPacketGroupReciveJson.group_id;
		// This record starts at status 0, unlike the 1 given to received group text, image and
		// voice messages.
		msgDetail.msgStatus = 0;
		msgDetail.msgTime = redPacketGroupReciveJson.create_time;
		msgDetail.msgUid = redPacketGroupReciveJson.from_uid;
		msgDetail.msgType = GroupChatMsgDetail.LOCAL_MESSAGE_TYPE_GROUP_RECEIVED_RED_PACKET;

		RedPacketInfo redPacketInfo = new RedPacketInfo();
		redPacketInfo.id = redPacketGroupReciveJson.red_id;
		redPacketInfo.content = redPacketGroupReciveJson.content;

		redPacketInfo.status = 0;
		redPacketInfo.target_gid = redPacketGroupReciveJson.group_id;
		redPacketInfo.target_uid = redPacketGroupReciveJson.from_uid;
		redPacketInfo.time = redPacketGroupReciveJson.create_time;
		// Every packet from this push gets type 8. The type field of the push is never copied.
		redPacketInfo.type = 8;

		// A database error is only printed. The constructor still finishes and msgDetail is still
		// built.
		try {
			DbUtils.INSTANCE().save(redPacketInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}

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
		return 5803;
	}

	@Override
	public void OnInsertToDB() {
		DbUtils dbUtils = DbUtils.INSTANCE();
		try {
			if (msgDetail != null) {
				dbUtils.save(msgDetail);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
