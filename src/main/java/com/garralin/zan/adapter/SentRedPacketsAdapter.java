package com.garralin.zan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.bean.SendRedListInfoJson;

import java.util.ArrayList;

/**
 * 我发出的红包: 每行是收红包的人 (群红包显示领取进度), 时间, 金币数.
 */
public class SentRedPacketsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SendRedListInfoJson.sentRedPacketList> list;

	public SentRedPacketsAdapter(ArrayList<SendRedListInfoJson.sentRedPacketList> list,
			Context context) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_me_receive_red_packet, null);
			holder = new ViewHolder();
			holder.tvColdCount = (TextView) convertView
					.findViewById(R.id.item_tv_sned_red_packet_gold);// 红包金币
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_red_packet_type_date);// 时间
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_receive_send_red_pacekt_username);// 收红包者
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SendRedListInfoJson.sentRedPacketList item = list.get(position);
		// 类型: 1 = 单个, 2 = 群红包
		if (item.type == 2) {
			holder.tvName.setText("群红包（已领" + item.rob_num + "/" + item.num + "个）");
		} else {
			holder.tvName.setText("发给" + item.to_name);
		}
		holder.tvDate.setText(item.update_time);
		holder.tvColdCount.setText("金币：" + item.money);
		return convertView;
	}

	public class ViewHolder {
		TextView tvName;
		TextView tvDate;
		TextView tvColdCount;
	}
}
