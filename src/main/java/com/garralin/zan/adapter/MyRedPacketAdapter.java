package com.garralin.zan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.bean.GetRedListInfoJson;

import java.util.ArrayList;

/**
 * 我收到的红包: 每行是发红包的人, 时间, 金币数 (没打开的显示"未打开").
 * is_open 按接口说明: 1 = 已打开, 2 = 未打开.
 */
public class MyRedPacketAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<GetRedListInfoJson.redPacketList> list;

	public MyRedPacketAdapter(ArrayList<GetRedListInfoJson.redPacketList> list,
			Context context, int total_money) {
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
					.findViewById(R.id.tv_receive_send_red_pacekt_username);// 发红包者
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GetRedListInfoJson.redPacketList item = list.get(position);
		// 类型: 1 = 单个, 2 = 群红包, 4 = 管理员发的群红包
		if (item.type == 2) {
			holder.tvName.setText(item.from_name + "的群红包");
		} else if (item.type == 4) {
			holder.tvName.setText("管理员的群红包");
		} else {
			holder.tvName.setText(item.from_name);
		}
		holder.tvDate.setText(item.update_time);
		if (item.is_open == 2) {
			holder.tvColdCount.setText("未打开");
		} else {
			holder.tvColdCount.setText("金币：" + item.money);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tvName;
		TextView tvDate;
		TextView tvColdCount;
	}
}
