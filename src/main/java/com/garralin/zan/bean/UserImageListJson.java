/*
 * Response whose data lists a user's images, each with an id, a head flag and two URLs.
 */
package com.garralin.zan.bean;

import java.util.ArrayList;
import java.util.List;

public class UserImageListJson {
	public class ImageListItem {
		public int imageid;
		public Integer is_head;
		public String original_image_url;
		public String compress_image_url;
	}

	public class UserImageListData {
		public int uid;
		public List<ImageListItem> images;

		/**
		 * Starts images as an empty list, so a freshly built instance can be iterated before any
		 * item is added.
		 */
		public UserImageListData() {
			images = new ArrayList<ImageListItem>();
		}
	}

	public UserImageListData data;
	public int ret;
	public String desc;
}
