/*
 * Shows a dialog telling the user they are short of money. Its close icon only dismisses it, and
 * its shop button starts ActivityShop from the stored context and then dismisses. Views are looked
 * up and wired in onCreate, so the listeners exist only once the dialog is first shown.
 */
package com.garralin.zan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garralin.zan.R;
import com.garralin.zan.activity.ActivityShop;

public class LackMoneyDialog extends Dialog { 
	/**
	 * Kept so the shop button can start an activity; the same context is also passed to the Dialog
	 * superclass.
	 */
	public Context context;
	
	private ImageView money_less_close;
	private Button btn_go_to_shop;


	public LackMoneyDialog(Context context) { 
		super(context,R.style.dialog);
		this.context = context;
	} 

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		// The layout must be set before initView, or findViewById finds nothing and setting the
		// listeners would fail.
		this.setContentView(R.layout.dialog_lack_money); 
		initView();		

	} 

	@Override 
	public void show() { 
		super.show(); 
	} 

	private void initView() {		
		this.money_less_close = (ImageView) findViewById(R.id.money_less_close);
		this.btn_go_to_shop   =  (Button) findViewById(R.id.btn_go_to_shop);
		
		money_less_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btn_go_to_shop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转至商店Activity
				Intent intent = new Intent(context,ActivityShop.class);
				// The shop activity is started first and the dialog dismissed afterwards, while
				// the stored context is still in use.
				context.startActivity(intent);
				dismiss();
			}
		});
	} 
}
