package com.garralin.zan.util;

import android.os.Environment;

/**
 * 框架配置
 */
public class FrameConfig {

	/** TCP消息服务器, set from the login reply (XHCApplication.onLoginOrRegister). */
	public static String SOCKET_IP = "";
	public static int SOCKET_PORT = 0;

	/** 心跳间隔, in seconds. */
	public static final long TCP_BEAT_PACKAGE_TIME = 30;

	public static final String PREFERENCES_NAME = "xhc_preferences";

	private static final String XHC_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/xhc/";

	/** 图片目录, ends in "/". */
	public static final String XHC_PICTURE_PATH = XHC_ROOT_PATH + "picture/";

	/** 下载目录, ends in "/". */
	public static final String XHC_DOWNLOAD_PATH = XHC_ROOT_PATH + "download/";
}
