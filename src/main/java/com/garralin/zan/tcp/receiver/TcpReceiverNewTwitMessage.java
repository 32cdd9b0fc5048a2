/*
 * Parses an incoming message into a ReceiverNewTwitMessage and saves it to the database instead of
 * producing a chat record or a notification: OnCovertToMsg returns null and OnNotification does
 * nothing.
 */
package com.garralin.zan.tcp.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.db.annotation.Table;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.util.DbUtils;

public class TcpReceiverNewTwitMessage extends TcpReceiverBase  {// 新的推牌消息
	
	public ReceiverNewTwitMessage receiverNewTwitMessage;

	public TcpReceiverNewTwitMessage(String data, Context context) {
		super(data, context);
		Gson gson = new Gson();
		receiverNewTwitMessage = gson.fromJson(data,
				ReceiverNewTwitMessage.class);
	}

	@Override
	public int GetMessageType() {
		return 4084;
	}

	@Override
	public MsgDetail OnCovertToMsg() {
		return null;
	}

	@Override
	public void OnNotification(NotificationManager notificationMgr) {
	}

	@Override
	public void OnInsertToDB() {
		try {
			// A DbException is printed and swallowed, so a failed save is invisible to the caller.
			DbUtils.INSTANCE().saveOrUpdate(receiverNewTwitMessage);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The same class is both Gson's target and what DbUtils stores, so renaming a field changes
	 * both the JSON key it reads and the stored row.
	 */
	@Table(name = "ReceiverNewTwitMessage")
	public static class ReceiverNewTwitMessage {
		public int msg_id ;
		public int id ;
		public int msg_id_chd ;
		public int from_uid ;
		public int cmd ;
		public long create_time ; // 创建时间
	}
}
