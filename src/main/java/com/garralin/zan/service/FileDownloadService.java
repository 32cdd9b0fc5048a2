/*
 * Runs file downloads inside a started Android service, keyed by an integer id, each on its own
 * thread with a FileDownloader that saves into FrameConfig.XHC_DOWNLOAD_PATH using
 * DOWNLOAD_THREAD_NUM threads. A SparseArray guarded by mapLock maps each id to its active
 * downloader. Adding a task for an id stops any downloader already registered for it. stopTask
 * detaches the listener, sets the stop flag and drops the entry. getInstance returns the instance
 * set in onCreate and cleared in onDestroy, so it is null before creation and after destruction.
 */
package com.garralin.zan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.SparseArray;

import com.garralin.zan.downloadservice.downloader.DownloadProgressListener;
import com.garralin.zan.downloadservice.downloader.FileDownloader;
import com.garralin.zan.util.FrameConfig;
import com.garralin.zan.util.LogUtils;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FileDownloadService extends Service {
	private final static int DOWNLOAD_THREAD_NUM = 2;
	/**
	 * Static handle for callers, valid only between onCreate and onDestroy.
	 */
	private static FileDownloadService fileService;
	private SparseArray<FileDownloader> downloaderkMap = new SparseArray<FileDownloader>();
	private Lock mapLock = new ReentrantLock();
	
	public static FileDownloadService getInstance() {
		return fileService;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.i("FileDownloadService onStartCommand");
		return Service.START_NOT_STICKY;
	}
	

	@Override
	public void onCreate() {
		super.onCreate();
		fileService = this;
		LogUtils.i("FileDownloadService onCreate");
	}

	@Override
	public void onDestroy() {
		fileService = null;
		super.onDestroy();
	}
	
	
	/**
	 * 添加下载任务, 同一 id 已有的下载会先停止
	 * @param id
	 */
	public void addDownloadTask(final int id, final String url, final DownloadProgressListener dpListener) {
		LogUtils.i("FileDownloadService addDownloadTask, url:" + url);

		// This early check stops an old download for the id at once, before the new thread is even
		// started.
		mapLock.lock();
		FileDownloader fileDownloader = downloaderkMap.get(id);
		mapLock.unlock();
		
		if( fileDownloader != null) {
			stopTask(id);
		}
		
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				File fileSaveDir = new File(FrameConfig.XHC_DOWNLOAD_PATH);
				final FileDownloader downloader = new FileDownloader(getApplicationContext(), url, fileSaveDir, DOWNLOAD_THREAD_NUM, dpListener);
				
				// Locking twice raises the ReentrantLock hold count to two, so the unlock below
				// still leaves it held. The re-check, the stopTask call (which re-enters the same
				// lock) and the put therefore run as one step. The last two unlocks release it
				// fully so download() runs without the lock.
				mapLock.lock();
				mapLock.lock();
				FileDownloader tempFileDownloader = downloaderkMap.get(id);
				mapLock.unlock();
				if(tempFileDownloader != null) {
					stopTask(id);
				}
				
				
				mapLock.lock();
				downloaderkMap.put(id, downloader);
				mapLock.unlock();
				mapLock.unlock();
				downloader.download();
				
			}
		});
		thread.start();
		
	}
	
	/**
	 * 停止指定 id 的下载
	 * @param id
	 */
	public void stopTask(int id) {
		mapLock.lock();
		FileDownloader downloader = downloaderkMap.get(id);
		if (downloader != null) {
			// The listener is cleared before the stop flag is set, so the old caller is detached
			// first.
			downloader.setListener(null);
			downloader.setStop(true);// 停止下载
		}
		// Removing an id that is absent does nothing, so stopTask on an unknown id is harmless.
		downloaderkMap.remove(id);
		mapLock.unlock();
	}
}
