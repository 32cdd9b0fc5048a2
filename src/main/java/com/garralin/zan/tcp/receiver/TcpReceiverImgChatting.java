/*
 * Handles a type 4053 one-to-one image chat push. The constructor parses it into a MsgDetail
 * addressed by the sender's uid, and OnCovertToMsg returns that object to the caller.
 * OnNotification asks HttpGetUserInfo for the sender's profile and posts the notification only
 * inside the callback. The notification is titled with the sender's name and opens MainActivity
 * with the sender's UID.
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
import com.garralin.zan.bean.ChattingMsgRecieveJson;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.http.HttpGetUserInfo;

public class TcpReceiverImgChatting extends TcpReceiverBase {

	private String dataStr;
	private MsgDetail msgDetail;
	private Context context;
	private ChattingMsgRecieveJson chattingMsgRecieveJson;

	public TcpReceiverImgChatting(String content, Context context) {
		super(content, context);
		dataStr = content;
		this.context = context;

		Gson gson = new Gson();
		chattingMsgRecieveJson = gson.fromJson(dataStr,
				ChattingMsgRecieveJson.class);

		// 转化ChattingMsgSaveDB
		msgDetail = new MsgDetail();
		// msgChattingTo takes the sender's uid, the status starts at 0, and the msg text becomes
		// msgData.
		msgDetail.msgChattingTo = chattingMsgRecieveJson.from_uid;
		msgDetail.msgStatus = 0;
		msgDetail.msgTime = chattingMsgRecieveJson.create_time;
		msgDetail.msgData = chattingMsgRecieveJson.msg;
		msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_IMG; // 图片消息类型

	}

	@SuppressWarnings("deprecation")
	@Override
	public void OnNotification(final NotificationManager notificationMgr) {
		// The notification is built only here, after HttpGetUserInfo reports on the sender. When
		// userInfo is null, no notification is shown at all.
		HttpGetUserInfo.GetUserInfoCallback getUserInfoCallback = new HttpGetUserInfo.GetUserInfoCallback() {
			@Override
			public void onGetUserInfo(boolean isLocal, UserInfo userInfo) {
				if (userInfo != null) {
					Notification notification = new Notification(
							R.drawable.app_notification,
							"【图片】",
							System.currentTimeMillis());
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					if (XHCApplication.getInstance().getAppConfig().enableVibrate) {
						notification.vibrate = XHCApplication.VIBRATE;
					}

					Intent intent = new Intent(context, MainActivity.class);

					intent.putExtra("UID", chattingMsgRecieveJson.from_uid);

					PendingIntent contentIntent = PendingIntent.getActivity(
							context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(context, userInfo.name,
							"【图片】", contentIntent);
					// The fixed id 1 means each new image notification replaces the previous one,
					// whoever sent it. Request code 0 with FLAG_UPDATE_CURRENT likewise sends a
					// tap on an older notification to the newest sender's UID.
					notificationMgr.notify(1, notification);
				}
			}
		};
		HttpGetUserInfo httpGetUserInfo = new HttpGetUserInfo(
				chattingMsgRecieveJson.from_uid, false, getUserInfoCallback);
		httpGetUserInfo.execute();
	}

	@Override
	public MsgDetail OnCovertToMsg() {
		// This is the only receiver here that returns a MsgDetail instead of null. The object
		// returned is the one built in the constructor, not a fresh copy.
		return msgDetail;
	}

	@Override
	public int GetMessageType() {
		return 4053;
	}

}
