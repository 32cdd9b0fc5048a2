/*
 * Sends a group-match application for a caller-supplied uid and group id, with a literal command
 * id and a 10-second deadline fixed at construction. getSendData serialises those values and the
 * inherited msgID into ApplyGroupMatchJson, and confirmation is requested.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

/**
 * 申请组合
 * 
 */
public class TcpApplyGroupMacthSender extends TcpSender {

	/**
	 * user的Id
	 */
	private int uid;

	/**
	 * 群组ID
	 */
	private int groupID;

	/**
	 * 设置超时时间
	 */
	private Date timeoutTime;

	/**
	 * 申请组合
	 * 
	 * @param uid
	 *            user 的id
	 * @param groupID
	 *            群组 ID
	 * @param tcpCBInfc
	 *            tcpCallback
	 */
	public TcpApplyGroupMacthSender(int uid, int groupID, TcpCallback tcpCBInfc) {
		super(tcpCBInfc);
		// The uid comes from the caller here rather than from the logged-in user as in the chat
		// and friend senders.
		this.uid = uid;
		this.groupID = groupID;
		// 1 * 1000 * 10 = 10000 ms, counted from construction.
		this.timeoutTime = new Date((new Date()).getTime() + 1 * 1000 * 10);
	}

	/**
	 * 返回命令ID
	 */
	@Override
	public int getCmd() {
		// A literal command id instead of a MsgDetail constant.
		return 1701;
	}

	/**
	 * 返回发送回数据
	 */
	@Override
	public String getSendData() {
		Gson gson = new Gson();
		// 建立数据
		ApplyGroupMatchJson applyGroupMatchJson = new ApplyGroupMatchJson();
		applyGroupMatchJson.cmd = getCmd();
		applyGroupMatchJson.group_id = this.groupID;
		applyGroupMatchJson.uid = this.uid;
		// The inherited msgID is sent as msg_uuid.
		applyGroupMatchJson.msg_uuid = this.msgID;

		// 转换json
		String strJson = gson.toJson(applyGroupMatchJson);

		return strJson;
	}

	/**
	 * 需要确认
	 */
	@Override
	public boolean isNeedConfirm() {
		return true;
	}

	/**
	 * 超时时间
	 */
	@Override
	public Date getTimeoutTime() {
		return this.timeoutTime;
	}

	/**
	 * 申请组合json 结构
	 */
	static class ApplyGroupMatchJson {
		/**
		 * Package-private payload class; its field names become the JSON keys.
		 */
		public int cmd;
		public int group_id;
		public int uid;
		public String msg_uuid;

	}
}
