package com.garralin.zan.bean;

//接收到添加好友请求
public class AddFriendReciveJson {
	public int uid; //谁
	public int cmd;
	public int watcher_id;//谁发的 
	public long create_time;
	public int from_uid; //谁发的请求
}
