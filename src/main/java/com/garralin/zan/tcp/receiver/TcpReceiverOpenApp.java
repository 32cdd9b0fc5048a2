/*
 * Parses an open-app message into TcpReceiverOpenAppReceiveJson and yields neither a chat record
 * nor a notification. Any parse failure is caught and printed, leaving the field null after
 * construction.
 */
package com.garralin.zan.tcp.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.garralin.zan.bean.MsgDetail;

public class TcpReceiverOpenApp extends TcpReceiverBase{// 打开APP
	public TcpReceiverOpenAppReceiveJson tcpReceiverOpenAppReceiveJson ;

	public TcpReceiverOpenApp(String data, Context context) {
		super(data, context);
		Gson gson = new Gson() ;
		try {
			tcpReceiverOpenAppReceiveJson = gson.fromJson(data, TcpReceiverOpenAppReceiveJson.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int GetMessageType() {
		return 6703;
	}

	public MsgDetail OnCovertToMsg() {
		return null;
	}

	public void OnNotification(NotificationManager notificationMgr) {
	}
	public static class TcpReceiverOpenAppReceiveJson {
		public int uid;
		public int msg_function;
		/**
		 * Nested object; Gson leaves it null when the payload has no params key.
		 */
		public Params params;
		public int create_time;
		public int cmd;
		public static class Params {
			public String packname;
			public int adv_id;
		}
	}

}
