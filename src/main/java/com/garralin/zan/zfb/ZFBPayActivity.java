package com.garralin.zan.zfb;

import android.app.Activity;

import billing.BillingStandIn;

import com.garralin.zan.bean.GoodsInfo;
import com.garralin.zan.pay.Pay;
import com.garralin.zan.pay.PayInfo;

/**
 * 支付宝支付. Not an Activity despite its name: constructing it starts the Alipay payment for
 * goodsInfo, for the player toUid (0 = oneself); Pay.onPayResult handles the answer.
 */
public class ZFBPayActivity {

	public ZFBPayActivity(final Activity activity, GoodsInfo goodsInfo, int toUid) {
		final PayInfo payInfo = Pay.INTANCE().newPayInfo(goodsInfo, "A", toUid);
		// 订单: 商品名作标题, 描述作内容, 金额为元
		String order = Pay.INTANCE().orderBase(payInfo) + "&subject=" + goodsInfo.name
				+ "&body=" + goodsInfo.desc;
		BillingStandIn.pay(BillingStandIn.ALIPAY, order, new BillingStandIn.Callback() {
			@Override
			public void onResult(boolean paid) {
				Pay.INTANCE().onPayResult(activity, payInfo, paid);
			}
		});
	}
}
