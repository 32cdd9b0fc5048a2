/*
 * Handles the notice that someone has opened the current user's personal red packet, producing a
 * tip-style chat record and a notification. The constructor parses the JSON and looks the opener
 * up synchronously. When nothing comes back, it substitutes a UserInfo holding only the uid. That
 * userInfo is kept in a field so OnNotification builds its text from the same name without a
 * second lookup.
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
import com.garralin.zan.bean.NotifyOpenPersonalRedPacketReciveJson;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.http.HttpGetUserInfoSync;

public class TcpReceiverNotifyOpenPersonalRedPacket extends TcpReceiverBase { // 个人转账通知已经打开了

	private Context context;
	private MsgDetail msgDetail;
	private String dataStr;
	private UserInfo userInfo;

	private NotifyOpenPersonalRedPacketReciveJson addPersonalReceiveJson;

	public TcpReceiverNotifyOpenPersonalRedPacket(String data, Context context) {
		super(data, context);
		this.dataStr = data;
		this.context = context;
		msgDetail = new MsgDetail();
		Gson gson = new Gson();
		addPersonalReceiveJson = gson.fromJson(dataStr,
				NotifyOpenPersonalRedPacketReciveJson.class);
		userInfo = HttpGetUserInfoSync.getUserInfo(addPersonalReceiveJson.from_uid, context);
		// The placeholder keeps userInfo non-null for OnNotification; its name stays null, which
		// both name expressions check for.
		if(userInfo == null){
			userInfo = new UserInfo();
			userInfo.uid = addPersonalReceiveJson.from_uid ;
		}
		
		// 通知消息
		String addName = userInfo.name != null ? userInfo.name : userInfo.uid+"";
		msgDetail.msgData = addName+ "已经打开了你的红包";
		msgDetail.msgChattingTo = addPersonalReceiveJson.from_uid;
		msgDetail.msgStatus = 0;
		msgDetail.msgTime = addPersonalReceiveJson.create_time;
		// Of the receivers here, only this one sets msgIsTips.
		msgDetail.msgIsTips = true ;
		msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_TEXT;
	}

	@Override
	public void OnNotification(NotificationManager notificationMgr) {
		String addName = userInfo.name != null ? userInfo.name : userInfo.uid+"";
		Notification notification = new Notification(
				R.drawable.app_notification, addName + "打开了你的红包",
				System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		if(XHCApplication.getInstance().getAppConfig().enableVibrate){
			notification.vibrate = XHCApplication.VIBRATE;
		}
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("UID", addPersonalReceiveJson.from_uid);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// The title is fixed and the body repeats the ticker text.
		notification.setLatestEventInfo(context, "您有新的红包消息", addName + "打开了你的红包", contentIntent);
		// Notification id 1 is shared with the other receivers, so this replaces whatever is
		// showing under it.
		notificationMgr
				.notify(1, notification);
	}

	@Override
	public MsgDetail OnCovertToMsg() {
		return msgDetail;
	}

	public int GetMessageType() {
		return 5903;
	}
}
