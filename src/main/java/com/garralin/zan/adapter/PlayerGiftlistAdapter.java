/*
 * Fills a player's gift grid. Position 0 is always an action cell showing only the first button;
 * its text becomes "购买" when the adapter's uid equals the logged-in uid. Entries with a null
 * gift_name show only the second button, and all other entries show the icon, name, duration, cost
 * label and cost. The holder is built once per inflated view and kept as its tag, and every branch
 * sets the visibility of all seven views, so a recycled cell carries none of its previous layout.
 */
package com.garralin.zan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.PlayerGiftInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PlayerGiftlistAdapter extends BaseAdapter {

	private Context context;
	private List<PlayerGiftInfo.GiftInfo> giftInfos;
	private int uid;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * uid is compared with XHCApplication's logged-in uid each time position 0 is bound.
	 */
	public PlayerGiftlistAdapter(Context context, List<PlayerGiftInfo.GiftInfo> list, int uid) {
		this.context = context;
		this.giftInfos = list;
		this.uid = uid;
		// Images show the default header while loading and for an empty URI, and the small error
		// image on failure. They are cached in memory and on disk and drawn through a rounded
		// displayer with radius 0.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_default_header)
				.showImageForEmptyUri(R.drawable.user_default_header).showImageOnFail(R.drawable.img_error_small)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(0))
				.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.player_gift_gridview_item, null);
			holder = new ViewHolder();
			holder.iv_gift_icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon);
			holder.tv_gift_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
			holder.tv_gift_cost_count = (TextView) convertView.findViewById(R.id.tv_gift_cost_count);
			holder.tv_gift_using_time = (TextView) convertView.findViewById(R.id.tv_gift_using_time);
			holder.tv_gift_cost_type = (TextView) convertView.findViewById(R.id.tv_gift_cost_type);
			holder.btn_first_item = (Button) convertView.findViewById(R.id.btn_first_item);
			holder.btn_second_item = (Button) convertView.findViewById(R.id.btn_second_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The element at index 0 is still counted by getCount, but none of its fields are read
		// here.
		if (position == 0) {
			holder.iv_gift_icon.setVisibility(View.GONE);
			holder.tv_gift_name.setVisibility(View.GONE);
			holder.tv_gift_cost_count.setVisibility(View.GONE);
			holder.tv_gift_using_time.setVisibility(View.GONE);
			holder.tv_gift_cost_type.setVisibility(View.GONE);
			holder.btn_first_item.setVisibility(View.VISIBLE);
			holder.btn_second_item.setVisibility(View.GONE);
			if (uid == XHCApplication.getInstance().getLoginUid()) {
				holder.btn_first_item.setText("购买");
			}
		} else {
			// An entry with a null gift_name is drawn as the second button alone, with no gift
			// details.
			if (giftInfos.get(position).gift_name==null) {
				holder.iv_gift_icon.setVisibility(View.GONE);
				holder.tv_gift_name.setVisibility(View.GONE);
				holder.tv_gift_cost_count.setVisibility(View.GONE);
				holder.tv_gift_using_time.setVisibility(View.GONE);
				holder.tv_gift_cost_type.setVisibility(View.GONE);
				holder.btn_first_item.setVisibility(View.GONE);
				holder.btn_second_item.setVisibility(View.VISIBLE);
			}else {
				holder.iv_gift_icon.setVisibility(View.VISIBLE);
				holder.tv_gift_name.setVisibility(View.VISIBLE);
				holder.tv_gift_cost_count.setVisibility(View.VISIBLE);
				holder.tv_gift_using_time.setVisibility(View.VISIBLE);
				holder.tv_gift_cost_type.setVisibility(View.VISIBLE);
				holder.btn_first_item.setVisibility(View.GONE);
				holder.btn_second_item.setVisibility(View.GONE);
				System.out.println("list***"+giftInfos.get(position).gift_name);
				holder.tv_gift_name.setText(giftInfos.get(position).gift_name+"");
				// gift_time gets an "h" suffix, e.g. 24 becomes "24h".
				holder.tv_gift_using_time.setText(giftInfos.get(position).gift_time+"h");
				// Cost type 1 is labelled "金币" and 2 "元宝"; any other value, 0 included, falls back
				// to "逗币".
				if (giftInfos.get(position).gift_cost_type==1) {
					holder.tv_gift_cost_type.setText("金币：");
				} else if (giftInfos.get(position).gift_cost_type==2) {
					holder.tv_gift_cost_type.setText("元宝：");
				} else {
					holder.tv_gift_cost_type.setText("逗币：");
				}
				// Appending "" turns the number into text, because setText with a bare int would
				// be read as a string resource id.
				holder.tv_gift_cost_count.setText(giftInfos.get(position).gift_cost+"");
				// A null or empty icon URL skips the loader and sets the default header directly,
				// so a recycled cell does not keep the previous gift's icon.
				if (giftInfos.get(position).gift_icon!=null&&!giftInfos.get(position).gift_icon.equals("")) {
					ImageLoader.getInstance().displayImage(giftInfos.get(position).gift_icon, holder.iv_gift_icon, options, animateFirstListener);
				}else {
					holder.iv_gift_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_default_header));
				}
			}
			

		}
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_gift_icon;
		public TextView tv_gift_name, tv_gift_cost_count, tv_gift_using_time, tv_gift_cost_type;
		public Button btn_first_item,btn_second_item;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * This static list is separate from the photo wall's: it is shared by every instance of
		 * this adapter and only grows. The fade therefore plays only on an image's first
		 * successful load in the process.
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return giftInfos.get(position);
	}

	@Override
	public int getCount() {
		return giftInfos.size();
	}
}
