/*
 * Feeds a list view with notification rows, each showing the notificaContion text of one
 * NotificaInfo in a single TextView. On first use getView inflates a row and attaches a ViewHold
 * to it. When a row is recycled, getView reuses that holder to bind the new item.
 */
package com.garralin.zan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.bean.NotificaInfo;

import java.util.ArrayList;
import java.util.List;

public class NotificaAdapter extends BaseAdapter {
	private List<NotificaInfo> notificaInfos;
	private Context context;
	public NotificaAdapter(Context context,List<NotificaInfo> notificaInfos){
		this.context=context;
		this.notificaInfos=notificaInfos;
		// A null list is replaced with an empty one, so getCount returns 0 instead of throwing.
		if (this.notificaInfos==null) {
			this.notificaInfos=new ArrayList<NotificaInfo>();
		}
	}
	@Override
	public int getCount() {
		return notificaInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return notificaInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHold viewHold;
		if (convertView==null) {
			viewHold=new ViewHold();
			view=viewHold.getView(notificaInfos.get(position));
			// The holder is stored as the view's tag so the recycled branch below can get it back
			// without another findViewById.
			view.setTag(viewHold);
		}else {
			view=convertView;
			viewHold=(ViewHold) view.getTag();
			viewHold.setView(notificaInfos.get(position));
			
		}
		return view;
	}
	
	public class ViewHold{
		private TextView textView;
		public View getView(NotificaInfo notificaInfo) {
			// The context must be an Activity, because the inflater is taken from it through a
			// cast; any other Context throws ClassCastException here.
			View view=((Activity)context).getLayoutInflater().inflate(R.layout.item_notifica_info,null);
			textView=(TextView)view.findViewById(R.id.noticity_text);
			setView(notificaInfo);
			return view;
		}
		public void setView(NotificaInfo notificaInfo){
			textView.setText(notificaInfo.notificaContion);
		}
	}

}
