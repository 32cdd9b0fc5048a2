package com.garralin.zan.util.threadpool;

/**
 * 后台任务: AsyncPool runs onDo() on one of its threads. The result is not used by anyone yet.
 */
public abstract class ExecuteTask {

	public abstract Object onDo();
}
