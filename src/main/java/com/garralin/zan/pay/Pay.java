package com.garralin.zan.pay;

import android.content.Context;
import android.content.Intent;

import billing.BillingStandIn;

import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.GoodsInfo;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.ToastUtil;

/**
 * 支付入口: 话费支付 (pay), 手机信息 (initPhone), and what the app does with a payment's answer
 * (onPayResult), which the Alipay (ZFBPayActivity) and WeChat (PaySelectActivity) ways share.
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

	/** 给自己买 */
	public void pay(Context context, GoodsInfo goodsInfo, String paypoint) {
		pay(context, goodsInfo, paypoint, 0);
	}

	/**
	 * 话费支付 (运营商计费). toUid is the player the goods are for; 0 or the own uid means oneself.
	 */
	public void pay(final Context context, GoodsInfo goodsInfo, String paypoint, int toUid) {
		if (goodsInfo == null) {
			return;
		}
		final PayInfo payInfo = newPayInfo(goodsInfo, paypoint, toUid);
		int operator = phoneInfo != null ? phoneInfo.operator : PayInfo.PAY_NO_KNOWN;
		String order = orderBase(payInfo) + "&pay_point_code=" + goodsInfo.pay_point_code
				+ "&codeid=" + goodsInfo.codeid + "&appid=" + goodsInfo.appid
				+ "&pay_type=" + goodsInfo.pay_type + "&operator=" + operator;
		BillingStandIn.pay(BillingStandIn.OPERATOR, order, new BillingStandIn.Callback() {
			@Override
			public void onResult(boolean paid) {
				onPayResult(context, payInfo, paid);
			}
		});
	}

	/** 一笔订单: 谁买, 给谁, 买什么, 哪个支付点 */
	public PayInfo newPayInfo(GoodsInfo goodsInfo, String paypoint, int toUid) {
		XHCApplication app = XHCApplication.getInstance();
		PayInfo payInfo = new PayInfo();
		payInfo.goodsInfo = goodsInfo;
		payInfo.cid = goodsInfo.cid;
		payInfo.paypoint = paypoint == null ? "" : paypoint;
		payInfo.uid = app.getLoginUid();
		payInfo.to_uid = toUid;
		UserInfo user = app.getLoginUser();
		if (user != null) {
			payInfo.username = user.user;
		}
		payInfo.orderid = payInfo.uid + "_" + goodsInfo.id + "_" + System.currentTimeMillis();
		return payInfo;
	}

	/** 各支付方式共有的订单字段 */
	public String orderBase(PayInfo payInfo) {
		return "out_trade_no=" + payInfo.orderid + "&uid=" + payInfo.uid + "&to_uid=" + payInfo.to_uid
				+ "&goods_id=" + payInfo.goodsInfo.id + "&total_fee=" + payInfo.goodsInfo.rmb
				+ "&paypoint=" + payInfo.paypoint + "&cid=" + payInfo.cid;
	}

	/** GameActivity.DDZ_PAY_GOODS_RESULT: the game reads the new totals from "money" and "coin". */
	private static final String PAY_BROADCASTRECEIVER_RESULT = "PAY_BROADCASTRECEIVER_RESULT";

	/**
	 * 支付结果. Unpaid: a toast, nothing granted. Paid: the goods' gold and coin go to the own
	 * balance (when bought for oneself), the game hears PAY_BROADCASTRECEIVER_RESULT with the new
	 * totals, and the profile is read again from the server.
	 */
	public void onPayResult(Context context, PayInfo payInfo, boolean paid) {
		Context appContext = context != null ? context.getApplicationContext() : XHCApplication.getInstance();
		if (!paid) {
			LogUtils.i("支付失败: " + payInfo.orderid);
			ToastUtil.showToast(appContext, "支付失败");
			return;
		}
		ToastUtil.showToast(appContext, "支付成功");
		XHCApplication app = XHCApplication.getInstance();
		UserInfo user = app.getLoginUser();
		if (user != null && (payInfo.to_uid == 0 || payInfo.to_uid == payInfo.uid)) {
			GoodsInfo goods = payInfo.goodsInfo;
			int money = 0;
			try {
				money = Integer.parseInt(goods.money.trim());
			} catch (Exception e) {
			}
			user.money += money + goods.give_money;
			user.coin += goods.coin;
			Intent intent = new Intent(PAY_BROADCASTRECEIVER_RESULT);
			intent.setPackage(appContext.getPackageName());
			intent.putExtra("money", user.money);
			intent.putExtra("coin", user.coin);
			appContext.sendBroadcast(intent);
		}
		if (app.isLogin()) {
			app.updateUserInfo(true);
		}
	}
}
