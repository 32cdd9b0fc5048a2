/*
 * Response for a nearby-people query: status fields, an exists_next flag and a list of player
 * summaries. The summary class also serves as a database row in table PlayersBreifInfo.
 */
package com.garralin.zan.bean;

import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.NoAutoIncrement;
import com.garralin.zan.db.annotation.Table;

import java.util.List;

public class PeopleNearbyResponseJson {
	public int ret;
	public String desc;
	public ListData data;
	
	public static class ListData{
		public int exists_next;
		public List<PlayersBreifInfo> random_players;
	}
	
	@Table(name = "PlayersBreifInfo")
	public static class PlayersBreifInfo{
		/**
		 * uid is the primary key and is not auto-incremented, so each row keeps the uid that came
		 * in the response. Saving the same uid twice targets the same key.
		 */
		@Id(column="uid")
		@NoAutoIncrement
		public int uid;
		public String name;
		public int sex;
		public int age;
		public int if_RZ;
		public String signature;
		public float distance;
		public String compress_head_url;
		public String original_head_url;
		public String stamp_icon;
		public int height;
		public int weight;
		public int monthly_income_typeid;
		public int vip;
		public String gift_icon;
		
		public Long 	latelylogin;
	}

}
