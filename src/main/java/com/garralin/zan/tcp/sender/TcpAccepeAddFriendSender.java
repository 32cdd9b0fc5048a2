/*
 * Builds the outgoing reply to a friend request from the target uid, the accept flag and a
 * deadline, serialising them into AcceptAddFriendJson when getSendData is called. It asks for
 * confirmation, and the deadline is fixed at construction, so it counts from object creation
 * rather than from the actual send.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

/**
 * 同意添加好友
 * 
 */
public class TcpAccepeAddFriendSender extends TcpSender {

	/**
	 * accept true
	 */
	private boolean isAccept = true;

	/**
	 * 对方id
	 */
	private int toUid;

	/**
	 * Absolute deadline set once in the constructor and returned unchanged by getTimeoutTime.
	 */
	private Date timeoutTime;

	/**
	 * 建立数据
	 * 
	 * @param toUid
	 *            对方id int类型
	 * @param isAccept
	 *            accept true
	 * @param tcpCBInfc
	 *            自定义回调
	 */
	public TcpAccepeAddFriendSender(int toUid, boolean isAccept,
			TcpCallback tcpCBInfc) {
		super(tcpCBInfc);
		this.toUid = toUid;
		this.isAccept = isAccept;
		// 1 * 1000 * 15 = 15000 ms, so an object built at time T expires at T + 15 s, longer than
		// the other senders' 10 s.
		this.timeoutTime = new Date((new Date()).getTime() + 1 * 1000 * 15);
	}

	/**
	 * 返回当前命令ID
	 */
	@Override
	public int getCmd() {
		return MsgDetail.MESSAGE_TYPE_SEND_ACCEPT_FRIEND;
	}

	/**
	 * 返回数据json
	 */
	@Override
	public String getSendData() {

		Gson gson = new Gson();

		// 建立发送数据
		AcceptAddFriendJson agreeAddFriendJson = new AcceptAddFriendJson();
		// The sender uid is read from the logged-in user at serialisation time, not at
		// construction.
		agreeAddFriendJson.uid = XHCApplication.getInstance().getLoginUser().uid;
		agreeAddFriendJson.to_uid = this.toUid;
		// The flag goes on the wire as an int: true gives 1, false gives 0.
		agreeAddFriendJson.reg = this.isAccept ? 1 : 0;
		// The inherited msgID goes out as msg_uuid.
		agreeAddFriendJson.msg_uuid = this.msgID;
		agreeAddFriendJson.cmd = getCmd();
		String sJson = gson.toJson(agreeAddFriendJson);

		return sJson;
	}

	/**
	 * 是否需要通知
	 */
	@Override
	public boolean isNeedConfirm() {
		return true;
	}

	/**
	 * 返回超时时间
	 */
	@Override
	public Date getTimeoutTime() {
		return this.timeoutTime;
	}

	/**
	 * 同意建立内部类 data
	 * 
	 */
	public static class AcceptAddFriendJson {
		/**
		 * Field names are the JSON keys Gson writes, so renaming one changes the wire format.
		 */
		public int uid;
		public int to_uid;
		public int reg;
		public String msg_uuid;
		public int cmd;
	}
}
