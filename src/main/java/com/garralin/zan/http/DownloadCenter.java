package com.garralin.zan.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.garralin.zan.util.FrameConfig;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包: start() fetches the file into FrameConfig.XHC_DOWNLOAD_PATH on a thread of its own.
 * startDownload and downLoadComplete are called on the main thread with the same tag.
 */
public abstract class DownloadCenter {

	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());

	public DownloadCenter(Context context) {
		this.context = context.getApplicationContext();
	}

	public abstract void startDownload(long downloadTag);

	public abstract void downLoadComplete(long downloadTag);

	/**
	 * A bad url or an unusable download folder throws here, before anything starts.
	 *
	 * @param install 下载完成后是否直接打开安装界面
	 */
	public void start(String url, final boolean install) throws IOException {
		final URL u = new URL(url);
		File dir = new File(FrameConfig.XHC_DOWNLOAD_PATH);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		String name = u.getPath().substring(u.getPath().lastIndexOf('/') + 1);
		final File file = new File(dir, name.length() > 0 ? name : "update.apk");
		final long downloadTag = System.currentTimeMillis();

		startDownload(downloadTag);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(u, file);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							downLoadComplete(downloadTag);
							if (install) {
								install(file);
							}
						} else {
							ToastUtil.showToast(context, "下载失败");
						}
					}
				});
			}
		}).start();
	}

	private boolean download(URL url, File file) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(60000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.i("download " + url + " : HTTP " + conn.getResponseCode());
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete(); // 不留下不完整的文件
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
