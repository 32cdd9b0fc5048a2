package com.garralin.zan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.bean.MatchRewardListInfoJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 一期比赛的获奖名单: 名次, 头像, 名字, 奖励.
 */
public class GameRewardListViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MatchRewardListInfoJson.Rewards> list;
	private DisplayImageOptions options;

	public GameRewardListViewAdapter(ArrayList<MatchRewardListInfoJson.Rewards> list, Context context) {
		this.list = list;
		this.context = context;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_default_header)
				.showImageForEmptyUri(R.drawable.user_default_header)
				.showImageOnFail(R.drawable.user_default_header)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(90)).build();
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_game_reward, null);
			holder = new ViewHolder();
			holder.tvRanking = (TextView) convertView.findViewById(R.id.tv_reward_ranking);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_reward_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_reward_name);
			holder.tvAward = (TextView) convertView.findViewById(R.id.tv_reward_award);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MatchRewardListInfoJson.Rewards reward = list.get(position);
		holder.tvRanking.setText("第" + reward.ranking + "名");
		holder.tvName.setText(reward.name);
		holder.tvAward.setText(reward.award);
		ImageLoader.getInstance().displayImage(reward.compress_head_url, holder.ivHead, options);
		return convertView;
	}

	class ViewHolder {
		TextView tvRanking;
		ImageView ivHead;
		TextView tvName;
		TextView tvAward;
	}
}
