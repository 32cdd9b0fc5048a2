package com.garralin.zan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import billing.BillingStandIn;

import com.garralin.wxpay.key.Constants;
import com.garralin.zan.R;
import com.garralin.zan.bean.GoodsInfo;
import com.garralin.zan.pay.Pay;
import com.garralin.zan.pay.PayInfo;
import com.garralin.zan.zfb.ZFBPayActivity;

/**
 * 选择支付方式: 支付宝, 微信支付 or 话费支付 for the goods in extra "goodsInfo", for the player in
 * extra "to_uid" (0 = oneself). Choosing a way starts the payment and closes this screen; the
 * answer is shown by Pay.onPayResult.
 */
public class PaySelectActivity extends Activity implements View.OnClickListener {
	private GoodsInfo goodsInfo;
	private int to_uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_select);
		goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goodsInfo");
		to_uid = getIntent().getIntExtra("to_uid", 0);
		if (goodsInfo == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.tv_pay_goods_name)).setText(goodsInfo.name);
		((TextView) findViewById(R.id.tv_pay_goods_price)).setText("¥" + goodsInfo.rmb + "元");
		findViewById(R.id.btn_pay_alipay).setOnClickListener(this);
		findViewById(R.id.btn_pay_wechat).setOnClickListener(this);
		findViewById(R.id.btn_pay_phone).setOnClickListener(this);
		findViewById(R.id.btn_pay_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_pay_alipay) {
			new ZFBPayActivity(this, goodsInfo, to_uid);
		} else if (id == R.id.btn_pay_wechat) {
			payByWeChat();
		} else if (id == R.id.btn_pay_phone) {
			Pay.INTANCE().pay(this, goodsInfo, "A", to_uid);
		}
		finish();
	}

	/** 微信支付: the order names the app and the merchant of wxpay.key.Constants */
	private void payByWeChat() {
		final PayInfo payInfo = Pay.INTANCE().newPayInfo(goodsInfo, "A", to_uid);
		String order = Pay.INTANCE().orderBase(payInfo) + "&appid=" + Constants.APP_ID
				+ "&mch_id=" + Constants.MCH_ID + "&body=" + goodsInfo.name;
		BillingStandIn.pay(BillingStandIn.WECHAT, order, new BillingStandIn.Callback() {
			@Override
			public void onResult(boolean paid) {
				Pay.INTANCE().onPayResult(PaySelectActivity.this, payInfo, paid);
			}
		});
	}
}
