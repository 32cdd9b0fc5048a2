package com.garralin.zan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garralin.zan.R;
import com.garralin.zan.bean.FaceText;

import java.util.List;

/**
 * 表情网格: 每格显示一个表情图片. 表情码 "\f012" 去掉开头的 '\' 就是图片名 f012.
 */
public class EmoteAdapter extends BaseAdapter {

	private Context context;
	private List<FaceText> list;

	public EmoteAdapter(Context context, List<FaceText> list) {
		this.context = context;
		this.list = list;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_emote, parent, false);
		}
		ImageView iv_emote = (ImageView) convertView.findViewById(R.id.iv_emote);
		String name = list.get(position).text.substring(1);
		iv_emote.setImageResource(context.getResources().getIdentifier(name, "drawable",
				context.getPackageName()));
		return convertView;
	}
}
