/*
 * Maps a URL, the table key, to a local file path, a suffix and a last-access time.
 */
package com.garralin.zan.bean;

import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.Table;

@Table(name = "FileInfo")
public class FileInfo {
	@Id(column = "url")
	public String url;
	public long lastTimeAccess;
	public String localPath;
	public String suffix;
}
