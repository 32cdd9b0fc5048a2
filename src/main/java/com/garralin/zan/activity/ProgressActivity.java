package com.garralin.zan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * 等待界面：收到 Progress_Over_action 广播后关闭
 */
public class ProgressActivity extends Activity {

	public static final String Progress_Over_action = "com.garralin.zan.Progress_Over_action";

	private BroadcastReceiver overReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		registerReceiver(overReceiver, new IntentFilter(Progress_Over_action));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(overReceiver);
		super.onDestroy();
	}
}
