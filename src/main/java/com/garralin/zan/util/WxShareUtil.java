package com.garralin.zan.util;

import android.content.Context;
import android.util.Log;

import com.garralin.zan.bean.GameConfigInfo;

/**
 * 微信分享。Plain stand-in: the WeChat SDK isn't to be had, so sharing goes nowhere; the call is
 * only logged.
 */
public class WxShareUtil {

	private static WxShareUtil wxShareUtil;

	private GameConfigInfo configInfo;

	public static WxShareUtil INSTANCE() {
		if (wxShareUtil == null) {
			wxShareUtil = new WxShareUtil();
		}
		return wxShareUtil;
	}

	public void init(Context context, GameConfigInfo configInfo) {
		this.configInfo = configInfo;
	}

	/**
	 * @param scene 1 分享给朋友，0 分享到朋友圈
	 */
	public void share(Context context, int scene) {
		Log.i("WxShareUtil", "WeChat share not available, scene=" + scene
				+ (configInfo != null ? ", url=" + configInfo.jump_url : ""));
	}
}
