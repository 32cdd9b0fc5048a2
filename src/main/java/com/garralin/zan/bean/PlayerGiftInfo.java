/*
 * Response for a player's gifts: ret and desc report status, and data holds a list of gift
 * entries, each with ids, time, state, cost, cost type, name, icon and sender.
 */
package com.garralin.zan.bean;

import java.util.List;

public class PlayerGiftInfo {
	public int ret;
	public String desc;
	public ListInfo data;
	
	public static class ListInfo{
		public List<GiftInfo> list;
	}
	
	public static class GiftInfo{
		public int list_id;
		public int gift_id;
		public int gift_time;
		public int gift_state;
		public int gift_cost;
		public int gift_cost_type;
		public String gift_name;
		public String gift_icon;
		public String gift_sender;
	}
}
