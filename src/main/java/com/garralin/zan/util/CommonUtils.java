package com.garralin.zan.util;

import android.content.Context;
import android.os.Environment;

/**
 * 通用检查
 */
public class CommonUtils {

	/** True when external storage is mounted and writable. */
	public static boolean checkSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetUtil.isNetworkConnected(context);
	}
}
