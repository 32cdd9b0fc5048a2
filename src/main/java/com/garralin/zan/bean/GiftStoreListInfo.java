package com.garralin.zan.bean;

import java.util.List;

/**
 * ret is a String: "1" means success and "0" means failure, per the notes.
 */
public class GiftStoreListInfo {
	
	 
//	 {
//		    "ret": 1,// 1、成功　0、失败,提示什么
//		    "desc": "提示什么",
//		    "data": {
//		        "list": 
//		        [
//		            {
//		                "gift_id": 1,// 礼物id
//		                "gift_type": 1,//礼物类型，1=免费礼物，2=收费礼物
//		                "gift_cost": 100,
//		                "gift_cost_type": 1,// 消耗类型：1=钻石，2=钱币
//		                "gift_name": "礼物1",
//		                "gift_icon": "",
//		                "gift_time": 10 //播放时长
//		            },
//		        
//		            {
//		                "gift_id": 5,
//		                "gift_type": 1,
//		                "gift_cost": 100,
//		                "gift_cost_type": 1,
//		                "gift_name": "礼物1",
//		                "gift_icon": "",
//		                "gift_time": 10
//		            }
//		        ]
//		    }
//		}

	
	public String ret;//1、成功　0、失败
	public String desc;
	public GiftStoreList data;
	
	public static class GiftStoreList {
		public List<GiftStoreInfo> list;
	}
	
	/**
	 * One gift in the store list. gift_type and gift_cost_type use only 1 and 2, so an unset 0
	 * matches no type. gift_icon may be empty, as in the sample.
	 */
	public static class GiftStoreInfo {
		// true	int	 礼物id
		public int gift_id;
		// true	int	礼物类型，1=免费礼物，2=收费礼物
		public int gift_type;
		// true	int	礼物花费，<0花钻石，>0花钱币
		public int gift_cost;
		// true	int
		//		消耗类型：1=钻石，2=钱币
		public int gift_cost_type;
		// true	string	礼物名称
		public String gift_name;
		// true	string	礼物图片URL
		public String gift_icon;
		// true	int	播放时长
		public int gift_time;
	}
}
