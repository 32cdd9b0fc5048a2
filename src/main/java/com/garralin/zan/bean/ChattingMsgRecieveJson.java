package com.garralin.zan.bean;

public class ChattingMsgRecieveJson {
	public int uid; //谁
	public int cmd;
	public int watcher_id;//谁发的
	public long create_time;
	public int from_uid; //谁说的
	public String msg;  //说的话
	
}
