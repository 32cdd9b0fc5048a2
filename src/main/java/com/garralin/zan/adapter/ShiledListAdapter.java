/*
 * Shows blocked users in alternating-colour rows, each with a round avatar, a name and the time
 * the block was created. A ViewHolder looks up the row's views once and stores itself as the tag.
 * getView then binds the entry at that position on every call. A static listener fades each avatar
 * URI in only the first time it loads.
 */
package com.garralin.zan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.bean.ShiledUserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garralin.zan.util.TimeUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ShiledListAdapter extends BaseAdapter {

	private List<ShiledUserInfo> shiledUserInfos;
	private Context context;

	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public ShiledListAdapter(Context context,List<ShiledUserInfo> shiledUserInfos){
		this.context = context;
		this.shiledUserInfos = shiledUserInfos;
		
		// The empty-URI case uses the default header drawable, but a failed load uses
		// img_error_small. The corner radius of 150 is far larger than the 5 used for venue
		// images.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_default_header)
		.showImageForEmptyUri(R.drawable.user_default_header)
		.showImageOnFail(R.drawable.img_error_small).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(150)).build();

	}
	
	@Override
	public int getCount() {
		return this.shiledUserInfos.size();
	}

	@Override
	public ShiledUserInfo getItem(int position) {
		return this.shiledUserInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		// Only a newly inflated view needs a holder; a recycled view already carries one in its
		// tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.shield_item, null);
			// the holder attaches itself to the view as its tag
			new ViewHolder(convertView);
			
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		ShiledUserInfo shiledUserInfo = getItem(position);
		// Even positions (0, 2, 4) use the first colour and odd positions use the second, so
		// adjacent rows always differ.
		if(position%2 ==0 ){
			convertView.setBackgroundColor(convertView.getResources().getColor(R.color.userinfo_item_bg_color1));
		}else{
			convertView.setBackgroundColor(convertView.getResources().getColor(R.color.userinfo_item_bg_color2));
		}
		// The compressed head URL is the one loaded.
		ImageLoader.getInstance().displayImage(shiledUserInfo.black_compress_head_url,
				holder.iv_headImg, options, animateFirstListener);
		holder.tv_name.setText(shiledUserInfo.black_name);
		// The creation time is stored in seconds, and TimeUtil is given milliseconds: 1 becomes
		// 1000. longValue() unboxes, so the field must not be null.
		holder.tv_Time.setText(TimeUtil.getTime(shiledUserInfo.black_create_time.longValue()*1000L));
		return convertView;
		
	}

	
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * This list is static, so it is shared by every instance of this listener in the process.
		 * It is separate from the venue adapter's list of the same name.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// The fade-in runs only for a bitmap that was actually decoded, and only the first
			// time its URI completes.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	

	class ViewHolder {
		
		ImageView iv_headImg;
		TextView tv_name;
		TextView tv_Time;
		
		public ViewHolder(View view) {
			iv_headImg = (ImageView) view.findViewById(R.id.iv_shiled_head_img);
			tv_name = (TextView) view.findViewById(R.id.tv_shiled_name);
			tv_Time = (TextView) view.findViewById(R.id.tv_shiled_time);
			view.setTag(this);
		}

	}
}
