/*
 * Shows a bottom-aligned long toast, either once or repeatedly for a requested number of seconds.
 * The static show method builds the toast and, for a positive duration, starts a chain in which
 * initToast shows it and execToast schedules the next initToast call one second later with the
 * counter lowered by one.
 */
package com.garralin.zan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class CustomerToast {

	private Context context;

	public CustomerToast(Context context) {
		this.context = context;
	}

	/**
	 * Each step uses a fresh Timer that cancels itself after firing once, so no timer outlives the
	 * step that created it.
	 */
	private void execToast(final Toast toast,final int cnt) {

		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				initToast(toast, cnt - 1);
			}
		}, 1 * 1000);
	}

	// Shows the toast again once per second until cnt drops below zero
	private void initToast(Toast toast, int cnt) {
		if (cnt < 0 || this.context == null || toast == null) {
			return;
		}
		toast.show();
		execToast(toast, cnt);
	}

	@SuppressLint("ShowToast")
	public static void show(Context context, String info, int timeSecond) {
		CustomerToast customerToast=new CustomerToast(context);
		Toast toast = Toast.makeText(context, info, Toast.LENGTH_LONG);
		
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		// Example: timeSecond 3 shows at counts 3, 2, 1 and 0, four shows in all, and stops when
		// the count reaches -1.
		if (timeSecond <= 0) {
			toast.show();
		} else {
			customerToast.initToast(toast, timeSecond);
		}
	}
}
