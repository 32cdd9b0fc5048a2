/*
 * Parses a pushed system-announcement JSON into a MsgDetail once, in the constructor, then lets
 * the caller post a status-bar notification and read back the model. The other methods only read
 * the fields the constructor fills, so they rely on that parse having succeeded. OnNotification
 * first fetches the sender's user info through HttpGetUserInfo and builds the notification only
 * inside the callback, using that user's name as the title.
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
import com.garralin.zan.bean.AnnouncementInfo;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.http.HttpGetUserInfo;
import com.garralin.zan.util.FaceTextUtils;

/**
 * 系统公告
 * 
 */
public class TcpReceiverSystemAnnouncement extends TcpReceiverBase {

	/**
	 * context
	 */
	private Context context = null;

	/**
	 * 系统公告数据
	 */
	private AnnouncementInfo systemAnnouncementJson;

	/**
	 * 系统公告数据模型
	 */
	private MsgDetail msgDetail = null;

	/**
	 * 解析系统公告数据
	 * 
	 * @param sJson
	 * @param context
	 */
	public TcpReceiverSystemAnnouncement(String sJson, Context context) {
		super(sJson, context);
		this.context = context;

		Gson gson = new Gson();

		// 系统公告数据解析
		this.systemAnnouncementJson = gson.fromJson(sJson,
				AnnouncementInfo.class);

		this.msgDetail = new MsgDetail();
		// The sender uid becomes the conversation key, and the same from_uid later drives the
		// user-info lookup and the tap intent.
		this.msgDetail.msgChattingTo = this.systemAnnouncementJson.from_uid;
		this.msgDetail.msgStatus = 0;
		this.msgDetail.msgTime = this.systemAnnouncementJson.create_time;
		// Only msg_function 9 selects the download-app message type; any other value falls back to
		// the plain announcement type.
		if (this.systemAnnouncementJson.msg_function == 9) {
			this.msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_RECEIVE_PUSH_SYSTEM_ANNOUNCEMENT_DOWNLOAD_APP;
		} else {
			this.msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_RECEIVE_PUSH_SYSTEM_ANNOUNCEMENT;
		}

		// The whole raw JSON is stored as msgData rather than one field, so the model keeps every
		// announcement field.
		this.msgDetail.msgData = sJson;

	}

	/**
	 * 弹出通知
	 */
	@Override
	public void OnNotification(final NotificationManager notificationMgr) {

		HttpGetUserInfo.GetUserInfoCallback getUserInfoCallback = new HttpGetUserInfo.GetUserInfoCallback() {

			@Override
			public void onGetUserInfo(boolean isNetData, UserInfo uInfo) {
				// When the lookup yields no user, no notification is posted; the parsed message
				// model is unaffected.
				if (uInfo != null) {

					SpannableString sb = FaceTextUtils.toSpannableString(
							context, "系统公告");
					Notification notification = new Notification(
							R.drawable.app_notification, sb,
							System.currentTimeMillis());
					// FLAG_AUTO_CANCEL removes the notification once the user taps it.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					if (XHCApplication.getInstance().getAppConfig().enableVibrate){
   					notification.vibrate = XHCApplication.VIBRATE;
   				}

					// Tapping opens MainActivity with the sender uid under "UID";
					// FLAG_UPDATE_CURRENT overwrites the extras of an existing matching
					// PendingIntent, so the latest sender's uid wins.
					Intent nfIntent = new Intent(context, MainActivity.class);
					nfIntent.putExtra("UID",
							systemAnnouncementJson.from_uid);
					PendingIntent pIntent = PendingIntent.getActivity(context,
							0, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT);

					// The title is the looked-up user's name and the body is the fixed
					// announcement text; notify with id 1 replaces any notification already shown
					// under that id.
					notification.setLatestEventInfo(context, uInfo.name, sb,
							pIntent);
					// 发起通知
					notificationMgr.notify(1,
							notification);
				}
			}
		};

		// execute() starts the lookup and returns at once, so the notification appears only later,
		// when the callback runs.
		HttpGetUserInfo getUserInfo = new HttpGetUserInfo(
				this.systemAnnouncementJson.from_uid, false,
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
		// Constant code returned by every instance, whatever msg_function was parsed.
		return 6602;
	}

}
