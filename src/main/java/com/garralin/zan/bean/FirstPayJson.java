package com.garralin.zan.bean;

public class FirstPayJson {
	
	//这信息是为了一元首次支付
	/**
	{
	    "ret": 0,
	    "desc": "",
	    "data": {
	        "message": "请等待...",
	        "exp": 0,
	        "goodsid": 0,
	        "text": "sdfdsfdff",
	        "hd_face": 2,
	        "ew_money": 1,
	        "ew_coin": 10
	    }
	}
	**/

	public int ret;// 1、成功　0、失败
	public String desc;
	public Data data;

	/**
	 * All ints read 0 when a key is absent, and hd_face 0 matches neither listed activity type.
	 */
	public static class Data {
		public String message;
		public int exp;//积分数
		public int goodsid;//支付时key
		public String text;//提示text
		public int hd_face;//活动类型（详情如下）
		public int ew_money;//真实支付   多少块钱
		public int ew_coin;//真实支付   多少钻石
	}
	//  hd_face 活动类型：1、只弹框提示   2、弹框提示后跳一元支付
	
}
