/*
 * Shows gift store entries, each with an icon, name, cost, currency label and duration. getView
 * inflates the row and finds its child views only when no recycled view is given, keeping them in
 * a ViewHolder in the view's tag. It then binds the entry at the position on every call. Icons
 * come from Universal Image Loader with one shared set of display options.
 */
package com.garralin.zan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.bean.GiftStoreListInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class GiftStoreListAdapter extends BaseAdapter{

	private List<GiftStoreListInfo.GiftStoreInfo> list;
	private Context context;
	private DisplayImageOptions options;
	

	
	public GiftStoreListAdapter(List<GiftStoreListInfo.GiftStoreInfo> list,
			Context context) {
		super();
		this.list = list;
		this.context = context;
		// Loading and empty-URI placeholders are the default header and failures show the error
		// image; images are cached in memory and on disk, and the 0 corner radius leaves icons
		// unrounded.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_default_header)
		.showImageForEmptyUri(R.drawable.user_default_header)
		.showImageOnFail(R.drawable.img_error_small)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(0)).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			// LayoutInflater.from accepts any Context, so this adapter does not need an Activity.
			convertView = LayoutInflater.from(context).inflate(R.layout.gift_store_list_item, null);
			holder = new ViewHolder();
			holder.iv_gift_store_icon = (ImageView) convertView.findViewById(R.id.iv_gift_store_icon);
			holder.tv_gift_store_cost_count = (TextView) convertView.findViewById(R.id.tv_gift_store_cost_count);
			holder.tv_gift_store_cost_type = (TextView) convertView.findViewById(R.id.tv_gift_store_cost_type);
			holder.tv_gift_store_name = (TextView) convertView.findViewById(R.id.tv_gift_store_name);
			holder.tv_gift_store_using_time = (TextView) convertView.findViewById(R.id.tv_gift_store_using_time);
			convertView.setTag(holder);
			
		}else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// A null or empty icon URL skips the loader and sets the default header directly, so a
		// recycled row does not keep the previous icon.
		if (list.get(position).gift_icon != null && !list.get(position).gift_icon.equals("")) {
			ImageLoader.getInstance().displayImage(list.get(position).gift_icon,holder.iv_gift_store_icon,options);
		} else {
			holder.iv_gift_store_icon.setImageDrawable(context.getResources().getDrawable(R.drawable.user_default_header));
		}
		
		// The cost is turned into text by concatenation, so setText receives a CharSequence rather
		// than a resource id.
		holder.tv_gift_store_cost_count.setText(list.get(position).gift_cost+"");
		holder.tv_gift_store_name.setText(list.get(position).gift_name+"");
		// The duration gets an h suffix; for example, 24 shows as "24h".
		holder.tv_gift_store_using_time.setText(list.get(position).gift_time+"h");
		// Cost types 1 and 2 each have their own currency label; every other value, including 0,
		// uses the third.
		if(list.get(position).gift_cost_type == 1){
			holder.tv_gift_store_cost_type.setText("金币:");
		}else if(list.get(position).gift_cost_type == 2){
			holder.tv_gift_store_cost_type.setText("元宝:");
		}else{
			holder.tv_gift_store_cost_type.setText("逗币:");
		}
		return convertView;
	}
	
	/**
	 * Holds the child views found once per inflated row, so rebinding skips findViewById.
	 */
	class ViewHolder
	{
		public ImageView iv_gift_store_icon;
		public TextView tv_gift_store_name;
		public TextView tv_gift_store_cost_type;
		public TextView tv_gift_store_cost_count;
		public TextView tv_gift_store_using_time;
	}

}
