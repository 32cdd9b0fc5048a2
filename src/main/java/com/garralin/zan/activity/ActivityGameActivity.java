/*
 * Opens a web page for games and activities whose address carries the logged-in user's id and
 * name, device fields, a session key and the screen size. onCreate registers the activity with
 * ActivityUtil, reads an optional action extra and calls init, which builds the query, makes the
 * back label finish the screen and loads the page. onDestroy removes the activity from
 * ActivityUtil again.
 */
package com.garralin.zan.activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.pay.Pay;
import com.garralin.zan.util.ActivityUtil;
import com.garralin.zan.view.ProgressWebView;

/**
 * 
 * @类名: ActivityGameActivity
 * @描述: 游戏及活动界面
 */
public class ActivityGameActivity extends Activity{
	
	protected ProgressWebView progressWebView;
	protected UserInfo userInfo;
	private String action;
	private TextView tv_back;
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		ActivityUtil.addActivity(this, 10);
		// requestWindowFeature must run before setContentView; Android throws if it is called
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_game_activity);
		tv_back = (TextView)this.findViewById(R.id.xhc_id_title);
		tv_back.setText("返回");
		action = getIntent().getStringExtra("action");
		init();
	}

	@Override
	protected void onDestroy() {
		ActivityUtil.removeActivity(this);
		super.onDestroy();
	}

	protected void init() {
		// 屏幕尺寸
		WindowManager wm = this.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		
		// 配置url
		String url = null;
		// The zan.portal system property can replace the built-in base address.
		String portal = System.getProperty("zan.portal", "http://wap.gameportal.example/portal/ddzim/"); // 测试时指向本机
		userInfo = XHCApplication.getInstance().getLoginUser();
		if (userInfo != null) {
			// Every text value goes through enc, so spaces or symbols such as & in user or device
			// strings stay inside their own parameter.
			url = String.format("%s?uid=%d&user=%s&channel=%s&version=%s&ua=%s&imsi=%s&imei=%s&cid=%s&skey=%s&width=%d&height=%d",
				portal, userInfo.uid, enc(userInfo.user), enc(Pay.phoneInfo.channel), String.valueOf(Pay.phoneInfo.ver_code), enc(Pay.phoneInfo.ua),
				enc(Pay.phoneInfo.imsi), enc(Pay.phoneInfo.imei), enc(Pay.phoneInfo.cid), enc(XHCApplication.SKEY), width, height);
			if(action != null) {
				// With an action extra, the URL is rebuilt with an extra action parameter, and
				// this variant takes skey from the logged-in user instead of XHCApplication.SKEY.
				url = String.format("%s?uid=%d&user=%s&channel=%s&version=%s&ua=%s&imsi=%s&imei=%s&cid=%s&skey=%s&width=%d&height=%d&action=%s",
						portal, userInfo.uid, enc(userInfo.user), enc(Pay.phoneInfo.channel), String.valueOf(Pay.phoneInfo.ver_code), enc(Pay.phoneInfo.ua),
						enc(Pay.phoneInfo.imsi), enc(Pay.phoneInfo.imei), enc(Pay.phoneInfo.cid), enc(userInfo.skey), width, height, enc(action));
			}
		}
		
		// 设置按钮监听
		tv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityGameActivity.this.finish();
			}
		});
		
		// 加载网页
		progressWebView = (ProgressWebView) this.findViewById(R.id.webView);
		progressWebView.loadUrl(url); 
	}

	/**
	 * URL-encodes the text form of any value as UTF-8; for example "a b&c" becomes a+b%26c. Null
	 * stays null, which String.format prints as null, and if UTF-8 were unsupported the raw text
	 * is returned.
	 */
	private static String enc(Object o) {
		if (o == null) return null;
		try {
			return URLEncoder.encode(String.valueOf(o), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(o);
		}
	}
}
