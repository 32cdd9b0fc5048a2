/*
 * Fields of an acknowledgement message: a command number and two user ids, the user concerned and
 * the one who handles it.
 */
package com.garralin.zan.bean;

public class AckSenderJson {
	public int cmd;
	public int uid; //谁
	public int watcher_id; //谁去处理
	
}
