/*
 * Shows a long toast at the bottom of the screen, then re-shows it each second using one-shot
 * timers, so show() runs three times in all.
 */
package com.garralin.ddz;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class CustomerToast {
	/**
	 * 递归加载信息，一秒后再次显示消息
	 */
	private void execToast(final Toast toast, final int cnt){
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Each step makes its own Timer, so cancelling here stops that timer's thread once
				// its single run is done.
				timer.cancel();
				initToast(toast, cnt + 1);				
			}
		}, 1000);
	}

	/**
	 * 初始化信息展示，每秒一条
	 */
	private void initToast(final Toast toast, final int cnt){
		// cnt 0, 1 and 2 each show and schedule the next step; the third timer calls in with 3,
		// which ends the chain.
		if (cnt <= 2) {
			toast.show();
			execToast(toast, cnt);
		}
	}
	
	/**
	 * 压入长时间的toast消息
	 * @param info 要显示的信息
	 */
	@SuppressLint("ShowToast") 
	public void invokeLongTimeToast(String info){
		Toast toast = Toast.makeText(GameActivity.actInstance, info, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		initToast(toast, 0);
	}
}
