/*
 * Response after a group post is published. It carries the post text, its uploaded pictures, the
 * GZone id and the creation time.
 */
package com.garralin.zan.bean;

import java.util.ArrayList;
import java.util.List;

public class GroupReleaseSuccJson {
	
	public int ret;
	public String desc;
	public GroupReleaseSuccData data;
	
	public static class GroupReleaseSuccData{
		public String TextContent;
		/**
		 * Starts as an empty list rather than null when no pictures are set.
		 */
		public List<ReleaseImageItem> picture_url_array = new ArrayList<ReleaseImageItem>();
		public int GZone_id;
		public long GZone_create_time;
	}
	
	/**
	 * Same two URL fields as GroupReleaseImageJson.ReleaseImageItem, but a separate type.
	 */
	public static class ReleaseImageItem{
		public String compress_picture_url;	//压缩后的图片url
		public String original_picture_url;	//原始图片的url
	}

}
