/*
 * Response whose data wraps the block list as ShiledUserInfo entries, beside ret and desc.
 */
package com.garralin.zan.bean;

import java.util.List;

public class ShiledUserJson {
	public static class ListShiledUser
	{
		public List<ShiledUserInfo> blacklist;
	}
	public ListShiledUser data;
	public int ret;
	public String desc;
}
