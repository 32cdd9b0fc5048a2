/*
 * Feeds a list view with recharge records, each row showing the amount in a sentence and the
 * creation time as a formatted date. On first use getView inflates a row with a ViewHodle. When a
 * row is recycled, getView rebinds the holder kept in the view's tag.
 */
package com.garralin.zan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.bean.PayRecordsInfo;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PayRecordsAdapter extends BaseAdapter {
	public Context context;
	public List<PayRecordsInfo.PayRecordInfo> payRecordsInfos;
	public PayRecordsAdapter(Context context,List<PayRecordsInfo.PayRecordInfo> payRecordsInfos){
		this.context=context;
		this.payRecordsInfos=payRecordsInfos;
		// A null list becomes an empty one, so the adapter reports 0 rows instead of throwing.
		if (this.payRecordsInfos==null) {
			this.payRecordsInfos=new ArrayList<PayRecordsInfo.PayRecordInfo>();
		}
	}
	@Override
	public int getCount() {
		return payRecordsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return payRecordsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHodle viewHodle;
		if (convertView==null) {
			viewHodle=new ViewHodle();
			view=viewHodle.getView(payRecordsInfos.get(position));
			view.setTag(viewHodle);
		}else {
			view=convertView;
			viewHodle =(ViewHodle) view.getTag();
			viewHodle.setView(payRecordsInfos.get(position));
		}
		return view;
	}
	
	public class ViewHodle{
		private TextView payrmb;
		private TextView paytime;
		public View getView(PayRecordsInfo.PayRecordInfo payRecordsInfo) {
			// As in the other list adapters, the context must be an Activity for this cast to
			// succeed.
			View view=((Activity)context).getLayoutInflater().inflate(R.layout.item_payrecords_info, null);
			payrmb=(TextView)view.findViewById(R.id.payrecords_rmb);
			paytime=(TextView)view.findViewById(R.id.payrecords_time);
			setView(payRecordsInfo);
			return view;
		}
		public void setView(PayRecordsInfo.PayRecordInfo payRecordsInfo){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// create_time is treated as seconds and multiplied by 1000 to give the milliseconds
			// the Date constructor takes, e.g. 90 becomes 90000 ms. The L suffix makes the product
			// a long.
			Date date=new Date(payRecordsInfo.create_time*1000L);
			String str=sdf.format(date);
			// The row reads "您充值了", then the amount, then "元", i.e. "you recharged N yuan".
			payrmb.setText("您充值了"+payRecordsInfo.rmb+"元");
			paytime.setText(str);
		}
	}

}
