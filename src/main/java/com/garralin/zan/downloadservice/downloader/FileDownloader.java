package com.garralin.zan.downloadservice.downloader;

import android.content.Context;

import com.garralin.zan.util.FileUtils;
import com.garralin.zan.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 单线程 HTTP 下载到 saveDir (文件名取 url 的最后一段). 已有的部分文件用 Range 续传.
 * 在调用线程上执行 download(), 通过 DownloadProgressListener 报告进度.
 */
public class FileDownloader {
	private static final long REPORT_INTERVAL = 500; // 进度回调间隔 ms

	private String url;
	private File saveDir;
	private volatile DownloadProgressListener listener;
	private volatile boolean stop;

	/**
	 * @param threadNum 调用方给的线程数; 这里只用一个线程下载
	 */
	public FileDownloader(Context context, String url, File saveDir, int threadNum, DownloadProgressListener listener) {
		this.url = url;
		this.saveDir = saveDir;
		this.listener = listener;
	}

	public void setListener(DownloadProgressListener listener) {
		this.listener = listener;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public void download() {
		HttpURLConnection conn = null;
		try {
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			URL u = new URL(url);
			File file = new File(saveDir, FileUtils.getFileName(u.getPath()));
			int done = file.exists() ? (int) file.length() : 0;

			conn = (HttpURLConnection) u.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416 && done > 0) { // 已经下载完整
				DownloadProgressListener l = listener;
				if (l != null) {
					l.onBeginDownload(done, done, file.getAbsolutePath());
					l.onDownloadComplete();
				}
				return;
			}
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			if (code != HttpURLConnection.HTTP_OK && !append) {
				throw new IOException("HTTP " + code);
			}
			if (!append) {
				done = 0;
			}
			int total = done + conn.getContentLength();

			DownloadProgressListener l = listener;
			if (l != null) {
				l.onBeginDownload(done, total, file.getAbsolutePath());
			}

			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			byte[] buffer = new byte[8192];
			long lastReport = System.currentTimeMillis();
			int n;
			try {
				while (!stop && (n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					if (System.currentTimeMillis() - lastReport >= REPORT_INTERVAL) {
						lastReport = System.currentTimeMillis();
						l = listener;
						if (l != null) {
							l.onDownloadSize(done);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (stop) {
				return; // 暂停: 保留已下载的部分
			}
			l = listener;
			if (l != null) {
				l.onDownloadSize(done);
				l.onDownloadComplete();
			}
		} catch (Exception e) {
			LogUtils.e("download failed: " + url + " " + e);
			DownloadProgressListener l = listener;
			if (!stop && l != null) {
				l.onDownloadFail();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
