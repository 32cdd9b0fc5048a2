/*
 * Android Handler bound to an Activity that turns three message codes into screen actions. It can
 * switch the screen orientation using a "mode" int read from the message Bundle. It can also close
 * the activity, or show the message's String obj as a long toast repeated three times. Messages
 * with any other what value are ignored.
 */
package com.garralin.ddz;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

public class DDZHandler extends Handler {
	/**
	 * 处理界面旋转消息
	 */
	public static final int MSG_HANDELE_ORIENTATION_CHANGER = 1;
	/**
	 * 关闭程序
	 */
	public static final int MSG_HANDELE_EXIT_APP = 2;
	/**
	 * 显示信息框
	 */
	public static final int MSG_HANDELE_SHOW_ALERT = 3;

	/**
	 * 得到上下文环境
	 */
	protected Activity context = null;

	/**
	 * 带参数的构造函数
	 * 
	 * @param contexts
	 *            　上下文
	 */
	public DDZHandler(Activity contexts) {
		this.context = contexts;
	}

	// 重写了父类Handler的dispatchMessage方法,处理接收的消息
	public void dispatchMessage(Message msg) {

		switch (msg.what) {
		case MSG_HANDELE_ORIENTATION_CHANGER :
			// A Bundle without the "mode" key yields 0, which matches neither branch in
			// changeOrientation and so changes nothing.
			int mode = msg.getData().getInt("mode");
			System.out.println("mode:" + mode);
			changeOrientation(mode);
			break;

		case MSG_HANDELE_EXIT_APP :
			exitApp();
			break;
		case MSG_HANDELE_SHOW_ALERT :
			// obj must be a String or null here, or the cast throws ClassCastException.
			String result = (String) msg.obj;
			CustomerToast customertoast = new CustomerToast();
			customertoast.invokeLongTimeToast(result);
			break;
		}

	}

	/**
	 * 按mode切换屏幕方向：1 横屏，2 竖屏
	 */
	private void changeOrientation(int mode) {
		// 未指定屏幕方向时无法旋转，立即返回
		if (context.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			System.out.println("无法进行画面的旋转");
			return;
		}
		// Only portrait and landscape are switched: mode 1 while portrait becomes landscape, and
		// mode 1 while already landscape only logs. Any other requested orientation or mode leaves
		// the screen as it is.
		if (mode == 1) {
			if (context.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				System.out.println("本来就是横屏");
			} else if (context.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				System.out.println(" 变为横屏显示");
			}
		} else if (mode == 2) {
			if (context.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				System.out.println(" 变为竖屏显示");
			} else if (context.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				System.out.println("本来就是竖屏");
			}
		}

	}

	/**
	 * 关闭程序
	 */
	private void exitApp() {
		// Back handling runs first, and finish() then closes the activity even if that handling
		// did not.
		context.onBackPressed();
		context.finish();
	}
}
