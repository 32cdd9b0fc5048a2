/*
 * Shows shop goods, leaving out any item whose is_show is 0. getCount rebuilds the filtered list
 * each time it is called, and getItem and getView index that list, so positions refer to shown
 * items and not to the source list. A ViewHodle inflates each row once, is stored as the tag and
 * rebinds the row through setView.
 */
package com.garralin.zan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.bean.GoodsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ShopAdapter extends BaseAdapter {

	private List<GoodsInfo> shopInfos;
	/**
	 * Rebuilt by every getCount call; getItem and getView read whatever the latest call left in
	 * it.
	 */
	private List<GoodsInfo> shown = new java.util.ArrayList<GoodsInfo>();
	public Context context;
	private DisplayImageOptions options;

	public ShopAdapter(Context context, List<GoodsInfo> shopInfos) {
		
		this.context = context;
		this.shopInfos = shopInfos;
		// No memory cache is set, and the view is cleared before each load so a reused row does
		// not keep the previous icon. Images are scaled to the target size exactly.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.icon)
		.showImageOnFail(R.drawable.icon)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.considerExifParams(true)
		.build();
	}

	@Override
	public int getCount() {
		// Items with is_show 0 are left out of the shown list; the list passed to the constructor
		// (the shared XHCApplication.goodsList) keeps them for look-ups by id.
		shown.clear();
		// An item is shown for any is_show other than 0; the order of the source list is kept.
		for (GoodsInfo g : shopInfos) {
			if (g.is_show != 0) {
				shown.add(g);
			}
		}
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHodle viewHodle = new ViewHodle();
			// For a new row the holder inflates the view, finds its children and binds the item in
			// one call.
			convertView = viewHodle.getView(shown.get(position), position);
			convertView.setTag(viewHodle);
		} else {
			ViewHodle viewHodle = (ViewHodle) convertView.getTag();
			// A recycled row only rebinds its texts, icon and divider.
			viewHodle.setView(shown.get(position), position);

		}
		return convertView;
	}

	public class ViewHodle {
		private TextView goodCoin;//金币数
		private TextView goodRmb;//人民币数
		private TextView shop_name;
		private TextView shop_divider;
		private ImageView iv_type;

		public View getView(GoodsInfo shopInfo, int position) {
			// The context must be an Activity, because its inflater is used. With a null root, the
			// layout's root layout_* attributes are not applied.
			View view = ((Activity) context).getLayoutInflater().inflate(R.layout.item_shop_info, null);       
			
			goodCoin = (TextView) view.findViewById(R.id.good_coin);
			goodRmb = (TextView) view.findViewById(R.id.good_rmb);
			shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
			iv_type = (ImageView) view.findViewById(R.id.im_type);
			shop_divider = (TextView) view.findViewById(R.id.shop_divider);
			setView(shopInfo, position);
			
			return view;
		}

		public void setView(GoodsInfo shopInfo, int position) {
			goodCoin.setText(shopInfo.desc);
			goodRmb.setText(shopInfo.rmb + " 元");
			shop_name.setText(shopInfo.name);
			ImageLoader.getInstance().displayImage(shopInfo.pic, iv_type, options);
			// A show_line of 1 shows the divider, and any other value hides it. This is read from
			// the same shown entry as shopInfo.
			if(shown.get(position).show_line  == 1){
				shop_divider.setVisibility(View.VISIBLE);
			}else{
				
				shop_divider.setVisibility(View.GONE);
			}
		}

	}

}
