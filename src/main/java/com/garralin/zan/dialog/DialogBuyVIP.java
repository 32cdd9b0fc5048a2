/*
 * Shows a purchase dialog for one GoodsInfo and starts payment for it. onCreate sets the layout.
 * initView then looks up the views and registers this class as their click listener. setView fills
 * the views from goodsInfo in one of two styles, chosen by type. Only the three-argument
 * constructor sets goodsInfo and context, and both setView and onClick read them.
 */
package com.garralin.zan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.GoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garralin.zan.pay.Pay;

/**
 * 充值相关性业
 * 
 */
public class DialogBuyVIP extends Dialog implements View.OnClickListener {
	private TextView tv_buy_vip;
	private TextView tv_buy_vip_money;
	private TextView money_less;
	private TextView tv_buy_vip_describe;
	private ImageView buy_vip_close;
	private int type;
	private GoodsInfo goodsInfo;
	private Context context;

	public DialogBuyVIP(Context context) {
		super(context, R.style.dialog);
	}

    public DialogBuyVIP(Context context, int money) {
        super(context, R.style.dialog);
    }

	public DialogBuyVIP(Context context, GoodsInfo goodsInfo,int type) {
		super(context, R.style.dialog);
		this.context = context;
		this.goodsInfo = goodsInfo;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_buy_vip);
		initView();
	}


	private void initView() {
		tv_buy_vip = (TextView) findViewById(R.id.tv_buy_vip);
		tv_buy_vip.setOnClickListener(this);
		shop_icon = (ImageView) findViewById(R.id.shop_icon);
		shop_icon.setOnClickListener(this);
		tv_buy_vip_money = (TextView) findViewById(R.id.tv_buy_vip_money);
		money_less = (TextView) findViewById(R.id.money_less);
		tv_buy_vip_describe = (TextView) findViewById(R.id.tv_buy_vip_describe);
		buy_vip_close = (ImageView) findViewById(R.id.buy_vip_close);
		buy_vip_close.setOnClickListener(this);
		rl_pc = (RelativeLayout) findViewById(R.id.rl_pc);
		rl_iv_bg = (ImageView) findViewById(R.id.rl_iv_bg);
		setView();
	}
	
	private void setView() {
		// Type 1 hides the product icon and the overlay image and shows the bare name. Any other
		// value shows both, loads goodsInfo.pic into the icon and adds a suffix to the name, so
		// "Gold" becomes "Gold特权".
		if(type == 1){
			shop_icon.setVisibility(View.GONE);
			rl_iv_bg.setVisibility(View.GONE);
			money_less.setText(goodsInfo.name);
			rl_pc.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.xhc_pc_bg));
		}else{
			rl_pc.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.buy_vip_bg));
			rl_iv_bg.setImageResource(R.drawable.dialog_buy_vip);
			shop_icon.setVisibility(View.VISIBLE);
			rl_iv_bg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(goodsInfo.pic, shop_icon, options);
			money_less.setText(goodsInfo.name + "特权");
		}
		
		// The price gets the currency sign and unit around it, so rmb "30" shows as "¥30元".
		tv_buy_vip_money.setText("¥" + goodsInfo.rmb +"元");
		tv_buy_vip_describe.setText(goodsInfo.desc);
	}

	@Override
	public void onClick(View v) {
		// The two checks are independent, but the ids differ, so at most one runs. Clicks on
		// shop_icon also arrive here and match neither id.
		if (v.getId() == R.id.buy_vip_close) {
			dismiss();
		}
		if (v.getId() == R.id.tv_buy_vip) {
			// The dialog closes before payment starts, and the logged-in uid from the application
			// is passed along.
			dismiss();
			Pay.INTANCE().pay(context, goodsInfo, "A",
					XHCApplication.getInstance().getLoginUid());
		}
	}

	private RelativeLayout rl_pc;
	private ImageView rl_iv_bg;
	private ImageView shop_icon;
	/**
	 * Field initializers run during construction, before onCreate, so setView can use these
	 * options. Empty or failed image URIs fall back to R.drawable.icon, and images are cached on
	 * disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.icon)
			.showImageOnFail(R.drawable.icon).resetViewBeforeLoading(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
			.considerExifParams(true).build();

}
