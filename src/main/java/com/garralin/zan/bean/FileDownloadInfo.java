/*
 * Records one download under a caller-assigned id: source URL, total and downloaded sizes, local
 * path, app package and a state code.
 */
package com.garralin.zan.bean;

import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.NoAutoIncrement;
import com.garralin.zan.db.annotation.Table;

@Table(name = "FileDownloadInfo")
public class FileDownloadInfo {
	@Id(column = "id")
	@NoAutoIncrement
	public int id;
	public String down_url;
	public int fileSize;
	public int downloadedSize;
	public String filePath;
	public int state;
	public String appPackage;

	/**
	 * Codes 0 to 6 for the state field: not started, downloading, paused, downloaded, installed,
	 * actived, rewarded.
	 */
	public static final int STATE_NOT_START = 0;
	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_DOWNLOADED = 3;
	public static final int STATE_INSTALLED = 4;
	public static final int STATE_ACTIVED = 5;
	public static final int STATE_REWARDED = 6;
}
