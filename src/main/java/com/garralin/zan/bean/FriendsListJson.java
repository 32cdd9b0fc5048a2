package com.garralin.zan.bean;

import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.NoAutoIncrement;
import com.garralin.zan.db.annotation.Table;

import java.util.List;

/**
 * Friend list response. FriendsInfo is both the parsed entry and a row of table FriendsInfo.
 */
public class FriendsListJson {
	/*
	 * { "ret": 0, "desc": "sfsdfsdf", "data": { "friendslist": [
	 * 
	 * { "fri_uid": 8, // int 好友uid *** "fri_original_head_url": "", //string
	 * 好友头像（原图url,具体怎么拼接地址可参考获取会员资料接口 assets/getuserinfo.txt） ***
	 * "fri_compress_head_url": "", // string 好友头像（压缩后图片url,具体怎么拼接地址可参考获取会员资料接口
	 * assets/getuserinfo.txt） "fri_name": "", // string 好友用户名 "fri_sex":
	 * 1, // int 性别（1==男，2==女） "fri_age": 22, // int 年龄 "fri_height": 172, // int
	 * 身高 "fri_weight": 140, // int 体重 "fri_signature":
	 * "我们共同的革命纲领,决定了我们一生的生活方向", // string 好友个性签名 "fri_vip": 1, // int vip等级
	 * "fri_distance": 0, // double 跟自己的距离 "fri_monthly_income_typeid": 1, // int
	 * //月收入类型id（1：月收入少于3千，2：月收入3千到5千，3：月收入5千到8千，4：月收入8千到2万
	 * ，5：月收入2万到5万，6：月收入5万到10万，7：月收入10万到30万，8：月收入30万到100万以上，9：月收入100万以上）
	 * "fri_latelylogin": 1410009756, // int 最近登陆时间戳 "gift_icon": "" }
	 * 
	 * ] } }
	 */
	@Table(name = "FriendsInfo")
	public static class FriendsInfo {
		/**
		 * Caller-set primary key, so there is one stored row per friend uid.
		 */
		@Id(column = "fri_uid")
		@NoAutoIncrement
		public int fri_uid;
		public String fri_original_head_url;// string
											// 好友头像（原图url,具体怎么拼接地址可参考获取会员资料接口
											// assets/getuserinfo.txt） ***
		public String fri_compress_head_url;
		public String fri_name;
		public int fri_sex;
		public int fri_age;
		public int fri_height;
		public int fri_weight;
		public int if_RZ;

		public String fri_signature;
		public int fri_vip;
		public double fri_distance;
		public int fri_monthly_income_typeid;
		/**
		 * Boxed Long, so it is null when unset. The sample value 1410009756 has ten digits, which
		 * means seconds; multiply by 1000 for Java millisecond time.
		 */
		public Long fri_latelylogin;
		public String gift_icon;
	}

	public int ret;
	public String desc;
	public ListFirends data;

	public static class ListFirends {
		public List<FriendsInfo> friendslist;
	}
}
