/*
 * Response listing one match period's rewards: date, period number, whether it is the newest
 * period, the venue, and a ranked list of winners.
 */
package com.garralin.zan.bean;

import java.util.List;

public class MatchRewardListInfoJson {
	/**
	 * ret is a String here, unlike the int ret in the other response classes.
	 */
	public String ret;
	public String desc;
	public RewardList data;


	public static class RewardList{
		public String date; // 往期奖励日期
		public int qihao; // 往期奖励期号
		public int if_newest; // 是否为最新一期
		public int venue_id;
		public List<Rewards> rewards;
	}

	public static class Rewards{
		public int ranking; // 名次
		public String award; // 奖励情况
		public String compress_head_url; // 头像
		public int uid;
		public String name;
	}
}
