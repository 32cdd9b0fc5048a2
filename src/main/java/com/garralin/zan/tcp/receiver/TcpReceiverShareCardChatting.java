/*
 * Turns a shared PK result, with both players' hole cards and money, into a chat record for the
 * conversation with the other player. The constructor parses the JSON and picks the opposing uid
 * by comparing the logged-in user with win_uid. It copies the card and money fields into a
 * PkCardsInfo and sorts both card lists with TcpReceiverGroupShareHoldCard's comparator. That
 * object is stored back as JSON in msgData. OnNotification looks up the opponent and posts a
 * fixed-text notification only when a profile arrives.
 */
package com.garralin.zan.tcp.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.http.HttpGetUserInfo;
import com.garralin.zan.util.FaceTextUtils;

import java.util.Collections;
import java.util.List;

public class TcpReceiverShareCardChatting extends TcpReceiverBase {// PK结果晒桌
	private Context context;
	private MsgDetail msgDetail;
	private String dataStr;

	/**
	 * The stored form of the result: the incoming fields without watcher_id, cmd and create_time,
	 * serialized into msgData.
	 */
	public static class PkCardsInfo {
		public int  win_uid ;
		public int  lose_uid ;
		public List<Integer> win_hole_cards;
		public List<Integer> lose_hole_cards;
		public int  win_money ;
		public int  lose_money ;
	}
	
	public static class ChattingMsgRecieveCardJson {
		public int  win_uid ;
		public int  lose_uid ;
		public int  watcher_id ;
		public List<Integer> win_hole_cards;
		public List<Integer> lose_hole_cards;
		public int  cmd ;
		public long  create_time ;
		public int  win_money ;
		public int  lose_money ;
	}
	private ChattingMsgRecieveCardJson chattingMsgRecieveCardJson;

	public TcpReceiverShareCardChatting(String data, Context context) {
		super(data, context);
		this.dataStr = data;
		this.context = context;
		Gson gson = new Gson();
		chattingMsgRecieveCardJson = gson.fromJson(dataStr,
				ChattingMsgRecieveCardJson.class);
		// 对方是赢家或输家中不是当前登录用户的一方
		int chattingToUid ;
		// A logged-in user must exist here, since its uid is read without a null check.
		UserInfo info=  XHCApplication.getInstance().getLoginUser();
		// Example: login uid 7, win_uid 7, lose_uid 9 gives 9; a login uid of 9, or any other uid,
		// gives win_uid 7.
		if(info.uid == chattingMsgRecieveCardJson.win_uid){
			chattingToUid = chattingMsgRecieveCardJson.lose_uid ;
		}else{
			chattingToUid = chattingMsgRecieveCardJson.win_uid;
		}
		
		msgDetail = new MsgDetail();
		msgDetail.msgChattingTo = chattingToUid;
		msgDetail.msgStatus = 0;
		msgDetail.msgTime = chattingMsgRecieveCardJson.create_time;
		PkCardsInfo pkCardsInfo = new PkCardsInfo();
		// The lists are assigned by reference, not copied, so the sorts below reorder the parsed
		// object's lists as well.
		pkCardsInfo.lose_hole_cards = chattingMsgRecieveCardJson.lose_hole_cards;
		pkCardsInfo.lose_uid = chattingMsgRecieveCardJson.lose_uid; 
		pkCardsInfo.win_hole_cards =  chattingMsgRecieveCardJson.win_hole_cards;
		pkCardsInfo.win_uid =  chattingMsgRecieveCardJson.win_uid; 
		pkCardsInfo.win_money = chattingMsgRecieveCardJson.win_money;
		pkCardsInfo.lose_money = chattingMsgRecieveCardJson.lose_money;
		
		// A payload missing either card list leaves it null, and Collections.sort then throws
		// NullPointerException out of the constructor.
		Collections.sort(pkCardsInfo.win_hole_cards, new TcpReceiverGroupShareHoldCard.CardComparator());
		Collections.sort(pkCardsInfo.lose_hole_cards, new TcpReceiverGroupShareHoldCard.CardComparator());
		// msgData holds JSON of PkCardsInfo with both card lists already in sorted order.
		msgDetail.msgData = gson.toJson(pkCardsInfo); 
		msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_PK_CARDS_INFO;
	}
 

	public int GetMessageType() {
		return 7;
	}

	public MsgDetail OnCovertToMsg() {
		return msgDetail;
	}

	public void OnNotification(final NotificationManager notificationMgr) {
		HttpGetUserInfo.GetUserInfoCallback callback = new HttpGetUserInfo.GetUserInfoCallback() {

			@Override
			public void onGetUserInfo(boolean isLocal, UserInfo info) {
				// With no profile, no notification is posted; the chat record is unaffected.
				if (info != null) {
					// The ticker and body are the fixed text PK结果牌局; only the title carries the
					// opponent's name.
					SpannableString word = FaceTextUtils.toSpannableString(
							context, "PK结果牌局" );
					Notification notification = new Notification(
							R.drawable.app_notification, word,
							System.currentTimeMillis());
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					if(XHCApplication.getInstance().getAppConfig().enableVibrate){
						notification.vibrate = XHCApplication.VIBRATE;
					}
					Intent intent = new Intent(context,
							MainActivity.class);
					// msgChattingTo is the opponent chosen in the constructor, not the raw
					// win_uid.
					intent.putExtra("UID", msgDetail.msgChattingTo);
					PendingIntent contentIntent = PendingIntent
							.getActivity(
									context,
									0,
									intent,
									PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(context,
							info.name, word, contentIntent);
					// Notification id 1 is shared with the other receivers, so this replaces
					// whatever is showing under it.
					notificationMgr.notify(1,
							notification);
				}
			}			
		};
		// The lookup is keyed by the opponent's uid; the callback above runs when it delivers a
		// result.
		HttpGetUserInfo http = new HttpGetUserInfo(msgDetail.msgChattingTo, false,callback);
		http.execute();
	}
}
