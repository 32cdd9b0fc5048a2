/*
 * Repeats an optional MyTimerWork every delayMillis on a Handler. A self-posting Runnable drives
 * it, and isStop and isPause steer that Runnable.
 */
package com.garralin.zan.util;

import android.os.Handler;

public class MyTimer {
	protected boolean isStop;
	protected boolean isPause;
	protected long delayMillis;//delayMillis毫秒后执行
	protected Runnable runnable;
	protected Handler handler = new Handler();
	protected MyTimerWork myTimerWorks;
	
	public MyTimer(int delayMilli){
		delayMillis = delayMilli;
		isPause = false;
		isStop = true;
		
		runnable = new Runnable() {
			
			@Override
			public void run() {
				// While not stopped, the runnable re-posts itself even when paused, so pausing
				// only skips work() and the loop keeps ticking.
				if(!isStop){
					if(!isPause){
						if(myTimerWorks!=null){
							myTimerWorks.work();
						}
					}
					handler.postDelayed(runnable, delayMillis);
				}
			}
		};
	}
	
	public MyTimer setMyTimerWork(MyTimerWork myTimerWork){
		myTimerWorks = myTimerWork;
		return this;
	}
	
	//开启计时器，脱离暂停或结束状态
	public void start()
	{
		// The isStop guard keeps a second start() from queueing a second loop.
		if(isStop)
		{
			isStop = false;
			isPause = false;
			handler.postDelayed(runnable, delayMillis);
		}
	}
	
	//重新开始计时器
	public void reStart(){
		// Forcing isStop and removing the queued run first lets start() post exactly one fresh
		// loop.
		isStop = true;
		handler.removeCallbacks(runnable);
		start();
	}
	
	//强制终止计时器，如非必要，尽量不要使用
	public void stop()
	{
		// Sets the flag and removes the queued run so the loop ends at once.
		isStop = true;
		handler.removeCallbacks(runnable);
	}
	
	//暂停计时器
	public void pause(){
		isPause = true;
	}
	
	//暂停后重新开启
	public void reResume(){
		isPause = false;
	}
}
