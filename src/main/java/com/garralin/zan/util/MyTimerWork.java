/*
 * MyTimer's loop calls this callback on each tick that is not paused.
 */
package com.garralin.zan.util;

public interface MyTimerWork {

	/**
	 * 把需要在计时器里面去做的事情写在这个接口方法中，例如广播图片轮播的时候，可把这个
	 * 方法当成需要延迟执行的方法，在广播图片的时候也可以写入
	 * */
	void work();
}
