/*
 * Sends an image chat message: it keeps the MsgDetail for the recipient and a separately supplied
 * file URL, then serialises them with the logged-in uid into the text sender's
 * ChattingSendMsgJson. Confirmation is requested, with a 10-second deadline fixed at construction.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

/**
 * 图片聊天
 * 
 */
public class TcpChatImgSender extends TcpSender {

	/**
	 * msgDetail 模型
	 */
	private MsgDetail msgDetail;

	/**
	 * 超时时间
	 */
	private Date timeoutTime;

	/**
	 * 文件 URL
	 */
	private String fileUrlPath;

	/**
	 * 图片聊天
	 * 
	 * @param msgDetail
	 *            msgDetail 模型
	 * @param tcpCBInfc
	 *            tcpCallback解析
	 * @param fileUrlPath
	 *            文件路径URL
	 */
	public TcpChatImgSender(MsgDetail msgDetail, TcpCallback tcpCBInfc,
			String fileUrlPath) {
		super(tcpCBInfc);
		this.msgDetail = msgDetail;
		// The URL sent is this parameter, not msgDetail.msgData, so the model and the sent URL can
		// differ.
		this.fileUrlPath = fileUrlPath;
		// 1 * 1000 * 10 = 10000 ms after construction.
		this.timeoutTime = new Date((new Date()).getTime() + 1 * 1000 * 10);
	}

	/**
	 * 命令ID
	 */
	@Override
	public int getCmd() {
		return MsgDetail.MESSAGE_TYPE_SEND_IMG;
	}

	/**
	 * 返回JSON
	 */
	@Override
	public String getSendData() {
		Gson gson = new Gson();

		// 聊天Json数据（msgDetail）数据
		TcpChatTextSender.ChattingSendMsgJson chattingSendMsgJson = new TcpChatTextSender.ChattingSendMsgJson();
		chattingSendMsgJson.cmd = getCmd();
		chattingSendMsgJson.msg = fileUrlPath;
		chattingSendMsgJson.msg_uuid = this.msgID;
		// The recipient comes from msgDetail.msgChattingTo.
		chattingSendMsgJson.to_uid = this.msgDetail.msgChattingTo;
		// The sender is the logged-in user, read when the data is built.
		chattingSendMsgJson.uid = XHCApplication.getInstance().getLoginUser().uid;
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

}
