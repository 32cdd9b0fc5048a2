/*
 * Binds a list of TwitInfo posts to rows of item_twit and reacts to taps on each row. getView
 * inflates a new row or reuses an old one and passes it to Holder.setViews, which reads the post
 * at that position and sets every view and listener again, so nothing from the row's previous post
 * stays behind. Praise and delete taps start HTTP requests. Their callbacks change the shared list
 * or its TwitInfo objects, then call notifyDataSetChanged, which rebinds the visible rows from
 * that data. Avatars load through the universal image loader with rounded corners and fade in only
 * the first time each URL finishes loading.
 */
package com.garralin.zan.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.ActivityTwitDetail;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.bean.TwitInfo;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpDeleteTwit;
import com.garralin.zan.http.HttpPraiseTwit;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garralin.zan.util.HttpRetultBase;
import com.garralin.zan.util.TimeUtil;
import com.garralin.zan.util.ToastUtil;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TwitAdapter extends BaseAdapter {
	/**
	 * This is the caller's list itself, not a copy: a successful delete removes the post from it,
	 * so the caller sees the change too.
	 */
	private List<TwitInfo> listTwitInfo ;
	private Context context ;
	/**
	 * Avatar display options are built once in the constructor and reused for every row.
	 */
	private DisplayImageOptions head_options;	
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public TwitAdapter(Context context, List<TwitInfo> listTwitInfo) {
		super() ;
		this.context = context ;
        this.listTwitInfo = listTwitInfo ;       
        // While an avatar loads, or when its URL is empty, the default header shows. A failed load
        // shows the small error image. Avatars are cached in memory and on disk and drawn with a
        // corner radius of 150.
        head_options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.user_default_header)
                .showImageForEmptyUri(R.drawable.user_default_header)
                .showImageOnFail(R.drawable.img_error_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(150))
                .build();

	}

	@Override
	public int getCount() {
		return listTwitInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listTwitInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids shift when a post is deleted and are not stable
		// across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 Holder holder;		
        // A new row is inflated without attaching it to parent, because the list adds it itself,
        // and its Holder is stored as the tag. A recycled row already carries the Holder from its
        // first inflate.
        if (convertView == null) {
            holder = new Holder();
            // 让 view 膨胀成视图对象            
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_twit,
                    parent, false);
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.setViews(position, convertView);
        return convertView;        
	}
	
	
	/**
	 * Caches one row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	class Holder{        
        private LinearLayout ll_item_twit_info,ll_sex_age;       
        private ImageView iv_head_img;
        private TextView tv_name;
        private TextView tv_sex_age;
        private ImageView iv_identified;        
        private ImageView iv_vip_rank;
        private TextView tv_twit_text;
        private GridView gv_twit_imgs;
        private TextView tv_twit_time_distance;
        private TextView tv_comment_count;
        private TextView tv_praise_count;
        private ImageView iv_click_to_praise;
        private TextView tv_praiseAnimation;
        private Button btn_delete_twit;
        
        public void findViews(View root){
        	ll_item_twit_info = (LinearLayout) root.findViewById(R.id.ll_item_twit_info);  
        	iv_head_img = (ImageView) root.findViewById(R.id.iv_head_img);
        	tv_name = (TextView) root.findViewById(R.id.tv_name);
        	ll_sex_age = (LinearLayout) root.findViewById(R.id.ll_sex_age);
        	tv_sex_age = (TextView) root.findViewById(R.id.tv_sex_age);
        	iv_identified = (ImageView) root.findViewById(R.id.iv_identified);
        	iv_vip_rank = (ImageView) root.findViewById(R.id.iv_vip_rank);
        	tv_twit_text = (TextView) root.findViewById(R.id.tv_twit_text);
        	gv_twit_imgs = (GridView) root.findViewById(R.id.gv_twit_imgs);
        	tv_twit_time_distance = (TextView) root.findViewById(R.id.tv_twit_time_distance);
        	tv_comment_count = (TextView) root.findViewById(R.id.tv_comment_count);
        	tv_praise_count = (TextView) root.findViewById(R.id.tv_praise_count);
        	iv_click_to_praise = (ImageView) root.findViewById(R.id.iv_click_to_praise);
        	tv_praiseAnimation = (TextView) root.findViewById(R.id.tv_praiseAnimation);
        	btn_delete_twit = (Button) root.findViewById(R.id.btn_delete_twit);
        }
        
        
        /**
         * Rows are recycled, so each branch below sets visibility, text, image and listener for
         * its own case. Otherwise the previous post's state would still show in the reused row.
         */
        public void setViews(final int position,View convertView){ 
			final TwitInfo twitInfo = listTwitInfo.get(position);
			
			//1.点击动态项，进入动态详情界面
			ll_item_twit_info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The post is read again by the captured position when the click happens, not
					// taken from the bound twitInfo. Request code 0 routes the detail screen's
					// result back to the hosting Activity, so context must be an Activity.
					TwitInfo twitInfo = listTwitInfo.get(position);
					Intent intent = new Intent(context,
							ActivityTwitDetail.class);
					intent.putExtra("TWIT_INFO",
							twitInfo);
					// 详情里删除后, 列表收到结果并刷新
					((Activity) context).startActivityForResult(intent, 0);
				}
			});
			
			//2.显示各项信息
			ImageLoader.getInstance().displayImage(twitInfo.head_url, iv_head_img, head_options, animateFirstListener);
			tv_name.setText(twitInfo.name);
			
			//2.1 头像点击事件
			iv_head_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 进入用户信息界面
					Intent intent = new Intent(context,
							PlayInfoActivity.class);
					// The profile screen receives the post author's uid under the "uid" extra.
					intent.putExtra("uid", twitInfo.uid);
					context.startActivity(intent);
				}
			});
			
			// Sex 1 gets the male symbol and background; every other value gets the female ones.
			if (twitInfo.sex == 1) {
				tv_sex_age.setText(" ♂ " + twitInfo.age);
				ll_sex_age.setBackgroundResource(R.drawable.nan);
			} else {
				tv_sex_age.setText(" ♀ " + twitInfo.age);
				ll_sex_age.setBackgroundResource(R.drawable.nv);
			}
			
			// Only 0 (hide the badge) and 1 (show it) change the badge.
			if (twitInfo.if_RZ == 0) {
				iv_identified.setVisibility(View.GONE);
			} else if(twitInfo.if_RZ == 1) {
				iv_identified.setVisibility(View.VISIBLE);
				iv_identified.setBackgroundResource(R.drawable.iv_common_identified);
			}

			if (twitInfo.vip == 0) {
				iv_vip_rank.setVisibility(View.GONE);
				tv_name.setTextColor(context.getResources().getColor(R.color.black));
			} else {
				iv_vip_rank.setVisibility(View.VISIBLE);
				// The VIP badge is looked up by name at runtime from the level. For example, vip 3
				// resolves the drawable named vip3. Non-VIP names are drawn black, VIP names red.
				int resourceID = context
						.getResources()
						.getIdentifier("vip" + twitInfo.vip, "drawable",
								context.getPackageName());
				iv_vip_rank.setImageResource(resourceID);
				tv_name.setTextColor(context.getResources().getColor(R.color.tv_red));
			}
			
			tv_twit_text.setText(twitInfo.TextContent);
			// Null or empty text hides the text view so it takes no space.
			if(twitInfo.TextContent == null || twitInfo.TextContent.length()==0){
				tv_twit_text.setVisibility(View.GONE);
			} else {
				tv_twit_text.setVisibility(View.VISIBLE);
			}
			
			//2.2 显示图片
			if(twitInfo.picture_url_array == null || twitInfo.picture_url_array.size() == 0){
				gv_twit_imgs.setVisibility(View.GONE);
			} else {
				gv_twit_imgs.setVisibility(View.VISIBLE);
				gv_twit_imgs.setAdapter(new TwitGrivdviewImgAdapter(twitInfo.picture_url_array, context));
			}
			
			// Distance keeps two decimals and at least one integer digit: 3.456 prints as 3.46 and
			// 0.5 as 0.50, giving "3.46km / " followed by the time text. A distance of zero or
			// less prints the unknown label in its place.
			DecimalFormat df = new DecimalFormat("######0.00"); 
			String timeDescription = TimeUtil.getChatTime(twitInfo.create_time);
			if( twitInfo.distance >0 ){
				tv_twit_time_distance.setText(df.format(twitInfo.distance) + "km / " + timeDescription);
			} else {
				tv_twit_time_distance.setText("未知" + " / " + timeDescription);
			}
			tv_praise_count.setText(String.valueOf(twitInfo.praise_num));
			tv_comment_count.setText(String.valueOf(twitInfo.comment_num));
			// A nonzero if_praise marks the post as already praised. The icon is set and the
			// listener is cleared so no second praise request can be sent. Only 0 leaves the icon
			// tappable.
			if( twitInfo.if_praise != 0){
				iv_click_to_praise.setImageResource(R.drawable.iv_click_to_praise);
				iv_click_to_praise.setOnClickListener(null);
			}else{				
				iv_click_to_praise.setImageResource(R.drawable.iv_click_to_praise_pressed);
				iv_click_to_praise.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						HttpCallback httpCallback = new HttpCallback() {
							@Override
							public void OnHttpComplete(String data) {
								// An empty response means the request failed, so a network toast
								// shows and the post is left unchanged.
								if(data.equals("")){
									ToastUtil.showToast(context, "当前网络不可用!");
								}
								else{
									try {
										Gson gson = new Gson();
										HttpPraiseTwit.PraiseTwitResponseJson praiseTwitResponseJson = gson.fromJson(data, HttpPraiseTwit.PraiseTwitResponseJson.class);
										alphaAnim(tv_praiseAnimation);
										// The server's counts replace the local ones, and
										// if_praise is set to 1 so the rebind after
										// notifyDataSetChanged switches the icon and removes the
										// listener.
										twitInfo.praise_num = praiseTwitResponseJson.data.praise_num;
										twitInfo.comment_num = praiseTwitResponseJson.data.comment_num;
										twitInfo.if_praise = 1;
										notifyDataSetChanged();		//更新页面
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						};
						// The praise request names the post by GZone_id together with the post
						// author's uid.
						HttpPraiseTwit httpPraiseTwit = new HttpPraiseTwit(httpCallback, twitInfo.GZone_id, twitInfo.uid);
						httpPraiseTwit.execute();
					}
				});
			}
			
			
			//显示删除标识
			if(twitInfo.uid == XHCApplication.getInstance().getLoginUid() ){
				btn_delete_twit.setVisibility(View.VISIBLE);
				btn_delete_twit.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) { 
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
				        // The positive button only dismisses the dialog; the delete request runs
				        // from the negative button.
				        builder.setTitle("提示").setMessage("确定删除吗?").setPositiveButton("取消", new DialogInterface.OnClickListener() {
				            @Override
							public void onClick(DialogInterface dialog, int which) {
				                dialog.dismiss();
				            }
				        });
				        builder.setNegativeButton("删除", new DialogInterface.OnClickListener() {
				            @Override
							public void onClick(DialogInterface dialog, int which) {
				                dialog.dismiss();	
		                        HttpCallback httpCallback = new HttpCallback() {
									@Override
									public void OnHttpComplete(String data) {
										if(data.equals("")){
											ToastUtil.showToast(context, "删除失败, 请检查网络设置");
										}
										else{
											try {
												// Gson would lose the generic argument of
												// HttpRetultBase, so a TypeToken subclass keeps the
												// full type for parsing.
												Type type = new TypeToken<HttpRetultBase<HttpDeleteTwit.DeleteTwitResponseJson>>() {}.getType();
												Gson gson = new Gson();
												HttpRetultBase<HttpDeleteTwit.DeleteTwitResponseJson> httpRetultBase = gson.fromJson(data, type);
												// ret 0 means success: the post object is removed
												// from the shared list and the rows rebind. Any
												// other ret, or any parse error, leaves the list as
												// it was and shows the server-error toast.
												if(httpRetultBase.ret == 0){																		
													listTwitInfo.remove(twitInfo);
													notifyDataSetChanged();
												}
												else{	
													ToastUtil.showToast(context, "删除失败, 服务器异常");
												}
											} catch (Exception e) {
												ToastUtil.showToast(context, "删除失败, 服务器异常");
											}
										}
									}
								};
								// The delete request names the post by GZone_id alone.
								HttpDeleteTwit httpDeleteTwit = new HttpDeleteTwit(twitInfo.GZone_id, httpCallback);
								httpDeleteTwit.execute();
				            }
				        });				        
				        builder.create().show();
					}
				});
			} else {
				btn_delete_twit.setVisibility(View.GONE);
			}
			
        }

		/**
		 * Fades the view from opaque to transparent over 1000 ms. The view is made visible when
		 * the fade starts and GONE when it ends, so the praise cue shows only while the fade runs.
		 */
		private void alphaAnim(final View view) {
			AlphaAnimation alphaAnims = new AlphaAnimation(1F, 0F);  
			alphaAnims.setDuration(1000);			
	        alphaAnims.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					view.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					view.setVisibility(View.GONE);
				}
			});		    
			view.startAnimation(alphaAnims); 
		}  

    }	
	
	/**
	 * Fades an avatar in over 300 ms only the first time its URI finishes loading in this process.
	 * Later loads of the same URI, such as after a rebind, appear at once.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The list is static, so every TwitAdapter shares it. It is wrapped as a synchronized list
		 * and only grows, by one entry per distinct URI.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap skips the fade and the bookkeeping.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 300);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
