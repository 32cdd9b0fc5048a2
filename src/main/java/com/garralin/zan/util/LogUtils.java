package com.garralin.zan.util;

import android.util.Log;

/**
 * 日志. XHCApplication sets IS_DEBUG from the apk's debuggable flag; i/d only log while it is
 * true, w/e always log.
 */
public class LogUtils {

	public static boolean IS_DEBUG = true;

	private static final String TAG = "xhc";

	public static void i(String msg) {
		if (IS_DEBUG) {
			Log.i(TAG, msg);
		}
	}

	public static void d(String msg) {
		if (IS_DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
