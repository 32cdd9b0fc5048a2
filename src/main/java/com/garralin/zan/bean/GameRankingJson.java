package com.garralin.zan.bean;

import java.util.List;

public class GameRankingJson {

	public int ret;
	public String desc;
	public Data data;

	public static class Data {
		public int if_newest;
		public int qihao;
		public String date;
		public String venue_id;
		public List<MBillboard> Billboard;
	}

	/**
	 * sex uses 0 for female here, not 2 as in CommentInfo and FriendsInfo. height and weight parse
	 * as float.
	 */
	public static class MBillboard {
		//是 int 用户uid
		public int uid;
		//是 string 用户名
		public String name;
		//是 int 性别[1=男 0 = 女]
		public int sex;
		//是 int 岁数
		public int age;
		//是 int 身高
		public float height;
		//是 int 体重
		public float weight;
		//是 int 赢的美钻数量
		public int money;
		//是 int 距离
		public double distance;
		//是 int 最后登录倒今天的天数
		public int latelylogin;
		//是 int 当前排名
		public int ranking;
		//是 string 原图地址（具体怎么拼接地址可参考获取会员资料接口 assets/getuserinfo.txt）
		public String original_head_url;
		//是 string 压缩过的头像地址（具体怎么拼接地址可参考获取会员资料接口 assets/getuserinfo.txt）
		public String compress_head_url;
		//true	string	个人签名
		public String signature;
	}
}
