/*
 * Response shape for offline messages: ret and desc report status, and data wraps MsgList, whose
 * entries each carry a sender, receiver, type, timestamp and text.
 */
package com.garralin.zan.bean;

import java.util.List;

public class OffLineMsgJson {
	/**
	 * 通用参数
	 * */
	public int ret;
	public String desc;
	public ListMessage data;
	
	public static class ListMessage{
		public List<OffLineMsgDetail> MsgList; 
	}
	
	public static class OffLineMsgDetail{
		public Long create_time;
		public int uid;
		public int from_uid;
		public int msg_type;
		public int reg;
		public String msg;
	}
}
