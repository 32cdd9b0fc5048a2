package com.garralin.zan.util;

import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转
 */
public class IntentUtil {

	/** Opens cls with no extras. */
	public static void justJump(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}
}
