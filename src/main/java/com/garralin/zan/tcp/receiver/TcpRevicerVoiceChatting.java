/*
 * Turns an incoming voice-chat JSON into a receive-voice MsgDetail in the constructor, and on
 * request posts a notification naming the sender. The payload is parsed in two steps: the outer
 * envelope into ChattingMsgRecieveJson, then its msg string into TcpChatVoiceSender.VoiceDetail,
 * which supplies the audio URL and length. OnNotification looks up the sender asynchronously and
 * builds the notification only inside that callback.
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
import com.garralin.zan.tcp.sender.TcpChatVoiceSender;

/**
 * 接收者语音聊天信息
 * 
 */
public class TcpRevicerVoiceChatting extends TcpReceiverBase {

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

	/**
	 * dataStr
	 */
	private String dataStr;

	public TcpRevicerVoiceChatting(String sJson, Context context) {
		super(sJson, context);
		// The raw JSON is kept in dataStr; within this class only the constructor reads it.
		dataStr = sJson;
		this.context = context;

		Gson gson = new Gson();

		// 数据解析
		this.chattingMsgRecieveJson = gson.fromJson(dataStr,
				ChattingMsgRecieveJson.class);

		this.msgDetail = new MsgDetail();
		this.msgDetail.msgChattingTo = this.chattingMsgRecieveJson.from_uid;
		this.msgDetail.msgStatus = 0;
		this.msgDetail.msgTime = this.chattingMsgRecieveJson.create_time;

		// The msg field carries a nested JSON string in the VoiceDetail shape defined by the voice
		// sender, so both sides must keep the same keys; malformed msg text makes Gson throw out
		// of this constructor.
		TcpChatVoiceSender.VoiceDetail voiceDetail = gson.fromJson(
				this.chattingMsgRecieveJson.msg, TcpChatVoiceSender.VoiceDetail.class);
		// Unlike the text receiver, msgData holds only the audio URL, and the clip length goes
		// into its own field.
		this.msgDetail.msgData = voiceDetail.url;
		this.msgDetail.msgVoiceLength = voiceDetail.voiceLength;
		this.msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_VOICE;

	}

	/**
	 * 弹出通知
	 */
	@Override
	public void OnNotification(final NotificationManager notificationMgr) {

		HttpGetUserInfo.GetUserInfoCallback getUserInfoCallback = new HttpGetUserInfo.GetUserInfoCallback() {

			@Override
			public void onGetUserInfo(boolean isNetData, UserInfo uInfo) {
				// With no user info nothing is posted; the voice message model stays as built.
				if (uInfo != null) {

					// Ticker and body are the fixed label "【语音】" rather than message content,
					// because the payload is an audio URL.
					Notification notification = new Notification(
							R.drawable.app_notification, "【语音】",
							System.currentTimeMillis());
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					if (XHCApplication.getInstance().getAppConfig().enableVibrate){
   					notification.vibrate = XHCApplication.VIBRATE;
   				}

					// Tapping opens MainActivity with the sender uid under "UID";
					// FLAG_UPDATE_CURRENT replaces the extras of an existing matching
					// PendingIntent.
					Intent nfIntent = new Intent(context, MainActivity.class);
					nfIntent.putExtra("UID",
							chattingMsgRecieveJson.from_uid);
					PendingIntent pIntent = PendingIntent.getActivity(context,
							0, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT);

					// Posting under id 1 replaces any notification already shown with that id,
					// including those from the other receivers here.
					notification.setLatestEventInfo(context, uInfo.name,
							"【语音】", pIntent);

					// 发起通知
					notificationMgr.notify(1,
							notification);
				}
			}
		};

		// The lookup runs asynchronously; execute() returns before the callback fires.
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
		return 4063;
	}

}
