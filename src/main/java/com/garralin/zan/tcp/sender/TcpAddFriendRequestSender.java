/*
 * Sends a friend request to another user: the target uid and a 10-second deadline are captured at
 * construction, and getSendData serialises them with the logged-in uid into AddFriendRequestJson.
 * Confirmation is requested, with the deadline fixed at creation time.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

/**
 * 添加好友
 * 
 */
public class TcpAddFriendRequestSender extends TcpSender {

	/**
	 * 对方ID
	 */
	private int uid;

	/**
	 * 10秒超时
	 */
	private Date timeOutTime;

	/**
	 * 建立添加好友、
	 * 
	 * @param toUid
	 *            对方uid
	 * @param tcpCBInfc
	 *            回调
	 */
	public TcpAddFriendRequestSender(int toUid, TcpCallback tcpCBInfc) {
		super(tcpCBInfc);
		// This field holds the target's uid; the logged-in user's uid goes into the JSON uid key.
		uid = toUid;
		// 1 * 1000 * 10 = 10000 ms, so the deadline is 10 s after construction.
		this.timeOutTime = new Date((new Date()).getTime() + 1 * 1000 * 10);
	}

	/**
	 * 命令ID
	 */
	@Override
	public int getCmd() {
		return MsgDetail.MESSAGE_TYPE_SEND_ADD_FRIEND;
	}

	/**
	 * 返回数据
	 */
	@Override
	public String getSendData() {

		// 建立添加好友数据 AddFriendRequestJson
		AddFriendRequestJson addFriendRequestJson = new AddFriendRequestJson();
		// The sender uid is read from the logged-in user each time the data is built.
		addFriendRequestJson.uid = XHCApplication.getInstance().getLoginUser().uid;
		addFriendRequestJson.cmd = getCmd();
		// The inherited msgID becomes msg_uuid.
		addFriendRequestJson.msg_uuid = this.msgID;
		addFriendRequestJson.to_uid = this.uid;

		Gson gson = new Gson();

		String strJson = gson.toJson(addFriendRequestJson);

		return strJson;
	}

	/**
	 * 通知
	 */
	@Override
	public boolean isNeedConfirm() {
		return true;
	}

	/**
	 * 超时返回
	 */
	@Override
	public Date getTimeoutTime() {
		return this.timeOutTime;
	}

	/**
	 * 添加好友JSON模型
	 * 
	 */
	public static class AddFriendRequestJson {
		/**
		 * These field names become the JSON keys.
		 */
		public int uid;
		public int to_uid;
		public String msg_uuid;
		public int cmd;
	}
}
