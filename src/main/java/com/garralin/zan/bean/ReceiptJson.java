/*
 * Receipt for a sent message: uid, message uuid, command, time and error text.
 */
package com.garralin.zan.bean;

public class ReceiptJson {
	public long create_time;
	public int uid;
	public String msg_uuid;
	public int cmd;
	public String err_desc;
}
