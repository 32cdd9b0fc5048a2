/*
 * Parses an incoming text-chat JSON into a receive-text MsgDetail in the constructor and, on
 * request, posts a notification showing that text under the sender's name. OnNotification first
 * fetches the sender's user info asynchronously; the callback reads msgDetail and
 * chattingMsgRecieveJson, which the constructor has already filled. OnCovertToMsg simply returns
 * the prebuilt model.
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
import com.garralin.zan.bean.ChattingMsgRecieveJson;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.http.HttpGetUserInfo;
import com.garralin.zan.util.FaceTextUtils;

/**
 * 接收者接收文字聊天消息
 * 
 */
public class TcpRevicveTextChatting extends TcpReceiverBase {

	/**
	 * context
	 */
	private Context context;

	/**
	 * Chatting: 数据解析
	 */
	private ChattingMsgRecieveJson chattingMsgRecieveJson;

	/**
	 * msgDetail
	 */
	private MsgDetail msgDetail;

	public TcpRevicveTextChatting(String sJson, Context context) {
		super(sJson, context);
		this.context = context;

		Gson gson = new Gson();

		// 数据解析
		this.chattingMsgRecieveJson = gson.fromJson(sJson,
				ChattingMsgRecieveJson.class);

		this.msgDetail = new MsgDetail();
		this.msgDetail.msgChattingTo = this.chattingMsgRecieveJson.from_uid;
		this.msgDetail.msgStatus = 0;
		this.msgDetail.msgTime = this.chattingMsgRecieveJson.create_time;
		// The chat text goes straight into msgData, and the notification later reads it back from
		// msgDetail, so both show the same string.
		this.msgDetail.msgData = this.chattingMsgRecieveJson.msg;
		this.msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_TEXT;

	}

	/**
	 * 弹出通知
	 */
	@Override
	public void OnNotification(final NotificationManager notificationMgr) {

		HttpGetUserInfo.GetUserInfoCallback getUserInfoCallback = new HttpGetUserInfo.GetUserInfoCallback() {

			@Override
			public void onGetUserInfo(boolean isNetData, UserInfo uInfo) {
				// No notification is posted when the lookup returns no user.
				if (uInfo != null) {

					// FaceTextUtils turns the message text into a SpannableString, which serves as
					// both the ticker and the body below.
					SpannableString sb = FaceTextUtils.toSpannableString(
							context, msgDetail.msgData);
					Notification notification = new Notification(
							R.drawable.app_notification, sb,
							System.currentTimeMillis());
					// FLAG_AUTO_CANCEL clears the notification when it is tapped.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					if (XHCApplication.getInstance().getAppConfig().enableVibrate){
   					notification.vibrate = XHCApplication.VIBRATE;
   				}

					// Tapping opens MainActivity with the sender uid under "UID";
					// FLAG_UPDATE_CURRENT keeps only the newest extras for a matching
					// PendingIntent.
					Intent nfIntent = new Intent(context, MainActivity.class);
					nfIntent.putExtra("UID",
							chattingMsgRecieveJson.from_uid);
					PendingIntent pIntent = PendingIntent.getActivity(context,
							0, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT);

					// Id 1 is the same id the other receivers use, so a new chat notification
					// replaces the one shown before.
					notification.setLatestEventInfo(context, uInfo.name, sb,
							pIntent);

					// 发起通知
					notificationMgr.notify(1,
							notification);
				}
			}
		};

		// Asynchronous lookup; the notification appears only once the callback runs.
		HttpGetUserInfo getUserInfo = new HttpGetUserInfo(
				this.chattingMsgRecieveJson.from_uid, false,
				getUserInfoCallback);
		getUserInfo.execute();

	}

	/**
	 * 返回收模型
	 */
	@Override
	public MsgDetail OnCovertToMsg() {

		return this.msgDetail;
	}

	/**
	 * 返回类型
	 */
	@Override
	public int GetMessageType() {
		// Constant code returned by every instance.
		return 4013;
	}

}
