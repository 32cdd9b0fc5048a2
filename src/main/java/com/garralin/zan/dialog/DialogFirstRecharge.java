/*
 * Shows the first-recharge offer, fills it from a server response and starts payment for the
 * matching product. The constructor sets the layout, then init looks up the views and sends
 * HttpFirstPay, and setView wires the exit and buy buttons. When the response arrives, the
 * callback parses it with Gson and looks up the offered goods id in the application's goodsList.
 * It then writes the counts, text and price into the views. The buy button pays with whatever
 * goodsInfo the callback has stored.
 */
package com.garralin.zan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.FirstPayJson;
import com.garralin.zan.bean.GoodsInfo;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpFirstPay;
import com.garralin.zan.pay.Pay;

import java.util.List;

public class DialogFirstRecharge extends Dialog {
	private Context context;
	private int total_firstPay_gold_count;
	private int firstPay_yuanbao_count;
	private int firstPay_gold_count;
	private TextView tv_yuanbao_count;
	private TextView tv_gold_gount;
	private int firstPay_goodsId;
	private String firstPay_text;
	private int firstPay_hd_face;
	private int firstPay_exp;
	private TextView tv_hd_face;
	private TextView tv_exp_values;
	private TextView tvPrice;
	private TextView tvFirstPayDetail;
	private Button btnExit;
	private List<GoodsInfo> list;
	private GoodsInfo goodsInfo;
	private Button btn_buy;
	private String price;

	public DialogFirstRecharge(Context context) {
		super(context,R.style.dialog);
		setContentView(R.layout.dialog_first_recharge_layout);
		this.context = context;
		init();
		setView();
	}




	private void init() {
		tv_yuanbao_count = (TextView) findViewById(R.id.tv_yuanbao_count);
		tv_gold_gount = (TextView) findViewById(R.id.tv_gold_count);
		tv_hd_face = (TextView) findViewById(R.id.tv_expression_count);
		tv_exp_values = (TextView) findViewById(R.id.tv_experience_values);
		
		btnExit = (Button) findViewById(R.id.iv_title_exit);
		tvPrice = (TextView) findViewById(R.id.tv_money);
		tvFirstPayDetail = (TextView) findViewById(R.id.tv_detail);
		btn_buy = (Button) findViewById(R.id.btn_buy_right_now);
		
		// The request is sent only after every view is found, because the callback writes straight
		// into them.
		getFirstPayInfo();
	}

	private void setView() {
		btnExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_buy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Pay.INTANCE().pay(context, goodsInfo, "A");
			}
		});
	}

	private void getFirstPayInfo() {
		HttpCallback httpCallback = new HttpCallback() {
			
			@Override
			public void OnHttpComplete(final String data) {
				
				try {
					Gson gson = new Gson();
					FirstPayJson firstPayJson = gson.fromJson(data, FirstPayJson.class);
					firstPay_goodsId = firstPayJson.data.goodsid;
					firstPay_hd_face = firstPayJson.data.hd_face;
					firstPay_exp = firstPayJson.data.exp;
					firstPay_text = firstPayJson.data.text;
					firstPay_yuanbao_count = firstPayJson.data.ew_coin;
					firstPay_gold_count = firstPayJson.data.ew_money;
					goodsInfo = new GoodsInfo();
					// list is taken only when goodsList has entries. Otherwise it stays null and
					// the loop below is skipped.
					if(XHCApplication.getInstance().goodsList != null  && !XHCApplication.getInstance().goodsList.isEmpty()){
						list = XHCApplication.getInstance().goodsList;
					}
					// The loop has no break, so if several goods share the id, the last match
					// wins. With no match, goodsInfo stays the blank instance created above.
					for (int i = 0; list != null && i < list.size(); i++) {
						if(list.get(i).id == firstPay_goodsId){
							goodsInfo = list.get(i);
						}
					}
						total_firstPay_gold_count = firstPay_gold_count;
						price = goodsInfo.rmb;

					tvPrice.setText(price + " 元");
					// Appending "" turns a null text into the string "null" instead of throwing.
					tvFirstPayDetail.setText(firstPay_text + "");
					tv_yuanbao_count.setText(firstPay_yuanbao_count+"");
					tv_gold_gount.setText(total_firstPay_gold_count + "");
					tv_hd_face.setText(firstPay_hd_face + "");
					tv_exp_values.setText(firstPay_exp + "");

				} catch (Exception e) {
					// An exception before the setText calls, such as a reply without a data
					// object, leaves every view unchanged.
					e.printStackTrace();
				}
			}
		};
		HttpFirstPay httpFirstPay = new HttpFirstPay(httpCallback);
		httpFirstPay.execute();
	}

}
