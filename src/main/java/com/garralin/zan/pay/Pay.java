package com.garralin.zan.pay;

import android.content.Context;

import com.garralin.zan.bean.GoodsInfo;

/**
 * 支付入口. For now only the phone information is real; the pay methods are empty.
 */
public class Pay {

	/** 手机信息, filled by initPhone when the application starts. */
	public static PhoneInfo phoneInfo;

	private static Pay instance;

	public static synchronized Pay INTANCE() {
		if (instance == null) {
			instance = new Pay();
		}
		return instance;
	}

	/**
	 * Builds phoneInfo and reads the device into it. A read the device refuses (for example the
	 * device id without permission) stops the reading there; phoneInfo keeps the values read so
	 * far and the defaults for the rest.
	 */
	public void initPhone(Context context) {
		PhoneInfo info = new PhoneInfo(context.getApplicationContext());
		phoneInfo = info;
		try {
			info.initPhoneInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pay(Context context, GoodsInfo goodsInfo, String paypoint) {
		// Not wired yet: a later issue hands this to the billing stand-in (always unpaid).
	}

	public void pay(Context context, GoodsInfo goodsInfo, String paypoint, int toUid) {
		// Not wired yet: a later issue hands this to the billing stand-in (always unpaid).
	}
}
