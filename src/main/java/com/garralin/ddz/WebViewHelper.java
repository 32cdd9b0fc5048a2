/*
 * Posts a URL to the Handler given to init as a SHOW_WEBVIEW message; init must run before
 * showWebViewWindow.
 */
package com.garralin.ddz;

import android.os.Handler;
import android.os.Message;

public class WebViewHelper {
	private static Handler mHandler;
	public static final int SHOW_WEBVIEW = (1<<14)+1;

	public static void init(Handler handler){
		mHandler = handler;
	}
	
	void showWebViewWindow(String url){
		Message msg = mHandler.obtainMessage();
		msg.what = SHOW_WEBVIEW;
		msg.obj = url;
		msg.sendToTarget();
	}
}
