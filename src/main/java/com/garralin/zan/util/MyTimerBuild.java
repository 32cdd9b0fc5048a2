/*
 * Builds a MyTimer that is neither started nor resumed and whose work does nothing. The caller
 * must still set real work, start it and resume it.
 */
package com.garralin.zan.util;

/**
 * 按序号计时器创建类
 * */
public class MyTimerBuild {
	public MyTimer createSequenceTimer(int delayMilli){
		MyTimer myTimer = new MyTimer(delayMilli);
		myTimer.pause();
		
		myTimer.setMyTimerWork(new MyTimerWork() {
			
			@Override
			public void work() {
			}
		});
		return myTimer;
	}
	
	public interface MyTimerBuildInterface{
		
		void TimerBegin();
		
		boolean getPause();
		
		
	}
}
