/*
 * Bridges an IM feature between Java and native code: request methods post coded Messages to a
 * Handler built in the constructor, which parses code 1000 and forwards the string results of
 * codes 1004 to 1006 to native callbacks. Context, handler and instance are static and replaced by
 * each construction, so the constructor must run before any request method. A login broadcast
 * receiver passes the received uid to native code, and the two bar-height methods report measured
 * window sizes, status bar first since the title bar value depends on it.
 */
package com.garralin.ddz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

/**
 * 类名：XhcImInterface.java 描述：xhcIm IO 接口操作
 */
public class XhcImInterface {
	public int statusBarHeight;
	public int titleBarHeight;
	public static Context context;
	public static XhcImInterface interfaceInstance;
	/**
	 * Null until the first construction; request methods dereference it, so calling them earlier
	 * throws NullPointerException.
	 */
	static Handler handler = null;

	public static String xhcimUser_logined_action = "com.garralin.xhcim.xhcimUser_logined_action";
	public static String xhcimUser_logined_permission = "com.garralin.zan.permission.XHCIM_USER_LOGINED";
	
	public int xhcImUserId = 0;
	public int customId = 0;
	 
	XhcImUserLoginedReceiver loginedReceiver = null;

	/**
	 * new Handler() binds to the current thread's Looper, so construction must happen on a thread
	 * that has one, and handleMessage then runs on that thread.
	 */
	public XhcImInterface(Context contentContext, Context appContext) {
		context = contentContext;
		interfaceInstance = this;

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1000:// 获取用户信息
				{
					// getUserInfo sends the uid as text, e.g. 42 becomes "42" and is parsed back
					// to 42 here.
					int uid = Integer.parseInt((String) msg.obj);
					System.out.println("httpGetUserInfo:"+ uid);
				}
					break;
				case 1004:// 头像资源列表
				{
					System.out.println("nativeGetPhotoList:1004");
					String result = (String) msg.obj;
					nativeGetPhotoList(result);
				}
					break;
				case 1005:// 下载图片成功
				{
					System.out.println("nativeDowanLoadImageSucc:1005");
					String result = (String) msg.obj;
					nativeDowanLoadImageSucc(result);
				}
					break;
				case 1006:// 用户信息
				{
					System.out.println("nativeGetUserInfo:1006");
					String result = (String) msg.obj;
					nativeGetUserInfo(result);
				}
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			}

		};
	}

	public static Object rtnActivity() {
		return interfaceInstance;
	}

	/**
	 * 解除用户登录广播
	 * */
	public void unregisterXhcImUserLoginedReceiver() {
		context.unregisterReceiver(loginedReceiver);
	}

	/**
	 * 注册用户登录广播
	 * */
	public void registerXhcImUserLoginedReceiver() {
		 

		// With a null scheduler the receiver's onReceive runs on the main thread; the stored
		// reference is what unregisterXhcImUserLoginedReceiver later removes.
		loginedReceiver = new XhcImUserLoginedReceiver();
		IntentFilter filter = new IntentFilter(xhcimUser_logined_action);
		// Only a sender signed as this app, which holds the permission, reaches the receiver.
		context.registerReceiver(loginedReceiver, filter, xhcimUser_logined_permission, null);
	}
	
	public class XhcImUserLoginedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("XhcImUserLoginedReceiver onReceive ");
			String action = intent.getAction();
			if (xhcimUser_logined_action.equals(action)) {
				System.out.println("onReceive nativeXhcImUserLogined");
				// Bundle.getInt returns 0 when the extra is missing, so such an intent reports uid
				// 0.
				int uid = intent.getExtras().getInt("xhcImUserId");
				System.out.println(" uid:"+ uid);
				nativeXhcImUserLogined(uid);
			}
		}
	}

	/**
	 * 获取用户信息
	 * */
	public void getUserInfo(int uid) {
		System.out.println("getUserInfo:" + uid);
		// The message is only queued; handling happens later on the handler's thread, after this
		// method returns.
		Message msg = handler.obtainMessage();
		msg.what = 1000;
		msg.obj = "" + uid;
		handler.sendMessage(msg);
	}

	/**
	 * 获取头像资源
	 * */
	public void getPhotoList(int uid) {
		System.out.println("getPhotoList:" + uid);

		Message msg = handler.obtainMessage();
		msg.what = 1001;
		msg.obj = "" + uid;
		handler.sendMessage(msg);
	}

	/**
	 * 下载图片
	 * */
	public void downLoadImage(String url) {
		System.out.println("downLoadImage:" + url);

		Message msg = handler.obtainMessage();
		msg.what = 1002;
		msg.obj = url;
		handler.sendMessage(msg);
	}

	/**
	 * 查看大图
	 * */
	public void showOriginalPhoto(String url) {
		System.out.println("showOriginalPhoto:" + url);

		Message msg = handler.obtainMessage();
		msg.what = 1003;
		msg.obj = url;
		handler.sendMessage(msg);
	}

	/**
	 * 启动im
	 * */
	public void xhcImStart(int imUid, int gameUid) {
		System.out.println("xhcImStart:" + imUid);
		Message msg = handler.obtainMessage();
		msg.what = 1007;
		// Both ids travel in arg1 and arg2, leaving obj unset.
		msg.arg1 = imUid;
		msg.arg2 = gameUid;
		handler.sendMessage(msg);
	}

	/**
	 * 进入im聊天界面
	 * */
	public void talkToXhcImCustom(int uid, int customid) {
		
		// Message 1008 carries no data; the uid and custom id are kept only in these fields.
		xhcImUserId = uid;
		customId = customid;
		System.out.println("talkToXhcImCustom:" + uid + " customid:" + customid);
		
		Message msg = handler.obtainMessage();
		msg.what = 1008;
		handler.sendMessage(msg);
	}

	/**
	 * 获取im 请求url (可选)
	 * */
	public void getXhcImRequestURL() {
	}

	/**
	 * 获取im 版本号(可选)
	 * */
	public void getXhcImVersion() {
	}
	/**
	 * 用戶注冊
	 * */
	public void xhcImRegister() {
		Message msg = handler.obtainMessage();
		msg.what = 1009;
		handler.sendMessage(msg);
		
	}
	public void XhcImExit() {
		System.out.println("XhcImExit:");
	}
	 
	public void XhcImGetStatusBarHeight(){
		// The cast requires context to be an Activity; the top of the visible display frame, for
		// example 48 px, is taken as the status bar height.
		Rect frame = new Rect();   
		((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);    
		statusBarHeight = frame.top;
		System.out.println("XhcImGetStatusBarHeight:"+ statusBarHeight);
		nativeXhcImGetStatusBarHeight(statusBarHeight);
	}
	
	public void XhcImGetTitleBarHeight(){
		int contentTop = ((Activity)context).getWindow().findViewById(android.R.id.content).getTop();   
		// Subtracts the last measured status bar height, e.g. content top 144 minus 48 gives 96;
		// if XhcImGetStatusBarHeight has not run, statusBarHeight is 0 and the whole content top
		// is reported.
		titleBarHeight = contentTop - statusBarHeight;
		System.out.println("XhcImGetTitleBarHeight:"+ titleBarHeight);
		nativeXhcImGetTitleBarHeight(titleBarHeight);
	}
	// ///////////////////////////////////////////////////
	//
	//
	//
	// 以下函数由Native实现
	//
	//
	// ////////////////////////////////////////////////

	/**
	 * 获取用户相关信息
	 * */
	public static native void nativeGetUserInfo(String msg);

	/**
	 * 获取头像资源
	 * */
	public static native void nativeGetPhotoList(String msg);

	/**
	 * 下载图片成功
	 * */
	public static native void nativeDowanLoadImageSucc(String msg);

	/**
	 * 用户登录
	 * */
	public static native void nativeXhcImUserLogined(int uid);

	/**
	 * IM 退出
	 * */
	public static native void nativeXhcImExit();

	/**
	 * 获取版本号
	 * */
	public static native void nativeGetXhcImVersion(String version);

	/**
	 * 获取url
	 * */
	public static native void nativeXhcImRequestURL(String url);
	
	public static native void nativeXhcImGetStatusBarHeight(int height);
	
	public static native void nativeXhcImGetTitleBarHeight(int height);

}
