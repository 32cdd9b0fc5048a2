/*
 * Turns an incoming game PK invitation, given as a JSON string, into a chat record and a
 * notification. The constructor parses the JSON with Gson and looks up the inviter's profile
 * synchronously. It then builds a MsgDetail whose text names the inviter, or shows the uid when no
 * profile comes back. OnCovertToMsg hands back that prebuilt record. OnNotification fetches the
 * profile again through HttpGetUserInfo and posts the notification from its callback.
 */
package com.garralin.zan.tcp.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.http.HttpGetUserInfo;
import com.garralin.zan.http.HttpGetUserInfoSync;
import com.garralin.zan.util.FaceTextUtils;

public class TcpReceiverInvited extends TcpReceiverBase {// 接收到对战邀请
	private Context context;
	private MsgDetail msgDetail;
	private String dataStr;
	/**
	 * Set once in the constructor; OnNotification's callback reads from_uid from it after
	 * construction has finished.
	 */
	public ReceiveInvitedJson chattingMsgRecieveJson;

	/**
	 * Gson fills these fields by matching JSON key names, and any key missing from the payload
	 * leaves its field at 0.
	 */
	public static class ReceiveInvitedJson {
		public int cmd;
		public long create_time;
		public int uid;
		public int from_uid;
		public int watcher_id;
	}

	public TcpReceiverInvited(String data, Context context) {
		super(data, context);
		this.dataStr = data;
		this.context = context;
		msgDetail = new MsgDetail();
		Gson gson = new Gson();
		// Malformed JSON makes Gson throw out of the constructor, since nothing here catches it.
		chattingMsgRecieveJson = gson.fromJson(dataStr,
				ReceiveInvitedJson.class);
		// The lookup returns its result directly, so the constructor waits for it; a null result
		// selects the uid fallback below.
		UserInfo info = HttpGetUserInfoSync.getUserInfo(
				chattingMsgRecieveJson.from_uid, context);
		// 通知内容
		if (info != null) {
			msgDetail.msgData = "【" + info.name + "】 邀请你进行游戏PK,  是否接受 ？";
		} else {
			// Example: from_uid 1024 with no profile gives 【1024】 邀请你进行游戏PK,  是否接受 ？.
			msgDetail.msgData = "【" + chattingMsgRecieveJson.from_uid+ "】 邀请你进行游戏PK,  是否接受 ？";
		}
		msgDetail.msgChattingTo = chattingMsgRecieveJson.from_uid;
		msgDetail.msgStatus = 0;
		msgDetail.msgTime = chattingMsgRecieveJson.create_time;
		msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_INVITED;
		
	}

	@Override
	public int GetMessageType() {
		return 4093;
	}

	@Override
	public void OnNotification(final NotificationManager notificationMgr) {
		// The profile is fetched again asynchronously here. If the callback gets null, the
		// numeric uid stands in for the name.
		HttpGetUserInfo.GetUserInfoCallback callback = new HttpGetUserInfo.GetUserInfoCallback() {

			@Override
			public void onGetUserInfo(boolean isLocal, UserInfo info) {
				String name = info != null ? info.name : String.valueOf(chattingMsgRecieveJson.from_uid);
					// The same spannable text serves as both the status-bar ticker and the
					// expanded body.
					SpannableString word = FaceTextUtils.toSpannableString(
							context, "【" + name + "】 邀请你进行游戏PK,  是否接受 ？");
					Notification notification = new Notification(
							R.drawable.app_notification, word,
							System.currentTimeMillis());
					// FLAG_AUTO_CANCEL dismisses the notification when the user taps it.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					// Vibration is added only when the app config enables it; otherwise vibrate
					// stays unset.
					if (XHCApplication.getInstance().getAppConfig().enableVibrate) {
						notification.vibrate = XHCApplication.VIBRATE;
					}
					Intent intent = new Intent(context, MainActivity.class);
					intent.putExtra("UID", chattingMsgRecieveJson.from_uid);
					// Request code 0 with FLAG_UPDATE_CURRENT makes every receiver here that
					// targets MainActivity share one PendingIntent, so the newest UID extra
					// replaces the earlier one.
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, 0, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(context, name, word,
							contentIntent);
					// Id 1 is used by the other receivers too, so each new notification replaces
					// whichever one is showing under that id.
					notificationMgr.notify(1,
							notification);
			}
		};
		// The notification is posted later, from onGetUserInfo, once this lookup delivers a
		// result.
		HttpGetUserInfo http = new HttpGetUserInfo(
				chattingMsgRecieveJson.from_uid, false, callback);
		http.execute();
	}

	@Override
	public MsgDetail OnCovertToMsg() {
		// Returns the record built in the constructor, the same instance on each call.
		return msgDetail;
	}
}
