/*
 * Response for the praise ranking: the caller's own uid, praise count and rank, plus a page of
 * ranked entries. The caller's rank is a String, while each entry's rank is an int.
 */
package com.garralin.zan.bean;

import java.util.List;

public class PraiseRankInfojson {
	public int ret;
	public String desc;
	public DataInfo data;
	
	public static class DataInfo{
		public int exists_next;
		public int uid;
		public int praise_num;
		public String rank;
		public int if_new;
		public String date;
		public String compress_head_url;
		public List<RankList> praise_list ;
		public static class RankList{
			public int uid;
			public int rank;
			public int reward;
			public String name;
			public int praise_num;
			public String compress_head_url;
		 
		}
	}
}
