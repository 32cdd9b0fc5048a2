/*
 * Reads a type 5003 push that carries a group's current applicant count and exposes it as
 * CurrentNum and GroupID. It stores nothing, shows nothing and yields no chat message.
 */
package com.garralin.zan.tcp.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.garralin.zan.bean.MsgDetail;

public class TcpReceiverGroupNumNotify extends TcpReceiverBase {

	/**
	 * Both fields start at 0 and are overwritten in the constructor. A push missing apply_num or
	 * group_id leaves the matching field at 0.
	 */
	public int CurrentNum = 0; // 当前的人数
	public int GroupID = 0; // 当前的群ID
	// 接收到的实际返回json
	static class GroupApplyNumJson {
		public int cmd; // 协议号
		public int apply_num; // 当前人数
		public int group_id; // 群ID
		public long create_time; // 时间戳
	}
	public TcpReceiverGroupNumNotify(String content, Context context) {
		super(content, context);
		Gson gson = new Gson();
		GroupApplyNumJson groupApplyNumJson = gson.fromJson(content, GroupApplyNumJson.class);
		
		CurrentNum = groupApplyNumJson.apply_num ;
		GroupID = groupApplyNumJson.group_id;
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
		return 5003;
	}

	@Override
	public void OnInsertToDB() {
		
	}

}
