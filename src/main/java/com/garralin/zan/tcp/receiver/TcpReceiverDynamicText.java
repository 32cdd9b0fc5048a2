/*
 * Turns a type 6603 push into a list of AnnouncementInfo items taken from its red_text array. It
 * posts no notification and produces no chat message.
 */
package com.garralin.zan.tcp.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.garralin.zan.bean.AnnouncementInfo;
import com.garralin.zan.bean.MsgDetail;

import java.util.List;

public class TcpReceiverDynamicText extends TcpReceiverBase {
	public List<AnnouncementInfo> announcementInfoList;

	public  TcpReceiverDynamicText(String content, Context context) {
		super(content, context);

		Gson gson = new Gson();
		TcpReceiverDynamicTextJson tcpReceiverDynamicTextJson = gson.fromJson(
				content, TcpReceiverDynamicTextJson.class);
		// Only red_text is kept from the parsed object. A missing key leaves the list null, and an
		// empty JSON array gives an empty list.
		announcementInfoList = tcpReceiverDynamicTextJson.red_text;
	}

	@Override
	public void OnNotification(NotificationManager notificationMgr) {
	}

	@Override
	public MsgDetail OnCovertToMsg() {
		return null;
	}

	@Override
	public int GetMessageType() {
		return 6603;
	}
	
	public static class TcpReceiverDynamicTextJson{
		public int cmd; // 协议号
		public long create_time; // 创建时间
		public int uid; // 用户ID
		public List<AnnouncementInfo> red_text;
	}
}
