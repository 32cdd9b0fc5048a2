/*
 * Sends a text chat message built from a MsgDetail: getSendData copies its text and recipient,
 * with the logged-in uid and the inherited msgID, into ChattingSendMsgJson. Confirmation is
 * requested, and the 10-second deadline is fixed at construction. ChattingSendMsgJson is public
 * because the image sender reuses it.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

/**
 * 发送消息
 * 
 */
public class TcpChatTextSender extends TcpSender {

	/**
	 * 模型数据
	 */
	private MsgDetail msgDetail;

	/**
	 * 超时时间
	 */
	private Date timeoutTime;

	/**
	 * 建立文字聊天发送数据
	 * 
	 * @param msgDetail
	 *            msgDetail 模型
	 * @param tcpCBInfc
	 *            自定义回调
	 */
	public TcpChatTextSender(MsgDetail msgDetail, TcpCallback tcpCBInfc) {
		super(tcpCBInfc);
		// The MsgDetail is stored as a reference and read only in getSendData, so later edits to
		// it before sending change what is sent.
		this.msgDetail = msgDetail;
		// 10000 ms, so an object built at T times out at T + 10 s.
		this.timeoutTime = new Date((new Date()).getTime() + 1 * 1000 * 10);
	}

	/**
	 * 获取命令ID
	 */
	@Override
	public int getCmd() {
		return MsgDetail.MESSAGE_TYPE_SEND_TEXT;
	}

	/**
	 * 返回发送数据
	 */
	@Override
	public String getSendData() {
		Gson gson = new Gson();

		// 建立聊天数据
		ChattingSendMsgJson chattingSendMsgJson = new ChattingSendMsgJson();
		chattingSendMsgJson.cmd = getCmd();
		// msgData holds the text sent as msg.
		chattingSendMsgJson.msg = this.msgDetail.msgData;
		chattingSendMsgJson.msg_uuid = this.msgID;
		chattingSendMsgJson.to_uid = this.msgDetail.msgChattingTo;
		// The sender uid is read from the logged-in user at serialisation time.
		chattingSendMsgJson.uid = XHCApplication.getInstance().getLoginUser().uid;
		String strJson = gson.toJson(chattingSendMsgJson);

		return strJson;
	}

	/**
	 * 是否需要确认
	 */
	@Override
	public boolean isNeedConfirm() {
		return true;
	}

	/**
	 * 返回当前超时时间
	 */
	@Override
	public Date getTimeoutTime() {
		return this.timeoutTime;
	}

	/**
	 * 聊天发送数据结构
	 * 
	 */
	public static class ChattingSendMsgJson {
		/**
		 * Shared with TcpChatImgSender; renaming a field changes the JSON key for both text and
		 * image messages.
		 */
		public int cmd;
		public String msg_uuid;
		public int uid;
		public int to_uid;
		public String msg;

	}

}
