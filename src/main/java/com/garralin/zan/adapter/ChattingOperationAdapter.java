package com.garralin.zan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.zan.R;

import java.util.List;

/**
 * 聊天界面右上角弹出菜单的选项 (拉入黑名单, 清空聊天记录).
 */
public class ChattingOperationAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public ChattingOperationAdapter(Context context, List<String> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chatting_operation, parent, false);
		}
		TextView tv_operation = (TextView) convertView.findViewById(R.id.tv_operation);
		tv_operation.setText(list.get(position));
		return convertView;
	}
}
