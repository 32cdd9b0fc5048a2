/*
 * Shows a bankruptcy offer with the price and coin amount from a BrokeInfo, a close icon and a
 * recharge button. onCreate sets the layout, finds the views, attaches the listeners and then
 * fills the texts, in that order. Pressing recharge dismisses the dialog first. It then searches
 * the application-wide goods list for the entry whose id equals goodid. If that entry is found, it
 * and the pay point string go to Pay.INTANCE().pay; otherwise only a log line is written.
 */
package com.garralin.zan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.BrokeInfo;
import com.garralin.zan.bean.GoodsInfo;
import com.garralin.zan.pay.Pay;
import com.garralin.zan.util.LogUtils;

public class MoneyBrokeDialog extends Dialog {

	public Context context;

	private ImageView money_less_close;
	private TextView money_less_btn;
	private TextView shop_name;
	private TextView shop_rmb;

	private BrokeInfo brokeInfo;

	/**
	 * Stays 0 with the one-argument constructor, so the recharge lookup then matches only a goods
	 * entry whose id is 0.
	 */
	private int goodid=0;
	public String paypointString;
	public int mode;

	public MoneyBrokeDialog(Context context) { 
		super(context,R.style.dialog);
		this.context = context;
	} 

	/**
	 * The only constructor that sets brokeInfo, which Vanue_Less_mode reads during onCreate.
	 */
	public MoneyBrokeDialog(Context context, int goodid,
			String paypointString, BrokeInfo brokeInfo) {
		super(context, R.style.dialog);
		this.context = context;
		this.goodid = goodid;
		this.paypointString = paypointString;
		this.brokeInfo=brokeInfo;
		LogUtils.i("商品id："+goodid+"支付点："+paypointString);
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		this.setContentView(R.layout.dialog_broke_less); 
		initView();		
		setMenu();
		Vanue_Less_mode();
	} 

	@Override 
	public void show() { 
		super.show(); 
	} 


	private void initView() {		
		this.money_less_close = (ImageView) findViewById(R.id.money_less_close);
		this.shop_name =(TextView) findViewById(R.id.money_less_price); 
		this.money_less_btn = (TextView) findViewById(R.id.money_less_btn);
		this.shop_rmb =(TextView) findViewById(R.id.shop_rmb); 
	} 

	protected void setMenu() {

		money_less_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		money_less_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				//立即充值
				LogUtils.i("立即充值");
				GoodsInfo goodsInfo = null;
				// If the list is null or empty the loop is skipped, goodsInfo stays null and the
				// not-found branch runs.
				if(XHCApplication.getInstance().goodsList != null && !XHCApplication.getInstance().goodsList.isEmpty()){
					for(GoodsInfo g:XHCApplication.getInstance().goodsList){
						// The break keeps the first match: for ids 3, 5, 5 and goodid 5, the first
						// entry with id 5 is used.
						if(g.id==goodid){
							goodsInfo = g;
							break;
						}
					}
				}
				if(goodsInfo == null){
					LogUtils.i("没找到商品");
				}
				else{
					Pay.INTANCE().pay(context,goodsInfo,paypointString);
			  }
			}
		});
	}
       private void Vanue_Less_mode(){
    	   // Plain concatenation: for broke_rmb 6 and money 60000 the texts read "6元" and
    	   // "60000金币".
    	   shop_rmb.setText(brokeInfo.broke_rmb+"元");
    	   shop_name.setText(brokeInfo.money+"金币");
       }
	
}
