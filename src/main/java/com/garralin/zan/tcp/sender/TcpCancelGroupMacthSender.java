/*
 * Sends a cancellation of a group match for a caller-supplied uid and group id, mirroring the
 * apply sender with its own literal command id and a 10-second deadline fixed at construction.
 * getSendData serialises the values and the inherited msgID into CalcelGroupMatchJson, and
 * confirmation is requested.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

/**
 * 取消组合
 * 
 */
public class TcpCancelGroupMacthSender extends TcpSender {

	/**
	 * uid
	 */
	private int uid;

	/**
	 * 组合id
	 */
	private int groupID;

	/**
	 * 十秒超时
	 */
	private Date timeoutTime;

	/**
	 * 取消组合
	 * 
	 * @param uid
	 *            当前uid
	 * @param groupID
	 *            当前组合ID
	 * @param tcpCBInfc
	 *            自定义接口
	 */
	public TcpCancelGroupMacthSender(int uid, int groupID,
			TcpCallback tcpCBInfc) {
		super(tcpCBInfc);
		// The uid is taken from the caller, not from the logged-in user.
		this.uid = uid;
		this.groupID = groupID;
		// 10000 ms, so the deadline is construction time plus 10 s.
		this.timeoutTime = new Date((new Date()).getTime() + 1 * 1000 * 10);
	}

	/**
	 * 返回cmd
	 */
	@Override
	public int getCmd() {
		// Literal command id; apply and cancel use different ids.
		return 1801;
	}

	/**
	 * 返回json
	 */
	@Override
	public String getSendData() {
		Gson gson = new Gson();
		// 取消组合json结构建立
		CalcelGroupMatchJson calcelGroupMatchJson = new CalcelGroupMatchJson();
		calcelGroupMatchJson.cmd = getCmd();
		calcelGroupMatchJson.group_id = this.groupID;
		calcelGroupMatchJson.uid = this.uid;
		// The inherited msgID is sent as msg_uuid.
		calcelGroupMatchJson.msg_uuid = this.msgID;

		// 返回json
		String strJson = gson.toJson(calcelGroupMatchJson);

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
	 * 超时
	 */
	@Override
	public Date getTimeoutTime() {
		return this.timeoutTime;
	}

	/**
	 * 取消组合内部json类
	 * 
	 */
	static class CalcelGroupMatchJson {
		/**
		 * Package-private payload; the field names are the JSON keys sent.
		 */
		public int cmd;
		public int group_id;
		public int uid;
		public String msg_uuid;
	}
}
