/*
 * Shows task winners as a table whose first row is a header, so list positions are one ahead of
 * data indexes. getCount adds that row, and setView writes fixed white header labels at position
 * 0. Every other position shows the winner at pos - 1 with its own colours and smaller text. Rows
 * are reused through the ViewHold tag, and every bind resets text, colour and size.
 */
package com.garralin.zan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.bean.GameTaskWinnersInfo;

import java.util.List;

public class GameTaskWinnerListAapter extends BaseAdapter
{
	public Context context ;
	public List<GameTaskWinnersInfo> gameTaskWinnersInfos ;
	/**
	 * setTextSize reads these as scaled pixels: 18 for the header and 15 for data rows.
	 */
	public static final int textSize = 18;
	public static final int textSize_other = 15;

	public GameTaskWinnerListAapter(Context context,
			List<GameTaskWinnersInfo> gameTaskWinnersInfos)
	{
		super();
		this.context = context;
		this.gameTaskWinnersInfos = gameTaskWinnersInfos;
	}

	@Override
	public int getCount()
	{
		// one extra row for the header
		return gameTaskWinnersInfos.size() + 1;
	}

	@Override
	public Object getItem(int position)
	{
		// Position 1 maps to the first winner, matching the header offset in setView.
		return gameTaskWinnersInfos.get(position - 1);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			ViewHold viewHold = new ViewHold();
			convertView = viewHold.getView();
			viewHold.setView(position);
			convertView.setTag(viewHold);
		}else
		{
			ViewHold viewHold = (ViewHold) convertView.getTag();
			viewHold.setView(position);
		}
		
		return convertView;
	}

	protected class ViewHold
	{
		public TextView name;// 昵称
		public TextView place;// 名次
		public TextView award;// 奖品
		
		public View getView()
		{
			View view = ((Activity) context).getLayoutInflater().inflate(R.layout.item_game_task_winner_list, null) ;
			name = (TextView) view.findViewById(R.id.name);
			place = (TextView) view.findViewById(R.id.place);
			award = (TextView) view.findViewById(R.id.award);
			return view;
		}
		
		public void setView(int pos)
		{
			// Header and data rows share one layout, so each branch sets colour and size as well
			// as text; otherwise a recycled header row would keep header styling.
			if (pos == 0)
			{
				name.setText("昵称");
				name.setTextColor(Color.WHITE);
				name.setTextSize(textSize);
				place.setText("名次");
				place.setTextColor(Color.WHITE);
				place.setTextSize(textSize);
				award.setText("奖品");
				award.setTextColor(Color.WHITE);
				award.setTextSize(textSize);
			} else
			{
				// For example, position 3 shows the winner at index 2.
				GameTaskWinnersInfo gameTaskWinnersInfo=gameTaskWinnersInfos.get(pos - 1);
				name.setText(gameTaskWinnersInfo.name);
				name.setTextColor(context.getResources().getColor(R.color.game_task_winnwe_name));
				name.setTextSize(textSize_other);
				place.setText(String.valueOf(gameTaskWinnersInfo.ranking));
				place.setTextColor(context.getResources().getColor(R.color.game_task_winnwe_place));
				place.setTextSize(textSize_other);
				award.setText(gameTaskWinnersInfo.reward);
				award.setTextColor(context.getResources().getColor(R.color.game_task_winnwe_award));
				award.setTextSize(textSize_other);
			}
		}
	}
}
