package com.garralin.zan.bean;

/**
 * ret is declared String, so compare it with string equality, not as a number.
 */
public class GameVenueRegulation {
	 
//    {
//        "ret": 1,
//        "desc": "提示什么",
//        "data": {
//            "rule": [
//                "第一条规则",
//                "第二条规则",
//                "第三条规则"
//            ]   
//        }
//    }//
	
	public String ret;
	public String desc;
	public Data data;

	public static class Data {
		public String[] rule;
	}
}
