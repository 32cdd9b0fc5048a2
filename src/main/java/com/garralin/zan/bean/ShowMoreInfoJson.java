/*
 * Response whose data gives day, week and month values for rank, praise and reward, plus a text
 * array, beside ret and desc.
 */
package com.garralin.zan.bean;

public class ShowMoreInfoJson {
	public class loadMoreData
	{
		public String day_rank;
		public String month_rank;
		public String week_rank;
		public int day_praise;
		public int month_praise;
		public int week_praise;
		public int day_reward;
		public int month_reward;
		public int week_reward;
		public String[] text;
	}
	
	public loadMoreData data;
	public int ret;
	public String desc;
}
