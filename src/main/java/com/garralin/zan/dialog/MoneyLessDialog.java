/*
 * Shows one dialog layout in three modes chosen by an int. Broke_mode shows a BrokeInfo notice and
 * price, Vanue_Less_mode shows the description and price of the goods entry matching goodid, and
 * Vanue_More_mode rewrites the texts to suggest a higher venue. show() pops a toast for the mode
 * each time, while onCreate fills the mode texts and wires the buttons. The main button either
 * looks up goodid in the application goods list and starts payment through Pay, or, in
 * Vanue_More_mode, calls GoToGame.quickGotoGame. Any other mode value leaves the layout texts
 * untouched and makes the button only dismiss.
 */
package com.garralin.zan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.BrokeInfo;
import com.garralin.zan.bean.GoToGame;
import com.garralin.zan.bean.GoodsInfo;
import com.garralin.zan.pay.Pay;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.ToastUtil;

public class MoneyLessDialog extends Dialog {
	private static final String TAG = "ZJG";
	/**
	 * The mode values compared against the mode field in show, setMenu and the button listener;
	 * since 1, 2 and 3 differ, at most one branch runs.
	 */
	public static int Broke_mode = 1;
	public static int Vanue_Less_mode = 2;
	public static int Vanue_More_mode = 3 ;

	public Context context;

	private ImageView money_less_close;
	private TextView money_less_give_text;
	private TextView money_less_price;
	private TextView money_less_btn;
    private TextView broke_shop_name;
    private TextView tv_note;
    private TextView tv_hint;

	private BrokeInfo brokeInfo ;
	
	
	/**
	 * Stays 0 with the one-argument constructor, and mode stays 0 as well, which matches none of
	 * the three modes.
	 */
	private int goodid=0;
	public String paypointString;
	public int mode;

	public MoneyLessDialog(Context context) { 
		super(context,R.style.dialog);
		this.context = context;
	} 

	public MoneyLessDialog(Context context, int goodid,
			String paypointString,int mode) {
		super(context, R.style.dialog);
		this.context = context;
		this.goodid = goodid;
		this.paypointString = paypointString;
		this.mode = mode ;
		LogUtils.i("商品id："+goodid+"支付点："+paypointString);
	}
	
	/**
	 * The only constructor that sets brokeInfo, which broke_mode reads; the other constructors
	 * leave it null.
	 */
	public MoneyLessDialog(Context context, int goodid,
			String paypointString,int mode , BrokeInfo brokeInfo) {
		super(context, R.style.dialog);
		this.context = context;
		this.goodid = goodid;
		this.paypointString = paypointString;
		this.mode = mode ;
		this.brokeInfo = brokeInfo;
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		this.setContentView(R.layout.dialog_money_less); 
		initView();		
		setMenu();
	} 

	@Override 
	public void show() { 
		// The toast appears on every show call, before the dialog itself. onCreate runs only on
		// the first show, so the mode texts are set once.
		if(mode== Vanue_Less_mode){
			ToastUtil.showToast(context, "金币不足");
		}else if(mode == Vanue_More_mode){
			ToastUtil.showToast(context, "您的水平已超过本房间所有玩家了，请到更高级场馆玩吧");
			
		}else if(mode == Broke_mode){
			ToastUtil.showToast(context, "系统赠送金币");
			
		}
		super.show(); 
		
	} 

	private void initView() {		
		this.money_less_close = (ImageView) findViewById(R.id.money_less_close);
		this.money_less_give_text = (TextView) findViewById(R.id.money_less_give_text);
		this.money_less_price = (TextView) findViewById(R.id.money_less_price); 
		this.money_less_btn = (TextView) findViewById(R.id.money_less_btn);
        this.broke_shop_name = (TextView) findViewById(R.id.broke_shop_name);
        this.tv_note = (TextView) findViewById(R.id.tv_note);
        this.tv_hint = (TextView) findViewById(R.id.tv_hint);
	} 

	protected void setMenu() {

		//设置显示模式   通过对话框的模式进行 显示控制
		if(mode == Broke_mode){

			broke_mode();
		}else if(mode == Vanue_Less_mode){

			Vanue_Less_mode();
		}else if(mode == Vanue_More_mode){
			vanue_More_mode();
		}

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
				// Both low-funds modes share the recharge path, and only Vanue_More_mode jumps
				// into a game. The dialog is already dismissed before either action.
				if(mode==Vanue_Less_mode || mode==Broke_mode){
				//立即充值
				LogUtils.i("立即充值");
				GoodsInfo goodsInfo = null;
				if(XHCApplication.getInstance().goodsList != null && !XHCApplication.getInstance().goodsList.isEmpty()){
					for(GoodsInfo g:XHCApplication.getInstance().goodsList){
						// The break keeps the first goods entry with a matching id.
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
				}else if(mode==Vanue_More_mode){
					LogUtils.i("快速开始");
					GoToGame.quickGotoGame(context);
				}
			}
		});
	}

	private void Vanue_Less_mode(){
		//显示商品价格，数量等
		GoodsInfo goodsInfo = null;
		if(XHCApplication.getInstance().goodsList != null && !XHCApplication.getInstance().goodsList.isEmpty()){
			for(GoodsInfo g:XHCApplication.getInstance().goodsList){
				if(g.id==goodid){
					goodsInfo = g;
					break;
				}
			}
		}
		// When no entry matches, the layout's default texts stay and only a log line records it.
		if(goodsInfo == null){
			LogUtils.i("没找到商品");
		}
		else{
			LogUtils.i("找到商品");

			LogUtils.i("money:"+goodsInfo.money);
			LogUtils.i("give_money:"+goodsInfo.give_money);
			LogUtils.i("rmb:"+goodsInfo.rmb);

			Log.e(TAG, "goodsInfo.desc:" + goodsInfo.desc);
			Log.e(TAG, "goodsInfo.rmb:" + goodsInfo.rmb);
			tv_note.setText(R.string.bankrupt_tv_str_vip);
			// Concatenating with an empty string turns desc into text, so a null desc shows as
			// "null".
			money_less_give_text.setText(""+goodsInfo.desc);
			money_less_price.setText("价格:"+goodsInfo.rmb+"元");
		}
	}

	private void broke_mode(){
		money_less_give_text.setText(brokeInfo.broke_notice);
		// In this mode the price goes into broke_shop_name, whereas Vanue_Less_mode writes it into
		// money_less_price.
		broke_shop_name.setText("价格:"+brokeInfo.broke_rmb+"元");
		Log.e("TAG", "价格:"+brokeInfo.broke_rmb+"元");
		Log.e("TAG", brokeInfo.money+"金币");
	}
	
	private void vanue_More_mode(){
		tv_hint.setText("去更高场馆玩玩");
		money_less_price.setText("尊敬的玩家：");
		money_less_price.setTextColor(getContext().getResources().getColor(R.color.filter_text));
		// GONE rather than INVISIBLE, so the hidden text takes no space in the layout.
		money_less_give_text.setVisibility(View.GONE);
		tv_note.setText("您的水平已超过本房间所有玩家了，请到更高级场馆玩吧");
		tv_note.setTextColor(getContext().getResources().getColor(R.color.tv_hint));
		money_less_btn.setText("现在前往");
	}
}
