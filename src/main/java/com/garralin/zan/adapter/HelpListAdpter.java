/*
 * Shows help strings one per row by giving MyBaseAdapter a holder that inflates the row layout and
 * writes each string into its text view.
 */
package com.garralin.zan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garralin.zan.R;

import java.util.List;

public class HelpListAdpter extends MyBaseAdapter<String>{

	public HelpListAdpter(Context context, List<String> contents) 
	{
		super(context, contents);
	}

	@Override
	public ViewHolder<String> getViewHolder() 
	{
		return new ViewH();
	}

	public class ViewH implements ViewHolder<String>
	{
		public TextView help_text;

		@Override
		public View getView() 
		{
			// context is inherited from the base class and cast to Activity, so this adapter must
			// be built with an Activity.
			View view = ((Activity)context).getLayoutInflater().inflate(R.layout.item_help_text, null);
			help_text = (TextView) view.findViewById(R.id.help_text);
			return view;
		}

		@Override
		public void setView(String t)
		{
			help_text.setText(t);
		}
	}
}
