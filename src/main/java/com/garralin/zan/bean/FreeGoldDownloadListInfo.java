package com.garralin.zan.bean;

import java.util.List;

public class FreeGoldDownloadListInfo {
	
	 
//	  Array
//	(
//	    [ret] => 0
//	    [desc] => 操作成功
//	    [data] => Array
//	        (
//	            [list] => Array
//	                (
//	                    [0] => Array
//	                        (
//	                            [id] => 0
//	                            [ad_tag] => 001
//	                            [ad_name] => 三星
//	                            [icon_url] =>
//	                            [describle] => 74652695v
//	                            [size] => 2800
//	                            [down_url] =>
//	                            [reward_money] => 100
//	                            [reward_coin] => 500
//	                            [ad_end_time] => 1392997480
//	                            [swap_integral] => 100
//	                        )
//	                )
//	        )
//	)
//	

	
	public int ret;//0: 成功	1:广告主已打完(缺点钱)	2:点击次数已超过每天点击限制	3:广告已结束
	public String desc;
	public ListInfo data;
	
	public static class ListInfo {
		public List<DownloadInfo> list;
	}
	
	/**
	 * One downloadable ad offer. Its state numbers (0, 1, 2) are a separate scale from
	 * FileDownloadInfo's state constants.
	 */
	public static class DownloadInfo {
		public int ad_id;
		public int state;   //0：可下载	1：下载中		2：安装
		public String ad_name;
		public String icon_url;
		public String describle;
		/**
		 * Megabytes as a double, so fractional sizes are kept.
		 */
		public double size;//单位为M
		public String down_url;
		public String packname;
		/**
		 * Amount in fen: 150 means 1.50 yuan, so divide by 100 for display.
		 */
		public int reward_money;//单位为RMB 分
		public int reward_coin;//美钻
	}
}
