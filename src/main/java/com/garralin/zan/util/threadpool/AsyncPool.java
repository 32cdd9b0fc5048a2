package com.garralin.zan.util.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池: a fixed pool of worker threads that runs ExecuteTasks in the background.
 */
public class AsyncPool {

	private static final int POOL_SIZE = 4;

	private static AsyncPool instance;

	private final ExecutorService pool;

	private AsyncPool() {
		final AtomicInteger count = new AtomicInteger();
		pool = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "AsyncPool-" + count.incrementAndGet());
				// Workers don't keep the process alive on their own.
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	public static synchronized AsyncPool getInstance() {
		if (instance == null) {
			instance = new AsyncPool();
		}
		return instance;
	}

	public void addTask(final ExecuteTask task) {
		pool.execute(new Runnable() {
			@Override
			public void run() {
				task.onDo();
			}
		});
	}

	/**
	 * Stops taking tasks and lets queued ones finish. The next getInstance() starts a new pool.
	 */
	public void shutdown() {
		synchronized (AsyncPool.class) {
			if (instance == this) {
				instance = null;
			}
		}
		pool.shutdown();
	}
}
