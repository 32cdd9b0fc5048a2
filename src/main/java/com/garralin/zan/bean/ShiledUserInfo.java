/*
 * One entry of the block list with uid, name, sex, head image URL and creation time.
 */
package com.garralin.zan.bean;

public class ShiledUserInfo {
	public int black_uid;
	public String black_compress_head_url;
	public String black_name;
	public int black_sex;
	public Long black_create_time;
}
