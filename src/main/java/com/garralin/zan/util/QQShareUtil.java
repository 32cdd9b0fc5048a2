/*
 * Shares the configured game text, link and icon to QQ or Qzone through the Tencent SDK. Callers
 * use one lazily created shared instance. init() must run before either share method, because both
 * read tencent and configInfo without checks. Both share calls report the outcome through
 * BaseUiListener, which shows a toast on the activity passed to the latest share call.
 */
package com.garralin.zan.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.garralin.zan.bean.GameConfigInfo;

import java.util.ArrayList;

public class QQShareUtil {
		
	private static final String QQAPP_ID = "YOUR_QQ_APP_ID";
	
	private static final String QQAPPSECRET = "YOUR_QQ_APP_SECRET";
	
	private static QQShareUtil qqShareUtil;
		
	private Tencent tencent;
	
	private boolean isInit = false;
	
	private Context context;
	
	private GameConfigInfo configInfo;
	
	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static QQShareUtil getInstance(){
		if(qqShareUtil==null){
			qqShareUtil = new QQShareUtil();
		}
		return qqShareUtil;
	}
	
	public void init(Context context,GameConfigInfo configInfo){
		// Only the first call takes effect, so a later call with a different configInfo leaves the
		// first one in place.
		if (!isInit) {
			tencent = Tencent.createInstance(QQAPP_ID, context);
			this.configInfo = configInfo;
			isInit = true;
		}
	}
	
	public void shareToQQ(Activity context){
		// Stored so that BaseUiListener's toasts appear on this activity.
		this.context = context;
		final Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		// The title and the summary both use script_text.
		params.putString(QQShare.SHARE_TO_QQ_TITLE, configInfo.script_text);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, configInfo.script_text);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, configInfo.jump_url);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, configInfo.ico_url);
		tencent.shareToQQ(context, params, new BaseUiListener());
	}
	
	public void shareToQzone(Activity context){
		this.context = context;
		final Bundle params = new Bundle();
		// Qzone takes plain string keys, and its image is passed as a one-element list holding the
		// icon URL.
		params.putString("req_type", "1");
		params.putString("title", configInfo.script_text);
		params.putString("summary", configInfo.script_text);
		params.putString("targetUrl", configInfo.jump_url);
		ArrayList<String> list = new ArrayList<String>();
		list.add(configInfo.ico_url);
		params.putStringArrayList("imageUrl", list);
		tencent.shareToQzone(context, params, new BaseUiListener());
	}
	
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {
			ToastUtil.showToast(context, "分享取消");
		}

		@Override
		public void onComplete(Object response) {
			ToastUtil.showToast(context, "分享完成");
		}

		@Override
		public void onError(UiError uiError) {
			ToastUtil.showToast(context, "分享错误");
		}
	}
}
