/*
 * Builds a notice to the server that the connection broke, carrying the command id, the inherited
 * msgID and the logged-in uid. It asks for no confirmation and sets no deadline.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

/****
 * 断网通知
 * 
 * 
 */
public class TcpBrokenNotification extends TcpSender {

	/**
	 * 自定义构造方法
	 * 
	 * @param tcpCBInfc
	 */
	public TcpBrokenNotification(TcpCallback tcpCBInfc) {
		// The callback is handed to the base class unchanged; this class keeps no state of its
		// own.
		super(tcpCBInfc);
	}

	/**
	 * 返回命令ID
	 */
	@Override
	public int getCmd() {
		return MsgDetail.CLIENT_SEND_BROKE_NOTICE_REQ;
	}

	/**
	 * 返回数据
	 */
	@Override
	public String getSendData() {
		// 建立数据
		TcpBrokeNoticeRequestJson tcpBrokeNoticeRequestJson = new TcpBrokeNoticeRequestJson();
		tcpBrokeNoticeRequestJson.cmd = this.getCmd();
		tcpBrokeNoticeRequestJson.msg_uuid = this.msgID;
		// The uid comes from getLoginUid() rather than getLoginUser().uid as in the other senders.
		tcpBrokeNoticeRequestJson.uid = XHCApplication.getInstance()
				.getLoginUid();

		Gson gson = new Gson();
		// 返回数据
		String json = gson.toJson(tcpBrokeNoticeRequestJson);

		return json;
	}

	/**
	 * 是否需要确认
	 */
	@Override
	public boolean isNeedConfirm() {
		// No confirmation is requested for this notice.
		return false;
	}

	@Override
	public Date getTimeoutTime() {
		// Null means no deadline.
		return null;
	}

	/**
	 * 内部结构数据
	 * 
	 */
	public static class TcpBrokeNoticeRequestJson {
		public int cmd;
		public String msg_uuid;
		public int uid;
	}
}
