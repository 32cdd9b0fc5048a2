package com.garralin.zan.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * 文件操作
 */
public class FileUtils {

	/**
	 * The folder name under the app's cache directory (the one CacheCleaner empties), created if
	 * missing. The path ends in "/", so callers can append a file name directly.
	 */
	public static String getAppCache(Context context, String name) {
		File dir = new File(context.getCacheDir(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * The part after the last "/", e.g. "/a/b/c.jpg" gives "c.jpg".
	 */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Creates the folder if needed and an empty file in it if none is there yet.
	 */
	public static File createFile(String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, name);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static boolean deleteFileWithPath(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.delete();
	}
}
