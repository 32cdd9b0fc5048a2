/*
 * Turns an incoming like (赞) message into a chat record and a notification. The constructor parses
 * the JSON, fills the MsgDetail, then looks the sender up synchronously and writes the text,
 * falling back to the uid when no profile is returned. OnNotification reuses that stored text and
 * profile, so it does no lookup of its own.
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
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.http.HttpGetUserInfoSync;

public class TcpReceiverPriase extends TcpReceiverBase { // 赞

	public static class ReceivedPriaseJson {

		public int cmd;
		public int uid;
		public long create_time;
		public int from_uid;

	}

	private Context context;
	private ReceivedPriaseJson receivedPriaseJson;
	private UserInfo userInfo;
	private MsgDetail msgDetail;

	public TcpReceiverPriase(String data, Context context) {
		super(data, context);
		this.context = context;
		Gson gson = new Gson();
		receivedPriaseJson = gson.fromJson(data, ReceivedPriaseJson.class);
		msgDetail = new MsgDetail();
		msgDetail.msgChattingTo = receivedPriaseJson.from_uid;
		msgDetail.msgStatus = 0;
		msgDetail.msgTime = receivedPriaseJson.create_time;
		msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_TEXT;
		userInfo = HttpGetUserInfoSync.getUserInfo(receivedPriaseJson.from_uid,
				context);
		// 通知内容
		msgDetail.msgData ="【"+ ((userInfo == null) ? receivedPriaseJson.from_uid + ""
				: userInfo.name) + "】 为你点了一个赞!";
	}

	public int GetMessageType() {
		return 6503;
	}

	public void OnNotification(NotificationManager notificationMgr) {
		// This local shadows the field; both refer to the record built in the constructor.
		MsgDetail msgDetail = this.OnCovertToMsg();
		Notification notification = new Notification(
				R.drawable.app_notification, msgDetail.msgData,
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		if (XHCApplication.getInstance().getAppConfig().enableVibrate) {
			notification.vibrate = XHCApplication.VIBRATE;
		}
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("UID", receivedPriaseJson.from_uid);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Same name choice as the constructor, so title and body name the sender alike.
		String name = userInfo != null ? userInfo.name
				: receivedPriaseJson.from_uid + "";
		notification.setLatestEventInfo(context, name, msgDetail.msgData,
				contentIntent);
		// Notification id 1 is shared with the other receivers, so this replaces whatever is
		// showing under it.
		notificationMgr
				.notify(1, notification);
	}

	public MsgDetail OnCovertToMsg() {
		return msgDetail;
	}
}
