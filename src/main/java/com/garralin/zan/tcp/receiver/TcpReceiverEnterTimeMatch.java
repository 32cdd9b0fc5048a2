/*
 * Handles the type 5201 push that announces a timed match. The constructor parses it with Gson.
 * OnNotification builds an auto-cancelling notification whose text is the server's msg, and
 * tapping it opens ActivityMatchCenter for that group. The venue passed along is found by
 * comparing each vid in the application's matchVenueList with group_id. No chat message is
 * produced.
 */
package com.garralin.zan.tcp.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.ActivityMatchCenter;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.VenueInfo;

public class TcpReceiverEnterTimeMatch extends TcpReceiverBase {

	private Context context;
	private String dataStr;
	public ReceiverEnterTimeMatchJson receiverEnterTimeMatchJson;
	public static class ReceiverEnterTimeMatchJson{
		public int cmd;					//本命令的值
		public int group_id;			//本场子赛事ID
		public String msg;				//服务器返回的信息
		public long create_time;		//收到的服务器时间戳
	}
	
	public TcpReceiverEnterTimeMatch(String content, Context context) {
		super(content, context);
		dataStr=content;
		this.context = context;
		
		Gson gson = new Gson();
		receiverEnterTimeMatchJson = gson.fromJson(dataStr, ReceiverEnterTimeMatchJson.class);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void OnNotification(NotificationManager notificationMgr) {
	    Notification notification = new Notification(R.drawable.app_notification, receiverEnterTimeMatchJson.msg, System.currentTimeMillis());
	    notification.flags = Notification.FLAG_AUTO_CANCEL;
	    if(XHCApplication.getInstance().getAppConfig().enableVibrate){
	    	notification.vibrate = XHCApplication.VIBRATE;
	    }
	    
	    // This stays null when no venue in the list has a matching vid. The Bundle then carries a
	    // null venueInfo, and only the vid extra identifies the group.
	    VenueInfo matchVenueInfo = null;
	    for(VenueInfo venueInfo:XHCApplication.getInstance().matchVenueList){
	    	if(venueInfo.vid==receiverEnterTimeMatchJson.group_id){
	    		matchVenueInfo = venueInfo;
	    		break;
	    	}
	    }
	    
	    Intent intent = new Intent(context, ActivityMatchCenter.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("venueInfo", matchVenueInfo);
		mBundle.putInt("vid", receiverEnterTimeMatchJson.group_id); // ActivityMatchCenter 按 vid 找场馆
		mBundle.putBoolean("HasEnterd", false); 
		intent.putExtras(mBundle);
	    // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent
	    // for ActivityMatchCenter, so older notifications open the latest group.
	    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
	        PendingIntent.FLAG_UPDATE_CURRENT);
	    notification.setLatestEventInfo(context, "定时赛马上开始", receiverEnterTimeMatchJson.msg, contentIntent);
	    // The notification id is group_id, so repeated pushes for one group replace each other
	    // rather than piling up.
	    notificationMgr.notify(receiverEnterTimeMatchJson.group_id, notification);
	}


	@Override
	public MsgDetail OnCovertToMsg() {
		return null;
	}

	@Override
	public int GetMessageType() {
		return 5201;
	}

}
