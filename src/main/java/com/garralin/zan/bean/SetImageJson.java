/*
 * Response holding status fields and data with an image id and compressed and original URLs.
 */
package com.garralin.zan.bean;

public class SetImageJson {
	public class SetImageData
	{
		public String compress_head_url;
		public int imageid;
		public String original_head_url;
	}
	public SetImageData data;
	public int ret;
	public String desc;
}
