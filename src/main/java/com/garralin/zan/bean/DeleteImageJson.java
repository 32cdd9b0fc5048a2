package com.garralin.zan.bean;

/**
 * Result of deleting an image. data returns the head image URLs in both sizes.
 */
public class DeleteImageJson {

	public String desc;
	public int ret;
	public DeleteImageData data;

	public class DeleteImageData {
		// true	string	(小图)即压缩过的头像地址（具体怎么拼接地址可参考接口 assets/getuserinfo.txt）
		public String compress_head_url;
		// true	string	(大图)即原图的头像地址（具体怎么拼接地址可参考接口 assets/getuserinfo.txt）
		public String original_head_url;
		public int message;
	}
}
