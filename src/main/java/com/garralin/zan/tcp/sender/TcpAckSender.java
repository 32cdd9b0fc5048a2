/*
 * Builds the acknowledgement sent after a long-connection push arrives, echoing the given watcher
 * id together with the logged-in uid and a fixed command id. It passes no callback, needs no
 * confirmation and has no deadline.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.AckSenderJson;

import java.util.Date;

/**
 * 接收到长连接数据返回
 * 
 */
public class TcpAckSender extends TcpSender {

	/**
	 * watcher ID
	 */
	private int watcherid;

	/**
	 * 基础类，返回ACK
	 * 
	 * @param watcherid
	 *            注册ID
	 */
	public TcpAckSender(int watcherid) {
		// No callback is passed; consistent with isNeedConfirm returning false, nothing waits for
		// a reply to the ack.
		super(null);
		this.watcherid = watcherid;

	}

	/**
	 * ack命令ID
	 */
	@Override
	public int getCmd() {
		return 102;
	}

	/**
	 * 返回数据
	 */
	@Override
	public String getSendData() {
		Gson gson = new Gson();

		// 建立数据
		AckSenderJson ackSenderJson = new AckSenderJson();
		ackSenderJson.uid = XHCApplication.getInstance().getLoginUser().uid;
		// The watcher id from the constructor is echoed unchanged.
		ackSenderJson.watcher_id = this.watcherid;
		ackSenderJson.cmd = getCmd();

		// 返回json
		String strJson = gson.toJson(ackSenderJson);

		return strJson;
	}

	/**
	 * 不需要确认
	 */
	@Override
	public boolean isNeedConfirm() {
		return false;
	}

	/**
	 * 超时时间为空
	 */
	@Override
	public Date getTimeoutTime() {
		// Null means this message carries no deadline.
		return null;
	}

}
