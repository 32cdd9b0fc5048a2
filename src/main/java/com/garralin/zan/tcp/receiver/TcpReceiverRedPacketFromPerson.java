/*
 * Handles a red packet sent by another user. The constructor parses the JSON, saves a
 * RedPacketInfo row for it, and builds a MsgDetail whose text is just the packet id.
 * OnNotification looks up the sender through HttpGetUserInfo and posts a notification only when a
 * profile arrives. With no profile nothing is shown, though the saved row and the chat record
 * remain.
 */
package com.garralin.zan.tcp.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.RedPacketInfo;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.http.HttpGetUserInfo;
import com.garralin.zan.util.DbUtils;

public class TcpReceiverRedPacketFromPerson extends TcpReceiverBase { // 个人红包发送

	private Context context;
	private MsgDetail msgDetail; 
	private RedPacketPersonalReciveJson redPacketPersonalReciveJson;

	public TcpReceiverRedPacketFromPerson(String data, Context context) {
		super(data, context);
		this.context = context;
		msgDetail = new MsgDetail();
		Gson gson = new Gson();
		redPacketPersonalReciveJson = gson.fromJson(data, RedPacketPersonalReciveJson.class);
		msgDetail.msgChattingTo = redPacketPersonalReciveJson.from_uid;
		msgDetail.msgStatus = 0;
		msgDetail.msgTime = redPacketPersonalReciveJson.create_time;
		msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_PERSON_REDPACKET;
		// type 4 and status 0 are fixed here for every packet received this way, whatever the
		// incoming type field holds.
		RedPacketInfo redPacketInfo = new RedPacketInfo();
		redPacketInfo.content = redPacketPersonalReciveJson.content;
		redPacketInfo.id = redPacketPersonalReciveJson.red_id;
		redPacketInfo.status = 0;
		redPacketInfo.target_uid = redPacketPersonalReciveJson.from_uid;
		redPacketInfo.time = redPacketPersonalReciveJson.create_time;
		redPacketInfo.type = 4;
		// The record carries only the id as text, e.g. red_id 305 gives msgData 305; the content
		// lives in the saved RedPacketInfo.
		msgDetail.msgData = redPacketInfo.id + "";
		// 保存到数据库
		try {
			// A DbException is printed and the constructor still completes, so the chat record
			// exists even when the row was not stored.
			DbUtils.INSTANCE().save(redPacketInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnNotification(final NotificationManager notificationMgr) {
		HttpGetUserInfo.GetUserInfoCallback callback = new HttpGetUserInfo.GetUserInfoCallback() {
			@Override
			public void onGetUserInfo(boolean isLocal, UserInfo info) {
				// A null profile skips the notification entirely, unlike the invite receiver,
				// which falls back to the uid.
				if (info != null) {
					Notification notification = new Notification(
							R.drawable.app_notification, info.name + "发来红包",
							System.currentTimeMillis());
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					if(XHCApplication.getInstance().getAppConfig().enableVibrate){
						notification.vibrate = XHCApplication.VIBRATE;
					}
					Intent intent = new Intent(context,
							MainActivity.class);
					// MainActivity receives the sender's uid under the UID extra.
					intent.putExtra("UID", redPacketPersonalReciveJson.from_uid);
					PendingIntent contentIntent = PendingIntent
							.getActivity(
									context,
									0,
									intent,
									PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(context,
							info.name,
							info.name + "发来红包", contentIntent);
					// Notification id 1 is shared with the other receivers, so this replaces
					// whatever is showing under it.
					notificationMgr.notify(1,
							notification);
				}
			}			
		};
		// The callback above runs when this lookup delivers a result, not before OnNotification
		// returns.
		HttpGetUserInfo http = new HttpGetUserInfo(redPacketPersonalReciveJson.from_uid, false,callback);
		http.execute();
	}

	@Override
	public MsgDetail OnCovertToMsg() {
		return msgDetail;
	}

	public int GetMessageType() {
		return 5703;
	}
	/**
	 * type, uid, watcher_id and cmd are parsed but not copied into RedPacketInfo.
	 */
	public static class RedPacketPersonalReciveJson {
		public long create_time;
		public int watcher_id;
		public int from_uid;
		public int red_id;
		public int uid;
		public String content;
		public int cmd;
		public int type;
	}
}
