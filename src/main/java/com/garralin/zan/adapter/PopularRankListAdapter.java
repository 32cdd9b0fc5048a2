/*
 * Binds rows of a praise ranking list: rank number or medal, avatar, name, praise count and an
 * optional reward tag. getView builds a ViewHolder once per inflated row and keeps it as the tag,
 * then rebinds every field from the list entry on each call. The public static if_new flag, read
 * on every bind, picks one of two reward backgrounds for all rows.
 */
package com.garralin.zan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.bean.PraiseRankInfojson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class PopularRankListAdapter extends BaseAdapter {

	private List<PraiseRankInfojson.DataInfo.RankList> list;
	private Context context;
	DisplayImageOptions options;
	/**
	 * Because this is static, one value applies to every instance. 1 selects ranklist_reward_bg,
	 * and any other value selects ranklist_reward_got_bg.
	 */
	public static int if_new=0;

	public PopularRankListAdapter(List<PraiseRankInfojson.DataInfo.RankList> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		// Avatars are drawn with rounded corners of radius 160. An empty URI shows the default
		// header and a failure shows the small error image; results are cached in memory and on
		// disk.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.user_default_header)
				.showImageOnFail(R.drawable.img_error_small).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new RoundedBitmapDisplayer(160)).build();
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_popular_rank_list, parent, false);
			holder = new ViewHolder();
			holder.tv_item_num = (TextView) view.findViewById(R.id.tv_item_num);
			holder.tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
			holder.tv_item_praise_count = (TextView) view.findViewById(R.id.tv_item_praise_count);
			holder.iv_item_portrait = (ImageView) view.findViewById(R.id.iv_item_portrait);
			holder.tv_item_reward = (TextView) view.findViewById(R.id.tv_item_reward);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The avatar is requested only when the URL is non-null and non-empty. Otherwise any
		// pending load is cancelled and the empty-URL image (the default header) is set.
		if (list.get(position).compress_head_url != null && !list.get(position).compress_head_url.equals("")) {
			ImageLoader.getInstance().displayImage(list.get(position).compress_head_url, holder.iv_item_portrait,
					options);

		} else {
			ImageLoader.getInstance().displayImage(null, holder.iv_item_portrait, options);
		}

		// A reward of 0 hides the tag; otherwise it reads "奖励", the amount, then "元", e.g. 5
		// becomes "奖励5元". Visibility is set in both branches because rows are recycled.
		if (list.get(position).reward != 0) {
			holder.tv_item_reward.setVisibility(View.VISIBLE);
			holder.tv_item_reward.setText("奖励" + list.get(position).reward + "元");
			if (if_new==1) {
				
				holder.tv_item_reward.setBackgroundResource(R.drawable.ranklist_reward_bg);
			}else {
				
				holder.tv_item_reward.setBackgroundResource(R.drawable.ranklist_reward_got_bg);
			}
		} else {
			holder.tv_item_reward.setVisibility(View.GONE);
		}

		// Ranks 1 to 3 show a medal background with empty text. Other ranks show the number, e.g.
		// rank 7 shows "7", and setBackgroundResource(0) removes any medal left on a recycled row.
		if (list.get(position).rank == 1) {
			holder.tv_item_num.setText("");
			holder.tv_item_num.setBackgroundResource(R.drawable.rank_num1);
		} else if (list.get(position).rank == 2) {
			holder.tv_item_num.setText("");
			holder.tv_item_num.setBackgroundResource(R.drawable.rank_num2);
		} else if (list.get(position).rank == 3) {
			holder.tv_item_num.setText("");
			holder.tv_item_num.setBackgroundResource(R.drawable.rank_num3);
		} else {
			holder.tv_item_num.setText("" + list.get(position).rank);
			holder.tv_item_num.setBackgroundResource(0);
		}

		// Concatenating with "" makes the count plain text instead of a resource id lookup.
		holder.tv_item_praise_count.setText("" + list.get(position).praise_num);

		holder.tv_item_name.setText("" + list.get(position).name);

		return view;
	}

	class ViewHolder {
		public TextView tv_item_num, tv_item_name, tv_item_praise_count, tv_item_reward;
		public ImageView iv_item_portrait;
	}
}
