package com.garralin.zan.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示. Callers are on the main thread (they post through a Handler when they are not).
 */
public class ToastUtil {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
