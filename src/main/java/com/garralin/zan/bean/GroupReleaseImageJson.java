/*
 * Response to an image upload: a ret code, a description, and the compressed and original picture
 * URLs.
 */
package com.garralin.zan.bean;

public class GroupReleaseImageJson {
	
	public int ret;
	/**
	 * ret 返回值描述
	 * */
	public String desc;
	/**
	 * ret等于0时，data数据有效
	 * */
	public ReleaseImageItem data;
	
	public static class ReleaseImageItem{
		public String compress_picture_url;	//压缩后的图片url
		public String original_picture_url;	//原始图片的url
	}

}
