package com.garralin.zan.util;

import android.content.Context;

import com.garralin.wxpay.key.Constants;
import com.garralin.zan.bean.GameConfigInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享: the game config's text and link, to a friend or to moments, through the WeChat SDK.
 * The result the user sees is a toast.
 */
public class WxShareUtil {

	private static WxShareUtil wxShareUtil;

	private IWXAPI api;

	private GameConfigInfo configInfo;

	public static WxShareUtil INSTANCE() {
		if (wxShareUtil == null) {
			wxShareUtil = new WxShareUtil();
		}
		return wxShareUtil;
	}

	public void init(Context context, GameConfigInfo configInfo) {
		this.configInfo = configInfo;
		api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, true);
		api.registerApp(Constants.APP_ID);
	}

	/**
	 * @param scene 1 分享给朋友，0 分享到朋友圈 (WeChat's own scenes are the other way round)
	 */
	public void share(Context context, int scene) {
		if (api == null || configInfo == null) {
			ToastUtil.showToast(context, "分享信息还没有加载");
			return;
		}
		if (!api.isWXAppInstalled()) {
			ToastUtil.showToast(context, "您还没有安装微信");
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = configInfo.jump_url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = configInfo.script_text;
		msg.description = configInfo.script_text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		if (!api.sendReq(req)) {
			ToastUtil.showToast(context, "分享失败");
		}
	}
}
