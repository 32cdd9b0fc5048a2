/*
 * Reads the reply to a game invitation from raw JSON with org.json. to_game equal to 1 sets
 * IsToGame, and desc is read only when it is not 1. No chat record or notification is produced.
 */
package com.garralin.zan.tcp.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.garralin.zan.bean.MsgDetail;

import org.json.JSONException;
import org.json.JSONObject;

public class TcpReceiverOnReceiveConfirn extends TcpReceiverBase {// 对方已经接受邀请
	public boolean IsToGame ;
	public int FromUid ;
	public String desc ;

	public TcpReceiverOnReceiveConfirn(String data, Context context) {
		super(data, context);
		// A JSONException is printed and the fields keep what was set before it; if to_game is
		// missing, FromUid stays 0.
		try {
			JSONObject dataJson = new JSONObject(data);
			IsToGame = dataJson.getInt("to_game") == 1 ;
			FromUid = dataJson.getInt("from_uid") ;
			if(!IsToGame){
				desc = dataJson.getString("desc") ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public int GetMessageType() {
		return 5303;
	}

	public MsgDetail OnCovertToMsg() {
		return null;
	}

	public void OnNotification(NotificationManager notificationMgr) {
		
	}

}
