/*
 * Parses a type 5203 push with Gson into a public field when the object is built. OnNotification
 * later uses that field and the context kept here. It posts an auto-cancelling notification, which
 * vibrates if the app config allows it. Tapping it opens ActivityConfirnToMatch with the group id,
 * the match issue and the server's desc text. OnCovertToMsg returns null, so this push never
 * becomes a chat message.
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
import com.garralin.zan.activity.ActivityConfirnToMatch;
import com.garralin.zan.bean.MsgDetail;

public class TcpReceiverConfirnUserToMatch extends TcpReceiverBase{

	/**
	 * Any key missing from the JSON leaves its field at the Gson default, 0 for numbers and null
	 * for desc.
	 */
	public ReceiverConfirnUserToMatchJson receiverConfirnUserToMatchJson;
	public static class ReceiverConfirnUserToMatchJson{
		public int cmd;					//本命令的值
		public int group_id;			//本场子赛事ID
		public int match_issue;			//第几场
		public int create_time;			//服务器返回的时间戳
		public String desc;				//参赛服务器返回的信息
	}
	
	private Context context;
	
	public TcpReceiverConfirnUserToMatch(String content, Context context) {
		super(content, context);
		this.context = context;
		
		Gson gson = new Gson();
		receiverConfirnUserToMatchJson = gson.fromJson(content, ReceiverConfirnUserToMatchJson.class);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void OnNotification(NotificationManager notificationMgr) {
	    Notification notification = new Notification(R.drawable.app_notification, "比赛开始了, 点击立即进入比赛", System.currentTimeMillis());
	    notification.flags = Notification.FLAG_AUTO_CANCEL;
	    if(XHCApplication.getInstance().getAppConfig().enableVibrate){
	    	notification.vibrate = XHCApplication.VIBRATE;
	    }
	    
		Intent intent = new Intent(context, ActivityConfirnToMatch.class);
		intent.putExtra("group_id", receiverConfirnUserToMatchJson.group_id);
		intent.putExtra("match_issue", receiverConfirnUserToMatchJson.match_issue);
		intent.putExtra("desc", receiverConfirnUserToMatchJson.desc);
	    // This flag is required when an activity is started from a context that may not be an
	    // Activity.
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // Request code 0 with FLAG_UPDATE_CURRENT reuses the pending intent already held for this
	    // activity and replaces its extras. An older notification that is still showing therefore
	    // opens the newest group and issue.
	    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
	        PendingIntent.FLAG_UPDATE_CURRENT);
	    notification.setLatestEventInfo(context, "比赛开始", "比赛开始了, 点击立即进入比赛", contentIntent);
	    // The group id is the notification id, so a second push with group_id 12 replaces the
	    // first one instead of stacking.
	    notificationMgr.notify(receiverConfirnUserToMatchJson.group_id, notification);
	}

	@Override
	public MsgDetail OnCovertToMsg() {
		return null;
	}

	@Override
	public int GetMessageType() {
		return 5203;
	}
	
}
