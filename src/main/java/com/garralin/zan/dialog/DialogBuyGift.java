/*
 * Shows one gift's icon, name, duration and price, and buys the gift for the given user when the
 * buy button is pressed. The constructor sets the layout, finds the views, fills them and inflates
 * a custom toast view, in that order. The purchase goes through HttpGiftStore, whose callback
 * reads a numeric ret code from the JSON reply. For codes 0 and 355–359 it shows a success or
 * matching failure toast on the shared toast view and closes the dialog; any other code leaves the
 * dialog open with no message.
 */
package com.garralin.zan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.zan.R;
import com.garralin.zan.bean.GiftStoreListInfo;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpGiftStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONObject;

public class DialogBuyGift extends Dialog {

	private Context context;
	private ImageView iv_buy_detail_gift_icon,image;
	private TextView tv_buy_gift_name,tv_buy_gift_use_time,tv_buy_gift_price_count,tv_toast_prompt;
	private Button btn_buy_gift,btn_title_exit;
	private LinearLayout ll_toast_layout;
	private GiftStoreListInfo.GiftStoreInfo giftInfo;
	private Toast toast;
	private int uid;
	private View layout;
	private DisplayImageOptions options;
	
	/**
	 * giftInfo must be non-null, because setView reads its fields straight away. uid is the buyer
	 * sent with the purchase request.
	 */
	public DialogBuyGift(Context context,GiftStoreListInfo.GiftStoreInfo giftInfo,int uid) {
		super(context,R.style.dialog);
		setContentView(R.layout.dialog_buy_gift_detail);
		this.context = context;
		this.giftInfo = giftInfo;
		this.uid = uid;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.iv_header_bg) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.iv_header_bg)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.iv_header_bg) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new RoundedBitmapDisplayer(90)) // 是否设置为圆角，弧度为多少
		.build();
		// initView must run before setView, which uses the views it finds. initToast can come last
		// because its views are touched only inside the purchase callback, after a click.
		initView();
		setView();
		initToast();
	}

	private void initView() {
		iv_buy_detail_gift_icon = (ImageView) findViewById(R.id.iv_buy_detail_gift_icon);
		tv_buy_gift_name = (TextView) findViewById(R.id.tv_buy_gift_name);
		tv_buy_gift_use_time = (TextView) findViewById(R.id.tv_buy_gift_use_time);
		tv_buy_gift_price_count = (TextView) findViewById(R.id.tv_buy_gift_price_count);
		btn_buy_gift = (Button) findViewById(R.id.btn_buy_gift);
		btn_title_exit = (Button) findViewById(R.id.btn_title_exit);
	}

	private void setView() {
		// A missing or empty icon URL shows the default header drawable directly, bypassing the
		// image loader and its fallback images.
		if(giftInfo.gift_icon == null || giftInfo.gift_icon.equals("")){
			iv_buy_detail_gift_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_default_header));
		}else{
			ImageLoader.getInstance().displayImage(giftInfo.gift_icon,iv_buy_detail_gift_icon,options);
		}
		// Concatenating with text turns any field type into a string, so a null name shows as the
		// word null.
		tv_buy_gift_name.setText(giftInfo.gift_name+"");
		// The duration gets an hours suffix, e.g. a gift_time of 24 shows as 24h.
		tv_buy_gift_use_time.setText(giftInfo.gift_time+"h");
		// Cost types 1 and 2 each get their own currency label, and every other value gets the
		// third. For example, cost 50 with type 1 shows 50金币.
		if(giftInfo.gift_cost_type == 1){
			tv_buy_gift_price_count.setText(giftInfo.gift_cost+"金币");
		}else if(giftInfo.gift_cost_type == 2){
			tv_buy_gift_price_count.setText(giftInfo.gift_cost+"元宝");
		}else{
			tv_buy_gift_price_count.setText(giftInfo.gift_cost+"逗币");
		}
		
		if(giftInfo.gift_icon == null || giftInfo.gift_icon.equals("")){
			iv_buy_detail_gift_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_default_header));
		}else{
			ImageLoader.getInstance().displayImage(giftInfo.gift_icon,iv_buy_detail_gift_icon,options);
		}
		btn_title_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Each press starts a new request, and nothing here blocks a second press while one is
		// still pending.
		btn_buy_gift.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpCallback c = new HttpCallback(){
					public void OnHttpComplete(String result) {
						int ret = -1; // an empty or garbled reply is not "bought"
						try {
							JSONObject json= new JSONObject(result);
							// ret arrives as a string field and is parsed to an int. A missing
							// field or a non-number throws and leaves ret at -1.
							ret= Integer.parseInt(json.getString("ret"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Each handled code restyles the same toast view, sets its text, shows a
						// short centred toast and dismisses the dialog. Code 0 is success, 355 a
						// general failure, 356 not VIP, and 357 to 359 not enough of each
						// currency.
						switch (ret) {
						case 0:
							ll_toast_layout.setBackgroundResource(R.drawable.iv_buy_gift_success);
							image.setImageResource(R.drawable.iv_buy_gift_success_r);
							tv_toast_prompt.setText("购买成功");
							// A new Toast is made for each reply but reuses the one inflated
							// layout, so its icon, background and text are whatever this branch
							// has just set.
							toast = new Toast(context);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setView(layout);
						    toast.show();
						    dismiss();
							break;
						case 355:
							ll_toast_layout.setBackgroundResource(R.drawable.iv_buy_gift_failure);
							image.setImageResource(R.drawable.iv_buy_gift_failure_cry);
							tv_toast_prompt.setText("购买失败");
							toast = new Toast(context);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setView(layout);
						    toast.show();
						    dismiss();
							break;
						case 356:
							ll_toast_layout.setBackgroundResource(R.drawable.iv_buy_gift_failure);
							image.setImageResource(R.drawable.iv_buy_gift_failure_cry);
							tv_toast_prompt.setText("购买失败,对不起,您不是vip");
							toast = new Toast(context);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setView(layout);
						    toast.show();
						    dismiss();
							break;
						case 357:
							ll_toast_layout.setBackgroundResource(R.drawable.iv_buy_gift_failure);
							image.setImageResource(R.drawable.iv_buy_gift_failure_cry);
							tv_toast_prompt.setText("购买失败，金币不足");
							toast = new Toast(context);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setView(layout);
						    toast.show();
						    dismiss();
							break;
						case 358:
							ll_toast_layout.setBackgroundResource(R.drawable.iv_buy_gift_failure);
							image.setImageResource(R.drawable.iv_buy_gift_failure_cry);
							tv_toast_prompt.setText("购买失败,元宝不足");
							toast = new Toast(context);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setView(layout);
							dismiss();
						    toast.show();
							break;
						case 359:
							ll_toast_layout.setBackgroundResource(R.drawable.iv_buy_gift_failure);
							image.setImageResource(R.drawable.iv_buy_gift_failure_cry);
							tv_toast_prompt.setText("购买失败,逗币不足");
							toast = new Toast(context);
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.setView(layout);
						    toast.show();
						    dismiss();
							break;
						// Unknown codes, including the -1 left by a failed parse, show nothing and
						// keep the dialog open.
						default:
							break;
						}
					}
				};
				// The request carries only the buyer uid and the gift id, and its reply is handled
				// by the callback above.
				HttpGiftStore buyGift = new HttpGiftStore(uid,giftInfo.gift_id,c);
				buyGift.execute();
			}
		});

	}
	
	/**
	 * Inflates the toast layout once and keeps its icon, background layout and text view so every
	 * reply can reuse them.
	 */
	private void initToast() {
		layout = getLayoutInflater().inflate(R.layout.custom_toast_layout,(ViewGroup) findViewById(R.id.root));
		image = (ImageView) layout.findViewById(R.id.iv_toast_icon);
		ll_toast_layout = (LinearLayout) layout.findViewById(R.id.ll_toast_layout);
		tv_toast_prompt = (TextView) layout.findViewById(R.id.tv_toast_prompt);
	}

	@Override
	public void show() {
		super.show();
	}
}
