/*
 * Gets a message's type from its JSON: a message with msg_uuid counts as a receipt, and any other
 * uses its integer cmd.
 */
package com.garralin.zan.tcp;

import com.garralin.zan.bean.MsgDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class TcpRecieverUtil {

	
	/**
	 * 带 msg_uuid 的消息返回 -1，其余返回 cmd，解析失败返回 0
	 */
	public static int resolveMsgType(String message) {
		JSONObject object;
		int msgtype = 0;
		try {
			object = new JSONObject(message);
			boolean isFeedbackImg = object.has("msg_uuid");
			if (isFeedbackImg) {
				msgtype = MsgDetail.MESSAGE_TYPE_RECEIPT;// 已处理
			} else {
				msgtype = object.getInt("cmd");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return msgtype;
	}

	

}
