/*
 * Binds photo-wall player cells in a grid: name, avatar loaded through Universal Image Loader, and
 * a VIP rank badge. On first use getView inflates a cell and a Holder and stores the holder as the
 * cell's tag. setViews then rebinds every field from the list entry on each call, so recycled
 * cells take the new player's data. Tapping the avatar starts PlayInfoActivity with the player's
 * uid.
 */
package com.garralin.zan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.http.HttpPhotoWallPlayers;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PhotoWallPlayersAdapter extends BaseAdapter{
	private List<HttpPhotoWallPlayers.PhotoWallPlayerInfo> photoWallList;
	private Context context;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public PhotoWallPlayersAdapter(Context context,List<HttpPhotoWallPlayers.PhotoWallPlayerInfo> photoWallList) {
		this.context = context;
		this.photoWallList = photoWallList;
		
		// Shows the default header for an empty URI and the small error image on failure. RGB_565
		// uses 2 bytes per pixel instead of ARGB_8888's 4. Results are cached in memory and on
		// disk.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.user_default_header)
				.showImageOnFail(R.drawable.img_error_small).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}
	@Override
	public int getCount() {
		return photoWallList.size();
	}
	@Override
	public Object getItem(int position) {
		return photoWallList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_photowall, parent,false);
			holder.findViews(convertView);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag(); 
		}
		holder.setViews(position,convertView);
		return convertView;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * This list is static, so every adapter instance in the process shares it. Each URI is
		 * added once, so the 500 ms fade plays only on an image's first successful load, and later
		 * loads appear at once. Entries are only ever added.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	
	class Holder{
		ImageView iv_photowall_item_head,iv_photowall_item_rank;
		TextView tv_photowall_item_name;
		public void findViews(View view) {
			iv_photowall_item_head = (ImageView) view.findViewById(R.id.iv_photowall_item_head);
			tv_photowall_item_name = (TextView) view.findViewById(R.id.tv_photowall_item_name);
			iv_photowall_item_rank = (ImageView) view.findViewById(R.id.iv_photowall_item_rank);
		}
		public void setViews(int position,View view) {
			final HttpPhotoWallPlayers.PhotoWallPlayerInfo photowallPlayerInfo = photoWallList.get(position);
			tv_photowall_item_name.setText(photowallPlayerInfo.player_name);
			ImageLoader.getInstance().displayImage(photowallPlayerInfo.player_icon_url, iv_photowall_item_head, options, animateFirstListener);
			// A new listener is attached on each bind and captures this position's player, so a
			// recycled cell opens the player it now shows.
			iv_photowall_item_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,PlayInfoActivity.class);
					intent.putExtra("uid", photowallPlayerInfo.player_uid);
					context.startActivity(intent);
				}
			});
			
			// vip 0 gives a white name and clears the badge; any other value picks a badge
			// drawable by name and a red name. Both branches set both views because cells are
			// reused.
			if (photowallPlayerInfo.vip == 0) {
				tv_photowall_item_name.setTextColor(context.getResources().getColor(R.color.white));
				iv_photowall_item_rank.setImageDrawable(null);
			} else {
				//根据vip数值按名称查找对应图片id
				int resourceID = context.getResources().getIdentifier("vip" + photowallPlayerInfo.vip, "drawable", context.getPackageName());
				iv_photowall_item_rank.setImageResource(resourceID);
				tv_photowall_item_name.setTextColor(context.getResources().getColor(R.color.tv_red));
			}
		}
	}
}
