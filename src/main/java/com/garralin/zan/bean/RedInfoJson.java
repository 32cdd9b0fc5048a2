package com.garralin.zan.bean;

import java.util.List;

public class RedInfoJson {
	/**
	 * ret is a String here, unlike the int ret in the other reply types.
	 */
	public String ret;
	public String desc;
	public RedInfo data;
	
	public static class RedInfo{
		public int id;// 红包id

		public int type;// 红包类型

		public int num;// 总个数

		public int rob_num;// 已抢个数

		public int is_open;// 是否开过

		public String from_name;// 发送人昵称

		public int group_id;

		public String head_url;// 发红包人头像

		public int money;// 金额

		public List<RobedRedPacketList> get_list;
	}

	public static class RobedRedPacketList {
		public int to_uid; // 抢红包人id

		public String to_name; // 抢人昵称

		public String to_headurl;// 抢人头像

		public int money; // 抢得金额

		/**
		 * The pick-up time arrives as a String, not a numeric timestamp.
		 */
		public String create_time;// 领取时间

		public int type;
	}
}
