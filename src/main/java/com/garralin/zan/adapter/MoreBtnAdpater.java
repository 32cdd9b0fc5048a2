/*
 * Adapts MoreBtnContentInfo items to icon-and-text rows by giving MyBaseAdapter a new ViewH holder
 * for each row. The holder inflates item_more_btn, keeps its two widgets, and fills them from an
 * item.
 */
package com.garralin.zan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.bean.MoreBtnContentInfo;

import java.util.List;

public class MoreBtnAdpater extends MyBaseAdapter<MoreBtnContentInfo> 
{
	public MoreBtnAdpater(Context context, List<MoreBtnContentInfo> contents) 
	{
		super(context, contents);
	}
	
	@Override
	public ViewHolder<MoreBtnContentInfo> getViewHolder() 
	{
		return new ViewH();
	}
	
	public class ViewH implements ViewHolder<MoreBtnContentInfo>
	{
		View view;
		public ImageView more_btn_image;
		public TextView more_btn_text;
		
		@Override
		public View getView() 
		{
			// The context is cast to Activity, so this adapter must be built with an Activity. The
			// layout is inflated with no parent.
			view = ((Activity)context).getLayoutInflater().inflate(R.layout.item_more_btn, null);
			more_btn_image = (ImageView) view.findViewById(R.id.more_btn_image);
			more_btn_text = (TextView) view.findViewById(R.id.more_btn_text);
			return view;
		}
		
		@Override
		public void setView(MoreBtnContentInfo t) 
		{
			// imageViewID is used as a drawable resource id.
			more_btn_image.setImageResource(t.imageViewID);
			more_btn_text.setText(t.textString);
		}
	}
}
