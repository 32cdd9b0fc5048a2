package com.garralin.zan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over a List: each row's view comes from a ViewHolder that the subclass supplies; the
 * holder is kept in the row view's tag and reused with it.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	private List<T> list;

	public MyBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	public abstract ViewHolder<T> getViewHolder();

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder<T> holder;
		if (convertView == null) {
			holder = getViewHolder();
			convertView = holder.getView();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder<T>) convertView.getTag();
		}
		holder.setView(getItem(position));
		return convertView;
	}
}
