/*
 * Upload reply: a return code, a description, and the stored file's id, URL and date path.
 */
package com.garralin.zan.bean;

public class ChattingFileMsgResult {
	public int ret;
	public String desc;
	public FileDetail data;
	
	public static class FileDetail{
		public int id;
		public String url;
		public String date_path;
	}
}
