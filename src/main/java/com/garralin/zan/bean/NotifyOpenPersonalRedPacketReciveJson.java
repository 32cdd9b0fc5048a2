package com.garralin.zan.bean;

/**
 * Notice that a personal red packet was opened; watcher_id identifies the opener.
 */
public class NotifyOpenPersonalRedPacketReciveJson {
	
		public int cmd ; //请求码
		
		public int uid; //通知接收者UID
		
		public int from_uid; //发送者UID
		
		public int red_id; //红包id
		
		public long create_time; //创建时间
		
		public int watcher_id; //打开者的uid
}
