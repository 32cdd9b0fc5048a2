package com.garralin.zan.bean;

import java.util.List;

/**
 * Field names are the response keys, so the mixed casing of RelatesMe, TextContent and GZone_id
 * must stay exactly as it is.
 */
public class CircleCommentMeMesJson {

	public String desc;
	public int ret;
	public CommentMeMesList data;

	public static class CommentMeMesList {
		public List<CommentInfo> RelatesMe;
	}

	public static class CommentInfo{
		public int uid;
		public String compress_head_url;//是 string 头像地址（具体怎么拼接地址可参考获取会员资料接口 assets/getuserinfo.txt）
		public String name;//是 string 用户名
		public int sex;//是 int 性别[1=男 2=女]
		public int age;//是 int 岁数
		public String comment_content;
		public String TextContent;
		public int praiser_or_comment;//0：赞我， 1：评论我
		public int GZone_id;
		/**
		 * Each entry holds the original and the compressed URL of one picture.
		 */
		public List<MyPoPicUrl> picture_url_array;
	}
	
	public static class MyPoPicUrl{
		// true	string	大图地址（原图,具体怎么拼接地址可参考获取会员资料接口 assets/getuserinfo.txt）
		public String original_picture_url;
		// true	string	小图地址（压缩过的,具体怎么拼接地址可参考获取会员资料接口 assets/getuserinfo.txt）
		public String compress_picture_url;
	}
}
