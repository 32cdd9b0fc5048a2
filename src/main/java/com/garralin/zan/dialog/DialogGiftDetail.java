/*
 * Shows one received gift and lets the user save it to the package or wear it. The constructor
 * sets the layout and builds the rounded image options. initView then finds the views, and setView
 * fills them and wires three buttons. Save and wear each send an HttpGift request for the gift's
 * list_id. On a reply with ret 0 they notify the GiftActionListener and close the dialog; any
 * other reply shows a failure toast.
 */
package com.garralin.zan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.bean.PlayerGiftInfo;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpGift;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garralin.zan.util.ToastUtil;

import org.json.JSONObject;

public class DialogGiftDetail extends Dialog {
	private Button btn_title_exit;
	private ImageView iv_detail_gift_icon;
	private TextView tv_gift_name;
	private TextView tv_use_time;
	private TextView tv_gift_price_count;
	private TextView tv_gift_give_people_name;
	private Button btn_gift_detail_save_in_package;
	private Button btn_gift_detail_put_on_it;
	private PlayerGiftInfo.GiftInfo giftInfo;
	private int uid;
	private DisplayImageOptions options;
	private GiftActionListener listener;


	public DialogGiftDetail(Context context, PlayerGiftInfo.GiftInfo giftInfo,int uid,GiftActionListener listener) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_gift_detail_layout);
		this.giftInfo = giftInfo;
		this.uid = uid;
		this.listener = listener;
		 // The placeholder shows while loading and for empty or failed URIs. The displayer rounds
		 // the corners with radius 90.
		 options = new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.iv_header_bg)
			  .showImageForEmptyUri(R.drawable.iv_header_bg)
			  .showImageOnFail(R.drawable.iv_header_bg)
			  .cacheInMemory(true)
			  .cacheOnDisk(true)
			  .considerExifParams(true)
			  .displayer(new RoundedBitmapDisplayer(90))
			  .build();
		initView();
		setView();
	}

	private void initView() {
		btn_title_exit = (Button) findViewById(R.id.btn_title_exit);

		iv_detail_gift_icon = (ImageView) findViewById(R.id.iv_detail_gift_icon);
		tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);
		tv_use_time = (TextView) findViewById(R.id.tv_use_time);
		tv_gift_price_count = (TextView) findViewById(R.id.tv_gift_price_count);
		tv_gift_give_people_name = (TextView) findViewById(R.id.tv_gift_give_people_name);
		btn_gift_detail_save_in_package = (Button) findViewById(R.id.btn_gift_detail_save_in_package);
		btn_gift_detail_put_on_it = (Button) findViewById(R.id.btn_gift_detail_put_on_it);

	}

	private void setView() {
		ImageLoader.getInstance().displayImage(giftInfo.gift_icon, iv_detail_gift_icon, options);
		btn_title_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_gift_name.setText(giftInfo.gift_name+"");
		// gift_time gets an "h" suffix, so 24 reads "24h".
		tv_use_time.setText(giftInfo.gift_time+"h");
		// The unit follows gift_cost_type. Types 1 and 2 each get their own suffix, and every
		// other value gets the third, so cost 50 with type 2 reads "50元宝".
		if(giftInfo.gift_cost_type == 1){
			tv_gift_price_count.setText(giftInfo.gift_cost+"金币");
		}else if(giftInfo.gift_cost_type == 2){
			tv_gift_price_count.setText(giftInfo.gift_cost+"元宝");
		}else{
			tv_gift_price_count.setText(giftInfo.gift_cost+"逗币");
		}
		tv_gift_give_people_name.setText(giftInfo.gift_sender+"");
		
		btn_gift_detail_save_in_package.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				HttpCallback callback = new HttpCallback() {
					
					@Override
					public void OnHttpComplete(String data) {
						// ret stays -1 (a failure) when the body is not JSON or has no "ret".
						// That case takes the success branch.
						int ret = -1;
						
						try {
						
							JSONObject jsonObject = new JSONObject(data);
							// "ret" is read as a string and then parsed. A non-numeric value
							// throws and leaves ret at -1.
							ret = Integer.parseInt(jsonObject.getString("ret"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Only a ret of exactly 0 counts as success. A -1 from a parse failure and
						// any nonzero server code both show the failure toast and keep the dialog
						// open.
						if(ret==0){
							
							// The listener must be non-null. onSavedToPackage reports the package save,
							// and onWorn reports wearing the gift.
							listener.onSavedToPackage("已放入包裹！");
							
							dismiss();
						}else{
							ToastUtil.showToast(getContext(), "放入包裹失败！");
						}
						
					}
				};
				// The third argument selects the request: 3 here for saving, 2 in the wear
				// handler.
				HttpGift httpGift = new HttpGift(uid,callback,3,giftInfo.list_id);
				httpGift.execute();
			}
		});
		btn_gift_detail_put_on_it.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpCallback callback = new HttpCallback() {
					
					@Override
					public void OnHttpComplete(String data) {
						// The reply is parsed as in the save handler: ret stays -1 unless "ret"
						// reads as an integer.
						int ret = -1;
						
						try {
							JSONObject jsonObject = new JSONObject(data);
							ret = Integer.parseInt(jsonObject.getString("ret"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(ret==0){
							listener.onWorn("佩戴成功！");
							dismiss();
						}else{
							ToastUtil.showToast(getContext(), "佩戴失败！");
						}
						
					}
				};
				HttpGift httpGift = new HttpGift(uid, callback, 2,giftInfo.list_id);
				httpGift.execute();
			}
		});
	}
	/**
	 * The caller implements this. Each method receives a message and is called only after a ret 0
	 * reply, just before the dialog is dismissed.
	 */
	public static interface GiftActionListener {
		public void onSavedToPackage(String value);
		public void onWorn(String value);
	}

	@Override
	public void show() {
		super.show();
	}
}
