/*
 * Table row for one user image, keyed by imageid, holding the owner uid and the original and
 * compressed URLs. The fields are public and are also exposed through plain getters and setters
 * that read and write them directly.
 */
package com.garralin.zan.bean;

import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.NoAutoIncrement;
import com.garralin.zan.db.annotation.Table;

@Table(name="UserImageInfo")
public class UserImageInfo {
	/**
	 * There is no auto-increment, so imageid must be set before the row is saved.
	 */
	@Id(column="imageid")
	@NoAutoIncrement
	public int imageid;
	public int uid;
	public String original_image_url;
	public String compress_image_url;

	
	public int getImageid() {
		return imageid;
	}

	public void setImageid(int imageid) {
		this.imageid = imageid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getOriginal_image_url() {
		return original_image_url;
	}

	public void setOriginal_image_url(String original_image_url) {
		this.original_image_url = original_image_url;
	}

	public String getCompress_image_url() {
		return compress_image_url;
	}

	public void setCompress_image_url(String compress_image_url) {
		this.compress_image_url = compress_image_url;
	}


}
