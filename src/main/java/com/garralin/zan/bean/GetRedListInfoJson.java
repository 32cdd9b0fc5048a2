package com.garralin.zan.bean;

import java.util.List;

/**
 * ret is a String here, unlike the int ret of most responses.
 */
public class GetRedListInfoJson {

	/**
	{
	    "ret": 1,
	    "desc": "提示内容",
	    "data": {
	        "total_num": 1,
	        "total_money": 1,
	        "if_last":11,
	        "get_list": [
	            {
	                "id": 1,
	                "from_uid": 1,
	                "type": 1,//类型（1=单个，2=群）
	                "group_id": 1,
	                "money": 1,
	                "update_time": "更新时间字符串",
	                "from_name":"名称",
	                "is_open": 1 //(1、开了红包，2、没开额)
	            },
	            {
	                "id": 2,
	                "from_uid": 2,
	                "type": 1,//类型（1=单个，2=群）
	                "group_id": 2,
	                "money": 2,
	                "update_time": "更新时间字符串",
	                "from_name":"名称",
	                "is_open": 2 //(1、开了红包，2、没开额)
	            }
	        ]
	    }
	}
		**/

	public String ret;
	public String desc;
	public RedList data;

	public static class RedList {
		public int total_num;
		public int total_money;
		public int if_last;
		public String head_url;
		public String name;
		public List<redPacketList> get_list;
	}
	
	/**
	 * type and is_open have no 0 value, so a field left at 0 matches neither listed meaning.
	 * from_uid is 0 when absent.
	 */
	public static class redPacketList {
		public int id;
		public int from_uid;
		public int type ;//类型（1=单个，2=群）
		public String update_time;
		public String from_name;
		public int group_id;
		public int money;
		public int is_open;//(1、开了红包，2、没开额)    2没开奥
	}

}
