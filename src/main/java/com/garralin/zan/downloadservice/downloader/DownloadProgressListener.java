/*
 * Callbacks that report a download's size, its start, and whether it completed or failed.
 */
package com.garralin.zan.downloadservice.downloader;

public interface DownloadProgressListener {
	public void onDownloadSize(int size);
	public void onBeginDownload(int length,int totalSize,String versionName);
	public void onDownloadComplete();
	public void onDownloadFail();
	
}
