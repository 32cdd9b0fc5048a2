/*
 * Sends the answer to an invitation: the accept flag, the inviter's uid and a 10-second deadline
 * are captured at construction, and getSendData serialises them with the logged-in uid into
 * AnswerInvitedSendMsgJson. Confirmation is requested.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

/**
 * 被邀请后是否同意
 * 
 */
public class TcpAnswerInvitedSender extends TcpSender {

	/**
	 * 对方id
	 */
	private int to_uid;

	/**
	 * 是否接受
	 */
	private boolean isAccept;

	/**
	 * 超时时间
	 */
	private Date timeoutTime;

	/**
	 * 被邀请后发送数据
	 * 
	 * @param bIsAccept
	 *            Accept true
	 * @param to_uid
	 *            对方 int
	 * @param tcpCBInfc
	 *            自定义回调
	 */
	public TcpAnswerInvitedSender(boolean bIsAccept, int to_uid,
			TcpCallback tcpCBInfc) {
		super(tcpCBInfc);
		this.to_uid = to_uid;
		this.isAccept = bIsAccept;
		// 10000 ms after construction; for an object built at T, getTimeoutTime returns T + 10 s.
		this.timeoutTime = new Date((new Date()).getTime() + 1 * 1000 * 10);
	}

	/**
	 * 返回命令ID
	 */
	@Override
	public int getCmd() {
		return MsgDetail.MESSAGE_TYPE_SEND_ANSWERINVITED;
	}

	/**
	 * 返回数据
	 */
	@Override
	public String getSendData() {

		Gson gson = new Gson();
		// 建立数据json
		AnswerInvitedSendMsgJson chattingSendMsgJson = new AnswerInvitedSendMsgJson();
		chattingSendMsgJson.cmd = getCmd();
		// The inherited msgID is sent as msg_uuid.
		chattingSendMsgJson.msg_uuid = this.msgID;
		chattingSendMsgJson.to_uid = this.to_uid;
		// The responder is always the logged-in user, read when the data is built.
		chattingSendMsgJson.uid = XHCApplication.getInstance().getLoginUser().uid;
		// The flag is sent as an int: accept gives 1, decline gives 0.
		chattingSendMsgJson.is_agree = this.isAccept ? 1 : 0;
		String strJson = gson.toJson(chattingSendMsgJson);

		return strJson;
	}

	/**
	 * 是否通知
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
	 * 建立json data数据
	 * 
	 */
	public static class AnswerInvitedSendMsgJson {
		/**
		 * Each field name becomes a JSON key in the answer payload.
		 */
		public int cmd;
		public String msg_uuid;
		public int uid;
		public int to_uid;
		public int is_agree;

	}
}
