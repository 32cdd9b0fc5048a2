/*
 * Reads group_id and match_issue out of a type 5202 push with org.json. It shows no notification
 * and yields no chat message.
 */
package com.garralin.zan.tcp.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.garralin.zan.bean.MsgDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class TcpReceiverEnterMatch extends TcpReceiverBase {
	public int group_id;				//对应的场次ID
	public int match_issue;				//指定第几场
	
	public TcpReceiverEnterMatch(String content, Context context) {
		super(content, context);
		
		// getInt throws when a key is missing or not numeric, and the exception is only printed. A
		// push without match_issue keeps its group_id and leaves match_issue at 0.
		try {
			JSONObject contentJson = new JSONObject(content);
			group_id = contentJson.getInt("group_id");
			match_issue = contentJson.getInt("match_issue");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void OnNotification(NotificationManager notificationMgr) {
		
	}

	@Override
	public MsgDetail OnCovertToMsg() {
		return null;
	}

	@Override
	public int GetMessageType() {
		return 5202;
	}
	

}
